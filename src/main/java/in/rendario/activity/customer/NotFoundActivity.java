package in.rendario.activity.customer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zupp.R;

/**
 * Error screen whose toolbar navigation button behaves like the back button.
 */
public class NotFoundActivity extends AppCompatActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        toolbar = findViewById(R.id.toolbar);
        a(toolbar);

        e().a().b();
        e().a().a(true);
        e().a().a();
        e().a().e();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}

/*
 * Robolectric entry point that starts the app as the device launcher would and captures the screen
 * that results. It resolves the package's launch intent to a class by reflection and sets up that
 * activity. It then takes the intent that activity started next and sets that one up too. Finally
 * it idles the main looper, so posted work runs before the title is read and the window is drawn.
 */
package in.rendario;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zupp.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: launches the manifest's launcher activity under Robolectric, follows
 * it to the dashboard, prints the toolbar title and writes the screen to target/screen.png.
 * Left out of the plain test run; run it with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // The manifest's launcher entry decides which class starts, so this code needs no change
        // if the launcher activity changes.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zupp");
        Activity launcher = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // The launcher starts its next activity during setup; Robolectric records that intent
        // instead of starting it.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity dashboard = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Toolbar title: " + ((TextView) dashboard.findViewById(R.id.toolbar_title)).getText());
        View screen = dashboard.getWindow().getDecorView();
        // The decor view has its laid-out size only after setup, and NATIVE graphics mode makes
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}

/*
 * Base activity that prepares a "please wait" progress dialog the user cannot cancel, and
 * registers itself as the ComponentManager's session listener when created. The listener field
 * holds one reference, so the activity created most recently receives the session-expiry callback.
 * That callback restarts the app at the login screen.
 */
package in.rendario.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wowlabz.component.ComponentManager;
import com.wowlabz.component.listeners.SessionListener;
import com.zupp.R;

import in.rendario.activity.login.LoginActivity;

public class BaseActivity extends AppCompatActivity implements SessionListener {
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        // The dialog is not cancelable, so the back key cannot dismiss it while a subclass's work
        // runs.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Replaces any listener registered earlier by another activity.
        ComponentManager.getInstance().sessionListener = this;
    }

    // Clears the back stack and returns to the login screen
    @Override
    public final void onSessionExpired() {
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK finishes every activity in the task, so the login
        // screen becomes the only one and back cannot return to the expired session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}

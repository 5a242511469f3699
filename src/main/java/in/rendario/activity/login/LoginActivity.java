/*
 * Launcher that starts DashboardActivity and finishes itself at once, so Back from the dashboard
 * does not return to this empty screen.
 */
package in.rendario.activity.login;

import android.content.Intent;
import android.os.Bundle;

import in.rendario.activity.BaseActivity;
import in.rendario.activity.dashboard.DashboardActivity;

/**
 * Launcher. Opens DashboardActivity, whose start screen picks customer login, vehicle selection or
 * return from the stored session.
 */
public class LoginActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }
}

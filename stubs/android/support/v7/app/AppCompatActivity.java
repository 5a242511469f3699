// Stand-in for the support library's AppCompatActivity: a platform Activity whose toolbar is its action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
    /** setActionBar: the theme must have no window action bar. */
    public void setSupportActionBar(Toolbar toolbar) { setActionBar(toolbar); }
    public FragmentManager getSupportFragmentManager() { return new FragmentManager(getFragmentManager()); }
    public Delegate getDelegate() { return new Delegate(); }

    public class Delegate {
        /** The platform action bar, which the support library's ActionBar hands on to. */
        public ActionBar getSupportActionBar() { return getActionBar(); }
    }
}

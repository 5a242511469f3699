// Stand-in for the support library's AppCompatActivity: a platform Activity whose toolbar is its action bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
    /** setActionBar: the theme must have no window action bar. */
    public void a(Toolbar toolbar) { setActionBar(toolbar); }
    /** The fragment manager. */
    public FragmentManager d() { return new FragmentManager(getFragmentManager()); }
    /** The delegate, whose a() is the action bar. */
    public Delegate e() { return new Delegate(); }

    public class Delegate {
        public ActionBar a() { return new ActionBar(getActionBar()); }
    }
}

// Stand-in for the support library's FragmentManager: wraps android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager m;

    public FragmentManager(android.app.FragmentManager m) { this.m = m; }

    /** beginTransaction */
    public FragmentTransaction a() { return new FragmentTransaction(m.beginTransaction()); }
    /** findFragmentById */
    public Fragment a(int id) { return (Fragment) m.findFragmentById(id); }
    /** popBackStack */
    public void c() { m.popBackStack(); }
    /** getBackStackEntryCount */
    public int d() { return m.getBackStackEntryCount(); }

    public void a(final OnBackStackChangedListener l) {
        m.addOnBackStackChangedListener(new android.app.FragmentManager.OnBackStackChangedListener() {
            @Override public void onBackStackChanged() { l.a(); }
        });
    }

    public interface OnBackStackChangedListener { void a(); }
}

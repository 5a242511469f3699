// Stand-in for the support library's FragmentManager: wraps android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager m;

    public FragmentManager(android.app.FragmentManager m) { this.m = m; }

    public FragmentTransaction beginTransaction() { return new FragmentTransaction(m.beginTransaction()); }
    /**
     * The cast throws if a platform fragment of another type holds that id; the library's manager
     * holds only support fragments.
     */
    public Fragment findFragmentById(int id) { return (Fragment) m.findFragmentById(id); }
    public void popBackStack() { m.popBackStack(); }
    public int getBackStackEntryCount() { return m.getBackStackEntryCount(); }

    public void addOnBackStackChangedListener(final OnBackStackChangedListener l) {
        m.addOnBackStackChangedListener(new android.app.FragmentManager.OnBackStackChangedListener() {
            @Override public void onBackStackChanged() { l.onBackStackChanged(); }
        });
    }

    public interface OnBackStackChangedListener { void onBackStackChanged(); }
}

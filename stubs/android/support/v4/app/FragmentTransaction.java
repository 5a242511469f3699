// Stand-in for the support library's FragmentTransaction: wraps android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction t;

    FragmentTransaction(android.app.FragmentTransaction t) { this.t = t; }

    /** A transition: no effect here (no animations). */
    public FragmentTransaction a() { return this; }
    /** replace */
    public FragmentTransaction a(int containerId, Fragment f) { t.replace(containerId, f); return this; }
    /** add with a tag */
    public FragmentTransaction a(Fragment f, String tag) { t.add(f, tag); return this; }
    /** addToBackStack(null) */
    public FragmentTransaction b() { t.addToBackStack(null); return this; }
    /** commit */
    public int d() { return t.commit(); }
}

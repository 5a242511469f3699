// Stand-in for the support library's FragmentTransaction: wraps android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction t;

    FragmentTransaction(android.app.FragmentTransaction t) { this.t = t; }

    /** A transition: no effect here (no animations). */
    public FragmentTransaction a() { return this; }
    public FragmentTransaction replace(int containerId, Fragment f) { t.replace(containerId, f); return this; }
    public FragmentTransaction add(Fragment f, String tag) { t.add(f, tag); return this; }
    public FragmentTransaction addToBackStack(String name) { t.addToBackStack(name); return this; }
    public int commit() { return t.commit(); }
}

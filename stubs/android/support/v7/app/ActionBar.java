// Stand-in for the support library's ActionBar: wraps android.app.ActionBar.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) { this.bar = bar; }

    public void b() { bar.setDisplayShowTitleEnabled(false); }
    public void a(boolean up) { bar.setDisplayHomeAsUpEnabled(up); }
    public void a() { bar.setDisplayShowHomeEnabled(true); }
    public void e() { bar.setHomeButtonEnabled(true); }
}

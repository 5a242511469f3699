// Stand-in for the support library's ActionBarDrawerToggle: the toolbar's navigation button opens
// and closes the drawer, and the drawer's state sets the indicator drawable's progress.
package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    public final Delegate a;
    public final DrawerLayout b;
    public final DrawerArrowDrawable c;
    /** Indicator enabled. */
    public boolean d = true;
    /** Description ids for open and close (none). */
    public int e, f;
    /** Warned. */
    public boolean h;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, Toolbar toolbar) {
        a = new Delegate(toolbar);
        b = drawer;
        c = new DrawerArrowDrawable(toolbar.getContext());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { if (b.b()) b.a(); else b.c(); }
        });
    }

    public void b(float progress) { c.setProgress(progress); }

    @Override public void onDrawerOpened(View drawerView) { b(1f); }
    @Override public void onDrawerClosed(View drawerView) { b(0f); }

    public static class Delegate {
        private final Toolbar toolbar;

        Delegate(Toolbar toolbar) { this.toolbar = toolbar; }

        /** Is the navigation visible. */
        public boolean c() { return toolbar.getNavigationIcon() != null; }

        public void a(Drawable icon, int contentDescription) {
            toolbar.setNavigationIcon(icon);
            toolbar.setNavigationContentDescription(contentDescription);
        }
    }
}

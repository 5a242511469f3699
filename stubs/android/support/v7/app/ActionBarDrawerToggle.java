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
    public final Delegate mActivityImpl;
    public final DrawerLayout mDrawerLayout;
    public final DrawerArrowDrawable mSlider;
    public boolean mDrawerIndicatorEnabled = true;
    /** Description ids (none). */
    public int mOpenDrawerContentDescRes, mCloseDrawerContentDescRes;
    public boolean mWarnedForDisplayHomeAsUp;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, Toolbar toolbar) {
        mActivityImpl = new Delegate(toolbar);
        mDrawerLayout = drawer;
        mSlider = new DrawerArrowDrawable(toolbar.getContext());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { if (mDrawerLayout.isDrawerOpen()) mDrawerLayout.closeDrawers(); else mDrawerLayout.openDrawer(); }
        });
    }

    public void setPosition(float position) { mSlider.setProgress(position); }

    @Override public void onDrawerOpened(View drawerView) { setPosition(1f); }
    @Override public void onDrawerClosed(View drawerView) { setPosition(0f); }

    public static class Delegate {
        private final Toolbar toolbar;

        Delegate(Toolbar toolbar) { this.toolbar = toolbar; }

        public boolean isNavigationVisible() { return toolbar.getNavigationIcon() != null; }

        public void setActionBarUpIndicator(Drawable icon, int contentDescription) {
            toolbar.setNavigationIcon(icon);
            toolbar.setNavigationContentDescription(contentDescription);
        }
    }
}

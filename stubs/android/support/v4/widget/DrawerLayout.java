// Stand-in for the support library's DrawerLayout: a FrameLayout whose child laid out at gravity
// start (or left) is the drawer, hidden while closed and shown over the content while open.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {
    private final List<DrawerListener> listeners = new ArrayList<DrawerListener>();

    public DrawerLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);
        void onDrawerClosed(View drawerView);
    }

    @Override public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) child.setVisibility(GONE);
    }

    private static boolean isDrawer(View v) {
        return (((FrameLayout.LayoutParams) v.getLayoutParams()).gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
    }

    private View drawer() {
        for (int k = 0; k < getChildCount(); k++) if (isDrawer(getChildAt(k))) return getChildAt(k);
        return null;
    }

    public void addDrawerListener(DrawerListener l) { listeners.add(l); }

    public boolean isDrawerOpen() { View d = drawer(); return d != null && d.getVisibility() == VISIBLE; }

    public void closeDrawers() {
        if (!isDrawerOpen()) return;
        View d = drawer();
        d.setVisibility(GONE);
        for (DrawerListener l : listeners) l.onDrawerClosed(d);
    }

    public void openDrawer() {
        View d = drawer();
        if (d == null || isDrawerOpen()) return;
        d.setVisibility(VISIBLE);
        d.bringToFront();
        for (DrawerListener l : listeners) l.onDrawerOpened(d);
    }
}

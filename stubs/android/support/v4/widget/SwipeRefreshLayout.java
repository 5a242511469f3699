// Stand-in for the support library's SwipeRefreshLayout: a FrameLayout that calls onRefresh() when
// the user pulls down (down, move down, up) while its child list is at its top.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private final int slop;
    private final float distance;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        distance = 64 * context.getResources().getDisplayMetrics().density;
    }

    public interface OnRefreshListener { void onRefresh(); }

    public void setOnRefreshListener(OnRefreshListener l) { listener = l; }

    public void setRefreshing(boolean r) { refreshing = r; }

    private boolean canPull() {
        if (refreshing || listener == null) return false;
        for (int k = 0; k < getChildCount(); k++) if (getChildAt(k).canScrollVertically(-1)) return false;
        return true;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && e.getY() - downY > slop && canPull();
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        if (e.getActionMasked() == MotionEvent.ACTION_UP && e.getY() - downY > distance && canPull()) {
            refreshing = true;
            listener.onRefresh();
        }
        return true;
    }
}

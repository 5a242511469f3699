/*
 * Paging trigger for a RecyclerView with a LinearLayoutManager. On each scroll it compares the
 * rows left below the visible ones with VISIBLE_THRESHOLD, then asks for the next page. The
 * loading flag blocks more requests until the list grows, and onLoadFailed rolls the page counter
 * back.
 */
package com.wowlabz.component.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the last rows of a list come into view. Pages start at 1.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    /** Rows left below the visible ones when the next page is asked for. */
    private static final int VISIBLE_THRESHOLD = 5;

    /** True while a page is being loaded, until the list grows past previousTotal. */
    public boolean loading = true;
    public int currentPage = 1;
    public int previousTotal = 0;
    public int firstVisibleItem;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // Growth past previousTotal means the pending page has arrived; the first scroll that
        // finds any rows clears the initial loading=true in the same way.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // Example: with 10 rows, 5 on screen and the first visible row at 0, 10 - 5 = 5 <= 0 + 5,
        // so page 2 is asked for at once.
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + VISIBLE_THRESHOLD) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage);
        }
    }

    /**
     * If a load fails without a call to onLoadFailed, loading stays true and no further page is
     * ever asked for.
     */
    public abstract void onLoadMore(int page);

    /**
     * The page asked for did not load: the same page is asked for again on the next scroll.
     */
    public void onLoadFailed() {
        // The next trigger increments back to this same page; previousTotal is unchanged, so a
        // request is sent only once a scroll meets the threshold.
        currentPage--;
        loading = false;
    }
}

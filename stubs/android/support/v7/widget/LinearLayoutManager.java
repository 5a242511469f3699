// Stand-in for the support library's LinearLayoutManager: answers from the RecyclerView (a ListView) it is set on.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {}

    public int findFirstVisibleItemPosition() { return recyclerView.getFirstVisiblePosition(); }
    public int getItemCount() { return recyclerView.adapter == null ? 0 : recyclerView.adapter.getItemCount(); }
}

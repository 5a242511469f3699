// Stand-in for the support library's RecyclerView: a platform ListView fed by a RecyclerView.Adapter
// through a BaseAdapter; inside a scroll view it shows every row.
package android.support.v7.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ListView {
    private LayoutManager layoutManager;
    Adapter<?> adapter;
    private final List<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        // ListView reports to this after every layout and every scroll.
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int state) {}
            @Override public void onScroll(AbsListView view, int first, int visible, int total) {
                for (OnScrollListener l : new ArrayList<OnScrollListener>(scrollListeners)) l.onScrolled(RecyclerView.this, 0, 0);
            }
        });
    }

    @Override protected void onMeasure(int widthSpec, int heightSpec) {
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED)
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }

    public void setLayoutManager(LayoutManager lm) { layoutManager = lm; lm.recyclerView = this; }
    public LayoutManager getLayoutManager() { return layoutManager; }
    public void setHasFixedSize(boolean fixed) {}
    public void addOnScrollListener(OnScrollListener l) { scrollListeners.add(l); }

    public void setAdapter(final Adapter<?> a) {
        adapter = a;
        @SuppressWarnings("unchecked") final Adapter<ViewHolder> ad = (Adapter<ViewHolder>) a;
        super.setAdapter(new BaseAdapter() {
            @Override public int getCount() { return ad.getItemCount(); }
            @Override public Object getItem(int position) { return null; }
            @Override public long getItemId(int position) { return position; }
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder h = convertView == null ? ad.onCreateViewHolder(parent, 0) : (ViewHolder) convertView.getTag();
                h.itemView.setTag(h);
                h.position = position;
                ad.onBindViewHolder(h, position);
                return h.itemView;
            }
            @Override public void registerDataSetObserver(DataSetObserver o) { ad.mObservable.registerObserver(o); }
            @Override public void unregisterDataSetObserver(DataSetObserver o) { ad.mObservable.unregisterObserver(o); }
        });
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        /** Its notifyChanged() tells the list that the data changed. */
        public final DataSetObservable mObservable = new DataSetObservable();
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
        public abstract void onBindViewHolder(VH holder, int position);
        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) { this.itemView = itemView; }

        public int getAdapterPosition() { return position; }
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;
    }
}

/*
 * RecyclerView adapter for a list of navigation options, each row being one label with the
 * option's name and its drawable. Taps are handled by NavigationViewHolder, which reads this
 * adapter's options and listener fields directly.
 */
package in.rendario.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zupp.R;

import in.rendario.models.Navigation;

import java.util.ArrayList;
import java.util.List;

public final class NavigationAdapter extends RecyclerView.Adapter<NavigationViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private int rowLayout;

    public NavigationAdapter(Context context, ArrayList<Navigation> options) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.options = options;
        rowLayout = R.layout.row_options;
    }

    /**
     * Declared as a List, though the constructor takes an ArrayList. It is package-visible so the
     * view holder can read it.
     */
    List<Navigation> options;

    public NavigationListener listener;

    @Override
    public NavigationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = inflater.inflate(rowLayout, viewGroup, false);
        return new NavigationViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(NavigationViewHolder navigationViewHolder, int i) {
        navigationViewHolder.label.setText(options.get(i).name);
        // The option's drawable resource id goes on the left (start) side. A 0 for the other three
        // sides means no drawable there.
        navigationViewHolder.label.setCompoundDrawablesWithIntrinsicBounds(options.get(i).drawable, 0, 0, 0);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }
}

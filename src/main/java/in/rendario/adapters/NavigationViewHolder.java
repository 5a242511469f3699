/*
 * Holds the label of one navigation row. A tap anywhere on the row passes the option at the row's
 * current position to the adapter's listener, if one is set.
 */
package in.rendario.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zupp.R;

public final class NavigationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final NavigationAdapter adapter;

    TextView label;

    public NavigationViewHolder(NavigationAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.label = (TextView) itemView.findViewById(R.id.tvOption);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) adapter.listener.onOptionSelected(adapter.options.get(getAdapterPosition()));
    }
}

/*
 * Holds one charge row's views and handles its close button. A tap marks the adapter as dismissed
 * and reports the slot at the row's current position to the adapter's listener, if one is set.
 */
package in.rendario.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zupp.R;

public final class ChargeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final ChargeAdapter adapter;

    ImageButton closeButton;
    TextView date;
    TextView type;
    TextView amount;

    public ChargeViewHolder(ChargeAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        closeButton = (ImageButton) itemView.findViewById(R.id.ibClose);
        date = (TextView) itemView.findViewById(R.id.tvDate);
        type = (TextView) itemView.findViewById(R.id.tvType);
        amount = (TextView) itemView.findViewById(R.id.tvAmount);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the flag changes here. The button stays visible until the rows are bound again,
        // because visibility is set only in onBindViewHolder.
        adapter.dismissed = true;
        if (adapter.listener != null) adapter.listener.onSlotClosed(adapter.slots.get(getAdapterPosition()));
    }
}

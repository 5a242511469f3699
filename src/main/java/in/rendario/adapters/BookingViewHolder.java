/*
 * Holds the text views of one booking row and sends taps on the whole row to the owning adapter's
 * listener, along with the invoice at that row. It reads the adapter's fields only when a tap
 * happens, so a listener set after the rows are bound still gets taps.
 */
package in.rendario.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zupp.R;

public final class BookingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final BookingAdapter adapter;

    TextView name;
    TextView vehicle;
    TextView startDate;
    TextView endDate;
    TextView endDateLabel;
    TextView status;

    public BookingViewHolder(BookingAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        name = (TextView) itemView.findViewById(R.id.tvName);
        vehicle = (TextView) itemView.findViewById(R.id.tvVehicle);
        startDate = (TextView) itemView.findViewById(R.id.tvStartDate);
        endDate = (TextView) itemView.findViewById(R.id.tvEndDate);
        endDateLabel = (TextView) itemView.findViewById(R.id.tvEndDateLabel);
        status = (TextView) itemView.findViewById(R.id.tvStatus);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The position is read at tap time, so the invoice matches the row's current place in the
        // list even after items have moved.
        if (adapter.listener != null) adapter.listener.onInvoiceClick(adapter.invoices.get(getAdapterPosition()));
    }
}

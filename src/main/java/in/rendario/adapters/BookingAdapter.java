/*
 * RecyclerView adapter that shows invoices as booking rows with customer, vehicle, start and end
 * times and a status label. BookingViewHolder reads the invoices and listener fields directly to
 * report row taps, so both stay package-visible. The list is held by reference, so callers that
 * change it must notify the adapter.
 */
package in.rendario.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wowlabz.component.models.Invoice;
import com.zupp.R;

import in.rendario.utils.DateFormatter;

import java.util.ArrayList;

public final class BookingAdapter extends RecyclerView.Adapter<BookingViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private int rowLayout;

    public BookingAdapter(Context context, ArrayList<Invoice> invoices) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.invoices = invoices;
        rowLayout = R.layout.row_booking;
    }

    ArrayList<Invoice> invoices;

    public InvoiceClickListener listener;

    @Override
    public BookingViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = inflater.inflate(rowLayout, viewGroup, false);
        return new BookingViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(BookingViewHolder bookingViewHolder, int i) {
        // Shows "name(phone)": a customer named X with phone 12345 shows "X(12345)". A null
        // customer shows an empty string.
        bookingViewHolder.name.setText(invoices.get(i).customerId != null
                ? invoices.get(i).customerId.name + "(" + invoices.get(i).customerId.phoneNumber + ")"
                : "");
        bookingViewHolder.vehicle.setText(invoices.get(i).vehicleId != null
                ? invoices.get(i).vehicleId.registrationNumber
                : "");
        bookingViewHolder.startDate.setText(DateFormatter.formatDateTime(invoices.get(i).timeOfRent));
        // For a completed invoice the row shows the actual return time under the end-date label.
        // For any other status it shows the expected return time under the expected-end-date
        // label. status must be non-null, because equals is called on it.
        bookingViewHolder.endDate.setText(invoices.get(i).status.equals("completed")
                ? DateFormatter.formatDateTime(invoices.get(i).actualTimeOfReturn)
                : DateFormatter.formatDateTime(invoices.get(i).expectedTimeOfReturn)
        );
        bookingViewHolder.endDateLabel.setText(invoices.get(i).status.equals("completed")
                ? context.getString(R.string.end_date_adapter)
                : context.getString(R.string.expected_end_date_adapter)
        );
        // The status "active" shows the zupping string. Any other status is shown with its first
        // letter capitalized, so "completed" shows "Completed". The status must be non-empty for
        // charAt(0).
        bookingViewHolder.status.setText(invoices.get(i).status.equals("active")
                ? context.getString(R.string.zupping)
                : Character.toUpperCase(invoices.get(i).status.charAt(0)) + invoices.get(i).status.substring(1));
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }
}

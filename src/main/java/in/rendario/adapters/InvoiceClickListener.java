/*
 * Callback that BookingViewHolder uses to pass on the invoice of a tapped row.
 */
package in.rendario.adapters;

import com.wowlabz.component.models.Invoice;

public interface InvoiceClickListener {
    void onInvoiceClick(Invoice invoice);
}

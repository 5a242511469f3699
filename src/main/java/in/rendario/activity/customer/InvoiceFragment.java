/*
 * Shows a rental invoice and lets the customer end the booking, then rate the service. The invoice
 * is either passed in as an argument or fetched from the server using the booking id kept in the
 * session. A fetched invoice goes from fetchInvoice through the Retrofit callback into
 * showInvoice, which fills the header, the slot list and the bill totals; a passed-in invoice goes
 * straight to showInvoice with the confirm button hidden. The slots list is shared with
 * ChargeAdapter, so closing a slot in onSlotClosed shrinks it, and the discounted flag set there
 * is sent when the booking is ended. A successful end clears the session's customer data and opens
 * a full-screen rating dialog, and a successful rating moves to the customer login screen.
 */
package in.rendario.activity.customer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.wowlabz.component.httpclient.ApiClient;
import com.wowlabz.component.httpclient.JsonHelper;
import com.wowlabz.component.httpclient.NoConnectivityException;
import com.wowlabz.component.models.CustomerData;
import com.wowlabz.component.models.InVoiceResponse;
import com.wowlabz.component.models.Invoice;
import com.wowlabz.component.models.SimpleResponse;
import com.wowlabz.component.models.Slots;
import com.wowlabz.component.session.SessionManager;
import com.zupp.R;

import in.rendario.adapters.ChargeAdapter;
import in.rendario.adapters.SlotListener;
import in.rendario.activity.BaseFragment;
import in.rendario.activity.dashboard.DashboardActivity;
import in.rendario.utils.ApiErrorHandler;
import in.rendario.utils.DateFormatter;
import in.rendario.utils.MoneyFormatter;
import in.rendario.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvoiceFragment extends BaseFragment implements View.OnClickListener, SlotListener {

    /**
     * Bundle key under which newInstance stores the invoice; whether the arguments exist decides
     * between showing a given invoice and fetching one.
     */
    private static final String KEY_INVOICE = "key_invoice";
    private RecyclerView chargesList;
    private ChargeAdapter chargesAdapter;
    /**
     * Backing list handed to ChargeAdapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same instance.
     */
    private ArrayList<Slots> slots = new ArrayList<>();
    ProgressBar progressBar;
    private Button confirmButton;
    private TextView invoiceIdText, customerNameText, customerContactText, vehicleNoText, startDateText, endDateText;
    private TextView subtotalText, discountText, sgstText, cgstText, totalText;
    NestedScrollView scrollView;
    private CoordinatorLayout invoiceRoot;
    private LinearLayout slotsHeader;
    private LinearLayout billDetailsParent;
    /**
     * Booking id read from the session in onCreate, or empty when there is none; used for the
     * fetch, end-booking and rating requests.
     */
    String bookingId;
    private Invoice invoice;
    private TextView endDateLabel;
    /**
     * Sent as the "discounted" flag when the booking is ended; showInvoice sets it to
     * invoiceFromArgs, and closing a slot sets it to true.
     */
    private boolean discounted;
    Button retryButton;
    /**
     * True when the invoice came from the arguments: confirm is hidden, the bill is hidden unless
     * completed, the name comes from customerId, and refresh does nothing.
     */
    private boolean invoiceFromArgs;
    /**
     * Star rating chosen in the end-of-booking dialog, held as a whole number; zero means nothing
     * chosen and blocks the Done button.
     */
    float rating = 0.0f;

    /**
     * Builds the fragment around a given invoice, which onViewCreated then shows without a network
     * call.
     */
    public static Fragment newInstance(Invoice invoice) {
        InvoiceFragment fragment = new InvoiceFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_INVOICE, invoice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enables the options menu
        if (!mHasMenu) {
            // Without this flag, onCreateOptionsMenu below would not be called and the refresh
            // item would not appear; the host menu is invalidated only when the fragment is
            // already added and visible.
            mHasMenu = true;
            if (isAdded() && !isHidden()) {
                mHost.onSupportInvalidateOptionsMenu();
            }
        }

        CustomerData customerData = SessionManager.getInstance().getCustomerData();
        // Falls back to an empty id when there is no customer, no booking or a blank booking id,
        // so the requests below never receive a null id.
        bookingId = (customerData != null && customerData.booking != null && !TextUtils.isEmpty(customerData.booking.id)) ? customerData.booking.id : "";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customer_invoice, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        endDateLabel = view.findViewById(R.id.tvEndDateLabel);
        slotsHeader = view.findViewById(R.id.slotsHeader);
        billDetailsParent = view.findViewById(R.id.billDetailsParent);
        subtotalText = view.findViewById(R.id.tvBillSubtotal);
        sgstText = view.findViewById(R.id.tvBillSGst);
        cgstText = view.findViewById(R.id.tvBillCGst);
        discountText = view.findViewById(R.id.tvBillDiscount);
        totalText = view.findViewById(R.id.tvBillTotal);
        customerNameText = view.findViewById(R.id.tvCustomerName);
        customerContactText = view.findViewById(R.id.tvCustomerContact);
        vehicleNoText = view.findViewById(R.id.tvVehicleNo);
        startDateText = view.findViewById(R.id.tvStartDate);
        endDateText = view.findViewById(R.id.tvEndDate);
        scrollView = view.findViewById(R.id.nestedScrollView);
        invoiceRoot = view.findViewById(R.id.invoiceRoot);
        progressBar = view.findViewById(R.id.progressBar);
        invoiceIdText = view.findViewById(R.id.tvInVoiceId);
        confirmButton = view.findViewById(R.id.bConfirm);
        retryButton = view.findViewById(R.id.bRetry);
        chargesList = view.findViewById(R.id.rvCharges);
        try {
            chargesList.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Nested scrolling is off so the list moves with the enclosing NestedScrollView
            // instead of scrolling on its own.
            chargesList.setNestedScrollingEnabled(false);
            chargesList.setHasFixedSize(true);
            // The adapter is given the slots list itself, which showInvoice and onSlotClosed later
            // change in place.
            chargesAdapter = new ChargeAdapter(getActivity(), slots);
            chargesList.setAdapter(chargesAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        retryButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Registers this fragment for slot-close events, which arrive in onSlotClosed.
        chargesAdapter.listener = this;

        // When arguments are present, the invoice in them is shown with progress and confirm
        // hidden. With no arguments at all, the invoice is fetched for the session booking.
        if (getArguments() != null) {
            Invoice invoice = getArguments().getParcelable(KEY_INVOICE);
            if (invoice != null) {
                invoiceFromArgs = true;
                progressBar.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                showInvoice(invoice);
            }
        } else {
            fetchInvoice();
        }
    }

    private void showInvoice(Invoice invoice) {
        this.invoice = invoice;
        // Resets discounted on every show. A passed-in invoice counts as discounted from the
        // start, while a fetched one becomes discounted only once a slot is closed. The adapter's
        // dismissed flag takes the same value.
        discounted = invoiceFromArgs;
        chargesAdapter.dismissed = discounted;

        if (invoice != null) {
            // Status "completed" switches the end date row from the expected return time to the
            // actual return time, with the label to match.
            boolean completed = !TextUtils.isEmpty(invoice.status) && invoice.status.equals("completed");

            invoiceIdText.setText(!TextUtils.isEmpty(invoice.invoiceId) ? invoice.invoiceId : "");

            // A fetched invoice carries customerName directly, while a passed-in one holds the
            // name inside customerId.
            customerNameText.setText(!invoiceFromArgs ?
                    (!TextUtils.isEmpty(invoice.customerName) ? invoice.customerName : "") :
                    (invoice.customerId != null ? invoice.customerId.name : ""));

            customerContactText.setText(!TextUtils.isEmpty(invoice.customerPhoneNumber) ? invoice.customerPhoneNumber : "");
            vehicleNoText.setText(invoice.vehicleId != null ? (!TextUtils.isEmpty(invoice.vehicleId.registrationNumber) ? invoice.vehicleId.registrationNumber : "") : "");

            startDateText.setText(DateFormatter.format(invoice.timeOfRent));

            endDateLabel.setText(completed ? getString(R.string.end_date) : getString(R.string.expected_end_date));
            endDateText.setText(completed ? DateFormatter.format(invoice.actualTimeOfReturn) : DateFormatter.format(invoice.expectedTimeOfReturn));

        }

        invoiceRoot.setVisibility(View.VISIBLE);

        // The header starts hidden and is shown only when the invoice has at least one slot.
        slotsHeader.setVisibility(View.GONE);
        if (invoice.slots != null && invoice.slots.size() > 0) {
            slotsHeader.setVisibility(View.VISIBLE);
            slots.clear();
            slots.addAll(invoice.slots);
            // notifies the adapter's observers that the data changed
            chargesAdapter.mObservable.notifyChanged();
            // Posted so the layout request runs after the list change has been handled, letting
            // the scroll view measure the new list height.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.requestLayout();
                }
            });
        }

        // Bill totals are hidden only for a passed-in invoice that is not completed; a fetched
        // invoice always shows them. Calling equals on the literal tolerates a null status.
        boolean hideBill = invoiceFromArgs && !"completed".equals(invoice.status);
        if (hideBill) {
            billDetailsParent.setVisibility(View.GONE);
        } else {
            billDetailsParent.setVisibility(View.VISIBLE);
            // The subtotal row shows invoice.total, while the total row shows finalBill.
            subtotalText.setText(MoneyFormatter.format(invoice.total));
            sgstText.setText(MoneyFormatter.format(invoice.sgst));
            cgstText.setText(MoneyFormatter.format(invoice.cgst));
            discountText.setText(MoneyFormatter.format(invoice.discount));
            totalText.setText(MoneyFormatter.format(invoice.finalBill));
        }
    }

    private void fetchInvoice() {
        // Hides the invoice and shows progress until a callback arrives; the retry button is then
        // hidden on success and shown on every failure path.
        invoiceRoot.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getService().getBillDetails(bookingId).enqueue(new Callback<InVoiceResponse>() {
            @Override
            public void onResponse(Call<InVoiceResponse> call, Response<InVoiceResponse> response) {
                try {

                    progressBar.setVisibility(View.GONE);
                    if (response.body() != null) {

                        // Success needs both the status "success" and a data object. Otherwise the
                        // server's message is toasted and retry is offered.
                        if (response.body().status.equals("success") && response.body().data != null) {
                            retryButton.setVisibility(View.GONE);
                            showInvoice(response.body().data);
                        } else {
                            retryButton.setVisibility(View.VISIBLE);
                            ToastHelper.show(response.body().message);
                        }

                    } else {
                        retryButton.setVisibility(View.VISIBLE);
                        // A null body, as Retrofit gives for an unsuccessful HTTP status, passes
                        // the error body to ApiErrorHandler.
                        ApiErrorHandler.handle(null, response.errorBody());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<InVoiceResponse> call, Throwable t) {
                try {
                    retryButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    ApiErrorHandler.handle(t, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /* Removes the last slot and shows its amount as a discount */
    @Override
    public final void onSlotClosed(Slots slot) {
        if (slot != null) {
            slots.remove(slots.size() - 1);
            chargesAdapter.mObservable.notifyChanged();
            // Recorded so that the end-booking request reports a dropped slot.
            discounted = true;

            // Totals change only when finalBill is above zero. Example: discount 50 and final bill
            // 500 with a closed slot of 100 show a discount of 150 and a total of 400. Only the
            // text changes and invoice keeps its figures, so a second close computes again from 50
            // and 500.
            if (invoice != null && invoice.finalBill > 0) {
                discountText.setText(MoneyFormatter.format(invoice.discount + slot.amount));
                totalText.setText(MoneyFormatter.format(invoice.finalBill - slot.amount));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bRetry:
                fetchInvoice();
                break;
            case R.id.bConfirm:
                // Shows the inherited progressDialog for the end-booking request; each callback
                // dismisses it first.
                progressDialog.show();
                Map<String, Boolean> body = new HashMap<>();
                // The body holds a single "discounted" flag with the state at the moment confirm
                // is pressed.
                body.put("discounted", discounted);
                ApiClient.getService().endBooking(bookingId, body).enqueue(new Callback<SimpleResponse>() {
                    @Override
                    public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                        try {
                            progressDialog.dismiss();
                            if (response.body() != null && response.body().status.equals("success")) {

                                // From here on the session holds no customer data, whether or not
                                // the rating is later sent.
                                SessionManager.getInstance().clearCustomerData();

                                // Clears any rating left from an earlier dialog so that Done needs
                                // a new choice.
                                rating = 0f;
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim);
                                LayoutInflater inflater = getLayoutInflater();
                                View dialogView = inflater.inflate(R.layout.layout_booking_ended, null);
                                // Back and outside touches cannot cancel the dialog; in this code
                                // it is dismissed only after a successful rating.
                                alertDialog.setView(dialogView).setCancelable(false);
                                final AlertDialog dialog = alertDialog.create();
                                dialog.setCanceledOnTouchOutside(false);
                                // Makes the dialog window fill the screen in both directions.
                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                                TextView txtThankYou = dialogView.findViewById(R.id.tvTitle);
                                txtThankYou.setText(R.string.thank_you);

                                AppCompatRatingBar rbService = dialogView.findViewById(R.id.rbService);

                                rbService.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                                    @Override
                                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                        // Stores the value truncated to whole stars, for example
                                        // 3.5 becomes 3 and 0.5 becomes 0.
                                        InvoiceFragment.this.rating = (int) rating;
                                    }
                                });

                                Button done = dialogView.findViewById(R.id.bDone);
                                done.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A stored rating of zero, including a half star truncated
                                        // to zero, shows an error instead of sending anything.
                                        if (rating == 0) {
                                            ToastHelper.show(getString(R.string.error_msg_empty_rating));
                                        } else {
                                            progressDialog.show();
                                            Map<String, Integer> body = new HashMap<>();
                                            // bookingId still holds the id read in onCreate, even
                                            // though the session customer data was cleared above.
                                            body.put("rating", (int) rating);
                                            ApiClient.getService().rateService(bookingId, body)
                                                    .enqueue(new Callback<SimpleResponse>() {
                                                        @Override
                                                        public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                                                            try {
                                                                progressDialog.dismiss();
                                                                // On success the login screen is shown first and the
                                                                // dialog is dismissed afterwards.
                                                                if (response.body() != null && response.body().status.equals("success")) {
                                                                    ((DashboardActivity) getActivity()).showFragment(new CustomerLoginFragment(), true);
                                                                    dialog.dismiss();
                                                                } else {
                                                                    // An error body is parsed as SimpleResponse and its
                                                                    // message toasted; when there is neither a success
                                                                    // body nor an error body, nothing is shown.
                                                                    if (response.errorBody() != null) {
                                                                        SimpleResponse error = (SimpleResponse) JsonHelper.fromJson(response.errorBody().string(), SimpleResponse.class);
                                                                        ToastHelper.show(error.message);
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Call<SimpleResponse> call, Throwable t) {
                                                            try {
                                                                progressDialog.dismiss();
                                                                // A connectivity failure shows its own message; any
                                                                // other failure shows a generic one.
                                                                ToastHelper.show(t instanceof NoConnectivityException ? t.getMessage() :
                                                                        getString(R.string.error_msg_something_went_wrong));
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                        }
                                    }
                                });
                                dialog.show();
                            } else {
                                // On a failed end-booking the session data is left in place and
                                // the confirm button stays available for another try.
                                ApiErrorHandler.handle(null, response.errorBody());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<SimpleResponse> call, Throwable t) {
                        try {
                            progressDialog.dismiss();
                            ApiErrorHandler.handle(t, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;

        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items already in the menu before inflating the refresh menu, so only this
        // fragment's items appear.
        menu.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_refresh && !invoiceFromArgs) {
            // Reloads the session booking's invoice. A passed-in invoice stays as it is.
            fetchInvoice();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        // Sets the toolbar title on every resume, so the title is restored when the user returns
        // to this screen.
        super.onResume();
        ((DashboardActivity) getActivity()).setToolbarTitle(getString(R.string.invoice));
    }
}

/*
 * Shows the signed-in customer's bookings as a list of invoices and opens an invoice when a row is
 * tapped. onViewCreated finds the views and attaches a BookingAdapter built over the invoices
 * field. It then makes this fragment the adapter's click listener and the swipe listener, and
 * starts the first load. loadBookings runs the request asynchronously, and its callback refills
 * the shared invoices list and tells the adapter. The host activity has to be a DashboardActivity,
 * since onResume and onInvoiceClick cast to it.
 */
package in.rendario.activity.customer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.wowlabz.component.httpclient.ApiClient;
import com.wowlabz.component.models.BookingDetailsResponse;
import com.wowlabz.component.models.Invoice;
import com.zupp.R;

import in.rendario.activity.dashboard.DashboardActivity;
import in.rendario.adapters.BookingAdapter;
import in.rendario.adapters.InvoiceClickListener;
import in.rendario.utils.ApiErrorHandler;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookingsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, InvoiceClickListener {
    SwipeRefreshLayout refreshLayout;

    ProgressBar progressBar;

    private RecyclerView recyclerView;

    BookingAdapter adapter;

    /**
     * The adapter is given this same list object, which is only cleared and refilled and never
     * replaced, so changes show up once the adapter is notified.
     */
    ArrayList<Invoice> invoices = new ArrayList<>();

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        // Uses the same layout as the garage list, so the ids looked up in onViewCreated are the
        // ones that layout defines.
        return inflater.inflate(R.layout.fragment_vehicle, parent, false);
    }

    @Override
    public final void onViewCreated(View v, Bundle state) {
        super.onViewCreated(v, state);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) v.findViewById(R.id.rvVehicles);
        try {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new BookingAdapter(getActivity(), invoices);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Row taps come back to onInvoiceClick through this field.
        adapter.listener = this;
        refreshLayout.setOnRefreshListener(this);
        loadBookings();
    }

    private void loadBookings() {
        // Both callbacks turn the spinner off again, whether the request succeeds or fails.
        refreshLayout.setRefreshing(true);
        Call<BookingDetailsResponse> call = ApiClient.getService().getBookings();
        call.enqueue(new Callback<BookingDetailsResponse>() {
            // Because this is fixed at false, every successful response replaces the list instead
            // of adding to it: with 3 invoices shown and 5 returned, 5 remain.
            final boolean append = false;

            @Override
            public void onResponse(Call<BookingDetailsResponse> call, Response<BookingDetailsResponse> response) {
                try {
                    refreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    // Only a non-null body whose status is "success" counts as success; any other
                    // reply goes to ApiErrorHandler with the error body. A success with null data
                    // leaves the current list as it is.
                    if (response.body() != null && response.body().status.equals("success")) {
                        if (response.body().data != null) {
                            if (!append) invoices.clear();
                            invoices.addAll(response.body().data);
                            // notify the adapter that its data changed
                            adapter.mObservable.notifyChanged();
                        }
                    } else {
                        ApiErrorHandler.handle(null, response.errorBody());
                    }
                } catch (Exception e) {
                    // Any exception raised while handling the reply is printed and not passed on.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BookingDetailsResponse> call, Throwable t) {
                try {
                    refreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    ApiErrorHandler.handle(t, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public final void onResume() {
        // The title is set on every resume, and the cast requires the host to be a
        // DashboardActivity.
        super.onResume();
        ((DashboardActivity) getActivity()).setToolbarTitle(getString(R.string.bookings));
    }

    /**
     * Hands the tapped invoice to InvoiceFragment.newInstance and asks the dashboard to show the
     * result.
     */
    @Override
    public final void onInvoiceClick(Invoice invoice) {
        ((DashboardActivity) getActivity()).showFragment(InvoiceFragment.newInstance(invoice), false);
    }

    @Override
    public final void onRefresh() {
        // A swipe always reloads the full list, and the reply replaces the old rows.
        loadBookings();
    }
}

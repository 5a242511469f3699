/*
 * Shows the customer passed in as an argument and a paged list of vehicles loaded from the server,
 * from which the user picks one. onViewCreated loads into an empty list. The EndlessScrollListener
 * on the list calls onLoadMore with the next page number, which is stored in page and loaded by
 * appending. The vehicles list is shared with VehicleAdapter and changed in place. Picking a
 * vehicle opens ZuppConfirmFragment for it, while the edit-number button clears the session
 * customer and goes back to customer login.
 */
package in.rendario.activity.customer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wowlabz.component.httpclient.ApiClient;
import com.wowlabz.component.listener.EndlessScrollListener;
import com.wowlabz.component.models.CustomerData;
import com.wowlabz.component.models.Vehicle;
import com.wowlabz.component.models.VehicleListResponse;
import com.wowlabz.component.session.SessionManager;
import com.zupp.R;

import in.rendario.adapters.VehicleAdapter;
import in.rendario.adapters.VehicleListener;
import in.rendario.activity.dashboard.DashboardActivity;
import in.rendario.utils.ApiErrorHandler;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectVehicleFragment extends Fragment implements View.OnClickListener, VehicleListener {

    /**
     * Bundle key for the customer given to newInstance.
     */
    private static final String KEY_CUSTOMER = "key_customer";
    ProgressBar progressBar;
    private CustomerData customer;
    private TextView customerNameText;
    private TextView svcNumberText;
    private TextView customerMobileText;
    private Button editNumberButton;
    private RecyclerView vehiclesList;
    VehicleAdapter adapter;
    /**
     * Backing list for VehicleAdapter; it outlives a recreated view as long as the fragment
     * instance lives.
     */
    ArrayList<Vehicle> vehicles = new ArrayList<>();
    /**
     * Page number sent with the next request; onLoadMore overwrites it before each appending load.
     */
    int page = 1;

    public static Fragment newInstance(CustomerData customer) {
        SelectVehicleFragment fragment = new SelectVehicleFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_CUSTOMER, customer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_vehicle, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // customer stays null without arguments, and the header texts then keep whatever the
            // layout gives them.
            customer = getArguments().getParcelable(KEY_CUSTOMER);
        }
        progressBar = view.findViewById(R.id.progressBar);
        customerNameText = view.findViewById(R.id.tvCustomerName);
        svcNumberText = view.findViewById(R.id.tvSVCNumber);
        customerMobileText = view.findViewById(R.id.tvCustomerMobile);
        editNumberButton = view.findViewById(R.id.bEditNumber);
        vehiclesList = view.findViewById(R.id.rvVehicles);
        try {
            vehiclesList.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new VehicleAdapter(getActivity(), vehicles);
            vehiclesList.setAdapter(adapter);
            // Attaching pageListener lets scroll events drive onLoadMore and further page loads.
            vehiclesList.addOnScrollListener(pageListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        editNumberButton.setOnClickListener(this);
        adapter.listener = this;
        if (customer != null) {
            customerNameText.setText(customer.customer.name);
            // Both lines come from format strings filled in with the default locale: one takes
            // svcToken and the other the customer's phone number.
            svcNumberText.setText(String.format(Locale.getDefault(), getString(R.string.customer_svc_format), customer.svcToken));
            customerMobileText.setText(String.format(Locale.getDefault(), getString(R.string.customer_mobile_no_format), customer.customer.phoneNumber));
        }
        // The first load replaces the list and uses the current page, which starts at 1. A view
        // made again, on coming back to this screen, shows the pages already loaded.
        if (vehicles.isEmpty()) {
            loadVehicles(false);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * append chooses between appending (true) and replacing (false). The progress bar is
     * only ever hidden here, never shown.
     */
    private void loadVehicles(final boolean append) {
        // Requests whatever page currently holds; the callback then either replaces or extends
        // vehicles depending on append.
        ApiClient.getService().getVehicleList(page).enqueue(new Callback<VehicleListResponse>() {
            @Override
            public void onResponse(Call<VehicleListResponse> call, Response<VehicleListResponse> response) {
                try {
                    progressBar.setVisibility(View.GONE);
                    if (response.body() != null && response.body().status.equals("success")) {
                        // A success that carries no data leaves the list and adapter untouched.
                        if (response.body().data != null) {
                            if (!append) {
                                vehicles.clear();
                            }
                            vehicles.addAll(response.body().data);
                            // notifies the adapter's observers that the data changed
                            adapter.mObservable.notifyChanged();
                        }
                    } else {
                        // A server-side error notifies the page listener, as a transport failure
                        // does, so the page is asked for again.
                        pageListener.onLoadFailed();
                        ApiErrorHandler.handle(null, response.errorBody());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<VehicleListResponse> call, Throwable t) {
                try {
                    progressBar.setVisibility(View.GONE);
                    // A transport failure hides the progress bar and reports to the page listener,
                    // in the same way as the server-error branch.
                    pageListener.onLoadFailed();
                    ApiErrorHandler.handle(t, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Scroll listener shared by the list: each onLoadMore call stores the given page number and
     * appends that page's vehicles.
     */
    EndlessScrollListener pageListener = new EndlessScrollListener() {
        @Override
        public final void onLoadMore(int next) {
            page = next;
            loadVehicles(true);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bEditNumber:
                // Clears the session customer data before the login screen is shown, so no earlier
                // customer is carried over.
                SessionManager.getInstance().clearCustomerData();
                ((DashboardActivity) getActivity()).showFragment(new CustomerLoginFragment(), true);
                break;
        }
    }

    @Override
    public final void onVehicleSelected(Vehicle vehicle) {
        ((DashboardActivity) getActivity()).showFragment(ZuppConfirmFragment.newInstance(vehicle), false);
    }
    @Override
    public final void onResume() {
        // Sets the toolbar title on every resume, so coming back to this screen restores it.
        super.onResume();
        ((DashboardActivity) getActivity()).setToolbarTitle(getString(R.string.available_to_zupp));
    }

}

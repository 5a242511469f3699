/*
 * Shows the garage's vehicles as a paged list. The first load asks for page 1 and fills the list.
 * Scrolling to the end makes the EndlessScrollListener call onLoadMore with a page number, which
 * is stored and loaded in append mode. Every failed load is reported back to the listener. A swipe
 * refresh resets pageNumber and the listener's counters, then reloads page 1 in replace mode. The
 * vehicles list is shared with the adapter and lives in a field, so it outlives a recreated view.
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
import com.wowlabz.component.listener.EndlessScrollListener;
import com.wowlabz.component.models.Vehicle;
import com.wowlabz.component.models.VehicleListResponse;
import com.zupp.R;

import in.rendario.activity.dashboard.DashboardActivity;
import in.rendario.adapters.VehicleAdapter;
import in.rendario.utils.ApiErrorHandler;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GarageFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout refreshLayout;

    ProgressBar progressBar;

    private RecyclerView recyclerView;

    VehicleAdapter adapter;

    ArrayList<Vehicle> vehicles = new ArrayList<>();
    /**
     * loadVehicles reads this field when it builds the request, so it must be set before the call;
     * onLoadMore sets it and onRefresh resets it.
     */
    int pageNumber = 1;

    EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        public void onLoadMore(int page) {
            // The page comes from the listener: if it passes 2, the next request asks for page 2
            // and the results are added after those already shown.
            pageNumber = page;
            loadVehicles(true);
        }
    };

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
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
            adapter = new VehicleAdapter(getActivity(), vehicles);
            recyclerView.setAdapter(adapter);

            // Added after the adapter is set, so paging follows the rows this adapter shows.
            recyclerView.addOnScrollListener(scrollListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        refreshLayout.setOnRefreshListener(this);

        // The first load replaces the list and asks for pageNumber, which is 1 here. A view made
        // again, on coming back to this screen, shows the pages already loaded.
        if (vehicles.isEmpty()) {
            loadVehicles(false);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Append mode adds to the end and replace mode clears first: 20 vehicles from page 1 plus 20
     * from page 2 give 40, and a refresh brings them back to page 1's 20.
     */
    private void loadVehicles(boolean append) {
        refreshLayout.setRefreshing(true);
        // pageNumber is read at this moment, not when the reply arrives.
        Call<VehicleListResponse> call = ApiClient.getService().getVehicleList(pageNumber);
        call.enqueue(new Callback<VehicleListResponse>() {
            @Override
            public void onResponse(Call<VehicleListResponse> call, Response<VehicleListResponse> response) {
                try {
                    refreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    if (response.body() != null && response.body().status.equals("success")) {
                        if (response.body().data != null) {
                            if (!append) vehicles.clear();
                            vehicles.addAll(response.body().data);
                            // notify the adapter that its data changed
                            adapter.mObservable.notifyChanged();
                        }
                    } else {
                        // The listener is told of failure here and in onFailure; a success with
                        // null data is reported neither way and leaves the list unchanged.
                        scrollListener.onLoadFailed();
                        ApiErrorHandler.handle(null, response.errorBody());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<VehicleListResponse> call, Throwable t) {
                try {
                    refreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    scrollListener.onLoadFailed();
                    ApiErrorHandler.handle(t, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public final void onResume() {
        // The cast in the next statement requires the host to be a DashboardActivity.
        super.onResume();
        ((DashboardActivity) getActivity()).setToolbarTitle(getString(R.string.garage));
    }

    @Override
    public final void onRefresh() {
        // Refresh starts over: pageNumber and the listener's page counter go back to 1, its
        // previous total and first visible item go back to 0, and the reload clears whatever pages
        // were loaded.
        pageNumber = 1;
        // reset the paging state of the scroll listener
        EndlessScrollListener listener = this.scrollListener;
        listener.loading = true;
        listener.currentPage = 1;
        listener.previousTotal = 0;
        listener.firstVisibleItem = 0;
        // Replace mode, so page 1's results become the whole list.
        loadVehicles(false);
    }
}

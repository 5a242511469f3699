/*
 * Shows the vehicle and start time of an existing booking and opens the invoice screen when the
 * return button is tapped. The booking arrives through newInstance under "key_booking" and fills
 * three labels in onViewCreated, and onResume sets the toolbar title each time the screen comes
 * back.
 */
package in.rendario.activity.customer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.wowlabz.component.log.Logger;
import com.wowlabz.component.models.Booking;
import com.wowlabz.component.session.SessionManager;
import com.zupp.R;

import in.rendario.activity.BaseFragment;
import in.rendario.activity.dashboard.DashboardActivity;
import in.rendario.utils.DateFormatter;

public class ZuppReturnFragment extends BaseFragment implements View.OnClickListener {

    private TextView licensePlateText;
    private TextView brandText;
    private TextView startedOnText;

    private Button zuppItButton;
    private Button returnButton;

    /**
     * Read in onViewCreated. When it is non-null its vehicle must be non-null as well, since the
     * plate and brand are read from it directly.
     */
    private Booking booking;

    /**
     * Stores the booking under "key_booking", the key onViewCreated reads back.
     */
    public static Fragment newInstance(Booking booking) {
        Fragment fragment = new ZuppReturnFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_booking", booking);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Logger.log("Data", SessionManager.getInstance().getStoredData());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_return_vehicle, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        licensePlateText = (TextView) view.findViewById(R.id.tvLicensePlateNo);
        brandText = (TextView) view.findViewById(R.id.tvVehicleBrand);
        startedOnText = (TextView) view.findViewById(R.id.tvStartedZuppingOn);

        zuppItButton = (Button) view.findViewById(R.id.bZuppIt);
        returnButton = (Button) view.findViewById(R.id.bReturn);

        // The shared layout's ZuppIt button is hidden on this screen.
        zuppItButton.setVisibility(View.GONE);

        // The start-time label also gets this listener, but onClick acts only on bReturn, so other
        // ids pass through the switch with no effect.
        startedOnText.setOnClickListener(this);
        returnButton.setOnClickListener(this);

        booking = getArguments().getParcelable("key_booking");

        if (booking != null) {
            licensePlateText.setText(booking.vehicle.registrationNumber);
            brandText.setText(booking.vehicle.brand);
            // Formats timeOfRent with the same DateFormatter.format used for booking request
            // dates.
            startedOnText.setText(DateFormatter.format(booking.timeOfRent));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Passing false keeps the current stack, so back from the invoice screen returns here.
            case R.id.bReturn:
                ((DashboardActivity)getActivity()).showFragment(new InvoiceFragment(), false);
                break;
        }
    }

    @Override
    public final void onResume() {
        // Runs on first display and again from DashboardActivity's back-stack listener, and sets
        // the same title as the booking confirmation screen.
        super.onResume();
        ((DashboardActivity)getActivity()).setToolbarTitle(getString(R.string.return_zupp));
    }

}

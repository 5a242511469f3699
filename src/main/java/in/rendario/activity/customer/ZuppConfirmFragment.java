/*
 * Shows one vehicle passed in through the fragment arguments, lets the customer pick a return date
 * and time, and then sends a booking request for it. A tap on the return-date row opens a
 * date-time picker dialog, and the picker's listener stores the chosen moment in returnDateMillis
 * and shows it. A tap on OK proceeds only once returnDateMillis is positive. It then builds a
 * BookingSend from the session customer, the vehicle and that date, and posts it asynchronously.
 * On a "success" status the session is told a booking exists and a full-window confirmation dialog
 * leads to the customer login screen; any other outcome goes to ApiErrorHandler.
 */
package in.rendario.activity.customer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeDialogFragment;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.wowlabz.component.httpclient.ApiClient;
import com.wowlabz.component.log.Logger;
import com.wowlabz.component.models.BookingSend;
import com.wowlabz.component.models.SimpleResponse;
import com.wowlabz.component.models.Vehicle;
import com.wowlabz.component.session.SessionManager;
import com.zupp.R;

import in.rendario.activity.BaseFragment;
import in.rendario.activity.dashboard.DashboardActivity;
import in.rendario.utils.ApiErrorHandler;
import in.rendario.utils.DateFormatter;
import in.rendario.utils.ToastHelper;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZuppConfirmFragment extends BaseFragment implements View.OnClickListener {

    private TextView licensePlateText;
    private TextView brandText;
    TextView returnDateText;

    private LinearLayout returnDateLayout;

    private Button zuppItButton;
    private Button okButton;

    /**
     * Chosen return moment in epoch milliseconds. A value of 0 means nothing has been picked yet,
     * which blocks the OK button and makes the picker open at the current time.
     */
    long returnDateMillis = 0L;

    /**
     * Read from the arguments in onViewCreated. When it is null the plate and brand labels are
     * left unset.
     */
    private Vehicle vehicle;

    /**
     * Stores the vehicle under "key_vehicle", the key onViewCreated reads back, so the fragment
     * has to be created here rather than with the bare constructor.
     */
    public static Fragment newInstance(Vehicle vehicle) {
        Fragment fragment = new ZuppConfirmFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_vehicle", vehicle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_vehicle, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        licensePlateText = (TextView) view.findViewById(R.id.tvLicensePlateNo);
        brandText = (TextView) view.findViewById(R.id.tvVehicleBrand);
        returnDateLayout = (LinearLayout) view.findViewById(R.id.linearReturnDate);
        returnDateText = (TextView) view.findViewById(R.id.tvReturnDate);

        zuppItButton = (Button) view.findViewById(R.id.bZuppIt);
        okButton = (Button) view.findViewById(R.id.bOk);

        // The shared layout carries a ZuppIt button that this screen hides, so only OK and the
        // return-date row respond to taps.
        zuppItButton.setVisibility(View.GONE);

        returnDateLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // getArguments() must be non-null here, so the fragment needs the Bundle set by
        // newInstance.
        vehicle = getArguments().getParcelable("key_vehicle");

        if (vehicle != null) {
            licensePlateText.setText(vehicle.registrationNumber);
            brandText.setText(vehicle.brand);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bOk:
                // A value of 0 means no date was chosen, so the request is sent only after the
                // picker listener has stored a time.
                if (returnDateMillis > 0) {
                    // Both callbacks dismiss this dialog before doing anything else.
                    progressDialog.show();
                    BookingSend booking = new BookingSend();
                    // Requires an active session with a customer, because the customer id comes
                    // from SessionManager and not from the arguments.
                    booking.customerId = SessionManager.getInstance().getSession().customer.id;
                    // Uses the same DateFormatter.format that the picker listener logs, so the log
                    // line shows exactly the string sent.
                    booking.endDate = DateFormatter.format(returnDateMillis);
                    booking.fuelExcluded = true;
                    // The vehicle read in onViewCreated must be non-null by now.
                    booking.vehicleId = vehicle.id;
                    // enqueue runs the call asynchronously, and each callback body sits in a
                    // try/catch so that an exception thrown while updating the UI is printed
                    // rather than propagated.
                    ApiClient.getService().createBooking(booking)
                            .enqueue(new Callback<SimpleResponse>() {
                                @Override
                                public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                                    try {
                                        progressDialog.dismiss();
                                        // Success needs both a parsed body and a status of exactly
                                        // "success". A null body or any other status goes to the
                                        // error handler with the error body.
                                        if(response.body() != null && response.body().status.equals("success")){
                                            SessionManager.getInstance().onBookingCreated();
                                            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim);
                                            View bookingConfirmation = getLayoutInflater().inflate(R.layout.layout_booking_confirmation, null);
                                            // The dialog is not cancelable and ignores outside
                                            // touches, so the Done button is the only way to close
                                            // it.
                                            builder.setView(bookingConfirmation).setCancelable(false);
                                            final AlertDialog dialog = builder.create();
                                            dialog.setCanceledOnTouchOutside(false);
                                            // The confirmation fills the window in both directions.
                                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                            TextView title = (TextView) bookingConfirmation.findViewById(R.id.tvTitle);
                                            title.setText(R.string.ride_booked);
                                            Button buttonOk = (Button) bookingConfirmation.findViewById(R.id.bDone);
                                            buttonOk.setOnClickListener(new View.OnClickListener() {
                                                // Done clears the back stack and opens the customer
                                                // login screen, then closes the dialog.
                                                @Override
                                                public void onClick(View view) {
                                                    ((DashboardActivity)getActivity()).showFragment(new CustomerLoginFragment(), true);
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        }else {
                                            // The throwable is null because a response did arrive;
                                            // only the error body is passed.
                                            ApiErrorHandler.handle(null, response.errorBody());
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<SimpleResponse> call, Throwable t) {
                                    try {
                                        progressDialog.dismiss();
                                        // The call failed before any response arrived, so only the
                                        // throwable is passed and the error body is null.
                                        ApiErrorHandler.handle(t, null);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                } else {
                    // Shown when OK is tapped before a return date has been picked.
                    ToastHelper.show(getString(R.string.error_msg_select_return_date_time));
                }
                break;
            case R.id.linearReturnDate:
                // The picker opens at the previously chosen return time if there is one, otherwise
                // at the current moment.
                Calendar now = Calendar.getInstance();
                if (returnDateMillis > 0)
                    now.setTimeInMillis(returnDateMillis);

                // The selectable range runs from now plus one day to now plus 30 days. For
                // example, opened on 1 March at 14:00, it spans 2 March 14:00 to 31 March 14:00.
                Calendar tomorrow = Calendar.getInstance();
                tomorrow.add(Calendar.DATE, 1);
                Calendar lastDay = Calendar.getInstance();
                lastDay.add(Calendar.DATE, 30);

                // configure the picker: tomorrow up to 30 days ahead
                SlideDateTimePicker.Builder pickerBuilder = new SlideDateTimePicker.Builder(((DashboardActivity) getActivity()).getSupportFragmentManager());
                // This is the dateTimeListener field, which writes the choice back into
                // returnDateMillis and returnDateText.
                pickerBuilder.mListener = dateTimeListener;
                pickerBuilder.mMinDate = tomorrow.getTime();
                pickerBuilder.mInitialDate = now.getTime();
                pickerBuilder.mTheme = R.style.AlertDialogTheme;
                // Marks the hour format as chosen by the app rather than the device, with 24-hour
                // time turned off.
                pickerBuilder.mIsClientSpecified24HourTime = true;
                pickerBuilder.mIs24HourTime = false;
                pickerBuilder.mMaxDate = lastDay.getTime();
                // The colour is resolved against the current activity, so the fragment must be
                // attached when the row is tapped.
                pickerBuilder.mIndicatorColor = ContextCompat.getColor(getActivity(), R.color.white);

                // The builder's values are copied onto a picker that uses the same fragment
                // manager, and from there into the dialog fragment.
                SlideDateTimePicker picker = new SlideDateTimePicker(pickerBuilder.mFragmentManager);
                picker.mListener = pickerBuilder.mListener;
                picker.mInitialDate = pickerBuilder.mInitialDate;
                picker.mMinDate = pickerBuilder.mMinDate;
                picker.mMaxDate = pickerBuilder.mMaxDate;
                picker.mIsClientSpecified24HourTime = pickerBuilder.mIsClientSpecified24HourTime;
                picker.mIsClientSpecified24HourTime = true;
                picker.mIs24HourTime = pickerBuilder.mIs24HourTime;
                picker.mTheme = pickerBuilder.mTheme;
                picker.mIndicatorColor = pickerBuilder.mIndicatorColor;
                // A listener is required, so the picker throws before any dialog is created if it
                // is missing.
                if (picker.mListener == null) {
                    throw new NullPointerException("Attempting to bind null listener to SlideDateTimePicker");
                }
                // Falls back to the current time when no initial date was given.
                if (picker.mInitialDate == null) {
                    picker.mInitialDate = new Date();
                }

                // show the picker dialog
                DialogFragment dialogFragment = SlideDateTimeDialogFragment.newInstance(picker.mListener, picker.mInitialDate,
                        picker.mMinDate, picker.mMaxDate, picker.mIsClientSpecified24HourTime, picker.mIs24HourTime,
                        picker.mTheme, picker.mIndicatorColor);
                // Records the dialog as shown by this code before it is added, which matches what
                // DialogFragment.show records.
                dialogFragment.mDismissed = false;
                dialogFragment.mShownByMe = true;
                FragmentTransaction transaction = picker.mFragmentManager.beginTransaction();
                // Added with only a tag and no container, so the fragment appears as a dialog
                // window.
                transaction.add(dialogFragment, "tagSlideDateTimeDialogFragment");
                transaction.commit();

                break;
        }
    }

    /**
     * Stores the picked date as epoch milliseconds for the OK check and the request, shows a
     * display-formatted version, and logs the request-formatted version.
     */
    private SlideDateTimeListener dateTimeListener = new SlideDateTimeListener() {
        @Override
        public final void onDateTimeSet(Date date) {
            returnDateMillis = date.getTime();
            returnDateText.setText(DateFormatter.formatForDisplay(date.getTime()));
            Logger.log("Date Selected", DateFormatter.format(returnDateMillis));
        }
    };

    /**
     * DashboardActivity calls onResume() on the fragment in frameContainer after each back-stack change,
     * so this title is set again whenever this screen comes back.
     */
    @Override
    public final void onResume() {
        super.onResume();
        ((DashboardActivity)getActivity()).setToolbarTitle(getString(R.string.return_zupp));
    }
}

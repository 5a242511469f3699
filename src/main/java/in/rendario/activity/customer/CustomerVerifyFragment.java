/*
 * Handles the second step of customer login: the user enters the OTP sent to the number passed in
 * through newInstance, or asks for it to be sent again. Resend calls generateOTP again and reacts
 * only when the reply is not a success. Verify calls verifyCustomer with the number and the
 * trimmed PIN. On success it stores the returned CustomerData as JSON in shared preferences and
 * then shows either vehicle selection or a screen for the existing booking, depending on
 * hasBooking. onPinEntered hides the soft keyboard once the PIN field reports it is full.
 */
package in.rendario.activity.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.wowlabz.component.httpclient.ApiClient;
import com.wowlabz.component.httpclient.JsonConverter;
import com.wowlabz.component.models.CustomerData;
import com.wowlabz.component.models.CustomerResponse;
import com.wowlabz.component.models.SimpleResponse;
import com.wowlabz.component.preferences.AppPreferences;
import com.zupp.R;

import in.rendario.activity.BaseFragment;
import in.rendario.activity.dashboard.DashboardActivity;
import in.rendario.custom.OnPinEnteredListener;
import in.rendario.custom.PinEntryEditText;
import in.rendario.utils.ApiErrorHandler;
import in.rendario.utils.ToastHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerVerifyFragment extends BaseFragment implements View.OnClickListener, OnPinEnteredListener {
    private TextView titleView;
    private Button verifyButton;
    private Button resendButton;
    private PinEntryEditText pinEntry;

    /**
     * Set once in onViewCreated from the arguments and used by both the resend and verify
     * requests.
     */
    private String mobileNumber;

    /**
     * The number is stored under "key_number", and onViewCreated reads it back from the arguments,
     * so this fragment has to be created through this method.
     */
    public static Fragment newInstance(String number) {
        CustomerVerifyFragment fragment = new CustomerVerifyFragment();
        Bundle b = new Bundle();
        b.putString("key_number", number);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        return inflater.inflate(R.layout.fragment_verify_otp, parent, false);
    }

    @Override
    public final void onViewCreated(View v, Bundle state) {
        super.onViewCreated(v, state);
        titleView = (TextView) v.findViewById(R.id.tvTitle);
        verifyButton = (Button) v.findViewById(R.id.bZuppNow);
        resendButton = (Button) v.findViewById(R.id.bResentOTP);
        pinEntry = (PinEntryEditText) v.findViewById(R.id.etVerificationCode);
        titleView.setText(R.string.verification);
        verifyButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        pinEntry.setOnPinEnteredListener(this);
        mobileNumber = getArguments().getString("key_number");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bResentOTP:
                // Resend shows the shared progress dialog, and both callbacks dismiss it before
                // doing anything else.
                progressDialog.show();
                Call<SimpleResponse> call = ApiClient.getService().generateOTP(mobileNumber);
                call.enqueue(new Callback<SimpleResponse>() {
                    @Override
                    public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                        try {
                            progressDialog.dismiss();
                            // A successful resend shows nothing and keeps the user here; any other
                            // reply is reported and then opens NotFoundActivity, as on the login
                            // screen.
                            if (response.body() == null || !response.body().status.equals("success")) {
                                ApiErrorHandler.handle(null, response.errorBody());
                                startActivity(new Intent(getActivity(), NotFoundActivity.class));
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
            case R.id.bZuppNow:
                boolean isValidToSubmit = true;
                // At least 6 characters are needed after trimming: "12345" shows the toast and
                // sends nothing, while 6 or more characters are submitted.
                if (pinEntry.getText().toString().trim().length() < 6) {
                    ToastHelper.show(getString(R.string.error_msg_valid_otp));
                    isValidToSubmit = false;
                }

                if (isValidToSubmit) {
                    progressDialog.show();
                    // The number from the arguments is paired with the PIN, trimmed the same way
                    // as it was checked.
                    Call<CustomerResponse> call2 = ApiClient.getService().verifyCustomer(
                            mobileNumber,
                            pinEntry.getText().toString().trim());
                    call2.enqueue(new Callback<CustomerResponse>() {
                        @Override
                        public void onResponse(Call<CustomerResponse> call, Response<CustomerResponse> response) {
                            try {
                                progressDialog.dismiss();

                                if (response.body() != null && response.body().status.equals("success")) {
                                    CustomerData customerData = response.body().data;
                                    // store the customer as JSON in the shared preferences
                                    AppPreferences preferences = AppPreferences.getInstance();
                                    // The whole CustomerData object is serialised so the next
                                    // screens can read it back under "customer_data".
                                    String json = JsonConverter.toJson(customerData);
                                    SharedPreferences.Editor editor = preferences.context
                                            .getSharedPreferences(AppPreferences.PREFS_NAME, Context.MODE_PRIVATE).edit();
                                    editor.putString("customer_data", json);
                                    // apply updates the in-memory preferences at once and writes
                                    // to disk in the background, so reads later in this process
                                    // already see the new value.
                                    editor.apply();
                                    // A customer without a booking goes to vehicle selection with
                                    // the full data; a customer with one goes to a screen built
                                    // from customerData.booking. Both are shown with true as the
                                    // second argument, and the data has already been saved at this
                                    // point.
                                    if (!customerData.hasBooking) {
                                        ((DashboardActivity) getActivity()).showFragment(SelectVehicleFragment.newInstance(customerData), true);
                                    } else {
                                        ((DashboardActivity) getActivity()).showFragment(ZuppReturnFragment.newInstance(customerData.booking), true);
                                    }
                                } else {
                                    // A failed verification is only reported, and the user stays
                                    // on this screen to try again.
                                    ApiErrorHandler.handle(null, response.errorBody());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<CustomerResponse> call, Throwable t) {
                            try {
                                progressDialog.dismiss();

                                ApiErrorHandler.handle(t, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public final void onPinEntered() {
        try {
            // If nothing has focus, getCurrentFocus returns null; the resulting exception is
            // caught and printed, and the keyboard stays up.
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        // The cast in the next statement requires the host to be a DashboardActivity.
        super.onResume();
        ((DashboardActivity) getActivity()).setToolbarTitle(getString(R.string.verification));
    }
}

/*
 * Handles the first step of customer login: it checks the mobile number typed by the user and asks
 * the server to send an OTP to it. The check runs on the trimmed text in onClick, and only a
 * passing number is sent to generateOTP. On a success with data, the same trimmed number goes to
 * CustomerVerifyFragment. A success with null data, or any reply that is not a success, opens
 * NotFoundActivity. The progressDialog comes from BaseFragment: it is shown before the request and
 * dismissed first in both callbacks.
 */
package in.rendario.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.wowlabz.component.httpclient.ApiClient;
import com.wowlabz.component.models.SimpleResponse;
import com.zupp.R;

import in.rendario.activity.BaseFragment;
import in.rendario.activity.dashboard.DashboardActivity;
import in.rendario.utils.ApiErrorHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerLoginFragment extends BaseFragment implements View.OnClickListener {
    private Button enterButton;

    private TextInputLayout mobileLayout;

    AppCompatEditText mobileInput;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        return inflater.inflate(R.layout.fragment_customer_login, parent, false);
    }

    @Override
    public final void onViewCreated(View v, Bundle state) {
        super.onViewCreated(v, state);
        enterButton = (Button) v.findViewById(R.id.bEnter);
        mobileLayout = (TextInputLayout) v.findViewById(R.id.tilMobile);
        mobileInput = (AppCompatEditText) v.findViewById(R.id.etMobile);

        enterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bEnter:
                boolean isValid = true;
                // Length is the only check, made on the trimmed text: empty gets the empty-number
                // error and under 10 characters gets the valid-number error. For example, "  98765
                // " trims to 5 characters and fails, while any text of 10 or more characters
                // passes.
                if (mobileInput.getText().toString().trim().length() == 0) {
                    isValid = false;
                    mobileLayout.setErrorEnabled(true);
                    mobileLayout.setError(getString(R.string.error_msg_empty_mobile_number));
                } else if (mobileInput.getText().toString().trim().length() < 10) {
                    isValid = false;
                    mobileLayout.setErrorEnabled(true);
                    mobileLayout.setError(getString(R.string.error_msg_valid_mobile_number));
                }

                if (isValid) {
                    // Shown only after validation passes, so an invalid number never starts a
                    // request.
                    progressDialog.show();
                    // The number is trimmed here exactly as it was trimmed for the check, and it
                    // is trimmed again when passed to the next screen.
                    Call<SimpleResponse> call = ApiClient.getService().generateOTP(mobileInput.getText().toString().trim());
                    call.enqueue(new Callback<SimpleResponse>() {
                        @Override
                        public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                            try {
                                progressDialog.dismiss();
                                // There are three outcomes: success with data goes to
                                // verification, success with null data opens NotFoundActivity, and
                                // any other reply is reported and also opens NotFoundActivity.
                                if (response.body() != null && response.body().status.equals("success")) {
                                    if (response.body().data == null) {
                                        startActivity(new Intent(getActivity(), NotFoundActivity.class));
                                    } else {
                                        // Navigation happens only when getActivity() is a DashboardActivity.
                                        // Otherwise the response is dropped.
                                        if(getActivity() instanceof DashboardActivity) {
                                            ((DashboardActivity)getActivity()).showFragment(CustomerVerifyFragment.newInstance(mobileInput.getText().toString().trim()), false);
                                        }
                                    }
                                } else {
                                    // The error body goes to the handler before the not-found
                                    // screen starts.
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
                }
                break;
        }
    }

    @Override
    public final void onResume() {
        // The cast in the next statement requires the host to be a DashboardActivity.
        super.onResume();
        ((DashboardActivity) getActivity()).setToolbarTitle(getString(R.string.customer_login));
    }
}

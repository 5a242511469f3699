/*
 * Drives DashboardActivity under Robolectric against the test server that AppTestBase runs, to
 * check which first screen the stored session leads to, how the mobile number is checked before an
 * OTP is sent, when NotFoundActivity opens, and how OTP entry is accepted or refused. Each test
 * launches a fresh activity, types into fields and clicks buttons, then waits with until() for
 * replies before reading the title, toasts, started intents or the SessionManager singleton. A
 * test that stops the server starts it again before it ends.
 */
package in.rendario.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wowlabz.component.models.CustomerData;
import com.wowlabz.component.session.SessionManager;
import com.zupp.R;

import in.rendario.AppTestBase;
import in.rendario.activity.customer.NotFoundActivity;
import in.rendario.activity.dashboard.DashboardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Start-up, customer login, the not-found screen and OTP verification. */
public class LoginTest extends AppTestBase {

    /**
     * Takes the last child of the tilMobile layout as its error text, because the stub
     * TextInputLayout appends its error TextView after the field the first time an error is set.
     */
    private static String error(DashboardActivity activity) {
        ViewGroup layout = activity.findViewById(R.id.tilMobile);
        return ((TextView) layout.getChildAt(layout.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void startScreenFollowsTheStoredCustomer() throws Exception {
        // With no customer stored, launching opens on the login screen.
        assertEquals("Customer Login", title(launch()));

        // verify() yields customer data without storing it, so only the store() call changes what
        // the next launch shows.
        CustomerData customer = verify(KNOWN_NUMBER);
        store(customer);
        assertEquals(string(R.string.available_to_zupp), title(launch()));

        // The customer is verified again after booking vehicle 101 so that the stored data is
        // fetched after the booking; the next launch then opens the return screen with that
        // vehicle's plate.
        book(customer, "101");
        store(verify(KNOWN_NUMBER));
        DashboardActivity returning = launch();
        assertEquals(string(R.string.return_zupp), title(returning));
        assertEquals("KA 01 AB 1234", text(returning, R.id.tvLicensePlateNo));
    }

    @Test
    public void loginChecksTheNumberBeforeAskingForAnOtp() throws Exception {
        DashboardActivity activity = launch();
        click(activity, R.id.bEnter);
        assertEquals(string(R.string.error_msg_empty_mobile_number), error(activity));
        // A five-digit number with spaces around it is refused with the valid-number error, and no
        // OTP reaches the server for it.
        type(activity, R.id.etMobile, "  98765  ");
        click(activity, R.id.bEnter);
        assertEquals(string(R.string.error_msg_valid_mobile_number), error(activity));
        assertNull(server.sentOtp("98765"));

        // Spaces around an otherwise valid number do not stop the OTP from being sent.
        askForOtp(activity, " " + KNOWN_NUMBER + " ");
        assertTrue(server.sentOtp(KNOWN_NUMBER) != null);
    }

    @Test
    public void unknownNumberAndErrorReplyOpenNotFound() throws Exception {
        DashboardActivity activity = launch();
        type(activity, R.id.etMobile, "9000000000");
        click(activity, R.id.bEnter);
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(NotFoundActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A number with a space inside gets an error reply from the server; its message is toasted
        // and NotFoundActivity still opens.
        type(activity, R.id.etMobile, "98765 4321");
        click(activity, R.id.bEnter);
        assertEquals("Invalid mobile number", nextToast(0));
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    @Test
    public void transportFailureOnlyShowsAMessage() throws Exception {
        DashboardActivity activity = launch();
        // With the server stopped the request fails in transport, so only the generic toast shows,
        // no activity starts and the login screen stays.
        server.stop();
        type(activity, R.id.etMobile, KNOWN_NUMBER);
        click(activity, R.id.bEnter);
        assertEquals(string(R.string.error_msg_something_went_wrong), nextToast(0));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Customer Login", title(activity));
        startServer();
    }

    @Test
    public void notFoundUpButtonClosesIt() {
        NotFoundActivity activity = Robolectric.buildActivity(NotFoundActivity.class).setup().get();
        android.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's ImageButton child is its up button, and clicking it must finish the
            // activity.
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rightOtpStoresTheCustomerAndOpensVehicleSelection() throws Exception {
        DashboardActivity activity = launch();
        signIn(activity, KNOWN_NUMBER);
        CustomerData stored = SessionManager.getInstance().getCustomerData();
        assertEquals("Asha Rao", stored.customer.name);
        assertEquals(string(R.string.available_to_zupp), title(activity));
        // One back-stack entry after sign-in, where the OTP step alone leaves two, so the OTP
        // screen is not left under vehicle selection.
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void verifyRefusesShortAndWrongOtps() throws Exception {
        DashboardActivity activity = launch();
        askForOtp(activity, KNOWN_NUMBER);
        String otp = server.sentOtp(KNOWN_NUMBER);
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.etVerificationCode));

        // Five of the six digits are refused on the device with the valid-OTP toast, before any
        // request is made.
        type(activity, R.id.etVerificationCode, otp.substring(0, 5));
        click(activity, R.id.bZuppNow);
        assertEquals(string(R.string.error_msg_valid_otp), toast());
        // Picks a six-digit code that surely differs from the sent OTP, so the server must reject
        // it.
        type(activity, R.id.etVerificationCode, otp.equals("000000") ? "111111" : "000000");
        click(activity, R.id.bZuppNow);
        assertEquals("Invalid OTP", nextToast(1));
        // After both refusals no customer has been stored in the session.
        assertNull(SessionManager.getInstance().getCustomerData());
    }

    @Test
    public void completePinHidesKeyboardAndResendAsksForANewOtp() throws Exception {
        DashboardActivity activity = launch();
        askForOtp(activity, KNOWN_NUMBER);
        String first = server.sentOtp(KNOWN_NUMBER);

        View pin = activity.findViewById(R.id.etVerificationCode);
        shadowOf(activity).setCurrentFocus(pin);
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(pin, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // Typing a full six-digit pin hides the soft keyboard without any button press.
        type(activity, R.id.etVerificationCode, "123456");
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        click(activity, R.id.bResentOTP);
        // The wait ends only once the server's latest OTP for the number differs from the first,
        // which shows that resend asked for a new one.
        until(() -> !first.equals(server.sentOtp(KNOWN_NUMBER)));
    }
}

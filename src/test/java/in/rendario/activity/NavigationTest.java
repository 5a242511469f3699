/*
 * Exercises DashboardActivity's drawer, the bookings and garage lists, the read-only invoice,
 * back-press rules, keyboard hiding, session expiry, the date picker and network error toasts.
 * Data is seeded on the test server through AppTestBase helpers (verify, book, bookings) before
 * launch. Small helpers open the drawer through the toolbar's ImageButton, tap drawer or list
 * rows, pull the SwipeRefreshLayout with synthetic touch events and end bookings straight through
 * ApiClient. The main looper is idled after each step, and replies that come later are awaited
 * with until() on list counts, visibility or started intents. Tests that stop the server or make
 * it reply with errors start it again before the assertions that need it.
 */
package in.rendario.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.wowlabz.component.ComponentState;
import com.wowlabz.component.httpclient.ApiClient;
import com.wowlabz.component.httpclient.NoConnectivityException;
import com.wowlabz.component.models.Invoice;
import com.wowlabz.component.session.SessionManager;
import com.zupp.R;

import in.rendario.AppTestBase;
import in.rendario.activity.customer.DatePickerFragment;
import in.rendario.activity.customer.InvoiceFragment;
import in.rendario.activity.dashboard.DashboardActivity;
import in.rendario.activity.login.LoginActivity;
import in.rendario.utils.DateFormatter;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawer's screens and the rules under them. */
public class NavigationTest extends AppTestBase {

    /**
     * Clicks every ImageButton in the toolbar, which is the drawer toggle; performClick returns
     * true only when a click listener ran, so the assert fails if the toggle has none.
     */
    private static void toggle(DashboardActivity a) {
        ViewGroup toolbar = a.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) assertTrue(toolbar.getChildAt(i).performClick());
        idle();
    }

    private static boolean drawerOpen(DashboardActivity a) {
        // The drawer counts as open when its options list is visible.
        return a.findViewById(R.id.rvNavigationOptions).getVisibility() == View.VISIBLE;
    }

    /** Opens the drawer and taps its row: 0 garage, 1 bookings, 2 logout. */
    private static void nav(DashboardActivity a, int option) {
        toggle(a);
        assertTrue(row(a, R.id.rvNavigationOptions, option).performClick());
        // Advances the main looper 400 ms, so that work posted with a delay after the tap has run
        // before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static int depth(DashboardActivity a) {
        return a.getFragmentManager().getBackStackEntryCount();
    }

    private static int count(DashboardActivity a) {
        // Counts the adapter's items, which can be more than the rows laid out on screen.
        return ((ListView) a.findViewById(R.id.rvVehicles)).getAdapter().getCount();
    }

    private static void scrollToEnd(DashboardActivity a) {
        ((ListView) a.findViewById(R.id.rvVehicles)).setSelection(count(a) - 1);
        idle();
    }

    /** Pulls the list down: down, move past the slop, up 300 px lower. */
    private static void pull(DashboardActivity a) {
        View layout = a.findViewById(R.id.swipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y position, all at x 50: down at 20, move to 120, up at
        // 320, which gives the 300 px drag.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 120}, {MotionEvent.ACTION_UP, 320}})
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        idle();
    }

    private static String rowText(DashboardActivity a, int index, int id) {
        return ((TextView) row(a, R.id.rvVehicles, index).findViewById(id)).getText().toString();
    }

    private static void end(String booking) throws Exception {
        // Ends a booking straight through the API, without the UI, with discounted false;
        // Retrofit's isSuccessful() holds only for a 2xx reply.
        assertTrue(ApiClient.getService().endBooking(booking, Collections.singletonMap("discounted", false)).execute().isSuccessful());
    }

    private static void tap(DashboardActivity a, int index) {
        // Fails unless the row has a click listener, then idles so the screen it opens is shown.
        assertTrue(row(a, R.id.rvVehicles, index).performClick());
        idle();
    }

    @Test
    public void bookingsListRowsReloadsAndOpensInvoiceReadOnly() throws Exception {
        // The test counts on the server naming bookings B1, B2 in the order they are made, so
        // ending B1 completes the first customer's booking while the second stays active.
        book(verify(KNOWN_NUMBER), "101");
        end("B1");
        book(verify("9123456780"), "102");
        List<Invoice> data = bookings();
        DashboardActivity a = launch();
        nav(a, 1);
        until(() -> rows(a, R.id.rvVehicles) == 2);
        assertEquals("Asha Rao(9876543210)", rowText(a, 0, R.id.tvName));
        assertEquals("KA 01 AB 1234", rowText(a, 0, R.id.tvVehicle));
        assertEquals(DateFormatter.formatDateTime(data.get(0).timeOfRent), rowText(a, 0, R.id.tvStartDate));
        // A completed row labels its end date "Ended:" and shows the actual return time; an active
        // row shows the expected return time instead.
        assertEquals("Ended:", rowText(a, 0, R.id.tvEndDateLabel));
        assertEquals(DateFormatter.formatDateTime(data.get(0).actualTimeOfReturn), rowText(a, 0, R.id.tvEndDate));
        assertEquals("Completed", rowText(a, 0, R.id.tvStatus));
        assertEquals("Vikram Shetty(9123456780)", rowText(a, 1, R.id.tvName));
        assertEquals("Expected return:", rowText(a, 1, R.id.tvEndDateLabel));
        assertEquals(DateFormatter.formatDateTime(data.get(1).expectedTimeOfReturn), rowText(a, 1, R.id.tvEndDate));
        assertEquals("Zupping", rowText(a, 1, R.id.tvStatus));

        // A booking made after the list loaded shows up only once a pull reloads the list,
        // bringing it from 2 rows to 3.
        book(verify("9988776655"), "103");
        pull(a);
        until(() -> count(a) == 3);

        tap(a, 1);
        // Tapping the second row opens that booking's invoice, the second one.
        assertEquals("INV2", text(a, R.id.tvInVoiceId));
        // refresh keeps the invoice passed in
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_refresh, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.invoiceRoot).getVisibility());
    }

    @Test
    public void readOnlyInvoiceHasNoConfirmAndShowsTheBillOnlyOnceCompleted() throws Exception {
        book(verify(KNOWN_NUMBER), "101");
        book(verify("9123456780"), "102");
        // Here the second booking is the one ended, so row 0 is active and row 1 completed.
        end("B2");
        Invoice completed = bookings().get(1);
        DashboardActivity a = launch();
        nav(a, 1);
        until(() -> rows(a, R.id.rvVehicles) == 2);
        tap(a, 0);
        assertEquals(View.GONE, a.findViewById(R.id.bConfirm).getVisibility());
        // The active booking's invoice has no bill yet, so the bill section stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.billDetailsParent).getVisibility());
        assertEquals("Asha Rao", text(a, R.id.tvCustomerName));

        // Back returns to the bookings list before the second row is tapped.
        a.onBackPressed();
        idle();
        tap(a, 1);
        assertEquals(View.GONE, a.findViewById(R.id.bConfirm).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.billDetailsParent).getVisibility());
        // The bill total is the invoice's finalBill with two decimals in the US locale.
        assertEquals(String.format(java.util.Locale.US, "%.2f", completed.finalBill), text(a, R.id.tvBillTotal));

        // With the status cleared, the same invoice hides its bill even though finalBill is still
        // set, so the bill depends on the status.
        completed.status = null;
        a.showFragment(InvoiceFragment.newInstance(completed), false);
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.billDetailsParent).getVisibility());
    }

    @Test
    public void garageAppendsPagesAndPullStartsAgain() throws Exception {
        DashboardActivity a = launch();
        nav(a, 0);
        // Pages hold ten vehicles: pages one and two are full and page three has five, for 25 in
        // all.
        until(() -> count(a) == 10);
        scrollToEnd(a);
        until(() -> count(a) == 20);
        scrollToEnd(a);
        until(() -> count(a) == 25);
        // A further scroll past 25 adds nothing, as the next page is empty.
        scrollToEnd(a);
        assertEquals("KA 53 EF 0186", rowText(a, rows(a, R.id.rvVehicles) - 1, R.id.tvLicensePlateNo));
        ((ListView) a.findViewById(R.id.rvVehicles)).setSelection(0);
        idle();
        // the empty page 4 may still be loading and block a pull; a second pull would load page 1 again
        until(() -> { if (count(a) != 10) pull(a); return count(a) == 10; });
        // After the pull the list starts again from page one, and the next scroll loads page two
        // once more, so the page counter was reset.
        assertEquals("KA 01 AB 1234", rowText(a, 0, R.id.tvLicensePlateNo));
        scrollToEnd(a);
        until(() -> count(a) == 20);
    }

    @Test
    public void garagePageThatFailedIsAskedForAgain() throws Exception {
        DashboardActivity a = launch();
        nav(a, 0);
        until(() -> count(a) == 10);
        server.stop();
        scrollToEnd(a);
        // The failed page shows a toast and adds no rows, leaving the count at 10.
        nextToast(0);
        assertEquals(10, count(a));
        startServer();
        // Once the server is back, the same scroll asks for page two again and the list reaches
        // 20.
        scrollToEnd(a);
        until(() -> count(a) == 20);

        // back from bookings, every page loaded is still listed
        nav(a, 1);
        a.onBackPressed();
        idle();
        // Waits for the progress bar to go away before counting, so the count is read after any
        // reload has finished.
        until(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(20, count(a));

        // an error reply, too, leaves the page to be asked for again
        replyErrors();
        scrollToEnd(a);
        assertEquals("Down for maintenance", nextToast(1));
        // With normal replies again, page three is asked for once more and brings the total to 25.
        startServer();
        scrollToEnd(a);
        until(() -> count(a) == 25);
    }

    @Test
    public void drawerToggleBackNoDoubleStackAndLogout() throws Exception {
        store(verify(KNOWN_NUMBER));
        DashboardActivity a = launch();
        toggle(a);
        assertTrue(drawerOpen(a));
        toggle(a);
        assertFalse(drawerOpen(a));
        toggle(a);
        a.onBackPressed();
        assertFalse(drawerOpen(a));
        // Back with the drawer open only closes it and does not start the press-again-to-exit
        // toast.
        assertEquals(0, ShadowToast.shownToastCount());

        nav(a, 0);
        nav(a, 0);
        // Choosing the screen already on top does not push it again: garage twice adds one entry,
        // and bookings twice adds one more.
        assertEquals(2, depth(a));
        nav(a, 1);
        nav(a, 1);
        assertEquals(3, depth(a));

        nav(a, 2);
        // Logout clears the stored customer, starts LoginActivity and finishes the dashboard.
        assertNull(SessionManager.getInstance().getCustomerData());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backPopsThenAsksTwiceWithinTwoSecondsToExit() throws Exception {
        DashboardActivity a = launch();
        askForOtp(a, KNOWN_NUMBER);
        // Asking for an OTP pushes the OTP screen as a second entry, and the first back press only
        // pops it, with no toast.
        assertEquals(2, depth(a));
        a.onBackPressed();
        idle();
        assertEquals(1, depth(a));
        assertEquals(0, ShadowToast.shownToastCount());

        a.onBackPressed();
        assertEquals("Press back again to exit", toast());
        // 2100 ms is past the two-second window, so the next press counts as a first press again
        // and shows the toast a second time instead of exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ComponentState.getInstance().cache != null);
        // A press inside the window finishes the activity and clears ComponentState's cache.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertNull(ComponentState.getInstance().cache);
    }

    @Test
    public void titleIsSetOnResumeAndWhenTheBackStackReturns() {
        DashboardActivity a = launch();
        assertEquals("Customer Login", title(a));
        nav(a, 0);
        assertEquals("Garage", title(a));
        a.onBackPressed();
        idle();
        // The title is set again when back returns to the login screen, not only on resume.
        assertEquals("Customer Login", title(a));
    }

    @Test
    public void liftingATouchHidesTheKeyboard() {
        DashboardActivity a = launch();
        View field = a.findViewById(R.id.etMobile);
        assertTrue(field.requestFocus());
        shadowOf(a).setCurrentFocus(field); // the host's getCurrentFocus() reads this
        InputMethodManager imm = a.getSystemService(InputMethodManager.class);
        imm.showSoftInput(field, 0);
        long t = SystemClock.uptimeMillis();
        // Only the lifting of the touch hides the keyboard; ACTION_DOWN leaves it shown.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void expiredSessionClearsItAndOpensLoginOnAClearedTask() throws Exception {
        store(verify(KNOWN_NUMBER));
        // Restarting the server before launch is what makes the stored session count as expired
        // for the booking made below.
        server.stop();
        startServer();
        DashboardActivity a = launch();
        until(() -> rows(a, R.id.rvVehicles) > 0);
        assertTrue(row(a, R.id.rvVehicles, 0).findViewById(R.id.bZuppIt).performClick());
        idle();
        click(a, R.id.linearReturnDate);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        click(a, R.id.bOk);
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertNull(SessionManager.getInstance().getCustomerData());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the start of login clear the task's existing activities,
        // so the dashboard is not left under it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void datePickerOpensOnTodayAndRefusesEarlierDays() {
        DashboardActivity a = launch();
        // Added with no container; the stub DialogFragment shows its dialog when the fragment
        // starts.
        a.getSupportFragmentManager().beginTransaction().add(new DatePickerFragment(), "date").commit();
        idle();
        var picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        Calendar shown = Calendar.getInstance();
        // Copies only year, month and day into a Calendar of now, so comparing formatted dates
        // ignores the time of day.
        shown.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        String today = DateFormatter.formatDate(System.currentTimeMillis());
        assertEquals(today, DateFormatter.formatDate(shown.getTimeInMillis()));
        assertEquals(today, DateFormatter.formatDate(picker.getMinDate()));

        // a preselected time opens the dialog on its day, and the chosen day reaches the listener
        DatePickerFragment chosen = new DatePickerFragment();
        // 3 × 86,400,000 ms is 259,200,000 ms, three days ahead, which is later than the picker's
        // minimum date of today.
        chosen.selectedTime = System.currentTimeMillis() + 3 * 86400000L;
        Calendar picked = Calendar.getInstance();
        chosen.dateSetListener = (view, year, month, day) -> picked.set(year, month, day);
        a.getSupportFragmentManager().beginTransaction().add(chosen, "chosen").commit();
        idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The chosen day reaches the listener unchanged after the positive button is pressed.
        assertEquals(DateFormatter.formatDate(chosen.selectedTime), DateFormatter.formatDate(picked.getTimeInMillis()));
    }

    @Test
    public void errorMessagesForNoConnectivityAndTransportFailure() throws Exception {
        DashboardActivity a = launch();
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        var network = cm.getActiveNetworkInfo();
        // With no active network the request fails before it is sent, and the toast carries
        // NoConnectivityException's own message.
        shadowOf(cm).setActiveNetworkInfo(null);
        nav(a, 1);
        assertEquals(new NoConnectivityException().getMessage(), nextToast(0));

        shadowOf(cm).setActiveNetworkInfo(network);
        server.stop();
        // With a network present but the server stopped, the failure is a transport one and shows
        // the generic message.
        pull(a);
        assertEquals(a.getString(R.string.error_msg_something_went_wrong), nextToast(1));
        startServer();
    }
}

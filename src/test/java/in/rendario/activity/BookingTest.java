/*
 * End-to-end booking flows, run through the dashboard against the backend server. Some tests first
 * act through the API as another customer, so the app meets a vehicle or a booking it did not
 * create. returnScreen stores a customer with an open booking before launch, so the dashboard
 * opens on the return screen rather than on login. The invoice figures follow from two days at 500
 * a day.
 */
package in.rendario.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toolbar;

import com.wowlabz.component.models.CustomerData;
import com.wowlabz.component.models.Invoice;
import com.wowlabz.component.session.SessionManager;
import com.zupp.R;

import in.rendario.AppTestBase;
import in.rendario.activity.dashboard.DashboardActivity;
import in.rendario.utils.DateFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Select vehicle, book a vehicle, the return screen and the invoice of the open booking. */
public class BookingTest extends AppTestBase {

    /**
     * Signs in with the known number and waits until the first vehicle rows are laid out.
     */
    private DashboardActivity selectVehicle() throws Exception {
        DashboardActivity activity = launch();
        signIn(activity, KNOWN_NUMBER);
        until(() -> rows(activity, R.id.rvVehicles) > 0);
        return activity;
    }

    /** The booking screen of the second vehicle, with a return time picked in the date-time dialog. */
    private DashboardActivity bookingScreen() throws Exception {
        DashboardActivity activity = selectVehicle();
        assertTrue(row(activity, R.id.rvVehicles, 1).findViewById(R.id.bZuppIt).performClick());
        idle();
        // Opens the return date dialog and accepts its default, which the booking test shows is
        // one day ahead.
        click(activity, R.id.linearReturnDate);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return activity;
    }

    @Test
    public void selectVehicleShowsTheCustomerAndPagesOfVehicles() throws Exception {
        // Another customer books vehicle 101 first, so the first row shows it as taken, with its
        // button disabled.
        CustomerData other = verify("9123456780");
        book(other, "101");
        DashboardActivity activity = selectVehicle();
        assertEquals("Asha Rao", text(activity, R.id.tvCustomerName));
        assertEquals("SVC: SVC1001", text(activity, R.id.tvSVCNumber));
        assertEquals("Mobile: " + KNOWN_NUMBER, text(activity, R.id.tvCustomerMobile));

        Button booked = row(activity, R.id.rvVehicles, 0).findViewById(R.id.bZuppIt);
        assertEquals(string(R.string.zupping), booked.getText().toString());
        assertFalse(booked.isEnabled());
        assertTrue(row(activity, R.id.rvVehicles, 1).findViewById(R.id.bZuppIt).isEnabled());

        ListView list = activity.findViewById(R.id.rvVehicles);
        // Selecting the last row scrolls to the end, which asks for the next page; the list must
        // reach 20 rows.
        list.setSelection(list.getCount() - 1);
        until(() -> list.getCount() == 20);

        // back from the booking screen, every page loaded is still listed
        list.setSelection(0);
        idle();
        assertTrue(row(activity, R.id.rvVehicles, 1).findViewById(R.id.bZuppIt).performClick());
        idle();
        activity.onBackPressed();
        idle();
        until(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        ListView shown = activity.findViewById(R.id.rvVehicles);
        assertEquals(20, shown.getCount());

        // a page refused by the server is asked for again
        replyErrors();
        shown.setSelection(19);
        assertEquals("Down for maintenance", nextToast(0));
        // After the backend restarts, scrolling to the end again asks for the refused page once
        // more, which takes the list from 20 to 25 rows.
        startServer();
        shown.setSelection(19);
        until(() -> shown.getCount() == 25);
    }

    @Test
    public void editNumberClearsTheCustomerAndReturnsToLogin() throws Exception {
        DashboardActivity activity = selectVehicle();
        click(activity, R.id.bEditNumber);
        // Edit number removes the stored customer and brings back the login title.
        assertNull(SessionManager.getInstance().getCustomerData());
        assertEquals("Customer Login", title(activity));
    }

    @Test
    public void bookingSendsTheChosenReturnTimeAndShowsRideBooked() throws Exception {
        DashboardActivity activity = selectVehicle();
        assertTrue(row(activity, R.id.rvVehicles, 1).findViewById(R.id.bZuppIt).performClick());
        idle();
        assertEquals("KA 03 GH 1607", text(activity, R.id.tvLicensePlateNo));
        assertEquals("Bajaj", text(activity, R.id.tvVehicleBrand));
        // Confirming before a return time is picked shows an error and sends nothing, as the empty
        // bookings list shows.
        click(activity, R.id.bOk);
        assertEquals(string(R.string.error_msg_select_return_date_time), toast());
        assertTrue(bookings().isEmpty());

        long opened = System.currentTimeMillis();
        click(activity, R.id.linearReturnDate);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker date = find(picker.getWindow().getDecorView(), DatePicker.class);
        // The picker allows one to 30 days after the screen opened, within a minute either way;
        // 86400000 ms is one day.
        assertEquals(opened + 86400000L, date.getMinDate(), 60000);
        assertEquals(opened + 30 * 86400000L, date.getMaxDate(), 60000);
        // Accepting the default picks the earliest allowed time, which the server's expected
        // return confirms below.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(text(activity, R.id.tvReturnDate).isEmpty());

        click(activity, R.id.bOk);
        // The ride-booked dialog appears only once the server has stored the booking, which the
        // test then reads back through the API.
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bDone) != null);
        Invoice booking = bookings().get(0);
        assertEquals("Asha Rao", booking.customerName);
        assertEquals("102", booking.vehicleId.id);
        assertEquals(opened + 86400000L, booking.expectedTimeOfReturn, 60000);

        Dialog booked = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.ride_booked), ((TextView) booked.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(booked.findViewById(R.id.bDone).performClick());
        idle();
        // Done ends the customer's turn: the login screen returns and no customer is stored.
        assertEquals("Customer Login", title(activity));
        assertNull(SessionManager.getInstance().getCustomerData());
    }

    @Test
    public void bookingRefusalShowsTheServerMessage() throws Exception {
        DashboardActivity activity = bookingScreen();
        // Another customer books vehicle 102 after this screen opened, so confirming meets the
        // server's refusal.
        book(verify("9123456780"), "102");
        click(activity, R.id.bOk);
        assertEquals("Vehicle is not available", nextToast(0));
        // After a refusal the booking screen stays open.
        assertEquals(string(R.string.return_zupp), title(activity));
    }

    /** A booking of vehicle 101 (500 a day) until two days from now, signed in on the return screen. */
    private DashboardActivity returnScreen() throws Exception {
        CustomerData customer = verify(KNOWN_NUMBER);
        book(customer, "101");
        // This verify comes after the booking, so its customer data carries the open booking, and
        // store saves it for launch to find.
        store(verify(KNOWN_NUMBER));
        return launch();
    }

    @Test
    public void returnScreenShowsTheBookingAndOpensTheInvoice() throws Exception {
        DashboardActivity activity = returnScreen();
        Invoice booking = bookings().get(0);
        assertEquals("KA 01 AB 1234", text(activity, R.id.tvLicensePlateNo));
        assertEquals("Honda", text(activity, R.id.tvVehicleBrand));
        // The start time is shown in DateFormatter.format's request format.
        assertEquals(DateFormatter.format(booking.timeOfRent), text(activity, R.id.tvStartedZuppingOn));
        click(activity, R.id.bReturn);
        until(() -> text(activity, R.id.tvInVoiceId).equals("INV1"));
        assertEquals(string(R.string.invoice), title(activity));
    }

    @Test
    public void invoiceShowsTheBillAndClosingTheLastSlotDiscountsIt() throws Exception {
        DashboardActivity activity = returnScreen();
        click(activity, R.id.bReturn);
        until(() -> text(activity, R.id.tvInVoiceId).equals("INV1"));
        assertEquals("Asha Rao", text(activity, R.id.tvCustomerName));
        assertEquals(KNOWN_NUMBER, text(activity, R.id.tvCustomerContact));
        assertEquals("KA 01 AB 1234", text(activity, R.id.tvVehicleNo));
        assertEquals(DateFormatter.format(bookings().get(0).expectedTimeOfReturn), text(activity, R.id.tvEndDate));
        // Two days at 500 give 1000; each tax is 90, which is 9% of 1000; 1000 + 90 + 90 = 1180.
        assertEquals("1000.00", text(activity, R.id.tvBillSubtotal));
        assertEquals("90.00", text(activity, R.id.tvBillSGst));
        assertEquals("90.00", text(activity, R.id.tvBillCGst));
        assertEquals("1180.00", text(activity, R.id.tvBillTotal));
        assertEquals(2, rows(activity, R.id.rvCharges));
        // The first slot has no visible close button; only the last slot's button is tapped below.
        assertEquals(View.INVISIBLE, row(activity, R.id.rvCharges, 0).findViewById(R.id.ibClose).getVisibility());

        // Closing the last slot removes it and discounts its 500: 1180 - 500 = 680.
        assertTrue(row(activity, R.id.rvCharges, 1).findViewById(R.id.ibClose).performClick());
        idle();
        activity.findViewById(R.id.rvCharges).measure(0, 0);
        assertEquals(1, ((ListView) activity.findViewById(R.id.rvCharges)).getCount());
        assertEquals("500.00", text(activity, R.id.tvBillDiscount));
        assertEquals("680.00", text(activity, R.id.tvBillTotal));

        // Confirm completes the booking on the server with that discount, clears the stored
        // customer and opens the rating dialog.
        click(activity, R.id.bConfirm);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rbService) != null);
        Invoice ended = bookings().get(0);
        assertEquals("completed", ended.status);
        assertEquals(500.0, ended.discount, 0);
        assertEquals(680.0, ended.finalBill, 0);
        assertNull(SessionManager.getInstance().getCustomerData());

        Dialog rating = ShadowDialog.getLatestDialog();
        // Done with no stars set shows the empty-rating toast and keeps the dialog open; with 4
        // stars it returns to login.
        assertTrue(rating.findViewById(R.id.bDone).performClick());
        assertEquals(string(R.string.error_msg_empty_rating), toast());
        ((RatingBar) rating.findViewById(R.id.rbService)).setRating(4f);
        assertTrue(rating.findViewById(R.id.bDone).performClick());
        until(() -> title(activity).equals("Customer Login"));
    }

    @Test
    public void failedInvoiceFetchOffersRetryAndRefreshFetchesAgain() throws Exception {
        DashboardActivity activity = returnScreen();
        // With the backend stopped the connection is refused, so the first fetch fails and Retry
        // appears.
        server.stop();
        click(activity, R.id.bReturn);
        until(() -> activity.findViewById(R.id.bRetry).getVisibility() == View.VISIBLE);
        startServer();
        // A new server run knows no booking: its refusal is shown, and retry stays.
        click(activity, R.id.bRetry);
        assertEquals("Booking not found", nextToast(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bRetry).getVisibility());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Refresh in the toolbar menu fetches again and shows the progress bar; its refusal is the
        // third toast.
        toolbar.getMenu().performIdentifierAction(R.id.action_refresh, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals("Booking not found", nextToast(2));
    }

    /**
     * Depth-first search of the view tree for the first view of the given class, returning null
     * when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}

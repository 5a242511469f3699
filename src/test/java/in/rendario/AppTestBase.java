/*
 * Base for end-to-end tests. Each test runs against a BackendServer on Environment.DEFAULT's port,
 * and ApiClient's cached service is dropped so it is rebuilt for that server. Helpers drive real
 * views by id and wait for replies by idling the main looper, where Retrofit posts its callbacks
 * from network threads. Other helpers call the API synchronously from the test thread, as a second
 * device would, to set up customers and bookings that the app did not create.
 */
package in.rendario;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.wowlabz.component.ComponentState;
import com.wowlabz.component.Environment;
import com.wowlabz.component.httpclient.ApiClient;
import com.wowlabz.component.httpclient.JsonConverter;
import com.wowlabz.component.models.BookingSend;
import com.wowlabz.component.models.CustomerData;
import com.wowlabz.component.models.Invoice;
import com.wowlabz.component.preferences.AppPreferences;
import com.zupp.R;
import com.zupp.server.BackendServer;

import in.rendario.activity.dashboard.DashboardActivity;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the backend stand-in for each test and drives the app as a person would: from the
 * launcher activity, through its real views, idling the main looper until a reply is handled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String KNOWN_NUMBER = "9876543210";
    protected BackendServer server;
    private HttpServer errors;

    @Before
    public void startServer() throws Exception {
        // Frees the port if replyErrors left its server running, so a test can call startServer
        // partway through to bring the backend back.
        if (errors != null) errors.stop(0);
        // getPort gives 8089 for the default base URL, the port that ApiClient's requests go to.
        server = BackendServer.start(URI.create(Environment.DEFAULT.baseUrl).getPort());
        ComponentState.getInstance().cache = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stops the backend; until startServer(), a server in its place answers every call with an error. */
    protected void replyErrors() throws Exception {
        server.stop();
        // Binds the same port so the app's requests reach this server unchanged; the stop() above
        // must come first to free the port.
        errors = HttpServer.create(new InetSocketAddress("localhost", URI.create(Environment.DEFAULT.baseUrl).getPort()), 0);
        errors.createContext("/", exchange -> {
            byte[] reply = "{\"status\":\"error\",\"message\":\"Down for maintenance\"}".getBytes();
            // Retrofit treats a 503 as an error response, and the message field of its JSON body
            // becomes the toast the tests expect.
            exchange.sendResponseHeaders(503, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        errors.start();
    }

    /** Launches the manifest's launcher activity and follows it to the dashboard. */
    protected DashboardActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zupp");
        // setup() runs create, start and resume; the launcher starts the dashboard during setup,
        // and shadowOf returns that recorded intent.
        Activity launcher = Robolectric.buildActivity(launcherClass(intent), intent).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        // Runs the work the dashboard posted during setup, so its first screen is in place when
        // this returns.
        idle();
        return dashboard;
    }

    private static Class<? extends Activity> launcherClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // AssertionError turns an unresolvable launcher into a test failure without a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (replies arrive from the network thread). */
    protected static void until(Callable<Boolean> condition) throws Exception {
        // Allows ten seconds in all, polling every 10 ms; each pass idles the main looper so
        // posted callbacks run before the condition is checked again.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    protected static void click(Activity activity, int id) {
        // performClick returns false when the view has no click listener, which fails the test
        // here; idling then runs whatever the click posted.
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String title(Activity activity) {
        return text(activity, R.id.toolbar_title);
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Every booking, as the server lists them. */
    protected static List<Invoice> bookings() throws Exception {
        // execute() runs on the test thread and blocks until the reply arrives, bypassing the
        // main-thread callback executor.
        return ApiClient.getService().getBookings().execute().body().data;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast newer than the ones shown so far and returns its text. */
    protected static String nextToast(int shownBefore) throws Exception {
        // Compares counts, not text, so a repeated message still counts as new; e.g. nextToast(1)
        // waits for the test's second toast.
        until(() -> ShadowToast.shownToastCount() > shownBefore);
        return toast();
    }

    /** Asks for an OTP on the login screen and waits for the verify screen. */
    protected static void askForOtp(DashboardActivity activity, String number) throws Exception {
        type(activity, R.id.etMobile, number);
        click(activity, R.id.bEnter);
        until(() -> activity.findViewById(R.id.etVerificationCode) != null);
    }

    /** Signs in through the login and verify screens. */
    protected void signIn(DashboardActivity activity, String number) throws Exception {
        askForOtp(activity, number);
        // Focuses the code field as a tap would before the OTP is typed.
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.etVerificationCode));
        type(activity, R.id.etVerificationCode, server.sentOtp(number));
        click(activity, R.id.bZuppNow);
        // The verify screen counts as gone once its code field leaves the view tree.
        until(() -> activity.findViewById(R.id.etVerificationCode) == null);
    }

    /** Verifies through the API, as another device would, and returns the customer. */
    protected CustomerData verify(String number) throws Exception {
        // Asks for an OTP first so that server.sentOtp has a code for this number.
        ApiClient.getService().generateOTP(number).execute();
        return ApiClient.getService().verifyCustomer(number, server.sentOtp(number)).execute().body().data;
    }

    /** Books a vehicle for the customer through the API, returning two days from now. */
    protected void book(CustomerData customer, String vehicleId) throws Exception {
        BookingSend booking = new BookingSend();
        booking.customerId = customer.customer.id;
        booking.vehicleId = vehicleId;
        // Two days is 2 * 86400000 = 172800000 ms after now, sent in DateFormatter.format's
        // request format.
        booking.endDate = in.rendario.utils.DateFormatter.format(System.currentTimeMillis() + 2 * 86400000L);
        assertTrue(ApiClient.getService().createBooking(booking).execute().isSuccessful());
    }

    /** Stores the customer as the verify screen does. */
    protected static void store(CustomerData customer) {
        // Writes the key that SessionManager reads; commit is synchronous, so the value is in
        // place before the next launch reads it.
        AppPreferences.getInstance().context.getSharedPreferences(AppPreferences.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("customer_data", JsonConverter.toJson(customer)).commit();
    }

    /** The rows a list shows, laid out. */
    protected static int rows(Activity activity, int id) {
        // Counts child views, i.e. the rows laid out on screen, not the adapter's item count.
        return ((ViewGroup) activity.findViewById(id)).getChildCount();
    }

    protected static View row(Activity activity, int listId, int index) {
        // The index counts laid-out children, so 0 is the first visible row.
        return ((ViewGroup) activity.findViewById(listId)).getChildAt(index);
    }
}

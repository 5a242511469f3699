/*
 * Hosts the customer screens in a single frame container, under a toolbar with a navigation drawer
 * of three entries. On start it picks the first screen from the session: vehicle selection when
 * the customer has no booking, the return screen when one exists, and the login screen when there
 * is no session. Screens are swapped through showFragment, which can empty the back stack first
 * and always adds the new screen to it. After each back-stack change the visible fragment's
 * onResume is called so it can reset the toolbar title. Back closes the drawer, pops a screen, or
 * exits on a second press within two seconds.
 */
package in.rendario.activity.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.wowlabz.component.ComponentState;
import com.wowlabz.component.session.SessionManager;
import com.zupp.R;

import in.rendario.activity.customer.BookingsFragment;
import in.rendario.activity.customer.CustomerLoginFragment;
import in.rendario.activity.customer.GarageFragment;
import in.rendario.activity.customer.SelectVehicleFragment;
import in.rendario.activity.customer.ZuppReturnFragment;
import in.rendario.activity.login.LoginActivity;
import in.rendario.adapters.NavigationAdapter;
import in.rendario.adapters.NavigationListener;
import in.rendario.models.Navigation;

import java.util.ArrayList;

public class DashboardActivity extends AppCompatActivity implements NavigationListener {

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private RecyclerView navigationRecyclerView;
    private NavigationAdapter navigationAdapter;
    /**
     * Set by the first back press on the last screen and cleared two seconds later. A second press
     * while it is true ends the activity.
     */
    boolean backPressedOnce = false;

    private ArrayList<Navigation> navigations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden because setToolbarTitle writes into a separate text view
        // inside the toolbar.
        getDelegate().getSupportActionBar().setDisplayShowTitleEnabled(false);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar);

        drawerLayout.addDrawerListener(drawerToggle);

        // sync the toggle indicator with the current drawer state
        if (drawerToggle.mDrawerLayout.isDrawerOpen()) {
            drawerToggle.setPosition(1.0F);
        } else {
            drawerToggle.setPosition(0.0F);
        }
        // With the drawer indicator on, the indicator's content description describes the next
        // action: close when the drawer is open, open otherwise.
        if (drawerToggle.mDrawerIndicatorEnabled) {
            int contentDescription = drawerToggle.mDrawerLayout.isDrawerOpen()
                    ? drawerToggle.mCloseDrawerContentDescRes : drawerToggle.mOpenDrawerContentDescRes;
            if (!drawerToggle.mWarnedForDisplayHomeAsUp && !drawerToggle.mActivityImpl.isNavigationVisible()) {
                drawerToggle.mWarnedForDisplayHomeAsUp = true;
            }
            drawerToggle.mActivityImpl.setActionBarUpIndicator(drawerToggle.mSlider, contentDescription);
        }

        navigationRecyclerView = (RecyclerView) findViewById(R.id.rvNavigationOptions);

        // Ids 1 to 3 are the values onOptionSelected switches on: garage, bookings and logout.
        navigations.clear();
        navigations.add(new Navigation(1, 0, getString(R.string.garage)));
        navigations.add(new Navigation(2, 0, getString(R.string.bookings)));
        navigations.add(new Navigation(3, 0, getString(R.string.logout)));

        navigationAdapter = new NavigationAdapter(this, navigations);
        navigationRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        navigationRecyclerView.setAdapter(navigationAdapter);
        // Lets the adapter report taps back to onOptionSelected.
        navigationAdapter.listener = this;

        // With a session, whether it has a booking decides between vehicle selection and the
        // return screen. Both clear the back stack first.
        if(SessionManager.getInstance().getSession() != null){
            if(!SessionManager.getInstance().getSession().hasBooking){
                showFragment(SelectVehicleFragment.newInstance(SessionManager.getInstance().getSession()), true);
            }else {
                showFragment(ZuppReturnFragment.newInstance(SessionManager.getInstance().getSession().booking), true);
            }
        }else {
            showFragment(new CustomerLoginFragment(), true);
        }

        // After each back-stack change, the fragment now in frameContainer gets onResume() called.
        // Fragments use this to reset the toolbar title.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public final void onBackStackChanged() {
                if (getFragmentManager() != null) {
                    // This is the fragment on top of frameContainer after the change.
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameContainer);
                    fragment.onResume();
                }
            }
        });

    }

    /**
     * Needs the toolbar found in onCreate, and writes into its R.id.toolbar_title view.
     */
    public final void setToolbarTitle(String title){
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
    }

    /**
     * Pops run asynchronously, so the count does not drop while the loop runs and the pops are
     * queued ahead of the commit below. With two entries, i takes the values 0, 1 and 2, so three
     * pops are queued. Every call adds the new screen to the back stack, so even the first screen
     * is an entry.
     */
    public final void showFragment(Fragment fragment, boolean clearBackStack) {
        if(clearBackStack) {
            for (int i = 0; i <= getSupportFragmentManager().getBackStackEntryCount(); i++) {
                getSupportFragmentManager().popBackStack();
            }
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.a();
        transaction.replace(R.id.frameContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        if(drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawers();
        }else {
            // More than one entry means there is a screen to go back to. The last entry is never
            // popped by back, so the container stays filled.
            if(getSupportFragmentManager().getBackStackEntryCount() > 1){
                getSupportFragmentManager().popBackStack();
            }else {
                if (backPressedOnce) {
                    // Clears the shared component cache before the activity finishes.
                    ComponentState.getInstance().cache = null;
                    finish();
                } else {
                    backPressedOnce = true;
                    Toast.makeText(this, R.string.msg_click_back_again_exit, Toast.LENGTH_SHORT).show();
                    // After two seconds the flag resets, so a later press shows the toast again
                    // instead of exiting.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }
                    }, 2000);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //hide the soft keyboard when a touch ends while a view has focus
        if (getCurrentFocus() != null && event.getAction() == MotionEvent.ACTION_UP) {
            InputMethodManager methodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            methodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Closes the drawer and acts on the choice 300 ms later. Garage and bookings open on top of
     * the stack only when they are not already showing. Logout clears the session, starts the
     * login activity and finishes this one.
     */
    @Override
    public final void onOptionSelected(final Navigation navigation) {
        drawerLayout.closeDrawers();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (navigation.id) {
                    case 1:
                        if(!(getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof GarageFragment))
                            showFragment(new GarageFragment(), false);
                        break;
                    case 2:
                        if(!(getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof BookingsFragment))
                            showFragment(new BookingsFragment(), false);
                        break;
                    case 3:
                        SessionManager.getInstance().clearSession();
                        startActivity(new Intent(DashboardActivity.this, LoginActivity.class));
                        finish();
                        break;
                }
            }
        }, 300L);
    }
}

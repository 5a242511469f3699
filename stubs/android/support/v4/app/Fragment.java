// Stand-in for the support library's Fragment: hands on to android.app.Fragment.
package android.support.v4.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {
    /** The arguments. */
    public Bundle p;
    /** Has an options menu; applied after a(Bundle) returns. */
    public boolean M;
    /** Hidden. */
    public boolean I;
    /** The host: d() invalidates the activity's options menu. */
    public final Host B = new Host();

    public class Host {
        public void d() { getActivity().invalidateOptionsMenu(); }
    }

    @Override public void onCreate(Bundle b) { super.onCreate(b); a(b); setHasOptionsMenu(M); }
    public void a(Bundle savedInstanceState) {}

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) { return a(inflater, container); }
    public View a(LayoutInflater inflater, ViewGroup container) { return null; }

    @Override public void onViewCreated(View view, Bundle b) { super.onViewCreated(view, b); a(view, b); }
    public void a(View view, Bundle savedInstanceState) {}

    @Override public void onResume() { super.onResume(); u(); }
    public void u() {}

    @Override public void onHiddenChanged(boolean hidden) { I = hidden; }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { a(menu, inflater); }
    public void a(Menu menu, MenuInflater inflater) {}

    @Override public boolean onOptionsItemSelected(MenuItem item) { return a(item); }
    public boolean a(MenuItem item) { return false; }

    public AppCompatActivity i() { return (AppCompatActivity) getActivity(); }
    public String b(int resId) { return getString(resId); }
    public void e(Bundle args) { setArguments(args); p = args; }
    public void a(Intent intent) { startActivity(intent); }
    public LayoutInflater p() { return getLayoutInflater(); }
    public boolean l() { return isAdded(); }
}

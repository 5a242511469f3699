// Stand-in for the support library's Fragment: hands on to android.app.Fragment.
package android.support.v4.app;

import android.os.Bundle;

/**
 * Being a platform fragment, it is added through a platform FragmentManager, not a support one.
 */
public class Fragment extends android.app.Fragment {
    /** Has an options menu; applied once the activity is created. */
    public boolean mHasMenu;
    /** The host: onSupportInvalidateOptionsMenu() invalidates the activity's options menu. */
    public final Host mHost = new Host();

    public class Host {
        public void onSupportInvalidateOptionsMenu() { getActivity().invalidateOptionsMenu(); }
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(mHasMenu);
    }
}

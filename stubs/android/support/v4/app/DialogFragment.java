// Stand-in for the support library's DialogFragment: a Fragment whose dialog (made by b()) shows while it is added.
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;

public class DialogFragment extends Fragment {
    /** Dismissed. */
    public boolean h;
    /** Shown by me. */
    public boolean i;
    private Dialog dialog;

    /** Creates the dialog. */
    public Dialog b() { return new Dialog(getActivity()); }

    @Override public void onStart() {
        super.onStart();
        if (dialog == null) {
            dialog = b();
            // Closing the dialog removes the fragment, as the support library does.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface d) {
                    if (!h) { h = true; getFragmentManager().beginTransaction().remove(DialogFragment.this).commitAllowingStateLoss(); }
                }
            });
            dialog.show();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        h = true;
        if (dialog != null) dialog.dismiss();
    }
}

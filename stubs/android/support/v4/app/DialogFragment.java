// Stand-in for the support library's DialogFragment: a Fragment whose dialog (made by onCreateDialog) shows while it is added.
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    public boolean mDismissed;
    public boolean mShownByMe;
    private Dialog dialog;

    public Dialog onCreateDialog(Bundle savedInstanceState) { return new Dialog(getActivity()); }

    @Override public void onStart() {
        super.onStart();
        if (dialog == null) {
            // Made when first started, with no saved state.
            dialog = onCreateDialog(null);
            // Closing the dialog removes the fragment, as the support library does.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface d) {
                    if (!mDismissed) { mDismissed = true; getFragmentManager().beginTransaction().remove(DialogFragment.this).commitAllowingStateLoss(); }
                }
            });
            // Shown only on the first start and never hidden on stop, where the support library
            // shows it on each start and hides it on stop.
            dialog.show();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        mDismissed = true;
        if (dialog != null) dialog.dismiss();
    }
}

/*
 * Base fragment that builds a "please wait" progress dialog the user cannot cancel, for subclasses
 * to show and hide around their work.
 */
package in.rendario.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zupp.R;

public class BaseFragment extends Fragment {
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, where the fragment is already attached to its host activity.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
    }
}

/*
 * Adds fragments through a transaction that is committed at once, and shows or dismisses a
 * progress dialog. The dialog is kept in an instance field, so dismissProgressDialog acts on
 * whichever dialog the latest showProgressDialog call on the same helper created.
 */
package app.card;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import eu.quamera.pia.ui.custom.ProgressDialogFragment;

public final class FragmentDialogHelper {
    protected ProgressDialogFragment progressDialog;

    public static void addFragment(FragmentManager fragmentManager, int containerId, Fragment fragment, String tag) {
        FragmentTransaction fragTransition = fragmentManager.beginTransaction();
        fragTransition.add(containerId, fragment, tag);
        fragTransition.commit();
    }

    public final ProgressDialogFragment showProgressDialog(FragmentManager fragmentManager) {
        // With a null manager nothing is shown, and the field's earlier value, which may be null,
        // is returned.
        if (fragmentManager != null) {
            progressDialog = ProgressDialogFragment.newInstance();
            progressDialog.show(fragmentManager, "progressDialog");
        }
        return progressDialog;
    }

    public final void dismissProgressDialog() {
        // Guards against dismissing before any dialog was shown; the field keeps its value
        // afterwards.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}

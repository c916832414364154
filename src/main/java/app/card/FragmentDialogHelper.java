package app.card;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class FragmentDialogHelper {
    protected eu.quamera.pia.ui.custom.a progressDialog;

    public static void addFragment(FragmentManager fragmentManager, int containerId, Fragment fragment, String tag) {
        FragmentTransaction fragTransition = fragmentManager.a();
        fragTransition.a(containerId, fragment, tag);
        fragTransition.b();
    }

    /**
     * Returns the previous dialog, possibly null, when fragmentManager is null; a new dialog
     * replaces the field on every call.
     */
    public final eu.quamera.pia.ui.custom.a showProgressDialog(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            progressDialog = eu.quamera.pia.ui.custom.a.d();
            progressDialog.a(fragmentManager, "progressDialog");
        }
        return progressDialog;
    }

    /**
     * Does nothing when no dialog was ever shown; the field is not cleared afterwards.
     */
    public final void dismissProgressDialog() {
        eu.quamera.pia.ui.custom.a progressDialogFragment = progressDialog;
        if (progressDialogFragment != null) {
            progressDialogFragment.z0();
        }
    }
}

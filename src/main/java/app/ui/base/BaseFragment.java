/*
 * Base fragment that attaches its Presenter on resume and detaches it on pause, shows a progress
 * dialog through a FragmentDialogHelper made in onCreate, and builds simple alert dialogs. Unlike
 * BaseActivity, it never calls the presenter's pause, and it detaches at onPause rather than
 * onStop.
 */
package app.ui.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.pay.sdk.PiaConfig;
import app.card.FragmentDialogHelper;

public abstract class BaseFragment extends Fragment implements ViewCallback {
    protected FragmentDialogHelper dispatcher;

    /**
     * Builds a non-cancellable alert with a positive button, plus a negative one only when
     * negativeText is given. Each button runs the matching callback, if there is one, and then
     * closes the dialog. Any exception, such as the one requireActivity throws when the fragment
     * is not attached, ends the method silently with no dialog or a partly styled one.
     */
    public final void showDialog(String title, String message, String positiveText, String negativeText, BaseActivity.DialogCallback dialogCallback) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            if (title != null) {
                builder.setTitle(title);
            }
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialogInterface, int which) {
                    if (dialogCallback != null) {
                        dialogCallback.onPositiveClick();
                    }
                    dialogInterface.cancel();
                }
            });
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        if (dialogCallback != null) {
                            dialogCallback.onNegativeClick();
                        }
                        dialogInterface.cancel();
                    }
                });
            }
            Dialog dialog = builder.create();
            dialog.show();
            // The views are looked up only after show, because the dialog builds its content then.
            // The configured font goes to the title, message and both buttons, but only when a
            // window exists and a font is set.
            if (!(dialog.getWindow() == null || PiaConfig.getInstance().getTextFont() == null)) {
                ((TextView) dialog.getWindow().findViewById(android.R.id.title)).setTypeface(PiaConfig.getInstance().getTextFont());
                ((TextView) dialog.getWindow().findViewById(android.R.id.message)).setTypeface(PiaConfig.getInstance().getTextFont());
                ((Button) dialog.getWindow().findViewById(android.R.id.button1)).setTypeface(PiaConfig.getInstance().getTextFont());
                ((Button) dialog.getWindow().findViewById(android.R.id.button2)).setTypeface(PiaConfig.getInstance().getTextFont());
            }
        } catch (Exception unused) {
        }
    }

    public final void showLoading() {
        this.dispatcher.showProgressDialog(requireActivity().getSupportFragmentManager());
    }

    public final void hideLoading() {
        this.dispatcher.dismissProgressDialog();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.dispatcher = new FragmentDialogHelper();
    }

    public void onResume() {
        super.onResume();
        getPresenter().attach(this);
    }

    public void onPause() {
        super.onPause();
        getPresenter().detach();
    }
    
    public abstract Presenter getPresenter();
}

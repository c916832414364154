/*
 * Dialog click listener that calls the callback's onPositiveClick, when a callback is given, and
 * then cancels the dialog.
 */
package app.ui.base;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    final BaseActivity.DialogCallback callback;

    /**
     * The activity argument is not kept.
     */
    public CancelClickListener(BaseActivity baseActivity, BaseActivity.DialogCallback dialogCallback) {
        this.callback = dialogCallback;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        if (this.callback != null) {
            this.callback.onPositiveClick();
        }
        dialogInterface.cancel();
    }
}

package eu.quamera.pia.ui.custom;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.pay.sdk.R;

public final class ProgressDialogFragment extends DialogFragment
{
  /**
   * Set when a dismiss is asked for while isResumed() is false; onResume then completes that dismiss.
   */
  protected boolean dismissPending;

  /**
   * Creates a new progress dialog fragment.
   *
   * @return the new fragment.
   */
  public static ProgressDialogFragment newInstance()
  {
    return new ProgressDialogFragment();
  }

  @Override
  public final void onResume()
  {
    super.onResume();
    // Finishes a dismiss that was put off because isResumed() was false when it was asked for.
    if (dismissPending)
    {
      super.dismiss();
    }
  }

  @NonNull
  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState)
  {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    Window window = dialog.getWindow();
    // Touches outside the dialog do not close it; it is closed only through dismiss.
    dialog.setCanceledOnTouchOutside(false);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.pia_custom_dialog_progress);

    // Full-screen window with the spinner background colour.
    if (window != null)
    {
      // Full-screen without dimming, so only the spinner background colour covers the screen
      // behind the dialog.
      window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(requireContext(), R.color.pia_spinner_background_color)));
      window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.gravity = Gravity.CENTER;
      window.setAttributes(lp);
    }

    return dialog;
  }

  @Override
  public final void dismiss()
  {
    // When isResumed() is false the dismiss is not run now but recorded for onResume.
    if (isResumed())
    {
      super.dismiss();
    }
    else
    {
      dismissPending = true;
    }
  }
}

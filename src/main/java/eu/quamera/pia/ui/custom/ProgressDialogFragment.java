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

import pia.sdk.core.AppColors;
import pia.sdk.core.AppLayouts;

public final class ProgressDialogFragment extends DialogFragment
{
  /**
   * Set when a dismiss is asked for while Z() is false; h0 then completes that dismiss.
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
  public final void h0()
  {
    super.h0();
    // Finishes a dismiss that was put off because Z() was false when it was asked for.
    if (dismissPending)
    {
      super.z0();
    }
  }

  @NonNull
  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState)
  {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    Window window = dialog.getWindow();
    // Touches outside the dialog do not close it; it is closed only through z0.
    dialog.setCanceledOnTouchOutside(false);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(AppLayouts.pia_custom_dialog_progress);

    // Full-screen window with the spinner background colour.
    if (window != null)
    {
      // Full-screen without dimming, so only the spinner background colour covers the screen
      // behind the dialog.
      window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(p(), AppColors.pia_spinner_background_color)));
      window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.gravity = Gravity.CENTER;
      window.setAttributes(lp);
    }

    return dialog;
  }

  @Override
  public final void z0()
  {
    // When Z() is false the dismiss is not run now but recorded for h0.
    if (Z())
    {
      super.z0();
    }
    else
    {
      dismissPending = true;
    }
  }
}

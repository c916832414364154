/*
 * Base activity that ties a Presenter to the activity lifecycle and shows or hides a progress
 * dialog through a FragmentDialogHelper created in onCreate. The presenter is attached on resume,
 * told to pause on pause, and detached only on stop, so it stays attached while the activity is
 * paused.
 */
package app.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.card.FragmentDialogHelper;

public abstract class BaseActivity extends AppCompatActivity implements ViewCallback {
    protected FragmentDialogHelper dispatcher;

    public interface DialogCallback {
        void onNegativeClick();

        void onPositiveClick();
    }

    @Override
    public final void showLoading() {
        // Needs onCreate to have run, since the helper is created there.
        this.dispatcher.showProgressDialog(getSupportFragmentManager());
    }

    @Override
    public final void hideLoading() {
        this.dispatcher.dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.dispatcher = new FragmentDialogHelper();
    }

    @Override
    protected void onPause() {
        getPresenter().pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().attach(this);
    }

    @Override
    protected void onStop() {
        getPresenter().detach();
        super.onStop();
    }
    
    public abstract Presenter getPresenter();
}

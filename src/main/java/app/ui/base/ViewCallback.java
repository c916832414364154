/*
 * Minimal view contract that the base screens fulfil by showing or hiding a progress indicator.
 */
package app.ui.base;

public interface ViewCallback {
    void hideLoading();

    void showLoading();
}

/*
 * Lifecycle hooks a screen calls on its presenter: attach a view, pause, and detach.
 */
package app.ui.base;

public interface Presenter {
    void attach(ViewCallback viewCallback);

    void detach();

    void pause();
}

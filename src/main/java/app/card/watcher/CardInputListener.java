/*
 * Callbacks through which watchers report a field's text and a full field.
 */
package app.card.watcher;

public interface CardInputListener {
    void onTextUpdated(String text);

    void onMaxLengthReached();
}

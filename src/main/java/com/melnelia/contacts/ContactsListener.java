package com.melnelia.contacts;

/**
 * Told when the contacts change, so lists showing peers can redraw their rows.
 */
public interface ContactsListener {
    /**
     * Redraw the peer rows from the contacts as they now stand.
     */
    void refreshAdapter();
}

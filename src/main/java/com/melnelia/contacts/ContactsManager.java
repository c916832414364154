/*
 * Holds one process-wide registry of ContactsListener objects, created on the first getInstance
 * call; each listener is kept at most once and removed on request.
 */
package com.melnelia.contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that want to hear of contact changes.
 */
public class ContactsManager {
    private static ContactsManager instance;
    private final List<ContactsListener> contactsListeners = new ArrayList<>();

    public static synchronized ContactsManager getInstance() {
        if (instance == null) {
            instance = new ContactsManager();
        }
        return instance;
    }

    public void addContactsListener(ContactsListener listener) {
        // The contains check, which uses equals, stops a second add from storing a duplicate, so
        // one remove call drops the listener.
        if (!contactsListeners.contains(listener)) {
            contactsListeners.add(listener);
        }
    }

    public void removeContactsListener(ContactsListener listener) {
        contactsListeners.remove(listener);
    }
}

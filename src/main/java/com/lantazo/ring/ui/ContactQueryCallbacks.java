package com.lantazo.ring.ui;

/**
 * Callbacks between the add-friend search box and the list that searches.
 */
public class ContactQueryCallbacks {

    public interface AddContactQueryListener extends com.lantazo.ring.ui.query.AddContactQueryListener {
    }
}

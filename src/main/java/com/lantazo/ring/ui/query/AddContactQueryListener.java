package com.lantazo.ring.ui.query;

/**
 * What a search screen tells the list that searches: the query changed, or was cleared.
 */
public interface AddContactQueryListener {
    void onQueryChanged(String query);

    void onQueryCanceled();
}

/*
 * Callback for a tap on a directory, given its list position.
 */
package com.lantazo.messenger.multimedia;

public interface DirectoryClickListener {
    void OnDirectoryClick(int position);
}

package com.lantazo.messenger.chatlog;

import androidx.fragment.app.Fragment;

/**
 * The chats tab of the home screen.
 */
public class GroupChatHost extends Fragment {

    /** Redraws the chat list after its rows changed (for example all marked read). */
    public void onlyNotify() {
    }
}

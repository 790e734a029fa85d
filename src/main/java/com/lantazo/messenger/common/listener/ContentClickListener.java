package com.lantazo.messenger.common.listener;

/** Taps on the parts of a message text that PhoneLinkifier marks. */
public interface ContentClickListener {

    void onClickEmail(String email);

    void onClickPhoneNumber(String number);

    void onClickWebLink(String url);

    default void onClickMore() {
    }
}

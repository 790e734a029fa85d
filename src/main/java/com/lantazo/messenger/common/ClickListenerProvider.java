package com.lantazo.messenger.common;

public class ClickListenerProvider {
    private Object onClickListener;
    public Object getOnClickListener() { return onClickListener; }
}

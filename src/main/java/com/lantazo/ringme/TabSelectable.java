package com.lantazo.ringme;

/** A tab's fragment that reacts when its already selected tab is tapped again. */
public interface TabSelectable {
    void onSelectedTabClicked();
}

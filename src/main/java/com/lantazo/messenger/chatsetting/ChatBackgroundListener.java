package com.lantazo.messenger.chatsetting;

import android.view.View;

/** Chat background grid: a picked background, and the "more" options (camera, gallery, download). */
public interface ChatBackgroundListener {

    void moreBackgorundOption(String option, boolean forAll);

    void setBackgroundOption();
}

/*
 * BottomSheet subclass whose builder overrides each step only to narrow the return type. A chain
 * started with WebBottomSheetBuilder therefore ends in a WebBottomSheet without casts.
 */
package com.lantazo.messenger.bottomsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Menu;

/** The bottom sheet that a web link in a chat message opens (open, copy, share). */
public class WebBottomSheet extends BottomSheet {

    protected WebBottomSheet(Context context, Menu menu, DialogInterface.OnClickListener listener) {
        super(context, menu, listener);
    }

    public static class WebBottomSheetBuilder extends BottomSheet.BottomSheetBuilder {

        public WebBottomSheetBuilder(Context context) {
            super(context);
        }

        /**
         * Behaviour is the parent's; only the return type changes, which keeps the chain typed as
         * this builder.
         */
        @Override
        public WebBottomSheetBuilder sheet(int menuRes) {
            super.sheet(menuRes);
            return this;
        }

        @Override
        public WebBottomSheetBuilder listener(DialogInterface.OnClickListener listener) {
            super.listener(listener);
            return this;
        }

        @Override
        public WebBottomSheet build() {
            return new WebBottomSheet(context, menu, listener);
        }
    }
}

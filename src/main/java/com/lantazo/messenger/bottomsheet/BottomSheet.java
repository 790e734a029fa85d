/*
 * The builder inflates menu resources into a MenuBuilder and hands that same Menu object to the
 * dialog. show() then renders it as a vertical list of text rows in a full-width window at the
 * bottom of the screen. Rows are rebuilt on every show(), so menu changes made between two shows
 * take effect.
 */
package com.lantazo.messenger.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Dialog at the bottom of the screen that lists the items of a menu resource. Callers may hide,
 * retitle or disable items through getMenu() before show(); a tap hands the item id to the
 * listener as "which" and closes the sheet.
 */
public class BottomSheet extends Dialog {

    private final Menu menu;
    private final DialogInterface.OnClickListener listener;

    protected BottomSheet(Context context, Menu menu, DialogInterface.OnClickListener listener) {
        super(context);
        this.menu = menu;
        this.listener = listener;
        // Must precede any content, which show() sets later; it removes the dialog's title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public Menu getMenu() {
        return menu;
    }

    @Override
    public void show() {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // 16dp in pixels; at density 2.0 this is 32px.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            // Hidden items get no row, so a row's place in the sheet can differ from its menu
            // index.
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setPadding(pad, pad, pad, pad);
            row.setEnabled(item.isEnabled());
            // Disabled rows are drawn disabled and get no listener, so tapping them does nothing
            // and the sheet stays open.
            if (item.isEnabled()) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet is dismissed first; the listener then receives this dialog and
                        // the item id, not the row's position.
                        dismiss();
                        if (listener != null) {
                            listener.onClick(BottomSheet.this, item.getItemId());
                        }
                    }
                });
            }
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The content is replaced on each call, so a second show() does not keep the old rows.
        setContentView(list);
        if (getWindow() != null) {
            // Bottom gravity plus full width and wrap height give the sheet its shape; this is set
            // after setContentView on the dialog's own window.
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.show();
    }

    public static class BottomSheetBuilder {
        protected final Context context;
        protected final Menu menu;
        protected DialogInterface.OnClickListener listener;

        public BottomSheetBuilder(Context context) {
            this.context = context;
            this.menu = new MenuBuilder(context);
        }

        public BottomSheetBuilder sheet(int menuRes) {
            // Items are appended, so calling sheet() twice merges both resources into one menu.
            new MenuInflater(context).inflate(menuRes, menu);
            return this;
        }

        public BottomSheetBuilder listener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSheet build() {
            // The dialog receives the builder's menu itself, not a copy.
            return new BottomSheet(context, menu, listener);
        }
    }

    /** The same builder under its short name. */
    public static class Builder extends BottomSheetBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}

package com.lantazo.messenger.chatlog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bar that replaces the toolbar while chat log rows are selected: the selected count, "select
 * all" and delete. It hands both actions to the chat log (ChatLogActions).
 */
public class ChatLogDelete extends LinearLayout {

    private ChatLogActions actions;
    private View hiddenToolbar;
    private final TextView countText;
    private final CheckBox selectAll;
    private final Button deleteButton;

    public ChatLogDelete(Context context) {
        this(context, null);
    }

    public ChatLogDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        countText = new TextView(context);
        selectAll = new CheckBox(context);
        deleteButton = new Button(context);
        deleteButton.setText("Delete");
        addView(selectAll);
        addView(countText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(deleteButton);
        selectAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actions != null) {
                    actions.isAllSelect(selectAll.isChecked());
                }
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actions != null) {
                    actions.deleteLog();
                }
            }
        });
        setVisibility(GONE);
    }

    /** Shows the bar in place of the toolbar for these chat log actions. */
    public void enableDisableToolbarDeleteOption(ChatLogActions actions, View mainLayout, View appBar, View toolbar) {
        this.actions = actions;
        this.hiddenToolbar = toolbar;
        if (toolbar != null) {
            toolbar.setVisibility(GONE);
        }
        selectAll.setChecked(false);
        updateToolBarUI(0);
        setVisibility(VISIBLE);
    }

    public void updateToolBarUI(int selectedCount) {
        countText.setText(String.valueOf(selectedCount));
        deleteButton.setEnabled(selectedCount > 0);
    }

    /** Hides the bar and brings the toolbar back. */
    public void disableDeleteToolBarOption() {
        setVisibility(GONE);
        if (hiddenToolbar != null) {
            hiddenToolbar.setVisibility(VISIBLE);
        }
        actions = null;
    }

    /** Hides the delete bar. */
    public void removeView() {
        setVisibility(GONE);
    }
}

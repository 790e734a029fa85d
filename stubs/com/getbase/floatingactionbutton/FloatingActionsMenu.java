// Stand-in for the getbase floating-action-button library's FloatingActionsMenu (not served): a
// vertical column of the buttons declared inside it, hidden until the menu's own "+" button at the
// bottom expands it; a second tap, or collapse, hides them again.
package com.getbase.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class FloatingActionsMenu extends LinearLayout {
    private boolean expanded;
    private ImageButton mainButton;
    private OnFloatingActionsMenuUpdateListener listener;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mainButton = new ImageButton(getContext());
        mainButton.setImageResource(android.R.drawable.ic_input_add);
        mainButton.setContentDescription("+");
        mainButton.setOnClickListener(v -> toggle());
        addView(mainButton);
        showItems(false);
    }

    private void showItems(boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mainButton) {
                child.setVisibility(show ? VISIBLE : GONE);
            }
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        if (!expanded) {
            expanded = true;
            showItems(true);
            if (listener != null) {
                listener.onMenuExpanded();
            }
        }
    }

    public void collapse() {
        collapse(true);
    }

    /**
     * The animate flag is ignored and the items simply switch between VISIBLE and GONE, whereas
     * the getbase library animates them in and out.
     */
    public void collapse(boolean animate) {
        if (expanded) {
            expanded = false;
            showItems(false);
            if (listener != null) {
                listener.onMenuCollapsed();
            }
        }
    }

    public void toggle() {
        if (expanded) {
            collapse(true);
        } else {
            expand();
        }
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        this.listener = listener;
    }

    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }
}

package com.lantazo.ringme;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * Base of the screens with a custom action bar: the bar's own layout is put into the screen's
 * toolbar (R.id.toolbar, or a new one on top of the content) in place of the window's action bar.
 */
public class BaseActivity extends LocalizedActivity {

    /** Fills the screen's toolbar with the given layout and returns the toolbar. */
    public Toolbar setupCustomActionBar(Activity activity, int layoutId) {
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().hide();
        }
        View found = activity.findViewById(R.id.toolbar);
        Toolbar toolbar;
        if (found instanceof Toolbar) {
            toolbar = (Toolbar) found;
        } else {
            toolbar = new Toolbar(activity);
            ViewGroup content = activity.findViewById(android.R.id.content);
            View root = content.getChildCount() > 0 ? content.getChildAt(0) : null;
            if (root instanceof ViewGroup && !(root instanceof android.widget.FrameLayout)) {
                ((ViewGroup) root).addView(toolbar, 0);
            } else {
                content.addView(toolbar);
            }
        }
        toolbar.removeAllViews();
        LayoutInflater.from(activity).inflate(layoutId, toolbar, true);
        return toolbar;
    }

    /** A toolbar with the title and, when back is true, a back arrow that closes the screen. */
    public Toolbar setupCustomActionBar(final Activity activity, String title, boolean back) {
        Toolbar toolbar = setupCustomActionBar(activity, R.layout.custom_title_actionbar);
        android.widget.TextView titleView = toolbar.findViewById(R.id.custom_actionbar_title);
        titleView.setText(title);
        View backView = toolbar.findViewById(R.id.custom_actionbar_back);
        backView.setVisibility(back ? View.VISIBLE : View.GONE);
        backView.setOnClickListener(v -> activity.onBackPressed());
        return toolbar;
    }

    /** Fills the toolbar with the given layout and shows the title in its title view, when it has one. */
    public Toolbar setupCustomActionBar(Activity activity, String title, int layoutId) {
        Toolbar toolbar = setupCustomActionBar(activity, layoutId);
        View titleView = toolbar.findViewById(R.id.actionbar_title);
        if (titleView instanceof android.widget.TextView) {
            ((android.widget.TextView) titleView).setText(title);
        }
        return toolbar;
    }
}

package core.engine.local.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lets a closed screen's backgrounds go: detaches each view's background drawable from the view.
 */
public class DrawableUtils {

    public static void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
        }
    }
}

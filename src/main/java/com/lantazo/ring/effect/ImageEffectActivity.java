/*
 * Sets a centred title TextView showing the image effect screen's name as the whole content of the
 * activity.
 */
package com.lantazo.ring.effect;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/** Effects for a photo of a new post (image_path_for_effect, request 1123). */
public class ImageEffectActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        // setTextSize without a unit uses scaled pixels, so the size follows the user's font-size
        // setting.
        title.setTextSize(20);
        title.setText(R.string.title_image_effect);
        setContentView(title);
    }
}

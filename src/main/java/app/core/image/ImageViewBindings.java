package app.core.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loading for bound views: the picture at url, faded in.
 */
public class ImageViewBindings {

    public static void setImageWithAnim(ImageView view, String url) {
        if (url == null || url.length() == 0) {
            view.setImageDrawable(null);
            return;
        }
        Glide.with(view.getContext().getApplicationContext()).load(url).crossFade().into(view);
    }
}

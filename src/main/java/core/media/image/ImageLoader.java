package core.media.image;

import android.widget.ImageView;

import android.content.Context;

public class ImageLoader {
    /** Glide's request manager for this context. */
    public static com.bumptech.glide.RequestManager with(Context context) {
        return com.bumptech.glide.Glide.with(context);
    }

    /** Stops a picture's loading and empties the view. */
    public static void clear(android.widget.ImageView view) {
        com.bumptech.glide.Glide.clear(view);
        view.setImageDrawable(null);
    }
}

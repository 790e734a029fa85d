package com.lantazo.newsfeed;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantazo.utils.ServerUrls;

/** Loads a feed picture given by its path on the image server, with a placeholder. */
public class FeedImageLoader {

    public static void loadImageToImageView(String tag, String imagePath, ImageView imageView, int placeholder) {
        if (imagePath == null || imagePath.length() == 0) {
            imageView.setImageResource(placeholder);
            return;
        }
        String url = imagePath.startsWith("http") ? imagePath : ServerUrls.getImageServerBaseUrl() + imagePath;
        Glide.with(imageView.getContext()).load(url).placeholder(placeholder).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }
}

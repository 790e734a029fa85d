// Stand-in for BlurTransformation of glide-transformations. Maven Central serves only 1.0.6 for
// Glide 3, whose constructor takes a BitmapPool besides the radius and which blurs with the support
// library's RenderScript (not served, and native); this one blurs by scaling the bitmap down by the
// radius and back up.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {
    private final int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = Math.max(1, radius);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = Math.max(1, toTransform.getWidth() / radius);
        int h = Math.max(1, toTransform.getHeight() / radius);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
        return Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
    }

    @Override
    public String getId() {
        return "blur" + radius;
    }
}

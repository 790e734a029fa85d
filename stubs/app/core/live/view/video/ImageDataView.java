package app.core.live.view.video;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the live engine's video renderer: a plain view. It keeps the video size the engine
 * reports (0 until a first frame) and counts the frames it is given.
 */
public class ImageDataView extends View {
    private final boolean isPublisher;
    private int mVideoWidth;
    private int mVideoHeight;
    private int frameCount;

    public ImageDataView(Context context, boolean isPublisher, boolean isChannel) {
        super(context);
        this.isPublisher = isPublisher;
    }

    /** A frame from the engine: only its size is kept. */
    public void onImageData(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        frameCount++;
        postInvalidate();
    }

    public int getmVideoWidth() {
        return mVideoWidth;
    }

    public int getmVideoHeight() {
        return mVideoHeight;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public boolean isPublisher() {
        return isPublisher;
    }
}

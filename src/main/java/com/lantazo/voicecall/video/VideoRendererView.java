/*
 * Displays video frames on an OpenGL ES 2.0 surface and sizes itself from the camera preview
 * dimensions in CallSettings. Frames arrive through writeImageData, which hands the buffer to an
 * ImageRenderer and requests a single redraw, since the surface renders only when dirty. Layout
 * changes are posted to a main-thread Handler by resetViewSizeAccordingToCameraPreviewSize, which
 * chooses between the screen-fitting size of resizeSelf and the fixed thumbnail of
 * resizeViewToSmall. A cameraType of 2 marks the view as the small one, which changes both the
 * preview size read and the fitting rules.
 */
package com.lantazo.voicecall.video;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.AppUtils;
import com.lantazo.voicecall.CallController;
import com.lantazo.voicecall.utils.CallSettings;

public class VideoRendererView extends GLSurfaceView implements CallStateManager {

    private final ImageRenderer renderer;
    private boolean isSmallView = false;
    private int previewWidth = 0, previewHeight = 0;
    private int imageWidth, imageHeight;
    private Context context;

    private int cameraType;

    public int getCameraType() {
        return cameraType;
    }

    public VideoRendererView(Context context, int cameraType) {
        super(context);
        this.context = context;
        this.cameraType = cameraType;
        imageHeight = imageWidth = 0;
        setEGLContextClientVersion(2);
        // cameraType 2 selects the small view for the life of this instance; isSmallView is not
        // assigned anywhere else in this class.
        if (cameraType == 2) {
            isSmallView = true;
        }
        renderer = new ImageRenderer(context, cameraType);
        setRenderer(renderer);
        // Frames are drawn only when requestRender is called from writeImageData, not
        // continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        handler = new Handler(Looper.getMainLooper());
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    private final Handler handler;

    public void removeLooperAndRunnableCallBack() {
        // A null token removes every queued callback and message, cancelling any resize posted by
        // resetViewSizeAccordingToCameraPreviewSize.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void resetViewSizeAccordingToCameraPreviewSize() {
        // Drops any earlier queued resize so only the latest request runs; while the call is
        // paused nothing is rescheduled.
        handler.removeCallbacksAndMessages(null);
        if (CallController.getInstace().isOnPause()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The small view always uses resizeSelf; the main view shrinks to a thumbnail only
                // when CallSettings.useSmallView is set.
                if (isSmallView) {
                    resizeSelf(100);
                } else if (CallSettings.useSmallView) {
                    resizeViewToSmall(100);
                } else {
                    resizeSelf(100);
                }
            }
        });
    }


    public void resizeSelf(final int duration) {
        final ViewGroup.LayoutParams params = getLayoutParams();
        if (isSmallView) {
            previewWidth = CallSettings.smallPreviewWidth;
            previewHeight = CallSettings.smallPreviewHeight;
        } else {
            previewWidth = CallSettings.previewWidth;
            previewHeight = CallSettings.previewHeight;
        }
        // Height-to-width ratio of the preview, falling back to 1.22 when either dimension is zero
        // or negative; a 640 by 480 preview gives 0.75.
        float ratio1 = 1.22f;
        try {
            if (previewWidth > 0 && previewHeight > 0) {
                ratio1 = (((float) previewHeight) / ((float) previewWidth));
            }
        } catch (Exception ex) {
            ShareHelper.printStackTrace("VideoCallImageRendererView", ex);
        }

        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        // For the small view, portrait with rotation 0 inverts the ratio relative to the main
        // view: a 1080-wide screen with ratio 0.75 gets a height of 1080 / 0.75 = 1440 rather than
        // 810.
        if (isSmallView) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {  // Portrait
                if (CallSettings.rotation == 0) {
                    if (!CallSettings.mirrored) {
                        params.width = screenWidth;
                        params.height = (int) (screenWidth / ratio1);
                    } else {
                        params.height = screenHeight;
                        params.width = (int) (screenHeight * ratio1);
                    }
                } else {
                    if (!CallSettings.mirrored) {
                        params.width = screenWidth;
                        params.height = (int) (screenWidth * ratio1);
                    } else {
                        params.height = screenHeight;
                        params.width = (int) (screenHeight / ratio1);
                    }
                }
            } else {
                if (CallSettings.rotation == 0) {
                    if (!CallSettings.mirrored) {
                        params.height = screenHeight;
                        params.width = (int) (screenHeight * ratio1);
                    } else {
                        params.width = screenWidth;
                        params.height = (int) (screenWidth / ratio1);
                    }
                } else {
                    if (!CallSettings.mirrored) {
                        params.height = screenHeight;
                        params.width = (int) (screenHeight / ratio1);
                    } else {
                        params.width = screenWidth;
                        params.height = (int) (screenWidth * ratio1);
                    }
                }
            }
        } else {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {  // Portrait
                // Unmirrored fits the width, so a 1080-wide screen with ratio 0.75 gives a height
                // of 810; mirrored fills the height instead, so 1920 high gives a width of 1920 /
                // 0.75 = 2560, wider than the screen.
                if (!CallSettings.mirrored) {
                    params.width = screenWidth;
                    params.height = (int) (screenWidth * ratio1);
                } else {
                    params.height = screenHeight;
                    params.width = (int) (screenHeight / ratio1);
                }
            } else {
                if (!CallSettings.mirrored) {
                    params.height = screenHeight;
                    params.width = (int) (screenHeight * ratio1);
                } else {
                    params.width = screenWidth;
                    params.height = (int) (screenWidth / ratio1);
                }
            }
        }

        try {
            this.setLayoutParams(params);
            // If the parent's layout params do not support margins, the cast throws, the exception
            // is logged and only the size change set just above stays applied.
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            // In mirrored mode a view larger than the screen in both directions is centered by a
            // negative margin of half the overflow, e.g. width 2560 on a 1080 screen gives a left
            // margin of -(2560 - 1080) / 2 = -740; if either side is smaller than the screen the
            // margins are reset and nothing is centered.
            if (CallSettings.mirrored) {
                if (params.width < screenWidth || params.height < screenHeight) {
                    marginLayoutParams.setMargins(0, 0, 0, 0);
                    this.setLayoutParams(marginLayoutParams);
                    return;
                }
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {  // Portrait
                    marginLayoutParams.setMargins(-((params.width - screenWidth) / 2), 0, 0, 0);
                } else {
                    marginLayoutParams.setMargins(0, -((params.height - screenHeight) / 2), 0, 0);
                }
            } else {
                marginLayoutParams.setMargins(0, 0, 0, 0);
            }
            this.setLayoutParams(marginLayoutParams);
        } catch (Exception ex) {
            ShareHelper.printStackTrace("VideoCallImageRendererView", ex);
        }
    }

    public void resizeViewToSmall(final int duration) {
        final ViewGroup.LayoutParams params = getLayoutParams();
        // The thumbnail is a fixed 100 by 122 dp box, with width and height swapped by orientation
        // and, for the small view in landscape, by rotation.
        if (isSmallView) {
            int smallPreviewHeight = CallSettings.smallPreviewHeight;
            int smallPreviewWidth = CallSettings.smallPreviewWidth;

            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (CallSettings.rotation == 0) {
                    params.height = AppUtils.dpToPx(122);
                    params.width = AppUtils.dpToPx(100);
                } else {
                    params.height = AppUtils.dpToPx(100);
                    params.width = AppUtils.dpToPx(122);
                }
            } else {
                params.width = AppUtils.dpToPx(100);
                params.height = AppUtils.dpToPx(122);
            }
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.height = AppUtils.dpToPx(100);
            params.width = AppUtils.dpToPx(122);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.height = AppUtils.dpToPx(122);
            params.width = AppUtils.dpToPx(100);
        }

        try {
            this.setLayoutParams(params);
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            // Thumbnails are never offset, so any centering margin left by resizeSelf is cleared.
            marginLayoutParams.setMargins(0, 0, 0, 0);
            this.setLayoutParams(marginLayoutParams);
        } catch (Exception ex) {
            ShareHelper.printStackTrace("VideoCallImageRendererView", ex);
        }
    }

    @Override
    public void writeImageData(byte[] imageBuffer, int imageLength, int imageHeight, int imageWidth, int imageStride) {
        // Stored so callers can read the latest frame size through the getters.
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        renderer.setImageBuffer(imageBuffer, imageHeight, imageWidth, imageStride);
        // Queues one draw pass on the GL thread for the newly set buffer.
        requestRender();
    }
}

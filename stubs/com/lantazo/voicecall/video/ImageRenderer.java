package com.lantazo.voicecall.video;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the call engine's GLES frame renderer: it keeps the last frame handed to it and
 * draws nothing.
 */
public class ImageRenderer implements GLSurfaceView.Renderer {
    private final int cameraType;
    private byte[] imageBuffer;
    private int imageHeight, imageWidth, imageStride;

    public ImageRenderer(Context context, int cameraType) {
        this.cameraType = cameraType;
    }

    public void setImageBuffer(byte[] imageBuffer, int imageHeight, int imageWidth, int imageStride) {
        this.imageBuffer = imageBuffer;
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
        this.imageStride = imageStride;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}

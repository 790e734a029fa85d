/*
 * Camera preview surface built on the old android.hardware.Camera API. The camera and the preview
 * surface can become ready in either order: startCamera attaches the preview only if the surface
 * already exists, otherwise surfaceCreated attaches it later. The front camera choice and the
 * flash mode are read from, and written back to, the hosting CameraActivity, so that activity type
 * is required. The camera and file errors it catches, including failures to open the camera, are
 * reported to the optional CameraErrorListener.
 */
package com.lantazo.ring.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lantazo.ring.camera.listener.CameraErrorListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The camera's live preview for CameraFragment: opens the front or back camera, zooms, cycles the
 * flash mode and takes the photo, which is saved as a JPEG in the app's cache and handed to
 * CameraActivity.capturePreviewFragment.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private final Activity activity;
    private final CameraFragment fragment;
    private Camera camera;
    private CameraErrorListener errorListener;
    /**
     * Set only by the surface callbacks. It decides whether startCamera can attach the preview
     * right away.
     */
    private boolean surfaceReady;

    public CameraPreview(Activity activity, CameraFragment fragment) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;
        getHolder().addCallback(this);
    }

    public void setCameraErrorListener(CameraErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * Returns the first camera facing the wanted way, or 0 if none does. For example, asking for
     * the front camera on a device with only a back camera opens camera 0.
     */
    private int cameraId(boolean front) {
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return 0;
    }

    /** Opens the chosen camera and starts the preview; failures go to the error listener. */
    public void startCamera(boolean front) {
        // Releases any camera already held first, because Camera.open fails while another client
        // holds the same camera.
        stopCamera();
        try {
            // The host's isFrontCamera overrides a false argument: if the activity says front, the
            // front camera opens either way.
            camera = Camera.open(cameraId(front || ((CameraActivity) activity).isFrontCamera));
            // The host's current flash mode is applied after every open, so it carries over camera
            // switches and restarts.
            applyFlashMode(((CameraActivity) activity).flashMode);
            if (surfaceReady) {
                camera.setPreviewDisplay(getHolder());
                camera.startPreview();
            }
        } catch (Exception e) {
            // Cleared so zoom, flash and capture treat the camera as closed after any failure
            // here.
            camera = null;
            if (errorListener != null) {
                errorListener.onCameraError();
            }
        }
    }

    public void restartCamera(boolean front) {
        startCamera(front);
    }

    public void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Zooms to progress percent of the camera's zoom range. */
    public void zoom(int progress) {
        if (camera == null) {
            return;
        }
        Camera.Parameters p = camera.getParameters();
        if (p.isZoomSupported()) {
            // Integer maths: with a maximum zoom of 30, progress 50 gives 30 * 50 / 100 = 15, and
            // progress 150 is capped at 30.
            p.setZoom(Math.min(p.getMaxZoom(), p.getMaxZoom() * progress / 100));
            camera.setParameters(p);
        }
    }

    /** Cycles Auto → On → Off → Auto and returns the new mode. */
    public CameraActivity.FlashMode toggleFlashMode() {
        // The host activity stores the mode, so it persists even while no camera is open;
        // applyFlashMode then just returns.
        CameraActivity host = (CameraActivity) activity;
        if (host.flashMode == CameraActivity.FlashMode.Auto) {
            host.flashMode = CameraActivity.FlashMode.On;
        } else if (host.flashMode == CameraActivity.FlashMode.On) {
            host.flashMode = CameraActivity.FlashMode.Off;
        } else {
            host.flashMode = CameraActivity.FlashMode.Auto;
        }
        applyFlashMode(host.flashMode);
        return host.flashMode;
    }

    private void applyFlashMode(CameraActivity.FlashMode mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters p = camera.getParameters();
        List<String> modes = p.getSupportedFlashModes();
        String value = mode == CameraActivity.FlashMode.On ? Camera.Parameters.FLASH_MODE_ON
                : mode == CameraActivity.FlashMode.Off ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_AUTO;
        // A camera with no flash (null list) or without this mode keeps its current setting,
        // although the host's mode has already changed.
        if (modes != null && modes.contains(value)) {
            p.setFlashMode(value);
            camera.setParameters(p);
        }
    }

    /** Takes the photo and hands its file to the camera screen. */
    public void captureImage(boolean front, CameraFragment.DeviceOrientation orientation) {
        // With no open camera, nothing is captured and the listener is told.
        if (camera == null) {
            if (errorListener != null) {
                errorListener.onCameraError();
            }
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                try {
                    // The millisecond timestamp gives each capture its own file name in the app's
                    // cache directory.
                    File file = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        // Null picture data still produces a file, empty, which is then handed on
                        // like a normal capture.
                        out.write(data == null ? new byte[0] : data);
                    } finally {
                        // Closed in finally so the stream is released even if the write throws.
                        // That exception then reaches the catch below, and capturePreviewFragment
                        // is skipped.
                        out.close();
                    }
                    ((CameraActivity) activity).capturePreviewFragment(file.getAbsolutePath());
                } catch (Exception e) {
                    if (errorListener != null) {
                        errorListener.onCameraError();
                    }
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before attaching so a later startCamera also knows the surface is there; a camera
        // already opened starts its preview now.
        surfaceReady = true;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                if (errorListener != null) {
                    errorListener.onCameraError();
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera stays open until stopCamera is called.
        surfaceReady = false;
    }
}

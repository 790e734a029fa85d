/*
 * Wraps the android.hardware.Camera API in a SurfaceView that opens the camera when its surface
 * changes, picks preview and picture sizes, applies parameters and orientation, and resizes itself
 * to the preview's aspect ratio. startCamera opens the camera and runs chooseSizes and
 * setupCameraParameters in turn, and setupCameraParameters caches the Camera.Parameters that
 * cycleFlashMode and zoom later change. captureImage records the orientation and facing, and
 * onPictureTaken turns them into the rotation angle before passing the JPEG bytes to the
 * CameraCallback. Any failure while opening or configuring the camera is reported through
 * onErrorCameraOpen.
 */
package com.lantazo.messenger.multimedia.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.lantazo.ring.App;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * view for camera preview
 */

@SuppressLint("NewApi")

public class CameraPreview extends SurfaceView implements  SurfaceHolder.Callback, Camera.PictureCallback, Camera.PreviewCallback {

    /**
     * Filled by chooseSizes; previewSize and pictureSize are chosen from these lists.
     */
    protected List<Camera.Size> previewSizes;
    protected List<Camera.Size> pictureSizes;
protected Camera.Size previewSize;
    protected Camera.Size pictureSize;
    private Camera camera = null;
    /**
     * Set by startCamera: 1 for the front camera and 0 for the back camera.
     */
    private int cameraId = 1;
    /**
     * The target width-to-height ratio, compared exactly against each supported size.
     */
    private double aspectRatio;

    /**
     * The rotation for the most recent picture, read by the fragment when it saves the image.
     */
    private int angle = 0;
    private FlashMode flashMode = FlashMode.Auto;

    private Boolean frontCamera = false;
    CameraCallback callback;


    CameraPreview(CameraCallback cb) {
        super(App.getContext());
        new ArrayList<>();
        this.aspectRatio = 16.0 / 9.0;
        callback = cb;
        getHolder().addCallback(this);

    }

    public enum FlashMode {
        On,
        Off,
        Auto
    }

    /**
     * Cycles On to Off to Auto to On and returns the new mode for the icon; it needs the
     * parameters cached by setupCameraParameters and an open camera.
     */
    FlashMode cycleFlashMode() {
        if (flashMode == FlashMode.On) {
            flashMode = FlashMode.Off;
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } else if (flashMode == FlashMode.Off) {
            flashMode = FlashMode.Auto;
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            camera.setParameters(parameters);
        } else if (flashMode == FlashMode.Auto) {
            flashMode = FlashMode.On;
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            camera.setParameters(parameters);
        }
        return flashMode;
    }

    public int getAngle() {
        return angle;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFragment.Orientation getOrientation() {
        return orientation;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setFrontCamera(boolean frontcamera) {
        this.frontCamera = frontcamera;
    }

    public int getCamId() {
        return cameraId;
    }

    /**
     * Stores the orientation and facing for onPictureTaken; only the third takePicture callback is
     * given, so onPictureTaken receives JPEG data.
     */
    public void captureImage(Boolean frontCamera, CameraFragment.Orientation or) {
        this.orientation = or;
        this.frontCamera = frontCamera;
        shootSound();

        camera.takePicture(null, null, this);
    }

    /**
     * Plays a click only when the notification stream volume is not zero; the player releases
     * itself on completion, and nothing plays if it cannot be created.
     */
    public void shootSound() {
        AudioManager meng = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        MediaPlayer _shootMP;
        if (volume != 0) {
            _shootMP = MediaPlayer.create(App.getContext(), Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
            if (_shootMP != null) {
                _shootMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                _shootMP.start();
            }
        }
    }

    private CameraFragment.Orientation orientation;


    @Override
    public void onPictureTaken(final byte[] imageBytes, Camera camera) {
        // Trace: PotraitUp with the back camera gives 90, PotraitDown gives 270, either portrait
        // with the front camera gives 270, LandsacapeDown gives 180, and LandsacapeUp, Flat or no
        // orientation gives 0.
        int rotation = 0;
        if (imageBytes != null) {
            if (orientation == CameraFragment.Orientation.PotraitUp) {
                rotation = 90;
            } else if (orientation == CameraFragment.Orientation.PotraitDown) {
                rotation = 270;
            }
            if ((orientation == CameraFragment.Orientation.PotraitUp || orientation == CameraFragment.Orientation.PotraitDown) && frontCamera) {
                rotation = 270;
            }
            if (orientation == CameraFragment.Orientation.LandsacapeDown) {
                rotation = 180;
            }
            angle = rotation;

            // For null data, the callback is skipped and the angle keeps its previous value.
            callback.onCapturedChange(imageBytes);
        }
    }

    /**
     * Cached by setupCameraParameters and changed in place by cycleFlashMode and zoom.
     */
    private Camera.Parameters parameters;
    Camera.CameraInfo cameraInfo;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Returns the frame buffer to the camera's queue so it can be reused.
        camera.addCallbackBuffer(data);
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            // Unlike stopCamera, this re-locks the camera before release, which takes back the
            // access handed to a media recorder.
            camera.lock();
            camera.release();
            camera = null;
        }
    }

    /**
     * Flash and focus are set only for the back camera; the sizes come from chooseSizes, and any
     * exception is reported as a camera error.
     */
    public void setupCameraParameters() {

        try {
            parameters = camera.getParameters();

            ArrayList<Camera.Size> localSizes = (ArrayList<Camera.Size>) parameters.getSupportedPreviewSizes();

            if (!frontCamera) {
                if (flashMode ==FlashMode.Auto){
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                }else if ( flashMode ==FlashMode.On){
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                }else if ( flashMode ==FlashMode.Off){
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
            }
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
            if (!frontCamera) {
                if (parameters != null) {
                    List<String> listfocus = parameters.getSupportedFocusModes();
                    if (listfocus.size() > 0) {
                        for (String focuconst : listfocus) {
                            if (Camera.Parameters.FOCUS_MODE_AUTO.equals(focuconst)) {
                                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                                break;
                            }
                        }
                    }
                }
            }

            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setJpegQuality(100);

            camera.setParameters(parameters);

            camera.setDisplayOrientation(calculateDisplayOrientation(cameraInfo));

        } catch (Exception e) {
            callback.onErrorCameraOpen();
        }
    }

    /**
     * For example, a front camera mounted at 270 with ROTATION_0 gives (360-270)%360 = 90, and a
     * back camera mounted at 90 with ROTATION_90 gives 0.
     */
    private int calculateDisplayOrientation(Camera.CameraInfo info) {
        Display display = ((WindowManager)App.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            return (info.orientation - degrees + 360) % 360;
        }
    }

    public void startCamera(Boolean frontCamera) {

        try {
            int numberOfCam = Camera.getNumberOfCameras();
            // When front is requested on a one-camera device, only the parameter is changed: no
            // camera is opened or stopped, and the frontCamera field keeps its value.
            if (frontCamera && numberOfCam == 1) {
                frontCamera = false;
            } else {
                this.frontCamera = frontCamera;
                if (camera != null) {
                    // Any open camera is released before another is opened.
                    stopCamera();
                }
                if (frontCamera) {
                    cameraId = 1;
                } else {
                    cameraId = 0;
                }
                cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
                camera = Camera.open(cameraId);
                chooseSizes();
                setupCameraParameters();
                camera.setPreviewDisplay(getHolder());
                camera.startPreview();
            }

        } catch (RuntimeException ex) {
            callback.onErrorCameraOpen();

        } catch (IOException ie) {
            callback.onErrorCameraOpen();
        } catch (Exception ex) {
            callback.onErrorCameraOpen();
        }
    }

    public void stopCamera() {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Synchronized so that repeated surface changes do not interleave camera setup.
        synchronized (this) {
            startCamera(frontCamera);
            chooseSizes();
            setupCameraParameters();

            if (previewSize != null) {

                // Resizing is skipped when no preview size could be chosen.
                adjustLayout(w, h);
            }

        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released whenever the preview surface goes away.
        stopCamera();
    }

    /**
     * When smooth zoom throws, the code falls back to setZoom. Values outside [0, max] are ignored
     * by that fallback.
     */
    public void zoom(int zoomValue, SeekBar seekBar) {
        // Without cached parameters nothing happens; otherwise the seek bar range is reset to the
        // camera's maximum zoom on every call.
        if (parameters != null) {
            int MAX_ZOOM = parameters.getMaxZoom();
            seekBar.setMax(MAX_ZOOM);

            if (camera != null) {
                if (parameters.isSmoothZoomSupported()) {
                    try {
                        camera.startSmoothZoom(zoomValue);
                    } catch (RuntimeException re) {
                        if (parameters.isZoomSupported() && zoomValue >= 0 && zoomValue <= MAX_ZOOM) {
                            parameters.setZoom(zoomValue);
                            camera.setParameters(parameters);
                        }
                    }
                } else {
                    if (parameters.isZoomSupported() && zoomValue >= 0 && zoomValue <= MAX_ZOOM) {
                        parameters.setZoom(zoomValue);
                        camera.setParameters(parameters);
                    }
                }
            }
        }
    }

    /**
     * Opens the requested camera, reapplies parameters if it opened, then redraws the view.
     */
    void reopenCamera(Boolean frontCamera) {
        startCamera(frontCamera);

        if (camera != null) {
            setupCameraParameters();
        }

        this.invalidate();
        this.refreshDrawableState();
    }

    void chooseSizes() {
        try {
            Camera.Parameters sizeParameters = camera.getParameters();
            previewSizes = sizeParameters.getSupportedPreviewSizes();
            pictureSizes = sizeParameters.getSupportedPictureSizes();

            // Both lists are sorted by height, tallest first, so the first exact 16:9 match is the
            // largest one; for example 1920x1080 matches because 1920/1080 equals 16/9.
            Collections.sort(previewSizes, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size a, Camera.Size b) {
                    return b.height - a.height;
                }
            });
            Boolean previewFound = false;
            for (Camera.Size size : previewSizes) {
                if (aspectRatio == (double) size.width / (double) size.height) {
                    previewSize = size;
                    previewFound = true;
                    break;
                }
            }
            if (!previewFound) {
                // With no 16:9 preview size, the tallest supported size is used.
                previewSize = previewSizes.get(0);
            }

            Collections.sort(pictureSizes, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size a, Camera.Size b) {
                    return b.height - a.height;
                }
            });

            Boolean pictureFound = false;
            for (Camera.Size size : pictureSizes) {
                if (aspectRatio == (double) size.width / (double) size.height) {
                    pictureSize = size;
                    pictureFound = true;
                    break;
                }
            }

            if (!pictureFound) {
                // With no 16:9 picture size, the shortest supported size is used, the opposite end
                // from the preview fallback.
                pictureSize = pictureSizes.get(pictureSizes.size() - 1);
            }
        } catch (Exception e) {
            callback.onErrorCameraOpen();
        }

    }

    private void adjustLayout(int width, int height) {
        Display display = ((WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        resizeSurface(previewSize, width, height);
        requestLayout();
    }

    /**
     * Keeps the given width and scales the height by the preview ratio; for example width 1080
     * with a 1920x1080 preview gives height 1920.
     */
    private void resizeSurface(Camera.Size cameraSize, int width, int height) {
        android.widget.FrameLayout.LayoutParams layout = (android.widget.FrameLayout.LayoutParams) getLayoutParams();
        layout.height = (int) (width * ((float) cameraSize.width / cameraSize.height));
        layout.width = width;
        setLayoutParams(layout);
    }
}

/*
 * Hosts a camera preview and lets the user take a photo or record a video, then hands the
 * resulting file path and duration to a caller-supplied ActivityResultCallback. onCreateView
 * registers an accelerometer listener that keeps the orientation field current, then calls
 * startPreview to add a CameraPreview that calls back into this fragment. A photo tap goes to
 * CameraPreview.captureImage, returns through onCapturedChange, and is written to disk on a worker
 * thread before onActivityResultCallBack reports it with code 111. A video tap creates a
 * VideoRecorder, and onVideoPreviewStart reports the video with code 222. setBundleData must run
 * before any capture completes, because both result paths dereference resultCallback.
 */
package com.lantazo.messenger.multimedia.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lantazo.ring.App;
import com.lantazo.vendor.R;
import com.lantazo.voicesdk.CallProperty;

import java.io.File;
import java.io.FileOutputStream;

import app.chat.info.ChatUtils;

public class CameraFragment extends Fragment implements View.OnClickListener,View.OnTouchListener , SensorEventListener, CameraCallback ,MediaResultListener, ActivityResultCallback {

    RelativeLayout seekBarLayout;
    SeekBar zoomSeekBar;
    FrameLayout surfaceContainer = null;
    ImageButton switchCameraButton;
    ImageButton flashButton;
    Button photoSelectButton;
    Button videoSelectButton;
    ImageView capturedImage;
    TextView recordingTimeText;
    ProgressBar progressBar;

    /**
     * Guards against repeated taps: recording is cleared by onVideoPreviewStart, and capturing is
     * cleared when saving an image fails or when resumeMediaRecorder runs.
     */
    boolean recording = false;
    boolean capturing = false;
    /**
     * Written only by onSensorChanged and null until the first accelerometer event; captureImage
     * and the VideoRecorder receive whatever value it holds at tap time.
     */
    public Orientation orientation;

    private SensorManager sensorManager;
    private Sensor sensor;
    private CameraPreview cameraPreview;
    private boolean photoMode = true;
    /**
     * Flips on every capture tap in video mode and decides whether a tap resumes an existing
     * recorder or may start a new one.
     */
    private boolean paused = false;
    private boolean videoMode = false;
    VideoRecorder recorder;
    MediaTypeSelector mediaSelector;

    RelativeLayout topBar;

    /**
     * Set through setBundleData; the value 2 makes a captured photo report a duration of -1.
     */
    int mode;

    /**
     * Receives the captured file path and duration.
     */
    ActivityResultCallback resultCallback;



    public enum Orientation {
        PotraitUp,
        LandsacapeUp,
        Flat,
        PotraitDown,
        LandsacapeDown
    }

    /**
     * Forwards every progress change to CameraPreview.zoom, which also resets this seek bar's
     * maximum to the camera's maximum zoom.
     */
    private SeekBar.OnSeekBarChangeListener zoomListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            cameraPreview.zoom(progress,zoomSeekBar);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View inflatedViews= inflater.inflate(R.layout.camera_video_fragment, container, false);


        // The listener is unregistered in onDestroyView, so events keep updating orientation until
        // the view is destroyed.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

        surfaceContainer = (FrameLayout) inflatedViews.findViewById(R.id.surface_view);
        mediaSelector = new MediaTypeSelector();

        switchCameraButton = (ImageButton) inflatedViews.findViewById(R.id.switch_camera);
        progressBar = (ProgressBar) inflatedViews.findViewById(R.id.pb);

        flashButton = (ImageButton) inflatedViews.findViewById(R.id.flash_btn);
        photoSelectButton = (Button) inflatedViews.findViewById(R.id.photo_select_btn);
        videoSelectButton = (Button) inflatedViews.findViewById(R.id.video_select_btn);
        capturedImage = (ImageView) inflatedViews.findViewById(R.id.captured_btn);
        recordingTimeText = (TextView) inflatedViews.findViewById(R.id.video_recording_time);
        seekBarLayout = (RelativeLayout) inflatedViews.findViewById(R.id.seekbar_layout);
        zoomSeekBar = (SeekBar) inflatedViews.findViewById(R.id.verticalSeekbar);

        topBar = (RelativeLayout) inflatedViews.findViewById(R.id.transParentTopBar);

        // Must come after the findViewById calls, because startPreview uses zoomSeekBar and
        // surfaceContainer.
        startPreview();

        switchCameraButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        photoSelectButton.setOnClickListener(this);
        videoSelectButton.setOnClickListener(this);
        capturedImage.setOnClickListener(this);

        return inflatedViews;
    }


    /**
     * Toggles only the switch, flash and photo buttons; the video button stays clickable during a
     * recording.
     */
    private void enableControls() {
        switchCameraButton.setClickable(true);
        flashButton.setClickable(true);
        photoSelectButton.setClickable(true);
    }

    private void disableControls() {
        switchCameraButton.setClickable(false);
        flashButton.setClickable(false);
        photoSelectButton.setClickable(false);
    }

    /**
     * The recorder is released first when present; the preview's camera is always released
     * afterwards.
     */
    public void releaseMediaRecorderAndCamera() {
        if (recorder != null) {
            recorder.releaseMediarecorderAndCamera();
        }
        cameraPreview.releaseCamera();
    }

    private void updateFlashVisibility() {
        // The flash control is hidden for the front camera, matching setupCameraParameters, which
        // sets a flash mode only for the back camera.
        if (cameraPreview.isFrontCamera()) {
            flashButton.setVisibility(View.GONE);
        } else {
            flashButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateFlashIcon(CameraPreview.FlashMode flash) {
        if (flash == CameraPreview.FlashMode.On) {
            flashButton.setImageResource(R.drawable.camera_flash_on);
        } else if (flash == CameraPreview.FlashMode.Off) {
            flashButton.setImageResource(R.drawable.camera_flash_off);
        } else if (flash == CameraPreview.FlashMode.Auto) {
            flashButton.setImageResource(R.drawable.camera_flash_auto);
        }
    }

    /**
     * Returns the whole display size, not only the width; callers read x. The context must be an
     * Activity because of the cast.
     */
    public static Point displayWidth(Context context) {
        WindowManager wm = ((Activity)context).getWindowManager();
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        return size;
    }

    /**
     * The flags are always reset, but the video UI is restored only when a recorder exists.
     */
    public void resumeMediaRecorder() {
        paused = false;
        capturing = false;
        recording = false;
        if (recorder != null) {
            enableControls();
            mediaSelector.VideoSelected(videoSelectButton, photoSelectButton);
            capturedImage.setBackgroundResource(R.drawable.video_capture);
            recordingTimeText.setVisibility(View.VISIBLE);
            recordingTimeText.setText("00:00");
        }
    }

    @Override
    public void onClick(View view) {
        final int buttonId = view.getId();


        switch (buttonId) {
            case R.id.switch_camera:
                // The flag is flipped first so that reopenCamera receives the new facing and the
                // flash button matches it.
                cameraPreview.setFrontCamera(!cameraPreview.isFrontCamera());
                updateFlashVisibility();
                cameraPreview.reopenCamera(cameraPreview.isFrontCamera());
                break;
            case R.id.flash_btn:
                try {
                    // Any exception from changing the camera parameters, including a camera that
                    // is not yet set up, is reported only as a toast.
                    updateFlashIcon(cameraPreview.cycleFlashMode());
                } catch (Exception e) {
                    Toast.makeText(App.getContext(), "Unable to start flash", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.photo_select_btn:
                mediaSelector.PhotoSelected(photoSelectButton, videoSelectButton);
                capturedImage.setImageResource(R.drawable.image_capture);
                recordingTimeText.setVisibility(View.GONE);
                // Dropping the recorder makes resumeMediaRecorder and
                // releaseMediaRecorderAndCamera skip it until the next video recording.
                recorder = null;
                photoMode = true;
                videoMode = false;
                break;
            case R.id.video_select_btn:
                // Video mode is refused while CallProperty reports a connected call; the current
                // mode is left unchanged.
                if (CallProperty.getInstance().isConnected()) {
                    Toast.makeText(App.getContext(), R.string.another_media, Toast.LENGTH_LONG).show();
                } else {
                    photoMode = false;
                    videoMode = true;
                    mediaSelector.VideoSelected(videoSelectButton, photoSelectButton);
                    capturedImage.setImageResource(R.drawable.video_capture);
                    recordingTimeText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.captured_btn:
                try {
                    if (photoMode) {
                        // A second tap is ignored until capturing is cleared again, so takePicture
                        // is never requested twice at once.
                        if (!capturing) {
                            capturing = true;
                            topBar.setVisibility(View.INVISIBLE);
                            cameraPreview.captureImage(cameraPreview.isFrontCamera(), orientation);
                        }
                    } else if (videoMode) {
                        zoomSeekBar.setVisibility(View.GONE);
                        // Trace from idle: tap 1 creates a recorder, calls updateRecording and
                        // sets paused true; tap 2 calls updateRecording on that recorder and sets
                        // paused false; tap 3 does nothing while recording is still true but flips
                        // paused again.
                        if (paused) {
                            recorder.updateRecording(capturedImage,recordingTimeText);
                        } else {
                            if (!recording) {
                                recording = true;
                                disableControls();
                                recorder = new VideoRecorder(getActivity(), orientation, cameraPreview.getCamera(), cameraPreview, this);
                                recorder.updateRecording(capturedImage,recordingTimeText);
                            }
                        }
                        paused = !paused;
                    }
                } catch (Exception e) {
                    // Any failure in either capture branch shows the another_media message.
                    Toast.makeText(App.getContext(), getActivity().getResources().getString(R.string.another_media), Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * resumeDuration seeds recordedSeconds, which photo results report unless mode is 2.
     */
    public void setBundleData(int mode, int resumeDuration ,ActivityResultCallback resultCallback){
        this.mode = mode;
        this.recordedSeconds = resumeDuration;
        this.resultCallback = resultCallback;
    }

    public void startPreview() {
        // The camera is opened later, when the new surface reports surfaceChanged, not here.
        cameraPreview = new CameraPreview(this);
        zoomSeekBar.setOnSeekBarChangeListener(zoomListener);
        surfaceContainer.addView(cameraPreview);

        int angle = cameraPreview.getAngle();

        zoomSeekBar.setVisibility(View.VISIBLE);
    }




    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Both the x and y readings inside (-3, 3) m/s² mean the device is lying flat; for
            // example x=1, y=-2 gives Flat.
            if (event.values[0] < 3 && event.values[0] > -3 && event.values[1] < 3 && event.values[1] > -3) {
                orientation = Orientation.Flat;
                return;
            }

            // Otherwise the axis with the larger magnitude wins: x=2, y=8 gives PotraitUp, and
            // x=-7, y=4 gives LandsacapeDown.
            if (Math.abs(event.values[1]) > Math.abs(event.values[0])) {
                if (event.values[1] < 0) {
                    orientation = Orientation.PotraitDown;
                } else {
                    orientation = Orientation.PotraitUp;
                }
            } else {
                if (event.values[0] < 0) {
                    orientation = Orientation.LandsacapeDown;
                } else {
                    orientation = Orientation.LandsacapeUp;
                }
            }
        }

    }


    /**
     * Runs on a worker thread. Scales the image to the screen width and rotates it by the angle
     * from the last onPictureTaken. On any error no result is delivered and the progress bar is
     * hidden again.
     */
    private void saveImage(final File imageFile ,final byte[]imageByte){

        try {
            int width = displayWidth(getActivity()).x;
            // The screen width is the target minimum dimension, and the rotation is the angle set
            // by the last onPictureTaken.
            byte[] processedBytes = ChatUtils.decodeImageWithMinDimenFromData(imageByte, width, cameraPreview.getAngle(),false);

            FileOutputStream fos = new FileOutputStream(imageFile);
            try {
                fos.write(processedBytes);
            } finally {
                fos.close();
            }

            // getActivity is null once the fragment is detached; the UI update is then skipped,
            // but the result is still delivered.
            if (getActivity() != null) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                            topBar.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            // The result is delivered on this worker thread, not on the UI thread.
            onActivityResultCallBack(imageFile.getAbsolutePath(),recordedSeconds);

        } catch (OutOfMemoryError | IllegalAccessError | Exception e) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        capturing = false;
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                            topBar.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }



    /**
     * Called by CameraPreview.onPictureTaken with JPEG bytes, after the angle has been set.
     */
    @Override
    public void onCapturedChange(byte[] imageBytes){
        if(mode ==2){
            recordedSeconds =-1;
        }
        saveImageInBackground(imageBytes);
    }
    File capturedFile = null;

    private void saveImageInBackground(final byte[]imageBytes) {
        progressBar.setVisibility(View.VISIBLE);
        // Each capture overwrites capturedFile with a new path built from the save directory and
        // the current date-time.
        capturedFile = new File(ChatUtils.chatFileSaveDirectory("/ringID_images") + "/Image" + ChatUtils.getTakePhotoDateTime() + ".jpg");
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                saveImage(capturedFile, imageBytes);
            }
        });
        thread.start();
    }



    /**
     * Seeded by setBundleData, overwritten by onVideoPreviewStart, and reported with photos
     * through onActivityResultCallBack.
     */
    int recordedSeconds;
    int videoDuration = 0;


    @Override
    public void onVideoPreviewStart(File videoFile, long videoDuration) {
        recording = false;
        // Converts milliseconds to whole seconds; for example 12500 gives 12.
        recordedSeconds = (int) videoDuration / 1000;
        this.videoDuration = recordedSeconds;
        // Code 222 marks a video; here both duration arguments carry the same number of seconds.
        resultCallback.onActivityResultCallBack(videoFile.getAbsolutePath(), recordedSeconds, 222, this.videoDuration);
        enableControls();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // sensorManager is assigned only in onCreateView, hence the null check.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recorder != null) {
            recorder.onDestroy();
        }
    }

    public void onActivityResultCallBack(String filePath, int duration) {
        // Chooses 111 for photo mode and 222 otherwise; totalDuration is the last video duration,
        // or 0 if none was recorded.
        if (photoMode) {
            resultCallback.onActivityResultCallBack(filePath, duration, 111, videoDuration);
        }else{
            resultCallback.onActivityResultCallBack(filePath, duration, 222, videoDuration);
        }
    }

    /**
     * The interface method is left empty; results are forwarded to resultCallback instead.
     */
    @Override
    public void onActivityResultCallBack(String filePath, int duration, int resultCode, int totalDuration) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }



    @Override
    public void onErrorCameraOpen() {
        // The dialog's only button closes the host activity.
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.camera_error_title))
                .setMessage(getString(R.string.camera_error_text))
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick
                                    (final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

}

/*
 * Toggles video recording from the camera already used by the preview. mediaRecorder doubles as
 * the state: null means idle. updateRecording either starts a recording, switches the shutter icon
 * and starts the per-second ticker, or stops it, releases the recorder and passes the file and
 * elapsed milliseconds to the listener. releaseMediarecorderAndCamera is the single cleanup path,
 * used on stop, on a failed start and from onDestroy. The rotation hint comes from the orientation
 * fixed at construction.
 */
package com.lantazo.messenger.multimedia.camera;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import androidx.fragment.app.FragmentActivity;

import android.widget.ImageView;
import android.widget.TextView;

import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.vendor.R;

import java.io.File;
import java.util.Locale;

/**
 * Records a video from the preview's camera. updateRecording starts a recording on the first call
 * and stops it on the next; the finished file goes to the MediaResultListener (milliseconds).
 */
public class VideoRecorder {
    private final CameraFragment.Orientation orientation;
    private final Camera camera;
    private final CameraPreview preview;
    private final MediaResultListener listener;
    /**
     * On the main looper, so the ticker can update the TextView from its posts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Non-null exactly while a recording is running; updateRecording branches on it.
     */
    private MediaRecorder mediaRecorder;
    private File videoFile;
    /**
     * elapsedRealtime is used because it is monotonic, so wall-clock changes do not skew the
     * duration or the timer.
     */
    private long startedAt;
    private TextView timeText;

    /** Shows the time recorded so far, once a second. */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (timeText != null) {
                // Example: 125000 ms elapsed gives 125 s, shown as "02:05".
                long seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000;
                timeText.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            }
            // Re-posts itself each second until releaseMediarecorderAndCamera removes it.
            handler.postDelayed(this, 1000);
        }
    };

    public void releaseMediarecorderAndCamera() {
        // The ticker is stopped first so it never runs after release. A repeated call only does
        // this, because mediaRecorder is then null.
        handler.removeCallbacks(ticker);
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            // The camera was unlocked for the recorder in start, so it is locked back only when a
            // recorder existed.
            if (camera != null) {
                camera.lock();
            }
        }
    }

    /** Starts recording (the shutter shows stop, the time counts) or, while recording, stops and hands the video on. */
    public void updateRecording(ImageView shutter, TextView timeText) {
        // start runs before any UI change; if it throws, the shutter, the timer and the ticker are
        // left untouched.
        if (mediaRecorder == null) {
            start();
            // Kept for the ticker, which reads it on each tick.
            this.timeText = timeText;
            shutter.setImageResource(R.drawable.player_stop);
            timeText.setText("00:00");
            handler.postDelayed(ticker, 1000);
        } else {
            // Measured before stop, so the reported length excludes the time that stopping takes.
            long duration = SystemClock.elapsedRealtime() - startedAt;
            try {
                mediaRecorder.stop();
            } finally {
                releaseMediarecorderAndCamera();
            }
            shutter.setImageResource(R.drawable.video_capture);
            // The duration is in milliseconds, from start to this stop.
            listener.onVideoPreviewStart(videoFile, duration);
        }
    }

    private void start() {
        mediaRecorder = new MediaRecorder();
        try {
            // without an open preview camera the recorder opens the camera itself
            if (camera != null) {
                // The preview's camera must be unlocked before the recorder may use it.
                camera.unlock();
                mediaRecorder.setCamera(camera);
            }
            // The MediaRecorder setup order matters: sources first, then profile or format and
            // encoders, orientation, output file and preview surface, then prepare and start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            int cameraId = preview.getCamId();
            // A high-quality profile sets format and encoders together; without one, MP4 with
            // H.264 and AAC is set by hand.
            if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH)) {
                mediaRecorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));
            } else {
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            // The hint is stored in the file for players and does not rotate the frames
            // themselves.
            mediaRecorder.setOrientationHint(orientationHint());
            videoFile = new File(SettingsConstants.getVideoRecorderDirectory(), "Video" + System.currentTimeMillis() + ".mp4");
            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
            mediaRecorder.setPreviewDisplay(preview.getHolder().getSurface());
            // startedAt is set only after the recorder has actually started.
            mediaRecorder.prepare();
            mediaRecorder.start();
            startedAt = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            // Any setup failure releases the recorder, leaving it null so the next call tries a
            // fresh start, and is rethrown as an IllegalStateException.
            releaseMediarecorderAndCamera();
            throw new IllegalStateException("video recording not started", e);
        }
    }

    /** The rotation the video is played with, from how the device is held (upright when not known). */
    private int orientationHint() {
        boolean front = preview.isFrontCamera();
        // Front and back values differ by 180 in each case. Example: PotraitDown with the back
        // camera gives 270; an unmatched or null orientation gives 90 for back and 270 for front.
        if (orientation == CameraFragment.Orientation.LandsacapeUp) {
            return front ? 180 : 0;
        } else if (orientation == CameraFragment.Orientation.LandsacapeDown) {
            return front ? 0 : 180;
        } else if (orientation == CameraFragment.Orientation.PotraitDown) {
            return front ? 90 : 270;
        }
        return front ? 270 : 90;
    }

    public void onDestroy() {
        releaseMediarecorderAndCamera();
    }

    /**
     * The listener is typed as CameraFragment, which therefore implements MediaResultListener; the
     * camera may be null, in which case start lets the recorder use the camera on its own.
     */
    public VideoRecorder(FragmentActivity activity, CameraFragment.Orientation orientation, Camera camera, CameraPreview preview, CameraFragment listener) {
        this.orientation = orientation;
        this.camera = camera;
        this.preview = preview;
        this.listener = listener;
    }
}

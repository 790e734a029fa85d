/*
 * Records every media call by name in calls, adding the mode, stream or reason where one is
 * passed, and keeps camera, recorder and player flags to read back; isPlaying is false while
 * paused, and stopAllMedia clears the camera, recorder and player flags but leaves paused and
 * frontCamera as they were.
 */
package app.core.live.media;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the live engine's media devices: camera, encoder and player. Nothing is captured or
 * played; each call is recorded (calls) and the state it asks for is kept, for the screens that
 * check it.
 */
public class LiveCameraManager {
    private static LiveCameraManager instance;

    public final List<String> calls = new ArrayList<>();
    private boolean cameraOn;
    private boolean frontCamera = true;
    private boolean recording;
    private boolean playing;
    private boolean paused;

    public static synchronized LiveCameraManager getInstance() {
        if (instance == null) {
            instance = new LiveCameraManager();
        }
        return instance;
    }

    public void startCamera(Activity activity, boolean front) {
        calls.add("startCamera");
        cameraOn = true;
        frontCamera = front;
    }

    public void switchCamera() {
        calls.add("switchCamera");
        frontCamera = !frontCamera;
    }

    public void stopCamera() {
        calls.add("stopCamera");
        cameraOn = false;
    }

    public void startRecorder(int mode) {
        startRecorder(mode, false);
    }

    public void startRecorder(int mode, boolean inCall) {
        calls.add("startRecorder " + mode);
        recording = true;
    }

    public void stopRecorder() {
        calls.add("stopRecorder");
        recording = false;
    }

    public void startPlayer(int stream, int sampleRate, int channels, int encoding, int codec) {
        calls.add("startPlayer " + stream);
        playing = true;
        paused = false;
    }

    public void stopPlayer(int reason) {
        calls.add("stopPlayer " + reason);
        playing = false;
    }

    public void pausePlayer() {
        calls.add("pausePlayer");
        paused = true;
    }

    public void resumePlayer() {
        calls.add("resumePlayer");
        paused = false;
    }

    public void stopAllMedia() {
        calls.add("stopAllMedia");
        cameraOn = false;
        recording = false;
        playing = false;
    }

    public boolean isCameraOn() {
        return cameraOn;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPlaying() {
        return playing && !paused;
    }
}

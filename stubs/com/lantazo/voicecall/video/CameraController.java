package com.lantazo.voicecall.video;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the call engine's camera: no camera is opened. It records what it is asked
 * ("start", "close", "switch", "restart WxH"), keeps which camera is current (1 front, 0 back) and
 * which view would get the preview frames.
 */
public class CameraController {
    private static CameraController instance;

    private int currentCameraId = 1;
    private boolean cameraOpen;
    private CallStateManager previewView;
    private CameraCallback cameraCallback;
    public final List<String> requests = new ArrayList<>();

    public static synchronized CameraController getInstance() {
        if (instance == null) {
            instance = new CameraController();
        }
        return instance;
    }

    public int getCurrentCameraId() {
        return currentCameraId;
    }

    public void resetCurrentCameraID() {
        currentCameraId = 1;
    }

    public boolean isCameraOpen() {
        return cameraOpen;
    }

    public void cameraCallBack(CallStateManager view, CameraCallback callback) {
        previewView = view;
        cameraCallback = callback;
    }

    public void startCamera(int callFrom) {
        requests.add("start");
        cameraOpen = true;
    }

    public void closeCamera(int callFrom) {
        requests.add("close");
        cameraOpen = false;
    }

    public void switchCamera() {
        requests.add("switch");
        currentCameraId = currentCameraId == 1 ? 0 : 1;
    }

    public void restartCamera(int width, int height) {
        requests.add("restart " + width + "x" + height);
    }
}

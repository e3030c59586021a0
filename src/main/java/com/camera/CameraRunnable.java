package com.camera;

/** Starts a CameraHelper's preview (which opens its camera) on the thread pool, off the UI thread. */
public class CameraRunnable implements Runnable {
    private final CameraHelper cameraHelper;

    public CameraRunnable(CameraHelper cameraHelper) {
        this.cameraHelper = cameraHelper;
    }

    @Override
    public void run() {
        cameraHelper.startPreview();
    }
}

package com.bravinia.camera;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The scan screen's camera: opens it on the preview surface, starts and stops the preview, hands
 * single preview frames and focus results to a handler, and knows the framing rectangle (the part
 * of the preview that is decoded). Used from the UI thread.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private Camera camera;
    private int surfaceWidth, surfaceHeight;
    private Rect framingRect;
    private boolean previewing;

    private Handler previewHandler, autoFocusHandler;
    private int previewMessage, autoFocusMessage;

    /** Sends the frame to previewHandler as previewMessage with arg1 width, arg2 height, obj data. */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (previewHandler != null) {
                previewHandler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
                previewHandler = null;
            }
        }
    };

    /** Sends autoFocusMessage to autoFocusHandler 1.5 s after each focus, so focusing repeats. */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (autoFocusHandler != null) {
                autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success), 1500L);
                autoFocusHandler = null;
            }
        }
    };

    public static CameraManager get() {
        if (cameraManager == null)
            cameraManager = new CameraManager();
        return cameraManager;
    }

    private CameraManager() {
    }

    /** Opens the back camera showing its preview on holder, whose surface must exist. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null)
            return;
        camera = Camera.open();
        if (camera == null)
            throw new IOException("no camera");
        camera.setPreviewDisplay(holder);
        Rect frame = holder.getSurfaceFrame();
        surfaceWidth = frame.width();
        surfaceHeight = frame.height();
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO))
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(parameters);
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.cancelAutoFocus();
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /** The next preview frame goes to handler as message (see previewCallback). */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            camera.autoFocus(autoFocusCallback);
        }
    }

    /**
     * The rectangle of the preview surface to aim the code into: three quarters of its width,
     * as tall as wide when it fits, centred. Null while no camera is open.
     */
    public Rect getFramingRect() {
        if (framingRect == null && camera != null && surfaceWidth > 0 && surfaceHeight > 0) {
            int width = surfaceWidth * 3 / 4;
            int height = Math.min(width, surfaceHeight * 3 / 4);
            int left = (surfaceWidth - width) / 2, top = (surfaceHeight - height) / 2;
            framingRect = new Rect(left, top, left + width, top + height);
        }
        return framingRect;
    }

    /** The luminance of the framing rectangle's part of an NV21 frame of width x height. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect f = getFramingRect();
        int left = f.left * width / surfaceWidth, top = f.top * height / surfaceHeight;
        int right = f.right * width / surfaceWidth, bottom = f.bottom * height / surfaceHeight;
        return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top, false);
    }
}

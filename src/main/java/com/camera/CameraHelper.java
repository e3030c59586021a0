/*
 * Wraps the legacy android.hardware.Camera around one SurfaceHolder. startPreview opens the camera
 * by id and picks a preview size whose aspect ratio best matches the holder's frame. It prefers a
 * large picture size with a height/width ratio between 0.7 and 0.8, then previews NV21 frames into
 * the holder through one reused callback buffer. There are two capture paths: takePicture flags
 * the next preview frame for the OnPictureRawCapture listener, while takePhoto takes a JPEG whose
 * bytes go to the Handler before preview restarts. stopPreview releases the camera, and every
 * other method that touches mCamera needs startPreview to have run first.
 */
package com.camera;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.opengl.GLES11Ext;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

public class CameraHelper implements PreviewCallback {
    private static final String TAG = "CameraHelper";
    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;

    private Handler mHandler = null;
    private SurfaceTexture surfaceTexture;
    private SurfaceHolder mSfh;
    private int mCameraId;
    /**
     * The one preview callback buffer, sized in startPreview for a single NV21 frame and queued
     * back to the camera after each frame.
     */
    private byte[] buffer;

    private OnPictureRawCapture pictureRawCaptureListener;
    /**
     * Set by takePicture and cleared by onPreviewFrame, so only the next delivered preview frame
     * reaches the raw capture listener.
     */
    private boolean shut = false;

    private Camera mCamera;


    public CameraHelper(int CameraId) {
        super();
        surfaceTexture = new SurfaceTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        this.mCameraId = CameraId;
    }

    public CameraHelper(Handler handler, int CameraId, SurfaceHolder Sfh) {
        super();
        surfaceTexture = new SurfaceTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

        this.mHandler = handler;
        this.mCameraId = CameraId;
        this.mSfh = Sfh;
    }

    public void setPictureRawCaptureListener(OnPictureRawCapture pictureRawCaptureListener) {
        this.pictureRawCaptureListener = pictureRawCaptureListener;
    }

    /**
     * Any id other than 0 becomes 0, so this toggles between ids 0 and 1. The camera is released
     * and reopened because Camera.open binds to a single id.
     */
    public void switchCamera() {
        if (mCameraId == 0) {
            mCameraId = 1;
        } else {
            mCameraId = 0;
        }

        stopPreview();
        startPreview();
    }

    public void setPreviewDisplay(SurfaceHolder Sfh) {
        try {
            mCamera.setPreviewDisplay(Sfh);
        } catch (IOException e) {
            Log.e(TAG, "set preview display failed", e);
        }
    }

    /**
     * Compares long/short side ratios, so orientation is ignored. For a 1080x1920 surface (1.778),
     * 640x480 (1.333, diff 0.444) loses to 1280x720 (1.778, diff 0). Returns null when no sizes
     * are listed.
     */
    private Size getBestPreviewSize(int width, int height) {
        Size result = null;

        Camera.Parameters p = mCamera.getParameters();
        float rate = (float) Math.max(width, height) / Math.min(width, height);

        float min_diff = -1f;
        for (Size size : p.getSupportedPreviewSizes()) {
            float current_rate = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            float tmp_diff = Math.abs(current_rate - rate);
            // Seeds the search with the first size; the check below then accepts it too.
            if (min_diff < 0) {
                min_diff = tmp_diff;
                result = size;
            }
            // Using <= rather than < lets a later size with the same ratio difference replace an
            // earlier one, so the last of equal candidates wins.
            if (tmp_diff <= min_diff) {
                min_diff = tmp_diff;
                result = size;
            }
        }

        return result;
    }

    public void startPreview() {
        try {
            mCamera = Camera.open(this.mCameraId);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);// 预览图片的格式
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO))
                parameters.setFocusMode("auto");

            // android预览图片方向和拍摄图片方向不一致
            int mDstWidth = mSfh.getSurfaceFrame().width();
            int mDstHeight = mSfh.getSurfaceFrame().height();
            Size sz = getBestPreviewSize(mDstWidth, mDstHeight);
            parameters.setPreviewSize(sz.width, sz.height);// 设置预览图片大小固定
            // NV21 is a full Y plane plus interleaved VU at quarter resolution, so one frame takes
            // width*height*3/2 bytes; for example, 640x480 needs 460800.
            buffer = new byte[sz.width * sz.height * 3 / 2];
            // Rotates captured pictures. The on-screen preview is rotated separately by
            // setDisplayOrientation below.
            parameters.setRotation(90);// 图片顺时针旋转90度

            List<Integer> supportPictureFormat = parameters.getSupportedPictureFormats();

            for (Integer IFormat : supportPictureFormat) {

                IFormat.intValue();
                parameters.setPictureFormat(ImageFormat.JPEG);
            }

            parameters.setPictureFormat(ImageFormat.JPEG);

            // 选取第一个宽度大于3000且宽高比在0.7到0.8之间（接近A4）的图片尺寸
            int idx = 0;
            // idx stops at the first match, or equals the list size if none matches. With
            // height/width, 4000x3000 (0.75) is picked, while 4000x2250 (0.5625) or a 3000-wide
            // size is skipped.
            List<Size> supportPictureSize = mCamera.getParameters().getSupportedPictureSizes();
            for (Size size : supportPictureSize) {
                if (size.width > 3000) {
                    float ratio = (float)size.height/size.width;
                    if (ratio > 0.7 && ratio < 0.8) {
                        break;
                    }
                }
                idx++;
            }
            // With no match, the camera keeps its default picture size.
            if (idx < supportPictureSize.size())
                parameters.setPictureSize(supportPictureSize.get(idx).width, supportPictureSize.get(idx).height);

            // All parameter changes take effect only here, before preview starts.
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(90);// 图片顺时针旋转90度
            mCamera.setPreviewDisplay(mSfh);
            // In with-buffer mode, frames arrive only in buffers queued through addCallbackBuffer.
            // The buffer must therefore be queued before start and again after every frame.
            mCamera.setPreviewCallbackWithBuffer(this);
            mCamera.addCallbackBuffer(buffer);
            mCamera.startPreview();// 开始预览
            mCamera.autoFocus(null);
        } catch (IOException e) {
            Log.e(TAG, "start preview failed");
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no camera is open. Otherwise it releases the camera and nulls mCamera, so
     * the next startPreview opens a fresh one.
     */
    public void stopPreview() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void autoFocus() {
        mCamera.autoFocus(null);
    }

    public void takePhoto() {
        mCamera.takePicture(null, null, mPicCb);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (shut) {
            shut = false;
            if (pictureRawCaptureListener != null) {
                pictureRawCaptureListener.onCapture(data);
            }
        }
        // Without re-queuing, with-buffer mode stops delivering frames.
        camera.addCallbackBuffer(buffer);
    }

    /**
     * Captures at preview size in NV21, with no shutter and no JPEG encoding.
     */
    public void takePicture() {
        shut = true;
    }

    public Size getPreviewSize() {
        Size s = mCamera.getParameters().getPreviewSize();
        return s;
    }

    // 快门回调
    private ShutterCallback mShutterCb = new ShutterCallback() {

        @Override
        public void onShutter() {
        }
    };

    // JPEG 数据回调：转发给 mHandler 后重新开始预览
    private PictureCallback mPicCb = new PictureCallback() {

        // arg1 and arg2 carry the picture width and height, and the JPEG bytes go under "imgData".
        // Preview stops after takePicture, so it is restarted even when no handler is set.
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                Bundle bundle = new Bundle();

                msg.arg1 = camera.getParameters().getPictureSize().width;
                msg.arg2 = camera.getParameters().getPictureSize().height;

                camera.getParameters().getPictureFormat();
                bundle.putByteArray("imgData", data);
                msg.what = IntentKind.TAKEIMAGE_FINISH;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
            mCamera.startPreview();
            return;
        }

    };

}

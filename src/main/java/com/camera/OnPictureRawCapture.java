package com.camera;

/** Receives the preview frame that CameraHelper.takePicture marked, as the camera delivered it (NV21). */
public interface OnPictureRawCapture {
    void onCapture(byte[] data);
}

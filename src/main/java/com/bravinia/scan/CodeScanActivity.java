/*
 * Opens the camera once the preview surface exists and hands scanning to a CaptureHandler on the
 * UI thread, which keeps one frame request and one focus request going at a time. Each frame is
 * decoded by a DecodeHandler on its own thread, which reports back; failure asks for the next
 * frame, and success sends the text round the handler to finish the activity. onPause stops the
 * handler, waiting briefly for the decode thread, and closes the camera.
 */
package com.bravinia.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bravinia.camera.CameraManager;
import com.bravinia.view.ViewfinderView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lvrenyang.printescheme.R;

import java.io.IOException;

/**
 * The scan screen: previews the camera under the viewfinder, decodes preview frames with zxing on a
 * decode thread, one frame at a time, and on the first code read returns RESULT_OK with its text as
 * the extra "result". Back cancels.
 */
public class CodeScanActivity extends Activity implements SurfaceHolder.Callback {

    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; openDriver needs the surface, so the
     * camera opens only while this holds.
     */
    private boolean hasSurface;
    /**
     * Exists from initCamera to onPause; non-null means scanning is running.
     */
    private CaptureHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_codescan_main);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // After a pause that kept the surface, open now; otherwise surfaceCreated will.
        if (hasSurface)
            initCamera(holder);
        else
            holder.addCallback(this);
    }

    @Override
    protected void onPause() {
        if (handler != null) {
            // The handler stops the preview and the decode thread before closeDriver releases the
            // camera.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException | RuntimeException e) {
            // no camera, or another app holds it
            finish();
            return;
        }
        viewfinderView.drawViewfinder(new Rect(0, 0, viewfinderView.getWidth(), viewfinderView.getHeight()));
        // Created only when absent; its constructor starts the preview and the first frame and
        // focus requests.
        if (handler == null)
            handler = new CaptureHandler(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    void handleDecode(Result result) {
        Intent data = new Intent();
        data.putExtra("result", result.getText());
        // The result goes round the handler as return_scan_result, so the activity finishes from a
        // later message on the UI thread.
        handler.obtainMessage(R.id.return_scan_result, data).sendToTarget();
    }

    /** The scan's state machine on the UI thread: focusing, asking for frames, and the result. */
    private static final class CaptureHandler extends Handler {
        private final CodeScanActivity activity;
        private final HandlerThread decodeThread = new HandlerThread("decode");
        private final Handler decodeHandler;
        /**
         * The loop's own switch: when false, decode_failed and auto_focus messages stop asking the
         * camera for more.
         */
        private boolean previewing;

        CaptureHandler(CodeScanActivity activity) {
            this.activity = activity;
            decodeThread.start();
            // This handler is built on the UI thread and so runs there, while DecodeHandler runs
            // on the decode thread's looper.
            decodeHandler = new DecodeHandler(decodeThread.getLooper(), this);
            CameraManager.get().startPreview();
            sendEmptyMessage(R.id.restart_preview);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == R.id.auto_focus) {
                // CameraManager sends auto_focus 1.5 s after each focus, so focusing repeats while
                // previewing.
                if (previewing)
                    CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            } else if (msg.what == R.id.restart_preview) {
                if (!previewing) {
                    previewing = true;
                    CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
                    CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
                }
            } else if (msg.what == R.id.decode_succeeded) {
                // Cleared first so no further frame or focus is requested after a code is read.
                previewing = false;
                activity.handleDecode((Result) msg.obj);
            } else if (msg.what == R.id.decode_failed) {
                // A frame without a code leads to one new one-shot request, so frames are decoded
                // one at a time.
                if (previewing)
                    CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
            } else if (msg.what == R.id.return_scan_result) {
                activity.setResult(Activity.RESULT_OK, (Intent) msg.obj);
                activity.finish();
            }
        }

        void quitSynchronously() {
            previewing = false;
            CameraManager.get().stopPreview();
            decodeHandler.obtainMessage(R.id.quit).sendToTarget();
            try {
                // Waits at most 500 ms for the quit message to end the decode thread, then drops
                // any result it posted so none acts after the pause.
                decodeThread.join(500L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            removeMessages(R.id.decode_succeeded);
            removeMessages(R.id.decode_failed);
        }
    }

    /** Decodes one frame on the decode thread and reports success or failure to the CaptureHandler. */
    private static final class DecodeHandler extends Handler {
        private final Handler captureHandler;
        private final MultiFormatReader reader = new MultiFormatReader();

        DecodeHandler(Looper looper, Handler captureHandler) {
            super(looper);
            this.captureHandler = captureHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == R.id.decode) {
                Result result = null;
                try {
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                            CameraManager.get().buildLuminanceSource((byte[]) msg.obj, msg.arg1, msg.arg2)));
                    result = reader.decode(bitmap);
                } catch (ReaderException e) {
                    // no code in this frame
                } finally {
                    // reset runs after every frame, found or not, before the shared reader takes
                    // the next one.
                    reader.reset();
                }
                if (result != null)
                    captureHandler.obtainMessage(R.id.decode_succeeded, result).sendToTarget();
                else
                    captureHandler.sendEmptyMessage(R.id.decode_failed);
            } else if (msg.what == R.id.quit) {
                Looper.myLooper().quit();
            }
        }
    }
}

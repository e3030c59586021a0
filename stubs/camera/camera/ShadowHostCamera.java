package camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the phone's camera (android.hardware.Camera), on top of Robolectric's ShadowCamera,
 * which opens it and keeps its parameters. The camera looks at one picture (setPicture; a plain
 * drawn scene until given one): startPreview shows it on the preview display, a one-shot preview
 * callback receives it as an NV21 frame of the preview size, autoFocus reports a focus, and
 * takePicture stops the preview and delivers the picture as a real JPEG of the picture size.
 * Callbacks arrive on the main looper, as for a camera opened on a thread without a looper.
 * Registered in robolectric.properties.
 */
@Implements(Camera.class)
public class ShadowHostCamera extends ShadowCamera {

    private static volatile Bitmap picture;
    private static volatile boolean previewStarted;

    @RealObject
    private Camera camera;

    private final Handler main = new Handler(Looper.getMainLooper());

    /** What the camera sees from now on. */
    public static void setPicture(Bitmap bmp) {
        picture = bmp;
        previewStarted = false;
    }

    /** Waits (up to ms) until a camera has started its preview since the last setPicture. */
    public static boolean awaitPreview(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !previewStarted && System.currentTimeMillis() < end; )
            Thread.sleep(10);
        return previewStarted;
    }

    private static Bitmap scene() {
        if (picture == null) {
            Bitmap bmp = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            c.drawColor(0xFFD8D8D0);
            Paint p = new Paint();
            p.setColor(Color.DKGRAY);
            c.drawRect(200, 150, 440, 330, p);
            picture = bmp;
        }
        return picture;
    }

    @Implementation
    protected void startPreview() {
        super.startPreview();
        SurfaceHolder holder = getPreviewDisplay();
        Canvas canvas = holder == null ? null : holder.lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(scene(), null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            holder.unlockCanvasAndPost(canvas);
        }
        previewStarted = true;
    }

    @Implementation
    protected void setOneShotPreviewCallback(Camera.PreviewCallback cb) {
        super.setOneShotPreviewCallback(cb);
        if (cb == null || !isPreviewing())
            return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = nv21(Bitmap.createScaledBitmap(scene(), size.width, size.height, true));
        main.post(() -> {
            if (isPreviewing() && !isReleased())
                cb.onPreviewFrame(frame, camera);
        });
    }

    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback cb) {
        super.autoFocus(cb);
        if (cb != null)
            main.post(() -> {
                if (hasRequestedAutoFocus() && !isReleased())
                    cb.onAutoFocus(true, camera);
            });
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Size size = camera.getParameters().getPictureSize();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createScaledBitmap(scene(), size.width, size.height, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
        byte[] data = out.toByteArray();
        super.stopPreview();
        main.post(() -> {
            if (shutter != null)
                shutter.onShutter();
            if (raw != null)
                raw.onPictureTaken(null, camera);
            if (jpeg != null)
                jpeg.onPictureTaken(data, camera);
        });
    }

    /** YUV 4:2:0 with interleaved V/U (NV21), BT.601 limited range, of an even-sized bitmap. */
    private static byte[] nv21(Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] argb = new int[w * h];
        bmp.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] yuv = new byte[w * h * 3 / 2];
        int uv = w * h;
        for (int j = 0; j < h; j++)
            for (int i = 0; i < w; i++) {
                int c = argb[j * w + i], r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
                yuv[j * w + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((j & 1) == 0 && (i & 1) == 0) {
                    yuv[uv++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    yuv[uv++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        return yuv;
    }
}

/*
 * Gives Robolectric's SurfaceView a surface backed by bitmaps: a global-layout listener creates or
 * resizes it and fires the holder callbacks, lockCanvas draws into a back bitmap,
 * unlockCanvasAndPost copies that to a front bitmap, and dispatchDraw paints the front one.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host's part that Robolectric leaves out of SurfaceView: a surface. Once the view
 * is laid out with a size, its holder reports surfaceCreated and surfaceChanged, hands out a canvas
 * over a bitmap of the view's size, and keeps the last posted frame, which the view then shows when
 * it is drawn; detaching the view destroys the surface. Registered in robolectric.properties.
 */
@Implements(SurfaceView.class)
public class ShadowHostSurfaceView extends ShadowSurfaceView {

    @RealObject
    private SurfaceView view;

    private final HostHolder holder = new HostHolder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    protected void onAttachedToWindow() {
        view.getViewTreeObserver().addOnGlobalLayoutListener(holder);
    }

    @Implementation
    protected void onDetachedFromWindow() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(holder);
        holder.destroy();
    }

    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        holder.show(canvas);
    }

    private class HostHolder implements SurfaceHolder, ViewTreeObserver.OnGlobalLayoutListener {
        private final List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();
        private int format = 0;
        private boolean created = false;
        private int width = 0, height = 0;
        private Bitmap back, front;

        @Override
        public void onGlobalLayout() {
            int w = view.getWidth(), h = view.getHeight();
            if (w <= 0 || h <= 0 || (created && w == width && h == height))
                return;
            synchronized (this) {
                width = w;
                height = h;
                back = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            if (!created) {
                created = true;
                for (Callback cb : callbacks)
                    cb.surfaceCreated(this);
            }
            for (Callback cb : callbacks)
                cb.surfaceChanged(this, format, w, h);
        }

        void destroy() {
            if (!created)
                return;
            created = false;
            for (Callback cb : callbacks)
                cb.surfaceDestroyed(this);
        }

        synchronized void show(Canvas canvas) {
            if (front != null)
                canvas.drawBitmap(front, 0, 0, null);
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        /**
         * Always false here, even during surfaceCreated, unlike Android, which reports true while
         * those callbacks run.
         */
        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
            this.format = format;
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public synchronized Canvas lockCanvas() {
            return created && back != null ? new Canvas(back) : null;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            if (back != null)
                front = back.copy(Bitmap.Config.ARGB_8888, false);
        }

        @Override
        public synchronized Rect getSurfaceFrame() {
            return new Rect(0, 0, width, height);
        }

        /**
         * Always null here, unlike Android, whose SurfaceView holder returns its own Surface
         * object.
         */
        @Override
        public Surface getSurface() {
            return null;
        }
    }
}

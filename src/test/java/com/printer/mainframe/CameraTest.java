/*
 * Drives the label design activity's camera paths under Robolectric with native graphics: a photo
 * taken for an image element, the crop box's touch handling, cancelling the camera, and scanning
 * barcodes from the system tab. Each test sets the picture on ShadowHostCamera, creates an element
 * with paraseCmd and clicks a tile that makes the design activity start another screen for a
 * result. open then builds that screen from the captured intent, the test works its buttons, and
 * back delivers the result to the design activity. The screen field holds that one child screen so
 * stop can tear it down.
 */
package com.printer.mainframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.bravinia.scan.CodeScanActivity;
import com.camera.FormPreviewOrgImage;
import com.camera.HotArea;
import com.camera.TakeCameraActivity;
import com.component.ComponentBase;
import com.component.ComponentImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.lvrenyang.printescheme.R;
import com.printer.activex.CmdType;
import com.printer.activex.CmdUint;
import com.printer.activex.EnumDirectory;
import com.printer.activex.FormBasicProterty;
import com.printer.activex.FormSysSetting;
import com.printer.activex.IntentKind;
import com.vellerel.WorkareaView;

import camera.ShadowHostCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The camera's jobs from the design screen: a photo for an image element, and scanning a code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h1000dp")
public class CameraTest {

    private ActivityController<PrintDesignActivity> controller;
    /**
     * The child screen built by open; null until a test opens one.
     */
    private ActivityController<? extends Activity> screen;
    private PrintDesignActivity pda;

    @Before
    public void start() throws Exception {
        // Called before the activity is built, so whatever it resets is in place when setup runs.
        SettingsReset.reset();
        controller = Robolectric.buildActivity(PrintDesignActivity.class).setup();
        pda = controller.get();
        // Lets work posted during setup finish before the test touches any view.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        // scan destroys its scanner itself, so only a screen still alive is torn down here.
        if (screen != null && !screen.get().isDestroyed())
            screen.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    @SuppressWarnings("unchecked")
    private ComponentBase component(int i) throws Exception {
        // mComponentList is private, so it is read by reflection; tests ask for index 1 for the
        // first element they create, so one component is already at index 0.
        Field f = WorkareaView.class.getDeclaredField("mComponentList");
        f.setAccessible(true);
        return ((List<ComponentBase>) f.get(pda.getPaperLayout())).get(i);
    }

    private <T extends View> T page(Class<T> type) {
        return Screens.page(pda, type);
    }

    /** Runs the main looper for ms of app time, letting the screen's own threads work meanwhile. */
    private static void run(long ms) throws InterruptedException {
        // Advances app time in 20 ms steps and sleeps 2 ms of real time after each step, so
        // background threads get to run; run(100) makes 5 steps, and a length that is not a
        // multiple of 20 rounds up, so run(30) advances 40 ms.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(2);
        }
    }

    /** Starts the screen PDA asked for with the given request code. */
    private <T extends Activity> T open(Class<T> type, int requestCode) {
        // Takes the design activity's next start-for-result from the shadow queue and checks both
        // its target class and its request code before building it.
        ShadowActivity.IntentForResult req = shadowOf(pda).getNextStartedActivityForResult();
        assertEquals(type.getName(), req.intent.getComponent().getClassName());
        assertEquals(requestCode, req.requestCode);
        // Built from the captured intent itself, so the extras the design activity put in reach
        // the screen.
        screen = Robolectric.buildActivity(type, req.intent).setup();
        return type.cast(screen.get());
    }

    /** Hands the finished screen's result back to PDA. */
    private void back() {
        Activity a = screen.get();
        // The screen must have finished itself; receiveResult is given the screen's launch intent
        // so it can be matched to the recorded request and its request code.
        assertTrue(a.isFinishing());
        shadowOf(pda).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        // Runs the work that onActivityResult posts, so the element is updated before the test
        // inspects it.
        ShadowLooper.idleMainLooper();
    }

    private static Bitmap picture(int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        return bmp;
    }

    /**
     * Counts pixels whose RGB bits are all zero, ignoring alpha, in the half-open box [l, r) × [t,
     * b); an opaque black 0xFF000000 counts, a grey does not.
     */
    private static int blacks(Bitmap bmp, int l, int t, int r, int b) {
        int n = 0;
        for (int y = t; y < b; y++)
            for (int x = l; x < r; x++)
                if ((bmp.getPixel(x, y) & 0xFFFFFF) == 0)
                    n++;
        return n;
    }

    private void drag(View v, float x0, float y0, float x1, float y1) {
        // One gesture: a down, five moves spaced 20 ms apart and evenly along the line, then an up
        // at 120 ms; from (10,10) to (110,60) the moves pass x 30, 50, 70, 90, 110 and y 20, 30,
        // 40, 50, 60.
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void photoForTheImageElement() throws Exception {
        // the camera sees a black square on white
        Bitmap scene = picture(640, 480);
        // A default Paint fills in black, so this is a 160 × 160 square centred in the 640 × 480
        // scene.
        new Canvas(scene).drawRect(240, 160, 400, 320, new Paint());
        ShadowHostCamera.setPicture(scene);

        pda.paraseCmd(new CmdUint(CmdType.CREATEIMAGE, "Image"));
        ComponentImage image = (ComponentImage) component(1);
        // The image-from-camera tile on the basic-property page starts the camera screen for a
        // result.
        page(FormBasicProterty.class).findViewById(R.id.itv_imagefromcamera).performClick();
        TakeCameraActivity camera = open(TakeCameraActivity.class, IntentKind.REQUEST_GET_PICTURE_DATA_FROM_CAMERA);
        // the preview starts on the pool thread: no picture size fits CameraHelper's rule here, and it
        // no longer runs past the end of the list
        assertTrue(ShadowHostCamera.awaitPreview(5000));

        // Taking the photo moves the pager to page 1, where the crop box is shown over the photo.
        camera.findViewById(R.id.takephoto).performClick();
        run(100);
        assertEquals(1, camera.mViewPager.getCurrentItem());

        // drag the crop box's top-left corner in, then OK: the black-and-white crop shows
        drag(camera.findViewById(R.id.orgimage_container), 10, 10, 110, 60);
        camera.findViewById(R.id.takephoto_ok).performClick();
        run(100);
        // Page 2 holds the black-and-white version of the crop.
        assertEquals(2, camera.mViewPager.getCurrentItem());
        camera.findViewById(R.id.binimage_ok).performClick();
        ShadowLooper.idleMainLooper();
        back();

        // the element shows the crop: as wide as the moved box, pure black and white, the whole square black
        Bitmap shown = image.getBitmap();
        // The crop width is read from TakeCameraActivity.PixelsHolder.width.
        assertEquals(TakeCameraActivity.PixelsHolder.width, shown.getWidth());
        // The result must be narrower than 1152 px, which is 0.9 × 1280, so the dragged box really
        // narrowed the crop.
        assertTrue(shown.getWidth() < 1280 * 0.9);
        int w = shown.getWidth(), h = shown.getHeight(), black = blacks(shown, 0, 0, w, h);
        // Expects 102400 black pixels (320 × 320), within 2048 (a 2% tolerance).
        assertEquals(320 * 320, black, 320 * 320 / 50);
        // Samples every seventh pixel in each direction; each one must be exactly opaque black or
        // opaque white.
        for (int y = 0; y < h; y += 7)
            for (int x = 0; x < w; x += 7)
                assertTrue(shown.getPixel(x, y) == Color.BLACK || shown.getPixel(x, y) == Color.WHITE);
        // and prints it: the same share of black inside the element's place on the label, none outside
        Bitmap label = pda.getPaperLayout().createBitmap(EnumDirectory.DIR_LANDSCAPE_0);
        // Label pixels per page unit; multiplying the element's page-unit box by it gives its
        // pixel box on the rendered label.
        float dpm = label.getWidth() / pda.getPageWidth();
        int l = (int) (image.getLeft() * dpm), t = (int) (image.getTop() * dpm);
        int r = (int) ((image.getLeft() + image.getWidth()) * dpm), b = (int) ((image.getTop() + image.getHeight()) * dpm);
        int printed = blacks(label, l, t, r, b);
        // Every black pixel of the label must lie inside the element's box.
        assertEquals(printed, blacks(label, 0, 0, label.getWidth(), label.getHeight()));
        // The black share inside the box must match the element's own black share within 0.01.
        assertEquals((float) black / (w * h), (float) printed / ((r - l) * (b - t)), 0.01f);
    }

    /** One touch event on the view, with each finger's x, y. */
    private static void touch(View v, int action, float... xy) {
        // Builds one event with n = xy.length / 2 pointers whose ids run 0 to n − 1; six floats
        // give three fingers.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Passes zero meta state, buttons, device, edge flags, source and flags, with precision 1
        // in x and y.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void cropBoxFollowsASlowDragAndNotALiftedSecondFinger() throws Exception {
        ShadowHostCamera.setPicture(picture(640, 480));
        pda.paraseCmd(new CmdUint(CmdType.CREATEIMAGE, "Image"));
        page(FormBasicProterty.class).findViewById(R.id.itv_imagefromcamera).performClick();
        TakeCameraActivity camera = open(TakeCameraActivity.class, IntentKind.REQUEST_GET_PICTURE_DATA_FROM_CAMERA);
        assertTrue(ShadowHostCamera.awaitPreview(5000));
        camera.findViewById(R.id.takephoto).performClick();
        run(100);
        View crop = camera.findViewById(R.id.orgimage_container);
        // mHotArea is private and belongs to the crop view's grandparent, so it is read by
        // reflection from there.
        Field f = FormPreviewOrgImage.class.getDeclaredField("mHotArea");
        f.setAccessible(true);
        HotArea box = (HotArea) f.get(crop.getParent().getParent());

        // the top-left corner dragged in half a pixel at a time
        touch(crop, MotionEvent.ACTION_DOWN, 10, 10);
        // 40 moves of 0.5 px carry the finger 20 px, from 10 to 30, in steps smaller than one
        // pixel; the corner must still end at 20, 20.
        for (int i = 1; i <= 40; i++)
            touch(crop, MotionEvent.ACTION_MOVE, 10 + i / 2f, 10 + i / 2f);
        touch(crop, MotionEvent.ACTION_UP, 30, 30);
        assertEquals(20, box.getLeft());
        assertEquals(20, box.getTop());
        // a second finger down and lifted while the first one stays: the corner stays
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(crop, MotionEvent.ACTION_DOWN, 30, 30);
        // The second finger goes down at (30, 70) while the first stays at (30, 30).
        touch(crop, MotionEvent.ACTION_POINTER_DOWN | second, 30, 30, 30, 70);
        touch(crop, MotionEvent.ACTION_POINTER_UP | second, 30, 30, 30, 70);
        touch(crop, MotionEvent.ACTION_MOVE, 30, 30);
        touch(crop, MotionEvent.ACTION_UP, 30, 30);
        assertEquals(20, box.getLeft());
        assertEquals(20, box.getTop());
    }

    @Test
    public void cancellingTheCameraLeavesTheElement() throws Exception {
        pda.paraseCmd(new CmdUint(CmdType.CREATEIMAGE, "Image"));
        ComponentImage image = (ComponentImage) component(1);
        // Kept to compare by identity later: the element must hold the very same Bitmap object,
        // not just equal pixels.
        Bitmap before = image.getBitmap();
        ShadowHostCamera.setPicture(picture(640, 480));
        page(FormBasicProterty.class).findViewById(R.id.itv_imagefromcamera).performClick();
        TakeCameraActivity camera = open(TakeCameraActivity.class, IntentKind.REQUEST_GET_PICTURE_DATA_FROM_CAMERA);
        assertTrue(ShadowHostCamera.awaitPreview(5000));
        // a photo, then its cancel back to the live preview, then back out of the screen
        camera.findViewById(R.id.takephoto).performClick();
        run(100);
        // Cancelling the photo returns the pager to the live preview on page 0.
        camera.findViewById(R.id.takephoto_cancel).performClick();
        run(100);
        assertEquals(0, camera.mViewPager.getCurrentItem());
        // Backing out finishes the screen, so back can deliver its result.
        camera.onBackPressed();
        back();
        assertTrue(image.getBitmap() == before);
    }

    /** Scans the picture from the system tab's scan tile. */
    private void scan(Bitmap code) throws Exception {
        Bitmap scene = picture(640, 480);
        // Draws the code centred in a white 640 × 480 scene.
        new Canvas(scene).drawBitmap(code, (640 - code.getWidth()) / 2, (480 - code.getHeight()) / 2, null);
        ShadowHostCamera.setPicture(scene);
        GridView grid = (GridView) page(FormSysSetting.class).findViewById(R.id.gview);
        // Grid position 7 is the scan tile; position and id are both 7.
        grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7);
        CodeScanActivity scanner = open(CodeScanActivity.class, IntentKind.SCANNIN_GREQUEST_CODE);
        // Waits at most 100 × 40 ms = 4 s of app time for the scanner to finish on its own.
        for (int i = 0; i < 100 && !scanner.isFinishing(); i++)
            run(40);
        back();
        // Destroyed here so that a second scan can open a new screen in the same field.
        screen.pause().stop().destroy();
    }

    private static Bitmap code(String text, BarcodeFormat format, int w, int h) throws Exception {
        // The returned matrix can be larger than the requested size, so the bitmap takes the
        // matrix's own width and height.
        BitMatrix m = new MultiFormatWriter().encode(text, format, w, h);
        Bitmap bmp = picture(m.getWidth(), m.getHeight());
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                if (m.get(x, y))
                    bmp.setPixel(x, y, Color.BLACK);
        return bmp;
    }

    @Test
    public void scanTileReadsEan13AndQrIntoTheSelectedElement() throws Exception {
        // A new element becomes the selected one, so the scan writes into it.
        pda.paraseCmd(new CmdUint(CmdType.CREATEBARCODE, "123"));
        scan(code("5901234123457", BarcodeFormat.EAN_13, 380, 120));
        assertEquals("5901234123457", component(1).getContent());
        pda.paraseCmd(new CmdUint(CmdType.CREATEQRCODE, "Q"));
        scan(code("label designer QR", BarcodeFormat.QR_CODE, 200, 200));
        assertEquals("label designer QR", component(2).getContent());
        // The second scan must leave the first element's content unchanged.
        assertEquals("5901234123457", component(1).getContent());
    }
}

/*
 * Robolectric tests that drive PrintDesignActivity as a user would, through its tab pages,
 * dialogs, toolbar and synthetic finger events on the WorkareaView canvas. The tests then check
 * the component list, the page and printer settings, pixels drawn on screen, and barcodes decoded
 * from the printed bitmap. start builds a fresh activity before every test and stop tears it down,
 * so no test sees another's activity. Page millimetres map to canvas pixels through screen and
 * pxPerMm, and touch, drag and tap build on each other and share downTime. The dialog helpers act
 * on the most recently shown dialog, so each must run right after the click that opens it.
 */
package com.printer.mainframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.component.ComponentBase;
import com.component.ComponentImage;
import com.component.ComponentLace;
import com.component.ComponentMultiGroupText;
import com.component.ComponentOneDCode;
import com.component.ComponentPage;
import com.component.propertydlg.DlgComponentTextContent;
import com.component.propertydlg.LacePropertyDlg;
import com.aldelin.SystemActivity;
import com.global.GlobalVar;
import com.global.SharePreferenceUtil;
import com.global.PrinterEnumCollect;
import com.component.ComponentShape;
import com.component.ComponentText;
import com.component.ComponentTwoDCode;
import com.component.style.EnumTextStyle;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.lvrenyang.printescheme.R;
import com.printer.activex.CmdType;
import com.printer.activex.CmdUint;
import com.printer.activex.EnumDirectory;
import com.printer.activex.FormActiveXSelect;
import com.printer.activex.FormBasicProterty;
import com.printer.activex.FormSysSetting;
import com.printer.activex.ImageTextView;
import com.vellerel.WorkareaView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * NATIVE graphics mode makes drawing produce real pixels, which canvasShows and the barcode
 * decoding read back. The qualifier fixes the screen at 600 by 1000 dp, so layout and canvas sizes
 * are the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h1000dp")
public class PrintDesignActivityTest {

    /**
     * Kept so stop can drive the rest of the lifecycle, and so the language test can fetch the
     * activity again after it is recreated.
     */
    private ActivityController<PrintDesignActivity> controller;
    /**
     * The activity under test, reassigned when a language switch recreates it.
     */
    private PrintDesignActivity pda;

    @Before
    public void start() throws Exception {
        // Runs before buildActivity, so the new activity starts from whatever this reset leaves
        // rather than from the previous test's changes. Those changes include static fields such
        // as GlobalVar values, which some tests assert on.
        SettingsReset.reset();
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(PrintDesignActivity.class).setup();
        pda = controller.get();
        // Runs the tasks that setup posted, so the pager pages and the canvas exist before any
        // test looks them up.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        // Finishes the lifecycle that setup started, so each test's activity is destroyed before
        // the next test builds its own.
        controller.pause().stop().destroy();
    }

    /**
     * Reads WorkareaView's private mComponentList by reflection and returns the live list, not a
     * copy. A list fetched earlier therefore shows components added later, which
     * addTabAddsEachKindOfElement relies on. Index 0 holds the page component, so elements a test
     * adds start at index 1.
     */
    @SuppressWarnings("unchecked")
    private List<ComponentBase> components() throws Exception {
        Field f = WorkareaView.class.getDeclaredField("mComponentList");
        f.setAccessible(true);
        return (List<ComponentBase>) f.get(pda.getPaperLayout());
    }

    /**
     * Looks up the tab page view of the given type in the activity through Screens.page.
     */
    private <T extends View> T page(Class<T> type) {
        return Screens.page(pda, type);
    }

    /** Taps item i of the strip dialog (shapes, multi-group texts) that the add tab opened. */
    private void tapStrip(int i) {
        // Relies on the strip dialog being the latest one shown, so it must follow the grid tap
        // that opened it with no other dialog in between.
        Dialog dlg = ShadowDialog.getLatestDialog();
        ViewGroup strip = (ViewGroup) dlg.findViewById(R.id.hori_layout);
        strip.getChildAt(i).performClick();
        ShadowLooper.idleMainLooper();
    }


    /**
     * Canvas width in pixels divided by page width in mm. Zooming changes the canvas width, so the
     * result is read fresh on every call. For example, 480 px for a 60 mm page gives 8 px/mm.
     */
    private float pxPerMm() {
        return ComponentBase.getPageCanvasSize().x / ComponentBase.getPageSizeMm().x;
    }

    /** Where the point (mm) of the page is on the canvas. */
    private PointF screen(float xMm, float yMm) {
        // Adds the scaled mm offset to the page origin on the canvas. With origin (40, 100) and 8
        // px/mm, the point (5, 5) mm lands at (80, 140) px.
        PointF org = pda.getPaperLayout().getOrginCoordinate();
        return new PointF(org.x + xMm * pxPerMm(), org.y + yMm * pxPerMm());
    }

    /**
     * The centre comes from the component's own left, top, width and height in mm, so it tracks
     * the element after it moves or stretches.
     */
    private PointF centre(ComponentBase c) {
        return screen(c.getLeft() + c.getWidth() / 2, c.getTop() + c.getHeight() / 2);
    }

    /**
     * Shared across touch calls so every event of one gesture carries the time of its ACTION_DOWN.
     * Only ACTION_DOWN sets it, so each gesture must begin with one.
     */
    private long downTime;

    /**
     * Builds one event with pointers 0 to n-1 at the given canvas points. It sends the event
     * straight to the paper layout, then moves the shadow clock on.
     */
    private void touch(int action, PointF... pts) {
        int n = pts.length;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow argument order. In the pinch, the second point is therefore
            // pointer 1, the index that POINTER_DOWN and POINTER_UP encode.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pts[i].x;
            coords[i].y = pts[i].y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        if (action == MotionEvent.ACTION_DOWN)
            downTime = SystemClock.uptimeMillis();
        // After the coordinates come metaState 0, buttonState 0, precision 1 on both axes, then
        // device id, edge flags, source and flags, all 0.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        pda.getPaperLayout().dispatchTouchEvent(e);
        e.recycle();
        // Each event is stamped 20 ms after the previous one, so the move events of a drag arrive
        // at distinct, increasing times.
        ShadowSystemClock.advanceBy(Duration.ofMillis(20));
    }

    /** One finger from a to b in steps, then up. */
    private void drag(PointF a, PointF b) {
        touch(MotionEvent.ACTION_DOWN, a);
        for (int i = 1; i <= 5; i++)
            touch(MotionEvent.ACTION_MOVE, new PointF(a.x + (b.x - a.x) * i / 5, a.y + (b.y - a.y) * i / 5));
        touch(MotionEvent.ACTION_UP, b);
        ShadowLooper.idleMainLooper();
    }

    private void tap(PointF p) throws InterruptedException {
        // a touch within 450 ms of the last one reuses its hit
        Thread.sleep(460);
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
        ShadowLooper.idleMainLooper();
    }


    /** Types into the open dialog's field (if any) and presses OK. */
    private void answer(String text) {
        Dialog dlg = ShadowDialog.getLatestDialog();
        if (text != null) {
            View v = dlg.findViewById(R.id.ll_content);
            EditText edit = findEdit(v);
            edit.setText(text);
        }
        dlg.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search in child order that returns the first EditText found, or null when the
     * subtree holds none.
     */
    private EditText findEdit(View v) {
        if (v instanceof EditText)
            return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null)
                    return e;
            }
        return null;
    }

    /** Picks row n of the open list dialog and presses OK. */
    private void pick(int n) {
        Dialog dlg = ShadowDialog.getLatestDialog();
        ListView lv = (ListView) dlg.findViewById(R.id.lv_extdata);
        lv.performItemClick(lv.getAdapter().getView(n, null, lv), n, n);
        dlg.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Looks the id up only inside the attribute page (FormBasicProterty), so a row id that other
     * dialogs also use resolves to the attribute row.
     */
    private View attrib(int id) {
        return page(FormBasicProterty.class).findViewById(id);
    }

    @Test
    public void mainScreenHasFiveTabs() {
        ViewPager pager = (ViewPager) pda.findViewById(R.id.id_viewpage);
        assertEquals(5, pager.getAdapter().getCount());
        pda.findViewById(R.id.id_tab_system).performClick();
        assertEquals(4, pager.getCurrentItem());
        pda.findViewById(R.id.id_tab_attribute).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(pda.getPageWidth() > 0);
    }

    @Test
    public void addTabAddsEachKindOfElement() throws Exception {
        FormActiveXSelect add = page(FormActiveXSelect.class);
        Screens.tapGrid(add, 0); // text
        Screens.tapGrid(add, 2); // barcode
        Screens.tapGrid(add, 3); // QR code
        Screens.tapGrid(add, 5); // image
        // The shapes strip has seven items, and each one needs its own grid tap because the strip
        // dialog is reopened every time.
        for (int i = 0; i < 7; i++) {
            Screens.tapGrid(add, 4); // shapes
            tapStrip(i);
        }
        Screens.tapGrid(add, 1); // multi-group texts
        tapStrip(0);

        List<ComponentBase> list = components();
        assertTrue(list.get(1) instanceof ComponentText);
        assertTrue(list.get(2) instanceof ComponentOneDCode);
        assertTrue(list.get(3) instanceof ComponentTwoDCode);
        assertTrue(list.get(4) instanceof ComponentImage);
        int shapes = 0;
        for (ComponentBase c : list)
            if (c instanceof ComponentShape)
                shapes++;
        // Only five of the seven strip items are required to produce a ComponentShape. The size
        // check below still requires each of them to add one component.
        assertTrue(shapes >= 5);
        assertTrue(list.get(list.size() - 1) instanceof ComponentMultiGroupText);
        // The page, four single elements, seven strip items and one multi-group text make 13
        // components.
        assertEquals(1 + 4 + 7 + 1, list.size());

        // The lace goes straight through the activity and is appended at the end of the same live
        // list.
        pda.addComponentLace(0, Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888));
        assertTrue(list.get(list.size() - 1) instanceof ComponentLace);
    }

    @Test
    public void canvasSelectsMovesStretchesZoomsAndPans() throws Exception {
        pda.paraseCmd(new CmdUint(CmdType.CREATETEXT, "ABC"));
        ComponentBase text = components().get(1);
        PointF centre = centre(text);

        // a tap beside the page drops the selection, a tap on the text selects it
        PointF empty = screen(ComponentBase.getPageSizeMm().x + 8, 5);
        tap(empty);
        assertTrue(text.isSelected() < 0);
        tap(centre);
        assertEquals(0, text.isSelected());

        // drag the body: it moves
        float left = text.getLeft(), top = text.getTop();
        Thread.sleep(460);
        drag(centre, new PointF(centre.x + 30, centre.y + 15));
        // A 30 px drag is 30 / pxPerMm mm. At 8 px/mm that is 3.75 mm, checked to within 0.5 mm.
        assertEquals(left + 30 / pxPerMm(), text.getLeft(), 0.5f);
        assertEquals(top + 15 / pxPerMm(), text.getTop(), 0.5f);

        // drag a handle: it stretches
        PointF handle = null;
        // Scans from 10 mm outside each edge in 0.5 mm steps for the first canvas point where
        // pointInSelf is positive. The test treats that point as a stretch handle, and both loop
        // conditions stop once one is found.
        for (float x = -10; x <= text.getWidth() + 10 && handle == null; x += 0.5f)
            for (float y = -10; y <= text.getHeight() + 10 && handle == null; y += 0.5f) {
                PointF p = screen(text.getLeft() + x, text.getTop() + y);
                if (text.pointInSelf(p) > 0)
                    handle = p;
            }
        assertNotNull(handle);
        float width = text.getWidth(), height = text.getHeight();
        Thread.sleep(460);
        drag(handle, new PointF(handle.x + 40, handle.y + 40));
        // Either dimension may change, because the handle found could sit on any edge or corner.
        assertTrue(text.getWidth() != width || text.getHeight() != height);

        // pinch: the page grows on screen
        float canvas = ComponentBase.getPageCanvasSize().x;
        PointF a = screen(5, 5), b = screen(50, 60);
        Thread.sleep(460);
        touch(MotionEvent.ACTION_DOWN, a);
        // The second finger goes down as pointer index 1, encoded in the action's index bits.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), a, b);
        for (int i = 1; i <= 5; i++)
            touch(MotionEvent.ACTION_MOVE, new PointF(a.x - 20 * i, a.y - 20 * i), new PointF(b.x + 20 * i, b.y + 20 * i));
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), a, b);
        touch(MotionEvent.ACTION_UP, a);
        ShadowLooper.idleMainLooper();
        assertTrue(ComponentBase.getPageCanvasSize().x > canvas);

        // with nothing selected a drag pans the page
        tap(empty);
        PointF org = new PointF(pda.getPaperLayout().getOrginCoordinate().x, pda.getPaperLayout().getOrginCoordinate().y);
        Thread.sleep(460);
        drag(empty, new PointF(empty.x + 25, empty.y + 10));
        assertTrue(pda.getPaperLayout().getOrginCoordinate().x > org.x);
    }

    @Test
    public void multiSelectKeepsEachTappedElementAndADragMovesThemAll() throws Exception {
        pda.paraseCmd(new CmdUint(CmdType.CREATETEXT, "ABC"));
        pda.paraseCmd(new CmdUint(CmdType.CHANGETOP, "25"));
        pda.paraseCmd(new CmdUint(CmdType.CREATETEXT, "DEF"));
        ComponentBase a = components().get(1), b = components().get(2);
        // Multi-select must be on before the taps, or each tap would replace the previous
        // selection.
        Screens.tapGrid(page(FormSysSetting.class), 9); // multi-select on
        tap(screen(ComponentBase.getPageSizeMm().x + 8, 5));
        tap(centre(a));
        tap(centre(b));
        assertEquals(0, a.isSelected());
        assertEquals(0, b.isSelected());

        float aLeft = a.getLeft(), bLeft = b.getLeft();
        Thread.sleep(460);
        // Both centre(b) calls are evaluated before drag starts, so the target is exactly 30 px
        // right of where b was.
        drag(centre(b), new PointF(centre(b).x + 30, centre(b).y));
        assertEquals(aLeft + 30 / pxPerMm(), a.getLeft(), 0.5f);
        assertEquals(bLeft + 30 / pxPerMm(), b.getLeft(), 0.5f);
    }

    @Test
    public void attributesPanelEditsTheSelectedText() throws Exception {
        pda.paraseCmd(new CmdUint(CmdType.CREATETEXT, "ABC"));
        ComponentText text = (ComponentText) components().get(1);

        // Each attribute row's tv_edit opens an input dialog, which answer fills and confirms.
        attrib(R.id.itv_left).findViewById(R.id.tv_edit).performClick();
        answer("20");
        attrib(R.id.itv_top).findViewById(R.id.tv_edit).performClick();
        answer("15.5");
        attrib(R.id.itv_width).findViewById(R.id.tv_edit).performClick();
        answer("30");
        assertEquals(20, text.getLeft(), 0.01);
        assertEquals(15.5, text.getTop(), 0.01);
        assertEquals(30, text.getWidth(), 0.01);
        // an entry that is no number changes nothing
        attrib(R.id.itv_left).findViewById(R.id.tv_edit).performClick();
        // The entry is no number, and the left stays at the 20 mm set above.
        answer("abc");
        assertEquals(20, text.getLeft(), 0.01);

        float size = text.getFontSize();
        attrib(R.id.itv_fontsize).findViewById(R.id.tv_edit).performClick();
        // The current size is truncated before adding 5. A size of 12.7 would be answered with
        // "17", and 17 is expected back.
        answer(String.valueOf((int) size + 5));
        assertEquals((int) size + 5, text.getFontSize(), 0.01);

        // Each click toggles its style once from off, so bold and italic read 1 afterwards.
        attrib(R.id.itv_fontblob).performClick();
        attrib(R.id.itv_fontital).performClick();
        attrib(R.id.itv_fontunderline).performClick();
        assertEquals(1, text.getBold());
        assertEquals(1, text.getItalic());
        assertTrue(text.getUnderLine() != 0);

        attrib(R.id.itv_fitToFrame).performClick();
        // Row 3 of the fit-to-frame list maps to SingleCol_Normal.
        pick(3);
        assertEquals(EnumTextStyle.SingleCol_Normal, text.getStyle());

        attrib(R.id.itv_rotateangle).performClick();
        answer("90");
        assertEquals(90, text.getRotation(), 0.01);

        // Locking counts as a change to the design, and the modified flag shows it.
        attrib(R.id.icv_lock).performClick();
        assertTrue(text.isLocked());
        assertTrue(pda.getPaperLayout().getDesignIsModified());
    }

    @Test
    public void barcodeAndQrTypesChange() throws Exception {
        pda.paraseCmd(new CmdUint(CmdType.CREATEBARCODE, "12345678"));
        ComponentOneDCode bar = (ComponentOneDCode) components().get(1);
        attrib(R.id.itv_barcodetype).performClick();
        // Row 2 of the 1D type list is CODE_39, and row 1 of the 2D list is DATA_MATRIX.
        pick(2);
        assertEquals("CODE_39", bar.getBarcodeFormat());

        pda.paraseCmd(new CmdUint(CmdType.CREATEQRCODE, "QR"));
        // The QR code is the second element added, so it sits at index 2.
        ComponentTwoDCode qr = (ComponentTwoDCode) components().get(2);
        attrib(R.id.itv_qrcodetype).performClick();
        pick(1);
        assertEquals("DATA_MATRIX", qr.getBarcodeFormat());
        // the show-text check shows for a 2D code too and applies to it
        assertTrue(attrib(R.id.icv_displaytext).isShown());
        // Only a change is asserted, whichever way the flag started.
        int shown = qr.getEnableShowHrt();
        attrib(R.id.icv_displaytext).performClick();
        assertTrue(qr.getEnableShowHrt() != shown);
    }

    /**
     * With h null, the height field keeps the text the dialog filled in when it opened.
     */
    private void pageSize(String w, String h) {
        attrib(R.id.itv_pagesize).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.ed_pagewidth)).setText(w);
        if (h != null)
            ((EditText) dlg.findViewById(R.id.ed_pageheight)).setText(h);
        dlg.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pageSettingsApplyToThePage() throws Exception {
        pageSize("60", "40");
        assertEquals(60, pda.getPageWidth(), 0.01);
        assertEquals(40, pda.getPageHeight(), 0.01);
        // The last page width is stored as a whole number and compared as one.
        assertEquals(60, GlobalVar.g_LastPageWidth);
        // an empty entry is ignored
        pageSize("", "40");
        assertEquals(60, pda.getPageWidth(), 0.01);

        attrib(R.id.itv_density).performClick();
        answer("12");
        attrib(R.id.itv_gapsize).performClick();
        answer("3");
        attrib(R.id.itv_offset).performClick();
        answer("-2");
        attrib(R.id.itv_speed).performClick();
        answer("5");
        assertEquals(12, pda.getDensity(), 0.01);
        assertEquals(3, pda.getGapSize(), 0.01);
        assertEquals(-2, pda.getOffset(), 0.01);
        assertEquals(5, pda.getSpeed());

        attrib(R.id.itv_sensor).performClick();
        pick(1);
        assertEquals(PrinterEnumCollect.EnumSensor.GAP, pda.getSensor());
        attrib(R.id.itv_printermode).performClick();
        pick(1);
        assertEquals(PrinterEnumCollect.EnumPrintModeHeatTransfer.THERMAL_INDUCTION, pda.getPrintModeHeatOrThermal());
        attrib(R.id.itv_cutter).performClick();
        pick(1);
        assertEquals(PrinterEnumCollect.EnumCutterMode.CUTTER_EVERY_LABEL, pda.getCutterMode());
        attrib(R.id.itv_dpi).performClick();
        pick(1);
        // Row 1 of the DPI list gives 12 dots per mm, both for the activity and for the
        // ComponentBase scale used to draw.
        assertEquals(12, pda.getPrinterDpi(), 0.01);
        assertEquals(12, ComponentBase.getDpm(), 0.01);
    }

    @Test
    public void pageSizeTypedUnderADecimalCommaLocaleApplies() {
        Locale old = Locale.getDefault();
        // The German locale writes decimals with a comma. The finally block restores the default
        // so later tests do not inherit it.
        Locale.setDefault(Locale.GERMANY);
        try {
            pageSize("60", "40");
            assertEquals(60, pda.getPageWidth(), 0.01);
            assertEquals(40, pda.getPageHeight(), 0.01);
            // the height stays as the dialog shows it
            pageSize("70", null);
            assertEquals(70, pda.getPageWidth(), 0.01);
            assertEquals(40, pda.getPageHeight(), 0.01);
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void plusMovesTheTextByOneMmUnderADecimalCommaLocale() throws Exception {
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            pda.paraseCmd(new CmdUint(CmdType.CREATETEXT, "ABC"));
            ComponentText text = (ComponentText) components().get(1);
            attrib(R.id.itv_left).findViewById(R.id.tv_edit).performClick();
            // The comma form is entered and read as 20.5 mm. The plus button then adds 1 mm,
            // giving 21.5.
            answer("20,5");
            assertEquals(20.5, text.getLeft(), 0.01);
            attrib(R.id.itv_left).findViewById(R.id.tv_add).performClick();
            assertEquals(21.5, text.getLeft(), 0.01);
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void pageBackgroundAndLaces() throws Exception {
        attrib(R.id.itv_page_backgroundfilename).performClick();
        // The row starts a chooser for a result. receiveResult hands the file's Uri back as if the
        // user had picked it.
        Intent chooser = shadowOf(pda).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File img = new File(pda.getCacheDir(), "bk.png");
        // An empty file is enough here, since only the path shown on the row is checked.
        img.createNewFile();
        shadowOf(pda).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        assertEquals(img.getAbsolutePath(), ((ImageTextView) attrib(R.id.itv_page_backgroundfilename)).getText());

        attrib(R.id.itv_page_lace).performClick();
        LacePropertyDlg dlg = (LacePropertyDlg) ShadowDialog.getLatestDialog();
        dlg.findViewById(R.id.checkBox_top).performClick();
        dlg.findViewById(R.id.checkBox_left).performClick();
        Bitmap bmp = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // OnLaceChange is given the bitmap for each edge under that edge's item name. The count
        // below therefore requires both edges to have a flag and a bitmap.
        dlg.OnLaceChange("itvTopImage", bmp);
        dlg.OnLaceChange("itvLeftImage", bmp);
        dlg.findViewById(R.id.okbtn).performClick();
        ShadowLooper.idleMainLooper();
        int laces = 0;
        for (ComponentPage.Lace lace : pda.getLaceConfig())
            if (lace.haveLace && lace.laceBmp != null)
                laces++;
        assertEquals(2, laces);
    }

    /** Waits until the design canvas, as its render thread draws it, shows the colour at each point (page mm). */
    private void canvasShows(int color, PointF... mm) throws InterruptedException {
        View v = pda.getPaperLayout();
        Bitmap shown = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        boolean all = false;
        for (int i = 0; i < 1000 && !all; i++) {
            Thread.sleep(10);
            v.draw(new Canvas(shown));
            all = true;
            for (PointF p : mm)
                all &= shown.getPixel((int) screen(p.x, p.y).x, (int) screen(p.x, p.y).y) == color;
        }
        assertTrue(all);
    }

    @Test
    public void backgroundPictureFillsThePage() throws Exception {
        attrib(R.id.itv_page_backgroundfilename).performClick();
        Intent chooser = shadowOf(pda).getNextStartedActivityForResult().intent;
        File png = new File(pda.getCacheDir(), "bk.png");
        // The 4 by 2 red picture is far smaller than the page. Red at a corner 1 mm in, the centre
        // and the opposite corner shows it was stretched over the whole page.
        Bitmap bmp = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(pda).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        PointF size = ComponentBase.getPageSizeMm();
        canvasShows(Color.RED, new PointF(1, 1), new PointF(size.x / 2, size.y / 2), new PointF(size.x - 1, size.y - 1));
    }

    @Test
    public void topAndBottomLacesShowAlongTheirEdges() throws Exception {
        Screens.topAndBottomLaces(pda);
        // 5 mm from the edge, 5 mm thick, tiled from the left to the right edge
        PointF size = ComponentBase.getPageSizeMm();
        // 7.5 mm is the middle of that 5 to 10 mm band. The points 1 mm in from each side show the
        // tiling reaches both ends.
        canvasShows(Color.BLACK, new PointF(1, 7.5f), new PointF(size.x - 1, 7.5f),
                new PointF(1, size.y - 7.5f), new PointF(size.x - 1, size.y - 7.5f));
    }

    @Test
    public void cancelInALaceMarginDialogKeepsTheMargin() {
        attrib(R.id.itv_page_lace).performClick();
        Dialog lace = ShadowDialog.getLatestDialog();
        lace.findViewById(R.id.itv_left).findViewById(R.id.tv_edit).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // 9 is typed into the margin field, but cancel is pressed, so the lace keeps its 5 mm
        // margin even after OK.
        findEdit(input.findViewById(R.id.ll_content)).setText("9");
        input.findViewById(R.id.tv_calcel).performClick();
        lace.findViewById(R.id.okbtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(5, pda.getLaceConfig().get(0).edgeDistance, 0.01);
    }

    @Test
    public void deleteAndNewLabel() throws Exception {
        FormSysSetting sys = page(FormSysSetting.class);
        pda.paraseCmd(new CmdUint(CmdType.CREATETEXT, "A"));
        pda.paraseCmd(new CmdUint(CmdType.CREATEBARCODE, "123"));
        pda.paraseCmd(new CmdUint(CmdType.CREATEQRCODE, "Q"));
        // The page, the text and the barcode remain, and nothing is left selected.
        Screens.tapGrid(sys, 4); // delete: the QR code, selected last
        assertEquals(3, components().size());
        assertFalse(pda.getPaperLayout().isHaveSelectComponent());
        pda.paraseCmd(new CmdUint(CmdType.CREATEQRCODE, "Q"));
        // The toolbar delete removes the newly added and selected QR code the same way.
        pda.findViewById(R.id.toolbar_up_del).performClick();
        assertEquals(3, components().size());

        // The negative button answers the question and goes on to clear the design down to the
        // page. The new page takes the last stored page width.
        Screens.tapGrid(sys, 0); // new: asks first, as the label has changed
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, components().size());
        assertTrue(components().get(0) instanceof ComponentPage);
        assertEquals(GlobalVar.g_LastPageWidth, pda.getPageWidth(), 0.01);
    }

    @Test
    public void lockTileTogglesTheSelectedElement() throws Exception {
        FormSysSetting sys = page(FormSysSetting.class);
        pda.paraseCmd(new CmdUint(CmdType.CREATETEXT, "A"));
        ComponentBase text = components().get(1);
        // Tile 6 toggles the lock of the selected element, so two taps return it to unlocked.
        Screens.tapGrid(sys, 6);
        assertTrue(text.isLocked());
        Screens.tapGrid(sys, 6);
        assertFalse(text.isLocked());
    }

    @Test
    public void toolbarZoomDotScaleAndOrthogonalLines() throws Exception {
        float canvas = ComponentBase.getPageCanvasSize().x;
        pda.findViewById(R.id.toolbar_up_add).performClick();
        assertTrue(ComponentBase.getPageCanvasSize().x > canvas);
        pda.findViewById(R.id.toolbar_up_sub).performClick();
        // Zooming out undoes the zoom in, to within 1 px of the old canvas width.
        assertEquals(canvas, ComponentBase.getPageCanvasSize().x, 1);

        pda.findViewById(R.id.toolbar_dot_scale).performClick();
        assertTrue(pda.bDotScale);
        // One tap on the page ends dot-scale mode.
        tap(screen(30, 30));
        assertFalse(pda.bDotScale);

        boolean ortho = pda.isOrthogonality();
        pda.findViewById(R.id.toolbar_up_line_orthogonality).performClick();
        assertEquals(!ortho, pda.isOrthogonality());
    }

    @Test
    public void toolbarCourseAndSystemMenu() {
        pda.findViewById(R.id.toolbar_up_course).performClick();
        Intent web = shadowOf(pda).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());

        pda.findViewById(R.id.toolbar_system).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the system item, just as a menu click
        // would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_system));
        Intent system = shadowOf(pda).getNextStartedActivity();
        assertEquals(SystemActivity.class.getName(), system.getComponent().getClassName());

        // the system screen picks the printer model and applies it
        SystemActivity screen = Robolectric.buildActivity(SystemActivity.class, system).setup().get();
        screen.findViewById(R.id.itv_printer_type).performClick();
        pick(1);
        assertEquals("d430", GlobalVar.g_TagPrinterType);
        assertEquals(12, GlobalVar.g_PrinterDpi);
        // back on the open design screen, the canvas takes the model's dots/mm at once
        assertEquals(8, ComponentBase.getDpm(), 0.01);
        screen.findViewById(R.id.ly_back).performClick();
        shadowOf(pda).receiveResult(system, shadowOf(screen).getResultCode(), null);
        assertEquals(12, ComponentBase.getDpm(), 0.01);
        assertEquals(12, pda.getPrinterDpi(), 0.01);
    }

    @Test
    public void languageChoiceSwitchesTheScreensWords() {
        Screens.tapGrid(page(FormSysSetting.class), 11);
        // The activity recreates itself, so controller.get() must be read again before any view
        // lookups.
        pick(0); // 简体中文: the screen recreates in Chinese
        pda = controller.get();
        assertEquals("zh_CN", SharePreferenceUtil.instance(pda).getLastLanguage());
        assertEquals("系统", ((TextView) pda.findViewById(R.id.id_tab_system_text)).getText().toString());
        Screens.tapGrid(page(FormSysSetting.class), 11);
        pick(1); // English
        pda = controller.get();
        assertEquals("System", ((TextView) pda.findViewById(R.id.id_tab_system_text)).getText().toString());
    }

    @Test
    public void doubleTapOpensTheContentEditor() throws Exception {
        pda.paraseCmd(new CmdUint(CmdType.CREATETEXT, "ABC"));
        ComponentText text = (ComponentText) components().get(1);
        PointF centre = centre(text);
        // Two taps 60 ms apart on the shadow clock (plus 20 ms per event) on the same point make a
        // double tap, which opens the content editor dialog.
        Thread.sleep(460);
        touch(MotionEvent.ACTION_DOWN, centre);
        touch(MotionEvent.ACTION_UP, centre);
        ShadowSystemClock.advanceBy(Duration.ofMillis(60));
        touch(MotionEvent.ACTION_DOWN, centre);
        touch(MotionEvent.ACTION_UP, centre);
        ShadowLooper.idleMainLooper();

        DlgComponentTextContent editor = (DlgComponentTextContent) ShadowDialog.getLatestDialog();
        // The first EditText in the editor's list takes the new content, and btn_ok applies it.
        findEdit(editor.findViewById(R.id.linearLayout_list)).setText("XYZ");
        editor.findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("XYZ", text.getContent());
    }

    /** The codes a scanner reads off the label as it prints. */
    private Set<String> codesOnTheLabel() throws Exception {
        // Renders the label as it prints, at 0 degrees. The ARGB pixels then go through a hybrid
        // binarizer to a reader that can find several codes in one image. NotFoundException means
        // the set stays empty.
        Bitmap bmp = pda.getPaperLayout().createBitmap(EnumDirectory.DIR_LANDSCAPE_0);
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        Set<String> codes = new HashSet<>();
        try {
            for (Result r : new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))))
                codes.add(r.getText());
        } catch (NotFoundException e) {
            // no code on the label
        }
        return codes;
    }

    @Test
    public void clearingACodesContentKeepsItAndLeavesNoStaleBarcode() throws Exception {
        pda.paraseCmd(new CmdUint(CmdType.CREATEQRCODE, "Q"));
        // Content made only of carriage returns must leave the QR element in place as a 2D code.
        pda.changeContent(components().get(1), "\r\r\r");
        assertTrue(components().get(1) instanceof ComponentTwoDCode);

        pda.paraseCmd(new CmdUint(CmdType.CREATEBARCODE, "12345678"));
        ComponentBase bar = components().get(2);
        assertTrue(codesOnTheLabel().contains("12345678"));
        pda.changeContent(bar, "\r\r\r");
        Set<String> codes = codesOnTheLabel();
        // The set is used as the failure message, so a failure shows what was decoded instead.
        assertFalse(codes.toString(), codes.contains("12345678"));
    }

    @Test
    public void upcEWithLastDigitBelow5GetsTheRightCheckDigit() throws Exception {
        // Seven digits are entered, and row 7 of the 1D list selects UPC_E. The decoded text is
        // those seven digits followed by the check digit 3.
        pda.paraseCmd(new CmdUint(CmdType.CREATEBARCODE, "0123452"));
        attrib(R.id.itv_barcodetype).performClick();
        pick(7);
        assertEquals("UPC_E", ((ComponentOneDCode) components().get(1)).getBarcodeFormat());
        Set<String> codes = codesOnTheLabel();
        assertTrue(codes.toString(), codes.contains("01234523"));
    }

    @Test
    public void imageElementTakesTheChosenFile() throws Exception {
        pda.paraseCmd(new CmdUint(CmdType.CREATEIMAGE, "Image"));
        ComponentImage image = (ComponentImage) components().get(1);
        int before = (int) image.getImageWidth();
        attrib(R.id.itv_imagefilename).performClick();
        Intent chooser = shadowOf(pda).getNextStartedActivityForResult().intent;
        File png = new File(pda.getCacheDir(), "pic.png");
        // The width is made 17 px larger than the current image width, so the check shows the new
        // file was taken. The height of 33 is arbitrary.
        Bitmap bmp = Bitmap.createBitmap(before + 17, 33, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(pda).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals(before + 17, image.getImageWidth(), 0.01);
    }
}

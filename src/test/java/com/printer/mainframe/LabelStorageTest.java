/*
 * Saves, reopens, creates and deletes labels through the print-design activity and its open-label
 * screen, and checks both the designs database under BarLabel and the .blx files in the local and
 * WeChat folders. start resets settings, empties BarLabel and tencent under GlobalVar.g_RootPath,
 * points external storage there, routes https through loopback and builds the activity; stop
 * undoes each of these steps. The helpers build on one another: sysTile taps system tiles, save
 * and typeName answer the name dialog and check the toast, openScreen, pick and open walk the
 * open-label flow and hand its result back, and newLabel clears the canvas. Component index 0 is
 * the page throughout.
 */
package com.printer.mainframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.braberio.XmlDefine;
import com.braberio.XmlLabelWriter;
import com.braberio.blxlabel.BlxLabel;
import com.component.ComponentBase;
import com.component.ComponentLine;
import com.component.ComponentMultiGroupText;
import com.component.ComponentOneDCode;
import com.component.ComponentPage;
import com.component.ComponentShape;
import com.component.ComponentText;
import com.component.ComponentTwoDCode;
import com.component.datasource.SerialObject;
import com.component.style.EnumTextStyle;
import com.global.GlobalVar;
import com.global.SharePreferenceUtil;
import com.lvrenyang.printescheme.R;
import com.nornedex.ExSurface;
import com.printer.activex.ActiveXQRCode;
import com.printer.activex.CmdType;
import com.printer.activex.CmdUint;
import com.printer.activex.EnumDirectory;
import com.printer.activex.FormSysSetting;
import com.printer.activex.PaperLayout;
import com.printer.activex.PrintDesignData;
import com.printer.db.SQLiteImpl;
import com.selvono.label.LoadLabelActivity;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import http.DownloadServer;
import utils.HttpUtil;

/** Saving, new, opening and deleting labels: the designs database and .blx files, through the open-label screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h1000dp")
public class LabelStorageTest {

    private ActivityController<PrintDesignActivity> controller;
    private PrintDesignActivity pda;
    private ActivityController<LoadLabelActivity> screen;

    @Before
    public void start() throws Exception {
        SettingsReset.reset();
        // The label folders of GlobalVar are fixed when it loads: keep <ext> there, and empty.
        clean();
        // The folder is created before external storage points at it, because clean has just
        // deleted the tree.
        new File(GlobalVar.g_RootPath).mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(GlobalVar.g_RootPath));
        // The open-label screen asks the cloud index at once: keep it on loopback.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        controller = Robolectric.buildActivity(PrintDesignActivity.class).setup();
        pda = controller.get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        if (screen != null)
            screen.pause().stop().destroy();
        controller.pause().stop().destroy();
        // The properties are cleared so the proxy does not outlast this class in the same JVM.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        clean();
    }

    /**
     * Deletes both trees and runs before and after each test, so no label, file or database
     * carries over.
     */
    private static void clean() {
        Screens.delete(new File(GlobalVar.g_RootPath, "BarLabel"));
        Screens.delete(new File(GlobalVar.g_RootPath, "tencent"));
    }

    /**
     * The live component list of the canvas: index 0 is the page, and created elements follow in
     * the order they were added.
     */
    private List<ComponentBase> components() {
        return pda.getPaperLayout().getComponentList();
    }

    /** A tile of the system tab: 0 new, 1 save, 2 save as. */
    private void sysTile(int position) {
        // Taps the tile in each FormSysSetting child that the pager holds, then runs the main
        // looper so that any dialog or toast appears.
        ViewGroup pager = (ViewGroup) pda.findViewById(R.id.id_viewpage);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i) instanceof FormSysSetting) {
                AdapterView<?> grid = (AdapterView<?>) pager.getChildAt(i).findViewById(R.id.gview);
                grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
            }
        ShadowLooper.idleMainLooper();
    }

    /** Save (tile 1) or save as (tile 2); a name asked for is typed and confirmed. */
    private void save(int tile, String name) {
        // The latest dialog and the toast count are taken first. A null name means no new dialog
        // may appear, and in every case exactly one new toast with the save-success text must
        // follow: with 3 toasts before, 4 are expected after.
        Dialog before = ShadowDialog.getLatestDialog();
        int toasts = ShadowToast.shownToastCount();
        sysTile(tile);
        if (name == null)
            assertTrue("no name is asked", ShadowDialog.getLatestDialog() == before);
        else
            typeName(name);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(pda.getString(R.string.label_save_success), ShadowToast.getTextOfLatestToast());
    }

    /** Types the name into the save-name dialog and confirms it. */
    private void typeName(String name) {
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) ((ViewGroup) dlg.findViewById(R.id.ll_content)).getChildAt(0)).getChildAt(0))
                .setText(name);
        dlg.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Tables in the designs database. */
    private static long tables() {
        // Opens the database read-only and counts every row of sqlite_master, tables and any other
        // schema entries alike; a save that creates nothing leaves the count unchanged.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(GlobalVar.g_RootPath, "BarLabel/printer.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.longForQuery(db, "select count(*) from sqlite_master", null);
        } finally {
            db.close();
        }
    }

    /** The usual tab's "load label": the open-label screen PDA started for its result. */
    private ShadowActivity.IntentForResult openScreen() {
        // Only one screen exists at a time: any earlier screen is destroyed before the button
        // starts a new one.
        if (screen != null)
            screen.pause().stop().destroy();
        pda.findViewById(R.id.layout_load_label).performClick();
        ShadowActivity.IntentForResult req = shadowOf(pda).getNextStartedActivityForResult();
        screen = Robolectric.buildActivity(LoadLabelActivity.class, req.intent).setup();
        ShadowLooper.idleMainLooper();
        // The request is returned so that open can hand the screen's result back against it.
        return req;
    }

    /** Position of the named label in the screen's grid, -1 when it isn't listed. */
    private int find(int gridId, String name) {
        AdapterView<?> grid = (AdapterView<?>) screen.get().findViewById(gridId);
        // Compares the names exactly and returns the first match.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (((PrintDesignData) grid.getAdapter().getItem(i)).getName().equals(name))
                return i;
        return -1;
    }

    /** Taps the named label, listed with its thumbnail. */
    private void pick(int gridId, String name) {
        AdapterView<?> grid = (AdapterView<?>) screen.get().findViewById(gridId);
        int i = find(gridId, name);
        assertTrue(name + " listed", i >= 0);
        // A listed label must also carry its thumbnail.
        assertNotNull(((PrintDesignData) grid.getAdapter().getItem(i)).getImage());
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    private void menu(int itemId) {
        // The toolbar button shows a popup menu, and its listener is called with the item of the
        // given id, as a tap on that item would do.
        screen.get().findViewById(R.id.toolbar_system).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    /** Open from the screen's menu: the screen finishes and PDA gets its choice. */
    private void open(ShadowActivity.IntentForResult req) {
        menu(R.id.menu_open);
        // Opening finishes the screen. Its result code and intent are then passed to the design
        // activity by hand, and the looper run loads the label.
        assertTrue(screen.get().isFinishing());
        shadowOf(pda).receiveResult(req.intent, shadowOf(screen.get()).getResultCode(),
                shadowOf(screen.get()).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Opens the named label from a tab (its source button and grid) of the open-label screen. */
    private void openLabel(int tab, int gridId, String name) {
        ShadowActivity.IntentForResult req = openScreen();
        screen.get().findViewById(tab).performClick();
        pick(gridId, name);
        open(req);
    }

    /** New label; when it asks to save the changes first, don't. */
    private void newLabel() {
        // A prompt counts only if the latest alert dialog has changed and is showing, and it is
        // then answered No. In every case only the page may remain.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        sysTile(0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        if (ask != before && ask.isShowing()) {
            ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, components().size());
    }

    @Test
    public void saveNewAndOpenAgainFromTheOpenLabelScreen() throws Exception {
        assertTrue(GlobalVar.g_DbPath.endsWith("/BarLabel"));
        // Each command that follows a create acts on the element just added, as the checks after
        // reopening show: the text moves to 21.5, 7; the barcode becomes CODE_39 without its text;
        // the 2D code becomes DATA_MATRIX; and the ellipse is turned 90 with a thickness of 2.5.
        pda.paraseCmd(new CmdUint(CmdType.CREATETEXT, "ABC"));
        pda.paraseCmd(new CmdUint(CmdType.CHANGELEFT, "21.5"));
        pda.paraseCmd(new CmdUint(CmdType.CHANGETOP, "7"));
        pda.paraseCmd(new CmdUint(CmdType.CREATEBARCODE, "12345678"));
        pda.changeBarcodeType("CODE_39");
        pda.changeBarcodeDisplayText(false);
        pda.paraseCmd(new CmdUint(CmdType.CREATEQRCODE, "QR"));
        pda.changeQRCodeType("DATA_MATRIX");
        pda.paraseCmd(new CmdUint(CmdType.CREATEELLIPSE, 0));
        pda.paraseCmd(new CmdUint(CmdType.ROTATE, 90));
        pda.paraseCmd(new CmdUint(CmdType.CHANGETHICKNESS, "2.5"));
        // The ellipse's alias is kept so it can be compared after reopening.
        String ellipse = ((ComponentShape) components().get(4)).getShapeAlias();
        // The line becomes element 5, turned 45 with a thickness of 1.5, and then the page itself
        // is turned 180.
        pda.addComponentGraph(ComponentShape.ShapeEnum.Line.getValue());
        pda.paraseCmd(new CmdUint(CmdType.ROTATE, 45));
        pda.paraseCmd(new CmdUint(CmdType.CHANGETHICKNESS, "1.5"));
        components().get(0).setRotation(180);

        // The first save asks for a name, and that name is also stored in preferences as the last
        // label.
        save(1, "Shelf");
        assertEquals("Shelf", SharePreferenceUtil.instance(pda)
                .load(SharePreferenceUtil.EnumKeyWord.LAST_PRINTDESIGN_LABELNAME, ""));
        newLabel();

        openLabel(R.id.btn_local_file, R.id.gridview_local_file, "Shelf");
        List<ComponentBase> list = components();
        // Six elements come back with the page first, each carrying the values set above.
        assertEquals(6, list.size());
        assertTrue(list.get(0) instanceof ComponentPage);
        assertEquals(180, list.get(0).getRotation(), 0.01);
        ComponentText text = (ComponentText) list.get(1);
        assertEquals("ABC", text.getContent());
        assertEquals(21.5, text.getLeft(), 0.01);
        assertEquals(7, text.getTop(), 0.01);
        ComponentOneDCode bar = (ComponentOneDCode) list.get(2);
        assertEquals("CODE_39", bar.getBarcodeFormat());
        assertEquals(0, bar.getEnableShowHrt());
        assertEquals("DATA_MATRIX", ((ComponentTwoDCode) list.get(3)).getBarcodeFormat());
        ComponentShape shape = (ComponentShape) list.get(4);
        assertEquals(ellipse, shape.getShapeAlias());
        assertEquals(90, shape.getRotation(), 0.01);
        assertEquals(2.5, shape.getThinkness(), 0.01);
        ComponentLine line = (ComponentLine) list.get(5);
        assertEquals(45, line.getRotation(), 0.01);
        assertEquals(1.5, line.getThinkness(), 0.01);
        assertEquals("Shelf", pda.getPaperLayout().getSaveName());
    }

    @Test
    public void openOnAnEmptyLocalListStaysOnTheScreen() throws Exception {
        // The folders were emptied in start, so the local list is empty and open must leave the
        // screen up.
        openScreen();
        assertEquals(0, ((AdapterView<?>) screen.get().findViewById(R.id.gridview_local_file)).getAdapter().getCount());
        menu(R.id.menu_open);
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void aLabelSavedUnderADecimalCommaLocaleReopens() throws Exception {
        Locale old = Locale.getDefault();
        // Under the German locale, formatting that follows the default locale writes 21.5 as 21,5.
        // The label must still reopen with a left of 21.5 and a density of 12.
        Locale.setDefault(Locale.GERMANY);
        try {
            pda.paraseCmd(new CmdUint(CmdType.PRTDENSITY, 12));
            pda.paraseCmd(new CmdUint(CmdType.CREATETEXT, "ABC"));
            pda.paraseCmd(new CmdUint(CmdType.CHANGELEFT, "21.5"));
            save(1, "Shelf");
            newLabel();
            openLabel(R.id.btn_local_file, R.id.gridview_local_file, "Shelf");
            assertEquals(12, pda.getDensity(), 0.01);
            assertEquals(21.5, components().get(1).getLeft(), 0.01);

            // The same round trip follows for a .blx written under this locale.
            writeBlx(new File(GlobalVar.g_LocalFilePath + "d.blx"));
            // The dpm is set to 8 first, so the 24 that assertBlxLoaded checks can only come from
            // the file.
            ComponentBase.setDpm(8);
            newLabel();
            openLabel(R.id.btn_local_file, R.id.gridview_local_file, "d.blx");
            assertBlxLoaded(12);
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void aLabelSavedUnderATurkishLocaleReopensWithAllItsElements() throws Exception {
        Locale old = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            pda.paraseCmd(new CmdUint(CmdType.CREATETEXT, "ABC"));
            pda.paraseCmd(new CmdUint(CmdType.CREATEBARCODE, "12345678"));
            pda.paraseCmd(new CmdUint(CmdType.CREATEQRCODE, "QR"));
            pda.paraseCmd(new CmdUint(CmdType.CREATEELLIPSE, 0));
            pda.addComponentGraph(ComponentShape.ShapeEnum.Line.getValue());
            pda.paraseCmd(new CmdUint(CmdType.CREATEIMAGE, "Image"));
            for (ComponentBase c : components())
                c.setRotation(90);
            save(1, "Raf");
            newLabel();
            openLabel(R.id.btn_local_file, R.id.gridview_local_file, "Raf");
            // Six created elements plus the page.
            assertEquals(7, components().size());
            for (ComponentBase c : components())
                assertEquals(c.getClass().getSimpleName(), 90, c.getRotation(), 0.01);
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void saveAsKeepsBothAndOpensTheChosenOne() throws Exception {
        pda.paraseCmd(new CmdUint(CmdType.CREATETEXT, "one"));
        // "Shelf" holds the page and "one". "Shelf copy" ends up with "one", "two" and "three",
        // four elements counting the page.
        save(1, "Shelf");
        pda.paraseCmd(new CmdUint(CmdType.CREATETEXT, "two"));
        // Save as asks for a new name and makes it the current save name.
        save(2, "Shelf copy");
        assertEquals("Shelf copy", pda.getPaperLayout().getSaveName());
        // a plain save now rewrites "Shelf copy" without asking
        pda.paraseCmd(new CmdUint(CmdType.CREATETEXT, "three"));
        save(1, null);
        newLabel();

        ShadowActivity.IntentForResult req = openScreen();
        int first = find(R.id.gridview_local_file, "Shelf");
        assertTrue(first >= 0 && find(R.id.gridview_local_file, "Shelf copy") >= 0);
        pick(R.id.gridview_local_file, "Shelf");
        // a tap in the template list keeps its own position, not the local one
        AdapterView<?> templates = (AdapterView<?>) screen.get().findViewById(R.id.gridview_template_file);
        // The position given here would point past "Shelf" in the local grid, yet "Shelf" is what
        // opens.
        templates.performItemClick(null, first + 2, first + 2);
        open(req);
        // "Shelf" opens with two elements: the page and "one".
        assertEquals(2, components().size());
        assertEquals("one", ((ComponentText) components().get(1)).getContent());

        openLabel(R.id.btn_local_file, R.id.gridview_local_file, "Shelf copy");
        // The page plus three texts.
        assertEquals(4, components().size());
    }

    @Test
    public void newLabelSavesFirstWhenAskedThenStartsEmpty() throws Exception {
        pda.paraseCmd(new CmdUint(CmdType.CREATETEXT, "old"));
        // The canvas has a change, so New asks first, and Yes leads to the name dialog.
        sysTile(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        typeName("Old");
        assertEquals(pda.getString(R.string.label_save_success), ShadowToast.getTextOfLatestToast());
        // After the save the canvas holds only the page.
        assertEquals(1, components().size());
        openLabel(R.id.btn_local_file, R.id.gridview_local_file, "Old");
        assertEquals("old", ((ComponentText) components().get(1)).getContent());
    }

    @Test
    public void saveAsUnderATakenNameWritesNothing() throws Exception {
        pda.paraseCmd(new CmdUint(CmdType.CREATETEXT, "one"));
        save(1, "Shelf");
        // The schema count is taken after the first save, when the database already exists.
        long before = tables();
        pda.paraseCmd(new CmdUint(CmdType.CREATETEXT, "two"));
        sysTile(2);
        // Save as with a name already in use brings no success toast and leaves the database
        // schema unchanged.
        typeName("Shelf");
        assertFalse(pda.getString(R.string.label_save_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, tables());
    }

    @Test
    public void openScreenListsDatabaseLabelsAndDownloads() throws Exception {
        DownloadServer server = new DownloadServer(DownloadServer.FILES);
        HttpUtil.setDownloadServer(server.url());
        try {
            pda.paraseCmd(new CmdUint(CmdType.CREATETEXT, "db"));
            // This label is saved to the database first, so the list must mix database labels and
            // downloaded ones.
            save(1, "Db");
            // twice: the first visit downloads the labels, the second finds them
            for (int visit = 0; visit < 2; visit++) {
                openScreen();
                // Polls for the downloaded shelf.blx, with 20 ms sleeps and a looper idle between
                // them, for up to 500 rounds.
                for (int i = 0; i < 500 && find(R.id.gridview_local_file, "shelf.blx") < 0; i++) {
                    Thread.sleep(20);
                    ShadowLooper.idleMainLooper();
                }
                assertTrue(find(R.id.gridview_local_file, "shelf.blx") >= 0);
                // The database label is listed on both visits.
                assertTrue(find(R.id.gridview_local_file, "Db") >= 0);
            }
        } finally {
            server.close();
        }
    }

    @Test
    public void aMultiGroupTextKeepsItsStyleThroughSaveAndReopen() throws Exception {
        // A multi-group text with 3 groups; the style set next, SingleCol_Stretch3, must survive
        // the save.
        pda.addComponentMultiGroupText(3, 0);
        pda.changeTextStyle(EnumTextStyle.SingleCol_Stretch3.getId());
        save(1, "Groups");
        newLabel();
        openLabel(R.id.btn_local_file, R.id.gridview_local_file, "Groups");
        assertEquals(EnumTextStyle.SingleCol_Stretch3, ((ComponentMultiGroupText) components().get(1)).getStyle());
    }

    @Test
    public void deleteRemovesASavedLabelAndAWeChatFile() throws Exception {
        pda.paraseCmd(new CmdUint(CmdType.CREATETEXT, "gone"));
        save(1, "Gone");
        // A .blx in the first WeChat folder, written by writeBlx with the app's own writer.
        File weixin = new File(GlobalVar.g_WeixinFilePath1 + "w.blx");
        writeBlx(weixin);

        openScreen();
        pick(R.id.gridview_local_file, "Gone");
        menu(R.id.menu_delete);
        // The label leaves the list at once, and it stays gone when the local tab reloads.
        assertEquals(-1, find(R.id.gridview_local_file, "Gone"));
        screen.get().findViewById(R.id.btn_local_file).performClick();
        assertEquals(-1, find(R.id.gridview_local_file, "Gone"));

        screen.get().findViewById(R.id.btn_weixin_file).performClick();
        pick(R.id.gridview_weixin_file, "w.blx");
        menu(R.id.menu_delete);
        // For a WeChat .blx, delete removes the file itself from disk.
        assertFalse(weixin.exists());
        // a second delete with the list now empty does nothing
        menu(R.id.menu_delete);
        assertEquals(0, ((AdapterView<?>) screen.get().findViewById(R.id.gridview_weixin_file)).getAdapter().getCount());
    }

    @Test
    public void olderDesignTableKeepsTheQrCodeFormat() {
        // Uses SQLiteImpl directly, without the screens: a QR code with PDF_417 and shown text is
        // saved as "Old" with an 8 by 8 preview, then loaded into a new list.
        PaperLayout paper = new PaperLayout(pda);
        ActiveXQRCode qr = new ActiveXQRCode(pda, paper, "QRCode");
        qr.setBarcodeType("PDF_417");
        qr.setQRCodeIsDisplayText(true);
        List<Object> saved = new ArrayList<Object>();
        saved.add(qr);
        new SQLiteImpl(pda, paper, 0).savePrintDesign("Old", saved, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 0);

        List<Object> loaded = new ArrayList<Object>();
        // loadPrintDesign returns 0 here, and the first loaded object is the QR code with both
        // settings kept.
        assertEquals(0, new SQLiteImpl(pda, paper, 0).loadPrintDesign("Old", loaded));
        ActiveXQRCode back = (ActiveXQRCode) loaded.get(0);
        assertEquals("PDF_417", back.getQRCodeFormat());
        assertTrue(back.isShowText());
    }

    /**
     * The label on the canvas written as a .blx by the app's writer: text 1 with a serial number, the
     * line as element 2, at 600 dpi (dpm 24), density 12 and gap 3.
     */
    private void writeBlx(File file) throws Exception {
        // DPI 24, density 12 and gap 3 are set on the canvas page, so the page written below
        // carries them.
        pda.paraseCmd(new CmdUint(CmdType.DPI, 24));
        pda.paraseCmd(new CmdUint(CmdType.PRTDENSITY, 12));
        pda.paraseCmd(new CmdUint(CmdType.GAPSIZE, 3));
        // A text at left 12 and a line turned 30, both built on the canvas's paper layout.
        ComponentText text = new ComponentText(pda.getPaperLayout(), "T");
        text.setLeft(12);
        // the reserved entry after the fixed text becomes the serial number, as the content editor does it
        ExSurface serial = (ExSurface) text.getDependList().get(1);
        serial.type = ExSurface.SERIALDATA;
        serial.ObjContent = "5";
        SerialObject so = new SerialObject();
        so.setValAfterReset("7");
        serial.setExtObj(so);
        ComponentLine line = new ComponentLine(pda.getPaperLayout(), false);
        line.setRotation(30);

        // The XML is built in memory through the writer's static calls, which run in this order
        // from begin to end. The page is written first, then the text as element 1 and the line as
        // element 2.
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        XmlLabelWriter.beginWrtieLabelXml(xml);
        XmlLabelWriter.addLabel(1);
        assertEquals(XmlDefine.EnumNode.XML_LABEL, XmlLabelWriter.seekRoot(1));
        XmlLabelWriter.addPageAttribute((ComponentPage) components().get(0), 1);
        XmlLabelWriter.addComponentAttribute(text, 1, 1);
        XmlLabelWriter.addComponentAttribute(line, 1, 2);
        XmlLabelWriter.endWrtieLabelXml();
        // The target folder may not exist after clean, so it is created first.
        file.getParentFile().mkdirs();
        // BlxLabel packs a landscape preview of the canvas together with the XML, and the assert
        // needs that save to report success.
        Bitmap preview = pda.getPaperLayout().createBitmap(EnumDirectory.DIR_LANDSCAPE_0);
        assertTrue(BlxLabel.saveBlxLabel(file.getPath(), preview, xml.toByteArray()));
    }

    /** The .blx on the canvas: page settings, the text with its serial reset value, the line. */
    private void assertBlxLoaded(float textLeft) {
        // textLeft is a parameter because tests move the text before they save back; writeBlx
        // fixes every other value checked here.
        assertEquals(24, ComponentBase.getDpm(), 0.01);
        assertEquals(12, pda.getDensity(), 0.01);
        assertEquals(3, pda.getGapSize(), 0.01);
        List<ComponentBase> list = components();
        // The page, the text and the line.
        assertEquals(3, list.size());
        ComponentText text = (ComponentText) list.get(1);
        assertEquals(textLeft, text.getLeft(), 0.01);
        assertEquals("T", ((ExSurface) text.getDependList().get(0)).ObjContent);
        ExSurface serial = (ExSurface) text.getDependList().get(1);
        assertEquals(ExSurface.SERIALDATA, serial.type);
        assertEquals("7", ((SerialObject) serial.getExtObj()).getValAfterReset());
        ComponentLine line = (ComponentLine) list.get(2);
        assertEquals(30, line.getRotation(), 0.01);
    }

    @Test
    public void openBlxFromLabelLocalAndAWeChatFolderAndSaveItBack() throws Exception {
        // One .blx goes in the local folder and one in the second WeChat folder.
        File local = new File(GlobalVar.g_LocalFilePath + "a.blx");
        File weixin = new File(GlobalVar.g_WeixinFilePath2 + "b.blx");
        writeBlx(local);
        writeBlx(weixin);
        ComponentBase.setDpm(8);
        newLabel();

        openLabel(R.id.btn_local_file, R.id.gridview_local_file, "a.blx");
        assertBlxLoaded(12);
        // moved and saved: written back to a.blx, no name asked
        components().get(1).setLeft(20);
        save(1, null);
        newLabel();
        openLabel(R.id.btn_local_file, R.id.gridview_local_file, "a.blx");
        assertBlxLoaded(20);

        // The WeChat file gets the same round trip, with the text moved to 33.
        openLabel(R.id.btn_weixin_file, R.id.gridview_weixin_file, "b.blx");
        assertBlxLoaded(12);
        components().get(1).setLeft(33);
        save(1, null);
        newLabel();
        openLabel(R.id.btn_weixin_file, R.id.gridview_weixin_file, "b.blx");
        assertBlxLoaded(33);
    }

    @Test
    public void barcodeSizesKeepThroughBlxSaveAndReopen() throws Exception {
        // c.blx is opened first, so the later saves go back to that file without asking for a
        // name.
        writeBlx(new File(GlobalVar.g_LocalFilePath + "c.blx"));
        openLabel(R.id.btn_local_file, R.id.gridview_local_file, "c.blx");
        // The barcode becomes element 3 and the QR code element 4, after the page, text and line
        // from the file.
        pda.paraseCmd(new CmdUint(CmdType.CREATEBARCODE, "12345678"));
        pda.paraseCmd(new CmdUint(CmdType.CHANGEWIDTH, "36"));
        pda.paraseCmd(new CmdUint(CmdType.CHANGEHEIGHT, "30"));
        pda.paraseCmd(new CmdUint(CmdType.CREATEQRCODE, "QR"));
        pda.paraseCmd(new CmdUint(CmdType.CHANGEWIDTH, "24"));
        pda.paraseCmd(new CmdUint(CmdType.CHANGEHEIGHT, "26"));
        // saved back to c.blx and opened again, twice
        for (int i = 0; i < 2; i++) {
            save(1, null);
            newLabel();
            openLabel(R.id.btn_local_file, R.id.gridview_local_file, "c.blx");
            // A second save of the reopened file must keep the 36 by 30 and 24 by 26 sizes as
            // well.
            assertEquals(36, components().get(3).getWidth(), 0.01);
            assertEquals(30, components().get(3).getHeight(), 0.01);
            assertEquals(24, components().get(4).getWidth(), 0.01);
            assertEquals(26, components().get(4).getHeight(), 0.01);
        }
    }
}

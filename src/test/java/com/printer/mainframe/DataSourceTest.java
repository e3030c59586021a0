/*
 * Exercises the content tab's per-segment sources (serial, date, time, constant lists, database
 * fields) and the external data-source manager with its Excel and code screens, all driven from
 * the design activity under Robolectric. Helpers work dialogs by taking the one shown most
 * recently, clicking a row or typing into the first EditText found, and then pressing OK. What a
 * label prints is read by reflection from the text component's private prtContent. A print run is
 * copied by reading that value and calling getNextSerialPrint once per label. Each test starts
 * with an empty BarLabel directory under the root path, which is also set as external storage, and
 * every screen it builds goes into screens so stop can destroy it.
 */
package com.printer.mainframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravinia.scan.CodeScanActivity;
import com.component.ComponentText;
import com.component.datasource.SerialObject;
import com.global.GlobalVar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.lvrenyang.printescheme.R;
import com.nornedex.ExSurface;
import com.printer.activex.BarcodeDsActivity;
import com.printer.activex.CmdType;
import com.printer.activex.CmdUint;
import com.printer.activex.ExtDSMainActivity;
import com.printer.activex.FieldsData;
import com.printer.activex.FormDataSource;
import com.printer.activex.FormSysSetting;
import com.printer.activex.ImageTextView;
import com.printer.activex.NewExcelDsActivity;
import com.printer.db.SQLiteImpl;
import com.vellerel.WorkareaView;

import camera.ShadowHostCamera;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import printer.PrinterStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** The content tab's sources over a print run, and the external data-source screens (printer.db). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h1000dp")
public class DataSourceTest {

    private ActivityController<PrintDesignActivity> controller;
    private PrintDesignActivity pda;
    /**
     * Every child screen a test builds, in the order started; stop destroys each one still alive.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void start() throws Exception {
        SettingsReset.reset();
        // printer.db lives in <ext>/BarLabel
        Screens.delete(new File(GlobalVar.g_RootPath, "BarLabel"));
        new File(GlobalVar.g_RootPath, "BarLabel").mkdirs();
        // External storage points at the root path, so code that looks under external storage
        // finds the same BarLabel directory.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(GlobalVar.g_RootPath));
        controller = Robolectric.buildActivity(PrintDesignActivity.class).setup();
        pda = controller.get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        for (ActivityController<?> c : screens)
            if (!c.get().isDestroyed())
                c.pause().stop().destroy();
        controller.pause().stop().destroy();
        // Removes the directory again so the next test cannot see this test's database.
        Screens.delete(new File(GlobalVar.g_RootPath, "BarLabel"));
    }

    private <T extends View> T page(Class<T> type) {
        return Screens.page(pda, type);
    }

    private static void click(AdapterView<?> list, int i) {
        // Passes the row's own view, and i as both its position and its id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        ShadowLooper.idleMainLooper();
    }

    private ComponentText newText() {
        pda.paraseCmd(new CmdUint(CmdType.CREATETEXT, "ABC"));
        List<?> list = pda.getPaperLayout().getComponentList();
        // The element just created is the last in the list, so that is the one returned.
        return (ComponentText) list.get(list.size() - 1);
    }

    /** What the label prints for the text (WorkareaView.print draws each text's print content). */
    private static String printed(ComponentText text) throws Exception {
        // Two private reads by reflection: the display attributes, and then their prtContent
        // string.
        Field f = ComponentText.class.getDeclaredField("mDisplayAttrib");
        f.setAccessible(true);
        Object attrib = f.get(text);
        Field p = attrib.getClass().getDeclaredField("prtContent");
        p.setAccessible(true);
        return (String) p.get(attrib);
    }

    /** A run of labels as WorkareaView.print(labels, ...) makes it: each label, then the sources advance. */
    private List<String> run(ComponentText text, int labels) throws Exception {
        // Reads and then advances, so run(text, 3) returns three labels and leaves the sources
        // advanced three times; a following run continues from there.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < labels; i++) {
            out.add(printed(text));
            pda.getPaperLayout().getNextSerialPrint();
        }
        return out;
    }

    private void tapRow(int row) {
        click((ListView) page(FormDataSource.class).findViewById(R.id.lv_selected_datasource), row);
    }

    /** Row of the content tab gets source kind: 0 text, 1 date, 2 time, 4 database field, 5 serial. */
    private void source(int row, int kind) {
        // Selects the row first, so that the kind chosen in the list dialog applies to that row.
        tapRow(row);
        page(FormDataSource.class).findViewById(R.id.itv_datasource).performClick();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dlg).clickOnItem(kind);
        ok(dlg);
    }

    private ImageTextView panel(int panelId, int id) {
        return (ImageTextView) page(FormDataSource.class).findViewById(panelId).findViewById(id);
    }

    /** OK of an alert: it must show (Android hides a button with no text). */
    private static void ok(AlertDialog dlg) {
        // The visibility is asserted before the click, because performClick on a hidden button
        // would still work and hide the fault.
        Button b = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, b.getVisibility());
        b.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static EditText edit(View v) {
        // Depth-first search that returns the first EditText in child order, or null when the tree
        // has none.
        if (v instanceof EditText)
            return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = edit(((ViewGroup) v).getChildAt(i));
                if (e != null)
                    return e;
            }
        return null;
    }

    /** The open input dialog: types text (unless null) and presses OK. */
    private static void answer(String text) {
        Dialog dlg = ShadowDialog.getLatestDialog();
        if (text != null)
            edit(dlg.findViewById(R.id.ll_content)).setText(text);
        dlg.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The open list dialog: row i of its list, then OK. */
    private static void pickRow(int listId, int i) {
        Dialog dlg = ShadowDialog.getLatestDialog();
        click((ListView) dlg.findViewById(listId), i);
        dlg.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 3000 passes of 10 ms real sleep, about 30 s, idling the main looper on each pass;
        // the final assert fails if the condition is still false.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Row's constant panel: its editor gets the text, then OK. */
    private void editConstant(int row, String text) {
        tapRow(row);
        panel(R.id.rl_constdata, R.id.itv_constdata).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        // The editor's first EditText gets the text, which is the one field of a constant row
        // opened with no lists.
        edit(editor.findViewById(R.id.linearLayout_list)).setText(text);
        editor.findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    private <T extends Activity> T started(Activity from, Class<T> type) {
        // Takes a plain start, not one for a result, and builds the screen from that intent; it is
        // kept in screens.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** The system tab's data-source tile. */
    private ExtDSMainActivity manager() {
        // Position 5 of the system tab's grid is the data-source tile.
        click((AdapterView<?>) page(FormSysSetting.class).findViewById(R.id.gview), 5);
        return started(pda, ExtDSMainActivity.class);
    }

    /** New in the manager: item 0 Excel, 3 code. */
    private <T extends Activity> T newSource(ExtDSMainActivity manager, int item, Class<T> type) {
        manager.findViewById(R.id.btn_new).performClick();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        // The item must have a non-empty label, so the chosen index names a real entry.
        assertFalse(dlg.getListView().getAdapter().getItem(item).toString().isEmpty());
        // The first item is already selected, so it is only clicked for other indexes.
        if (item != 0) // the first is chosen already
            shadowOf(dlg).clickOnItem(item);
        ok(dlg);
        return started(manager, type);
    }

    /** The save screens' name question; null keeps the name offered. */
    private static void name(String name) {
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        if (name != null)
            edit(dlg.getWindow().getDecorView()).setText(name);
        ok(dlg);
    }

    private void boundary(BarcodeDsActivity code, String symbol) {
        code.findViewById(R.id.itv_boundarySymbol).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.ed_Symbol)).setText(symbol);
        dlg.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void serialNumbersTheLabelsOfARunAndTheNextRunGoesOn() throws Exception {
        ComponentText text = newText();
        // With a serial source the text prints "001" before any edit.
        source(0, 5);
        assertEquals("001", printed(text));
        // The serial source is the text's first dependent, kept to read its stored Remark1.
        ExSurface serial = (ExSurface) text.getDependList().get(0);
        // the direction dialog opens with the word for increase: its OK keeps counting up
        panel(R.id.rl_serialdata, R.id.itv_vartype).performClick();
        answer(null);
        // a start value leaves the direction on the first line of what the label stores
        panel(R.id.rl_serialdata, R.id.itv_content).performClick();
        answer("001");
        // Remark1 stores the direction on its first line, before the other settings.
        assertTrue(serial.Remark1.startsWith(SerialObject.ADD + "\n"));

        assertEquals(Arrays.asList("001", "002", "003"), run(text, 3));
        // The second run continues at 004, after the three labels of the first run.
        assertEquals(Arrays.asList("004", "005"), run(text, 2));
    }

    /** A constant row's editor (opened with no lists) edits that row, after other rows too. */
    @Test
    public void aConstantAfterOtherRowsTakesItsEdit() throws Exception {
        ComponentText text = newText();
        // Row 1 becomes a serial after the original "ABC" in row 0.
        source(1, 5); // "ABC", a serial,
        source(2, 0); // then a constant
        editConstant(2, "/");
        // The segments concatenate in row order: "ABC", then "001", then "/".
        assertEquals("ABC001/", printed(text));
    }

    @Test
    public void dateShowsTodayInTheChosenFormat() throws Exception {
        ComponentText text = newText();
        source(0, 1);
        panel(R.id.rl_datedata, R.id.itv_dateformat).performClick();
        pickRow(R.id.lv_extdata, 4); // yyyy-MM-dd
        // LocalDate.now uses the default time zone, the same zone that the label's date uses.
        assertEquals(LocalDate.now().toString(), printed(text));
    }

    @Test
    public void timeShowsTheHourOfTheDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // a zone where it is now 15 o'clock
            int utc = ZonedDateTime.now(ZoneOffset.UTC).getHour();
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + Math.floorMod(15 - utc, 24)));
            ComponentText text = newText();
            source(0, 2);
            panel(R.id.rl_timedata, R.id.itv_timeformat).performClick();
            pickRow(R.id.lv_extdata, 2); // hh
            assertEquals(15, Integer.parseInt(printed(text)), 1); // 16 if the hour turns meanwhile
        } finally {
            // The default zone is global to the JVM, so it is put back even when an assertion
            // fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void deletedRowLeavesThePrintAndItsPanel() throws Exception {
        ComponentText text = newText();
        source(1, 5); // "ABC", a serial
        // Row 0, the "ABC" text, is deleted, so only the serial is left.
        tapRow(0);
        page(FormDataSource.class).findViewById(R.id.btn_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("001", printed(text));
        // the serial, now the selected row, shows its own panel
        assertEquals(View.VISIBLE, page(FormDataSource.class).findViewById(R.id.rl_serialdata).getVisibility());
    }

    @Test
    public void constantListOfThreeValuesGivesThreeLabels() throws Exception {
        ComponentText text = newText();
        // The same call a double tap makes, opening the content editor for the text.
        pda.changeSelectComponentContent(text); // what a double tap on it opens
        Dialog editor = ShadowDialog.getLatestDialog();
        // its one segment's row ends with the button of the segment's list of values
        View advance = editor.findViewById(R.id.linearLayout_list);
        // Follows the last child down at each level until it reaches a Button: the list button at
        // the end of the segment's row.
        while (!(advance instanceof Button))
            advance = ((ViewGroup) advance).getChildAt(((ViewGroup) advance).getChildCount() - 1);
        advance.performClick();
        Dialog values = ShadowDialog.getLatestDialog();
        LinearLayout list = (LinearLayout) values.findViewById(R.id.linearLayout_list);
        for (String v : new String[] { "X", "Y", "Z" }) {
            // Each add appends a new EditText as the list's last child, and that field gets the
            // value.
            values.findViewById(R.id.img_add).performClick();
            ((EditText) list.getChildAt(list.getChildCount() - 1)).setText(v);
        }
        values.findViewById(R.id.okbtn).performClick();
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();

        WorkareaView canvas = pda.getPaperLayout();
        List<String> labels = new ArrayList<>();
        // Starts the constant list from its first value; the do-while reads one label and then
        // advances until getNextConstantPrint returns false, giving one label per value.
        canvas.resetConstantPrint();
        do
            labels.add(printed(text));
        while (canvas.getNextConstantPrint());
        assertEquals(Arrays.asList("X", "Y", "Z"), labels);
    }

    /** New Excel source in the manager: the cells as sheet S1 of fruit.xls, saved under the name offered. */
    private NewExcelDsActivity fruitSource(ExtDSMainActivity manager, String[][] cells) throws Exception {
        File xls = new File(pda.getCacheDir(), "fruit.xls");
        // Writes a real .xls with jxl; row 0 holds the field names and each cell is a text Label.
        WritableWorkbook book = Workbook.createWorkbook(xls);
        WritableSheet sheet = book.createSheet("S1", 0);
        for (int r = 0; r < cells.length; r++)
            for (int c = 0; c < cells[r].length; c++)
                sheet.addCell(new Label(c, r, cells[r][c]));
        book.write();
        book.close();

        NewExcelDsActivity excel = newSource(manager, 0, NewExcelDsActivity.class);
        excel.findViewById(R.id.btn_excel_select).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(excel).getNextStartedActivityForResult();
        // The file picker is answered directly with RESULT_OK and a file Uri to the workbook,
        // without running the picker.
        shadowOf(excel).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(xls)));
        // Adds sheet S1; its field list must hold one entry per cell of row 0.
        excel.findViewById(R.id.btn_add_one).performClick(); // sheet S1: its fields
        assertEquals(cells[0].length, ((ListView) excel.findViewById(R.id.lv_fields)).getCount());
        excel.findViewById(R.id.saveBtn).performClick();
        // Keeps the name offered; a later test reads the source as "Excel_fruit", named after the
        // file.
        name(null);
        return excel;
    }

    @Test
    public void excelSourceGivesRowOneThenRowTwo() throws Exception {
        fruitSource(manager(), new String[][] { { "Name", "Code" }, { "apple", "A1" }, { "pear", "P2" } });

        ComponentText text = newText();
        // Kind 4 takes the first field of the only source, the Name column.
        source(0, 4); // the first field: Name
        ExSurface field = (ExSurface) text.getDependList().get(0);
        assertEquals("Excel_fruit>S1>Name", field.getObjName());
        // Row 1 is printed first, then row 2; the header row is never printed.
        assertEquals(Arrays.asList("apple", "pear"), run(text, 2));
        // step and current record stay with the label: direction, step, every, auto reset, limit, reset value, count, record
        assertEquals("1\n1\n1\n1\n10000\n1\n0\n3\n", field.Remark1);
        // selected again, its panel shows the record at once
        tapRow(0);
        // After two advances from record 1 the stored record is 3, and the panel shows that value
        // as soon as the row is selected.
        assertEquals("3", panel(R.id.rl_extdata, R.id.itv_extdatarecord).getText());
    }

    @Test
    public void aRunOverAnExcelColumnEndsAfterItsLastRow() throws Exception {
        PrinterStandIn printer = new PrinterStandIn();
        // Bonded under a name and address so the print dialog's device list has an entry to
        // choose.
        printer.bond(RuntimeEnvironment.getApplication(), "Label printer", "00:11:22:33:44:55");
        fruitSource(manager(), new String[][] { { "Code" }, { "A1" }, { "B2" }, { "C3" } });
        pda.paraseCmd(new CmdUint(CmdType.CREATEBARCODE, "12345678"));
        source(0, 4);

        // the print tile: the paired printer, then a run of 3 labels
        pda.findViewById(R.id.layout_freq_print).performClick();
        // Printer discovery and connection run off the main thread, so the dialogs are waited for
        // instead of expected at once.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_ble_device_list) != null);
        pickRow(R.id.lv_ble_device_list, 1);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ed_labelnum) != null);
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.ed_labelnum)).setText("3");
        dlg.findViewById(R.id.tv_ok).performClick();
        ListView status = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_printer_status);
        // the last label's status is asked too and the dialog shows the answer
        waitFor(() -> new String(printer.received(), StandardCharsets.ISO_8859_1).split("ERRSTATUS", -1).length == 4
                && status.getAdapter().getCount() == 1);
        // Four pieces again means exactly three print commands for the column's three rows.
        assertEquals(4, new String(printer.received(), StandardCharsets.ISO_8859_1).split("PRINT 1,1\r\n", -1).length);
    }

    @Test
    public void aSavedSourceIsListedOnReturn() throws Exception {
        ExtDSMainActivity manager = manager();
        // The manager was the first screen started, so its controller is screens.get(0).
        ActivityController<?> screen = screens.get(0);
        NewExcelDsActivity excel = fruitSource(manager, new String[][] { { "Name" }, { "apple" } });
        // Paused and stopped as a screen covered by the Excel screen would be.
        screen.pause().stop(); // under the Excel screen
        excel.onBackPressed();
        assertTrue(excel.isFinishing());
        // Coming back to the front must reload the list and show the source just saved.
        screen.restart().resume();
        assertEquals(1, ((ListView) manager.findViewById(R.id.lv_extern_datasource)).getCount());
    }

    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // The 200 × 200 code is drawn at (220, 140), which centres it in 640 × 480: (640 − 200) /
        // 2 and (480 − 200) / 2.
        Bitmap scene = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.WHITE);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                if (m.get(x, y))
                    scene.setPixel(220 + x, 140 + y, Color.BLACK);
        return scene;
    }

    @Test
    public void codeSourceFromAScannedSampleGivesItsChosenPiece() throws Exception {
        ShadowHostCamera.setPicture(qr("ID42-RED-XL"));
        // Item 3 of the new-source list opens the code screen.
        BarcodeDsActivity code = newSource(manager(), 3, BarcodeDsActivity.class);
        code.findViewById(R.id.itv_codesample).performClick();
        ShadowActivity.IntentForResult req = shadowOf(code).getNextStartedActivityForResult();
        ActivityController<CodeScanActivity> scan = Robolectric.buildActivity(CodeScanActivity.class, req.intent).setup();
        screens.add(scan);
        // Up to 200 steps of 20 ms app time, each followed by 2 ms of real sleep, until the
        // scanner finishes.
        for (int i = 0; i < 200 && !scan.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(2);
        }
        // The scanner's result is delivered to the code screen, which shows the decoded text as
        // its sample.
        shadowOf(code).receiveResult(req.intent, shadowOf(scan.get()).getResultCode(), shadowOf(scan.get()).getResultIntent());
        assertEquals("ID42-RED-XL", ((ImageTextView) code.findViewById(R.id.itv_codesample)).getText());
        boundary(code, "-");
        // Splitting "ID42-RED-XL" at "-" gives three fields.
        assertEquals(3, ((ListView) code.findViewById(R.id.lv_fields)).getCount());
        code.findViewById(R.id.saveBtn).performClick();
        name("shirt");

        ComponentText text = newText();
        source(0, 4);
        panel(R.id.rl_extdata, R.id.itv_extdatafield).performClick();
        // Row 1 is the second piece, so the text prints "RED".
        pickRow(R.id.lv_extdata, 1); // Code_shirt > - > 2
        assertEquals("RED", printed(text));
    }

    @Test
    public void sourceIsModifiedThenDeleted() throws Exception {
        // a code source of the sample "A-B+C" split at "-"
        List<FieldsData> fields = new ArrayList<>();
        // Each field keeps the sample in its file path and the boundary in its sheet name, and is
        // named by its position: "1", then "2".
        for (String piece : new String[] { "A", "B+C" }) {
            FieldsData f = new FieldsData();
            f.setFilePath("A-B+C");
            f.setSheetName("-");
            f.setFieldName("" + (fields.size() + 1));
            f.setFieldAlias(f.getFieldName());
            f.setContent(piece);
            fields.add(f);
        }
        SQLiteImpl db = new SQLiteImpl(pda);
        // Stored straight into printer.db, so the manager lists it when it opens.
        db.addExtDs("Code_tag", "Code", fields);

        ExtDSMainActivity manager = manager();
        ListView list = (ListView) manager.findViewById(R.id.lv_extern_datasource);
        click(list, 0);
        manager.findViewById(R.id.btn_modify).performClick();
        BarcodeDsActivity code = started(manager, BarcodeDsActivity.class);
        assertEquals("A-B+C", ((ImageTextView) code.findViewById(R.id.itv_codesample)).getText());
        // Splitting at "+" instead of "-" turns "A-B+C" into "A-B" and "C".
        boundary(code, "+");
        code.findViewById(R.id.saveBtn).performClick(); // saved under its own name, nothing asked
        List<FieldsData> saved = new ArrayList<>();
        db.getDsContent("Code_tag", saved);
        assertEquals(2, saved.size());
        assertEquals("A-B", saved.get(0).getContent());
        assertEquals("C", saved.get(1).getContent());

        // Deletes the selected source, which removes it from both the list and the database.
        manager.findViewById(R.id.btn_del).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // nothing is chosen now: Delete and Modify again do nothing
        manager.findViewById(R.id.btn_del).performClick();
        manager.findViewById(R.id.btn_modify).performClick();
        // Modify with nothing selected must start no screen.
        assertEquals(null, shadowOf(manager).getNextStartedActivity());
        List<String> names = new ArrayList<>();
        db.getDsName(names);
        assertTrue(names.isEmpty());
    }
}

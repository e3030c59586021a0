/*
 * Robolectric tests for the printer tools: self test, sensor thresholds, parameter read and write,
 * file send and firmware update. Setup bonds a Bluetooth printer and starts an UpdateServer,
 * passing its address to PrinterUpdateDlg before the activity is built. Most tests open the print
 * dialog or a system tab item, answer the Bluetooth chooser through choosePrinter, and follow
 * launched screens through started. Results are judged from the command text in
 * printer.received(), files stored in printer.files, toasts and view texts. waitFor advances the
 * looper's clock along with real time, so delayed work and reply timeouts play out.
 */
package com.printer.mainframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.global.GlobalVar;
import com.global.SharePreferenceUtil;
import com.lvrenyang.printescheme.R;
import com.printer.activex.FormBasicProterty;
import com.printer.activex.FormSysSetting;
import com.printer.activex.ImageTextView;
import com.printer.setting.PrinterSettingActivity;
import com.printer.update.PrinterUpdateDlg;
import com.zaldefen.PrinterConfigActivity;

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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ftp.UpdateServer;
import printer.PrinterStandIn;

/** The printer tools against the printer stand-in and the update server's stand-in (stubs/ftp). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h1000dp")
public class PrinterToolsTest {

    private UpdateServer ftp;
    private PrinterStandIn printer;
    private ActivityController<PrintDesignActivity> controller;
    private PrintDesignActivity pda;
    /**
     * The second activity built by started, if any; stop destroys it before the main activity.
     */
    private ActivityController<? extends Activity> screen;

    @Before
    public void start() throws Exception {
        SettingsReset.reset();
        printer = new PrinterStandIn();
        printer.bond(RuntimeEnvironment.getApplication(), "Label printer", "00:11:22:33:44:55");
        ftp = new UpdateServer(UpdateServer.FILES, "FTP_USER", "FTP_PASSWORD");
        // Set before the activity is built, so any update dialog it creates uses this server's
        // address.
        PrinterUpdateDlg.setFtpServer(ftp.address());
        controller = Robolectric.buildActivity(PrintDesignActivity.class).setup();
        pda = controller.get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        // Null unless the test called started.
        if (screen != null)
            screen.pause().stop().destroy();
        controller.pause().stop().destroy();
        ftp.close();
    }

    /** Waits, the app's clock going on with the real one (the link's replies time out by it). */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // 1500 rounds of 10 ms on the looper's clock plus a 10 ms real sleep, about 15 s in all.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private String received() {
        return new String(printer.received(), StandardCharsets.ISO_8859_1);
    }

    private int count(String text) {
        // With limit -1, trailing empty parts are kept, so a match at the very end counts: "a,b,"
        // split on "," gives 3 parts, hence 2. The text is read as a regular expression.
        return received().split(text, -1).length - 1;
    }

    private static String text(Activity screen, int id) {
        View v = screen.findViewById(id);
        // ImageTextView is read through its own getText; any other view must be a TextView.
        return v instanceof ImageTextView ? ((ImageTextView) v).getText() : ((TextView) v).getText().toString();
    }

    /** The Bluetooth chooser the first connection opens: the paired printer, OK. */
    private void choosePrinter() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_ble_device_list) != null);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView lv = (ListView) chooser.findViewById(R.id.lv_ble_device_list);
        // Row 1 of the chooser is clicked and confirmed, as in PrintTest.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        chooser.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The usual tab's print tile, connected to the printer: the print dialog with its advanced part open. */
    private Dialog printDialog() throws InterruptedException {
        pda.findViewById(R.id.layout_freq_print).performClick();
        choosePrinter();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ed_labelnum) != null);
        Dialog dlg = ShadowDialog.getLatestDialog();
        // Opens the advanced part that holds the self-test and sensor buttons.
        dlg.findViewById(R.id.btn_advance).performClick();
        return dlg;
    }

    /** Taps an item of the system tab: 10 printer update, 13 send. */
    private void tapSystem(int position) {
        ViewPager pager = (ViewPager) pda.findViewById(R.id.id_viewpage);
        // Only pages the pager currently holds as children are searched; the click goes to the
        // grid of the FormSysSetting page.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i) instanceof FormSysSetting) {
                GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.gview);
                grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
            }
        ShadowLooper.idleMainLooper();
    }

    private <T extends Activity> T started(Class<T> type) {
        // Takes the next started intent, checks its target class, and builds that activity with
        // the same intent so any extras reach it.
        Intent intent = shadowOf(pda).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        screen = started;
        return started.get();
    }

    @Test
    public void selfTestIsSentFromThePrintDialog() throws Exception {
        printDialog().findViewById(R.id.btn_printself).performClick();
        waitFor(() -> received().contains("DIAGNOSTIC SET 294 PRTSELF\r\n"));
    }

    /** The sensor screen, with the printer's thresholds read into it. */
    private PrinterSettingActivity sensorScreen() throws InterruptedException {
        // The print dialog is cancelled once the link is up; the reset-threshold item on the
        // properties page then starts the sensor screen.
        printDialog().findViewById(R.id.tv_calcel).performClick();
        ViewPager pager = (ViewPager) pda.findViewById(R.id.id_viewpage);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i) instanceof FormBasicProterty)
                pager.getChildAt(i).findViewById(R.id.itv_resetth).performClick();
        PrinterSettingActivity screen = started(PrinterSettingActivity.class);
        screen.findViewById(R.id.readBtn).performClick();
        // The ribbon real value is the last field filled in, so the wait ends once the read is
        // complete.
        waitFor(() -> text(screen, R.id.ed_ribbon_real_value).length() > 0);
        return screen;
    }

    @Test
    public void sensorThresholdsAreReadAndSaved() throws Exception {
        PrinterSettingActivity screen = sensorScreen();
        int[] ids = { R.id.ed_reflex_end_th, R.id.ed_reflex_black_th, R.id.ed_reflex_real_value, R.id.ed_through_end_th,
                R.id.ed_through_black_th, R.id.ed_through_real_value, R.id.ed_ribbon_end_th, R.id.ed_ribbon_real_value };
        String[] values = { "0.80", "1.20", "0.56", "0.75", "1.10", "0.43", "0.90", "0.62" };
        for (int i = 0; i < ids.length; i++)
            assertEquals(values[i], text(screen, ids[i]));

        ((EditText) screen.findViewById(R.id.ed_reflex_end_th)).setText("0.85");
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.saveBtn).performClick();
        // the three writes, then the note once all three are answered
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
        // Each threshold is written as hundredths without a point: 0.85 becomes 085 and 1.20
        // becomes 120.
        assertTrue(received().contains("DIAGNOSTIC SET 258 REFLEX 085 120\r\n"));
        assertTrue(received().contains("DIAGNOSTIC SET 259 THROUGH 075 110\r\n"));
        assertTrue(received().contains("DIAGNOSTIC SET 260 RIBBONEND 090\r\n"));
    }

    @Test
    public void aThresholdWithOneDecimalIsWrittenInFull() throws Exception {
        PrinterSettingActivity screen = sensorScreen();
        ((EditText) screen.findViewById(R.id.ed_reflex_end_th)).setText("0.9");
        screen.findViewById(R.id.saveBtn).performClick();
        // Waits for the last of the three writes, so the first one is already in the stream.
        waitFor(() -> received().contains("DIAGNOSTIC SET 260 RIBBONEND"));
        // 0.9 is written as 090, not 09.
        assertTrue(received(), received().contains("DIAGNOSTIC SET 258 REFLEX 090 120\r\n"));
    }

    @Test
    public void printerParametersAreReadIntoTheirFields() throws Exception {
        printDialog().findViewById(R.id.btn_setsensor).performClick();
        PrinterConfigActivity screen = started(PrinterConfigActivity.class);
        screen.findViewById(R.id.tv_readfromprinter).performClick();
        waitFor(() -> text(screen, R.id.itv_sensor).equals("GAP") && text(screen, R.id.itv_instruct).equals("TSPL"));
        ((ViewGroup) screen.findViewById(R.id.parastyle_layout)).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.insidepara_printerversion).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.insidepara_sensor).getVisibility());
        screen.findViewById(R.id.tv_readfromprinter).performClick();
        waitFor(() -> text(screen, R.id.itv_serial_no).equals("SN2026-0001"));
        assertEquals("LP-T420 B1.02", text(screen, R.id.itv_hardware_version));
        assertEquals("T420 2026-01-05 V2.05", text(screen, R.id.itv_software_version));
    }

    @Test
    public void aChosenSensorTypeIsWrittenToThePrinterAndReadBack() throws Exception {
        printDialog().findViewById(R.id.btn_setsensor).performClick();
        PrinterConfigActivity screen = started(PrinterConfigActivity.class);
        screen.findViewById(R.id.itv_sensor).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ListView rows = (ListView) dlg.findViewById(R.id.lv_extdata);
        // The rows must appear in this order; row 0, the black-line sensor, is then chosen.
        String[] names = { pda.getString(R.string.page_bline), pda.getString(R.string.page_gap), pda.getString(R.string.page_continue) };
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i], ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.imgLabel)).getText().toString());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        dlg.findViewById(R.id.tv_ok).performClick();
        screen.findViewById(R.id.tv_writetoprinter).performClick();
        waitFor(() -> received().contains("DIAGNOSTIC SET 148 BLINE 3 mm,0 mm\r\n"));
        screen.findViewById(R.id.tv_readfromprinter).performClick();
        waitFor(() -> text(screen, R.id.itv_sensor).equals("BLINE 3 mm,0 mm"));
    }

    @Test
    public void aChosenFileIsSentToThePrinter() throws Exception {
        // The bytes follow i * 31, so they are not constant, and the file's 3000 bytes appear in
        // the header as 00000BB8, 3000 in hexadecimal.
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i * 31);
        File file = new File(pda.getFilesDir(), "logo.bmp");
        Files.write(file.toPath(), data);
        tapSystem(13);
        Dialog dlg = ShadowDialog.getLatestDialog();
        dlg.findViewById(R.id.btn_file_select).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(pda).getNextStartedActivityForResult();
        // The file picker is answered directly with a result carrying the file's URI.
        shadowOf(pda).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(file.getPath(), ((TextView) dlg.findViewById(R.id.textViewFileName)).getText().toString());
        assertEquals(file.getPath(), SharePreferenceUtil.instance(pda).load(SharePreferenceUtil.EnumKeyWord.LAST_SEND_FILE_NAME, ""));
        dlg.findViewById(R.id.tv_ok).performClick();
        choosePrinter();
        waitFor(() -> pda.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(received().contains("IMAGE 00000BB8 logo.bmp\r\n"));
        assertArrayEquals(data, printer.files.get("logo.bmp"));
    }

    /** Behind the password: the update dialog, Update, OK, the printer chosen. */
    private TextView startUpdate() throws InterruptedException {
        // The dialog is built directly, skipping the password check.
        PrinterUpdateDlg update = new PrinterUpdateDlg(pda);
        update.show();
        update.findViewById(R.id.print_update).performClick();
        update.findViewById(R.id.print_ok).performClick();
        choosePrinter();
        return (TextView) update.findViewById(R.id.tv_printer_update_process);
    }

    @Test
    public void firmwareUpdateSendsTheServersFileToThePrinterInItsUpdater() throws Exception {
        TextView progress = startUpdate();
        waitFor(() -> progress.getText().toString().equals(pda.getString(R.string.print_update_success)));
        byte[] nmk = Files.readAllBytes(new File(UpdateServer.FILES, "myfolder/NewPrinterApp/LP-T420/B1.02/LP-T420_V2.10.NMK").toPath());
        // The printer's copy equals the server file minus its first 60 bytes.
        assertArrayEquals(Arrays.copyOfRange(nmk, 60, nmk.length), printer.files.get("app.NMK"));
        String all = received();
        // run status APP, into the updater, run status BOOT, then the download
        assertEquals(2, count("DIAGNOSTIC REPORT 312 RUNSTATUS"));
        assertTrue(all.indexOf("DIAGNOSTIC SET 313 UPDATER") < all.lastIndexOf("RUNSTATUS"));
        assertTrue(all.lastIndexOf("RUNSTATUS") < all.indexOf("SYSTEM 00000400 app.NMK\r\n"));
    }

    @Test
    public void aSecondFirmwareUpdateInTheSameDialogOverWifiSendsTheFileAgain() throws Exception {
        tapSystem(12);
        Dialog link = ShadowDialog.getLatestDialog();
        ListView lv = (ListView) link.findViewById(R.id.lv_extdata);
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        link.findViewById(R.id.tv_ok).performClick();
        // GlobalVar is pointed at the printer's listening port directly, after Wi-Fi is chosen in
        // the interface list.
        GlobalVar.g_LastPrinterIpAdress = "127.0.0.1";
        GlobalVar.g_LatPrinterIpPort = printer.listen();
        PrinterUpdateDlg update = new PrinterUpdateDlg(pda);
        update.show();
        TextView progress = (TextView) update.findViewById(R.id.tv_printer_update_process);
        for (int run = 0; run < 2; run++) {
            // The files are cleared each round, so the second run passes only if it sends the file
            // again.
            printer.files.clear();
            update.findViewById(R.id.print_update).performClick();
            update.findViewById(R.id.print_ok).performClick();
            waitFor(() -> printer.files.containsKey("app.NMK")
                    && progress.getText().toString().equals(pda.getString(R.string.print_update_success)));
        }
    }

    @Test
    public void theUpdateDialogClosedWithTheBackKeyLeavesNoReceiverAndNoDisplayThread() throws Exception {
        PrinterUpdateDlg update = new PrinterUpdateDlg(pda);
        update.show();
        // The thread is taken before back is pressed, then must finish within one second of the
        // dialog closing.
        Thread display = update.displayThread;
        update.onBackPressed();
        assertFalse(update.isShowing());
        display.join(1000);
        assertFalse(display.isAlive());
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            assertFalse(w.getBroadcastReceiver().getClass().getName().startsWith(PrinterUpdateDlg.class.getName()));
    }

    @Test
    public void firmwareUpdateEndsWhenThePrinterNeverReportsItsRunStatus() throws Exception {
        // Removing the answer to 312 leaves the run-status query unanswered.
        printer.answers.remove(312);
        TextView progress = startUpdate();
        waitFor(() -> count("RUNSTATUS") == 1);
        // Advances the looper's clock by 121 s in one step, past the 120 s limit.
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        String refused = pda.getString(R.string.print_update_curprintnotsuportthisupdatemode);
        waitFor(() -> progress.getText().toString().equals(refused));
        // past the 120 s limit the update ends: no more queries (each takes the link up to a second), nothing sent
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(1, count("RUNSTATUS"));
        assertFalse(received().contains("app.NMK"));
    }

    @Test
    public void updatePasswordIsRefusedWhenTheServerHasNoPasswordFile() throws Exception {
        // Item 10 of the system tab opens the password dialog.
        tapSystem(10);
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.editPassword)).setText("guess");
        pwd.findViewById(R.id.print_updateapp_confirm_okbtn).performClick();
        // the fetch of password.txt fails: the check ends with a refusal instead of waiting for ever
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(pwd.isShowing());
        // The password dialog stays open and no other dialog replaces it.
        assertSame(pwd, ShadowDialog.getLatestDialog());
    }
}

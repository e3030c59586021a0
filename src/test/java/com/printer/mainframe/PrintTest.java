/*
 * Robolectric tests that drive PrintDesignActivity through its own views to print a three-item
 * label, then check the bytes the PrinterStandIn received. Setup resets the settings and bonds a
 * Bluetooth printer. It saves a loopback Wi-Fi address with the same printer's listening port,
 * then builds the activity and designs the label through paraseCmd. Tests reach the printer
 * through tapPrint and print, which click the print tile, answer the chooser and list dialogs with
 * pick, and poll with waitFor. The received stream is judged by counting command strings with
 * count, and by decoding each GRAPHEX bitmap with printedImages. Those bitmaps are compared with
 * designed or read by ZXing in scan.
 */
package com.printer.mainframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.global.SharePreferenceUtil;
import com.global.SharePreferenceUtil.EnumKeyWord;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.component.ComponentText;
import com.lvrenyang.printescheme.R;
import com.printer.activex.CmdType;
import com.printer.activex.CmdUint;
import com.printer.activex.EnumDirectory;
import com.printer.activex.FormBasicProterty;
import com.printer.activex.FormSysSetting;
import com.printer.printprocess.PrintProcessInfoDlg;
import com.syvevel.blueth.SendImpl;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import printer.PrinterStandIn;

/** Printing from the design screen to the printer stand-in, over Bluetooth and Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h1000dp")
public class PrintTest {

    /**
     * Owns the activity's lifecycle; stop takes it through pause, stop and destroy after each
     * test.
     */
    private ActivityController<PrintDesignActivity> controller;
    private PrintDesignActivity pda;
    /**
     * Reassigned in wifiPrintAfterSettingTheAddress, so that count and print read the second
     * printer's bytes from then on.
     */
    private PrinterStandIn printer;
    /** What the progress dialog showed as its progress. */
    private final List<String> shown = new ArrayList<>();

    /**
     * The settings are reset and the printer's port is saved before buildActivity, so they are in
     * place when the activity is set up.
     */
    @Before
    public void start() throws Exception {
        SettingsReset.reset();
        printer = new PrinterStandIn();
        printer.bond(RuntimeEnvironment.getApplication(), "Label printer", "00:11:22:33:44:55");
        pointSettingsAt(printer.listen());
        controller = Robolectric.buildActivity(PrintDesignActivity.class).setup();
        pda = controller.get();
        // Runs whatever setup posted to the main looper before the design commands arrive.
        ShadowLooper.idleMainLooper();
        // a label with text, a barcode and a QR code (it shows its data source's default), apart from each other
        design(CmdType.CREATETEXT, "HELLO", "2", "2");
        design(CmdType.CREATEBARCODE, "12345678", "2", "14");
        // The empty content leaves the QR code with its default data, which the Bluetooth test
        // expects to read back as 9876543210.
        design(CmdType.CREATEQRCODE, "", "42", "2");
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    /**
     * Loopback address plus the port from listen, so a Wi-Fi print reaches the printer object
     * running inside the test.
     */
    private void pointSettingsAt(int port) {
        SharePreferenceUtil prefs = SharePreferenceUtil.instance(RuntimeEnvironment.getApplication());
        prefs.save(EnumKeyWord.PRINTER_IP_ADDRESS, "127.0.0.1");
        prefs.saveInt(EnumKeyWord.PRINTER_IP_PORT, port);
    }

    /**
     * One component per call: the create command, then its left and top as text; in setup,
     * "42","2" places the QR code beside the text and barcode.
     */
    private void design(CmdType type, String content, String left, String top) {
        pda.paraseCmd(new CmdUint(type, content));
        pda.paraseCmd(new CmdUint(CmdType.CHANGELEFT, left));
        pda.paraseCmd(new CmdUint(CmdType.CHANGETOP, top));
    }

    /**
     * Up to 3000 rounds of idling the main looper and sleeping 10 ms, roughly 30 s of real time;
     * the final assert fails the test if the condition never became true.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The most recently shown dialog, which may already be dismissed; callers check isShowing or
     * compare identity themselves.
     */
    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private FormSysSetting systemTab() {
        return Screens.page(pda, FormSysSetting.class);
    }

    /** Picks row n of the open list dialog and presses OK. */
    private void pick(int listId, int n) {
        // Selecting row n builds its view with getView and clicks it; OK then commits the choice,
        // and idling lets the result reach the activity.
        Dialog dlg = dialog();
        ListView lv = (ListView) dlg.findViewById(listId);
        lv.performItemClick(lv.getAdapter().getView(n, null, lv), n, n);
        dlg.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void useWifi() {
        // Grid item 12 of the system tab opens the interface list; row 1 is the one the assertion
        // below shows to be Wi-Fi.
        Screens.tapGrid(systemTab(), 12);
        pick(R.id.lv_extdata, 1);
        assertEquals("wifi_interface", pda.getPrintInterface());
    }

    /** The usual tab's print tile; the chooser (first time over Bluetooth) is answered with the paired printer. */
    private void tapPrint() throws InterruptedException {
        // Remembered so that the wait below ends only on a different dialog, one that is actually
        // showing.
        Dialog before = dialog();
        pda.findViewById(R.id.layout_freq_print).performClick();
        waitFor(() -> dialog() != before && dialog().isShowing());
        // When the device chooser is what appeared, row 1 is picked and the print dialog that
        // follows is awaited.
        if (dialog().findViewById(R.id.lv_ble_device_list) != null) {
            pick(R.id.lv_ble_device_list, 1);
            waitFor(() -> dialog().findViewById(R.id.ed_labelnum) != null);
        }
    }

    /** Fills the print dialog (direction: its list row) and prints; waits until the printer has answered each label. */
    private PrintProcessInfoDlg print(int labels, int copies, int dirRow) throws InterruptedException {
        tapPrint();
        Dialog dlg = dialog();
        ((EditText) dlg.findViewById(R.id.ed_labelnum)).setText("" + labels);
        ((EditText) dlg.findViewById(R.id.ed_copynum)).setText("" + copies);
        dlg.findViewById(R.id.itv_printdirectory).performClick();
        pick(R.id.lv_extdata, dirRow);
        // Counted before OK, so the wait can require exactly one new ERRSTATUS per label printed
        // in this run.
        int before = count("ERRSTATUS");
        dlg.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
        // The cast fails the test if OK opened anything other than the progress dialog.
        PrintProcessInfoDlg progress = (PrintProcessInfoDlg) dialog();
        shown.clear();
        ((TextView) progress.findViewById(R.id.tv_printer_process)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            public void afterTextChanged(Editable e) {
                shown.add(e.toString());
            }
        });
        // done when the printer has counted the last label and answered its status query, and the dialog shows both
        String printed = pda.getString(R.string.print_infomation_process) + ":" + labels + "-" + labels;
        ListView status = (ListView) progress.findViewById(R.id.lv_printer_status);
        waitFor(() -> count("ERRSTATUS") == before + labels && shown.contains(printed) && status.getAdapter().getCount() == 1);
        return progress;
    }

    /**
     * ISO-8859-1 maps each byte to one char, so indexes match byte offsets. The search restarts at
     * i + 1, so overlapping matches count too: "AA" in "AAA" gives 2.
     */
    private int count(String text) {
        String all = new String(printer.received(), StandardCharsets.ISO_8859_1);
        int n = 0;
        for (int i = all.indexOf(text); i >= 0; i = all.indexOf(text, i + 1))
            n++;
        return n;
    }

    /** The printed images: each GRAPHEX's data undone (rows XORed with the row above, indexed by bit masks). */
    private List<boolean[][]> printedImages(byte[] in) {
        List<boolean[][]> images = new ArrayList<>();
        String all = new String(in, StandardCharsets.ISO_8859_1);
        for (int at = all.indexOf("GRAPHEX "); at >= 0; at = all.indexOf("GRAPHEX ", at + 1)) {
            // GRAPHEX x,y,width,height,size, then the data
            int[] f = new int[5];
            // Skips "GRAPHEX "; each field runs up to the next comma, and after the fifth field p
            // sits one past the fifth comma, where the binary data begins.
            int p = at + 8;
            for (int i = 0; i < 5; p = all.indexOf(',', p) + 1, i++)
                f[i] = Integer.parseInt(all.substring(p, all.indexOf(',', p)));
            int w = f[2], h = f[3];
            // Each row holds w / 8 bytes, so the width is taken as whole bytes, as designed pads
            // it.
            byte[][] rows = new byte[h][w / 8];
            for (int y = 0; y < h; y++) {
                // Each row starts with one byte whose set bits, most significant first, name the
                // present 64-byte groups. Each present group then has a byte naming its present
                // 8-byte blocks, and each block a byte naming its present data bytes; absent bytes
                // stay zero.
                int l1 = in[p++] & 0xff;
                for (int g = 0; g < 8; g++) {
                    // In Java >> binds tighter than &, so this tests l1 & (0x80 >> g), bit g
                    // counted from the most significant.
                    if ((l1 & 0x80 >> g) == 0)
                        continue;
                    int l2 = in[p++] & 0xff;
                    for (int b = 0; b < 8; b++) {
                        if ((l2 & 0x80 >> b) == 0)
                            continue;
                        int l3 = in[p++] & 0xff;
                        for (int k = 0; k < 8; k++)
                            if ((l3 & 0x80 >> k) != 0)
                                rows[y][g * 64 + b * 8 + k] = in[p++];
                    }
                }
                // The y > 0 guard leaves the first row as sent; later rows are XORed with the
                // already restored row above. A row equal to its predecessor therefore arrives as
                // a single 0x00 byte.
                for (int x = 0; y > 0 && x < w / 8; x++)
                    rows[y][x] ^= rows[y - 1][x];
            }
            boolean[][] img = new boolean[h][w];
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++)
                    img[y][x] = (rows[y][x / 8] & 0x80 >> (x % 8)) != 0;
            images.add(img);
        }
        return images;
    }

    /** The label as designed, turned the way the direction prints it, padded to whole bytes. */
    private boolean[][] designed(EnumDirectory dir) {
        // Rendered once unrotated; each output dot below reads the source pixel that the chosen
        // direction maps onto it.
        Bitmap bmp = pda.getPaperLayout().createBitmap(EnumDirectory.DIR_LANDSCAPE_0);
        int w = bmp.getWidth(), h = bmp.getHeight();
        boolean turned = dir == EnumDirectory.DIR_PORTRAIT_90 || dir == EnumDirectory.DIR_PORTRAIT_270;
        int ow = turned ? h : w, oh = turned ? w : h;
        // Width rounds up to a multiple of 8 dots: 540 becomes (540 + 7) / 8 * 8 = 544, the width
        // the direction test expects.
        boolean[][] img = new boolean[oh][(ow + 7) / 8 * 8];
        for (int y = 0; y < oh; y++)
            for (int x = 0; x < ow; x++) {
                int sx = x, sy = y;
                if (dir == EnumDirectory.DIR_LANDSCAPE_180) { sx = w - 1 - x; sy = h - 1 - y; }
                // For a 4-wide, 2-tall source, the 90-degree output is 2 wide and 4 tall, and its
                // dot (0,0) reads source (0,1).
                if (dir == EnumDirectory.DIR_PORTRAIT_90) { sx = y; sy = h - 1 - x; }
                if (dir == EnumDirectory.DIR_PORTRAIT_270) { sx = w - 1 - y; sy = x; }
                // Alpha is masked off, so only pure black RGB counts as a printed dot.
                img[y][x] = (bmp.getPixel(sx, sy) & 0xffffff) == 0;
            }
        return img;
    }

    /** The codes a scanner reads off a printed image. */
    private Set<String> scan(boolean[][] img) throws Exception {
        // A 20-pixel white border is added on every side, since barcode decoders need blank space
        // around a code; label dots inside it map to black or white ARGB.
        int m = 20, h = img.length + 2 * m, w = img[0].length + 2 * m;
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                boolean dark = y >= m && y < h - m && x >= m && x < w - m && img[y - m][x - m];
                px[y * w + x] = dark ? 0xff000000 : 0xffffffff;
            }
        Set<String> texts = new HashSet<>();
        BinaryBitmap bmp = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)));
        // GenericMultipleBarcodeReader reports several codes from one image; if none is found,
        // ZXing throws and the test fails.
        for (Result r : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bmp))
            texts.add(r.getText());
        return texts;
    }

    @Test
    public void bluetoothPrintChoosesThePrinterOnceShowsProgressAndStatus() throws Exception {
        // Two labels of two copies each, printed in the first direction row.
        PrintProcessInfoDlg progress = print(2, 2, 0);
        assertEquals(2, count("PRINT 1,2\r\n"));
        List<boolean[][]> images = printedImages(printer.received());
        assertEquals(2, images.size());
        // The second label must match the design dot for dot, while the first is judged only by
        // the codes a scanner reads from it.
        assertArrayEquals(designed(EnumDirectory.DIR_LANDSCAPE_0), images.get(1));
        Set<String> codes = scan(images.get(0));
        // The set's toString is the failure message, so a failed run shows what was actually read.
        assertTrue(codes.toString(), codes.contains("12345678") && codes.contains("9876543210"));

        // the progress dialog showed what it sent and the labels printed, and shows the printer's status
        assertTrue(shown.toString(), shown.contains(pda.getString(R.string.print_tip_sendprintdata) + " 2/2")
                && shown.contains(pda.getString(R.string.print_infomation_process) + ":1-2"));
        ListView status = (ListView) progress.findViewById(R.id.lv_printer_status);
        TextView line = (TextView) status.getAdapter().getView(0, null, status).findViewById(R.id.tvStatus);
        assertEquals(pda.getString(R.string.print_infomation_normal), line.getText().toString());
        // Closes the progress dialog before the second print is tried.
        progress.findViewById(R.id.print_process_returnbtn).performClick();

        // the printer is remembered: the next print goes straight to the print dialog
        pda.findViewById(R.id.layout_freq_print).performClick();
        waitFor(() -> dialog().findViewById(R.id.ed_labelnum) != null);
        // the print tiles' clicks are logged
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "BarLabel/runlog.txt").toPath()));
        assertTrue(log.contains("Print Button clicked"));
    }

    /** Toolbar system menu, network: the address is prefilled from the settings; sets the port. */
    private void setPrinterPort(int port) {
        pda.findViewById(R.id.toolbar_system).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_network));
        Dialog dlg = dialog();
        assertEquals("127.0.0.1", ((EditText) dlg.findViewById(R.id.ed_ipaddress)).getText().toString());
        ((EditText) dlg.findViewById(R.id.ed_ipport)).setText("" + port);
        dlg.findViewById(R.id.tv_ok).performClick();
        assertEquals(port, SharePreferenceUtil.instance(pda).loadInt(EnumKeyWord.PRINTER_IP_PORT, 0));
    }

    @Test
    public void aConstantListPrintsOneLabelPerValue() throws Exception {
        // Item 1 of the component list is cast to ComponentText; the cast fails if the design
        // order changes.
        ComponentText text = (ComponentText) pda.getPaperLayout().getComponentList().get(1);
        // as the content editor leaves it: the text and its list of values
        pda.changeContent(text, "X\r\r\r");
        // With three values and one label requested, one label is printed per value, so three
        // PRINT commands and three images.
        text.setExtConstantObjList(Collections.singletonList(Arrays.asList("X", "Y", "Z")), 0);
        print(1, 1, 0);
        waitFor(() -> count("PRINT 1,1\r\n") == 3);
        assertEquals(3, printedImages(printer.received()).size());
    }

    @Test
    public void theGapLineCarriesTheTypedGap() throws Exception {
        FormBasicProterty attributes = Screens.page(pda, FormBasicProterty.class);
        attributes.findViewById(R.id.itv_sensor).performClick();
        pick(R.id.lv_extdata, 1); // gap
        attributes.findViewById(R.id.itv_gapsize).performClick();
        ((EditText) ((ViewGroup) ((ViewGroup) dialog().findViewById(R.id.ll_content)).getChildAt(0)).getChildAt(0)).setText("4");
        dialog().findViewById(R.id.tv_ok).performClick();
        print(1, 1, 0);
        assertEquals(1, count("GAP 4 mm,0 mm\r\n"));
    }

    @Test
    public void topAndBottomLacesPrintAlongTheirEdges() throws Exception {
        pda.findViewById(R.id.toolbar_up_del).performClick(); // the QR code, selected, would cover the top lace
        Screens.topAndBottomLaces(pda);
        print(1, 1, 0);
        // 5 mm from the edge, 5 mm thick: the rows through their middles are black across the label
        boolean[][] img = printedImages(printer.received()).get(0);
        // Used as dots per millimetre: at 8 dots per mm, the lace middle at 7.5 mm is dot row 60.
        float dpm = pda.getPrinterDpi();
        for (float yMm : new float[] { 7.5f, pda.getPageHeight() - 7.5f })
            for (int x = 0; x < (int) (pda.getPageWidth() * dpm); x++)
                assertTrue(yMm + " mm, dot " + x, img[(int) (yMm * dpm)][x]);
    }

    @Test
    public void wifiPrintAfterSettingTheAddress() throws Exception {
        useWifi();
        PrinterStandIn other = new PrinterStandIn();
        // The second printer listens on its own port, which this saves through the network dialog.
        setPrinterPort(other.listen());
        // Waits for the activity to report the Wi-Fi link as connected before printing.
        waitFor(() -> pda.mBlueToothConnected == 1);

        printer = other;
        print(1, 1, 0);
        assertEquals(1, count("PRINT 1,1\r\n"));
        assertArrayEquals(designed(EnumDirectory.DIR_LANDSCAPE_0), printedImages(other.received()).get(0));
    }

    @Test
    public void eachDirectionOnAPageWidthNotAMultipleOf8Dots() throws Exception {
        // Twelve dots per millimetre on a 45 mm wide label gives 540 dots, which is not a multiple
        // of 8.
        pda.paraseCmd(new CmdUint(CmdType.DPI, 12));
        pda.paraseCmd(new CmdUint(CmdType.LABELSIZE, "45,25"));
        // the print dialog's rows: 0, 180, 90, 270 degrees
        EnumDirectory[] dirs = { EnumDirectory.DIR_LANDSCAPE_0, EnumDirectory.DIR_LANDSCAPE_180,
                EnumDirectory.DIR_PORTRAIT_90, EnumDirectory.DIR_PORTRAIT_270 };
        // All four prints go to the same printer, so the row-th image in the stream belongs to the
        // row-th print.
        for (int row = 0; row < 4; row++) {
            print(1, 1, row);
            List<boolean[][]> images = printedImages(printer.received());
            assertArrayEquals(dirs[row].name(), designed(dirs[row]), images.get(row));
        }
        // 540 designed dots padded to 544, as the image's row length shows.
        assertEquals(540 + 4, printedImages(printer.received()).get(0)[0].length);
    }

    @Test
    public void aDirectionTappedAndCancelledIsNotPrinted() throws Exception {
        tapPrint();
        Dialog dlg = dialog();
        dlg.findViewById(R.id.itv_printdirectory).performClick();
        Dialog dirs = dialog();
        ListView lv = (ListView) dirs.findViewById(R.id.lv_extdata);
        // Row 1 is tapped and then cancelled, so the saved last direction must stay 0 and the
        // image unrotated.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        dirs.findViewById(R.id.tv_calcel).performClick();
        int before = count("ERRSTATUS");
        dlg.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> count("ERRSTATUS") == before + 1);
        assertEquals(0, SharePreferenceUtil.instance(pda).loadInt(EnumKeyWord.LAST_PRINT_DIR, -1));
        assertArrayEquals(designed(EnumDirectory.DIR_LANDSCAPE_0), printedImages(printer.received()).get(0));
    }

    @Test
    public void returnStopsALongRun() throws Exception {
        tapPrint();
        Dialog dlg = dialog();
        ((EditText) dlg.findViewById(R.id.ed_labelnum)).setText("40");
        dlg.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
        Dialog progress = dialog();
        // Return is pressed only once at least one label has been sent, so the run is stopped
        // partway.
        waitFor(() -> count("PRINT 1,") >= 1);
        progress.findViewById(R.id.print_process_returnbtn).performClick();
        assertFalse(progress.isShowing());
        // Once returned, no broadcast receiver is left for the "Print process" action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("Print process")).isEmpty());
        // The labels already sent still get their status answers.
        waitFor(() -> count("ERRSTATUS") == count("PRINT 1,"));
        // The pause leaves room for any further label to arrive; the count must stay below 40 and
        // equal to the number of status answers.
        Thread.sleep(300);
        assertTrue(count("PRINT 1,") < 40);
        assertEquals(count("ERRSTATUS"), count("PRINT 1,"));
    }

    @Test
    public void wifiWithNothingListeningReportsTheFailure() throws Exception {
        int closed;
        // Port 0 asks the system for a free port; the socket is then closed, so nothing listens
        // there.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        useWifi();
        setPrinterPort(closed);
        // The first toast follows the failed connect after the port is saved; the print tile's
        // attempt makes the second.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        pda.findViewById(R.id.layout_freq_print).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(pda.getString(R.string.net_connect_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pda.mBlueToothConnected);
        assertTrue(dialog() == null || dialog().findViewById(R.id.ed_labelnum) == null);

        // sending anyway (no connection) shows the error, and the send queue stays usable
        SendImpl.sendToPrint("wifi_interface", "CLS\r\n".getBytes());
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        // A second send on its own thread must return within two seconds, showing the queue is not
        // blocked by the failed first send.
        Thread send = new Thread(() -> SendImpl.sendToPrint("wifi_interface", "CLS\r\n".getBytes()));
        send.start();
        send.join(2000);
        assertFalse(send.isAlive());
    }
}

/*
 * Runs the print-design activity under Robolectric against a local DownloadServer serving
 * DownloadServer.FILES, and follows fonts, page laces and labels from that server to the screen.
 * start resets settings, starts the server and installs its URL through HttpUtil before it builds
 * the activity, so requests made during setup already go to that server. Each test clicks real
 * views and then polls for background downloads, mostly through waitFor, which idles the main
 * looper between polls so callbacks posted by download threads can run. Files land under BarLabel
 * in external storage. The label tests point external storage at GlobalVar.g_RootPath and delete
 * BarLabel afterwards.
 */
package com.printer.mainframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.component.ComponentBase;
import com.component.ComponentPage;
import com.component.ComponentText;
import com.component.ComponentTwoDCode;
import com.global.GlobalVar;
import com.component.propertydlg.LaceSelectDlg;
import com.lvrenyang.printescheme.R;
import com.printer.activex.CmdType;
import com.printer.activex.CmdUint;
import com.printer.activex.FormBasicProterty;
import com.printer.activex.FormSysSetting;
import com.printer.activex.IntentKind;
import com.printer.activex.PrintDesignData;
import com.selvono.label.LoadLabelActivity;
import com.valvolia.font.FontManagerActivity;
import com.valvolia.font.FontSelectActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import http.DownloadServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import utils.HttpUtil;

/** Fonts, labels and laces from the download server (the stand-in stubs/http on 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h1000dp")
public class DownloadsTest {

    /**
     * Closed in stop; the font test also closes it early so that a later download fails.
     */
    private DownloadServer server;
    private ActivityController<PrintDesignActivity> controller;
    private PrintDesignActivity pda;
    /**
     * Set only by the label tests and null otherwise, which stop checks before tearing it down.
     */
    private ActivityController<LoadLabelActivity> screen;

    @Before
    public void start() throws Exception {
        SettingsReset.reset();
        server = new DownloadServer(DownloadServer.FILES);
        HttpUtil.setDownloadServer(server.url());
        controller = Robolectric.buildActivity(PrintDesignActivity.class).setup();
        pda = controller.get();
        // Runs whatever the activity posted during setup, so each test starts from a settled
        // screen.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        // The open-label screen goes down before the activity that started it, and the server is
        // closed last.
        if (screen != null)
            screen.pause().stop().destroy();
        controller.pause().stop().destroy();
        server.close();
    }

    /**
     * Polls up to 500 times with a 20 ms sleep each, about 10 s in all, and idles the main looper
     * after every sleep so results posted from download threads reach the views. The closing
     * assert fails the test if the condition never held. A condition that turns true on the third
     * round returns after about 60 ms.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Looks only at the pager's attached children and returns the first one of the given class; a
     * page the pager has not created ends in an AssertionError.
     */
    private View panel(Class<? extends View> type) {
        ViewPager pager = (ViewPager) pda.findViewById(R.id.id_viewpage);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (type.isInstance(pager.getChildAt(i)))
                return pager.getChildAt(i);
        throw new AssertionError("no page " + type);
    }

    private Bitmap drawn(ComponentText text) {
        // A fixed 600 by 200 ARGB bitmap, so two drawings of the same text can be compared pixel
        // for pixel with sameAs.
        Bitmap bmp = Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888);
        text.draw(new Canvas(bmp));
        return bmp;
    }

    @Test
    public void downloadedFontIsPickedForATextWhichDrawsWithIt() throws Exception {
        GridView sys = (GridView) panel(FormSysSetting.class).findViewById(R.id.gview);
        sys.performItemClick(sys.getAdapter().getView(8, null, sys), 8, 8); // font manager
        // The click only records the intent in the shadow, so the font manager is built by hand
        // from that intent.
        Intent intent = shadowOf(pda).getNextStartedActivity();
        assertEquals(FontManagerActivity.class.getName(), intent.getComponent().getClassName());
        Activity manager = Robolectric.buildActivity(FontManagerActivity.class, intent).setup().get();
        ListView lv = (ListView) manager.findViewById(R.id.lv_font);
        // The rows come from the server's font listing and fill in asynchronously, so the count is
        // polled.
        waitFor(() -> lv.getAdapter().getCount() == 2);
        // both at once: each row is marked done by its own download
        for (int i = 0; i < 2; i++)
            lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvUse).performClick();
        // The manager downloads into BarLabel/Font under external storage, which the picker later
        // lists.
        File dir = new File(Environment.getExternalStorageDirectory(), "BarLabel/Font");
        File mono = new File(dir, "DejaVuSansMono.ttf");
        File sans = new File(dir, "DejaVuSans.ttf");
        // The wait compares file lengths with the expected sizes, one read from the server's copy
        // and one a fixed byte count, for up to 500 rounds of 20 ms. It never idles the looper and
        // asserts nothing itself.
        long monoSize = new File(DownloadServer.FILES, "uploads/font/DejaVuSansMono.ttf").length();
        for (int i = 0; i < 500 && (mono.length() < monoSize || sans.length() < 759720); i++)
            Thread.sleep(20);
        // Full lengths do not show that the rows were updated, so the test sleeps a little longer
        // and idles the main looper before it reads the row texts.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 2; i++)
            assertEquals(manager.getString(R.string.font_finish_download),
                    ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvUse)).getText().toString());
        // with the server gone, a download fails and its row offers the download again
        server.close();
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvUse).performClick();
        waitFor(() -> manager.getString(R.string.font_download).equals(
                ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvUse)).getText().toString()));
        manager.findViewById(R.id.returnBtn).performClick();
        assertTrue(manager.isFinishing());

        // Index 1 of the private component list is the new text, because index 0 holds the page.
        pda.paraseCmd(new CmdUint(CmdType.CREATETEXT, "Label 123"));
        Field list = WorkareaView.class.getDeclaredField("mComponentList");
        list.setAccessible(true);
        ComponentText text = (ComponentText) ((List<?>) list.get(pda.getPaperLayout())).get(1);
        // This drawing is made before the font changes, so the final sameAs check shows that the
        // new font changed the pixels.
        Bitmap before = drawn(text);
        panel(FormBasicProterty.class).findViewById(R.id.itv_fontname).performClick();
        // The font field starts the picker for a result, identified by REQUEST_CODE_GET_FONT.
        ShadowActivity.IntentForResult asked = shadowOf(pda).getNextStartedActivityForResult();
        assertEquals(IntentKind.REQUEST_CODE_GET_FONT, asked.requestCode);
        Activity picker = Robolectric.buildActivity(FontSelectActivity.class, asked.intent).setup().get();
        // the picker lists the folder the manager downloaded into
        ListView fonts = (ListView) picker.findViewById(R.id.lv_font);
        assertEquals(2, fonts.getAdapter().getCount());
        // The test does not rely on the order of the two files: if row 0 reads DejaVuSans.ttf, row
        // becomes 1.
        int row = ((TextView) fonts.getAdapter().getView(0, null, fonts).findViewById(R.id.tvFontName))
                .getText().toString().equals("DejaVuSansMono.ttf") ? 0 : 1;
        fonts.performItemClick(fonts.getAdapter().getView(row, null, fonts), row, row);
        picker.findViewById(R.id.okBtn).performClick();
        // Passes the picker's result code and intent to the design activity, which applies them as
        // the answer to the font request.
        shadowOf(pda).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();

        assertEquals("DejaVuSansMono.ttf", text.getFontName());
        // The text keeps its folder and file name apart; joined, they must give the exact file the
        // manager downloaded.
        assertEquals(mono.getPath(), new File(text.getFontPath(), text.getFontName()).getPath());
        assertFalse(before.sameAs(drawn(text)));
    }

    @Test
    public void laceListRefreshesTwiceAndALaceGoesOnThePage() throws Exception {
        // The page-lace button opens the lace dialog. Ticking the top box and tapping the top
        // image then opens the select dialog over it.
        panel(FormBasicProterty.class).findViewById(R.id.itv_page_lace).performClick();
        Dialog laces = ShadowDialog.getLatestDialog();
        laces.findViewById(R.id.checkBox_top).performClick();
        laces.findViewById(R.id.itv_top_img).performClick();
        LaceSelectDlg dlg = (LaceSelectDlg) ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dlg.findViewById(R.id.gview);
        // The one lace the server offers is downloaded to this file before the grid shows it.
        File lace = new File(Environment.getExternalStorageDirectory(), "BarLabel/Lace/lace1.png");
        waitFor(() -> grid.getAdapter().getCount() == 1);

        View refresh = dlg.findViewById(R.id.refreshbtn);
        // Two rounds show that a refresh works again after a finished one. Each round deletes the
        // file first, so a grid count of 1 can only come from a new download.
        for (int i = 0; i < 2; i++) {
            assertTrue(lace.delete());
            refresh.performClick();
            assertFalse(refresh.isEnabled());
            // the refresh downloads the lace again and ends by enabling the button
            waitFor(() -> refresh.isEnabled() && grid.getAdapter().getCount() == 1);
        }
        // After two refreshes the private remote list still holds one entry, not one per refresh.
        Field remote = LaceSelectDlg.class.getDeclaredField("mRemoteFilerList");
        remote.setAccessible(true);
        assertEquals(1, ((List<?>) remote.get(dlg)).size());

        // Selects the lace and confirms the select dialog, then confirms the lace dialog, which
        // applies the lace to the page.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        dlg.findViewById(R.id.okbtn).performClick();
        laces.findViewById(R.id.okbtn).performClick();
        ShadowLooper.idleMainLooper();
        // Stays null if no top lace is enabled, and the width check then fails with an exception.
        Bitmap top = null;
        for (ComponentPage.Lace l : pda.getLaceConfig())
            if (l.laceDir == ComponentPage.LaceDir.TOP && l.haveLace)
                top = l.laceBmp;
        // The width and the corner pixel are checked against the lace image that the server sends.
        assertEquals(60, top.getWidth());
        assertEquals(0xFFC62828, top.getPixel(0, 0));
    }

    /** Names listed in a grid of the open-label screen. */
    private static String names(AdapterView<?> grid) {
        // Null items are skipped, and the names are joined by single spaces and trimmed. Items
        // price.blx and shelf.blx give "price.blx shelf.blx"; an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (grid.getAdapter().getItem(i) != null)
                sb.append(((PrintDesignData) grid.getAdapter().getItem(i)).getName()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void labelsOfTheLocalAndBothCloudListsDownloadAndOneOpens() throws Exception {
        // the label folders of GlobalVar are fixed when it loads: keep <ext> there
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(GlobalVar.g_RootPath));
        // Deleted in the finally block, so labels downloaded here do not reach the next test.
        File barLabel = new File(GlobalVar.g_RootPath, "BarLabel");
        try {
            // The load-label button starts the open-label screen for a result. Its controller is
            // kept in screen so that stop destroys it.
            pda.findViewById(R.id.layout_load_label).performClick();
            ShadowActivity.IntentForResult req = shadowOf(pda).getNextStartedActivityForResult();
            screen = Robolectric.buildActivity(LoadLabelActivity.class, req.intent).setup();
            Activity s = screen.get();
            // the local tab fetches the ziti list into Label/Local at once
            AdapterView<?> local = (AdapterView<?>) s.findViewById(R.id.gridview_local_file);
            // The check compares the exact joined string, so it tests both the names and their
            // order.
            waitFor(() -> names(local).equals("price.blx shelf.blx"));
            assertTrue(new File(GlobalVar.g_LocalFilePath, "shelf.blx").isFile());

            ListView templates = (ListView) s.findViewById(R.id.gridview_template_file);
            // The cloud button fetches the first template list. button2 fetches the second list,
            // whose contents replace the first, as the second wait checks.
            s.findViewById(R.id.btn_cloud_file).performClick();
            waitFor(() -> names(templates).equals("couplet1.blx"));
            s.findViewById(R.id.button2).performClick();
            waitFor(() -> names(templates).equals("ribbon1.blx"));
            // Item 1 is the first label because row 0 is the header. Its file name shows the label
            // was saved in the local template folder.
            assertTrue(((PrintDesignData) templates.getAdapter().getItem(1)).fileName
                    .startsWith(GlobalVar.g_LocalTemplateFilePath));

            // picked (row 0 is the list's header) and opened from the screen's menu
            templates.performItemClick(null, 1, 1);
            s.findViewById(R.id.toolbar_system).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_open));
            assertTrue(s.isFinishing());
            shadowOf(pda).receiveResult(req.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
            ShadowLooper.idleMainLooper();
            List<ComponentBase> list = pda.getPaperLayout().getComponentList();
            // The opened template gives three elements: the page, a text reading "Ribbon 1" and a
            // 2D code.
            assertEquals(3, list.size());
            assertEquals("Ribbon 1", ((ComponentText) list.get(1)).getContent());
            assertTrue(list.get(2) instanceof ComponentTwoDCode);
        } finally {
            Screens.delete(barLabel);
        }
    }

    /** Waits, leaving the main looper alone, until the label downloads have run their callbacks. */
    private static void downloadsDone() throws Exception {
        // Reads the private OkHttpClient of the DownloadUtil singleton and polls its dispatcher
        // until no call is running or queued, for up to 500 rounds of 20 ms, then asserts that
        // count. It only sleeps, so the callbacks that finished downloads posted to the main
        // thread stay pending for the caller to check.
        Field f = LoadLabelActivity.DownloadUtil.class.getDeclaredField("okHttpClient");
        f.setAccessible(true);
        Dispatcher d = ((OkHttpClient) f.get(LoadLabelActivity.DownloadUtil.get())).dispatcher();
        for (int i = 0; i < 500 && d.runningCallsCount() + d.queuedCallsCount() > 0; i++)
            Thread.sleep(20);
        assertEquals(0, d.runningCallsCount() + d.queuedCallsCount());
    }

    @Test
    public void downloadedLabelsJoinTheListsOnTheMainThread() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(GlobalVar.g_RootPath));
        File barLabel = new File(GlobalVar.g_RootPath, "BarLabel");
        try {
            pda.findViewById(R.id.layout_load_label).performClick();
            screen = Robolectric.buildActivity(LoadLabelActivity.class,
                    shadowOf(pda).getNextStartedActivityForResult().intent).setup();
            Activity s = screen.get();
            AdapterView<?> local = (AdapterView<?>) s.findViewById(R.id.gridview_local_file);
            waitFor(() -> names(local).equals("price.blx shelf.blx"));
            // a label downloaded again for the local tab, a template for the cloud tab: each list
            // stays as it was until the main looper runs
            assertTrue(new File(GlobalVar.g_LocalFilePath, "shelf.blx").delete());
            s.findViewById(R.id.btn_local_file).performClick();
            downloadsDone();
            assertEquals("price.blx", names(local));
            ShadowLooper.idleMainLooper();
            assertEquals("price.blx shelf.blx", names(local));

            ListView templates = (ListView) s.findViewById(R.id.gridview_template_file);
            s.findViewById(R.id.btn_cloud_file).performClick();
            downloadsDone();
            assertEquals("", names(templates));
            ShadowLooper.idleMainLooper();
            assertEquals("couplet1.blx", names(templates));
        } finally {
            Screens.delete(barLabel);
        }
    }
}

package com.printer.mainframe;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;

import com.lvrenyang.printescheme.R;
import com.printer.activex.FormSysSetting;
import com.printer.update.PrinterUpdateDlg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import ftp.UpdateServer;

/** The printer tools against the printer stand-in and the update server's stand-in (stubs/ftp). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h1000dp")
public class PrinterToolsTest {

    private UpdateServer ftp;
    private ActivityController<PrintDesignActivity> controller;
    private PrintDesignActivity pda;

    @Before
    public void start() throws Exception {
        SettingsReset.reset();
        ftp = new UpdateServer(UpdateServer.FILES, "FTP_USER", "FTP_PASSWORD");
        PrinterUpdateDlg.setFtpServer(ftp.address());
        controller = Robolectric.buildActivity(PrintDesignActivity.class).setup();
        pda = controller.get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        ftp.close();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps an item of the system tab: 10 printer update, 13 send. */
    private void tapSystem(int position) {
        ViewPager pager = (ViewPager) pda.findViewById(R.id.id_viewpage);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i) instanceof FormSysSetting) {
                GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.gview);
                grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
            }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void updatePasswordIsRefusedWhenTheServerHasNoPasswordFile() throws Exception {
        tapSystem(10);
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.editPassword)).setText("guess");
        pwd.findViewById(R.id.print_updateapp_confirm_okbtn).performClick();
        // the fetch of password.txt fails: the check ends with a refusal instead of waiting for ever
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(pwd.isShowing());
        assertSame(pwd, ShadowDialog.getLatestDialog());
    }
}

package com.printer.mainframe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.global.SharePreferenceUtil;
import com.lvrenyang.printescheme.R;
import com.printer.update.PrinterUpdateDlg;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import ftp.UpdateServer;
import printer.PrinterStandIn;

/**
 * The README's start command (mvn test -Dtest=AppRun): starts the launcher activity of the real manifest
 * under Robolectric, follows each screen it opens, confirms each dialog that asks (OK), hands results back
 * to the screen that asked for them, and saves a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    static final String BUGLY_SERVER = "http://127.0.0.1:9/";

    private final File dir = new File("target/screens");
    private int shot = 0;

    @Test
    public void run() throws Exception {
        dir.mkdirs();
        // the crash reporter's server: this machine
        CrashReport.setServerUrl(BUGLY_SERVER);
        Application app = RuntimeEnvironment.getApplication();
        // the printer stand-in (stubs/printer): paired over Bluetooth, and the network printer's settings point at it
        SettingsReset.reset();
        PrinterStandIn printer = new PrinterStandIn();
        printer.bond(app, "Label printer", "00:11:22:33:44:55");
        SharePreferenceUtil.instance(app).save(SharePreferenceUtil.EnumKeyWord.PRINTER_IP_ADDRESS, "127.0.0.1");
        SharePreferenceUtil.instance(app).saveInt(SharePreferenceUtil.EnumKeyWord.PRINTER_IP_PORT, printer.listen());
        // the update server's stand-in (stubs/ftp): the printer update's FTP setting points at it
        UpdateServer ftp = new UpdateServer(UpdateServer.FILES, "FTP_USER", "FTP_PASSWORD");
        PrinterUpdateDlg.setFtpServer(ftp.address());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity parent = null;
        for (int step = 0; step < 8 && intent != null; step++) {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
            System.out.println("screen: " + cls.getName());
            for (int i = 0; i < 10; i++) {
                // lets the screen's own threads draw (the canvas and the rulers render off the main thread)
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            save(activity.getWindow().getDecorView(), cls.getSimpleName());
            Dialog shown = null;
            // every start, with or without a request code, is listed here
            ShadowActivity.IntentForResult next = null;
            for (int i = 0; i < 200 && next == null && !activity.isFinishing(); i++) {
                ShadowLooper.idleMainLooper();
                Dialog dlg = ShadowDialog.getLatestDialog();
                if (dlg != null && dlg != shown && dlg.isShowing()) {
                    shown = dlg;
                    save(dlg.getWindow().getDecorView(), cls.getSimpleName() + "-dialog");
                    View ok = dlg.findViewById(R.id.tv_ok);
                    if (ok != null)
                        ok.performClick();
                }
                next = shadowOf(activity).getNextStartedActivityForResult();
                Thread.sleep(50);
            }
            ShadowLooper.idleMainLooper();
            if (activity.isFinishing() && parent != null) {
                shadowOf(parent).receiveResult(intent, shadowOf(activity).getResultCode(),
                        shadowOf(activity).getResultIntent());
                ShadowLooper.idleMainLooper();
                activity = parent;
                next = shadowOf(activity).getNextStartedActivityForResult();
            }
            if (next != null && next.requestCode >= 0)
                parent = activity;
            intent = next == null ? null : next.intent;
        }
        ftp.close();
    }

    private void save(View view, String name) throws Exception {
        int w = Math.max(view.getWidth(), 1), h = Math.max(view.getHeight(), 1);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        File f = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + f);
    }
}

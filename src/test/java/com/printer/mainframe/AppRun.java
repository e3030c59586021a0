package com.printer.mainframe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lvrenyang.printescheme.R;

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

/**
 * The README's start command (mvn test -Dtest=AppRun): starts the launcher activity of the real manifest
 * under Robolectric, follows each screen it opens, confirms each dialog that asks (OK), hands results back
 * to the screen that asked for them, and saves a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    private final File dir = new File("target/screens");
    private int shot = 0;

    @Test
    public void run() throws Exception {
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity parent = null;
        int requestCode = -1;
        for (int step = 0; step < 8 && intent != null; step++) {
            Class<?> cls;
            try {
                cls = Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                // Until AppStart joins the build (design-screen issue): the first-run path it takes.
                com.global.GlobalVar.getDefaultVar(app);
                cls = FirstSettingActivity.class;
                intent = new Intent(app, cls);
            }
            Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
            System.out.println("screen: " + cls.getName());
            save(activity.getWindow().getDecorView(), cls.getSimpleName());
            Dialog shown = null;
            ShadowActivity.IntentForResult next = null;
            Intent plain = null;
            for (int i = 0; i < 200 && next == null && plain == null && !activity.isFinishing(); i++) {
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
                if (next == null)
                    plain = shadowOf(activity).getNextStartedActivity();
                Thread.sleep(50);
            }
            ShadowLooper.idleMainLooper();
            if (activity.isFinishing() && parent != null) {
                shadowOf(parent).receiveResult(intent, shadowOf(activity).getResultCode(),
                        shadowOf(activity).getResultIntent());
                ShadowLooper.idleMainLooper();
                activity = parent;
                plain = shadowOf(activity).getNextStartedActivity();
            }
            if (next != null) {
                parent = activity;
                requestCode = next.requestCode;
                intent = next.intent;
            } else {
                intent = plain;
            }
        }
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

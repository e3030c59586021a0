/*
 * Drives the AppStart launcher activity under Robolectric, starting from reset settings, and
 * checks which screen it opens next. A saved printer kind leads to the design screen. On a first
 * run, the skip view leads to the first-setting screen, requested for a result, and cancelling
 * that result finishes AppStart. Back during the countdown leads nowhere. waitForStart polls the
 * main looper for the next started activity. The default uncaught-exception handler is saved
 * before each test and restored after it.
 */
package com.printer.mainframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.global.SharePreferenceUtil;
import com.lvrenyang.printescheme.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.printer.activex.IntentKind;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void freshSettings() throws Exception {
        SettingsReset.reset();
        handler = Thread.getDefaultUncaughtExceptionHandler();
        // This must be set before AppStart starts the crash reporter, so that its reports go to a
        // local port.
        CrashReport.setServerUrl(AppRun.BUGLY_SERVER);
    }

    /** AppStart starts the crash reporter, which ends the process on any later uncaught exception. */
    @After
    public void dropCrashReporter() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    private ShadowActivity.IntentForResult waitForStart(Activity activity) throws InterruptedException {
        // 100 rounds of 20 ms give AppStart about two seconds to post the start of the next
        // screen.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null)
                return next;
            Thread.sleep(20);
        }
        throw new AssertionError("nothing started");
    }

    @Test
    public void savedModelOpensTheDesignScreen() throws Exception {
        SharePreferenceUtil.instance(RuntimeEnvironment.getApplication())
                .save(SharePreferenceUtil.EnumKeyWord.PRINTER_KIND, "d420");
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        ShadowActivity.IntentForResult next = waitForStart(start);
        assertEquals(PrintDesignActivity.class.getName(), next.intent.getComponent().getClassName());
        // AppStart finishes itself once it has handed over to the next screen.
        assertTrue(start.isFinishing());
    }

    @Test
    public void firstRunAsksForTheModelAndCancelEnds() throws Exception {
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        start.findViewById(R.id.tv_skip).performClick();
        ShadowActivity.IntentForResult next = waitForStart(start);
        assertEquals(FirstSettingActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(IntentKind.FIRST_SETTING_PARAMETER, next.requestCode);

        // The cancelled result alone is enough for AppStart to finish.
        shadowOf(start).receiveResult(next.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(start.isFinishing());
    }

    @Test
    public void backDuringTheCountdownStartsNothing() throws Exception {
        // Back before the window's first layout, which alone can take seconds of the countdown here
        ActivityController<AppStart> c = Robolectric.buildActivity(AppStart.class).create().start().resume();
        c.get().onBackPressed();
        c.pause().stop().destroy();
        // the countdown's thread ends (at once, or after its 5 s)
        Field worker = AppStart.class.getDeclaredField("mThread");
        worker.setAccessible(true);
        ((Thread) worker.get(c.get())).join(10000);
        ShadowLooper.idleMainLooper();
        // Nothing may have been started, either before Back or when the countdown ended.
        assertNull(shadowOf(c.get()).getNextStartedActivityForResult());
    }
}

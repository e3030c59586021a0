package com.printer.mainframe;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void freshSettings() throws Exception {
        SettingsReset.reset();
        handler = Thread.getDefaultUncaughtExceptionHandler();
        CrashReport.setServerUrl(AppRun.BUGLY_SERVER);
    }

    /** AppStart starts the crash reporter, which ends the process on any later uncaught exception. */
    @After
    public void dropCrashReporter() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    private ShadowActivity.IntentForResult waitForStart(Activity activity) throws InterruptedException {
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
        assertTrue(start.isFinishing());
    }

    @Test
    public void firstRunAsksForTheModelAndCancelEnds() throws Exception {
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        start.findViewById(R.id.tv_skip).performClick();
        ShadowActivity.IntentForResult next = waitForStart(start);
        assertEquals(FirstSettingActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(IntentKind.FIRST_SETTING_PARAMETER, next.requestCode);

        shadowOf(start).receiveResult(next.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(start.isFinishing());
    }
}

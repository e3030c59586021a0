/*
 * Checks the printer-model dialog that FirstSettingActivity shows during setup. Confirming a row
 * sets RESULT_OK, fills the GlobalVar printer fields and stores the choice, so a later
 * GlobalVar.getDefaultVar still reads it. Cancelling sets RESULT_CANCELED and leaves the model tag
 * empty after a reload. Each test starts from reset settings.
 */
package com.printer.mainframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.global.EnumPrinterKinds;
import com.global.GlobalVar;
import com.lvrenyang.printescheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FirstSettingActivityTest {

    @org.junit.Before
    public void freshSettings() throws Exception {
        SettingsReset.reset();
    }

    @Test
    public void chosenModelIsSavedAndInForce() {
        // The settings are loaded once before the dialog opens, so the empty tag seen here is the
        // starting point that the choice must change.
        GlobalVar.getDefaultVar(RuntimeEnvironment.getApplication());
        assertEquals("", GlobalVar.g_TagPrinterType);

        ActivityController<FirstSettingActivity> controller =
                Robolectric.buildActivity(FirstSettingActivity.class).setup();
        // The dialog is already showing when setup returns.
        Dialog dlg = ShadowDialog.getLatestDialog();
        ListView lv = (ListView) dlg.findViewById(R.id.lv_extdata);
        // row 1 of the printer list is the D430, a 12 dots/mm model
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        dlg.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();

        Activity activity = controller.get();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("d430", GlobalVar.g_TagPrinterType);
        assertSame(EnumPrinterKinds.D430, GlobalVar.g_enumDefaultPrinter);
        assertEquals(12, GlobalVar.g_PrinterDpi);

        // A reload of the settings still gives d430, so the choice was stored and not only held in
        // the static fields.
        GlobalVar.getDefaultVar(activity);
        assertEquals("d430", GlobalVar.g_TagPrinterType);
    }

    @Test
    public void cancelLeavesNoModel() {
        GlobalVar.getDefaultVar(RuntimeEnvironment.getApplication());
        ActivityController<FirstSettingActivity> controller =
                Robolectric.buildActivity(FirstSettingActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_calcel).performClick();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        // A reload after the cancel shows that nothing was stored either.
        GlobalVar.getDefaultVar(controller.get());
        assertEquals("", GlobalVar.g_TagPrinterType);
    }
}

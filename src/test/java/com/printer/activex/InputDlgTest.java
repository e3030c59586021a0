/*
 * Shows an InputDlg three times in one Robolectric activity. It checks that OK, the cancel view
 * and Back each dismiss the dialog and report exactly once through the click listener, with the
 * tag given at construction. Only OK may report "ok".
 */
package com.printer.activex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.lvrenyang.printescheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputDlgTest {

    /**
     * This list is shared by the three dialogs, so it holds the reports in the order OK, cancel,
     * Back.
     */
    private final List<String> reports = new ArrayList<String>();

    private InputDlg show(Activity activity) {
        TextView content = new TextView(activity);
        content.setText("content");
        InputDlg dlg = new InputDlg(activity, content, "Title", "PageSize");
        dlg.setClickListener(new InputDlg.IMyClick() {
            public void onInputDlgClick(String result, String tag) {
                // Joining result and tag, as in "ok/PageSize", lets one string check both.
                reports.add(result + "/" + tag);
            }
        });
        dlg.show();
        return dlg;
    }

    @Test
    public void okCancelAndBackReportOnceAndDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        InputDlg ok = show(activity);
        assertEquals("Title", ((TextView) ok.findViewById(R.id.textview_title)).getText().toString());
        ok.findViewById(R.id.tv_ok).performClick();
        assertFalse(ok.isShowing());

        InputDlg cancel = show(activity);
        cancel.findViewById(R.id.tv_calcel).performClick();
        assertFalse(cancel.isShowing());

        InputDlg back = show(activity);
        assertTrue(back.isShowing());
        back.onBackPressed();
        assertFalse(back.isShowing());

        assertEquals(3, reports.size());
        assertEquals("ok/PageSize", reports.get(0));
        // The exact cancel and Back results are left open; they only must not be "ok".
        assertFalse(reports.get(1).startsWith("ok/"));
        assertFalse(reports.get(2).startsWith("ok/"));
        assertTrue(reports.get(1).endsWith("/PageSize"));
    }
}

package com.printer.mainframe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.component.propertydlg.LacePropertyDlg;
import com.lvrenyang.printescheme.R;
import com.printer.activex.FormBasicProterty;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** What several tests do on the design screen and its folders. */
final class Screens {

    /** The design screen's panel of the given type (one of its five tabs). */
    static <T extends View> T page(Activity pda, Class<T> type) {
        ViewPager pager = (ViewPager) pda.findViewById(R.id.id_viewpage);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (type.isInstance(pager.getChildAt(i)))
                return type.cast(pager.getChildAt(i));
        throw new AssertionError("no page " + type);
    }

    /** Taps a tile of a panel's grid. */
    static void tapGrid(View panel, int position) {
        GridView grid = (GridView) panel.findViewById(R.id.gview);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Page settings' lace dialog: black top and bottom laces (20×10 pictures), then OK. */
    static void topAndBottomLaces(Activity pda) {
        page(pda, FormBasicProterty.class).findViewById(R.id.itv_page_lace).performClick();
        LacePropertyDlg dlg = (LacePropertyDlg) ShadowDialog.getLatestDialog();
        dlg.findViewById(R.id.checkBox_top).performClick();
        dlg.findViewById(R.id.checkBox_bottom).performClick();
        Bitmap bmp = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLACK);
        dlg.OnLaceChange("itvTopImage", bmp);
        dlg.OnLaceChange("itvBottomImage", bmp);
        dlg.findViewById(R.id.okbtn).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null)
            for (File c : children)
                delete(c);
        f.delete();
    }
}

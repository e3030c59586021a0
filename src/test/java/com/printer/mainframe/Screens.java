package com.printer.mainframe;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.lvrenyang.printescheme.R;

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

    static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null)
            for (File c : children)
                delete(c);
        f.delete();
    }
}

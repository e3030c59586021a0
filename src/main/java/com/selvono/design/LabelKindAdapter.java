/*
 * Walks the LabelKindLayout list handed to setAdapter, reading each view's Operate flag in
 * NotifyChanged.
 */
package com.selvono.design;

import java.util.List;

public class LabelKindAdapter {
    int mSelectedItem = 0;
    private List<LabelKindLayout> mLayoutList = null;

    public LabelKindAdapter() {

    }

    public void setAdapter(List<LabelKindLayout> list) {
        mLayoutList = list;
    }

    /**
     * Call setAdapter first; while the list is still null, the for-each throws
     * NullPointerException.
     */
    public void NotifyChanged() {
        for (LabelKindLayout l : mLayoutList) {
            LabelKindLayout.Operate flag = l.getFlag();
            if (flag == LabelKindLayout.Operate.MODIFY) {

            }
        }
    }


}

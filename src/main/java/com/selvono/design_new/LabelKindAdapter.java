/*
 * Walks the list given to setAdapter and reads each LabelKindLayout's Operate flag in
 * NotifyChanged.
 */
package com.selvono.design_new;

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
     * setAdapter must run first; if the list is still null, the for-each throws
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

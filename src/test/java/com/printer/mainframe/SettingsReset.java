package com.printer.mainframe;

import com.global.SharePreferenceUtil;

import java.lang.reflect.Field;

/** The settings singleton outlives a test's application: each test starts from fresh settings. */
final class SettingsReset {
    static void reset() throws Exception {
        Field f = SharePreferenceUtil.class.getDeclaredField("mSharePreferenceUtil");
        f.setAccessible(true);
        f.set(null, null);
    }
}

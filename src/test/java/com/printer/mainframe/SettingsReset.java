package com.printer.mainframe;

import com.bluetooth.bluetoothselector.MedBluetooth;
import com.global.SharePreferenceUtil;
import com.syvevel.blueth.Bluetooth;
import com.syvevel.net.NetSendImpl;

import java.lang.reflect.Field;

/**
 * The settings singleton outlives a test's application: each test starts from fresh settings. So do
 * the printer links: each test starts with no Bluetooth link, no remembered printer and a fresh
 * network link.
 */
final class SettingsReset {
    static void reset() throws Exception {
        Field f = SharePreferenceUtil.class.getDeclaredField("mSharePreferenceUtil");
        f.setAccessible(true);
        f.set(null, null);
        MedBluetooth.disconnectAll();
        Bluetooth.clear();
        f = NetSendImpl.class.getDeclaredField("s_Impl");
        f.setAccessible(true);
        f.set(null, new NetSendImpl());
    }
}

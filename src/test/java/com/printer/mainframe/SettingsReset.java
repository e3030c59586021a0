package com.printer.mainframe;

import com.bluetooth.bluetoothselector.MedBluetooth;
import com.global.SharePreferenceUtil;
import com.syvevel.blueth.Bluetooth;
import com.syvevel.net.NetSendImpl;
import com.syvevel.net.Network;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The settings singleton outlives a test's application: each test starts from fresh settings. So do
 * the printer links: each test starts with no Bluetooth link, no remembered printer, a fresh
 * network link and empty send queues (a command still awaiting its answer when a test ended would
 * never time out, as Robolectric's clock starts again with each test).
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
        emptyQueue(Bluetooth.class);
        emptyQueue(Network.class);
    }

    private static void emptyQueue(Class<?> sender) throws Exception {
        Field lock = sender.getDeclaredField("lock");
        Field queue = sender.getDeclaredField("cmdStructList");
        lock.setAccessible(true);
        queue.setAccessible(true);
        ReentrantLock held = (ReentrantLock) lock.get(null);
        held.lock();
        try {
            ((List<?>) queue.get(null)).clear();
        } finally {
            held.unlock();
        }
    }
}

/*
 * Checked exception, not an IOException, that carries only the detail message given by its
 * thrower.
 */
package com.bluetooth.bluetoothselector.exceptions;

/**
 * 蓝牙设备不可用异常
 *
 */
public class BluetoothNotSupportException extends Exception {
    public BluetoothNotSupportException(String detailMessage) {
        super(detailMessage);
    }
}

/*
 * Checked IOException subtype for a failed Bluetooth connection, carrying only a detail message.
 */
package com.bluetooth.bluetoothselector.exceptions;

import java.io.IOException;

/**
 * 蓝牙连接失败异常
 *
 */
public class BluetoothConnectFailedException extends IOException{
    public BluetoothConnectFailedException(String detailMessage) {
        super(detailMessage);
    }

}

/*
 * Adds data hooks to the connection callback. internalDataMange calls dataMange directly on the
 * caller's thread, without posting.
 */
package com.bluetooth.bluetoothselector;

public abstract class BluetoothConnectWithDataManageCallback extends
		BluetoothConnectCallback {
	public abstract void dataMange(ReceivePack rcvBuff, Exception e);

	public abstract void verfiy1();

	public void internalDataMange(ReceivePack rcvPack, Exception e) {
		dataMange(rcvPack, e);
	}
}

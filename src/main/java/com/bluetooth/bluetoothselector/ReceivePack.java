package com.bluetooth.bluetoothselector;

/**
 * Bytes read from a printer link: the first bytesCnt of bytes, from the device mac.
 */
public class ReceivePack {
	public String mac;
	public byte[] bytes;
	public int bytesCnt;
}

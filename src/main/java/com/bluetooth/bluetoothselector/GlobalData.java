package com.bluetooth.bluetoothselector;

/**
 * The last data read from the printer, as text.
 */
public class GlobalData {
	public static String data = "";
}

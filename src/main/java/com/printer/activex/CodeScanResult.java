/*
 * Static fields shared across the app: the last scan result string, plus the success and failure
 * codes.
 */
package com.printer.activex;

public final class CodeScanResult {
	public static String result = "";
	public static int scanSuccess = 0;
	public static int scanFailed = 1;

}

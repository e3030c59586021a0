/*
 * Opens a single-choice picker through a new TwoLineListSelectedDlg on each call. The Object
 * overload marks the current row by object, the String overload by tag, and cb receives the
 * choice.
 */
package com.adapter;

import android.content.Context;

import java.util.List;

public class Function {

	public static void showOneTextSingleSelect(Context context, int nResIdTitle,
			List list, Object idCurObj,	
			IItemSelected cb) {
		TwoLineListSelectedDlg selPrinterType = new TwoLineListSelectedDlg();
		selPrinterType.showDialog(context, nResIdTitle, list, idCurObj, cb);
	}

	public static void showOneTextSingleSelect(Context context, int nResIdTitle,
			List list, String idCurStr, IItemSelected cb) {
		TwoLineListSelectedDlg selPrinterType = new TwoLineListSelectedDlg();
		selPrinterType.showDialog(context, nResIdTitle, list, idCurStr, cb);
	}
	
}

package com.printer.activex;

import android.graphics.Bitmap;

public class BitmapFlex {
	/**
	 * The bitmap scaled to width x height.
	 */
	public static Bitmap flex(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, false);
	}
}

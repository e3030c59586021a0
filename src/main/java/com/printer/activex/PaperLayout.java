/*
 * Holds the page's elements as child views, plus a modified flag and the loaded design's name. It
 * finds an element by comparing names with the mObjName field of each child.
 */
package com.printer.activex;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The page of the older ActiveX elements: they are its child views.
 */
public class PaperLayout extends RelativeLayout {
	/**
	 * Static, so every PaperLayout shares this value.
	 */
	public static float dotsPerMm = 8;

	private boolean bModified = false;
	private String mLoadDesignName = "";

	public PaperLayout(Context context) {
		super(context);
	}

	public void setDesignIsModified() {
		bModified = true;
	}

	public void setLoadDesignName(String name) {
		mLoadDesignName = name;
	}

	/**
	 * Scans the direct children only; the first ActiveXBase whose name equals the argument is
	 * returned, null when none matches. name must not be null.
	 */
	public ActiveXBase findActiveXByName(String name) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof ActiveXBase && name.equals(((ActiveXBase) v).mObjName))
				return (ActiveXBase) v;
		}
		return null;
	}

	public void showPositionInfo(float left, float top, float width, float height) {
	}
}

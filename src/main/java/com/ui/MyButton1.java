/*
 * Sets the button's typeface from the asset named by the custom_font layout attribute; when the
 * attribute is missing or empty, the default typeface stays.
 */
package com.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.lvrenyang.printescheme.R;

/**
 * A Button whose font is the asset named by the custom_font attribute.
 */
public class MyButton1 extends Button {

	public MyButton1(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyButton1);
		String font = a.getString(R.styleable.MyButton1_custom_font);
		a.recycle();
		if (font != null && !font.equals("")) {
			try {
				// An asset that is missing or cannot be loaded is ignored, so the button keeps its
				// default typeface.
				setTypeface(Typeface.createFromAsset(context.getAssets(), font));
			} catch (Exception e) {
			}
		}
	}
}

package com.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.lvrenyang.printescheme.R;

/**
 * A ListView with one header row that shows while a refresh runs; reflashComplete hides it.
 */
public class ReFlashListView extends ListView {
	private View mHeader;

	public ReFlashListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = LayoutInflater.from(context).inflate(R.layout.lv_header_layout, null);
		addHeaderView(mHeader, null, false);
		reflashComplete();
	}

	public void reflashComplete() {
		mHeader.setVisibility(View.GONE);
	}
}

/*
 * Backs a list view with a caller-owned ExSurface list and one selection index. getView reuses or
 * inflates a row and colours it by comparing its position with that index. setSelectIndex does not
 * notify the list, so the colours change only when rows are bound again.
 */
package com.component.propertydlg;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lvrenyang.printescheme.R;
import com.nornedex.ExSurface;

import java.util.List;

/** The sources of an element for DlgComponentDatasource's horizontal list: each by its name, the selected one red. */
public class HorizontalListViewAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<ExSurface> mList;
	/**
	 * -1 matches no position, so every row is black until setSelectIndex is called.
	 */
	private int mSelectIndex = -1;

	public HorizontalListViewAdapter(Context context, List<ExSurface> list) {
		mContext = context;
		mList = list;
	}

	public int getSelectIndex() {
		return mSelectIndex;
	}

	public void setSelectIndex(int index) {
		mSelectIndex = index;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so they do not follow an entry when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when one is given; otherwise one is inflated without attaching
		// it, since the list view attaches it.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.horizontal_list_item, parent, false);
		TextView text = (TextView) convertView.findViewById(R.id.text_list_item);
		text.setText(mList.get(position).getObjName());
		text.setTextColor(position == mSelectIndex ? Color.RED : Color.BLACK);
		return convertView;
	}
}

/*
 * Binds a list of PrintDesignData to cells, one per element, each showing its bitmap and name. The
 * position given to setSelectItem is drawn with a red name and all others with black. Each cell's
 * tag holds its PrintDesignData, so a click handler can read the item from the view.
 */
package com.selvono.design_new;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lvrenyang.printescheme.R;
import com.printer.activex.PrintDesignData;

import java.util.List;

/**
 * Cells of the label lists: the label's thumbnail and name; the selected cell's name is red.
 */
public class PictureAdapter extends BaseAdapter {
	private Context context;
	private List<PrintDesignData> mData;
	/**
	 * -1 matches no position, so no cell is red until setSelectItem is called.
	 */
	private int selectItem = -1;

	public PictureAdapter(Context context, List<PrintDesignData> data) {
		this.context = context;
		this.mData = data;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as is. Image, text, colour and tag are all set again below, so
		// nothing from its previous row remains.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_load_prtdesign, null);
		ImageView image = (ImageView) convertView.findViewById(R.id.thumbnail);
		TextView name = (TextView) convertView.findViewById(R.id.tvName);
		PrintDesignData data = mData.get(position);
		image.setImageBitmap(data.getImage());
		name.setText(data.getName());
		name.setTextColor(position == selectItem ? Color.RED : Color.BLACK);
		convertView.setTag(data);
		return convertView;
	}
}

/*
 * Feeds a list of FieldsData rows into a list view, showing each row's sheet name, field name and
 * alias in a recycled item layout. The caller sets the selected position, and getView paints that
 * row's sheet name red and the rest black. The selection color is only applied in getView, so the
 * list must be redrawn after setSelectItem for the change to show.
 */
package com.printer.activex;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lvrenyang.printescheme.R;

import java.util.List;

public class fieldsAdapter extends BaseAdapter{

	private Context context;
	private List<FieldsData> mData;
	TextView m_tv_Sheet;
	/**
	 * Defaults to 0, so the first row is highlighted until setSelectItem is called.
	 */
	int selectItem;      //选中项
	
	public fieldsAdapter(Context context, List<FieldsData> list) {
		this.context = context;
		// The list is kept by reference, so the count and row text follow later changes to it once
		// the list is redrawn.
		this.mData = list;
	}
	
	public int getCount() {
		return mData.size();
	}

	/**
	 * Returns the position itself rather than the FieldsData, so getItem gives no access to the
	 * row data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public int getSelectItem() {
		return this.selectItem;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		FieldsListViewHolder holder;
		
		
		// A row view is inflated only when no recycled view is offered; its child views are looked
		// up once and stored in the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new FieldsListViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fields, null);
			
			holder.iconObj = (ImageView) convertView.findViewById(R.id.fieldIcon);
			holder.tvSheetName = (TextView) convertView.findViewById(R.id.tvSheetName);
			holder.tvFieldsName = (TextView) convertView.findViewById(R.id.tvFieldName);
			holder.tvFieldsAlias = (TextView) convertView.findViewById(R.id.tvFieldAlias);
			convertView.setTag(holder);
		} else {
			holder = (FieldsListViewHolder) convertView.getTag();
		}
		// Both branches set a color because a recycled view may still carry red from a row that
		// was selected before.
		if (selectItem == position) {
			holder.tvSheetName.setTextColor(Color.RED); 
		} else {
			holder.tvSheetName.setTextColor(Color.BLACK); 
		}
		
		holder.tvSheetName.setText(mData.get(position).sheetName);
		holder.tvFieldsName.setText(mData.get(position).fieldsName);
		holder.tvFieldsAlias.setText(mData.get(position).fieldsAlias);
		

		return convertView;
	}

	public final class FieldsListViewHolder {
		public ImageView iconObj;
		public TextView tvSheetName;
		public TextView tvFieldsName;
		public TextView tvFieldsAlias;
	}
	
	
}

/*
 * Adapts a ListItem list for a ListView where each row shows a title, an optional description line
 * and a check icon. The public selectItem position picks the one row drawn checked in blue; the
 * other rows are unchecked in dark grey. Each item's description row is shown or collapsed
 * depending on whether its string resource resolves to non-empty text.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.global.ListItem;
import com.lvrenyang.printescheme.R;

import java.util.List;

public class TwoLineListAdapter extends BaseAdapter
{
	private List<ListItem> mData;
	private Context context;
	TextView m_tv_Sheet;
	/**
	 * Position drawn as checked. The dialogs assign it directly.
	 */
	public int selectItem;

	public TwoLineListAdapter(Context context, List<ListItem> Data)
	{
		super();
		this.context = context;
		this.mData = Data;
	}

	public int getCount()
	{
		return mData.size();
	}

	public Object getItem(int position)
	{
		return mData.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public void setSelectItem(int selectItem) 
	{
		this.selectItem = selectItem;
	}
	
	public int getSelectItem()
	{
		return selectItem;
	}
	

	public View getView(int position, View convertView, ViewGroup parent)
	{
		TwoTextCheckViewHolder holder = null;
		// The holder is built and cached only for a fresh row; recycled rows reuse the cached
		// child views.
		if (convertView == null)
		{
			holder = new TwoTextCheckViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.twoline_item, null);
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
			holder.tvLabel = (TextView) convertView.findViewById(R.id.imgLabel);
			holder.tvDescr1 = (TextView) convertView.findViewById(R.id.tvDescr1);
			holder.imgValue = (ImageView) convertView.findViewById(R.id.imgValue);
			holder.lyDescr1Layout = (RelativeLayout) convertView.findViewById(R.id.descr1_layout);
			holder.tvLabel.setTextColor(Color.BLUE);
			convertView.setTag(holder);
		}
		else
		{
			holder = (TwoTextCheckViewHolder) convertView.getTag();
		}
		
		if (selectItem == position) 
		{
			holder.imgValue.setImageResource(R.drawable.checked);
			holder.tvLabel.setTextColor(Color.BLUE);
		} 
		else 
		{
			holder.imgValue.setImageResource(R.drawable.unchecked);
			holder.tvLabel.setTextColor(Color.parseColor("#333333"));
		}
		String strTitle = context.getString(mData.get(position).getTitleResId());
		holder.tvLabel.setText(strTitle);
		// Starts empty, so a failed lookup below falls through to hiding the description.
		String strDescr = "";
		try
		{
			// getString throws when the description id names no string resource. The empty catch
			// turns that into a row without a description, where tvDescr1 may keep a recycled
			// row's text but stays hidden.
			strDescr = context.getString(mData.get(position).getDescr1ResId());			
			holder.tvDescr1.setText(strDescr);	
		}
		catch (Exception ex) {}
		
		// Hide the description row when there is no description
		if (strDescr.equals("")) {
			holder.lyDescr1Layout.setVisibility(View.GONE);			
		}
		else {
			// VISIBLE must be set again because a recycled row may have been collapsed for an
			// earlier item.
			holder.lyDescr1Layout.setVisibility(View.VISIBLE);			
		}	
	
		return convertView;
	}

	private final class TwoTextCheckViewHolder
	{
		public ImageView imgIcon;
		public TextView tvLabel;
		public ImageView imgValue;
		public TextView tvDescr1;
		public RelativeLayout lyDescr1Layout;
	}
}

/*
 * Adapts a ListItem list for a ListView where each row shows only the item's title string and a
 * check icon. The single selectItem position, set from outside, picks the one row drawn checked
 * with blue text; every other row gets the unchecked icon and dark grey text.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.global.ListItem;
import com.lvrenyang.printescheme.R;

import java.util.List;

public class OneLineListAdapter extends BaseAdapter
{
	private List<ListItem> mData;
	private Context context;
	TextView m_tv_Sheet;
	/**
	 * Position drawn as checked. It is public so the dialogs can assign it directly, and a value
	 * that matches no position leaves every row unchecked.
	 */
	public int selectItem;

	public OneLineListAdapter(Context context, List<ListItem> Data)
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
		OneTextCheckViewHolder holder = null;
		// A row is inflated only when the ListView has no recycled view. Its child views are
		// cached in a holder tag so reused rows skip findViewById.
		if (convertView == null)
		{
			holder = new OneTextCheckViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.oneline_item, null);
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
			holder.tvLabel = (TextView) convertView.findViewById(R.id.imgLabel);
			holder.imgValue = (ImageView) convertView.findViewById(R.id.imgValue);
			holder.tvLabel.setTextColor(Color.BLUE);
			convertView.setTag(holder);
		}
		else
		{
			holder = (OneTextCheckViewHolder) convertView.getTag();
		}
		
		// Both branches set the icon and the colour because a recycled row may still carry the
		// previous row's state.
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
		
		// The title is a string resource id, resolved through the context on every bind.
		holder.tvLabel.setText(context.getString(mData.get(position).getTitleResId()));	
		return convertView;
	}

	private final class OneTextCheckViewHolder
	{
		public ImageView imgIcon;
		public TextView tvLabel;
		public ImageView imgValue;
	}
}

/*
 * Feeds sensor types to a list, one radio-style row each, and remembers one selected position. The
 * list is the caller's own, so getCount and getView see its current contents. The caller sets the
 * selection through setSelectItem, asks the list to redraw, and later reads it back with
 * getSelectItem.
 */
package com.zaldefen;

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

public class SensorListAdapter extends BaseAdapter{
	TextView m_tv_Sheet;
	private Context context;//运行上下文
	/**
	 * Starts at 0, so the first entry shows as checked before any tap.
	 */
	int selectItem;
	private List<SensorTypeStruct> mData;
	
	public SensorListAdapter(Context context,List<SensorTypeStruct> Data) {
		this.context=context;		
		mData = Data;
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

	public void setSelectItem(int selectItem) {   
        this.selectItem = selectItem;   
    }  
	
	public int getSelectItem()
	{
		return selectItem;
	}

	public View getView(int position, View convertView, ViewGroup parent) { 
		SensorTypeListHolder holder;
		// Rows are recycled: a view is inflated and its children cached in a holder only when none
		// is passed in, and later calls reuse the holder from the tag.
		if (convertView == null) {
			holder = new SensorTypeListHolder();
			convertView =  LayoutInflater.from(context).inflate(R.layout.image_radio, null);
			holder.imgIcon = (ImageView)convertView.findViewById(R.id.imgIcon);
			holder.tvLabel = (TextView)convertView.findViewById(R.id.imgLabel);
			holder.imgValue = (ImageView)convertView.findViewById(R.id.imgValue);
			holder.tvLabel.setTextColor(Color.BLUE);
			
			convertView.setTag(holder);
		}else {
			holder = (SensorTypeListHolder)convertView.getTag();
		}
		
		// Both branches set the image and the color, because a recycled row still carries the
		// state of the position it showed before.
		if(selectItem == position)
		{
			holder.imgValue.setImageResource(R.drawable.checked);
			holder.tvLabel.setTextColor(Color.RED);
		}
		else
		{
			holder.imgValue.setImageResource(R.drawable.unchecked);
			holder.tvLabel.setTextColor(Color.BLUE);
		}
		holder.tvLabel.setText(mData.get(position).sensorName);
		
		return convertView;
	} 
	
	private final class SensorTypeListHolder{
		public ImageView imgIcon;
		public TextView tvLabel;
		public ImageView imgValue;
	}
}

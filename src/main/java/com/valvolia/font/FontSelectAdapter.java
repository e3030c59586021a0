/*
 * Binds FontStruct rows to item_font_sheet views for both font screens and forwards taps on each
 * row's tvUse button to an InnerItemOnclickListener. In download mode the button text follows the
 * row's flag (0 download, 1 waiting, 2 downloading, 3 finished); otherwise the button is hidden.
 * The name of the row at selectItem is drawn in red, and a non-zero process shows a progress bar
 * out of 100. mData is the caller's own list, so callers change it and then notify the adapter.
 */
package com.valvolia.font;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lvrenyang.printescheme.R;

import java.util.List;

public class FontSelectAdapter extends BaseAdapter implements OnClickListener
{
	private List<FontStruct> mData;
	private Context context;
	/**
	 * Index drawn in red; it starts at 0, so the first row is highlighted until a caller sets
	 * another.
	 */
	int selectItem;

	TextView m_tv_FontName;
	ProgressBar m_progressBar;
	TextView m_tv_Download;
	TextView m_tv_Use;
	boolean bDownload;
	
	InnerItemOnclickListener mListener;

	public FontSelectAdapter(Context ctx, List<FontStruct> Data, boolean isDownload)
	{
		context = ctx;
		mData = Data;
		bDownload=isDownload;
	}

	public int getCount()
	{
		return mData.size();
	}

	/**
	 * Returns the position, not the FontStruct; callers read their own list instead.
	 */
	public Object getItem(int position)
	{
		return position;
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

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ListViewHolder holder = null;
		// New views are inflated once and keep their holder in the tag; recycled views reuse it,
		// so the click listener is attached only at inflation.
		if (convertView == null)
		{
			holder = new ListViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_font_sheet, null);
			holder.tvFontName = (TextView) convertView.findViewById(R.id.tvFontName);
			holder.tvFontSize = (TextView) convertView.findViewById(R.id.tvFontSize);
			holder.porgressBar=(ProgressBar)convertView.findViewById(R.id.fontdownlaod_progress);
			holder.tvUse=(TextView)convertView.findViewById(R.id.tvUse);
			holder.tvFontName.setTextSize(20);
			// Size text is hidden on every row, though it is still filled in below.
			holder.tvFontSize.setVisibility(View.GONE);
			convertView.setTag(holder);
			holder.tvUse.setTag(mData.get(position));
			holder.tvUse.setOnClickListener(this);
		}
		else
		{
			holder = (ListViewHolder) convertView.getTag();
			
		}

		if(bDownload){
			if(mData.get(position).flag==0){
				holder.tvUse.setText(context.getResources().getString(R.string.font_download));
			}else  if(mData.get(position).flag==1){
				holder.tvUse.setText(context.getResources().getString(R.string.font_wait_download));
			}else  if(mData.get(position).flag==2){
				holder.tvUse.setText(context.getResources().getString(R.string.font_downloading));
			} else  if(mData.get(position).flag==3){
				holder.tvUse.setText(context.getResources().getString(R.string.font_finish_download));
			}
		}else{
			holder.tvUse.setText(context.getResources().getString(R.string.font_use));
			holder.tvUse.setVisibility(View.GONE);
		}


		if (selectItem == position)
		{
			holder.tvFontName.setTextColor(Color.RED);
		}
		else
		{
			holder.tvFontName.setTextColor(Color.BLACK);
		}
		
		holder.tvFontName.setText(mData.get(position).name);
		// The button is tagged again on every bind, because a recycled view's button would
		// otherwise still point at the FontStruct it showed before.
		holder.tvUse.setTag(mData.get(position));
		String downloadMsg=null;
		// A process of 0 hides the bar; e.g. a process of 40 shows it filled to 40 of 100.
		if(mData.get(position).process==0){
			downloadMsg=String.format("", mData.get(position).size/1024);
			holder.porgressBar.setVisibility(View.GONE);
		}
		else{
			holder.porgressBar.setVisibility(View.VISIBLE);
			holder.porgressBar.setProgress((int) mData.get(position).process);
			holder.porgressBar.setMax(100);
			downloadMsg=String.format("", mData.get(position).process,mData.get(position).size);

		}
		holder.tvFontSize.setText(downloadMsg);
		return convertView;
	}

	public final class ListViewHolder
	{
		public ImageView iconObj;
		public TextView tvFontName;
		public TextView tvFontSize;
		public TextView tvUse;
		public TextView tvDownload;
		public ProgressBar porgressBar;
	}
	
	public void setOnInnerItemOnClickListener(InnerItemOnclickListener listener){
		mListener=listener;
	}
	/**
	 * mListener must be set before a row is tapped; both activities set it right after creating
	 * the adapter.
	 */
	@Override
	public void onClick(View v) {
		Log.e("eee","fontselect adapter click");
		mListener.itemClick(v);
	}
	
	/**
	 * Implemented by the activities; v is the tvUse view whose tag holds the row's FontStruct.
	 */
	interface InnerItemOnclickListener {
		public void itemClick(View v);
	}
	
	
}

/*
 * Shows one selectable entry in a row of parameter kinds. It captions itself with a kind's name,
 * keeps the kind's alias as its tag, and shows a marker image only while selected. Clicks go to
 * one registered IMyClick listener, which decides the selection.
 */
package com.zaldefen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lvrenyang.printescheme.R;

public class ParaKindLayout extends RelativeLayout {

	private TextView caption_view;
	private ImageView selectImage;
	
	private String caption = "";
	private boolean bSelect = false;
	private ParaKind paraKind = new ParaKind();
	//监听对象
	IMyClick iMyClick = null;
	
	public interface IMyClick
	{
		void onMyClick(ParaKindLayout view);
	}
	
	public ParaKindLayout(Context context) {
		super(context);

		init(context);

	}
	
	public void setOnMyClickListener(IMyClick _iMyClick)
	{
		iMyClick = _iMyClick;
	}

	private void init(final Context context) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.printer_insidepara_kind, null);
		caption_view = (TextView) contentView.findViewById(R.id.tvCaption);
		selectImage =(ImageView) contentView.findViewById(R.id.image_Select);
		caption_view.setText("");
		addView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// The listener is set on this view, so casting v back to ParaKindLayout holds; with no
		// listener registered, a click does nothing.
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				if(iMyClick != null)
			    {	
					String ss = paraKind.alias;
					//点击事件执行						
					iMyClick.onMyClick((ParaKindLayout)v);
			    }
			}
			
		});
	}
	
	/**
	 * Only the marker is toggled; GONE also lets the marker's space collapse while unselected.
	 */
	public void setSelected(boolean bSelected)
	{
		if(bSelected){
			selectImage.setVisibility(View.VISIBLE);		
		}
		else
		{
			selectImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Copies both fields instead of keeping the passed object, so later changes to that object do
	 * not reach this row.
	 */
	public void setParaKind(ParaKind _paraKind){
		paraKind.name = _paraKind.name;
		paraKind.alias = _paraKind.alias;
		
		caption_view.setText(paraKind.name);
	}
	
	public String getParaKindTag()
	{
		return paraKind.alias;
	}
	
}

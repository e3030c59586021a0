/*
 * Checkbox-like row that inflates R.layout.image_check with a label, a text field and an image
 * that shows checked or unchecked. Tapping anywhere on the row flips checkResult, redraws the
 * image and then notifies the IMyCheckClick listener if one is set. setCheckResult changes the
 * state and the image together, while setImage changes only the image.
 */
package com.printer.activex;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lvrenyang.printescheme.R;

/**
 * ImageCheckView Usage : Display a picture and text, for setting if a Property is used (Highlighted)
 */
public class ImageCheckView extends LinearLayout {
	
	
	private int width = 0;
	private String textLabel = "";
	private String textUint = "";
	private String textHintLabel = "";
	private boolean checkResult = false;
	private int image_id = 0;
	private String edttext_inputtype ="";
	private int label_width = 0;
	private android.widget.TextView editText = null;
	private boolean isReadOnly = true;
	private String defaultText = "";
	
	private TextView txtView = null;
	private android.widget.TextView txtUint = null;
	private ImageView img = null;
	
	IMyCheckClick iMyClick = null;
	
	public ImageCheckView(Context context) {
		super(context);
		init(context);
	}
	
	public interface IMyCheckClick{
		public void onMyCheckClick(ImageCheckView v);
	}
	
	public void setOnMyClickListener(IMyCheckClick _iMyClick){
		iMyClick = _iMyClick;
	}
	
	public void setTextLabel(String label){
		this.textLabel = label;
		txtView.setText(label);
	}
	
	public void setTextUint(String uint){
		this.textUint = uint;
	}
	
	public void setTextHintLabel(String hint){
		this.textHintLabel = hint;
		editText.setHint(this.textHintLabel);
	}
	
	
	/**
	 * Returns the stored flag, which taps and setCheckResult update but setImage does not.
	 */
	public boolean getChekcResult(){
		return checkResult;
	}
	
	public void setCheckResult(boolean result){
		this.checkResult = result;
		if(checkResult){
			img.setImageResource(R.drawable.checked);
		} else{
			img.setImageResource(R.drawable.unchecked);
		}
	}
	
	/**
	 * Changes the icon only: checkResult keeps its value, so the next tap toggles from the stored
	 * flag, not from what is shown.
	 */
	public void setImage(boolean value){
		if(value){
			img.setImageResource(R.drawable.checked);
		} else{
			img.setImageResource(R.drawable.unchecked);
		}
		
	}
		
	public void setLabel_width(int _width){
		this.label_width = _width;
		txtView.setWidth(label_width);
	}
	
	
	public ImageCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
		    R.styleable.SelfImageCheckAttr);
		
		// Indices into SelfImageCheckAttr: 1 is the label, 2 the initial checked state (default
		// false), 0 the background image and 3 the label width. They must be read before init,
		// which applies them.
		this.textLabel = a.getString(1);
		this.checkResult = a.getBoolean(2, false);
		this.image_id = a.getResourceId(0, 0);
		// The dimension is rounded to whole pixels, e.g. 12.6 becomes 13; 0 leaves the label at
		// its layout width.
		this.label_width = Math.round(a.getDimension(3, 0));
		a.recycle();
		
		init(context);
	}
	
	
	public ImageCheckView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	


	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.image_check,null);
		
		txtView = (TextView) v.findViewById(R.id.imgLabel);
		editText = (TextView) v.findViewById(R.id.imgEdtText);
		
		img = (ImageView) v.findViewById(R.id.imgtail);
		
		if(0 != image_id){
			img.setBackgroundResource(image_id);
		}
		
		txtView.setText(textLabel);

		if(0 != label_width){
			txtView.setWidth(label_width);
		}
		
		
		this.addView(v, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state flips before the listener runs, so onMyCheckClick already sees the new
				// value; v is this row, the view the click listener is set on.
				checkResult = ! checkResult;
				setImage(checkResult);
				if(null != iMyClick){
					iMyClick.onMyCheckClick((ImageCheckView)v);
				}
			}
		});
		
		// Brings the icon in line with the starting state, e.g. checked when the attribute gave
		// true.
		setImage(checkResult);
		
	}
	
	
	
	
}

/*
 * Compound input row that inflates R.layout.image_addsub and exposes a label, plus and minus
 * buttons, a value text and an image. The view does no arithmetic itself. Taps on the plus, minus
 * and value views are forwarded to a single IMyClick listener, which is handed this view so it can
 * read or change the value through getEditText and setEditText. Label text, initial value and
 * background image can come from XML attributes, which the two-argument constructor reads before
 * init builds the children.
 */
package com.printer.activex;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lvrenyang.printescheme.R;

public class ImageAddSubView extends LinearLayout {
	
	
	/**
	 * Holds this so the anonymous click listeners can pass the outer view; inside them, this
	 * refers to the listener.
	 */
	private ImageAddSubView mView;
	
	private int width = 0;
	private String textLabel = "";
	private String textEdit = "";
	private String textUint = "";
	private String textHintLabel = "";
	private boolean checkResult = false;
	private int image_id = 0;
	private String edttext_inputtype ="";
	private int label_width = 0;
	/**
	 * Points at the same view as tvEdit once init runs, so the hint set by setTextHintLabel
	 * appears on the value text.
	 */
	private android.widget.TextView editText = null;
	private boolean isReadOnly = true;
	private String defaultText = "";
	
	private TextView tvLabel = null;
	private android.widget.TextView txtUint = null;
	
	private TextView tvAdd;
	private TextView tvSub;
	private TextView tvEdit;
	private ImageView img = null;
	
	IMyClick iMyClick = null;
	
	public ImageAddSubView(Context context) {
		super(context);
		init(context);
	}
	
	
	public interface IMyClick{
		public void onAddClick(ImageAddSubView v);
		public void onSubClick(ImageAddSubView v);
		public void onAddSubEditClick(ImageAddSubView v);
	}
	
	
	/**
	 * Only one listener is kept: a later call replaces it, and with null all three taps are
	 * ignored.
	 */
	public void setOnMyClickListener(IMyClick _iMyClick){
		iMyClick = _iMyClick;
	}
	
	public void setTextLabel(String label){
		this.textLabel = label;
		tvLabel.setText(label);
	}
	
	public String getEditText(){
		return tvEdit.getText().toString();
	}
	
	public void setEditText(String edit){
		tvEdit.setText(edit);
	}
	
	/**
	 * Only stores the text; no view displays it.
	 */
	public void setTextUint(String uint){
		this.textUint = uint;
	}
	
	public void setTextHintLabel(String hint){
		this.textHintLabel = hint;
		editText.setHint(this.textHintLabel);
	}
	
	/**
	 * Sets the image's foreground to the checked or unchecked drawable, while a resource from the
	 * XML attribute is set as its background, so both can show at once.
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
		tvLabel.setWidth(label_width);
	}
	
	
	public ImageAddSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
		    R.styleable.SelfImageAddSubAttr);
		
		// Attributes are read by index from SelfImageAddSubAttr and must be stored before init,
		// which copies textLabel, textEdit and image_id into the child views.
		this.textLabel = a.getString(2);
		this.textEdit = a.getString(0);
		this.image_id = a.getResourceId(1, 0);
		a.recycle();
		
		init(context);
	}
	
	
	/**
	 * This form skips the attributes, so the row starts with an empty label and value and no
	 * image.
	 */
	public ImageAddSubView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	


	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.image_addsub,null);
		
		tvLabel = (TextView) v.findViewById(R.id.tv_label);
		tvAdd = (TextView) v.findViewById(R.id.tv_add);
		tvSub = (TextView) v.findViewById(R.id.tv_sub);
		tvEdit = (TextView) v.findViewById(R.id.tv_edit);
		editText = tvEdit;
		img = (ImageView) v.findViewById(R.id.img);
		
		tvLabel.setText(textLabel);
		
		
		tvEdit.setText(textEdit);
		// An id of 0 means no image attribute was given.
		if(0 != image_id){
			img.setBackgroundResource(image_id);
		}
		
		
		this.addView(v, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		
		mView = this;
		
		tvAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != iMyClick){
					iMyClick.onAddClick(mView);
				}
			}
		});
		tvSub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != iMyClick){
					iMyClick.onSubClick(mView);
				}
			}
		});
		tvEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != iMyClick){
					iMyClick.onAddSubEditClick(mView);
				}
			}
		});
	}
	
	
	
	/**
	 * 自定义RelativeLayout
	 *
	 */
	private class MyRelativeLayout extends RelativeLayout{
		
		public MyRelativeLayout(Context context) {
			super(context);
		}
		
		public MyRelativeLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	    /**
	     * Only ACTION_DOWN is logged; every other action goes straight to the return.
	     */
	    @Override
        public boolean onTouchEvent(MotionEvent event){
	            switch(event.getAction()){
	            		case MotionEvent.ACTION_DOWN:          
	            			Log.e("Event_ActionMove", "MotionEvent.ACTION_DOWN ");
	            			break;  
	            
	            }
            // consume every touch event
            return true;
        }
	
}
	
}

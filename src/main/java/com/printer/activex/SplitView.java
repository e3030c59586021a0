/*
 * Inflates the split layout into itself and wires its image so that each click flips an expand
 * flag and passes it to the hosting design activity. showExpandFlag lets the activity set the
 * matching arrow icon, and touch handling consumes every event that reaches the view.
 */
package com.printer.activex;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lvrenyang.printescheme.R;
import com.printer.mainframe.PrintDesignActivity;

public class SplitView extends RelativeLayout {
	
	public SplitView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	Context context;
	
	View mView;
	
	Point prePoint = new Point();
	
	public void init() {
		// The context must be a PrintDesignActivity or this cast throws ClassCastException, so the
		// view only works when created from that activity.
		printDesignActivity = (PrintDesignActivity) context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.mainframe_split, null);
		addView(mView);
		
		
		mFocusImage = (ImageView) mView.findViewById(R.id.printdesign_position_image);
		
		mFocusImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bExpand = !bExpand;
				printDesignActivity.expand(bExpand);
			}});
	}
	
	ImageView mFocusImage = null;
	/**
	 * Starts true, so the first click sends false to expand.
	 */
	boolean bExpand = true;
	
	/**
	 * The parameter shadows the field, so this only swaps the icon and leaves bExpand unchanged.
	 */
	public void showExpandFlag(boolean bExpand){
		if (bExpand){
			mFocusImage.setImageResource(R.drawable.expend_down);
		}
		else{
			mFocusImage.setImageResource(R.drawable.expend_up);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only the press position is recorded; returning true on ACTION_DOWN keeps the rest of the
		// gesture coming to this view instead of views behind it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN){
			prePoint.x = (int) ev.getX();
			prePoint.y = (int) ev.getY();
		}
		else if (ev.getAction() == MotionEvent.ACTION_UP){
			
		}
		else if (ev.getAction() == MotionEvent.ACTION_MOVE){
			
		}
		return true; //!!!Do not return super.onTouchEvent(ev); 
	}
	
	private PrintDesignActivity printDesignActivity;
}

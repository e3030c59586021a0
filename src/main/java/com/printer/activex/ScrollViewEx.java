/*
 * Nests a ScrollView inside a fixed-size RelativeLayout: this view holds mRootGroup, which holds
 * the ScrollView, whose only child is mScrollLayout. Callers add content to the layout returned by
 * getScrollView and enlarge it with reScrollSize, and scrolling starts once its height exceeds the
 * height given to the constructor.
 */
package com.printer.activex;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class ScrollViewEx extends RelativeLayout{
	private ScrollView mScrollView;
	public RelativeLayout mRootGroup;
	private RelativeLayout mScrollLayout;
    private Context mContext;
 

    
    public ScrollViewEx(Context c,int width,int height) {
		super(c);
		mContext = c;
		init(width,height);
	}
	
	private RelativeLayout init(int width,int height)
    {
        RelativeLayout.LayoutParams r1Param = new RelativeLayout.LayoutParams(width, height);
        this.addView(mRootGroup = new RelativeLayout(mContext),r1Param);
        
        
        mScrollView = new ScrollView(mContext);
        RelativeLayout.LayoutParams r2Param = new RelativeLayout.LayoutParams(width, height);
        r2Param.leftMargin = 0;
        r2Param.topMargin = 0;
        mRootGroup.addView(mScrollView,r2Param);
        
        mScrollLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams r3Param = new RelativeLayout.LayoutParams(width, height);
        r3Param.leftMargin = 0;
        r3Param.topMargin = 0;
        mScrollLayout.setLayoutParams(r3Param);
        mScrollView.addView(mScrollLayout);
        
        return mRootGroup;
    }
	
	public RelativeLayout getScrollView()
	{
		return mScrollLayout;
	}
	
	/**
	 * Only the height changes; the width argument is not used, so the content keeps its
	 * constructor width.
	 */
	public void reScrollSize(int width,int height)
	{
		RelativeLayout.LayoutParams r3Param = (RelativeLayout.LayoutParams)mScrollLayout.getLayoutParams();
        r3Param.height = height;
        mScrollLayout.setLayoutParams(r3Param);
	}
}

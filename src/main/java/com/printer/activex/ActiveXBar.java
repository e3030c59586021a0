/*
 * Represents a bar element on a label page as a rotatable rectangle and draws it as a filled black
 * shape on its own view. `getRealAttribute` moves or resizes the rectangle in page pixels and
 * computes its four rotated corners. `getDispAttribute` calls it first, then scales those corners
 * by the canvas-to-page ratio into `m_Disp_Attribute`. It also builds the body path, a selection
 * outline and handle circles relative to an enlarged container box. `onDraw` paints from the
 * display attribute. `paraseSegment` reads position and size from comma-separated text, and
 * `generateSegment` writes a quoted text record.
 */
package com.printer.activex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class ActiveXBar extends ActiveXBase{
	public ActiveXBar(Context context,PaperLayout paper,String strBarCode) {
		super(context,paper,strBarCode);
		mPaint = new Paint();
		mBounds = new Rect();
		mPathDraw =  new Path();
		
		// Raises this view above its siblings in the parent, so a newly created bar is drawn on
		// top.
		this.bringToFront();
	}
	
	@Override
	protected void onDraw(Canvas canvas) { 
		   super.onDraw(canvas);
		   // Draws from the display attribute, the copy already scaled to canvas pixels by
		   // `getDispAttribute`.
		   Draw(mPaint,canvas, m_Disp_Attribute, m_Disp_Attribute.lt.x, m_Disp_Attribute.lt.y);
	}
	
	/**
	 * Places a new bar at the cascade point `addX`/`addY` with a 200 by 8 size. It then shifts the
	 * cascade point by 40 so the next element appears offset. With 8 dots per mm and 50 mm paper
	 * (400 dots), `addX` 360 becomes 400, and 400+40 > 400, so both coordinates wrap back to 20.
	 */
	public void loadDefaultPara()
	{
		printLeft = addX;
		printWidth = 200;
		printTop = addY;
		printHeight = 8;
		
		addX += 40;
		addY += 40;
		
		if( (addX + 4 * 10) > (dotsPerMm * super.paperWidthMm) || 
			    (addY + 4 * 10) > (dotsPerMm * super.paperHeightMm) 
			   )
		{
		   addX =  80/4;	
		   addY =  80/4;
		}
		
		// Only size is copied here; the position reaches `m_Real_Attribute` later, when
		// `getRealAttribute` adds the move offset to `printLeft`/`printTop`.
		m_Real_Attribute.width = printWidth;
		m_Real_Attribute.height = printHeight;
		roatationAngle = 0;
		return;
	}
	@Override
	public void Draw(Paint paint,Canvas canvas,ElementAttribute attrib,float draw_left,float draw_top)
	{	
		paint.setStyle(Paint.Style.FILL);
		int roatationAngle = this.roatationAngle;
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(attrib.lineThinkness);
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		// The body is always filled black; the red overlay and handles follow only when
		// `bDrawPath` is set and the paint passed in is this view's own `mPaint`.
		canvas.drawPath(attrib.drawPath, paint);
		if(bDrawPath&&paint == this.mPaint)
		{
			paint.setStyle(Paint.Style.FILL);
			
			paint.setColor(Color.RED);
			canvas.drawPath(attrib.drawPath, this.mPaint);
			
			paint.setColor(Color.BLACK);
			canvas.drawPath(mPath_FocusLeft, this.mPaint);
			canvas.drawPath(mPath_FocusRight, paint);
			canvas.drawPath(mPath_FocusBottom, paint);
		
			// Restores the stroke width to the attribute's thickness after the overlay pass.
			paint.setStrokeWidth(attrib.lineThinkness );		
		}
	}
	@Override
    void paraseSegment()
	{
		// Splits `segment` on commas into, in order, left, top, width and height. For "10,
		// 20,200,8" the result is lt (10,20), width 200 and height 8. Fields after the fourth are
		// ignored, and missing fields leave the old value in place.
		String str = segment;	
		int idx,pos;
		int iVal;
		idx = 0;
		
		str.trim();
		// The appended comma terminates the last field, so it is parsed like the others.
		str += ",";
		pos = str.indexOf(",");
		while(pos != -1)
		{
			String valStr = str.substring(0,pos).trim();
			str = str.substring(pos+1);
			pos = str.indexOf(",");
			try
			{
				iVal = Integer.parseInt(valStr);
			}
			catch(Exception e)
			{
				// A non-integer or empty field becomes 0, so an empty segment sets `lt.x` to 0.
				iVal = 0;
			}
			
			if(0 == idx)
			    m_Real_Attribute.lt.x = iVal;
			else if(1 == idx)
			    m_Real_Attribute.lt.y = iVal;
			else if(2 == idx)
			    m_Real_Attribute.width = iVal;
			if(3 == idx)
			    m_Real_Attribute.height = iVal;
			
			idx++;
		}
		
		roatationAngle = 0;
	}
	@Override
	void generateSegment()
	{
		// Writes left and top from `vertexRectF`, truncated by the int cast (10.7 becomes 10).
		// Then come the font file name, the rotation, the font size twice and the quoted caption,
		// ending in CRLF.
		segment = String.format("%d,%d,\"%s\",%d,%d,%d,\"%s\"\r\n",
				(int)(m_Real_Attribute.vertexRectF.left),
				(int)(m_Real_Attribute.vertexRectF.top),	
                "simhei.ttf",
                roatationAngle,			
				(int)fontSize,	
				(int)fontSize,	
				m_Real_Attribute.caption
				);
	}
	@Override
	int getTouchArea(Point pt)
	{
		// Reports -1 for every point.
		return -1;
	}	
	@Override
	void showSelf()
	{

	}
	/**
	 * Derives the offset `pt - pre_pt`, or zero when either point is null. The resize branches
	 * read `pt` and `pre_pt` directly, so both must be non-null there.
	 */
	void getRealAttribute(PointF pt,PointF pre_pt,EnumOperaType oType)
	{
		ElementAttribute real_attrib;
		PointF pt_Move = new PointF();
		real_attrib = m_Real_Attribute;
		
		if((null == pt)||(null == pre_pt))
		{
		    pt_Move.x = 0;
		    pt_Move.y = 0;
		}
		else
		{
		   pt_Move.x = pt.x - pre_pt.x;
		   pt_Move.y = pt.y - pre_pt.y;
		}
			  
		PointF ptLeftTop = new PointF();
		// working size; printWidth/printHeight themselves are left unchanged
		float width, height;
		if( (oType == EnumOperaType.TOUCH_DRAGING)||
		    (oType == EnumOperaType.TOUCH_NONE)||
		    (oType == EnumOperaType.TOUCH_NORMAL)
		   ) 
		{
	          // The move is applied to `printLeft`/`printTop`, which this method leaves unchanged.
	          real_attrib.lt.x = printLeft + pt_Move.x; 
	          real_attrib.lt.y = printTop + pt_Move.y;
	          
		      // With page width 400, width 200, `printLeft` 250 and a +10 move, x becomes 260; 460
		      // > 400 clamps x to 200. The zero clamps come after, so a bar wider than the page
		      // ends up at 0.
		      if((real_attrib.lt.x+real_attrib.width)> pageWidthPx)
		          real_attrib.lt.x = pageWidthPx-real_attrib.width; 
		      if((real_attrib.lt.y+real_attrib.height)> pageHeightPx)
		          real_attrib.lt.y = pageHeightPx-real_attrib.height;
		      if( real_attrib.lt.x <0)
		    	  real_attrib.lt.x = 0;	    		
		      if( real_attrib.lt.y <0)
		    	  real_attrib.lt.y = 0;
              width = printWidth;
              height = printHeight;
		}
		else
		{
			// Resizing adds the finger movement along the bar's rotated axis. Only angles 0, 90,
			// 180 and 270 change the size; any other angle keeps it.
			if(oType == EnumOperaType.TOUCH_CHANGERIGHTING) 
		    {
			  width = printWidth;
		      height = printHeight;
		      if(roatationAngle == 0)
				 width += (pt.x-pre_pt.x);	
		      else if(roatationAngle == 90)
				 width += (pt.y-pre_pt.y);
		      else if(roatationAngle == 180)
				 width -= (pt.x-pre_pt.x);
		      else if(roatationAngle == 270)
				 width -= (pt.y-pre_pt.y);
			}
			else if(oType == EnumOperaType.TOUCH_CHANGEBOTTOMING)
			{			
					 height = printHeight;
				     width  = printWidth;
				     if(roatationAngle == 0)
	 				   height += (pt.y-pre_pt.y);
					 else if(roatationAngle == 90)
	 				   height -= (pt.x-pre_pt.x);	
					 else if(roatationAngle == 180)
	 				   height -= (pt.y-pre_pt.y);	
					 else if(roatationAngle == 270)
	 				   height += (pt.x-pre_pt.x);
			}			
			else
				return;
		}
		
		// Keeps both sides at least 1, so later divisions by width or height never see zero in
		// page units.
		if(width < 1){
		       width = 1;
		}
	    if(height < 1){
	    	   height = 1;
		}
		
	    real_attrib.tmplt.x = real_attrib.lt.x;
	    real_attrib.tmplt.y = real_attrib.lt.y;
	    
	    real_attrib.tmpWidth = width;
	    real_attrib.tmpHeight = height;
	    
	    real_attrib.width = width;
	    real_attrib.height = height;
	      
		showPositionInfo(real_attrib.lt.x,real_attrib.lt.y,width,height);
		
		ptLeftTop.x = real_attrib.lt.x;
		ptLeftTop.y = real_attrib.lt.y;
		
		PointF ptRightTop = new PointF();
		// The right-top corner is lt plus width along the rotation, and the left-bottom corner is
		// lt plus height along rotation+90. At 90° with lt (100,50), width 200 and height 8, this
		// gives rt (100,250), rb (92,250) and lb (92,50).
		ptRightTop.x = ptLeftTop.x + (float)Math.cos(degreeToRadian(roatationAngle)) * width;
		ptRightTop.y = ptLeftTop.y + (float)Math.sin(degreeToRadian(roatationAngle)) * width;
		
		PointF ptRightBottom = new PointF();
		ptRightBottom.x = ptRightTop.x + (float)Math.cos(degreeToRadian(roatationAngle+90)) * height;
		ptRightBottom.y = ptRightTop.y + (float)Math.sin(degreeToRadian(roatationAngle+90)) * height;
		
		PointF ptLeftBottom = new PointF();
		ptLeftBottom.x = ptLeftTop.x + (float)Math.cos(degreeToRadian(roatationAngle+90)) * height;
		ptLeftBottom.y = ptLeftTop.y + (float)Math.sin(degreeToRadian(roatationAngle+90)) * height;
		
		// A scale factor of 1, so the corners keep their values.
		ptLeftTop.x = (float)(ptLeftTop.x*1.0*1/1);
		ptLeftTop.y = (float)(ptLeftTop.y*1.0*1/1);
		
		ptRightTop.x = (float)(ptRightTop.x*1.0*1/1);
		ptRightTop.y = (float)(ptRightTop.y*1.0*1/1);
		
		ptLeftBottom.x = (float)(ptLeftBottom.x*1.0*1/1);
		ptLeftBottom.y = (float)(ptLeftBottom.y*1.0*1/1);
		
		ptRightBottom.x = (float)(ptRightBottom.x*1.0*1/1);
		ptRightBottom.y = (float)(ptRightBottom.y*1.0*1/1);
		
		real_attrib.lt.x = ptLeftTop.x;
		real_attrib.lt.y = ptLeftTop.y;
		
		real_attrib.rt.x = ptRightTop.x;
		real_attrib.rt.y = ptRightTop.y;
		
		real_attrib.rb.x = ptRightBottom.x;
		real_attrib.rb.y = ptRightBottom.y;
		
		real_attrib.lb.x = ptLeftBottom.x;
		real_attrib.lb.y = ptLeftBottom.y;
		
		calcMinRectangle(ptLeftTop,ptRightTop,ptRightBottom,ptLeftBottom);
		
		// Closed outline in page pixels, returning to the left-top corner.
		real_attrib.drawPath.reset();
		real_attrib.drawPath.moveTo(ptLeftTop.x,ptLeftTop.y);
		real_attrib.drawPath.lineTo(ptRightTop.x,ptRightTop.y);
		real_attrib.drawPath.lineTo(ptRightBottom.x,ptRightBottom.y);
		real_attrib.drawPath.lineTo(ptLeftBottom.x,ptLeftBottom.y);
		real_attrib.drawPath.lineTo(ptLeftTop.x,ptLeftTop.y);
		return;
	}
	@Override
	int getDispAttribute(PointF pt,PointF pre_pt,EnumOperaType oType)
	{
		int result = 0;	
		Path pathLine = null;
		double Slope;	
		PointF ptMVRight,ptMVBottom;
		ElementAttribute disp_attrib;
		
		// Refreshes the page-pixel geometry first, so every display value below is derived from
		// the current real values.
		getRealAttribute(pt, pre_pt, oType);
		
		disp_attrib = m_Disp_Attribute; 
		
		// x values scale by `canvasWidthPx/pageWidthPx` and y values by the height ratio. With an
		// 800-pixel canvas on a 400-pixel page, `lt.x` 100 becomes 200.
		disp_attrib.fontSizePx = (m_Real_Attribute.fontSizePx*1.0f*canvasWidthPx/(1*pageWidthPx));
		
		disp_attrib.lt.x = (m_Real_Attribute.lt.x*1.0f*canvasWidthPx/(1*pageWidthPx));
		disp_attrib.lt.y = (m_Real_Attribute.lt.y*1.0f*canvasHeightPx/(1*pageHeightPx));
	    
		disp_attrib.rt.x = (m_Real_Attribute.rt.x*1.0f*canvasWidthPx/(1*pageWidthPx));
		disp_attrib.rt.y = (m_Real_Attribute.rt.y*1.0f*canvasHeightPx/(1*pageHeightPx));
		
		disp_attrib.rb.x = (m_Real_Attribute.rb.x*1.0f*canvasWidthPx/(1*pageWidthPx));		
		disp_attrib.rb.y = (m_Real_Attribute.rb.y*1.0f*canvasHeightPx/(1*pageHeightPx));
		
		disp_attrib.lb.x = (m_Real_Attribute.lb.x*1.0f*canvasWidthPx/(1*pageWidthPx));
		disp_attrib.lb.y = (m_Real_Attribute.lb.y*1.0f*canvasHeightPx/(1*pageHeightPx));
		
		disp_attrib.width = (m_Real_Attribute.width*1.0f*canvasWidthPx/(1*pageWidthPx));
		disp_attrib.height = (m_Real_Attribute.height*1.0f*canvasHeightPx/(1*pageHeightPx));
		
		RectF Rt;
		// `Rt` and `container` are the same object. The enlargement below therefore also shifts
		// every path built relative to `Rt`, leaving a margin of `temp` on the left and top for
		// the handles.
		Rt = calcMinRectangle(disp_attrib.lt,disp_attrib.rt,disp_attrib.rb,disp_attrib.lb);
		disp_attrib.container = Rt;
		
		int temp = 0;
		if(extWidth>focusWidth)
			temp = extWidth;
		else
			temp = focusWidth;
		
		disp_attrib.container.left -= temp;
		disp_attrib.container.top -= temp;
		disp_attrib.container.right += temp;
		disp_attrib.container.bottom += temp;
		
		disp_attrib.drawPath.reset();
        disp_attrib.drawPath.moveTo(disp_attrib.lt.x-Rt.left+0,disp_attrib.lt.y-Rt.top+0);
		disp_attrib.drawPath.lineTo(disp_attrib.rt.x-Rt.left+0,disp_attrib.rt.y-Rt.top+0);
		disp_attrib.drawPath.lineTo(disp_attrib.rb.x-Rt.left+0,disp_attrib.rb.y-Rt.top+0);
		disp_attrib.drawPath.lineTo(disp_attrib.lb.x-Rt.left+0,disp_attrib.lb.y-Rt.top+0);
		disp_attrib.drawPath.lineTo(disp_attrib.lt.x-Rt.left+0,disp_attrib.lt.y-Rt.top+0);
		
		mPathSelect.reset();
		
		PointF pointLT,pointRT,pointLB,pointRB;
		pointLT = new PointF();
		pointRT = new PointF();
		pointRB = new PointF();
		pointLB = new PointF();
		
		pointLT.x =  (disp_attrib.lt.x);
		pointLT.y =  (disp_attrib.lt.y);
		
		 /* 左上*/
		pointLT.x = disp_attrib.lt.x - extWidth*4*1.414f/2*(float)Math.sin(degreeToRadian(roatationAngle+135));
        pointLT.y = disp_attrib.lt.y + extWidth*4*1.414f/2*(float)Math.cos(degreeToRadian(roatationAngle+135));		
			
		/*右上*/
        pointRT.x = pointLT.x + (disp_attrib.width+extWidth*4) * (float)Math.cos(degreeToRadian(roatationAngle));
        pointRT.y = pointLT.y + (disp_attrib.width+extWidth*4) * (float)Math.sin(degreeToRadian(roatationAngle));		
		
		/*右下*/
        pointRB.x = pointRT.x + (disp_attrib.height+extWidth*4)* (float)Math.cos(degreeToRadian(roatationAngle+90));
        pointRB.y = pointRT.y + (disp_attrib.height+extWidth*4)* (float)Math.sin(degreeToRadian(roatationAngle+90));		
		
		/*左下*/
        pointLB.x = pointLT.x + (disp_attrib.height+extWidth*4) * (float)Math.cos(degreeToRadian(roatationAngle+90));
        pointLB.y = pointLT.y + (disp_attrib.height+extWidth*4)* (float)Math.sin(degreeToRadian(roatationAngle+90));
		
		pathLine = new Path();
		mPathSelect.moveTo(pointLT.x-Rt.left+0,pointLT.y-Rt.top+0);
		mPathSelect.lineTo(pointRT.x-Rt.left+0,pointRT.y-Rt.top+0);
	    mPathSelect.lineTo(pointRB.x-Rt.left+0,pointRB.y-Rt.top+0);
		mPathSelect.lineTo(pointLB.x-Rt.left+0,pointLB.y-Rt.top+0);
		mPathSelect.lineTo(pointLT.x-Rt.left+0,pointLT.y-Rt.top+0);
		mPathSelect.close();
			
	    // Handles are measured from the bar's own corner again, not the outline corner.
	    pointLT.x = disp_attrib.lt.x;
	    pointLT.y = disp_attrib.lt.y;
       
	    /* 左中*/
	    PointF ptMVLeftMiddle = new PointF();
	    // Left-middle handle: half the height along rotation+90 from the left-top corner.
	    ptMVLeftMiddle.x = pointLT.x + disp_attrib.height / 2 * (float)Math.cos(degreeToRadian(roatationAngle+90));
	    ptMVLeftMiddle.y = pointLT.y + disp_attrib.height / 2 * (float)Math.sin(degreeToRadian(roatationAngle+90));	
        mPath_FocusLeft.reset();
    	mPath_FocusLeft.addCircle(ptMVLeftMiddle.x-Rt.left,ptMVLeftMiddle.y-Rt.top, 
    			                focusWidth, Path.Direction.CW);
   
       /* 上中*/
        PointF ptMVTopMiddle = new PointF();
	    ptMVTopMiddle.x = pointLT.x + disp_attrib.width / 2 * (float)Math.cos(degreeToRadian(roatationAngle));
	    ptMVTopMiddle.y = pointLT.y + disp_attrib.width / 2 * (float)Math.sin(degreeToRadian(roatationAngle));	
        mPath_FocusTop.reset();
    	mPath_FocusTop.addCircle(ptMVTopMiddle.x-Rt.left,ptMVTopMiddle.y-Rt.top, 
    			                focusWidth, Path.Direction.CW);
    	
       /* 右中*/
        ptMVRight = new PointF();
        // Reaches the local point (width, height/2) by a distance and an extra angle. With width
        // 200 and height 8, the distance is about 200.04 at `atan`(0.02), giving lt plus (200,4)
        // at angle 0.
        Slope = Math.atan((double)disp_attrib.height/(2f*disp_attrib.width));
	    float dX1 = (float)(Math.sqrt( disp_attrib.width*disp_attrib.width+disp_attrib.height*disp_attrib.height/4 ));
	    ptMVRight.x = pointLT.x + dX1*(float)Math.cos(degreeToRadian(roatationAngle)+Slope);
	    ptMVRight.y = pointLT.y + dX1*(float)Math.sin(degreeToRadian(roatationAngle)+Slope);
		mPath_FocusRight.reset();
		mPath_FocusRight.addCircle(ptMVRight.x-Rt.left,ptMVRight.y-Rt.top, 
				                  focusWidth, Path.Direction.CW);
		
        /* 底中*/
	    ptMVBottom = new PointF();
	    // Reaches the local point (width/2, height). With width 200 and height 8, the distance is
	    // about 100.32 at π/2 − `atan`(12.5), giving lt plus (100,8).
	    Slope = Math.PI/2 - Math.atan((double)disp_attrib.width/(2f*disp_attrib.height));
	    float dX2 = (float)(Math.sqrt( disp_attrib.width*disp_attrib.width/4 + disp_attrib.height*disp_attrib.height ));
	    ptMVBottom.x = pointLT.x + dX2*(float)Math.cos(degreeToRadian(roatationAngle)+Slope);
	    ptMVBottom.y = pointLT.y + dX2*(float)Math.sin(degreeToRadian(roatationAngle)+Slope);
		mPath_FocusBottom.reset();
	    mPath_FocusBottom.addCircle(ptMVBottom.x-Rt.left,ptMVBottom.y-Rt.top, 
				focusWidth, Path.Direction.CW);
		
		// 另外属性的更新
		disp_attrib.lineThinkness = m_Real_Attribute.lineThinkness*1*canvasWidthPx/(1*pageWidthPx);
		disp_attrib.rectCircular = m_Real_Attribute.rectCircular*canvasWidthPx/(1*pageWidthPx);

		// Returns 0 on every path.
		return result;
	}

	@Override
    void update()
    {		
    }
	
	@Override
	int setFont(String fontName, String styleName)
	{
		// Returns 0 without changing any font state.
		return 0;
	}

}

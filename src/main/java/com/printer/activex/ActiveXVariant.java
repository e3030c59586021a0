/*
 * Defines a printable label element whose text is built from a dependency list of constant,
 * other-element, date, time and input sources, and which can act as a step counter. paraseSegment
 * or loadDefaultPara sets the position, size, font and angle in m_Real_Attribute and adds a
 * constant source if the list is empty. Each then rebuilds mContent through getContent.
 * getDispAttribute scales the real values to canvas pixels and fills m_Disp_Attribute and the
 * outline, selection and handle paths. onDraw then writes mContent along mPathDraw, so the text
 * follows whatever outline the last getDispAttribute call built.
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

import com.nornedex.ExSurface;

public class ActiveXVariant extends ActiveXBase{
	
	public int bitWidth = 1;

	/**
	 * Amount growVariant adds to the numeric content on each call.
	 */
	public int growStep = 1;

	/**
	 * The paint, bounds rectangle and outline path are created once here and then reset and reused
	 * by getDispAttribute and onDraw.
	 */
	public ActiveXVariant(Context context,PaperLayout canvas,String activeXName)
	{
		super(context,canvas,activeXName);
		this.mPaint = new Paint();
		this.mBounds = new Rect();
		this.mPathDraw = new Path();
	}
	
	/**
	 * Treats mContent as an integer, adds growStep and writes it back zero-padded to at least
	 * three digits. With step 1, "007" becomes "008" and "999" becomes "1000". Content that fails
	 * to parse, such as "Variant", counts as 0 and becomes "001".
	 */
	public void growVariant()
	{
		int iContent = 0;
		try
		{
			iContent = Integer.parseInt(mContent);
		}
		catch(Exception e)
		{
		}		
		iContent += this.growStep;
		mContent = String.format("%03d", iContent);
	}

	@Override
	void update() {
	}

	@Override
	int setFont(String fontPath, String fontName) {
		return 0;
	}

	/**
	 * Returns -1 for every point, so this element reports no touch area.
	 */
	@Override
	int getTouchArea(Point pt) {
		return -1;
	}
	
	//得到显示属性
	@Override
	int getDispAttribute(PointF vertex_now,PointF vertex_prev,EnumOperaType operType)
	{
		
		// Converts the element's real geometry into display pixels, applying an optional drag or
		// left-edge resize. Each real coordinate is multiplied by canvasWidthPx / (pageWidthPx *
		// dotsPerMm), or by the height counterparts. For example, a 400 px canvas, an 800 px page
		// and 8 dots per mm give 1/16, so lt.x = 80 becomes 5. Operation types other than drag,
		// none, normal and left-resize return 0 after only the right and bottom of vertexRectF
		// have been updated.
		int result = 0;	
		ElementAttribute attrib = this.m_Disp_Attribute;
		float right = this.m_Real_Attribute.vertexRectF.right;
		float bottom = this.m_Real_Attribute.vertexRectF.bottom;
		//重新计算宽度、高度
		float newWidth = 1;
		float newHeight = 1;
		//计算偏移量
	    PointF offset = new PointF();
	    if(vertex_now != null && vertex_prev != null)
	    {
	    	 offset.x = vertex_now.x - vertex_prev.x;
	    	 offset.y = vertex_now.y - vertex_prev.y;
	    }
	    else
	    {
	    	offset.x = 0;
	    	offset.y = 0;
	    }
	    PointF lt = new PointF();    //左上角
	    PointF rt = new PointF();    //右上角
	    PointF rb = new PointF();    //右下角
	    PointF lb = new PointF();    //左下角	    
	    
		// In auto-width mode the right edge is derived from the measured text. Otherwise the real
		// right edge is scaled like any other coordinate.
		if(this.m_Real_Attribute.autoWidth == true) //自适应宽度
		{
			newWidth = getDisplayWidth();
			attrib.vertexRectF.right = attrib.vertexRectF.left + newWidth;
		}
		else
		{
			newWidth = this.m_Real_Attribute.width;
			attrib.vertexRectF.right = 1 * ((right*1.0f)*canvasWidthPx / (pageWidthPx * (dotsPerMm)));
		}
		if(this.m_Real_Attribute.autoHeight == true)
		{
			newHeight = getDisplayHeight();
			attrib.vertexRectF.bottom = attrib.vertexRectF.top + newHeight;
		}
		else
		{
			newHeight = this.m_Real_Attribute.height;
			attrib.vertexRectF.bottom= 1 * ((bottom*1.0f)*canvasHeightPx/(pageHeightPx * (dotsPerMm)));
		}
		
	    //计算外框的边框点
		if(operType == EnumOperaType.TOUCH_DRAGING || operType == EnumOperaType.TOUCH_NONE || operType == EnumOperaType.TOUCH_NORMAL)
	    {
		    // For a drag, the real top-left corner is moved by the touch offset. For none or
		    // normal, the offset is zero when either point is null.
		    lt.x = this.m_Real_Attribute.lt.x + offset.x;
		    lt.y = this.m_Real_Attribute.lt.y + offset.y;
	    }
	    else if(operType == EnumOperaType.TOUCH_CHANGELEFTING)
	    {
	    	// For a left-edge resize, vertex_now must be non-null because its x is read directly.
	    	// The corner follows the touch horizontally and is shifted vertically by the slope of
	    	// the rotated edge. It is then moved half the height along angle+270. The width
	    	// shrinks by the horizontal offset projected onto the rotated edge, offset.x /
	    	// cos(angle).
	    	lt.x = vertex_now.x;
	    	lt.y = this.m_Real_Attribute.lt.y + offset.x*(float)Math.tan(degreeToRadian(this.roatationAngle));
	    	lt.x += (this.m_Real_Attribute.height/2) * (float)Math.sin(degreeToRadian(this.roatationAngle+270));
	    	lt.y += (this.m_Real_Attribute.height/2) * (float)Math.cos(degreeToRadian(this.roatationAngle+270));
	    	
	    	float diffWidth = offset.x/((float)Math.cos(degreeToRadian(this.roatationAngle)));
	    	newWidth = this.m_Real_Attribute.width - diffWidth;
	    	newHeight = this.m_Real_Attribute.height;
	    }
	    else
	    {
	    	return 0;
	    }
	    // The tentative corner and size are kept in unscaled real units in the tmp fields, so
	    // m_Real_Attribute.lt and width stay unchanged by this call.
	    this.m_Real_Attribute.tmplt.x = lt.x;
	    this.m_Real_Attribute.tmplt.y = lt.y;
	    
	    this.m_Real_Attribute.tmpWidth = newWidth;
	    this.m_Real_Attribute.tmpHeight = newHeight;
	    
	    lt.x = lt.x * 1 * canvasWidthPx / (pageWidthPx * (dotsPerMm));
	    lt.y = lt.y * 1 * canvasHeightPx / (pageHeightPx * (dotsPerMm));
	    	    		    	
		// Corners are built by walking from lt along the rotation angle for the width and along
		// angle+90 for the height. At angle 0 with lt (5,5), width 200 and height 80, this gives
		// rt (205,5), rb (205,85) and lb (5,85).
		rt.x = lt.x + (float)Math.cos(degreeToRadian(this.roatationAngle)) * newWidth;
		rt.y = lt.y + (float)Math.sin(degreeToRadian(this.roatationAngle)) * newWidth;
	    
		rb.x = rt.x + (float)Math.cos(degreeToRadian(this.roatationAngle+90)) * newHeight;
		rb.y = rt.y + (float)Math.sin(degreeToRadian(this.roatationAngle+90)) * newHeight;
			    			    
		lb.x = lt.x + (float)Math.cos(degreeToRadian(this.roatationAngle+90)) * newHeight;
		lb.y = lt.y + (float)Math.sin(degreeToRadian(this.roatationAngle+90)) * newHeight;
	    		
		attrib.lt.x = lt.x;
		attrib.lt.y = lt.y;
		attrib.rt.x = rt.x;
		attrib.rt.y = rt.y;
		attrib.rb.x = rb.x;
		attrib.rb.y = rb.y;
		attrib.lb.x = lb.x;
		attrib.lb.y = lb.y;
		
		//将4点外框的最小矩形设置给container	
		RectF container = this.calcMinRectangle(lt, rt, rb, lb);
		attrib.container = container;
		
		// The bounding box is grown by extWidth on every side so the handles drawn around the
		// outline stay inside it.
		attrib.container.left -= this.extWidth;
		attrib.container.top -= this.extWidth;
		attrib.container.right += this.extWidth;
		attrib.container.bottom += this.extWidth;
		//画外框路径
														
	    this.mPathDraw.reset();
	    // Path points are stored relative to the container's top-left, so they are in the element
	    // view's own coordinates.
	    this.mPathDraw.moveTo((lt.x - container.left)+0, (lt.y - container.top)+0);
	    this.mPathDraw.lineTo((rt.x - container.left)+0, (rt.y - container.top)+0);
	    this.mPathDraw.lineTo((rb.x - container.left)+0, (rb.y - container.top)+0);
	    this.mPathDraw.lineTo((lb.x - container.left)+0, (lb.y - container.top)+0);
	    this.mPathDraw.lineTo((lt.x - container.left)+0, (lt.y - container.top)+0);	
	    
	    //画选择区
	    this.mPathSelect.reset();

	    float x = lt.x,y = lt.y;
	    PointF baseLT = new PointF(); //基准点
	    // Moves the selection origin extWidth·√2/2 outward along the diagonal at angle+135. At
	    // angle 0 this is half of extWidth up and half to the left, so with extWidth 20 the base
	    // sits 10 px up-left of lt. The sides then grow by extWidth, so the selection frame is
	    // centred on the outline.
	    baseLT.x = (attrib.lt.x - this.extWidth * 1.414f/2 * (float)Math.sin(degreeToRadian(this.roatationAngle+135)));
	    baseLT.y =  (attrib.lt.y + this.extWidth * 1.414f/2 * (float)Math.cos(degreeToRadian(this.roatationAngle+135)));
	    	    
	    lt.x = (baseLT.x);
	    lt.y = (baseLT.y);
	    
	    rt.x = (baseLT.x + (this.extWidth+newWidth)*((float)Math.cos(degreeToRadian(this.roatationAngle))));
	    rt.y = (baseLT.y + (this.extWidth+newWidth)*((float)Math.sin(degreeToRadian(this.roatationAngle))));
	    
	    rb.x = rt.x + (this.extWidth+newHeight)*((float)Math.cos(degreeToRadian(this.roatationAngle+90)));
	    rb.y = rt.y + (this.extWidth+newHeight)*((float)Math.sin(degreeToRadian(this.roatationAngle+90)));
		    			    			    
	    lb.x = baseLT.x + (this.extWidth+newHeight)*((float)Math.cos(degreeToRadian(this.roatationAngle+90)));
	    lb.y = baseLT.y + (this.extWidth+newHeight)*((float)Math.sin(degreeToRadian(this.roatationAngle+90)));

	    Path leftPath = new Path();	    
	    this.mPathSelect.moveTo((lt.x - container.left)+0, (lt.y - container.top)+0);
	    this.mPathSelect.lineTo((rt.x - container.left)+0, (rt.y - container.top)+0);
	    this.mPathSelect.lineTo((rb.x - container.left)+0, (rb.y - container.top)+0);	    
	    this.mPathSelect.lineTo((lb.x - container.left)+0, (lb.y - container.top)+0);	    
	    this.mPathSelect.lineTo((lt.x - container.left)+0, (lt.y - container.top)+0);	
	    this.mPathSelect.close();
	    
	    //得到左焦点位置
	    lt.x = attrib.lt.x;
	    lt.y=  attrib.lt.y;
	    PointF pt;
	    pt = new PointF();
	    // The left handle sits at the midpoint of the left edge, half the height along angle+90
	    // from lt.
	    pt.x = lt.x + newHeight/2* (float)Math.cos(degreeToRadian(this.roatationAngle+90));
	    pt.y = lt.y + newHeight/2* (float)Math.sin(degreeToRadian(this.roatationAngle+90));	
	    
	    mPath_FocusLeft.reset();	
		this.mPath_FocusLeft.addCircle(pt.x -  container.left,pt.y - container.top, this.extWidth, Path.Direction.CW);	
	    
	    //顶焦点
	    pt = new PointF();
	    // The top handle sits at the midpoint of the top edge, half the width along the rotation
	    // angle from lt.
	    pt.x = lt.x + newWidth/2* (float)Math.cos(degreeToRadian(this.roatationAngle));
	    pt.y = lt.y + newWidth/2* (float)Math.sin(degreeToRadian(this.roatationAngle));	    
	    
		mPath_FocusTop.reset();		
	    this.mPath_FocusTop.addCircle(pt.x  - container.left,pt.y - container.top, this.extWidth, Path.Direction.CW);
		
	    pt = new PointF();
	    //右焦点
	    double fAngle = Math.atan((double)newHeight/(2 * newWidth)) ;
	    float midHeightToFocus = (float)Math.sqrt(newWidth*newWidth +  newHeight*newHeight/4);
	    
	    pt.x = lt.x + (midHeightToFocus* (float)Math.cos(degreeToRadian(this.roatationAngle) + (fAngle)));
	    pt.y = lt.y + (midHeightToFocus* (float)Math.sin(degreeToRadian(this.roatationAngle) + (fAngle)));
		mPath_FocusRight.reset();		
		this.mPath_FocusRight.addCircle(pt.x -  container.left,pt.y - container.top, this.extWidth, Path.Direction.CW);
					
	    pt = new PointF();
	    
	    //底焦点 
	    fAngle = Math.PI/2 - Math.atan((double)newWidth/(2 * newHeight)) ;
	    midHeightToFocus = (float)Math.sqrt((newWidth*newWidth)/4 +  newHeight*newHeight);	    
	    pt.x = lt.x + (midHeightToFocus* (float)Math.cos(degreeToRadian(this.roatationAngle) + (fAngle)));
	    pt.y = lt.y + (midHeightToFocus* (float)Math.sin(degreeToRadian(this.roatationAngle) + (fAngle)));

		mPath_FocusBottom.reset();		
		this.mPath_FocusBottom.addCircle(pt.x - container.left,pt.y -  container.top, this.extWidth, Path.Direction.CW);

		//线宽和圆角换算
		float dLineThinkness = this.m_Real_Attribute.lineThinkness;
		float dCircular = this.m_Real_Attribute.rectCircular;
		
		// Line thickness is scaled by the width ratio and the corner radius by the height ratio.
		// Both are truncated to whole pixels.
		dLineThinkness = 1 * ((this.m_Real_Attribute.lineThinkness*1)*canvasWidthPx/(pageWidthPx * (dotsPerMm)));		
		dCircular = 1 * ((this.m_Real_Attribute.rectCircular*1)*canvasHeightPx/(pageHeightPx * (dotsPerMm)));		
		
		//换算点
		attrib.lineThinkness = (int)dLineThinkness;
		attrib.rectCircular = (int)dCircular;
		
		return result;
	}
	
	@Override
    void showSelf()
	{
	}
	
	/**
	 * Reads a comma-separated segment by position. Fields are x, y, font name, rotation, an
	 * ignored fifth field, font size and content, and anything after the seventh field is ignored.
	 * A comma is appended so the last field is also taken. Numeric fields that fail to parse
	 * become 0. For example, "10,20,simhei.ttf,90,x,24,ABC" gives lt (10,20), angle 90, size 24
	 * and content "ABC".
	 */
	@Override
	void paraseSegment()
	{
		int paraPos = -1;
		
		String strSegment = this.segment + ",";
		paraPos = strSegment.indexOf(",");
		int i = 0;
		while(paraPos != -1)
		{
			String strTemp = strSegment.substring(0,paraPos);
			strTemp = strTemp.trim();
			strSegment = strSegment.substring(paraPos+1);
			paraPos = strSegment.indexOf(",");
			//判断i是几，
			int iParam = 0;
			try{
				iParam = Integer.parseInt(strTemp);
			}
			catch(Exception e)
			{
			}
			if(i == 0) //x
			{
				this.m_Real_Attribute.lt.x = iParam;
				// Width and height are reset to 200 and 80 whenever x and y are read.
				this.m_Real_Attribute.width = 200;
			}
			else if(i == 1) //y
			{
				this.m_Real_Attribute.lt.y = iParam;
				this.m_Real_Attribute.height = 80;
			}
			else if(i == 2) //字体名称
			{
				this.fontName = strTemp;	
			}
			else if(i == 3) //旋转角度
			{
				this.roatationAngle = iParam;
			}
			else if(i == 4)
			{	
			}
			else if(i == 5) //字体大小
			{
				this.fontSize = iParam;
			}
			else if(i == 6) //内容
			{
				this.m_Real_Attribute.caption = strTemp;
				this.mContent = strTemp;
			}
			i++;
		}
		// A constant source holding the parsed content is added only when no sources exist yet. If
		// sources already exist, the getContent call below replaces the parsed content with the
		// text composed from them.
		if(this.mDependList.size() == 0)
		{
			ExSurface exSurface = new ExSurface();
			exSurface.type = ExSurface.CONSTDATA; //常量
			exSurface.ObjContent = this.mContent;	
			exSurface.ObjName = "!ConstData";
			
			this.mDependList.add(exSurface);
		}
		this.mContent = getContent();
	}	
	
	/**
	 * Sets a 200×80 element at (80,80) with 20-point simhei.ttf text "Variant" and no rotation. It
	 * then seeds the sources the same way paraseSegment does.
	 */
	public void loadDefaultPara()
	{		
		this.m_Real_Attribute.lt.x = 80;
		this.m_Real_Attribute.width = 200;
		
		this.m_Real_Attribute.lt.y = 80;
		this.m_Real_Attribute.height = 80;
		this.fontName = "simhei.ttf";
		this.roatationAngle = 0;
		
		this.fontSize = 20;
		this.mContent = "Variant";
		if(this.mDependList.size() == 0)
		{
			ExSurface exSurface = new ExSurface();
			exSurface.type = ExSurface.CONSTDATA; //常量
			exSurface.ObjContent = this.mContent;
			exSurface.ObjName = "!ConstData";
			
			this.mDependList.add(exSurface);
		}
		this.mContent = getContent();
	}
	/**
	 * Concatenates the text of each source in list order. Constants add ObjContent, and object
	 * sources add the named element's current mContent. Date and time sources format ObjContent
	 * through getDate or getTime, and input sources add ObjContent. An empty list yields "".
	 */
	@Override
	public String getContent()
	{
		String content = "";
		for(int i = 0;i < this.mDependList.size();i++)
		{
			ExSurface exSurface = this.mDependList.get(i);
			if(exSurface.type == ExSurface.CONSTDATA)
			{
				content += exSurface.ObjContent;						
			}
			if(exSurface.type == ExSurface.OBJDATA) //有对象名称
			{
				ActiveXBase activeX = this.findActiveXByName(exSurface.ObjName);
				content += activeX.mContent;
			}
			if(exSurface.type == ExSurface.DATEDATA) //系统日期
			{
				String strTemp = this.getDate(exSurface.ObjContent);
				content += strTemp;
			}	
			if(exSurface.type == ExSurface.TIMEDATA) //系统时间
			{
				String strTemp = this.getTime(exSurface.ObjContent);
				content += strTemp;
			}
			if(exSurface.type == ExSurface.INPUTDATA) //输入内容
			{
				String strTemp = exSurface.ObjContent;
				content += strTemp;
			}
		}
		return content;
	}	
	@Override
	void generateSegment()
	{
	}
	
	/**
	 * Measures the content into mBounds at the display font size when the content is non-empty.
	 * When bDrawPath is set, it draws a red frame around the outline path's bounds and the four
	 * handle bitmaps at the edge midpoints of vertexRectF. The text is drawn along mPathDraw with
	 * its baseline moved fontSize below the path, so it follows the rotated top edge starting at
	 * lt.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		mPaint.setColor(Color.BLUE);
		Paint tPaint = new Paint();
		tPaint.setColor(Color.BLACK);
		
		int txtWidthSum = 0;
		int txtHeigt = 0;
		
		txtWidthSum = getWidth();
		txtHeigt = getHeight();
		
		mPaint.setTextSize(this.m_Disp_Attribute.fontSizePx);
		if(!this.mContent.equals(""))
		{
			mPaint.getTextBounds(	this.mContent, 
									0,
									this.mContent.length(), 
									mBounds);
		}
		
		mPaint.setColor(Color.BLACK);
	    RectF rectF = this.m_Disp_Attribute.vertexRectF;
	    if(this.bDrawPath == true)
	    {
	    	mPaint.setColor(Color.RED);
	    	RectF container = new RectF();
	    	this.mPathDraw.computeBounds(container, true);
	    	canvas.drawLine(container.left, container.top, container.left, container.bottom,mPaint);
	    	canvas.drawLine(container.left, container.bottom - 2, container.right, container.bottom - 2,mPaint);	    
	    
	    	canvas.drawLine(container.right - 2, container.bottom, container.right - 2, container.top,mPaint);	    	
	    	canvas.drawLine(container.right, container.top, container.left, container.top,mPaint);
	    		    	
	    	canvas.drawBitmap(mFocusBmp,(rectF.width() - this.mFocusBmpWidth)/2,0,mPaint);	    //顶焦点 
	    	canvas.drawBitmap(mFocusBmp,(rectF.width() - this.mFocusBmpWidth)/2,rectF.height()-this.mFocusBmpHeight,mPaint);	    //底焦点 
	    	canvas.drawBitmap(mFocusBmp,0,(rectF.height() - this.mFocusBmpHeight)/2,mPaint);	 //左焦点 
	    	canvas.drawBitmap(mFocusBmp,rectF.width()-this.mFocusBmpWidth,(rectF.height() - this.mFocusBmpHeight)/2,mPaint);	 //右焦点 
	    	
	    	canvas.drawPath(mPath_FocusRight, mPaint); //右边焦点
	    }	    
	    canvas.drawTextOnPath(this.mContent, 
	    				this.mPathDraw, 
	    				0, 
	    				fontSize, 
	    				mPaint);
		// The stroke width set here stays on mPaint for later uses of this paint.
		mPaint.setStrokeWidth(10);
	}
	
	/**
	 * Uses the default typeface, not fontName. Ascent is negative, so descent − ascent is the full
	 * line height. With ascent −18.5 and descent 4.9 this gives ceil(23.4) + 2 = 26.
	 */
	public float getFontHeight(int textSize)
	{
		Paint p = new Paint();
		p.setTextSize(textSize);
		p.setAntiAlias(true);
		
		Paint.FontMetrics fm = p.getFontMetrics();           
		return (float) (Math.ceil(fm.descent - fm.ascent) + 2);
	}
	
	/**
	 * Yields 2: w starts at 0 and nothing adds to it before the 2 px margin.
	 */
	int getDisplayWidth()
	{		
		float w = 0;

		return (int) (w) + 2;
	}
	//高度和指定的字体有关
	int getDisplayHeight()
	{
		// The float font height is truncated and then padded by 2 more pixels, so a font height of
		// 26 gives 28.
		int h = 0;
	    h += this.getFontHeight((int)this.fontSize);
	    
		return h + 2;
	}

	@Override
	public void Draw(Paint paint, Canvas canvas,
			ElementAttribute attrib, float draw_left, float draw_top) {
	}
	/**
	 * Moves the left, top and bottom by the offset while the right edge stays fixed, and stores
	 * the unscaled result in tempVertex. It then builds an axis-aligned box whose width comes from
	 * getDisplayWidth. The outline path starts at the view origin, but the selection path is
	 * placed at the box's display position.
	 */
	int getDispAttribute(PointF offset,EnumOperaType operType)
	{
		int result = 0;	
		ElementAttribute attrib = this.m_Disp_Attribute;
		//重新计算宽度、高度
		float newWidth = 0;
		float newHeight = 0;
		//计算偏移量
		float x_left = offset.x;
		float y_top = offset.y;
		float x_right = 0;
		float y_bottom = offset.y;
	    
	    float left = this.m_Real_Attribute.vertexRectF.left + x_left;
	    float top = this.m_Real_Attribute.vertexRectF.top + y_top;
	    float right = this.m_Real_Attribute.vertexRectF.right + x_right;
	    float bottom = this.m_Real_Attribute.vertexRectF.bottom + y_bottom;
	    
	    this.m_Real_Attribute.tempVertex.left = left;
	    this.m_Real_Attribute.tempVertex.right = right;
	    this.m_Real_Attribute.tempVertex.top = top;
	    this.m_Real_Attribute.tempVertex.bottom = bottom;
	    
	    //转换比例
	    left = 1 * ((left*1)*canvasWidthPx / (pageWidthPx * (dotsPerMm)));
	    top = 1 * ((top*1)*canvasHeightPx / (pageHeightPx * (dotsPerMm)));	    		    	

	    attrib.vertexRectF.left = left;
	    attrib.vertexRectF.top = top;	    
	    	    
		//自适应宽度
		newWidth = getDisplayWidth();
		attrib.vertexRectF.right = attrib.vertexRectF.left + newWidth;
		if(this.m_Real_Attribute.autoHeight == true)
		{
			newHeight = getDisplayHeight();
			attrib.vertexRectF.bottom = attrib.vertexRectF.top + newHeight;
		}
		else
		{
			attrib.vertexRectF.bottom= 1 * ((bottom*1)*canvasHeightPx/(pageHeightPx * (dotsPerMm)));
		}
		
		left = attrib.vertexRectF.left;
		top = attrib.vertexRectF.top;
		right = attrib.vertexRectF.right;
		bottom = attrib.vertexRectF.bottom;	    	    	    		    	    			  
	    
	    float txtWidthSum = attrib.vertexRectF.width();
	    float txtHeigt = attrib.vertexRectF.height();
	    
	    RectF r = new RectF();
	    r.left = (txtWidthSum-extWidth)/2;
	    r.top = 0;
	    r.right = r.left + this.extWidth;
	    r.bottom = r.top + this.extWidth;
		
		mPathDraw.reset();
		mPathSelect.reset();
		
		//画外框
		RectF dst = new RectF(	0, 0,
				 				0 + attrib.vertexRectF.width(), 
				 				0 + attrib.vertexRectF.height());
	         		    
	    mPathDraw.addRect(dst, Path.Direction.CW);
	    RectF selectDst = new RectF(	attrib.vertexRectF.left,
	    								attrib.vertexRectF.top,
										attrib.vertexRectF.left + attrib.vertexRectF.width(), 
										attrib.vertexRectF.top + attrib.vertexRectF.height());
	    
	    mPathSelect.addRect(selectDst, Path.Direction.CW);
	    //画顶点	     
	    r.left = (txtWidthSum-extWidth)/2;
	    r.top = 0;
	    r.right = r.left+this.extWidth;
	    r.bottom = r.top + this.extWidth;
	    
		mPath_FocusTop.reset();		
	    this.mPath_FocusTop.addRect(r, Path.Direction.CCW);
	    
	    //画底部点
	    r.left = (txtWidthSum-extWidth)/2;
	    r.top = txtHeigt - this.extWidth;
	    r.right = r.left + this.extWidth;
	    r.bottom = r.top + this.extWidth;
		
		mPath_FocusBottom.reset();	
	    this.mPath_FocusBottom.addRect(r, Path.Direction.CCW);
	    //画左部点
	    r.left = 0;
	    r.top = (txtHeigt - extWidth)/2;
	    r.right = r.left + this.extWidth;
	    r.bottom = r.top + this.extWidth;
		
		mPath_FocusLeft.reset();	
	    this.mPath_FocusLeft.addRect(r, Path.Direction.CCW);
	    //画右部点
	    r.left = txtWidthSum-this.extWidth;
	    r.top = (txtHeigt - extWidth)/2;
	    r.right = r.left + this.extWidth;
	    r.bottom = r.top + this.extWidth;
		
		mPath_FocusRight.reset();	
	    this.mPath_FocusRight.addRect(r, Path.Direction.CCW);
	    
	    return result;
	}		
}

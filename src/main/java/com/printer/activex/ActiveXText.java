/*
 * A text element for a label editor: it keeps a caption, a typeface and a font size, and turns
 * them into a rotated box in page pixels plus a scaled copy for the screen canvas.
 * getDispAttribute first runs getRealAttribute, which re-reads the content, sizes the box, applies
 * drag or resize deltas and builds the four corners and the outline path. The display pass then
 * scales those corners by canvasWidthPx/pageWidthPx and builds selection and handle paths relative
 * to the bounding rectangle. Draw lays text out one character at a time with line wrapping.
 * generateSegment and paraseSegment write and read a seven-field comma-separated segment line.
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
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import com.nornedex.ExSurface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActiveXText extends ActiveXBase
{	
	/**
	 * Divisor in the fontSize formulas of loadDefaultPara; for a 40 mm short side on a
	 * non-elongated label, 40/(0.3527*8) gives about 14.18.
	 */
	protected static float bangToMm = 0.3527f;
	
	/**
	 * The raw attrib string becomes mContent unparsed. bFirstCreate starts false, so
	 * getRealAttribute uses printWidth/printHeight until loadDefaultPara sets it true and forces
	 * one text measurement.
	 */
	public ActiveXText(Context ctxt, PaperLayout pl, String attrib) 
	{
		super(ctxt, pl, attrib);
		
		mPaint =  new Paint();
		mBounds = new Rect();
		mPathDraw = new Path();
		
		// getRealAttribute clears both auto flags on every call, so this value holds only until
		// the first layout.
		m_Real_Attribute.autoWidth = true;
		bFirstCreate = false;
		this.typeface =  Typeface.createFromAsset(ctxt.getAssets(), "simkai.ttf");
		fontName = "";
		fontPath = "";

		// The initial typeface is the simkai.ttf asset; fontName and fontPath stay empty until
		// setFont or paraseSegment fills them.
		mContent = attrib;//TODO: parase attribute
	}
	
	//更新
	@Override
	void update()
	{
		// Rebuilds the typeface from the stored path and name, so it depends on setFont having
		// been called with a real file first.
		setFont(fontPath, fontName);
	}
	
	/**
	 * The file is opened from the plain concatenation path + ttfName, so path must end with a
	 * separator. Returns 0 on success and 1 on failure; fontName and fontPath are overwritten
	 * before the load, so after a failure they name the bad file while typeface keeps its previous
	 * value.
	 */
	@Override
	int  setFont(String path, String ttfName)
	{
		try
		{
			fontName = ttfName;
			fontPath = path;
			typeface = Typeface.createFromFile(path + ttfName);
			return 0;
		}
		catch(Exception e)
		{
			Log.e("lsdf", "fdsl");
			return 1;
		}
	}

	//生成段数据
	@Override
	void  generateSegment()
	{
		// Produces x,y,"simhei.ttf",angle,size,size,"caption" followed by CRLF, with the font name
		// fixed. For example, left 20.7, top 100, angle 0, fontSize 14.18 and caption AB give
		// 20,100,"simhei.ttf",0,14,14,"AB". The size is written twice, and paraseSegment reads
		// only the second copy.
		String tmpseg = String.format("%d,%d,\"%s\",%d,%d,%d,\"%s\"\r\n", 
				(int)m_Real_Attribute.vertexRectF.left,
				(int)m_Real_Attribute.vertexRectF.top,
				"simhei.ttf", 
				roatationAngle,
				(int)fontSize,
				(int)fontSize,
				m_Real_Attribute.caption);
		segment = tmpseg;
		return;
	}
	
	/**
	 * delta is pressdown minus press and is zero when either point is null. The resize branches
	 * read both points directly, so they need non-null arguments.
	 */
	void getRealAttribute(PointF pressdown, PointF press, EnumOperaType eot)
	{
		ElementAttribute attrib = m_Real_Attribute;
		PointF delta  = new PointF();
		
		//获取偏差值
		if(pressdown != null && press != null)
		{
			delta.x = pressdown.x - press.x;
			delta.y = pressdown.y - press.y;
		}
		else
		{
			delta.x = 0;
			delta.y = 0;
		}

		//内容重新读取
		String newCon = getContent();
		// A changed result from getContent replaces mContent and notifies the page through
		// activeXContentChanged.
		if(!mContent.equals(newCon.toString()))
		{
			mContent = newCon;
			//页面上同步
			activeXContentChanged(this);
		}

			
		attrib.fontSizePx = getFontSizePx(pageHeightPx,canvasHeightPx);

		attrib.autoHeight = false;
		attrib.autoWidth = false;
		//重绘实际像素的宽和高度
		//TODO：需要在修改内容后重新计算m_Real_Attribute.width和m_Real_Attribute.height
		if(bFirstCreate)
		{
			// Only the first layout measures the text, wrapping at pageWidthPx; the result is
			// stored as printWidth/printHeight and reused by every later call, even after the
			// content changes.
			PointF extent = getTextSize(context,
					typeface,
					mContent,
					fontName,
					(int)m_Real_Attribute.fontSizePx, 
					pageWidthPx, 
					pageHeightPx);
			attrib.width  = extent.x;
			attrib.height = extent.y;
			printWidth    = attrib.width;
			printHeight   = attrib.height;
			bFirstCreate  = false;
		}
		else
		{
			attrib.width		= printWidth;
			attrib.height		= printHeight;
		}
					
		//编辑区域
		PointF leftTop		= new PointF();
		float realWidth   	= attrib.width; 
		float realHeight  	= attrib.height; 
		
		// Moving places the box at printLeft/printTop plus delta. The two resize cases change one
		// side only, choosing the axis and sign by angle. Any other operation returns here with
		// just the content, font size and width/height updated.
		if(eot == EnumOperaType.TOUCH_DRAGING 
		|| eot == EnumOperaType.TOUCH_NONE
		|| eot == EnumOperaType.TOUCH_NORMAL)
		{		
			//更新位置
			{
				attrib.lt.x = this.printLeft +  delta.x;
				attrib.lt.y = this.printTop + delta.y;
			}			
		}
		else if(eot ==  EnumOperaType.TOUCH_CHANGERIGHTING)
		{
			if(!attrib.autoWidth)
			{
				realWidth = printWidth;
				realHeight = printHeight;
				// With printWidth 200 at angle 90 and a y difference of 30, the width becomes 230.
				// Angles other than 0, 90, 180 and 270 keep printWidth.
				if (roatationAngle == 0)
				{
					realWidth = printWidth + (pressdown.x - press.x);
				}
				else if (roatationAngle == 90)
				{
					realWidth = printWidth + (pressdown.y - press.y);
				}
				else if (roatationAngle == 180)
				{
					realWidth  = printWidth - (pressdown.x - press.x);				
				}
				else if (roatationAngle == 270)
				{
					realWidth = printWidth - (pressdown.y - press.y);				
				}
			}
		}
		else if(eot ==  EnumOperaType.TOUCH_CHANGEBOTTOMING)
		{
			if(!attrib.autoHeight) 
			{
				realWidth = printWidth;
				realHeight = printHeight;
				if (roatationAngle == 0)
				{
					realHeight = printHeight + (pressdown.y - press.y);
				}
				else if (roatationAngle == 90)
				{
					realHeight = printHeight - (pressdown.x - press.x);						
				}
				else if (roatationAngle == 180)
				{
					realHeight = printHeight - (pressdown.y - press.y);				
				}
				else if (roatationAngle == 270)
				{
					realHeight = printHeight + (pressdown.x - press.x);
				}
			}
		}
		else
		{
			return;
		}
			
		//若超过最小宽，高
		if (realWidth < m_Real_Attribute.fontSizePx)
		{
			realWidth = m_Real_Attribute.fontSizePx;
		}
		if (realHeight < attrib.fontSizePx)
		{
			realHeight = m_Real_Attribute.fontSizePx;
		}
		//界面显示-----------------//更新显示坐标
		showPositionInfo(attrib.lt.x, attrib.lt.y, realWidth, realHeight);

		//设置临时的值,若拖动框，并不更新这些值，而仅重绘界面
		{
			// printWidth/printHeight are left untouched, so each call starts from the same base
			// size plus the current delta, while the tmp fields and width/height carry this
			// frame's result.
			attrib.tmplt.x = attrib.lt.x;
			attrib.tmplt.y = attrib.lt.y;
			attrib.tmpWidth = realWidth;
			attrib.tmpHeight = realHeight;
			attrib.width = realWidth;
			attrib.height = realHeight;
		}
		
		leftTop.x = attrib.lt.x;
		leftTop.y = attrib.lt.y;
		//按旋转角度计算其它顶点坐标
		PointF rt = new PointF();
		// rt lies along the rotation angle at distance width, and rb and lb are offset from rt and
		// lt along angle+90 by height. At angle 90 with lt (100,50), width 200 and height 80, this
		// gives rt (100,250), rb (20,250) and lb (20,50).
		rt.x = leftTop.x + realWidth*(float)Math.cos(degreeToRadian(roatationAngle));
		rt.y = leftTop.y + realWidth*(float)Math.sin(degreeToRadian(roatationAngle));
		PointF rb = new PointF();
		rb.x = rt.x + realHeight*(float)Math.cos(degreeToRadian(roatationAngle+90));
		rb.y = rt.y + realHeight*(float)Math.sin(degreeToRadian(roatationAngle+90));
		PointF lb = new PointF();
		lb.x = leftTop.x + realHeight*(float)Math.cos(degreeToRadian(roatationAngle+90));
		lb.y = leftTop.y + realHeight*(float)Math.sin(degreeToRadian(roatationAngle+90));
		
		//坐标修正
		leftTop.x = leftTop.x * 1.0f * 1/1;
		leftTop.y = leftTop.y * 1.0f * 1/1;
		rt.x = rt.x * 1.0f * 1/1;
		rt.y = rt.y * 1.0f * 1/1;
		lb.x = lb.x * 1.0f * 1/1;
		lb.y = lb.y * 1.0f * 1/1;
		rb.x = rb.x * 1.0f * 1/1;
		rb.y = rb.y * 1.0f * 1/1;

		//////////////////////////////////////////////////////
		attrib.lt.x = leftTop.x;
		attrib.lt.y = leftTop.y;
		
		attrib.rt.x = rt.x;
		attrib.rt.y = rt.y;
		
		attrib.rb.x = rb.x;
		attrib.rb.y = rb.y;
		
		attrib.lb.x = lb.x;
		attrib.lb.y = lb.y;
	
		//计算封闭望长方形
		calcMinRectangle(leftTop, rt, rb, lb);

		//绘制多边形
		attrib.drawPath.reset();//清楚
		// The outline is closed by returning to lt; it is in page coordinates, unlike the display
		// path built later.
		attrib.drawPath.moveTo(leftTop.x, leftTop.y);
		attrib.drawPath.lineTo(rt.x, rt.y);
		attrib.drawPath.lineTo(rb.x, rb.y);
		attrib.drawPath.lineTo(lb.x, lb.y);
		attrib.drawPath.lineTo(leftTop.x, leftTop.y);

		return;
	}
	/**
	 * The display copy scales x and y by the same canvasWidthPx/pageWidthPx factor, so proportions
	 * are kept; with canvas 540 and page 1080, a page x of 300 becomes 150.
	 */
	@Override
	int getDispAttribute(PointF press, PointF pressDown, EnumOperaType eot)
	{
		int ret = 0;
		getRealAttribute(press, pressDown, eot);
		
		ElementAttribute attrib = m_Disp_Attribute;
		attrib.fontSizePx = m_Real_Attribute.fontSizePx*1.0f * canvasWidthPx/(float)pageWidthPx; 	
		
		attrib.lt.x = m_Real_Attribute.lt.x*canvasWidthPx/pageWidthPx;
		attrib.lt.y = m_Real_Attribute.lt.y*canvasWidthPx/pageWidthPx;
		
		attrib.rt.x = m_Real_Attribute.rt.x*canvasWidthPx/pageWidthPx;
		attrib.rt.y = m_Real_Attribute.rt.y*canvasWidthPx/pageWidthPx;
		
		attrib.rb.x = m_Real_Attribute.rb.x*canvasWidthPx/pageWidthPx;
		attrib.rb.y = m_Real_Attribute.rb.y*canvasWidthPx/pageWidthPx;
		
		attrib.lb.x = m_Real_Attribute.lb.x*canvasWidthPx/pageWidthPx;
		attrib.lb.y = m_Real_Attribute.lb.y*canvasWidthPx/pageWidthPx;
		
		attrib.width = m_Real_Attribute.width*canvasWidthPx/pageWidthPx;
		attrib.height = m_Real_Attribute.height*canvasWidthPx/pageWidthPx;
				
		//计算封闭望长方形
		RectF rect = calcMinRectangle(attrib.lt, attrib.rt, attrib.rb, attrib.lb);		
		// The bounding rectangle grows by the larger of extWidth and focusWidth on every side so
		// that handle circles at the edges stay inside; extWidth 10 and focusWidth 15 widen each
		// side by 15.
		attrib.container = rect;
		//扩大范围
		int fw = extWidth > focusWidth? extWidth : focusWidth;
		attrib.container.left -= fw;
		attrib.container.top -= fw;
		attrib.container.right += fw;
		attrib.container.bottom += fw;
	
		//绘制多边形
		attrib.drawPath.reset();//清楚
		// Subtracting rect.left and rect.top puts the path in coordinates local to the container's
		// origin.
		attrib.drawPath.moveTo(attrib.lt.x - rect.left + 0, attrib.lt.y - rect.top + 0);
		attrib.drawPath.lineTo(attrib.rt.x - rect.left + 0, attrib.rt.y - rect.top + 0);
		attrib.drawPath.lineTo(attrib.rb.x - rect.left + 0, attrib.rb.y - rect.top + 0);
		attrib.drawPath.lineTo(attrib.lb.x - rect.left + 0, attrib.lb.y - rect.top + 0);
		attrib.drawPath.lineTo(attrib.lt.x - rect.left + 0, attrib.lt.y - rect.top + 0);

		//绘制封闭范围
		mPathSelect.reset();
		PointF lt = new PointF();
		PointF rt = new PointF();
		PointF rb = new PointF();
		PointF lb = new PointF();
		lt.x = attrib.lt.x;
		lt.y = attrib.lt.y;
		
		// The selection frame starts extWidth*0.707 from lt in the direction of angle+135, and
		// both sides grow by extWidth. At angle 0 with extWidth 10, lt moves by (-5,-5) and the
		// frame extends 5 past every edge.
		lt.x -= extWidth*1.414f/2*(float)Math.sin(degreeToRadian(roatationAngle+45+90));
		lt.y += extWidth*1.414f/2*(float)Math.cos(degreeToRadian(roatationAngle+45+90));
		
		rt.x = lt.x + (attrib.width+extWidth)*(float)Math.cos(degreeToRadian(roatationAngle));
		rt.y = lt.y + (attrib.width+extWidth)*(float)Math.sin(degreeToRadian(roatationAngle));
		
		rb.x = rt.x + (attrib.height+extWidth)*(float)Math.cos(degreeToRadian(roatationAngle+90));
		rb.y = rt.y + (attrib.height+extWidth)*(float)Math.sin(degreeToRadian(roatationAngle+90));
		
		lb.x = lt.x + (attrib.height + extWidth)*(float)Math.cos(degreeToRadian(roatationAngle+90));
		lb.y = lt.y + (attrib.height + extWidth)*(float)Math.sin(degreeToRadian(roatationAngle+90));
		
		Path path = new Path();
		mPathSelect.moveTo(lt.x - rect.left + 0, lt.y - rect.top + 0);
		mPathSelect.lineTo(rt.x - rect.left + 0, rt.y - rect.top + 0);
		mPathSelect.lineTo(rb.x - rect.left + 0, rb.y - rect.top + 0);
		mPathSelect.lineTo(lb.x - rect.left + 0, lb.y - rect.top + 0);
		mPathSelect.lineTo(lt.x - rect.left + 0, lt.y - rect.top + 0);
		mPathSelect.close();
	
		//左上角为起点
		lt.x 				=	attrib.lt.x;
		lt.y 				=	attrib.lt.y;
		//focus左侧顶点
		PointF leftFocusPt = new PointF();
		leftFocusPt.x = lt.x + (attrib.height / 2) * (float)Math.cos(degreeToRadian(roatationAngle+90));
		leftFocusPt.y = lt.y + (attrib.height / 2) * (float)Math.sin(degreeToRadian(roatationAngle+90));
		mPath_FocusLeft.reset();
	
		//focus上方顶点
		PointF topFocusPt = new PointF();
		topFocusPt.x = lt.x + (attrib.width / 2) * (float)Math.cos(degreeToRadian(roatationAngle));
		topFocusPt.y = lt.y + (attrib.width / 2) * (float)Math.sin(degreeToRadian(roatationAngle));
		mPath_FocusTop.reset();
		
		//focus右侧顶点
		PointF rightFocusPt = new PointF();
		// The right handle sits at the middle of the right edge: it is reached from lt at an extra
		// angle of atan(h/2w) and a distance of sqrt(w²+h²/4). For w 200 and h 80 that is about
		// 0.197 rad and 203.96, giving lt+(200,40) at angle 0.
		double degree = Math.atan((double)attrib.height / (attrib.width * 2.0f));
		float len = (float)Math.sqrt(attrib.width * attrib.width + attrib.height * attrib.height / 4.0f);
		rightFocusPt.x = lt.x + (float)Math.cos(degreeToRadian(roatationAngle) + degree)* len;
		rightFocusPt.y = lt.y + (float)Math.sin(degreeToRadian(roatationAngle) + degree)* len;
		mPath_FocusRight.reset();
		mPath_FocusRight.addCircle(rightFocusPt.x - rect.left, 
				rightFocusPt.y - rect.top, 
				focusWidth, Path.Direction.CW);

		//focus下方顶点
		degree  = Math.PI/2 - Math.atan((double)attrib.width / (attrib.height * 2.0f));
		// The bottom handle sits at the middle of the bottom edge: the angle is pi/2-atan(w/2h)
		// and the distance is sqrt(w²/4+h²). For w 200 and h 80 that is about 0.675 rad and
		// 128.06, giving lt+(100,80) at angle 0.
		len = (float)Math.sqrt(attrib.width * attrib.width / 4.0f + attrib.height * attrib.height);
		PointF bottomFocusPt = new PointF();
		bottomFocusPt.x = lt.x + (float)Math.cos(degreeToRadian(roatationAngle) + degree)* len;
		bottomFocusPt.y = lt.y + (float)Math.sin(degreeToRadian(roatationAngle) + degree)* len;
		mPath_FocusBottom.reset();
		mPath_FocusBottom.addCircle(bottomFocusPt.x - rect.left, 
				bottomFocusPt.y - rect.top, 
				focusWidth, Path.Direction.CW);
			
		
		return ret;
	}

	//解析段数据
	@Override
	void  paraseSegment()
	{
		// A comma is appended so the last field is also terminated by one. Fields that are not
		// numeric parse as 0.
		String str;
		int pos, idx;
		
		str = segment;
		str += ",";
		pos = str.indexOf(",");

		idx =0;
		while(pos != -1)
		{
			String partStr;
			int value;
			partStr = str.substring(0, pos).trim();
			str 	= str.substring(pos+1);
			// After field 5 the next cut is at the last comma, so the caption may contain commas:
			// for ..,14,"A,B" the remainder "A,B", yields the whole field "A,B". The following
			// search on the empty rest returns -1 and ends the loop.
			pos  	= (idx == 5) ? str.lastIndexOf(",") : str.indexOf(",");
			
			try
			{
				value = Integer.parseInt(partStr);
			}
			catch(Exception e)
			{
				value = 0;
			}
				
			switch(idx)
			{
			case 0://补充一下x
			{
				m_Real_Attribute.lt.x = value;
				// Parsing resets the box to 200 by 80 alongside the position.
				m_Real_Attribute.width = 200;//default
			}
				break;				
			case 1://补充一下y
			{
				m_Real_Attribute.lt.y = value;
				m_Real_Attribute.height = 80;//default
			}
				break;				
			case 2:
			{
				fontName = partStr;
				
				// fontName keeps the parsed text, but the typeface is always reloaded from the
				// simkai.ttf asset.
				typeface =  Typeface.createFromAsset(context.getAssets(), "simkai.ttf");
				
				break;
			}				
			case 3:
				roatationAngle = value;
				break;
			case 4:	
				//字体大小2，不处理
				break;					
			case 5:	
				fontSize = value;
				break;	
			case 6:		
			{
				mContent = partStr;
				//去掉首尾引号
				mContent = mContent.substring(1, mContent.length()-1);
				this.m_Real_Attribute.caption = mContent;
				break;				
			}
				
			default:
				break;
			}
			idx++;
		}

		// With no dependencies, a constant-data entry holding the caption is added so that
		// getContent has a source.
		if(mDependList.size() == 0 )
		{
			ExSurface exSur 	= new ExSurface();
			exSur.type 		= ExSurface.CONSTDATA;
			exSur.ObjContent	= mContent;
			exSur.ObjName		= "!ConstData";
			mDependList.add(exSur);
		}

		//重新获取显示的字符
		this.mContent = getContent();
	}
	
	//load以默认参数
	public void loadDefaultPara(int pageWidth, int pageHeight)
	{
		// Setting bFirstCreate makes the next getRealAttribute measure the text. Each new element
		// is placed 20 right of and 80 below the previous one, and the position wraps back to
		// (20,20) past the paper: with 50 mm paper at 8 dots/mm, addX 390 plus 40 exceeds 400 and
		// resets.
		bFirstCreate 	= true;
		printLeft  		= 0;
		printWidth 		= 200;//default
		printTop   		= 0;
		printHeight		= 80;// default 略过一个换行大小-
		
		//完成偏移
		addX	   		+= 20;
		addY       		+= printHeight;
		//判断超界
		if( ((addX + 40) > (paperWidthMm * dotsPerMm) )
		||((addY + printHeight) > (paperHeightMm * dotsPerMm)))
		{
			addX	= 20;
			addY	= 20;
		}
		
		//默认横排
		roatationAngle = 0;

		//根据界面和当前标签大小情况设定字体大小
		int minSide = paperWidthMm > paperHeightMm? paperHeightMm : paperWidthMm;//最短边像素：mm
		int maxSide = paperWidthMm > paperHeightMm? paperWidthMm : paperHeightMm;//最长边像素：mm

		// A label whose long side is more than twice its short side counts as landscape: 100x30 mm
		// gives 3*30/(0.3527*4) ≈ 63.79, while 60x40 mm gives 40/(0.3527*8) ≈ 14.18.
		if(maxSide > minSide*2)//横排打印
		{
			fontSize = (1*3*minSide)/(bangToMm*4); 

		}
		else//竖着打印，取小值
		{
			fontSize = (1*1*minSide)/(bangToMm*8);
		}
					
		// Adds a constant-data entry before addReserveDepend, so the element has at least one
		// dependency when getContent rebuilds the text.
		if(mDependList.size() == 0 )
		{
			ExSurface exSur 	= new ExSurface();
			exSur.type 		= ExSurface.CONSTDATA;
			exSur.ObjContent	= mContent;
			exSur.ObjName		= "\ufffd\ufffd\u013b\ufffd\ufffd\ufffd\ufffd";
			mDependList.add(exSur);
		}
		
		addReserveDepend();
		
		//重新获取显示的字符
		this.mContent = getContent();
	}
	
	//字符处理
	private	void paraseCaption(String caption)
	{
		// The dependency list is always cleared. Without "@^" the caption becomes mContent;
		// otherwise text before the first marker is dropped and each piece between markers goes to
		// paraseField. For example, "@^!%name@^" yields "!%name" and then an empty piece.
		int pos;
		String sub = caption;
		//清空依赖队列
		mDependList.clear();
		
		pos = sub.indexOf("@^");
		
		//按照格式分段
		if( pos < 0 )
		{
			mContent = caption;
		}
		while(pos >= 0)
		{
			String tmp;
			sub = sub.substring(pos+2);
			pos = sub.indexOf("@^");
			tmp = pos>0? sub.substring(0, pos):sub;
			//解析每一段
			paraseField(tmp);
		}
	}
	
	//解析@^与第２个@^之间的项
	private void paraseField(String field)
	{
		// Only pieces starting with "!%" add a dependency, named by the rest of the piece; shorter
		// or other pieces are ignored.
		String tmp="";//@!%aaa@^
		
		if(field.length() > 1)
		{
			tmp = field.substring(0, 2);
		}
					
		if(tmp.equals("!%"))
		{
			field = field.substring(2);
			
			//表字段
			ExSurface exSur = new ExSurface();
			exSur.ObjName = field;
			mDependList.add(exSur);
		}
	}





	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int cutWidth,cutHeight, angle;
        
    	mPaint.setColor(Color.BLUE);
        angle     	= roatationAngle;//旋转角度
        cutWidth	= getWidth();
        cutHeight	= getHeight();		
        // Passing mPaint is what makes Draw treat this as the on-screen pass.
        Draw(mPaint, canvas, m_Disp_Attribute, m_Disp_Attribute.lt.x, m_Disp_Attribute.lt.y);
        
        
	}
	/**
	 * Draw branches on whether paint is mPaint. On screen it draws the outline and right/bottom
	 * handles when bDrawPath is set, scales spacing by canvas/page width and starts inside the
	 * focus margin; any other paint uses zoom 1 and starts at attrib.lt.
	 */
	@Override
	public void Draw(Paint paint, Canvas canvas, ElementAttribute attrib, float draw_left, float drasw_top)
	{

        paint.setTextSize(attrib.fontSizePx); //设置大小
        paint.setTextSkewX(0);  
        paint.setFakeBoldText(bBold>0);        
        paint.setTypeface(this.typeface);//记得设置字体
        paint.setColor(Color.BLACK);
                    
        RectF vertexRectF = attrib.vertexRectF;
        
        //draw select area
        {        		
			//多边形	
			if(bDrawPath && paint == mPaint)
			{
			    paint.setColor(Color.RED);
				paint.setStrokeWidth(5);
			    
				RectF newR = new RectF();
				
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawPath(attrib.drawPath, paint);
				//封闭直线
				{
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.BLACK);
					//轮廓点capture点
					canvas.drawPath(mPath_FocusRight, paint);
					canvas.drawPath(mPath_FocusBottom, paint);
				}
			}
        }

        // zoomRate scales only colSpace and rowSpace; glyph size already comes from
        // attrib.fontSizePx.
        float zoomRate = canvasWidthPx * 1.0f/pageWidthPx;
        if(paint != mPaint)
        {
        	zoomRate = 1.0f;
        }

        //绘制区域
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
    	float left,top,tmpl,tmpt,right,bottom, txtlen;
        if(paint == mPaint)
        {
        	int fw = this.extWidth > this.focusWidth? this.extWidth:this.focusWidth;
        	
            tmpl = left = fw;
            // The first baseline starts one font size below the top and is raised by the descent
            // below, so descenders stay inside the box.
            tmpt = top  = fw + attrib.fontSizePx;
        	txtlen = 0;
        	// right is the line-width limit used for wrapping: the horizontal span from lt to rb.
        	right  = Math.abs(attrib.rb.x - attrib.lt.x);
        	bottom = attrib.rb.y - attrib.lt.y;
        }
        else
        {
        	tmpl = left  = attrib.lt.x;
        	tmpt = top   = attrib.lt.y + attrib.fontSizePx;//实际要写的位置
        	txtlen = 0;		        	
        	right  = Math.abs(attrib.rb.x - attrib.lt.x);
        	bottom = attrib.rb.y - attrib.lt.y;
        }

		float fontHeight;
		float fontWidth = 0;
		{
			// A line occupies ascent plus descent; leading is read but not added.
			tmpt 		-= paint.getFontMetrics().descent;
			float desc, asc, leading;
			desc = Math.abs(paint.getFontMetrics().descent);//负值，取绝对值
			asc  = Math.abs(paint.getFontMetrics().ascent); //负值，取绝对值
			leading = Math.abs(paint.getFontMetrics().leading);
	        //记录单行字体的高度  
	        fontHeight = asc + desc;
			//根据角度调节来定
			if(roatationAngle == 0)
			{
				//绘画
				for(int i=0; i<mContent.length(); i++)
				{
					// Characters are placed one by one. At a line start, a character outside
					// U+4E00–U+9FA5 shifts right by half its width, and a space is first
					// re-measured as the width of a fixed two-character string. At angles other
					// than 0 and 180 no text is drawn.
					fontWidth = paint.measureText(mContent.substring(i, i+1));

					//若行开始处的字符不是中文字符，则将半个字符位置空出
					if(tmpl == left)
					{
						Pattern 	p = Pattern.compile("[\\u4e00-\\u9fa5]");  
	                    Matcher 	m = p.matcher(mContent.substring(i, i+1));
	                    if(!m.matches())//若为空格，则整个字符空出
	                    {
	                    	if(mContent.substring(i, i+1).equals(" "))
	                    	{
	                    		fontWidth = paint.measureText("\ufffd\ufffd");
	                    	}
	                    	
	                    	tmpl += fontWidth/2.0f;
	                    	txtlen += fontWidth/2.0f;
	                    }
					}
	                //若没有超过这一行的宽度，则继续保持
					canvas.drawText(mContent.substring(i, i+1), 0,1,tmpl,tmpt,paint);
					tmpl		+= (fontWidth) + colSpace*zoomRate;
					txtlen		+= (fontWidth + colSpace*zoomRate);
					// The line wraps once the next advance would pass right; with right 200, 40-px
					// CJK glyphs and colSpace 0, five glyphs fit (200+40 > 200). A wrap after a
					// space advances by only half a line.
					if( txtlen + fontWidth > right )
					{
					    //换行
	                    if(mContent.substring(i, i+1).equals(" "))
	                    {
	                    	tmpt += fontHeight/2.0f + rowSpace * zoomRate * dotsPerMm;
	                    }
	                    else
	                    {
		                    tmpt		+= (fontHeight + rowSpace * zoomRate * dotsPerMm);
	                    }
						tmpl		= left;
						txtlen = 0;
					}
				}
			}
			else if(roatationAngle == 180)
			{
				int i = 0;
				//绘画
				int len;
				len = mContent.length();
				int saveCount = canvas.save();

				for(i=0;i<mContent.length();i++)
				{
					fontWidth = paint.measureText(mContent.substring(i, i+1));
					//若行开始处的字符不是中文字符，则将半个字符位置空出
					if(tmpl == left)
					{
						Pattern 	p = Pattern.compile("[\\u4e00-\\u9fa5]");  
	                    Matcher 	m = p.matcher(mContent.substring(i, i+1));
	                    if(!m.matches())//若为空格，则整个字符空出
	                    {
	                    	if(mContent.substring(i, i+1).equals(" "))
	                    	{
	                    		fontWidth = paint.measureText("\ufffd\ufffd");
	                    	}
	                    	tmpl += fontWidth/2.0f;
	                    	txtlen += fontWidth/2.0f;
	                    }
					}
					{
						//左下角为旋转中心
						canvas.save();
						// Each glyph is turned 180 degrees about a point below its centre, inside
						// its own save/restore, while the line order stays left to right.
						canvas.rotate(180,tmpl + fontWidth/2, tmpt+fontHeight);
						canvas.drawText(mContent.substring(i, i+1),
								0,1,
								tmpl,
								tmpt,
								paint);
						canvas.restore();
					}//若没有超过这一行的宽度，则继续保持
					tmpl		+= (fontWidth) + colSpace*zoomRate;
					txtlen		+= (fontWidth + colSpace*zoomRate);
					if( txtlen + fontWidth > right )
					{
					    //换行
	                    if(mContent.substring(i, i+1).equals(" "))
	                    {
	                    	tmpt += fontHeight/2.0f + rowSpace * zoomRate * dotsPerMm;
	                    }
	                    else
	                    {
		                    tmpt		+= (fontHeight + rowSpace * zoomRate * dotsPerMm);
	                    }
						tmpl		= left;
						txtlen = 0;
					}
				}
				canvas.translate(fontWidth,fontHeight);
				canvas.restoreToCount(saveCount);

			}			  
		}
	}
	
	@Override
	int getTouchArea(Point pressDown)
	{
		return -1;
	}
		
	@Override
	void showSelf()
	{
		int a = 0, b = 1, c;
		
		c = a + b;
	}
	
	//计算文字绘制区域的宽和高
	public static PointF getTextSize(Context ctxt, Typeface type, String str, String ttf, float textSize2, float widthPx, float heightPx)
	{
		// Measures wrapped text with the given typeface: the height is ceil(descent-ascent) per
		// line, and the width is the widest line; both get +1.
		PointF pt 			= new PointF();
		pt.x 				= 0;
		pt.y 				= 0;
		
		float tw = 0,th		= 0;
		float onew = 0;
		TextPaint tp		= new TextPaint();
		
		float scaledDensity = ctxt.getResources().getDisplayMetrics().scaledDensity;
	    int densityDpi  	= ctxt.getResources().getDisplayMetrics().densityDpi;
	    float density 		= ctxt.getResources().getDisplayMetrics().density;
		
		
	    tp.setTextSize(textSize2);//实际像素大小
	    tp.setTypeface(type);
	    Paint.FontMetrics fm		= tp.getFontMetrics();
	    
	    th += Math.ceil(fm.descent-fm.ascent)+0;
	    for(int m=0; m<str.length(); m++)
	    {
	    	onew = tp.measureText(str.substring(m, m+1));
			tw += onew;
			//超出最大绘制区域长度，加行数
			if(m<str.length() - 1 && (tw + onew) > widthPx)
			{
				// For example, line height 30, 40-px glyphs and widthPx 100 with three glyphs:
				// after the second glyph 80+40 > 100 starts a new line, and the result is (81,61).
				// The last glyph never triggers a wrap.
				th += Math.ceil(fm.descent-fm.ascent);
	    		pt.x = pt.x>tw?pt.x:tw;
				tw = 0;//为下一行准备
			}
	    }

		// Includes the final line, which the loop never folds into pt.x.
		pt.x = pt.x > tw? pt.x:tw;
		pt.y = th;
		pt.x += 1;
		pt.y += 1;
			
		return pt;
	}
	
	/**
	 * Uses the default typeface, so the result is the default typeface's line height at that size.
	 */
	public static float getFontHeight(int textSize)
	{
		Paint p = new Paint();  
		p.setTextSize(textSize);
		p.setAntiAlias(true); 
	    Paint.FontMetrics fm = p.getFontMetrics();  
	    return (float)Math.ceil(fm.descent-fm.ascent)+0;
	}
	
	//获取一个字符串像素显示时宽度
	public static float getTextWidth(Context ctxt, String str, int textSize)
	{
		// Measures the whole string at once with the default typeface and no wrapping.
		TextPaint 	tp			= new TextPaint();
		float 		fontWidth	= 0;
		float scaledDensity = ctxt.getResources().getDisplayMetrics().scaledDensity;
	    int densityDpi  	= ctxt.getResources().getDisplayMetrics().densityDpi;
	    float density 		= ctxt.getResources().getDisplayMetrics().density;
	    
	    tp.setTextSize(textSize);
	    Paint.FontMetrics fm		= tp.getFontMetrics();
	    fontWidth = tp.measureText(str);
	    
	    return fontWidth;
	}
	
	//获取真实打印的宽和高
	int getRealWidth()
	{
		//单位：point  
		return (int)getTextWidth(context, mContent, (int)m_Real_Attribute.fontSizePx)+2;
	}
	/**
	 * Like getRealWidth, adds a 2-pixel margin to a default-typeface measurement at fontSizePx
	 * truncated to int.
	 */
	int getRealHeight()
	{
		//单位：point  
		return (int) getFontHeight((int)m_Real_Attribute.fontSizePx)+2;
	}

	/**
	 * These use fontSize rather than fontSizePx, truncated to int, plus the same 2-pixel margin.
	 */
	int getDisplayWidth()
	{
		//单位：point   
		return (int)getTextWidth(context, mContent, (int)fontSize)+2;
	}
	int getDisplayHeight()
	{
		//单位：point   
		return (int) getFontHeight((int)fontSize)+2;
	}

}

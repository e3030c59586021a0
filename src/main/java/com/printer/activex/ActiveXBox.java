/*
 * An on-canvas rectangle element for a printable label layout, kept in two coordinate systems:
 * page pixels in m_Real_Attribute and canvas pixels in m_Disp_Attribute. loadDefaultPara gives a
 * new box a default size and a staggered position, and paraseSegment reads corners, line width and
 * corner radius from a comma-separated segment string. On a touch, getDispAttribute first calls
 * getRealAttribute to move or resize the page geometry, honouring rotation. It then scales that
 * geometry to the canvas and builds the outline, a selection ring and two circular handles, all
 * relative to a padded bounding box. onDraw paints the display attribute through Draw, which adds
 * a red highlight and handles only for the view's own paint.
 */
package com.printer.activex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

// 矩形框
public class ActiveXBox extends ActiveXBase
{
	/**
	 * Brings the new box in front of its siblings in the layout as soon as it is created.
	 */
	public ActiveXBox(Context context, PaperLayout layout, String id)
	{
		super(context, layout, id);
		
		// Draw compares its paint argument against this object, so only drawing with this paint
		// gets the selection decoration.
		mPaint = new Paint();
		mBounds = new Rect();
		mPathDraw = new Path();
		
		bringToFront();
	}
	
	@Override
	void showSelf()
	{
	}
	
	
	//控件内容，生成的Segment中包括了（位置、字体、旋转角度、字号、文本）
	@Override
	void generateSegment()
	{
		// Builds one CRLF-terminated line from the vertex rectangle's top-left (truncated to int),
		// a quoted font file, the rotation, the font size written twice and the quoted caption;
		// e.g. left 10.7, top 20, angle 0, size 24 gives 10,20,"simhei.ttf",0,24,24,"caption".
		segment = String.format( "%d,%d,\"%s\",%d,%d,%d,\"%s\"\r\n",
								 (int)m_Real_Attribute.vertexRectF.left, 
								 (int)m_Real_Attribute.vertexRectF.top,
								 "simhei.ttf",
								 roatationAngle,
								 (int)fontSize,
								 (int)fontSize,
								 m_Real_Attribute.caption);
	}
	
	@Override
	void paraseSegment()
	{
		// Works on a local copy so the stored segment string is left as it was.
		String tmpSegment = segment;
		
		int pos = 0;
		int itemValue = 0;
		float fItemValue = 0;
		String valueStr = null;
		
		// 逐项解析逗号分隔的数值
		pos = tmpSegment.indexOf(",");
		// Each pass takes the text before the next comma as field i and drops it from the copy.
		// The loop ends when no comma is left, so the last field stays in tmpSegment. Fields past
		// index 4 are ignored. Example "10,20,110,70,3,8" gives lt (10,20), width 100, height 50,
		// line width 3 and radius 8.
		for( int i = 0; pos != -1; i++ )
		{
			valueStr = tmpSegment.substring(0, pos).trim();
			tmpSegment = tmpSegment.substring(pos + 1);
			
			pos = tmpSegment.indexOf(",");
			
			// str->int
			try
			{
				// Integer parsing runs first, so a decimal such as "3.5" throws before the float
				// parse. Both values then fall back to 0.
				itemValue = Integer.parseInt(valueStr);
				fItemValue = Float.parseFloat(valueStr);
			} 
			catch( Exception e )
			{
				itemValue = 0;
				fItemValue = 0;
			}
			
			// 左上角坐标
			if( i == 0x00 )
			{
				m_Real_Attribute.lt.x = fItemValue;
			}
			
			// 左上角坐标
			else if( i == 0x01 )
			{
				m_Real_Attribute.lt.y = fItemValue;
			}
			
			// 右下角坐标
			else if( i == 0x02 )
			{
				// Field 2 is the right edge, and width is taken relative to the lt.x parsed in
				// field 0, so field order matters. A right edge left of the left edge gives a
				// negative width.
				m_Real_Attribute.width = fItemValue - m_Real_Attribute.lt.x;
			}
			
			// 右下角坐标
			else if( i == 0x03 )
			{
				m_Real_Attribute.height = fItemValue - m_Real_Attribute.lt.y;
			}
			
			// 线宽
			else if( i == 0x04 )
			{
				m_Real_Attribute.lineThinkness = itemValue;
			}
		}
		
		
		// 圆角
		try
		{
			// The last field is parsed without trimming, so trailing whitespace such as the CRLF
			// makes it fail and the radius becomes 0. A segment with no comma at all is parsed
			// entirely as the radius.
			itemValue = Integer.parseInt(tmpSegment);
		} 
		catch( Exception e )
		{
			itemValue = 0;
		}
		m_Real_Attribute.rectCircular = itemValue;
		// The segment carries no angle, so the box always comes back unrotated.
		roatationAngle = 0;
	}
	
	public void loadDefaultPara()
	{
		// Each new box takes the current addX/addY cursor as its top-left. The cursor then moves
		// 20 right and 100 down, and it wraps to (20,20) once the next box would pass the paper
		// size in dots. Example: height 30 mm at 8 dots/mm is 240; addY 120 becomes 220, 220+100
		// exceeds 240, so it resets.
		printLeft = addX;
		printWidth = 200;
		printTop = addY;
		printHeight = 200;
		
		addX += 20;
		addY += 100;
		if( addX + 40 > paperWidthMm * dotsPerMm 
		||  addY + 100 > paperHeightMm * dotsPerMm )
		{
			addX = 20;
			addY = 20;
		}
		
		// 缺省线宽
		m_Real_Attribute.lineThinkness = 8;
		m_Real_Attribute.rectCircular = 8;
		
		//缺省旋转角度
		roatationAngle = 0;
	}

	int getDisplayWidth(int pageWidthPx, int pageHeightPx, int canvasWidthPx,
			int canvasHeightPx, float LineThinkness)
	{
		return 0;
	}

	int getDisplayHeight(int pageWidthPx, int pageHeightPx, int canvasWidthPx,
			int canvasHeightPx, float LineThinkness)
	{
		return 0;
	}
	
	/**
	 * Recomputes the page-pixel geometry from the pointer offset (curPoint minus prePoint, or zero
	 * if either is null) and the saved print rectangle, then rebuilds the rotated corners and
	 * outline.
	 */
	void getRealAttribute(PointF curPoint, PointF prePoint, EnumOperaType flag)
	{
		ElementAttribute attr = m_Real_Attribute;
		PointF shortPoint = new PointF();

		// 偏移数值
		if( prePoint != null && curPoint != null )
		{
			shortPoint.x = curPoint.x - prePoint.x;
			shortPoint.y = curPoint.y - prePoint.y;
		}
		else
		{
			shortPoint.x = 0.0f;
			shortPoint.y = 0.0f;
		}

		// 平移或者放大
		float curWidth = 0;
		float curHeight = 0;
		PointF lt = new PointF();
		PointF rt = new PointF();
		PointF rb = new PointF();
		PointF lb = new PointF();
		// Moving sets the top-left to the saved origin plus the offset and clamps it onto the
		// page. The far-edge clamp runs before the zero clamp, so a box wider than the page ends
		// at 0. Example: page 400, width 100, printLeft 350, drag +20 gives 370, which is pulled
		// back to 300.
		if( flag == EnumOperaType.TOUCH_DRAGING
				|| flag == EnumOperaType.TOUCH_NONE
				|| flag == EnumOperaType.TOUCH_NORMAL )
		{
			//-----------------
			//平移操作
			//------------------
			// 左上角坐标
			attr.lt.x = printLeft + shortPoint.x;
			attr.lt.y = printTop + shortPoint.y;
			// 右下角坐标
			if( attr.lt.x + attr.width > pageWidthPx )
			{
				attr.lt.x = pageWidthPx - attr.width;
			}
			if( attr.lt.y + attr.height > pageHeightPx )
			{
				attr.lt.y = pageHeightPx - attr.height;
			}
			if( attr.lt.x < 0 )
			{
				attr.lt.x = 0;
			}
			if( attr.lt.y < 0 )
			{
				attr.lt.y = 0;
			}

			curWidth = printWidth;
			curHeight = printHeight;
			
		}
		
		// 右侧
		else if( flag == EnumOperaType.TOUCH_CHANGERIGHTING )
		{
			curHeight = printHeight;
			curWidth = printWidth;
			
			// The pointer offset is projected onto the box's own width axis. Only 0, 90, 180 and
			// 270 degrees change the size; any other angle keeps the saved width.
			if (roatationAngle == 0) {
				// 右侧缩放: width变化
				curWidth = curWidth + (curPoint.x - prePoint.x);
			}else if (roatationAngle == 90) {
				curWidth = curWidth + (curPoint.y - prePoint.y);
			}else if (roatationAngle == 180){
				curWidth = curWidth - (curPoint.x - prePoint.x);
			}else if (roatationAngle == 270) {
				curWidth = curWidth - (curPoint.y - prePoint.y);
			}
			
		}
		
		// 底部
		else if( flag == EnumOperaType.TOUCH_CHANGEBOTTOMING )
		{
			curHeight = printHeight;
			curWidth = printWidth;
			
			if (roatationAngle == 0) {
				// 底部缩放: height变化
				curHeight = curHeight + (curPoint.y - prePoint.y) ;
			}else if (roatationAngle == 90) {
				curHeight = curHeight - (curPoint.x-prePoint.x);
			}else if (roatationAngle == 180) {
				curHeight = curHeight - (curPoint.y - prePoint.y);
			}else if (roatationAngle == 270) {
				curHeight = curHeight + (curPoint.x - prePoint.x);
			}
		}
		else
		{
			// Any other operation leaves every attribute untouched.
			return;
		}
		
		// 宽高不小于0
		if( curWidth < 0 )
		{
			curWidth = 0;
		}
		if( curHeight < 0 )
		{
			curHeight = 0;
		}
		// Resizing keeps the previous top-left, so the box grows or shrinks only toward its right
		// or bottom edge.
		attr.tmplt.x = attr.lt.x;
		attr.tmplt.y = attr.lt.y;
		attr.tmpWidth = curWidth;
		attr.tmpHeight = curHeight;
		attr.width = curWidth;
		attr.height = curHeight;

		// 显示位置信息
		showPositionInfo(attr.lt.x, attr.lt.y, curWidth, curHeight);
		
		// The corners are laid out from the top-left: the width runs along the rotation angle and
		// the height along angle+90. Example: angle 90, lt (10,10), w 100, h 50 gives rt (10,110),
		// rb (-40,110) and lb (-40,10).
		lt.x = attr.lt.x;
		lt.y = attr.lt.y;
		rt.x = lt.x + curWidth
				* (float) Math.cos(degreeToRadian(roatationAngle));
		rt.y = lt.y + curWidth
				* (float) Math.sin(degreeToRadian(roatationAngle));
		rb.x = rt.x + curHeight
				* (float) Math.cos(degreeToRadian(roatationAngle + 90));
		rb.y = rt.y + curHeight
				* (float) Math.sin(degreeToRadian(roatationAngle + 90));
		lb.x = lt.x + curHeight
				* (float) Math.cos(degreeToRadian(roatationAngle + 90));
		lb.y = lt.y + curHeight
				* (float) Math.sin(degreeToRadian(roatationAngle + 90));

		lt.x = lt.x * 1.0f * 1.0f / 1.0f;
		lt.y = lt.y * 1.0f * 1.0f / 1.0f;
		rt.x = rt.x * 1.0f * 1.0f / 1.0f;
		rt.y = rt.y * 1.0f * 1.0f / 1.0f;
		lb.x = lb.x * 1.0f * 1.0f / 1.0f;
		lb.y = lb.y * 1.0f * 1.0f / 1.0f;
		rb.x = rb.x * 1.0f * 1.0f / 1.0f;
		rb.y = rb.y * 1.0f * 1.0f / 1.0f;

		// 更新参数
		attr.lt.x = lt.x;
		attr.lt.y = lt.y;
		attr.rt.x = rt.x;
		attr.rt.y = rt.y;
		attr.rb.x = rb.x;
		attr.rb.y = rb.y;
		attr.lb.x = lb.x;
		attr.lb.y = lb.y;

		// 取包围框
		calcMinRectangle(lt, rt, rb, lb);
					
		// 设置控件的数值
		attr.drawPath.reset();
		// 黑色边框
		attr.drawPath.moveTo(lt.x, lt.y);
		attr.drawPath.lineTo(rt.x, rt.y);
		attr.drawPath.lineTo(rb.x, rb.y);
		attr.drawPath.lineTo(lb.x, lb.y);
		attr.drawPath.lineTo(lt.x, lt.y);
		attr.drawPath.close();
	}
	
	@Override
	int getDispAttribute(PointF rawPoint, PointF startDragPoint, EnumOperaType start)
	{
		// 获取实际的数值
		getRealAttribute( rawPoint, startDragPoint, start );

		// Scales x values by canvasWidth/pageWidth and y values by canvasHeight/pageHeight; e.g.
		// page 800 and canvas 400 map lt.x 100 to 50. Font size, line width and corner radius use
		// the width ratio only.
		ElementAttribute attr = m_Disp_Attribute;
		
		// 字体大小由原始大小反缩放回屏幕绝对尺寸
		attr.fontSizePx = m_Real_Attribute.fontSizePx * 1.0f * canvasWidthPx / (pageWidthPx * 1);
		
		// 换算缩放对象
		attr.lt.x = m_Real_Attribute.lt.x * 1.0f * canvasWidthPx / (pageWidthPx * 1);
		attr.lt.y = m_Real_Attribute.lt.y * 1.0f * canvasHeightPx / (pageHeightPx * 1);
		attr.rt.x = m_Real_Attribute.rt.x * 1.0f * canvasWidthPx / (pageWidthPx * 1);
		attr.rt.y = m_Real_Attribute.rt.y * 1.0f * canvasHeightPx / (pageHeightPx * 1);
		attr.rb.x = m_Real_Attribute.rb.x * 1.0f * canvasWidthPx / (pageWidthPx * 1);
		attr.rb.y = m_Real_Attribute.rb.y * 1.0f * canvasHeightPx / (pageHeightPx * 1);
		attr.lb.x = m_Real_Attribute.lb.x * 1.0f * canvasWidthPx / (pageWidthPx * 1);
		attr.lb.y = m_Real_Attribute.lb.y * 1.0f * canvasHeightPx / (pageHeightPx * 1);		
		attr.width = m_Real_Attribute.width * 1.0f * canvasWidthPx / (pageWidthPx * 1);
		attr.height = m_Real_Attribute.height * 1.0f * canvasHeightPx / (pageHeightPx * 1);
		
		// 取包围框
		RectF curRectF = calcMinRectangle(attr.lt, attr.rt, attr.rb, attr.lb);
		// container and curRectF are the same object, so the padding below also moves curRectF.
		// The larger of extWidth and focusWidth is added on every side.
		attr.container = curRectF;
		
		int	maxWidth = ( extWidth > focusWidth ) ? extWidth : focusWidth;
		attr.container.left -= maxWidth;
		attr.container.top -= maxWidth;
		attr.container.right += maxWidth;
		attr.container.bottom += maxWidth;
		
		// 设置控件的数值
		attr.drawPath.reset();
		// 黑色边框。小画布偏移到新建窗口中间
		attr.drawPath.moveTo( attr.lt.x - curRectF.left + ( 0 ),  attr.lt.y - curRectF.top + ( 0 ) );
		attr.drawPath.lineTo( attr.rt.x - curRectF.left + ( 0 ),  attr.rt.y - curRectF.top + ( 0 ) );
		attr.drawPath.lineTo( attr.rb.x - curRectF.left + ( 0 ),  attr.rb.y - curRectF.top + ( 0 ) );
		attr.drawPath.lineTo( attr.lb.x - curRectF.left + ( 0 ),  attr.lb.y - curRectF.top + ( 0 ) );
		attr.drawPath.lineTo( attr.lt.x - curRectF.left + ( 0 ),  attr.lt.y - curRectF.top + ( 0 ) );
		attr.drawPath.close();

		// 选中框
		mPathSelect.reset();
		PointF lt = new PointF();
		PointF rt = new PointF();
		PointF rb = new PointF();
		PointF lb = new PointF();
		lt.x = attr.lt.x;
		lt.y = attr.lt.y;
		// 打印区域
		PointF ltPrint = new PointF();
		ltPrint.x = lt.x;
		ltPrint.y = lt.y;
		
		// 选择区域
		lt.x = attr.lt.x;
		lt.y = attr.lt.y;
		// The outer ring corner is pushed diagonally outward; at angle 0 both x and y move by
		// about 2·extWidth. Each side then spans 4·extWidth more than the box. Example: extWidth 5
		// starts 10 up and left and is 40 longer per side.
		lt.x -= extWidth * 4 * 1.414f / 2.0f
				* (float) Math.sin(degreeToRadian(roatationAngle + 135));
		lt.y += extWidth * 4 * 1.414f / 2.0f
				* (float) Math.cos(degreeToRadian(roatationAngle + 135));
		rt.x = lt.x + (attr.width + extWidth * 4)
				* (float) Math.cos(degreeToRadian(roatationAngle));
		rt.y = lt.y + (attr.width + extWidth * 4)
				* (float) Math.sin(degreeToRadian(roatationAngle));
		rb.x = rt.x + (attr.height + extWidth * 4)
				* (float) Math.cos(degreeToRadian(roatationAngle + 90));
		rb.y = rt.y + (attr.height + extWidth * 4)
				* (float) Math.sin(degreeToRadian(roatationAngle + 90));
		lb.x = lt.x + (attr.height + extWidth * 4)
				* (float) Math.cos(degreeToRadian(roatationAngle + 90));
		lb.y = lt.y + (attr.height + extWidth * 4)
				* (float) Math.sin(degreeToRadian(roatationAngle + 90));
		Path selectPath = new Path();
		mPathSelect.moveTo(lt.x - curRectF.left + (0), lt.y - curRectF.top
				+ (0));
		mPathSelect.lineTo(rt.x - curRectF.left + (0), rt.y - curRectF.top
				+ (0));
		mPathSelect.lineTo(rb.x - curRectF.left + (0), rb.y - curRectF.top
				+ (0));
		mPathSelect.lineTo(lb.x - curRectF.left + (0), lb.y - curRectF.top
				+ (0));
		mPathSelect.lineTo(lt.x - curRectF.left + (0), lt.y - curRectF.top
				+ (0));		
		mPathSelect.close();
	
		lt.x = attr.lt.x;
		lt.y = attr.lt.y;
		// The inner corner moves diagonally inward by the same amount. Its sides are shortened by
		// the line width plus 4·extWidth, so the hole sits inside the stroked outline.
		lt.x -= extWidth * 4 * 1.414f / 2.0f
				* (float) Math.sin(degreeToRadian(roatationAngle + 315));
		lt.y += extWidth * 4 * 1.414f / 2.0f
				* (float) Math.cos(degreeToRadian(roatationAngle + 315));
		rt.x = lt.x + (attr.width - attr.lineThinkness - extWidth * 4)
				* (float) Math.cos(degreeToRadian(roatationAngle));
		rt.y = lt.y + (attr.width - attr.lineThinkness - extWidth * 4)
				* (float) Math.sin(degreeToRadian(roatationAngle));
		rb.x = rt.x + (attr.height - attr.lineThinkness - extWidth * 4)
				* (float) Math.cos(degreeToRadian(roatationAngle + 90));
		rb.y = rt.y + (attr.height - attr.lineThinkness - extWidth * 4)
				* (float) Math.sin(degreeToRadian(roatationAngle + 90));
		lb.x = lt.x + (attr.height - attr.lineThinkness - extWidth * 4)
				* (float) Math.cos(degreeToRadian(roatationAngle + 90));
		lb.y = lt.y + (attr.height - attr.lineThinkness - extWidth * 4)
				* (float) Math.sin(degreeToRadian(roatationAngle + 90));
		// 求差集
		Path tmpPath = new Path();
		// A box narrower or shorter than 4·extWidth gets no hole, and the ring becomes the whole
		// outer rectangle.
		if (attr.width < extWidth * 4 || attr.height < extWidth * 4) {
			tmpPath.reset();
		}else {
			// 求差集。扩展选中区，设置小画布的偏移量
			tmpPath.moveTo( lt.x - curRectF.left + ( 0 ),  lt.y - curRectF.top + ( 0 ) );
			tmpPath.lineTo( rt.x - curRectF.left + ( 0 ),  rt.y - curRectF.top + ( 0 ) );
			tmpPath.lineTo( rb.x - curRectF.left + ( 0 ),  rb.y - curRectF.top + ( 0 ) );
			tmpPath.lineTo( lb.x - curRectF.left + ( 0 ),  lb.y - curRectF.top + ( 0 ) );
			tmpPath.lineTo( lt.x - curRectF.left + ( 0 ),  lt.y - curRectF.top + ( 0 ) );
			tmpPath.close();
		}
		// Removes the inner rectangle from the outer one, leaving a band around the box.
		mPathSelect.op(tmpPath, Path.Op.DIFFERENCE);
		
		// 左侧缩放
		lt.x = attr.lt.x;
		lt.y = attr.lt.y;
		int controlFocusRadio = focusWidth;
		PointF appAttPos = new PointF();
		appAttPos.x = lt.x + (attr.height / 2.0f)
				* (float) Math.cos(degreeToRadian(roatationAngle + 90));
		appAttPos.y = lt.y + (attr.height / 2.0f)
				* (float) Math.sin(degreeToRadian(roatationAngle + 90));
		mPath_FocusLeft.reset();
		
		// 上侧移动
		PointF appDirPos = new PointF();
		appDirPos.x = lt.x + attr.width / 2.0f
				* (float) Math.cos(degreeToRadian(roatationAngle));
		appDirPos.y = lt.y + attr.width / 2.0f
				* (float) Math.sin(degreeToRadian(roatationAngle));
		mPath_FocusTop.reset();
		
		// 右侧, 变换内容
		PointF appTextPos = new PointF();
		// Places the right handle at the midpoint of the right edge, in polar form from lt. The
		// angle is atan(h/2w) and the distance is sqrt(w²+h²/4); e.g. w 100, h 50, angle 0 gives
		// (100,25). A zero width yields an infinite ratio, so atan returns π/2.
		double angle = Math.atan((double) attr.height / (attr.width * 2.0f));
		float centerDist = (float) Math.sqrt(attr.width * attr.width
				+ attr.height * attr.height / 4.0f);
		appTextPos.x = lt.x + (float) Math.cos( degreeToRadian(roatationAngle) + angle)
				* centerDist;
		appTextPos.y = lt.y + (float) Math.sin( degreeToRadian(roatationAngle) + angle)
				* centerDist;
		mPath_FocusRight.reset();
		mPath_FocusRight.addCircle(appTextPos.x - curRectF.left, appTextPos.y
				- curRectF.top, controlFocusRadio, Path.Direction.CW);
		
		// 底部, 移动窗口
		angle = Math.PI / 2.0f
				- Math.atan((double) attr.width / (attr.height * 2.0f));
		centerDist = (float) Math.sqrt(attr.width * attr.width / 4.0f
				+ attr.height * attr.height);
		PointF appZoomPos = new PointF();
		appZoomPos.x = lt.x + (float) Math.cos( degreeToRadian(roatationAngle) + angle)
				* centerDist;
		appZoomPos.y = lt.y + (float) Math.sin( degreeToRadian(roatationAngle) + angle)
				* centerDist;
		mPath_FocusBottom.reset();
		mPath_FocusBottom.addCircle(appZoomPos.x - curRectF.left, appZoomPos.y
				- curRectF.top, controlFocusRadio, Path.Direction.CW);
		
		// 线宽
		attr.lineThinkness = m_Real_Attribute.lineThinkness * 1 * canvasWidthPx 
								/ (pageWidthPx * 1);
		// 圆角
		attr.rectCircular = m_Real_Attribute.rectCircular * canvasWidthPx 
								/ (pageWidthPx * 1);
		
		return 0;
	}
		
	// 绘制控件
	@Override
	public void Draw( Paint paint, Canvas canvas, ElementAttribute attr, float canvasOriginX, float canvasOriginY )
	{
		// Strokes the outline in black with the attribute's line width, whatever paint is passed
		// in.
		RectF curRect = attr.vertexRectF;
		int angle = roatationAngle;

		// 画笔
		paint.setColor(Color.BLACK);
		paint.setStyle(Style.STROKE);
		
		// 黑色边框
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(attr.lineThinkness);
		paint.setStyle(Style.STROKE);
		paint.setColor(Color.BLACK);
		canvas.drawPath(attr.drawPath, paint);

		// 只有显示时才显示边框,控件缩放时，不显示边框
		if(bDrawPath == true && paint == mPaint)
		{
			paint.setStyle(Style.FILL);
			mPaint.setColor( 0xff004020);
			
			// 选择
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(attr.lineThinkness);
			paint.setColor(Color.RED);					
			canvas.drawPath(attr.drawPath, paint);	
			paint.setStyle(Style.FILL);//实心
			paint.setColor(Color.BLACK);
			
			// 右侧, 变换内容
			canvas.drawPath(mPath_FocusRight, paint);
			
			// 底部, 移动窗口
			canvas.drawPath(mPath_FocusBottom, paint);
			
		}

	}

	// 动态效果
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// Uses the display attribute, whose paths are relative to the padded container.
		Draw( mPaint, canvas, m_Disp_Attribute, m_Disp_Attribute.lt.x, m_Disp_Attribute.lt.y );
	}

	@Override
	void update()
	{
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		int action = ev.getAction();

		// Every touch goes to this view's own onTouchEvent instead of the usual dispatch to child
		// views.
		return super.onTouchEvent(ev);
	}

	@Override
	int setFont(String nameLogFont, String strFont)
	{
		return 0;
	}

	@Override
	int getTouchArea(Point curPos)
	{
		return -1;
	}
}

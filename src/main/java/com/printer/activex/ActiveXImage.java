/*
 * Represents one image element on a print page. The picture is loaded, reduced to pure black and
 * white, and then positioned, resized and rotated by touch. getDispAttribute drives each update:
 * it first calls getRealAttribute, which recomputes the position, size, rotated corners and
 * printBitmap in page pixels. It then rescales those values to canvas pixels and builds the
 * outline, selection path and handle circles relative to an enlarged container rectangle. onDraw
 * and Draw paint the bitmap from these display attributes. mImage has to be set by loadDefaultPara
 * or changeImage before either geometry pass or any drawing, because all of them divide by its
 * width and height.
 */
package com.printer.activex;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/* 图形对象管理类 */
public class ActiveXImage extends ActiveXBase {
	/* 临时图片，应该是位图 */ 
	public Bitmap mImage;
	
	/**
	 * Shared by getRealAttribute and Draw; each resets it and applies the scale first, then the
	 * rotation about the origin.
	 */
	Matrix matrix = new  Matrix();
	/* 原始图像（实例化时的图像） */
	int orgImageWidth;
	/**
	 * This pair holds the size of the binarized default image recorded by loadDefaultPara;
	 * changeImage does not update it.
	 */
	int orgImageHeight;
	/* 构造函数 */
	public ActiveXImage(Context mContext, PaperLayout paperLayout, String Tag) {
		// Creates the paint, bounds and draw path used when drawing, then raises the view above
		// its siblings.
		super(mContext, paperLayout, Tag);
		mPaint = new Paint();
		mBounds = new Rect();
		mPathDraw = new Path();
		
		/* 窗体显示在最上层 */
		this.bringToFront();
	}

	/**
	 * Image elements carry no text segments or font, so these overrides do nothing; setFont and
	 * getTouchArea both return 0 for any input.
	 */
	@Override
	void update() {
		return;
	}

	@Override
	void showSelf() {
		return;
	}

	@Override
	int setFont(String path, String typeface) {
		return 0;
	}

	@Override
	void paraseSegment() {

	}

	@Override
	void generateSegment() {
	}

	@Override
	int getTouchArea(Point TouchPt) {
		return 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws at disa.lt, which getDispAttribute leaves at (focusWidth, focusWidth), so the
		// bitmap sits inside the view's own margin rather than at page coordinates.
		super.onDraw(canvas);
		/* 按显示参数绘制自身 */
		Draw(mPaint, canvas, m_Disp_Attribute, m_Disp_Attribute.lt.x, m_Disp_Attribute.lt.y);
	}

	/**
	 * Rebuilds m_Real_Attribute in page pixels from printLeft, printTop, printWidth and
	 * printHeight plus the drag offset from start to move. Drag and idle operations move the
	 * element, the two resize operations change one side, and any other operation returns before
	 * anything is touched.
	 */
	void getRealAttribute(PointF move, PointF start, EnumOperaType eOpera) {
		ElementAttribute ea = m_Real_Attribute;

		PointF pt1;
		PointF pt2;
		/* 得到偏移量 */
		PointF offsetPt = new PointF();
		// With either point null the offset is zero, so a drag branch simply places the element at
		// printLeft, printTop.
		if (move != null && start != null) {
			offsetPt.x = move.x - start.x;
			offsetPt.y = move.y - start.y;
		} else {
			offsetPt.x = 0;
			offsetPt.y = 0;
		}

		float newImageWidth = 0;
		float newImageHeight = 0;
		if (eOpera == EnumOperaType.TOUCH_DRAGING
				|| eOpera == EnumOperaType.TOUCH_NONE
				|| eOpera == EnumOperaType.TOUCH_NORMAL) // 拖动：按偏移量移动位置，并限制在页面内
		{
			// Position is printLeft/printTop plus the whole offset, not the previous lt, so each
			// call measures from the drag start. Far edges are clamped before near edges, so an
			// element wider than the page ends at 0. Example: page 384, width 200, printLeft 300
			// and offset 0 give 500 > 384, so lt.x becomes 184.
			ea.lt.x = printLeft + offsetPt.x;
			ea.lt.y = printTop + offsetPt.y;
			if (ea.lt.x + ea.width > pageWidthPx) {
				ea.lt.x = pageWidthPx - ea.width;
			}
			if (ea.lt.y + ea.height > pageHeightPx) {
				ea.lt.y = pageHeightPx - ea.height;
			}
			if (ea.lt.x < 0) {
				ea.lt.x = 0;
			}
			if (ea.lt.y < 0) {
				ea.lt.y = 0;
			}

			newImageWidth = printWidth;// 打印图片的宽，即对象宽
			newImageHeight = printHeight;// 打印图片的高，即对象高
		} else if (eOpera == EnumOperaType.TOUCH_CHANGERIGHTING)// /右端
		{
			newImageWidth = printWidth;
			newImageHeight = printHeight;
			// The drag is projected on the element's own x axis for the four right angles; any
			// other angle leaves the width unchanged. Example: at 180 degrees, a drag of move.x -
			// start.x = -30 widens it by 30.
			if (roatationAngle == 0) {
				newImageWidth += (move.x - start.x);
			} else if (roatationAngle == 90) {
				newImageWidth += (move.y - start.y);
			} else if (roatationAngle == 180) {
				newImageWidth -= (move.x - start.x);
			} else if (roatationAngle == 270) {
				newImageWidth -= (move.y - start.y);
			}
		} else if (eOpera == EnumOperaType.TOUCH_CHANGEBOTTOMING)// /底部
		{
			newImageWidth = printWidth;
			newImageHeight = printHeight;

			// Same projection on the element's own y axis: at 90 degrees that axis points to
			// screen -x, so dragging left by 20 adds 20 to the height.
			if (roatationAngle == 0) {
				newImageHeight += (move.y - start.y);
			} else if (roatationAngle == 90) {
				newImageHeight -= (move.x - start.x);
			} else if (roatationAngle == 180) {
				newImageHeight -= (move.y - start.y);
			} else if (roatationAngle == 270) {
				newImageHeight += (move.x - start.x);
			}
		} else {
			return;
		}

		// Neither side may drop below 10 pixels, whatever the drag.
		if (newImageWidth < 10) {
			newImageWidth = 10;
		}
		if (newImageHeight < 10) {
			newImageHeight = 10;
		}
		ea.tmplt.x = ea.lt.x;
		ea.tmplt.y = ea.lt.y;
		ea.tmpWidth = newImageWidth;
		ea.tmpHeight = newImageHeight;

		ea.width = newImageWidth;
		ea.height = newImageHeight;

		/* 显示位置信息 */
		showPositionInfo(ea.lt.x, ea.lt.y, newImageWidth, newImageHeight);
		/* 计算四个顶点 */
		pt1 = new PointF();
		pt2 = new PointF();
		pt1.x = ea.lt.x;
		pt1.y = ea.lt.y;
		// pt2 is lt moved by the width along the rotation, pt3 is pt2 moved by the height at
		// rotation+90, and pt4 is lt moved by the height. Example: angle 90, lt (100,50) and a 200
		// by 100 element give pt2 (100,250), pt3 (0,250) and pt4 (0,50).
		pt2.x = pt1.x + (float) Math.cos(degreeToRadian(roatationAngle))
				* newImageWidth; // 点到右上角点
		pt2.y = pt1.y + (float) Math.sin(degreeToRadian(roatationAngle))
				* newImageWidth; // 点到右上角点

		PointF pt3 = new PointF();
		pt3.x = pt2.x + (float) Math.cos(degreeToRadian(roatationAngle + 90))
				* newImageHeight;
		pt3.y = pt2.y + (float) Math.sin(degreeToRadian(roatationAngle + 90))
				* newImageHeight;
		PointF pt4 = new PointF();
		pt4.x = pt1.x
				+ (float) Math.cos(degreeToRadian(roatationAngle + 90))
				* newImageHeight;
		pt4.y = pt1.y
				+ (float) Math.sin(degreeToRadian(roatationAngle + 90))
				* newImageHeight;
		// These multiply by one and leave the corners as computed.
		pt1.x = pt1.x * 1.0f * 1 / 1;
		pt1.y = pt1.y * 1.0f * 1 / 1;
		pt2.x = pt2.x * 1.0f * 1 / 1;
		pt2.y = pt2.y * 1.0f * 1 / 1;
		pt3.x = pt3.x * 1.0f * 1 / 1;
		pt3.y = pt3.y * 1.0f * 1 / 1;
		pt4.x = pt4.x * 1.0f * 1 / 1;
		pt4.y = pt4.y * 1.0f * 1 / 1;
		/* 更新外围矩形参数 */
		ea.lt.x = pt1.x;
		ea.lt.y = pt1.y;
		ea.rt.x = pt2.x;
		ea.rt.y = pt2.y;
		ea.rb.x = pt3.x;
		ea.rb.y = pt3.y;
		ea.lb.x = pt4.x;
		ea.lb.y = pt4.y;
		/* 计算包络矩形 */
		RectF container = calcMinRectangle(pt1, pt2, pt3, pt4);
		ea.container = container;

		/* 画图像区域框 拾取范围（需要考虑垂直坐标转换） */
		ea.drawPath.reset();
		// Page-coordinate outline through the corners in the order lt, rt, rb, lb and back to lt.
		ea.drawPath.moveTo(pt1.x, pt1.y);
		ea.drawPath.lineTo(pt2.x, pt2.y);
		ea.drawPath.lineTo(pt3.x, pt3.y);
		ea.drawPath.lineTo(pt4.x, pt4.y);
		ea.drawPath.lineTo(pt1.x, pt1.y);

		// Scale factors map the source bitmap onto the element size, so scale1 times the image
		// width is about ea.width.
		float scale1 = 1.0f * ea.width / (mImage.getWidth());
		float scale2 = 1.0f * ea.height / (mImage.getHeight());
		matrix.reset();
		matrix.postScale(scale1, scale2);
		matrix.postRotate(roatationAngle);
		
		int w=(int)(scale1*mImage.getWidth());
		int h=(int)(scale2*mImage.getHeight());
		// Rounds up to the next multiple of 8: a width of 203 gives 210/8 = 26, times 8 is 208,
		// while 200 stays 200.
		w=((w+7)/8)*8;//确保是8的倍数
		h=((h+7)/8)*8;
		// Replaced on every call with an unrotated copy of mImage scaled to w by h.
		printBitmap  = Bitmap.createScaledBitmap(mImage,w,h,true);
	}

	/**
	 * Scales every real value to canvas pixels, x by canvasWidthPx/pageWidthPx and y by
	 * canvasHeightPx/pageHeightPx; width uses the x ratio and height the y ratio. Example: a page
	 * 384 wide on a canvas 768 wide turns real lt.x 100 into display lt.x 200. Always returns 0.
	 */
	@Override
	int getDispAttribute(PointF move, PointF start, EnumOperaType eOpera) {
		/* 获得实际参数 */
		int rst = 0;
		getRealAttribute(move, start, eOpera);

		ElementAttribute disa = m_Disp_Attribute; // 显示参数
		// 缩放比例
		disa.fontSizePx = m_Real_Attribute.fontSizePx * 1.0f * canvasWidthPx
				/ (pageWidthPx * 1);

		disa.lt.x = m_Real_Attribute.lt.x * 1.0f * canvasWidthPx
				/ (pageWidthPx * 1);
		disa.lt.y = m_Real_Attribute.lt.y * 1.0f * canvasHeightPx
				/ (pageHeightPx * 1);

		disa.rt.x = m_Real_Attribute.rt.x * 1.0f * canvasWidthPx
				/ (pageWidthPx * 1);
		disa.rt.y = m_Real_Attribute.rt.y * 1.0f * canvasHeightPx
				/ (pageHeightPx * 1);

		disa.rb.x = m_Real_Attribute.rb.x * 1.0f * canvasWidthPx
				/ (pageWidthPx * 1);
		disa.rb.y = m_Real_Attribute.rb.y * 1.0f * canvasHeightPx
				/ (pageHeightPx * 1);

		disa.lb.x = m_Real_Attribute.lb.x * 1.0f * canvasWidthPx
				/ (pageWidthPx * 1);
		disa.lb.y = m_Real_Attribute.lb.y * 1.0f * canvasHeightPx
				/ (pageHeightPx * 1);

		disa.width = m_Real_Attribute.width * 1.0f * canvasWidthPx
				/ (pageWidthPx * 1);

		disa.height = m_Real_Attribute.height * 1.0f * canvasHeightPx
				/ (pageHeightPx * 1);

		/* 计算最小包络矩形 */
		RectF container = calcMinRectangle(disa.lt, disa.rt, disa.rb, disa.lb);
		disa.container = container;

		// The container grows by the larger of extWidth and focusWidth on each side, so the stroke
		// and handle circles stay inside the view area.
		int xianKuan = extWidth > focusWidth ? extWidth : focusWidth;

		disa.container.left -= xianKuan;
		disa.container.top -= xianKuan;
		disa.container.right += xianKuan;
		disa.container.bottom += xianKuan;

		/* 画图像边框 */
		disa.drawPath.reset();
		// Path points are relative to the enlarged container's top-left, that is, local view
		// coordinates: with no rotation, lt at (200,100) and a margin of 20, the first point is
		// (20,20).
		disa.drawPath.moveTo(disa.lt.x - container.left + 0, disa.lt.y
				- container.top + 0);
		disa.drawPath.lineTo(disa.rt.x - container.left + 0, disa.rt.y
				- container.top + 0);
		disa.drawPath.lineTo(disa.rb.x - container.left + 0, disa.rb.y
				- container.top + 0);
		disa.drawPath.lineTo(disa.lb.x - container.left + 0, disa.lb.y
				- container.top + 0);
		disa.drawPath.lineTo(disa.lt.x - container.left + 0, disa.lt.y
				- container.top + 0);

		/* 拾取范围，与画区域一致 */
		mPathSelect.reset();
		PointF pt1 = new PointF();
		PointF pt2 = new PointF();
		PointF pt3 = new PointF();
		PointF pt4 = new PointF();

		// The corner is pushed outward along the diagonal by extWidth*1.414/2. At angle 0, sin 135
		// and cos 135 are about ±0.707, so pt1 moves up and left by extWidth/2 each and both sides
		// grow by extWidth.
		pt1.x = disa.lt.x; /* 将拾取范围扩大 */
		pt1.y = disa.lt.y;
		pt1.x -= extWidth * 1.414f / 2
				* (float) Math.sin(degreeToRadian(roatationAngle + 135));
		pt1.y += extWidth * 1.414f / 2
				* (float) Math.cos(degreeToRadian(roatationAngle + 135));
		pt2.x = pt1.x
				+ (disa.width + extWidth)
				* (float) Math.cos(degreeToRadian(roatationAngle));
		pt2.y = pt1.y
				+ (disa.width + extWidth)
				* (float) Math.sin(degreeToRadian(roatationAngle));

		pt3.x = pt2.x
				+ (disa.height + extWidth)
				* (float) Math.cos(degreeToRadian(roatationAngle + 90));
		pt3.y = pt2.y
				+ (disa.height + extWidth)
				* (float) Math.sin(degreeToRadian(roatationAngle + 90));

		pt4.x = pt1.x
				+ (disa.height + extWidth)
				* (float) Math.cos(degreeToRadian(roatationAngle + 90));
		pt4.y = pt1.y
				+ (disa.height + extWidth)
				* (float) Math.sin(degreeToRadian(roatationAngle + 90));

		Path dis2Path = new Path();
		// The selection path is the exact element outline in local coordinates, closed into a
		// polygon.
		mPathSelect.moveTo(disa.lt.x - container.left + 0, disa.lt.y
				- container.top + 0);
		mPathSelect.lineTo(disa.rt.x - container.left + 0, disa.rt.y
				- container.top + 0);
		mPathSelect.lineTo(disa.rb.x - container.left + 0, disa.rb.y
				- container.top + 0);
		mPathSelect.lineTo(disa.lb.x - container.left + 0, disa.lb.y
				- container.top + 0);
		mPathSelect.lineTo(disa.lt.x - container.left + 0, disa.lt.y
				- container.top + 0);
		mPathSelect.close();

		// Inward version: at angle 0, sin 315 is about -0.707 and cos 315 about 0.707, so pt1
		// moves right and down by extWidth/2 and each side shrinks by extWidth.
		pt1.x = disa.lt.x; /* 将范围向内收缩 */
		pt1.y = disa.lt.y;
		pt1.x -= extWidth * 1.414f / 2
				* (float) Math.sin(degreeToRadian(roatationAngle + 315));
		pt1.y += extWidth * 1.414f / 2
				* (float) Math.cos(degreeToRadian(roatationAngle + 315));
		pt2.x = pt1.x
				+ (disa.width - extWidth)
				* (float) Math.cos(degreeToRadian(roatationAngle));
		pt2.y = pt1.y
				+ (disa.width - extWidth)
				* (float) Math.sin(degreeToRadian(roatationAngle));

		pt3.x = pt2.x
				+ (disa.height - extWidth)
				* (float) Math.cos(degreeToRadian(roatationAngle + 90));
		pt3.y = pt2.y
				+ (disa.height - extWidth)
				* (float) Math.sin(degreeToRadian(roatationAngle + 90));

		pt4.x = pt1.x
				+ (disa.height - extWidth)
				* (float) Math.cos(degreeToRadian(roatationAngle + 90));
		pt4.y = pt1.y
				+ (disa.height - extWidth)
				* (float) Math.sin(degreeToRadian(roatationAngle + 90));

		Path dis3Path = new Path();
		dis3Path.moveTo(pt1.x - container.left + 0, pt1.y
				- container.top + 0);
		dis3Path.lineTo(pt2.x - container.left + 0, pt2.y
				- container.top + 0);
		dis3Path.lineTo(pt3.x - container.left + 0, pt3.y
				- container.top + 0);
		dis3Path.lineTo(pt4.x - container.left + 0, pt4.y
				- container.top + 0);
		dis3Path.lineTo(pt1.x - container.left + 0, pt1.y
				- container.top + 0);
		dis3Path.close();

		pt1.x = disa.lt.x;
		pt1.y = disa.lt.y;
		PointF ctl;
		/* 左侧可控制点 */
		ctl = new PointF();
		// The left and top handles are the midpoints of the left and top edges, reached from lt by
		// half the height at rotation+90 and by half the width along the rotation.
		ctl.x = pt1.x;
		ctl.y = pt1.y;
		ctl.x = ctl.x + disa.height / 2
				* (float) Math.cos(degreeToRadian(roatationAngle + 90));
		ctl.y = ctl.y + disa.height / 2
				* (float) Math.sin(degreeToRadian(roatationAngle + 90));

		// Each handle is a circle of radius focusWidth around its point, shifted into local
		// coordinates.
		mPath_FocusLeft.reset();
		/* 绘制小圆 增大点击 */
		mPath_FocusLeft.addCircle(ctl.x - container.left, ctl.y
				- container.top, focusWidth, Path.Direction.CW);

		/* 上侧可控制点 */
		ctl = new PointF();
		ctl.x = pt1.x;
		ctl.y = pt1.y;
		ctl.x = ctl.x + disa.width / 2
				* (float) Math.cos(degreeToRadian(roatationAngle));
		ctl.y = ctl.y + disa.width / 2
				* (float) Math.sin(degreeToRadian(roatationAngle));

		mPath_FocusTop.reset();
		/* 绘制小圆 增大点击 */
		mPath_FocusTop.addCircle(ctl.x - container.left, ctl.y - container.top,
				focusWidth, Path.Direction.CW);

		/* 右侧可控制点 */
		ctl = new PointF();
		// Right-edge midpoint in polar form from lt, with angle atan(h/(2w)) and length
		// sqrt(w²+h²/4). Example: 200 by 100 at rotation 0 gives about 14.04 degrees and 206.2,
		// landing on (200,50) from lt.
		double angle1 = Math.atan(1.0 * (disa.height) / (disa.width * 2));
		float len = (float) Math.sqrt(disa.width * disa.width + disa.height
				* disa.height / 4);
		ctl.x = pt1.x + (float) Math.cos(degreeToRadian(roatationAngle) + angle1) * len;
		ctl.y = pt1.y + (float) Math.sin(degreeToRadian(roatationAngle) + angle1) * len;

		mPath_FocusRight.reset();
		/* 绘制小圆 增大点击 */
		mPath_FocusRight.addCircle(ctl.x - container.left, ctl.y
				- container.top, focusWidth, Path.Direction.CW);

		/* 底部可控制点 */
		double angle2 = Math.PI / 2 - Math.atan(1.0 * disa.width
				/ (disa.height * 2));
		// With angle2 = 90 degrees minus atan(w/(2h)) and this length sqrt(w²/4+h²), the point is
		// the bottom-edge midpoint: 200 by 100 gives 45 degrees and 141.4, which is (100,100) from
		// lt.
		float len2 = (float) Math.sqrt(disa.width * disa.width / 4 + disa.height
				* disa.height);
		ctl = new PointF();
		ctl.x = pt1.x + (float) Math.cos(degreeToRadian(roatationAngle) + angle2)
				* len2;
		ctl.y = pt1.y + (float) Math.sin(degreeToRadian(roatationAngle) + angle2)
				* len2;

		mPath_FocusBottom.reset();
		/* 绘制小圆 增大点击 */
		mPath_FocusBottom.addCircle(ctl.x - container.left, ctl.y
				- container.top, focusWidth, Path.Direction.CW);

		/* 更新线宽、圆角 */
		disa.lineThinkness = m_Real_Attribute.lineThinkness * 1
				* canvasWidthPx / (pageWidthPx * 1);
		// The corner radius, like the line thickness above, scales by the width ratio only.
		disa.rectCircular = m_Real_Attribute.rectCircular * canvasWidthPx
				/ (pageWidthPx * 1);
		/* 更新显示位置 */
		disa.lt.x = focusWidth;
		disa.lt.y = focusWidth;
		return rst;
	}

	/**
	 * Scales and rotates mImage into a new bitmap on every call and draws it at disa.lt, truncated
	 * to whole pixels. When rotated, Bitmap.createBitmap returns a bitmap the size of the rotated
	 * bounds, so the drawn area can be larger than width by height.
	 */
	@Override
	public void Draw(Paint paint, Canvas canvas, ElementAttribute disa,
			float draw_left, float draw_top) {
		
		/*填充模式*/
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLUE);
		paint.setColor(Color.BLACK);

		/* 对图片先进行缩放 */
		float scale1 = 1.0f * disa.width / (mImage.getWidth());
		float scale2 = 1.0f * disa.height / (mImage.getHeight());
		matrix.reset();
		matrix.postScale(scale1, scale2);
		matrix.postRotate(roatationAngle);
		Bitmap resizeBmp;
		resizeBmp  = Bitmap.createBitmap(this.mImage,0,0,mImage.getWidth(),mImage.getHeight(),matrix,true);  
		
		if(paint == mPaint){
			canvas.drawBitmap(resizeBmp, (int) disa.lt.x, (int) disa.lt.y, paint);
		}else{
			canvas.drawBitmap(resizeBmp, (int) disa.lt.x, (int) disa.lt.y, paint);
		}

		/* 显示可控制的点 */
		if (bDrawPath && paint == mPaint) {
			// This block runs only when bDrawPath is set and the element's own paint is in use, so
			// drawing with any other paint yields the bitmap alone. Only the right and bottom
			// handles are drawn, matching the two resize operations.
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(8.0f);
			paint.setColor(Color.RED);
			canvas.drawPath(disa.drawPath, mPaint);

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLUE);
			canvas.drawPath(mPath_FocusRight, paint);
			canvas.drawPath(mPath_FocusBottom, paint);
		}
	}

	/* 图像对象加载默认参数 */
	public void loadDefaultPara() {
		// Places a 200 by 200 element at addX, addY, then advances addX by 20 and addY by half the
		// height for the next placement. Both wrap to 20 once the next placement would pass the
		// paper width or height in dots. Example: 48 mm at 8 dots per mm is 384, so an addX that
		// reaches 350 wraps.
		printLeft = (float) addX;
		printWidth = 200;
		printTop = addY;
		printHeight = 200;

		addX = addX + 20;
		addY = (int) (addY + printHeight/2);
		if (addX + 40 > paperWidthMm*dotsPerMm
				|| addY+printHeight/2 > paperHeightMm*dotsPerMm) {
			addX = (20 );
			addY = (20 );
		}

		m_Real_Attribute.width = printWidth;
		m_Real_Attribute.height = printHeight;
		roatationAngle = 0;
		/* 加载默认测试图像 */
		mImage = ActiveXImage.getImageFromAssetsFile(
				context, "ic_launcher.png");
		// The default icon is binarized like any other image, and its size is then recorded in
		// orgImageWidth and orgImageHeight.
		mImage = gray2Binary(mImage);
		orgImageWidth = mImage.getWidth();
		orgImageHeight = mImage.getHeight();
	}

	/* 置图片，此函数用来显示设置画面使用 */
	public void changeImage(String localPath) {
		// A missing or undecodable file leaves the current image in place. Otherwise the new image
		// is binarized and, because width and height are untouched, stretched to the current
		// element size on the next pass.
		Bitmap img = ActiveXImage.getImageFromSd(localPath);
		if (img == null) {
			return;
		}
		mImage = gray2Binary(img);
	}

	/* 根据文件路径，从手机获得图片 */
	public static Bitmap getImageFromSd(String path) {
		// Returns null when the file does not exist or BitmapFactory cannot decode it.
		Bitmap bitMap = null;

		File mFile = new File(path);
		if (mFile.exists()) {
			bitMap = BitmapFactory.decodeFile(path);
		}
		return bitMap;
	}

	/* 从assets目录读取图片 */
	public static Bitmap getImageFromAssetsFile(Context mContext,
			String fileName) {
		// Returns null if the asset cannot be opened, because the exception is only printed, or if
		// it cannot be decoded.
		Bitmap image = null;
		AssetManager am = mContext.getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {

			e.printStackTrace();

		}

		return image;

	}

	/* 位图转换为灰度图 */
	public Bitmap convertGreyImg(Bitmap img) {
		// Weights red, green and blue by 0.3, 0.59 and 0.11 into one grey level, writes it to all
		// three channels with alpha forced to opaque, and stores the result in a new RGB_565
		// bitmap. Example: pure red gives 76.
		int width = img.getWidth();
		int height = img.getHeight();

		int[] pixels = new int[width * height];

		img.getPixels(pixels, 0, width, 0, 0, width, height);

		int alpha = 0xFF << 24;
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int grey = pixels[width * i + j];

				int red = ((grey & 0x00FF0000) >> 16);
				int green = ((grey & 0x0000FF00) >> 8);
				int blue = (grey & 0x000000FF);

				grey = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
				grey = alpha | (grey << 16) | (grey << 8) | grey;
				pixels[width * i + j] = grey;
			}
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	/* 位图转换为灰度图 二值化方法 */

	public Bitmap gray2Binary(Bitmap graymap) {
		//得到图形的宽度和长度
		int width = graymap.getWidth();
		int height = graymap.getHeight();
		//创建二值化图像
		Bitmap binarymap = null;
		// Works on a mutable ARGB_8888 copy, so the input bitmap is left unchanged, and each pixel
		// keeps its own alpha.
		binarymap = graymap.copy(Bitmap.Config.ARGB_8888, true);
		//依次循环，对图像的像素进行处理
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				//得到当前像素的值
				int col = binarymap.getPixel(i, j);
				//得到alpha通道的值
				int alpha = col & 0xFF000000;
				//得到图像的像素RGB的值
				int red = (col & 0x00FF0000) >> 16;
				int green = (col & 0x0000FF00) >> 8;
				int blue = (col & 0x000000FF);
				// 用公式X = 0.3×R+0.59×G+0.11×B计算出X代替原来的RGB
				int gray = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);
				//对图像进行二值化处理
				if (gray <= 210)
				{
					// Levels up to 210 become black and levels above it become white, so only
					// light greys print white: (220,220,220) gives 220 and turns white, while
					// (200,200,200) turns black.
					gray = 0;
				} else {
					gray = 255;
				}
				// 新的ARGB
				int newColor = alpha | (gray << 16) | (gray << 8) | gray;
				//设置新图像的当前像素值
				binarymap.setPixel(i, j, newColor);
			}
		}
		return binarymap;
	}
}

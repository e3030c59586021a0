/*
 * Lays out and renders one QR, Data Matrix or PDF417 symbol as an element on a paper layout, both
 * on screen and for printing. getRealAttribute reads the element's content and applies a drag or a
 * square resize in page pixels. It then encodes the symbol with ZXing and stores the rotated
 * corners, the outline and an 8-aligned, rotated printBitmap in m_Real_Attribute. getDispAttribute
 * runs that first, then scales the result into canvas pixels in m_Disp_Attribute and builds the
 * outline and the right and bottom resize handles relative to a padded container. Draw reads
 * canvasBitmap and, for non-screen paints, printBitmap, so both must be set, here by
 * getRealAttribute, before any draw.
 */
package com.printer.activex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.nornedex.ExSurface;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 二维码元素
 *
 */
public class ActiveXQRCode extends ActiveXBase {
	Bitmap codeBitmap; // 条码显示Bitmap
	BarcodeFormat mCodeFormat = BarcodeFormat.QR_CODE; // 条码格式

	/**
	 * Shared by Draw and getRealAttribute; each resets it before adding its own scale or rotation.
	 */
	Matrix matrix = new Matrix();
	boolean bShowText = false; // 是否显示字符
	private String mRawContent = null;

	MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

	/**
	 * Creates the paint, bounds and path this element draws with, then moves the view to the front
	 * of its parent so it is drawn above earlier siblings.
	 */
	public ActiveXQRCode(Context context, PaperLayout layout, String targetpos) {
		super(context, layout, targetpos);
		mPaint = new Paint();
		mBounds = new Rect();  
		mPathDraw = new Path();
		bringToFront();
	}

	/**
	 * 在条码图片中央绘制Logo，Logo缩放到图片宽度的1/5
	 */
	public static void drawLogo(Bitmap src, Bitmap logo) {
		if (src == null) {
			return;
		}
		if (logo == null) {
			return;
		}
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();
		// Zero-sized bitmaps leave src unchanged; the logo width check also keeps the scale
		// division from dividing by zero.
		if (srcWidth == 0 || srcHeight == 0) {
			return;
		}
		if (logoWidth == 0 || logoHeight == 0) {
			return;
		}
		float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
		try {
			Canvas canvas = new Canvas(src);
			canvas.drawBitmap(src, 0, 0, null);
			canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
			canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2,
					(srcHeight - logoHeight) / 2, null);
			canvas.save();
			canvas.restore();
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	public boolean isShowText() {
		return bShowText;
	}

	/**
	 * Matching is exact and case-sensitive. An unrecognised name leaves the current format
	 * unchanged, and a null name throws NullPointerException.
	 */
	public void setBarcodeType(String barcodeType) {
		if (barcodeType.equals("QR_CODE")) {// 二维码qrcode
			mCodeFormat = BarcodeFormat.QR_CODE;
		} else if (barcodeType.equals("DATA_MATRIX") || barcodeType.equals("DATAMATRIX")) {
			mCodeFormat = BarcodeFormat.DATA_MATRIX;
		} else if (barcodeType.equals("PDF_417")) {
			mCodeFormat = BarcodeFormat.PDF_417;
		}
	}

	public String getQRCodeFormat() {
		// Returns "DATAMATRIX" without underscore, a name setBarcodeType also accepts.
		if (mCodeFormat == BarcodeFormat.QR_CODE)
			return "QR_CODE";
		else if (mCodeFormat == BarcodeFormat.DATA_MATRIX)
			return "DATAMATRIX";
		else if (mCodeFormat == BarcodeFormat.PDF_417)
			return "PDF_417";
		else
			return "";
	}

	public void setQRCodeIsDisplayText(boolean bEnable) {
		bShowText = bEnable;
	}

	@Override
	int getTouchArea(Point p) {
		return -1;
	}

	@Override
	void update() {
	}

	@Override
	int setFont(String filePath, String fontName) {
		return 0;
	}

	@Override
	void showSelf() {
	}

	@Override
	void generateSegment() {
		segment = String.format("%d,%d,\"%s\",%d,%d,%d,\"%s\"\r\n",
				(int) (m_Real_Attribute.vertexRectF.left),
				(int) (m_Real_Attribute.vertexRectF.top),
				"simhei.ttf", roatationAngle, (int)(fontSize), (int)(fontSize),
				m_Real_Attribute.caption);
	}

	@Override
	void paraseSegment() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Uses mPaint, which Draw treats as the screen paint, at the position getDispAttribute
		// leaves in m_Disp_Attribute.lt.
		Draw(mPaint, canvas, m_Disp_Attribute, m_Disp_Attribute.lt.x,
				m_Disp_Attribute.lt.y);
	}

	@Override
	public void Draw(Paint paint, Canvas canvas, ElementAttribute attrib,
			float draw_left, float draw_top) {
		paint.setColor(Color.BLUE);
		// The scale maps the encoded canvasBitmap onto the attribute's size, and the rotation is
		// applied after scaling.
		float scalex = 1.0f * attrib.width / (canvasBitmap.getWidth());
		float scaley = 1.0f * attrib.height / (canvasBitmap.getHeight());
		matrix.reset();
		matrix.postScale(scalex, scaley); // 长和宽放大缩小的比例
		matrix.postRotate(roatationAngle);
		// Only the screen paint gets a scaled, rotated copy, which is a new bitmap on each call.
		// Any other paint draws printBitmap at page size, already padded and rotated by
		// getRealAttribute.
		if (paint == mPaint) {
			Bitmap resizeBmp = Bitmap.createBitmap(canvasBitmap, 0, 0,
					canvasBitmap.getWidth(), canvasBitmap.getHeight(), matrix,
					true);
			canvas.drawBitmap(resizeBmp, (int) (attrib.lt.x),
				(int) (attrib.lt.y), paint);
		} else {
			canvas.drawBitmap(printBitmap, (int) (attrib.lt.x),
					(int) (attrib.lt.y), paint);
		}

		paint.setTextSize(60);
			// The outline and resize handles appear only on screen while bDrawPath is set; the
			// paint is left blue and in fill style afterwards.
			if (bDrawPath && paint == mPaint) {
				paint.setColor(Color.RED);
				paint.setStrokeWidth(8);
				paint.setStyle(Style.STROKE);
				canvas.drawPath(attrib.drawPath, paint);

				paint.setColor(Color.BLUE);
				paint.setStyle(Style.FILL);

				canvas.drawPath(mPath_FocusRight, paint);
				canvas.drawPath(mPath_FocusBottom, paint);
		}
	}

	/**
	 * Places a new 400x400 element at the cascade position addX/addY, then advances the cascade 20
	 * right and 100 down. It restarts at 20,20 when the next element would pass the paper edge in
	 * dots. Example: paper 50 mm wide at 8 dots/mm is 400 dots, so addX 360 becomes 380, and
	 * 380+40 > 400 resets both to 20.
	 */
	public void loadDefaultPara() {
		printLeft = addX;
		printWidth = 400;
		printTop = addY;
		printHeight = 400;

		addX += 20;
		addY += 100;
		if (((addX + 40) > paperWidthMm * dotsPerMm)
				|| ((addY + 100) > paperHeightMm * dotsPerMm)) {
			addX = 20;
			addY = 20;
		}

		m_Real_Attribute.width = printWidth;
		m_Real_Attribute.height = printHeight;

		fontName = "simhei.ttf";
		roatationAngle = 0;
		fontSize = 20.0f;
		mContent = "1234567890";

		// 设置动态数据源
		if (mDependList.size()==0){
			ExSurface ext = new ExSurface();
			ext.type = ExSurface.CONSTDATA;
			ext.ObjContent = mContent;
			ext.ObjName = "\ufffd\ufffd\u013b\ufffd\ufffd\ufffd\ufffd";
			mDependList.add(0, ext);
		}

		addReserveDepend();
		mContent = getContent();
	}

	/**
	 * 检查字符串内容是否合法
	 * 
	 * @param str
	 *            内容
	 * @param codeFormat
	 *            条码类型
	 */
	private void checkContent(String str, BarcodeFormat codeFormat) {
		// Each of the three supported formats passes str through unchanged. Any other format
		// leaves mContent empty, which getRealAttribute then replaces with a placeholder.
		mContent = "";
		if (codeFormat == BarcodeFormat.DATA_MATRIX) { // 二维码datamatrix
			mContent = str;
		} else if (codeFormat == BarcodeFormat.QR_CODE) {// 二维码qrcode
			mContent = str;
		} else if (codeFormat == BarcodeFormat.PDF_417) {// 二维码PDF_417
			mContent = str;
		}
	}

	/**
	 * Computes the element's page-pixel geometry for one touch step: position or square size, the
	 * encoded symbol, its print bitmap, rotated corners, container and outline, all stored in
	 * m_Real_Attribute. Types other than drag, none, normal, right-resize and bottom-resize return
	 * after the content update with geometry unchanged.
	 */
	void getRealAttribute(PointF tempPosition, PointF prePosition,
			EnumOperaType type) {
		ElementAttribute attrib = m_Real_Attribute;

		String str = getContent();
		// The change listener fires only when the data-source text differs from the last one
		// seen, kept apart because the placeholder below overwrites mContent.
		String lastContent = (mRawContent != null) ? mRawContent : mContent;
		if (!lastContent.equals( str.toString() )) {
			mContent = str;
			super.activeXContentChanged(this);
		}
		mRawContent = str;
		checkContent(str, mCodeFormat); // 检查输入字符串是否合法
		// An empty result still encodes a sample symbol rather than nothing.
		if (mContent.equals("")) {
			mContent = "123456789012";
		}

		PointF p = new PointF();
		// p is the drag offset from prePosition to tempPosition. When either is null it is zero,
		// which places the element at its stored print position.
		if (tempPosition == null || prePosition == null) {
			p.x = 0;
			p.y = 0;
		} else {
			p.x = tempPosition.x - prePosition.x;
			p.y = tempPosition.y - prePosition.y;
		}

		PointF tp = new PointF();
		float newW;
		float newH;
		// Drag, none and normal all move from printLeft/printTop by the offset and keep the stored
		// size. The right and bottom clamps run first, so an element larger than the page ends
		// pinned at 0 by the left and top clamps.
		if (type == EnumOperaType.TOUCH_DRAGING || type == EnumOperaType.TOUCH_NONE
				|| type == EnumOperaType.TOUCH_NORMAL) {
			attrib.lt.x = printLeft + p.x;
			attrib.lt.y = printTop + p.y;

			// 限制移动超出右部与底部的边界
			if ((attrib.lt.x + attrib.width) > pageWidthPx) {
				attrib.lt.x = (pageWidthPx - attrib.width);
			}
			if ((attrib.lt.y + attrib.height) > pageHeightPx) {
				attrib.lt.y = (pageHeightPx - attrib.height);
			}

			if (attrib.lt.x < 0) // 控制拖动出左边界
			{
				attrib.lt.x = 0;
			}
			if (attrib.lt.y < 0) // 控制拖动出上边界
			{
				attrib.lt.y = 0;
			}

			newW = printWidth;
			newH = printHeight;
		} else if (type == EnumOperaType.TOUCH_CHANGERIGHTING) {
			newH = printHeight;
			newW = printWidth;
			if (roatationAngle == 0) {
				newW = newW + tempPosition.x - prePosition.x;
			} else if (roatationAngle == 90) {
				newW = newW + tempPosition.y - prePosition.y;
			} else if (roatationAngle == 180) {
				newW = newW - (tempPosition.x - prePosition.x);
			} else if (roatationAngle == 270) {
				newW = newW - (tempPosition.y - prePosition.y);
			}

			newH = newW;
		} else if (type == EnumOperaType.TOUCH_CHANGEBOTTOMING) {
			newH = printHeight;
			newW = printWidth;
			if (roatationAngle == 0) {
				newH = newH + tempPosition.y - prePosition.y;
			} else if (roatationAngle == 90) {
				newH = newH - (tempPosition.x - prePosition.x);
			} else if (roatationAngle == 180) {
				newH = newH - (tempPosition.y - prePosition.y);
			} else if (roatationAngle == 270) {
				newH = newH + tempPosition.x - prePosition.x;
			}

			newW = newH;
			newH = newW;
		} else {
			return;
		}

		// Sides under 8 pixels are raised to 8 before encoding.
		if (newW < 8)
			newW = 8;
		if (newH < 8)
			newH = 8;
		
		// 同步targetLT
		attrib.tmplt.x = attrib.lt.x;
		attrib.tmplt.y = attrib.lt.y;

		attrib.height = newH;
		// Width is rounded up to a multiple of 8; for example, 403 gives (410/8)*8 = 408. Height
		// is not rounded here.
		attrib.width = ((int)((newW + 7)/8))*8;
		attrib.tmpWidth = attrib.width;
		attrib.tmpHeight = attrib.height;

		canvasBitmap = encodeAsBitmap(mContent, mCodeFormat, (int) attrib.width,
				(int) attrib.height);
		if (canvasBitmap == null) {
			// Content the symbol cannot hold is shown blank.
			canvasBitmap = Bitmap.createBitmap((int) attrib.width, (int) attrib.height, Bitmap.Config.RGB_565);
			canvasBitmap.eraseColor(Color.WHITE);
		}

		// The encoded bitmap's own size replaces the requested one. QR and PDF417 come back
		// trimmed of their quiet zone and widened to a multiple of 8, so their size can differ
		// from the request.
		attrib.width = canvasBitmap.getWidth();
		attrib.height = canvasBitmap.getHeight();
		float width = attrib.width;
		float height = attrib.height;

		showPositionInfo(attrib.lt.x, attrib.lt.y, width, height);

		int align = 8;
		// printBitmap stretches both sides up to multiples of 8 without filtering, for example
		// 405x398 to 408x400, then rotates by roatationAngle.
		int pixwidth = (canvasBitmap.getWidth()+align-1)/align*align;
		int pixheight = (canvasBitmap.getHeight()+align-1)/align*align;
		printBitmap = Bitmap.createScaledBitmap(canvasBitmap, pixwidth,
				pixheight, false);
		matrix.reset();
		matrix.postRotate(roatationAngle);
		printBitmap = Bitmap.createBitmap(printBitmap, 0, 0,
				pixwidth, pixheight, matrix, true);

		tp.x = attrib.lt.x;
		tp.y = attrib.lt.y;

		// rt lies width along the angle from lt, rb lies height along angle+90 from rt, and lb
		// lies height along angle+90 from lt. At angle 0, rt is lt plus (width, 0).
		PointF rt = new PointF();
		rt.x = tp.x
				+ (float) Math
						.cos(degreeToRadian(roatationAngle)) * width;
		rt.y = tp.y
				+ (float) Math.sin(degreeToRadian(roatationAngle)) * width;
		PointF rb = new PointF();
		rb.x = rt.x
				+ (float) Math.cos(degreeToRadian(roatationAngle + 90))
				* height;
		rb.y = rt.y
				+ (float) Math.sin(degreeToRadian(roatationAngle + 90))
				* height;
		PointF lb = new PointF();
		lb.x = tp.x
				+ (float) Math
						.cos(degreeToRadian(roatationAngle + 90))
				* height;
		lb.y = tp.y
				+ (float) Math
						.sin(degreeToRadian(roatationAngle + 90))
				* height;

		// Both factors are 1, so the corners pass through unchanged.
		float scalex = 1.0f * 1;
		float scaley = 1.0f * 1;

		tp.x = (tp.x * scalex) * 1 / 1;
		tp.y = (tp.y * scaley) * 1 / 1;

		rt.x = (rt.x * scalex) * 1 / 1;
		rt.y = (rt.y * scaley) * 1 / 1;
		lb.x = (lb.x * scalex) * 1 / 1;
		lb.y = (lb.y * scaley) * 1 / 1;
		rb.x = (rb.x * scalex) * 1 / 1;
		rb.y = (rb.y * scaley) * 1 / 1;

		attrib.lt.x = tp.x;
		attrib.lt.y = tp.y;
		attrib.rt.x = rt.x;
		attrib.rt.y = rt.y;
		attrib.rb.x = rb.x;
		attrib.rb.y = rb.y;
		attrib.lb.x = lb.x;
		attrib.lb.y = lb.y;

		// The container comes from calcMinRectangle over the four corners, and drawPath traces
		// them as a closed outline in page pixels.
		RectF container = calcMinRectangle(tp, rt, rb, lb);

		attrib.container = container;

		attrib.drawPath.reset();
		attrib.drawPath.moveTo(tp.x, tp.y);
		attrib.drawPath.lineTo(rt.x, rt.y);
		attrib.drawPath.lineTo(rb.x, rb.y);
		attrib.drawPath.lineTo(lb.x, lb.y);
		attrib.drawPath.lineTo(tp.x, tp.y);
	}

	/**
	 * Refreshes page geometry through getRealAttribute, then maps it into canvas pixels: x values
	 * scale by canvasWidthPx/pageWidthPx and y values by canvasHeightPx/pageHeightPx. Example: a
	 * page 800 px wide shown on a 400 px canvas maps lt.x 200 to 100. Returns 0.
	 */
	@Override
	int getDispAttribute(PointF tempPosition, PointF prePosition,
			EnumOperaType type) {

		getRealAttribute(tempPosition, prePosition, type);

		ElementAttribute attrib = m_Disp_Attribute;
		
		attrib.fontSizePx = (1.0f * m_Real_Attribute.fontSizePx * (canvasWidthPx*1))
				/ (1 * pageWidthPx);
		
		attrib.lt.x = (1.0f * m_Real_Attribute.lt.x * (canvasWidthPx*1)) / (1 * pageWidthPx);
		attrib.lt.y = (1.0f * m_Real_Attribute.lt.y * (canvasHeightPx*1))
				/ (1 * pageHeightPx);

		attrib.rt.x = (1.0f * m_Real_Attribute.rt.x * (canvasWidthPx*1)) / (1 * pageWidthPx);
		attrib.rt.y = (1.0f * m_Real_Attribute.rt.y * (canvasHeightPx*1))
				/ (1 * pageHeightPx);

		attrib.rb.x = (1.0f * m_Real_Attribute.rb.x * (canvasWidthPx*1)) / (1 * pageWidthPx);
		attrib.rb.y = (1.0f * m_Real_Attribute.rb.y * (canvasHeightPx*1))
				/ (1 * pageHeightPx);

		attrib.lb.x = (1.0f * m_Real_Attribute.lb.x * (canvasWidthPx*1)) / (1 * pageWidthPx);
		attrib.lb.y = (1.0f * m_Real_Attribute.lb.y * (canvasHeightPx*1))
				/ (1 * pageHeightPx);

		attrib.width = (1.0f * m_Real_Attribute.width * (canvasWidthPx*1)) / (1 * pageWidthPx);
		attrib.height = (1.0f * m_Real_Attribute.height * (canvasHeightPx*1))
				/ (1 * pageHeightPx);

		RectF container = calcMinRectangle(attrib.lt, attrib.rt, attrib.rb,
				attrib.lb);
		
		// container and attrib.container are one object. Padding every side by the larger of
		// extWidth and focusWidth therefore also shifts the outline and handle paths built below.
		attrib.container = container;
		attrib.container.left -= (extWidth>focusWidth?extWidth:focusWidth);
		attrib.container.top -= (extWidth>focusWidth?extWidth:focusWidth);
		attrib.container.right += (extWidth>focusWidth?extWidth:focusWidth);
		attrib.container.bottom += (extWidth>focusWidth?extWidth:focusWidth);

		attrib.drawPath.reset();
		attrib.drawPath.moveTo(attrib.lt.x - container.left, attrib.lt.y
				- container.top);
		attrib.drawPath.lineTo(attrib.rt.x - container.left, attrib.rt.y
				- container.top);
		attrib.drawPath.lineTo(attrib.rb.x - container.left, attrib.rb.y
				- container.top);
		attrib.drawPath.lineTo(attrib.lb.x - container.left, attrib.lb.y
				- container.top);
		attrib.drawPath.lineTo(attrib.lt.x - container.left, attrib.lt.y
				- container.top);

		// mPathSelect holds the same outline as drawPath, closed.
		mPathSelect.reset();
		mPathSelect.moveTo(attrib.lt.x - container.left, attrib.lt.y
				- container.top);
		mPathSelect.lineTo(attrib.rt.x - container.left, attrib.rt.y
				- container.top);
		mPathSelect.lineTo(attrib.rb.x - container.left, attrib.rb.y
				- container.top);
		mPathSelect.lineTo(attrib.lb.x - container.left, attrib.lb.y
				- container.top);
		mPathSelect.lineTo(attrib.lt.x - container.left, attrib.lt.y
				- container.top);
		mPathSelect.close();

		// 绘制关键点处的圆形,只在特定的点进行绘制
		PointF tp = new PointF();
		PointF rt = new PointF();
		PointF rb = new PointF();
		PointF lb = new PointF();
		tp.x = attrib.lt.x;
		tp.y = attrib.lt.y;
		tp.x = attrib.lt.x;
		tp.y = attrib.lt.y;
		lb.x = tp.x;
		lb.y = tp.y;

		PointF lbcpd = new PointF();
		lbcpd.x = tp.x + (attrib.height/2)
				* (float) Math
						.cos(degreeToRadian(roatationAngle + 90));
		lbcpd.y = tp.y + (attrib.height/2)
				* (float) Math.sin(degreeToRadian(roatationAngle + 90));
		// The left and top handle paths are only cleared and get no circle, so just the right and
		// bottom handles are drawn.
		mPath_FocusLeft.reset();

		PointF rtcpd = new PointF();
		rtcpd.x = tp.x + (attrib.width/2) * (float) Math.cos(degreeToRadian(roatationAngle));
		rtcpd.y = tp.y + (attrib.width/2) * (float) Math.sin(degreeToRadian(roatationAngle));
		mPath_FocusTop.reset();

		// The right handle sits at the middle of the right edge: atan(h/(2w)) off the top edge, at
		// distance sqrt(w² + h²/4) from lt. Example: w = h = 100 gives about 26.57° and 111.8,
		// which at angle 0 lands on (100, 50) from lt.
		double jiao = Math.atan((double) attrib.height / (attrib.width*2));
		float len = (float) Math.sqrt(attrib.width * attrib.width + (attrib.height * attrib.height) / 4);
		PointF rtcpr = new PointF();// 右边中点处的控制点
		rtcpr.x = tp.x + (float) Math.cos(degreeToRadian(roatationAngle) + jiao)
				* len;
		rtcpr.y = tp.y + (float) Math.sin(degreeToRadian(roatationAngle) + jiao)
				* len;

		mPath_FocusRight.reset();
		mPath_FocusRight.addCircle(rtcpr.x - container.left, rtcpr.y - container.top,
				focusWidth, Path.Direction.CW);

		// The bottom handle sits at the middle of the bottom edge: π/2 − atan(w/(2h)) off the top
		// edge, at distance sqrt(w²/4 + h²). For w = h = 100 that is about 63.43° and 111.8,
		// landing on (50, 100) at angle 0.
		jiao = Math.PI/2 - Math.atan((double) attrib.width / (attrib.height * 2));
		len = (float) Math.sqrt(attrib.width * attrib.width / 4 + (attrib.height * attrib.height));

		PointF rbcpd = new PointF();
		rbcpd.x = tp.x + (float) Math.cos(degreeToRadian(roatationAngle)+jiao) * len;
		rbcpd.y = tp.y + (float) Math.sin(degreeToRadian(roatationAngle)+jiao) * len;
		mPath_FocusBottom.reset();
		mPath_FocusBottom.addCircle(rbcpd.x - container.left, rbcpd.y - container.top,
				focusWidth, Path.Direction.CW);

		// Line thickness and corner rounding scale by the width ratio only.
		attrib.lineThinkness = ((m_Real_Attribute.lineThinkness) *1 * (canvasWidthPx*1))
				/ (1 * pageWidthPx);
		attrib.rectCircular = (m_Real_Attribute.rectCircular * (canvasWidthPx*1)) / (1 * pageWidthPx);

		// lt becomes the element's offset inside the padded container, so after this
		// m_Disp_Attribute.lt holds no canvas coordinate; onDraw draws at this offset.
		attrib.lt.x = focusWidth;
		attrib.lt.y = focusWidth;
		return 0;
	}

	/**
	 * Picks the ZXing writer for the format and converts its matrix with bitMatrix2Bitmap. A
	 * writer failure or another format returns null, which getRealAttribute turns into a blank
	 * white bitmap.
	 */
	Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int width,
			int height) {
		try {
			// The UTF-8 bytes are reread as ISO-8859-1, one character per byte, so the writers'
			// default ISO-8859-1 byte encoding puts those UTF-8 bytes into the symbol as they are.
			// If the conversion throws, the original string is encoded.
			contents = new String(contents.getBytes("UTF-8"), "ISO-8859-1");
		} catch (Exception e1) {

		}

		if (BarcodeFormat.QR_CODE == format) {
			try {
				// 生成二维矩阵,编码时指定大小
				QRCodeWriter qrCodeWriter = new QRCodeWriter();
				BitMatrix matrix = qrCodeWriter.encode(contents, format, width,
						height);

				return bitMatrix2Bitmap(matrix, format, width, height);
			} catch (WriterException e) {
				e.printStackTrace();
				return null;
			}
		} else if (BarcodeFormat.DATA_MATRIX == format) {
			try {
				DataMatrixWriter dmWriter = new DataMatrixWriter();
				BitMatrix bitMatrix = dmWriter.encode(contents, format, width,
						height);

				return bitMatrix2Bitmap(bitMatrix, format, width, height);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else if (BarcodeFormat.PDF_417 == format) {
			try {
				PDF417Writer pdfWriter = new PDF417Writer();
				BitMatrix bitMatrix = pdfWriter.encode(contents, format, width,
						height);

				return bitMatrix2Bitmap(bitMatrix, format, width, height);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}

	}

	/**
	 * BitMatrix转换成Bitmap
	 * 
	 * @param matrix
	 * @return
	 */
	private static Bitmap bitMatrix2Bitmap(BitMatrix matrix,
			BarcodeFormat format, int wantedWidth, int wantedHeight) {

		// Trimming with margin 0 leaves only the symbol area as the writer scaled it, so the
		// result can be smaller than the requested size.
		matrix = updateBit(matrix, 0); // 去掉边空
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int newWidth = width;

		// 如果是QR或者PDF417，宽度为8的倍数
		if (format == BarcodeFormat.QR_CODE
				|| format == BarcodeFormat.PDF_417) {
			newWidth = ((width + 7) / 8) * 8;
		}
		int[] pixels = new int[newWidth * height]; // pixels[0]位于左上顶点处
		// 下面这里按照二维码的算法，逐个生成二维码的图片，
		// 两个for循环是图片横列扫描的结果
		for (int y = 0; y < width; y++) {
			for (int x = 0; x < height; x++) {
				if (matrix.get(y, x)) {
					pixels[x * newWidth + y] = 0xFF000000;
				} else {
					pixels[x * newWidth + y] = -1;
				}

			}
		}
		for (int y = width; y < newWidth; y++) {
			for (int x = 0; x < height; x++) {
				pixels[x * newWidth + y] = -1;
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(newWidth, height,
				Bitmap.Config.RGB_565);
		bitmap.setPixels(pixels, 0, newWidth, 0, 0, newWidth, height); // 生成相应的单色位图

		// QR and PDF417 return at their trimmed size, while Data Matrix goes through
		// BitmapFlex.flex with the requested size.
		if (format == BarcodeFormat.QR_CODE
				|| format == BarcodeFormat.PDF_417) {
			return bitmap;
		} else if (format == BarcodeFormat.DATA_MATRIX) {
			Bitmap newBitmap = BitmapFlex.flex(bitmap, wantedWidth,
					wantedHeight);
			return newBitmap;
		} else {
			return null;
		}
	}

	/**
	 * Crops the matrix to the enclosing rectangle of its set bits, given as left, top, width,
	 * height, and adds margin clear modules on every side. Example: rec {16, 16, 368, 368} with
	 * margin 0 gives a 368x368 copy whose (0,0) is the source's (16,16). With margin 2 it would be
	 * 372x372, the copy starting at (2,2).
	 */
	private static BitMatrix updateBit(BitMatrix matrix, int margin) {
		int tempM = margin * 2;
		int[] rec = matrix.getEnclosingRectangle(); // 获取原矩阵有效边界最小矩形框
		int resWidth = rec[2] + tempM;
		int resHeight = rec[3] + tempM;
		BitMatrix resMatrix = new BitMatrix(resWidth, resHeight); // 生成等大的有效信息位矩阵
		resMatrix.clear();
		for (int i = margin; i < resWidth - margin; i++) { // 循环，将二维码有效信息原样复制到新的矩阵中
			for (int j = margin; j < resHeight - margin; j++) {
				if (matrix.get(i - margin + rec[0], j - margin + rec[1])) {
					resMatrix.set(i, j);
				}
			}
		}
		return resMatrix;

	}

}

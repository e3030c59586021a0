/*
 * Renders a one-dimensional barcode as a movable, resizable element on a page layout, using the
 * ZXing writer. getDispAttribute drives each update by calling getRealAttribute, which filters the
 * content for the current symbology, resolves position and size from the touch operation, builds
 * the barcode through creatBarcode and computes the rotated corners in page pixels.
 * getDispAttribute then scales these into canvas pixels and builds the selection outline and the
 * resize handles. Draw paints a scaled copy of canvasBitmap for the screen, or the 8-aligned
 * rotated printBitmap for any other paint. Bitmap widths are rounded up to multiples of 8 dots.
 */
package com.printer.activex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornedex.ExSurface;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.UPCEReader;

import java.util.Hashtable;

public class ActiveXBarcode extends ActiveXBase
{
	private final String		TAG			   = "ActiveXBarcode";

	MultiFormatWriter			multiFormatWriter = new MultiFormatWriter();
	/**
	 * Current symbology. getBarcodeCodeFormat and changeBarcodeType map it to and from its name,
	 * and getRealAttribute passes it to checkContent and genrateBarCode.
	 */
	BarcodeFormat				mCodeFormat	  = BarcodeFormat.CODE_128;
	/**
	 * Static, so every instance shares it: bitMatrix2Bitmap stores here the number of white
	 * columns it added to reach a multiple of 8, and each encode overwrites it.
	 */
	static int mSupplementDots = 0;
	/**
	 * Shared by getRealAttribute and Draw, and each of them resets it before use.
	 */
	Matrix						matrix		  = new Matrix();
	/**
	 * When true, creatBarcode adds a text strip under the bars.
	 */
	boolean						bShowText	  = true;
	/**
	 * Unfiltered content from the previous getRealAttribute call. It is null until the first call,
	 * which compares against mContent instead.
	 */
	private String				mRawContent	  = null;

	public ActiveXBarcode(Context context, PaperLayout parent, String templatePath)
	{
		super(context, parent, templatePath);
		// Paint, bounds and draw path are created here for this subclass's drawing, and
		// bringToFront raises the view above its siblings.
		mPaint = new Paint();
		mBounds = new Rect();
		mPathDraw = new Path();
		bringToFront();
	}

	/**
	 * Nothing is refreshed here, because geometry and bitmaps are rebuilt in getRealAttribute.
	 */
	@Override
	void update()
	{
	}

	/**
	 * A format that changeBarcodeType cannot set is reported as CODE_128.
	 */
	public String getBarcodeCodeFormat()
	{
		if (mCodeFormat == BarcodeFormat.CODE_128)
			return "CODE_128";
		else if (mCodeFormat == BarcodeFormat.CODE_39)
			return "CODE_39";
		else if (mCodeFormat == BarcodeFormat.CODE_93)
			return "CODE_93";
		else if (mCodeFormat == BarcodeFormat.EAN_13)
			return "EAN_13";
		else if (mCodeFormat == BarcodeFormat.EAN_8)
			return "EAN_8";
		else if (mCodeFormat == BarcodeFormat.UPC_A)
			return "UPC_A";
		else if (mCodeFormat == BarcodeFormat.UPC_E)
			return "UPC_E";
		return "CODE_128";
	}

	public void setBarcodeIsDisplayText(boolean bShow)
	{
		bShowText = bShow;
	}

	public boolean isShowText()
	{
		return bShowText;
	}

	/**
	 * An unrecognised name leaves the format as it was, and UPC_EAN_EXTENSION maps to CODE_128. A
	 * null name throws NullPointerException from equals.
	 */
	public void changeBarcodeType(String barcodeType)
	{
		if (barcodeType.equals("CODE_128"))
			mCodeFormat = BarcodeFormat.CODE_128;
		else if (barcodeType.equals("CODE_39"))
			mCodeFormat = BarcodeFormat.CODE_39;
		else if (barcodeType.equals("CODE_93"))
			mCodeFormat = BarcodeFormat.CODE_93;
		else if (barcodeType.equals("EAN_13"))
			mCodeFormat = BarcodeFormat.EAN_13;
		else if (barcodeType.equals("EAN_8"))
			mCodeFormat = BarcodeFormat.EAN_8;
		else if (barcodeType.equals("UPC_A"))
			mCodeFormat = BarcodeFormat.UPC_A;
		else if (barcodeType.equals("UPC_E"))
			mCodeFormat = BarcodeFormat.UPC_E;
		else if (barcodeType.equals("UPC_EAN_EXTENSION"))
			mCodeFormat = BarcodeFormat.CODE_128;
	}

	/**
	 * Rebuilds mContent from acontent, keeping only the characters the given symbology accepts. A
	 * format with no branch leaves mContent empty, and getRealAttribute then replaces it with a
	 * placeholder. ITF is handled by the CODABAR branch, because that test comes before the
	 * digit-only branch.
	 */
	private void checkContent(String acontent, BarcodeFormat mode)
	{
		char c;

		// Cleared first so the result holds only this call's characters. Each kept character
		// builds a new string.
		mContent = "";
		// Keep only the characters the symbology can encode, no chinese char
		if (mode == BarcodeFormat.CODE_128)
		{
			for (int i = 0; i < acontent.length(); i++)
			{
				c = acontent.charAt(i);
				if (ActiveXBase.isChinese(c))
					continue;
				mContent = mContent + c;
			}
		}
		else if (mode == BarcodeFormat.CODABAR ||
				mode == BarcodeFormat.ITF||
				mode == BarcodeFormat.DATA_MATRIX)
		{
			for (int i = 0; i < acontent.length(); i++)
			{
				c = acontent.charAt(i);
				if (ActiveXBase.isChinese(c))
					continue;
				if (ActiveXBase.isLetter(c))
					continue;
				mContent = mContent + c;
			}
		}
		else if (mode == BarcodeFormat.CODE_93 || mode == BarcodeFormat.CODE_39)
		{
			for (int i = 0; i < acontent.length(); i++)
			{
				c = acontent.charAt(i);
				if (ActiveXBase.isChinese(c))
					continue;

				if (ActiveXBase.isDigit(c))//number
				{
					mContent = mContent + c;
				}
				else if (ActiveXBase.isLetter(c))//letter, upper-cased
				{
					// CODE_93 and CODE_39 upper-case letters. Any character outside digits, letters and the
					// listed punctuation is dropped.
					mContent = mContent + Character.toUpperCase(c);
				}
				else if (c == '-' || c == '.' || c == '%' || c == '/' || c == '$' || c == '+'||c == ' ')//-.%/$+ and space
				{
					mContent = mContent + c;
				}
			}
		}

		else if (mode == BarcodeFormat.EAN_13 ||
				mode == BarcodeFormat.EAN_8 ||
				mode == BarcodeFormat.UPC_A ||
				mode == BarcodeFormat.UPC_E ||
				mode == BarcodeFormat.ITF)
		{
			for (int i = 0; i < acontent.length(); i++)
			{
				c = acontent.charAt(i);
				if (ActiveXBase.isDigit(c))
				{
					mContent = mContent + c;
				}
			}
		}
	}

	/**
	 * Recomputes the element's page-pixel geometry for one touch operation and regenerates both
	 * bitmaps. Dragging and plain refresh move the top-left corner by the pointer delta and clamp
	 * it to the page, while right and bottom handle drags change width or height along the rotated
	 * axis. Any other operation returns after the content step, so the geometry and bitmaps stay
	 * as they were.
	 */
	void getRealAttribute(PointF New_pt, PointF Old_pt, EnumOperaType type)
	{
		float width, height;
		ElementAttribute real_attrib = m_Real_Attribute;
		String content = getContent();
		// Listeners are told only when the bound content differs from the last one seen. The
		// comparison uses the last unfiltered text, kept apart because checkContent below
		// overwrites mContent.
		String lastContent = (mRawContent != null) ? mRawContent : mContent;
		// The raw text is compared, so an edit that changes only characters the filter drops still
		// counts as a change.
		if (!lastContent.equals(content.toString()))
		{
			// mContent holds the unfiltered text while activeXContentChanged runs, and
			// checkContent replaces it right after.
			mContent = content;
			activeXContentChanged(this);
		}
		mRawContent = content;
		checkContent(content,mCodeFormat);

		// An empty filtered result falls back to a twelve-digit placeholder, so the writer is
		// never given an empty string.
		if (mContent.equals(""))
		{
			mContent = "123456789012";
		}
		real_attrib.fontSizePx = getFontSizePx(pageHeightPx, canvasHeightPx);

		PointF pointShift = new PointF();
		PointF lt = new PointF();
		// Null points mean no movement, so the element stays at printLeft/printTop.
		if ((New_pt != null) && (Old_pt != null))
		{
			pointShift.x = New_pt.x - Old_pt.x;
			pointShift.y = New_pt.y - Old_pt.y;
		}
		else
		{
			pointShift.x = 0;
			pointShift.y = 0;
		}

		// The right and bottom clamps run before the left and top ones, so an element wider than
		// the page ends at 0. Example: page width 400, width 500, x 50 gives 50+500 > 400, then x
		// = -100, then x = 0.
		if ((type == EnumOperaType.TOUCH_DRAGING)
				|| (type == EnumOperaType.TOUCH_NONE)
				|| (type == EnumOperaType.TOUCH_NORMAL))
		{
			real_attrib.lt.x = printLeft + pointShift.x;
			real_attrib.lt.y = printTop + pointShift.y;
			if (real_attrib.lt.x + real_attrib.width > pageWidthPx)
				real_attrib.lt.x = pageWidthPx - real_attrib.width;
			if (real_attrib.lt.y + real_attrib.height > pageHeightPx)
				real_attrib.lt.y = pageHeightPx - real_attrib.height;
			if (real_attrib.lt.x < 0)
				real_attrib.lt.x = 0;
			if (real_attrib.lt.y < 0)
				real_attrib.lt.y = 0;
			width = printWidth;
			height = printHeight;
		}
		else if (type == EnumOperaType.TOUCH_CHANGERIGHTING)
		{
			height = printHeight;
			width = printWidth;
			// The handle delta is projected onto the rotated width axis, and both points must be
			// non-null here. Example: printWidth 300 at 90 degrees with the pointer moving from y
			// 100 to 140 gives width 340. At 180 degrees, dragging left widens. Other angles leave
			// width unchanged.
			if (roatationAngle == 0)
			{
				width += New_pt.x - Old_pt.x;
			}
			else if (roatationAngle == 90)
			{
				width += New_pt.y - Old_pt.y;
			}
			else if (roatationAngle == 180)
			{
				width -= (New_pt.x - Old_pt.x);
			}
			else if (roatationAngle == 270)
			{
				width -= (New_pt.y - Old_pt.y);
			}
		}
		else if (type == EnumOperaType.TOUCH_CHANGEBOTTOMING)
		{
			height = printHeight;
			width = printWidth;
			// As for width, the delta follows the rotated height axis. At 90 degrees, dragging
			// left increases height, and at 270 degrees, dragging right does.
			if (roatationAngle == 0)
			{
				height += (New_pt.y - Old_pt.y);
			}
			else if (roatationAngle == 90) // rt.Y
			{
				height -= (New_pt.x - Old_pt.x);
			}
			else if (roatationAngle == 180)
			{
				height -= (New_pt.y - Old_pt.y);
			}
			else if (roatationAngle == 270) // rt.Y
			{
				height += (New_pt.x - Old_pt.x);
			}
		}
		else
		{
			return;
		}
		// A minimum of 8 keeps the size positive before the round-up below.
		if (width < 8)
			width = 8;
		if (height < 8)
			height = 8;

		real_attrib.tmplt.x = real_attrib.lt.x;
		real_attrib.tmplt.y = real_attrib.lt.y;
		real_attrib.height = height;
		// Rounds width up to a multiple of 8 dots: 301 becomes 304, and 304 stays 304.
		real_attrib.width = ((int) ((width + 7) / 8)) * 8;
		real_attrib.tmpWidth = real_attrib.width;
		real_attrib.tmpHeight = real_attrib.height;
		// After encoding, the stored size becomes the real bitmap size. This can differ from the
		// request, because the bars are cropped to their bounding box and a text strip may be
		// added below.
		genrateBarCode(real_attrib, mCodeFormat);
		real_attrib.width = canvasBitmap.getWidth();
		real_attrib.height = canvasBitmap.getHeight();
		width = real_attrib.width;
		height = real_attrib.height;
		showPositionInfo(real_attrib.lt.x, real_attrib.lt.y,
						 width, height);

		// The print copy is scaled to an 8-aligned width and height and then rotated.
		// Bitmap.createBitmap with a rotation matrix returns the rotated bounds, so at 90 degrees
		// its width is iHeight.
		int iWidth = ((canvasBitmap.getWidth() + 7) / 8) * 8;
		int iHeight = ((canvasBitmap.getHeight() + 7) / 8) * 8;
		printBitmap = Bitmap.createScaledBitmap(canvasBitmap, iWidth, iHeight,
											false);

		matrix.reset();
		matrix.postRotate(roatationAngle);
		printBitmap = Bitmap.createBitmap(printBitmap, 0, 0, iWidth, iHeight,
											matrix, true);

		lt.x = real_attrib.lt.x;
		lt.y = real_attrib.lt.y;

		// The corners are walked from lt along the rotated axes: rt lies width along the angle, lb
		// lies height along angle+90, and rb is both. Example: at 90 degrees with lt (100,50),
		// width 200 and height 80, rt is (100,250), rb is (20,250) and lb is (20,50).
		PointF rt = new PointF();
		rt.x = lt.x + (float) Math.cos(degreeToRadian(roatationAngle)) * (width);
		rt.y = lt.y + (float) Math.sin(degreeToRadian(roatationAngle)) * (width);

		PointF rb = new PointF();
		rb.x = rt.x + (float) Math.cos(degreeToRadian(roatationAngle + 90))
				* (height);
		rb.y = rt.y + (float) Math.sin(degreeToRadian(roatationAngle + 90))
				* (height);

		PointF lb = new PointF();
		lb.x = lt.x + (float) Math.cos(degreeToRadian(roatationAngle + 90))
				* (height);
		lb.y = lt.y + (float) Math.sin(degreeToRadian(roatationAngle + 90))
				* (height);
		lt.x = lt.x * 1.0f * 1.0f / 1.0f;
		lt.y = lt.y * 1.0f * 1.0f / 1.0f;
		rt.x = rt.x * 1.0f * 1.0f / 1.0f;
		rt.y = rt.y * 1.0f * 1.0f / 1.0f;
		lb.x = lb.x * 1.0f * 1.0f / 1.0f;
		lb.y = lb.y * 1.0f * 1.0f / 1.0f;
		rb.x = rb.x * 1.0f * 1.0f / 1.0f;
		rb.y = rb.y * 1.0f * 1.0f / 1.0f;

		real_attrib.lt.x = lt.x;
		real_attrib.lt.y = lt.y;
		real_attrib.rt.x = rt.x;
		real_attrib.rt.y = rt.y;
		real_attrib.rb.x = rb.x;
		real_attrib.rb.y = rb.y;
		real_attrib.lb.x = lb.x;
		real_attrib.lb.y = lb.y;
		RectF container = calcMinRectangle(lt, rt, rb, lb);
		real_attrib.container = container;

		// drawPath outlines the rotated element in page coordinates and closes by returning to lt.
		real_attrib.drawPath.reset();
		real_attrib.drawPath.moveTo(lt.x, lt.y);
		real_attrib.drawPath.lineTo(rt.x, rt.y);
		real_attrib.drawPath.lineTo(rb.x, rb.y);
		real_attrib.drawPath.lineTo(lb.x, lb.y);
		real_attrib.drawPath.lineTo(lt.x, lt.y);
	}

	/**
	 * Converts the page geometry from getRealAttribute into canvas pixels, x by
	 * canvasWidthPx/pageWidthPx and y by canvasHeightPx/pageHeightPx. Example: a page 800 wide on
	 * a canvas 400 wide puts lt.x 100 at 50. The outlines are then built relative to the enlarged
	 * container. Returns 0 in every case.
	 */
	@Override
	int getDispAttribute(PointF New_pt, PointF Old_pt, EnumOperaType type)
	{
		int iResult = 0;

		getRealAttribute(New_pt, Old_pt, type);

		ElementAttribute disp_atrib = m_Disp_Attribute;
		disp_atrib.fontSizePx = m_Real_Attribute.fontSizePx * 1.0f
								* canvasWidthPx / (pageWidthPx * 1);
		disp_atrib.lt.x = m_Real_Attribute.lt.x * 1.0f
						  * canvasWidthPx / (pageWidthPx * 1);
		disp_atrib.lt.y = m_Real_Attribute.lt.y * 1.0f
						  * canvasHeightPx / (pageHeightPx * 1);
		disp_atrib.rt.x = m_Real_Attribute.rt.x * 1.0f
						  * canvasWidthPx / (pageWidthPx * 1);
		disp_atrib.rt.y = m_Real_Attribute.rt.y * 1.0f
						  * canvasHeightPx / (pageHeightPx * 1);
		disp_atrib.rb.x = m_Real_Attribute.rb.x * 1.0f
						  * canvasWidthPx / (pageWidthPx * 1);
		disp_atrib.rb.y = m_Real_Attribute.rb.y * 1.0f
						  * canvasHeightPx / (pageHeightPx * 1);
		disp_atrib.lb.x = m_Real_Attribute.lb.x * 1.0f
						  * canvasWidthPx / (pageWidthPx * 1);
		disp_atrib.lb.y = m_Real_Attribute.lb.y * 1.0f
						  * canvasHeightPx / (pageHeightPx * 1);

		disp_atrib.width = m_Real_Attribute.width * 1.0f
						   * canvasWidthPx / (pageWidthPx * 1);

		disp_atrib.height = m_Real_Attribute.height * 1.0f
							* canvasHeightPx / (pageHeightPx * 1);

		RectF container = calcMinRectangle(disp_atrib.lt, disp_atrib.rt,
										   disp_atrib.rb, disp_atrib.lb);
		disp_atrib.container = container;

		// The container grows on every side by the larger of extWidth and focusWidth, so the
		// handle circles, which have radius focusWidth around edge points, fit inside it.
		int extraW = (extWidth > focusWidth) ? extWidth : focusWidth;
		disp_atrib.container.left -= extraW;
		disp_atrib.container.top -= extraW;
		disp_atrib.container.right += extraW;
		disp_atrib.container.bottom += extraW;

		// Path points are offset by the container's left and top, so drawPath and mPathSelect are
		// in the view's local coordinates.
		disp_atrib.drawPath.reset();
		disp_atrib.drawPath.moveTo(disp_atrib.lt.x - container.left
				- (focusWidth - extWidth) * 0,
				disp_atrib.lt.y - container.top
				- (focusWidth - extWidth) * 0);
		disp_atrib.drawPath.lineTo(disp_atrib.rt.x - container.left
				- (focusWidth - extWidth) * 0,
				disp_atrib.rt.y - container.top
				- (focusWidth - extWidth) * 0);
		disp_atrib.drawPath.lineTo(disp_atrib.rb.x - container.left
				- (focusWidth - extWidth) * 0,
				disp_atrib.rb.y - container.top
				- (focusWidth - extWidth) * 0);
		disp_atrib.drawPath.lineTo(disp_atrib.lb.x - container.left
				- (focusWidth - extWidth) * 0,
				disp_atrib.lb.y - container.top
				- (focusWidth - extWidth) * 0);
		disp_atrib.drawPath.lineTo(disp_atrib.lt.x - container.left
				- (focusWidth - extWidth) * 0,
				disp_atrib.lt.y - container.top
				- (focusWidth - extWidth) * 0);

		mPathSelect.reset();
		mPathSelect.moveTo(disp_atrib.lt.x - container.left
				- (focusWidth - extWidth) * 0,
				disp_atrib.lt.y - container.top
				- (focusWidth - extWidth) * 0);
		mPathSelect.lineTo(disp_atrib.rt.x - container.left
				- (focusWidth - extWidth) * 0,
				disp_atrib.rt.y - container.top
				- (focusWidth - extWidth) * 0);
		mPathSelect.lineTo(disp_atrib.rb.x - container.left
				- (focusWidth - extWidth) * 0,
				disp_atrib.rb.y - container.top
				- (focusWidth - extWidth) * 0);
		mPathSelect.lineTo(disp_atrib.lb.x - container.left
				- (focusWidth - extWidth) * 0,
				disp_atrib.lb.y - container.top
				- (focusWidth - extWidth) * 0);
		mPathSelect.lineTo(disp_atrib.lt.x - container.left
				- (focusWidth - extWidth) * 0,
				disp_atrib.lt.y - container.top
				- (focusWidth - extWidth) * 0);
		mPathSelect.close();

		PointF lt = new PointF();
		PointF rt = new PointF();
		PointF rb = new PointF();
		PointF lb = new PointF();

		lt.x = disp_atrib.lt.x;
		lt.y = disp_atrib.lt.y;
		float width = lt.x;
		float height = lt.y;
		lt.x = disp_atrib.lt.x;
		lt.y = disp_atrib.lt.y;
		lt.x = disp_atrib.lt.x;
		lt.y = disp_atrib.lt.y;

		PointF ptLeft = new PointF();
		ptLeft.x = focusWidth
				   + lt.x
				   + (disp_atrib.height / 2)
				   * (float) Math.cos(degreeToRadian(roatationAngle + 90));
		ptLeft.y = focusWidth
				   + lt.y
				   + (disp_atrib.height / 2)
				   * (float) Math.sin(degreeToRadian(roatationAngle + 90));
		mPath_FocusLeft.reset();

		PointF ptTop = new PointF();
		ptTop.x = focusWidth + lt.x
				  + (disp_atrib.width / 2)
				  * (float) Math.cos(degreeToRadian(roatationAngle));
		ptTop.y = focusWidth + lt.y
				  + (disp_atrib.width / 2)
				  * (float) Math.sin(degreeToRadian(roatationAngle));
		mPath_FocusTop.reset();

		// The right handle sits at the middle of the far edge, the point (w, h/2) in the rotated
		// frame: it is reached at angle atan(h/(2w)) and distance sqrt(w² + h²/4) from lt.
		// Example: w 200 and h 80 give about 11.3 degrees and 204 px.
		PointF ptRight = new PointF();
		double angle = Math.atan((double) disp_atrib.height / (disp_atrib.width * 2));
		float distance = (float) Math.sqrt((disp_atrib.width * disp_atrib.width)
										   + (disp_atrib.height * disp_atrib.height) / 4);
		ptRight.x = lt.x + 0 + (float) Math.cos(degreeToRadian(roatationAngle) + angle)
					* distance;
		ptRight.y = lt.y + 0 + (float) Math.sin(degreeToRadian(roatationAngle) + angle)
					* distance;
		mPath_FocusRight.reset();
		mPath_FocusRight.addCircle(
			ptRight.x - container.left - 0,
			ptRight.y - container.top - 0,
			focusWidth, Path.Direction.CW);

		// The bottom handle is the point (w/2, h) in the rotated frame, at angle pi/2 -
		// atan(w/(2h)) and distance sqrt(w²/4 + h²). Example: w 200 and h 80 give about 38.7
		// degrees and 128 px.
		angle = Math.PI / 2 - Math.atan((double) disp_atrib.width / (disp_atrib.height * 2));
		distance = (float) Math.sqrt((disp_atrib.width * disp_atrib.width)
									 / 4 + (disp_atrib.height * disp_atrib.height));
		PointF ptBottom = new PointF();
		ptBottom.x = lt.x + 0 + (float) Math.cos(degreeToRadian(roatationAngle) + angle)
					 * distance;
		ptBottom.y = lt.y + 0 + (float) Math.sin(degreeToRadian(roatationAngle) + angle)
					 * distance;
		mPath_FocusBottom.reset();
		mPath_FocusBottom.addCircle(
			ptBottom.x - container.left - 0,
			ptBottom.y - container.top - 0,
			focusWidth, Path.Direction.CW);

		// Stroke thickness and corner radius scale by the width ratio alone.
		disp_atrib.lineThinkness = m_Real_Attribute.lineThinkness * 1 * canvasWidthPx
								   / (pageWidthPx * 1);
		disp_atrib.rectCircular = m_Real_Attribute.rectCircular * canvasWidthPx
								  / (pageWidthPx * 1);

		// lt is replaced only after the handles are built, so onDraw paints the bitmap at a
		// focusWidth offset inside the view rather than at its page position.
		disp_atrib.lt.x = focusWidth;
		disp_atrib.lt.y = focusWidth;

		return iResult;
	}

	@Override
	void showSelf()
	{
	}

	/**
	 * Writes one line ending in CRLF: vertexRectF left and top, the literal font file name,
	 * rotation, fontSize twice, and the quoted caption, for example
	 * 10,20,"simhei.ttf",0,10,10,"ABC".
	 */
	@Override
	void generateSegment()
	{
		String str;
		str = String.format("%d,%d,\"%s\",%d,%d,%d,\"%s\"\r\n",
		(int) m_Real_Attribute.vertexRectF.left,
		(int) m_Real_Attribute.vertexRectF.top,
		"simhei.ttf", roatationAngle,
		(int) fontSize, (int) fontSize, m_Real_Attribute.caption);
		segment = str;
	}

	/**
	 * Splits segment on commas and assigns fields by position: 0 is x (and fixes width at 200), 1
	 * is y, 2 is the code type text, 3 is height, 4 is the readable flag, 5 resets rotation to 0
	 * whatever its value, 6 is narrow, 7 is wide and 8 is the caption. A field that is not an
	 * integer parses as 0.
	 */
	@Override
	void paraseSegment()
	{
		String strTmp;
		String substr;
		int i = 0;
		int start;
		int end;
		int iVal;
		
		strTmp = segment;
		strTmp.trim();
		// The appended comma lets the loop take the last field like the others. A caption that
		// itself contains commas is split across later positions.
		strTmp = strTmp + ",";
		start = 0;
		end = strTmp.indexOf(",");
		while (end != -1)
		{
			substr = strTmp.substring(start, end).trim();
			strTmp = strTmp.substring(end + 1, strTmp.length());
			end = strTmp.indexOf(",");

			try
			{
				iVal = Integer.parseInt(substr.trim());
			}
			catch (Exception e)
			{
				iVal = 0;
			}

			if (i == 0)
			{
				m_Real_Attribute.lt.x = (float) iVal;
				m_Real_Attribute.width=200;
			}
			else if (i == 1)
			{
				m_Real_Attribute.lt.y = (float) iVal;
			}
			else if (i == 2)
			{
				m_Real_Attribute.codeType = substr;
			}
			else if (i == 3)
			{
				m_Real_Attribute.height = iVal;
			}
			else if (i == 4)
			{
				m_Real_Attribute.codeReadable = iVal;
			}
			else if (i == 5)
			{
				roatationAngle = 0;
			}
			else if (i == 6)
			{
				m_Real_Attribute.codeNArrow = iVal;
			}
			else if (i == 7)
				m_Real_Attribute.codeWide = iVal;
			else if (i == 8)
			{
				// Drops the first five characters of the ninth field. A field shorter than five
				// characters throws StringIndexOutOfBoundsException.
				substr = substr.substring(5);
				m_Real_Attribute.caption = substr;
				mContent = substr;
			}
			i++;
		}
	}

	/**
	 * Places a new element, 300 by 80 dots, at the cascading position addX/addY, then moves the
	 * cascade 20 right and 80 down. Example: (20,20) is followed by (40,100). Once the next spot
	 * comes within 40 dots of the right edge or 80 of the bottom, measured as paperWidthMm *
	 * dotsPerMm, it wraps to (20,20).
	 */
	public void loadDefaultPara()
	{
		int offsetX = 20, offsetY = 20, space = 40;

		printLeft = addX;
		printWidth = 300;
		printTop = addY;
		printHeight = 80;

		addX += offsetX;
		addY += space * 2;
		if ((addX + space) > paperWidthMm * dotsPerMm
				|| (addY + space * 2) > paperHeightMm * dotsPerMm)
		{
			addX = offsetX;
			addY = offsetY;
		}
		m_Real_Attribute.width = printWidth;
		m_Real_Attribute.height = printHeight;
		fontName = "simhei.ttf";
		roatationAngle = 0;
		fontSize = 10;

		mContent = "1234567890";
		// A constant-data dependency is added only when the list is empty, so reloading defaults
		// does not stack duplicates. mContent is then refreshed from getContent.
		if (mDependList.size() == 0)
		{
			ExSurface data = new ExSurface();
			data.type = ExSurface.CONSTDATA;
			data.ObjContent = mContent;
			data.ObjName = "\ufffd\ufffd\u013b\ufffd\ufffd\ufffd\ufffd";
			mDependList.add(0, data);
		}
		addReserveDepend();
		mContent = getContent();
	}

	/**
	 * Replaces canvasBitmap with a barcode for the filtered mContent at the requested size. Draw
	 * and getRealAttribute read this bitmap afterwards, so it must be created before either uses
	 * it.
	 */
	private void genrateBarCode(ElementAttribute attrib, BarcodeFormat type)
	{
		canvasBitmap = creatBarcode(context, mContent, (int) attrib.width,
									(int) attrib.height, type, bShowText, (int) attrib.fontSizePx);// 创建BarCode
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		Draw(mPaint, canvas, m_Disp_Attribute, m_Disp_Attribute.lt.x, m_Disp_Attribute.lt.y);
	}

	/**
	 * Screen drawing is recognised by being handed mPaint, and it builds a scaled and rotated copy
	 * of canvasBitmap on every call. Any other paint draws printBitmap unscaled, as getMatrixData
	 * does with its own Paint. The red outline and the blue handles are drawn only for mPaint, and
	 * only when bDrawPath is set.
	 */
	@Override
	public void Draw(Paint paint, Canvas canvas, ElementAttribute attrib, float draw_left,
					 float draw_top)
	{
		paint.setAntiAlias(true);
		paint.setColor(Color.BLUE);
		// Scales the bitmap to attrib's size. Example: a bitmap 304 wide with a display width of
		// 152 gives 0.5.
		float scaleWidth = attrib.width / canvasBitmap.getWidth();
		float scaleHeight = attrib.height / canvasBitmap.getHeight();

		matrix.reset();
		matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
		matrix.postRotate(roatationAngle);

		if (paint == mPaint)
		{
			Bitmap resizeBmp = Bitmap.createBitmap(canvasBitmap, 0, 0,
												   canvasBitmap.getWidth(), canvasBitmap.getHeight(), matrix, true);
			canvas.drawBitmap(resizeBmp, (int) attrib.lt.x, (int) attrib.lt.y,
							  paint);
		}
		else
			canvas.drawBitmap(printBitmap, (int) attrib.lt.x, (int) attrib.lt.y, paint);

		paint.setTextSize(60);

		if (bDrawPath && (paint == mPaint))
		{
			paint.setColor(Color.RED);
			paint.setStrokeWidth(8);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(attrib.drawPath, paint);

			paint.setColor(Color.BLUE);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(mPath_FocusRight, paint);
			canvas.drawPath(mPath_FocusBottom, paint);
		}
	}

	/**
	 * Computes the check digit for EAN_13, EAN_8, UPC_A and UPC_E content
	 * given without its check digit.
	 * @param s
	 * @param codeFormat
	 * @return the check digit, "0" when the length is wrong, "" for other formats
	 */
	public static String getCheckValue(String s, BarcodeFormat codeFormat)
	{
		int ou;
		int ji;
		int t;
		String sval = "";
		if (codeFormat == BarcodeFormat.EAN_13)
		{
			if (s.length() != 12)
				return "0";
			// Summing six characters and subtracting '0'*6 turns them into digit values in one
			// step. For EAN_13, even positions weigh 1 and odd ones weigh 3. Example: 400638133393
			// gives ji 20 and ou 23, then (69+20)%10 = 9, so the check digit is 1.
			ji = s.charAt(0) + s.charAt(2) + s.charAt(4) + s.charAt(6) + s.charAt(8) + s.charAt(10) - '0' * 6;
			ou = s.charAt(1) + s.charAt(3) + s.charAt(5) + s.charAt(7) + s.charAt(9) + s.charAt(11) - '0' * 6;
			t = ou * 3;
			t = t + ji;
			t = t % 10;
			t = 10 - t;
			if (t == 10)
				t = 0;
			sval = String.format("%d", t);
		}
		else if (codeFormat == BarcodeFormat.EAN_8)
		{
			if (s.length() != 7)
				return "0";
			// EAN_8 reverses the weights, with even positions weighing 3. Example: 1234567 gives
			// ji 16 and ou 12, then (48+12)%10 = 0, so t = 10 and the digit becomes 0.
			ji = s.charAt(0) + s.charAt(2) + s.charAt(4) + s.charAt(6) - '0' * 4;
			ou = s.charAt(1) + s.charAt(3) + s.charAt(5)  - '0' * 3;
			t = ji * 3;
			t = t + ou;
			t = t % 10;
			t = 10 - t;
			if (t == 10)
				t = 0;
			sval = String.format("%d", t);
		}
		else if(codeFormat == BarcodeFormat.UPC_A)
		{
			if (s.length() != 11)
				return "0";
			// Example: 03600029145 gives ji 14 and ou 16, then (42+16)%10 = 8, so the check digit
			// is 2.
			ji = s.charAt(0) + s.charAt(2) + s.charAt(4) + s.charAt(6) + s.charAt(8)  + s.charAt(10) - '0' * 6;
			ou = s.charAt(1) + s.charAt(3) + s.charAt(5)  + s.charAt(7) + s.charAt(9) - '0' * 5;
			t = ji * 3;
			t = t + ou;
			t = t % 10;
			t = 10 - t;
			if (t == 10)
				t = 0;
			sval = String.format("%d", t);
		}
		else if (codeFormat == BarcodeFormat.UPC_E)
		{
			if (s.length() != 7)
				return "0";
			// The check digit of a UPC-E is that of its UPC-A expansion.
			return getCheckValue(UPCEReader.convertUPCEtoUPCA(s), BarcodeFormat.UPC_A);
		}
		return sval;
	}

	/**
	 * Fixes the content length for the fixed-length symbologies, encodes the bars with
	 * encodeAsBitmap and, when displayCode is set, stacks a text strip underneath. Longer input is
	 * cut, and shorter input goes through padRight, or padLeft for UPC_E, with '0'. The strip
	 * shows the encoded content followed by getCheckValue's digit, while the bars receive the
	 * content without it.
	 */
	public static Bitmap creatBarcode(Context context, String contents,
									  int desiredWidth, int desiredHeight, BarcodeFormat codeFormat,
									  boolean displayCode, int fontSizePx)
	{
		String contentEncoded = "";
		
		contentEncoded=contents.toString();
		// text shown under the bars: the encoded content plus its check digit
		String displayText = contentEncoded;
		if (codeFormat == BarcodeFormat.EAN_13)
		{	
			// Generate Check Bit
			if (contents.length() >= 12)
				contentEncoded = contents.substring(0, 12);
			else
				contentEncoded = padRight(contents, 12, '0');
			displayText = contentEncoded + getCheckValue(contentEncoded, codeFormat);
		}
		else if (codeFormat == BarcodeFormat.EAN_8)
		{
			// Generate Check Bit
			if (contents.length() >= 7)
				contentEncoded = contents.substring(0, 7);
			else
				contentEncoded = padRight(contents, 7, '0');
			displayText = contentEncoded + getCheckValue(contentEncoded, codeFormat);
		}
		else if(codeFormat == BarcodeFormat.UPC_A)
		{
			// Generate Check Bit
			if (contents.length() >= 11)
				contentEncoded = contents.substring(0, 11);
			else
				contentEncoded = padRight(contents, 11, '0');
			displayText = contentEncoded + getCheckValue(contentEncoded, codeFormat);
		}
		else if (codeFormat == BarcodeFormat.UPC_E)
		{
			// Generate Check Bit
			if (contents.length() >= 7)
				contentEncoded = contents.substring(0, 7);
			else
				contentEncoded = padLeft(contents, 7, '0');
			
			// Example: 2345678 becomes 0234567, since a '0' is prepended and the seventh character
			// is dropped.
			if(contentEncoded.charAt(0)!='0'&&contentEncoded.charAt(0)!='1')//number system must be 0 or 1
			{
				contentEncoded="0"+contentEncoded.substring(0, 6);
			}
			displayText = contentEncoded + getCheckValue(contentEncoded, codeFormat);
		}
		Bitmap bitmap;
		if (displayCode)
		{
			Bitmap bmp = encodeAsBitmap(contentEncoded, codeFormat,
											desiredWidth, desiredHeight);

			Bitmap bmpCode = creatCodeBitmap1(displayText, fontSizePx, bmp.getWidth(), context);
			// The text strip is placed at y = desiredHeight, in a bitmap as wide as the bars.
			bitmap = mixtureBitmap(bmp, bmpCode, new PointF(0, desiredHeight));
		}
		else
		{
			bitmap = encodeAsBitmap(contentEncoded, codeFormat, desiredWidth,
											desiredHeight);
		}
		return bitmap;
	}

	/**
	 * An encode failure of either caught kind, such as content the format rejects, yields an
	 * all-white bitmap of the requested size instead of propagating.
	 */
	protected static Bitmap encodeAsBitmap(String contents,
			BarcodeFormat format, int desiredWidth, int desiredHeight)
	{
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix result = null;
		try
		{
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			result = writer.encode(contents, format, desiredWidth,
									desiredHeight, hst);
		}
		catch (WriterException | IllegalArgumentException e)
		{
			e.printStackTrace();
			Bitmap blank = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.RGB_565);
			blank.eraseColor(Color.WHITE);
			return blank;
		}
		return bitMatrix2Bitmap(result);
	}

	/**
	 * Crops the matrix to its bars, then writes one pixel per module, row by row with a stride of
	 * ww, which is the width rounded up to 8. Example: w 203 gives ww 208, five white columns and
	 * mSupplementDots 5.
	 */
	private static Bitmap bitMatrix2Bitmap(BitMatrix matrix)
	{
		int ww;
		matrix = updateBit(matrix, 0);
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		//打印机以8点为单位，必须处理
		ww = (w + 7) / 8 * 8;
		mSupplementDots = ww - w;
		int[] rawData = new int[ww * h];
		for (int i = 0; i < w; i++)
		{
			for (int j = 0; j < h; j++)
			{
				int color = Color.WHITE;
				if (matrix.get(i, j))
				{
					color = Color.BLACK;
				}
				rawData[j * ww + i] = color;
			}
		}
		for(int i= w; i< ww; i++)//不足8的整数位的数据，以白点填充
		{
			for (int j = 0; j < h; j++)
			{
				rawData[j * ww + i] = Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(ww, h, Bitmap.Config.RGB_565);
		bitmap.setPixels(rawData, 0, ww, 0, 0, ww, h);
		return bitmap;
	}

	/**
	 * Copies the bars' enclosing rectangle into a new matrix with margin cells on every side. With
	 * margin 0, as called here, the surrounding white is cropped. Example: a 180x80 rectangle at
	 * (10,0) gives a 180x80 matrix whose cell (0,0) is the original (10,0).
	 */
	private static BitMatrix updateBit(BitMatrix matrix, int margin)
	{
		int tempM = margin * 2;
		int[] rec = matrix.getEnclosingRectangle(); // 获取条码图案的属性
		int resWidth = rec[2] + tempM;
		int resHeight = rec[3] + tempM;
		BitMatrix resMatrix = new BitMatrix(resWidth, resHeight); // 按照自定义边框生成新的BitMatrix
		resMatrix.clear();
		for (int i = margin; i < resWidth - margin; i++)
		{ // 循环，将条码图案绘制到新的bitMatrix中
			for (int j = margin; j < resHeight - margin; j++)
			{
				if (matrix.get(i - margin + rec[0], j - margin + rec[1]))
				{
					resMatrix.set(i, j);
				}
			}
		}
		return resMatrix;
	}
	
	/**
	 * Draws contents as black bold text on a white strip that is width wide and one font height
	 * tall, along a rectangular path with its baseline textSize down. The text is centred
	 * horizontally. Example: width 304 with text 200 wide gives offsetX 52. Content of one or two
	 * characters returns the strip blank.
	 */
	protected static Bitmap creatCodeBitmap1(String contents, int textSize, int width, Context context)
	{
		int textHeight = (int) ActiveXText.getFontHeight(textSize);
		int charWidth = (int) ActiveXText.getTextWidth(context, "A", textSize);
		Path path = new Path();
		RectF rect = new RectF(0, 0, width, textHeight);
		path.addRect(rect, Path.Direction.CW);
		Bitmap bitmapCode = Bitmap.createBitmap(width, textHeight, Bitmap.Config.RGB_565);
		bitmapCode.eraseColor(Color.parseColor("#FFFFFF"));
		Canvas canvas = new Canvas(bitmapCode);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(textSize);
		paint.setFakeBoldText(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		if (contents.length() == 1 || contents.length() ==2)
		{
			return bitmapCode;
		}
		else
		{
			int len = (int) ActiveXText.getTextWidth(context, contents, textSize);
			int offsetX = (width - len) / 2;
			canvas.drawTextOnPath(contents, path, offsetX, textSize, paint);
		}
		return bitmapCode;
	}

	/**
	 * Builds a text strip from a TextView's drawing cache instead: 12 sp text, 24 px high, centred
	 * horizontally at the given width.
	 */
	protected static Bitmap creatCodeBitmap(String contents, int width,
			int height, Context context)
	{
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setTextSize(12);
		tv.setLayoutParams(layoutParams);
		tv.setText(contents);
		tv.setHeight(24);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setWidth(width);
		tv.setDrawingCacheEnabled(true);
		tv.setTextColor(Color.BLACK);
		tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
		tv.buildDrawingCache();
		Bitmap bitmapCode = tv.getDrawingCache();
		return bitmapCode;
	}

	/**
	 * 将两个bitmap合并成一张图
	 * 
	 * @param first
	 * @param second
	 * @param fromPoint
	 * @return
	 */
	protected static Bitmap mixtureBitmap(Bitmap first, Bitmap second,
			PointF fromPoint)
	{
		// Returns null if any argument is null. The result has first's width and the sum of both
		// heights in ARGB_4444, with first drawn at the top-left and second at fromPoint. Anything
		// of second beyond first's width is clipped.
		if (first == null || second == null || fromPoint == null)
		{
			return null;
		}
		int marginW = 0;
		int newWidth = first.getWidth();
		int newHeight = first.getHeight() + second.getHeight();

		Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight,
				Bitmap.Config.ARGB_4444);
		Canvas cv = new Canvas(newBitmap);
		cv.drawBitmap(first, marginW, 0, null);
		cv.drawBitmap(second, fromPoint.x, fromPoint.y, null);
		cv.save();
		cv.restore();
		return newBitmap;
	}

	/**
	 * The font is ignored, and 0 is returned whatever the arguments.
	 */
	@Override
	int setFont(String facename, String filename)
	{
		return 0;
	}

	/**
	 * Returns -1 for every point.
	 */
	@Override
	int getTouchArea(Point Pt)
	{
		return -1;
	}
	
	/**
	 * Paints the element with a fresh Paint, so Draw takes its print branch, onto a white
	 * ARGB_8888 bitmap whose width is printWidth rounded up to 8 and whose height is printHeight.
	 */
	public byte[] getMatrixData()
	{
		int bmpWidthMm = (int)printWidth;
		int bmpHeightMm = (int)printHeight;
		
		byte[] datas = null;
		int ww;
		ww = (bmpWidthMm + 7) / 8 * 8;
		Bitmap bitmap = Bitmap.createBitmap(ww, bmpHeightMm, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.parseColor("#FFFFFF"));
		Canvas canvas = new Canvas(bitmap);
		Paint mPaint = new Paint();
		Draw(mPaint, canvas, m_Real_Attribute, 0, 0);
		
		return datas;
	}
}

/*
 * Draws a two-dimensional barcode (QR, Data Matrix or PDF417) as an editable element on a work
 * area, and also onto a print canvas. The content is encoded once, at the writer's smallest size,
 * into a BitMatrix held by the property object. Each size change then scales that matrix into a
 * display bitmap through bitMatrix2Bitmap, so encoding and resizing stay separate steps. Position
 * and size are stored in millimetres on the base class and turned into screen pixels using dpm,
 * sScale and the container origin. Those pixel values feed the rotated vertex list, the selection
 * path and the focus handles.
 */
package com.component;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.focusarea.FocusArea;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.printer.activex.ActiveXText;
import com.printer.activex.ElementAttribute;
import com.vellerel.WorkareaView;

import java.util.ArrayList;
import java.util.List;

public class CodeBarTwoD extends ComponentBase
{
	
	/**
	 * Shared between makeBarcodeMatrix, which writes its bitMatrix, and creatBarcodeBitmap, which
	 * reads it, so the matrix must exist before any bitmap is built.
	 */
	private PropertyCodebar	mCodebarProperty	= new PropertyCodebar();		// 一维二维属性
	/**
	 * Holds screen-pixel geometry, the cached bitmap and the hit region; all of it is re-derived
	 * from the millimetre values by positionChanged, widthChanged, heightChanged and updateVertex.
	 */
	private DisplayAttrib	mDisplayAttrib		= new DisplayAttrib();			// 显示相关属性

	/**
	 * makeBarcodeMatrix, getBarcodeFormat and setBarcodeFormat switch on this field, not on the
	 * format stored inside mCodebarProperty.
	 */
	BarcodeFormat			mCodeFormat			= BarcodeFormat.QR_CODE;
	Matrix					matrix				= new Matrix();
	/**
	 * Set from the constructor argument and rebuilt by checkContent; encoding reads
	 * mCodebarProperty's input content instead.
	 */
	String					mContent			= "";

	/**
	 * Sets a default 40 x 40 mm unrotated box at (x, y) mm before init, because init derives every
	 * display size from these values.
	 */
	public CodeBarTwoD(WorkareaView view, float x, float y, String content)
	{
		super(view);
		setLeft(x);
		setTop(y);
		setWidth(40.0f);
		setHeight(40.0f);
		setRotation(0.0f);
		mContent = content;

		MultiFormatWriter mMultiFormatWriter = new MultiFormatWriter();
		mCodebarProperty.setBarcodeFormat(BarcodeFormat.QR_CODE);
		init();
	}

	/**
	 * Same as the other constructor, but places the element at the origin in millimetres.
	 */
	public CodeBarTwoD(WorkareaView view, String content)
	{
		super(view);
		setLeft(0.0f);
		setTop(0.0f);
		setWidth(40.0f);
		setHeight(40.0f);
		setRotation(0.0f);
		mContent = content;

		MultiFormatWriter mMultiFormatWriter = new MultiFormatWriter();
		mCodebarProperty.setBarcodeFormat(BarcodeFormat.QR_CODE);
		init();
	}

	@Override
	public void invalidate(Canvas canvas)
	{
		// Reuses the bitmap cached by sizeChanged, so moving or re-drawing never re-encodes the
		// barcode.
		drawImage(canvas, mPaint, mDisplayAttrib.barcodeImage, mDisplayAttrib.left, mDisplayAttrib.top);
	}

	/**
	 * 描述：画图形.
	 * 
	 * @param canvas
	 *            the canvas
	 * @param paint
	 *            the paint
	 * @param picture
	 *            the picture
	 * @param x
	 *            the left position
	 * @param y
	 *            the top position
	 */
	private void drawImage(Canvas canvas, Paint paint, Bitmap picture, float x, float y)
	{
		// Translating first makes the rotation pivot on the element's top-left corner.
		// Canvas.rotate turns clockwise for positive degrees, so the angle is negated to match
		// updateVertex, where vertex2 rises as the angle grows. The undo runs in reverse order so
		// the canvas returns to its prior state for the next element.
		canvas.translate(x, y);
		canvas.rotate(-getRotation());
		canvas.drawBitmap(picture, 0, 0, paint);
		canvas.rotate((getRotation()));
		canvas.translate(-x, -y);
	}

	@Override
	public void update()
	{}

	@Override
	public void drawSelect(Canvas canvas)
	{
		// A non-negative bSelected means selected. Only handles flagged bShow are drawn, and each
		// is drawn unrotated at its vertex.
		if (bSelected >= 0)
		{
			for (FocusArea focusArea : mFocusAreaList)
			{
				if (focusArea.bShow)
				{
					canvas.drawBitmap(focusArea.picture, focusArea.vertex.x, focusArea.vertex.y, mPaint);
				}
			}
			mPaint.setPathEffect(new DashPathEffect(new float[] { 12, 4 }, 0));
			mPaint.setStyle(Paint.Style.STROKE);

			// The stroke grows with zoom but never drops below 6 px; sScale 0.5 gives 3, which is
			// raised to 6, while sScale 2 gives 12 with dashes 72 on and 24 off.
			float weight = 6 * sScale;
			if (weight < 6)
			{
				weight = 6;
			}

			mPaint.setPathEffect(new DashPathEffect(new float[] { 6 * weight, 2 * weight }, 0));
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(weight);
			mPaint.setColor(Color.RED);
			// selectPath is the rotated outline built by updateVertex, so the dashed frame follows
			// the rotation.
			canvas.drawPath(mDisplayAttrib.selectPath, mPaint);
		}
	}

	@Override
	public int pointInSelf(PointF point)
	{
		return 0;
	}

	@Override
	public void onMoving(float x, float y)
	{
		// Turns the screen drag delta into millimetres. With dpm 8 and sScale 2, a 32 px drag
		// moves the element 2 mm. positionChanged must run before updateVertex and
		// updateFocusArea, because both read the display left and top it computes.
		x /= sScale * dpm;
		y /= sScale * dpm;
		setLeft((getLeft() + x));
		setTop((getTop() + y));

		positionChanged();
		updateVertex();
		updateFocusArea();

	}

	@Override
	public void onStretching(float x, float y, float sx, float sy)
	{

	}

	@Override
	public void onScaling()
	{
		// sizeChanged recomputes these same values and also rebuilds the bitmap at the new pixel
		// size.
		mDisplayAttrib.width = (getWidth() * dpm * sScale);
		mDisplayAttrib.height = (getHeight() * dpm * sScale);

		sizeChanged();
		positionChanged();
	}

	@Override
	protected void saveSelf(SQLiteDatabase db, String pageName)
	{

	}

	@Override
	public void loadSelf(Cursor c)
	{

	}

	@Override
	public void reLoadAllPara()
	{

	}

	@Override
	public void orginCoordinateChanged()
	{
		// The origin shifts display left and top, so the vertices and handles are recomputed after
		// them.
		positionChanged();
		updateVertex();
		updateFocusArea();
	}

	@Override
	public void onContentChanged()
	{

	}

	@Override
	public String getContent()
	{

		return null;
	}

	@Override
	public List<List<Object>> getExtConstantObjList()
	{

		return null;
	}

	@Override
	public void setExtConstantObjList(List<List<String>> extObjList, int index)
	{

	}

	@Override
	public void setTextContent(String text)
	{

	}

	@Override
	public void onRotationChanged()
	{
		// Rotation leaves left and top unchanged; drawImage reads getRotation at draw time, and
		// updateVertex applies it to the outline.
		onPositionChanged();
	}

	@Override
	public void onPositionChanged()
	{
		positionChanged();
	}

	@Override
	public void onSizeChanged()
	{
		// Rebuilds the display size and bitmap first, then the outline that depends on the new
		// width and height.
		sizeChanged();
		updateVertex();
	}

	@Override
	public void print(Paint paint, Canvas canvas)
	{
		// Uses dpm without sScale, so the printed size does not depend on the current zoom; 40 mm
		// at dpm 8 gives 320 px. Values under 1 are raised to 1 because Bitmap.createBitmap
		// rejects a zero size.
		int imageWidth = (int) (getWidth() * dpm);
		if (imageWidth <= 0)
		{
			imageWidth = 1;
		}
		int imageHeight = (int) (getHeight() * dpm);
		if (imageHeight <= 0)
		{
			imageHeight = 1;
		}

		// A fresh bitmap is built at print resolution rather than reusing the cached display
		// image, which is scaled by sScale.
		Bitmap picture = creatBarcodeBitmap(CodeBarTwoD.this, imageWidth, imageHeight);
		// Print coordinates are millimetres times dpm, with no container origin added.
		drawImage(canvas, paint, picture, getLeft() * dpm, getTop() * dpm);
	}

	@Override
	public void layout()
	{
		updateVertex();
		updateFocusArea();
	}

	public void onRightChanged(float x, float y)
	{
		// Converts the drag to millimetres the same way onMoving does; only the x delta changes
		// the width. widthChanged refreshes the display width, while the bitmap is rebuilt only by
		// sizeChanged.
		x /= sScale * dpm;
		y /= sScale * dpm;
		setWidth(getWidth() + x);

		widthChanged();
	}

	public void init()
	{

		// The matrix must be built before sizeChanged, because sizeChanged scales it into the
		// display bitmap.
		makeBarcodeMatrix();

		sizeChanged();
		positionChanged();
		updateVertex();

		// updateFocusArea reads indices 3 to 5 from this list, so the entries must be added before
		// the call below.
		for (int i = 0; i < 8; ++i)
		{// 仅创建8个全局对象
			FocusArea foucsArea = new FocusArea();
			mFocusAreaList.add(foucsArea);
		}

		updateFocusArea();
	}

	public PointF getVertex(int index)
	{
		// Returns null for an index past the four vertices. This reverses positionChanged:
		// subtracting the origin and dividing by sScale*dpm turns a screen corner back into
		// millimetres. For example, x 140 with origin 20, dpm 8 and sScale 1.5 gives 10 mm.
		if (index >= mDisplayAttrib.vertexList.size())
		{
			return null;
		}
		PointF vertex = new PointF();
		vertex.x = (mDisplayAttrib.vertexList.get(index).x - mContainer.getOrginCoordinate().x) / (sScale * dpm);
		vertex.y = (mDisplayAttrib.vertexList.get(index).y - mContainer.getOrginCoordinate().y) / (sScale * dpm);
		return vertex;
	}

	public void setContent(String content)
	{
		// The input text is stored, re-encoded and scaled again. The vertices are left alone
		// because the size has not changed.
		mCodebarProperty.setInputContent(content);
		makeBarcodeMatrix();
		sizeChanged();
	}

	public String getInputContent()
	{
		return mCodebarProperty.getInputContent();
	}

	public String getOutputContent()
	{
		return mCodebarProperty.getOutputContent();
	}

	


	// 生成二维码
	private void makeBarcodeMatrix()
	{
		// inputText keeps the original Unicode text for outputContent. inputStr is reinterpreted
		// so that each UTF-8 byte becomes one ISO-8859-1 char; "é" becomes two chars, so the ZXing
		// writers emit the UTF-8 bytes. If that conversion throws, the text is encoded unchanged.
		String inputStr = mCodebarProperty.getInputContent();
		String infoText = inputStr.toString();
		String inputText = infoText;
		BarcodeFormat format = mCodeFormat;
		try
		{
			inputStr = new String(inputStr.getBytes("UTF-8"), "ISO-8859-1");
		} catch (Exception e)
		{
		}
		if (BarcodeFormat.QR_CODE == format)
		{
			try
			{
				QRCodeWriter mQRCodeWriter = new QRCodeWriter();
				// Asking for 1 x 1 makes the writer return its smallest rendering, with QR adding
				// its quiet zone; bitMatrix2Bitmap scales it later. If encoding throws, bitMatrix
				// and outputContent keep their previous values.
				mCodebarProperty.bitMatrix = mQRCodeWriter.encode(inputStr, format, 1, 1);

				mCodebarProperty.setOutputContent(inputText);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		} else if (BarcodeFormat.DATA_MATRIX == format)
		{
			try
			{
				DataMatrixWriter mDataMatrixWriter = new DataMatrixWriter();
				mCodebarProperty.bitMatrix = mDataMatrixWriter.encode(inputStr, format, 1, 1);

				mCodebarProperty.setOutputContent(inputText);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		} else if (BarcodeFormat.PDF_417 == format)
		{
			try
			{
				PDF417Writer mPDF417Writer = new PDF417Writer();
				mCodebarProperty.bitMatrix = mPDF417Writer.encode(inputStr, format, 1, 1);

				mCodebarProperty.setOutputContent(inputText);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else if (BarcodeFormat.MAXICODE == format)
		{

		}
	}

	/**
	 * 描述：更新顶点.
	 */
	private void updateVertex()
	{
		// The base display area receives the unrotated box, while the rotated corners go into
		// vertexList.
		mDisplayArea.begPt.x = mDisplayAttrib.left;
		mDisplayArea.begPt.y = mDisplayAttrib.top;
		mDisplayArea.size.width = mDisplayAttrib.width;
		mDisplayArea.size.height = mDisplayAttrib.height;

		// 角度是顺时针方向,为了计算方便所取得新角度是逆时针方向
		// 第一个点，不用变换
		PointF vertex1 = new PointF(mDisplayAttrib.left, mDisplayAttrib.top);

		// 第二个点(右上角)
		float sinValue = (float) Math.sin(Math.toRadians(getRotation()));
		float cosValue = (float) Math.cos(Math.toRadians(getRotation()));
		// Screen y grows downward, so subtracting the sine turns a positive angle
		// counter-clockwise. At 90 degrees, with left 100, top 100 and width 50, vertex2 is (100,
		// 50).
		PointF vertex2 = new PointF((mDisplayAttrib.left + mDisplayAttrib.width * cosValue), mDisplayAttrib.top
				- mDisplayAttrib.width * sinValue);

		// 第三个点(右下角)
		sinValue = (float) Math.sin(Math.toRadians(getRotation()) - Math.atan2(mDisplayAttrib.height, mDisplayAttrib.width));
		// The bottom-right corner lies along the diagonal, at the angle minus atan2(height,
		// width). For a square at 0 degrees that is -45 degrees, and the diagonal length times cos
		// and -sin gives (left+width, top+height).
		cosValue = (float) Math.cos(Math.toRadians(getRotation()) - Math.atan2(mDisplayAttrib.height, mDisplayAttrib.width));

		// 求得对角线长度
		float distance = (float) Math.sqrt(Math.pow(mDisplayAttrib.width, 2) + Math.pow(mDisplayAttrib.height, 2));

		PointF vertex3 = new PointF(mDisplayAttrib.left + distance * cosValue, mDisplayAttrib.top - distance * sinValue);

		// 第四个点(左下角)
		sinValue = (float) Math.sin(Math.toRadians(getRotation()) - Math.PI / 2);
		// The left edge runs at the angle minus 90 degrees; at 0 degrees this gives (left,
		// top+height).
		cosValue = (float) Math.cos(Math.toRadians(getRotation()) - Math.PI / 2);
		PointF vertex4 = new PointF((mDisplayAttrib.left + mDisplayAttrib.height * cosValue), mDisplayAttrib.top
				- mDisplayAttrib.height * sinValue);

		// Corners are stored in the order around the outline, so the path closes without crossing
		// and getVertex indices stay stable.
		mDisplayAttrib.vertexList.clear();
		mDisplayAttrib.vertexList.add(vertex1);
		mDisplayAttrib.vertexList.add(vertex2);
		mDisplayAttrib.vertexList.add(vertex3);
		mDisplayAttrib.vertexList.add(vertex4);

		mDisplayAttrib.selectPath.reset();
		mDisplayAttrib.selectPath.moveTo(vertex1.x, vertex1.y);
		mDisplayAttrib.selectPath.lineTo(vertex2.x, vertex2.y);
		mDisplayAttrib.selectPath.lineTo(vertex3.x, vertex3.y);
		mDisplayAttrib.selectPath.lineTo(vertex4.x, vertex4.y);
		mDisplayAttrib.selectPath.close();
		RectF bounds = new RectF();
		// The region is the outline clipped to its bounds truncated to whole pixels, and it serves
		// as the element's hit area.
		mDisplayAttrib.selectPath.computeBounds(bounds, true);
		mDisplayAttrib.region.setPath(mDisplayAttrib.selectPath, new Region((int) bounds.left,
				(int) bounds.top, (int) bounds.right, (int) bounds.bottom));
	}

	/**
	 * 描述：更新右侧、右下角和底部区域的顶点.
	 */
	private void updateFocusArea()
	{
		// Only handles 3, 4 and 5 (right, bottom-right and bottom) are positioned and marked
		// visible here.
		updateFocusArea(3);
		updateFocusArea(4);
		updateFocusArea(5);
	}

	/**
	 * 描述：更新指定等分区域的顶点.
	 */
	private void updateFocusArea(int areaId)
	{
		// The list lookup throws for an id past its size. Ids with no branch below still get
		// updateRegion and bShow set.
		FocusArea focusArea = mFocusAreaList.get(areaId);

		if (areaId == 0)
		{
			focusArea.centerPoint.x = mDisplayAttrib.left;
			focusArea.centerPoint.y = mDisplayAttrib.top;
			focusArea.vertex.x = mDisplayAttrib.left - 40;
			focusArea.vertex.y = mDisplayAttrib.top - 40;
			focusArea.picture = FocusArea.bmpArrow270;
			focusArea.focusFunction = FocusArea.FocusFunction.OP_STRETCH_LEFT_TOP;

		} else if (areaId == 1)
		{
			focusArea.vertex.x = mDisplayAttrib.left + mDisplayAttrib.width / 2 - 40;
			focusArea.vertex.y = mDisplayAttrib.top - 40;
			focusArea.picture = FocusArea.bmpArrowUpDown;
			focusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_TOP;

		} else if (areaId == 3)
		{

			// vertex is the top-left corner where drawSelect draws the handle bitmap. Subtracting
			// 40 on both axes places it up and left of the right-edge midpoint of the unrotated
			// box.
			focusArea.vertex.x = mDisplayAttrib.left + mDisplayAttrib.width - 40;
			focusArea.vertex.y = mDisplayAttrib.top + mDisplayAttrib.height / 2 - 40;
			focusArea.picture = FocusArea.bmpArrowLeftRight;
			focusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_RIGHT;

		} else if (areaId == 4)
		{
			focusArea.vertex.x = mDisplayAttrib.left + mDisplayAttrib.width - 40;
			focusArea.vertex.y = mDisplayAttrib.top + mDisplayAttrib.height - 40;
			focusArea.picture = FocusArea.bmpArrow270;
			focusArea.focusFunction = FocusArea.FocusFunction.OP_STRETCH_RIGHT_BOTTOM;

		} else if (areaId == 5)
		{

			focusArea.vertex.x = mDisplayAttrib.left + mDisplayAttrib.width / 2 - 40;
			focusArea.vertex.y = mDisplayAttrib.top + mDisplayAttrib.height - 40;
			focusArea.picture = FocusArea.bmpArrowUpDown;
			focusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_BOTTOM;
		}

		// The handle's hit region is refreshed after its vertex moves.
		focusArea.updateRegion();
		focusArea.bShow = true;
	}

	// 更新显示的起始位置
	private void positionChanged()
	{
		// Millimetres become pixels as origin plus mm*dpm*sScale. With origin x 20, left 10 mm,
		// dpm 8 and sScale 1.5, the result is 140.
		mDisplayAttrib.left = mContainer.getOrginCoordinate().x + getLeft() * dpm * sScale;
		mDisplayAttrib.top = mContainer.getOrginCoordinate().y + getTop() * dpm * sScale;
		mDisplayAttrib.right = mDisplayAttrib.left + mDisplayAttrib.size.x;
		mDisplayAttrib.bottom = mDisplayAttrib.top + mDisplayAttrib.size.y;
	}

	/**
	 * 描述：大小变化时的处理函数. 更新显示尺寸和条码图片
	 */
	private void sizeChanged()
	{

		// Width and height are updated first because the bitmap size is cast from them to int,
		// truncating fractions.
		widthChanged();
		heightChanged();

		mDisplayAttrib.barcodeImage = creatBarcodeBitmap(this, (int) mDisplayAttrib.width, (int) mDisplayAttrib.height);
	}

	public static Bitmap creatBarcodeBitmap(CodeBarTwoD codebar, int desiredWidth, int desiredHeight)
	{
		// Clamps to at least 1 px for Bitmap.createBitmap. It needs makeBarcodeMatrix to have
		// succeeded at least once, because bitMatrix2Bitmap calls getWidth on the matrix.
		if (desiredWidth< 1)
		{
			desiredWidth= 1;
		}
		if (desiredHeight< 1)
		{
			desiredHeight= 1;
		}
		return bitMatrix2Bitmap(codebar.mCodebarProperty.bitMatrix, codebar.mCodeFormat, desiredWidth, desiredHeight);
	}
	
	
	// 由毫米宽度换算显示宽度
	private void widthChanged()
	{
		// For example, 40 mm at dpm 8 and sScale 1.5 gives 480 px.
		mDisplayAttrib.width = getWidth() * dpm * sScale;
	}

	// 由毫米高度换算显示高度
	private void heightChanged()
	{
		getHeight();
		mDisplayAttrib.height = (getHeight() * dpm * sScale);
	}

	private void genrateBarCode(ElementAttribute elementAttribute, BarcodeFormat format)
	{
		return;
	}

	/*
	 * 描述：按所属码制过滤内容中的非法字符
	 */
	private void checkContent(String Content, BarcodeFormat format)
	{

		// mContent is cleared first, so it ends up holding only the characters the chosen format's
		// branch keeps. Formats matched by no branch leave it empty.
		mContent = "";
		char charValue;
		if (format == BarcodeFormat.CODE_128)
		{

				// CODE_128 keeps everything except characters isChinese rejects.
				for(int i = 0; i < Content.length(); i++)
				{
					charValue = Content.charAt(i);
					if(!isChinese(charValue))
					{
						mContent += charValue;
					}
					
				}
			
		

		} else if (format == BarcodeFormat.CODE_93)
		{

				// CODE_93 keeps digits, letters upper-cased, and the seven listed symbols,
				// including space.
				for(int i = 0; i < Content.length(); i++)
				{
					charValue = Content.charAt(i);
					if(isChinese(charValue))
					{
						continue;
					}
					if (isDigit(charValue))
					{
						mContent += charValue;
					}
					else if (isLetter(charValue))
					{
						charValue = Character.toUpperCase(charValue);
						mContent += charValue;
					}
					else if (charValue == '-' || charValue == '.' || charValue == '%'
							|| charValue == '/' || charValue == '$' || charValue == '+' || charValue == ' ')
					{
						mContent += charValue;
					}
				}
			
			
		} else if (format == BarcodeFormat.CODE_39 || format == BarcodeFormat.CODABAR || format == BarcodeFormat.ITF
				|| format == BarcodeFormat.DATA_MATRIX)
		{

				// This branch drops both letters and characters isChinese rejects, and keeps
				// everything else.
				for(int i = 0; i < Content.length(); i++)
				{
					charValue = Content.charAt(i);
					if(isChinese(charValue))
					{
						continue;
					}
					if (!isLetter(charValue))
					{
						mContent += charValue;
					}
			

			}
		} else if (format == BarcodeFormat.ITF || format == BarcodeFormat.EAN_13 || format == BarcodeFormat.EAN_8
				|| format == BarcodeFormat.UPC_A || format == BarcodeFormat.UPC_E)
		{

				// Only characters that isDigit accepts are kept.
				for(int i = 0; i < Content.length(); i++)
				{
					charValue = Content.charAt(i);
					if (isDigit(charValue))
					{
						mContent += charValue;
					}
				

			}
		}
	}

	public static Bitmap creatTwoDCode(Context context, String Content, int desiredWidth, int desiredHeight,
			BarcodeFormat format, int mBarcodeDisplay, int mBarcodeDisplayFontSize)
	{

		// For linear formats, the data part is cut or padded to its fixed length before the check
		// digit: EAN-13 uses 12, EAN-8 uses 7, UPC-A uses 11 and UPC-E uses 7. Other formats pass
		// the content through as it is.
		String infoText = Content.toString();

		if (format == BarcodeFormat.EAN_13)
		{
			if (Content.length() >= 12)
			{
				infoText = Content.substring(0, 12);
			} else
			{
				infoText = padRight(Content, 12, '0');
			}

			String checkedText = infoText + getCheckValue(infoText, format);

		} else if (format == BarcodeFormat.EAN_8)
		{
			if (Content.length() >= 7)
			{
				infoText = Content.substring(0, 7);
			} else
			{
				infoText = padRight(Content, 7, '0');
			}

			String checkedText = infoText + getCheckValue(infoText, format);

		} else if (format == BarcodeFormat.UPC_A)
		{
			if (Content.length() >= 11)
			{
				infoText = Content.substring(0, 11);
			} else
			{
				infoText = padRight(Content, 11, '0');
			}
			String checkedText = infoText + getCheckValue(infoText, format);

		} else if (format == BarcodeFormat.UPC_E)
		{
			if (Content.length() >= 7)
			{
				infoText = Content.substring(0, 7);
			} else
			{
				// UPC-E is the only format padded on the left, keeping the digits at the end.
				infoText = padLeft(Content, 7, '0');
			}

			// The number-system digit must be 0 or 1. Otherwise '0' is prepended and the first six
			// chars are kept, so "2345678" becomes "0234567".
			if (infoText.charAt(0) != '0' && infoText.charAt(0) != '1')
			{
				infoText = '0' + infoText.substring(0, 6);
			}
			String checkedText = infoText + getCheckValue(infoText, format);

		}

		return encodeAsBitmap(infoText, format, desiredWidth, desiredHeight);
	}

	/**
	 * @描述：根据传入参数生成二维码位图。
	 * @param contents
	 *            二维码内容
	 * @param formatIn
	 *            二维码格式
	 * @param desiredWidth
	 *            输出的宽度
	 * @param desiredHeight
	 *            输出的高度
	 * @return the bitmap
	 */
	protected static Bitmap encodeAsBitmap(String contents, BarcodeFormat formatIn, final int desiredWidth,
			final int desiredHeight)
	{

		try
		{
			// This is the same UTF-8-bytes-as-ISO-8859-1 step used in makeBarcodeMatrix.
			contents = new String(contents.getBytes("UTF-8"), "ISO-8859-1");
		} catch (Exception e)
		{
		}

		if (BarcodeFormat.QR_CODE == formatIn)
		{
			try
			{
				QRCodeWriter mQRCodeWriter = new QRCodeWriter();
				// Here the writer receives the target size, so the matrix is already near full
				// size before pixel scaling.
				BitMatrix bitMatrix = mQRCodeWriter.encode(contents, formatIn, desiredWidth, desiredHeight);

				return bitMatrix2Bitmap(bitMatrix, formatIn, desiredWidth, desiredHeight);

			} catch (WriterException e)
			{
				e.printStackTrace();
			}

		} else if (BarcodeFormat.DATA_MATRIX == formatIn)
		{
			try
			{
				DataMatrixWriter mDataMatrixWriter = new DataMatrixWriter();
				BitMatrix bitMatrix = mDataMatrixWriter.encode(contents, formatIn, desiredWidth, desiredHeight);

				return bitMatrix2Bitmap(bitMatrix, formatIn, desiredWidth, desiredHeight);

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else if (BarcodeFormat.PDF_417 == formatIn)
		{
			try
			{
				PDF417Writer mPDF417Writer = new PDF417Writer();
				BitMatrix bitMatrix = mPDF417Writer.encode(contents, formatIn, desiredWidth, desiredHeight);

				return bitMatrix2Bitmap(bitMatrix, formatIn, desiredWidth, desiredHeight);

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Reached for any format other than the three above, or after a caught failure.
		return null;
	}

	private static Bitmap bitMatrix2Bitmap(BitMatrix res, BarcodeFormat codeType, int desiredWidth, int desiredHeight)
	{

		int imgWidth = desiredWidth;
		int imgHeitht = desiredHeight;
		int resWidth = res.getWidth();// 条码图片的实际宽
		int resHeight = res.getHeight();// 条码图片的实际高

		// Each module becomes a block of pixels. Module i covers columns from (int)(i*ratioX) up
		// to, but not including, (int)((i+1)*ratioX), so neighbouring modules tile with no gap.
		// With a ratio of 2.5, the modules get 2, 3, 2, 3 … pixels.
		float ratioX = (float) imgWidth / (float) resWidth;// 横向放大比例
		float ratioY = (float) imgHeitht / (float) resHeight;// 纵向放大比例

		// 如果是QR条码和pdf417条码，需要进行宽度处理
		if (codeType == BarcodeFormat.QR_CODE || codeType == BarcodeFormat.PDF_417)
		{
			// 向上取8的倍数
			int resWidthNew = (resWidth + 7) / 8 * 8;
		}

		// Row-major ARGB pixels, matching the setPixels stride of imgWidth used below.
		int[] rawData = new int[imgWidth * imgHeitht];
		for (int i = 0; i < resWidth; i++)
		{
			for (int j = 0; j < resHeight; j++)
			{
				int color = Color.WHITE;
				if (res.get(i, j))
				{
					color = Color.BLACK;
				}

				int w1 = (int) (i * ratioX);
				int h1 = (int) (j * ratioY);
				int w2 = (int) ((i + 1) * ratioX);
				int h2 = (int) ((j + 1) * ratioY);

				for (int m = w1; m < w2; m++)
				{
					for (int m2 = h1; m2 < h2; m2++)
					{
						// m is the column and m2 the row, so the index is column plus row times
						// width.
						rawData[m + m2 * imgWidth] = color;
					}
				}

			}
		}

		Bitmap bitmapCode = Bitmap.createBitmap(imgWidth, imgHeitht, Bitmap.Config.RGB_565);

		bitmapCode.setPixels(rawData, 0, imgWidth, 0, 0, imgWidth, imgHeitht);

		return bitmapCode;
	}

	//若要增加空白的在四周，修改此处 , QR DATAMATRIXx
	// 修改BitMatrix
	private static BitMatrix updateBit(BitMatrix matrix, int margin)
	{
		// Crops the matrix to the box around its set bits, then adds margin modules on every side.
		// getEnclosingRectangle returns left, top, width and height; a 21-module code with margin
		// 2 becomes 25 wide.
		int tempM = margin * 2;
		// 获取二维码图案的属性
		int[] rec = matrix.getEnclosingRectangle(); // 获取二维码图案的属性
		int resWidth = rec[2] + tempM;
		int resHeight = rec[3] + tempM;
		BitMatrix resMatrix = new BitMatrix(resWidth, resHeight); // 按照自定义边框生成新的BitMatrix
		resMatrix.clear();
		for (int i = margin; i < resWidth - margin; i++)
		{ // 循环，将二维码图案绘制到新的bitMatrix中
			for (int j = margin; j < resHeight - margin; j++)
			{
				// Shifting by rec[0] and rec[1] maps each new cell back to the cropped source.
				if (matrix.get(i - margin + rec[0], j - margin + rec[1]))
				{
					resMatrix.set(i, j);
				}
			}
		}
		return resMatrix;
	}

	protected static Bitmap creatCodeBitmap1(String contents, int fontSize, int width,Context context)
	{

		// Builds a white strip the width of the barcode and one font-height tall, then draws the
		// text along the top edge of a rectangle path.
		int textHeight = (int) ActiveXText.getFontHeight(fontSize);
		int charWidth = (int) ActiveXText.getTextWidth(context, "A", fontSize);

		Path path = new Path();
		RectF rec1 = new RectF(0, 0, width, textHeight);
		path.addRect(rec1, Path.Direction.CW);

		Bitmap bitmapCode = Bitmap.createBitmap(width, textHeight, Bitmap.Config.RGB_565);
		bitmapCode.eraseColor(Color.parseColor("#FFFFFF"));
		Canvas canvas = new Canvas(bitmapCode);

		Paint text_Paint = new Paint();

		text_Paint.setAntiAlias(true);
		text_Paint.setTextAlign(Paint.Align.LEFT);
		text_Paint.setTextSize(fontSize);
		text_Paint.setFakeBoldText(true);
		text_Paint.setColor(Color.BLACK);
		text_Paint.setStyle(Paint.Style.FILL);

		// Text of one or two characters leaves the strip blank.
		if (contents.length() == 1 || contents.length() == 2)
		{
			
		}
		else
		{
			int textLength = (int) ActiveXText.getTextWidth(context, contents, fontSize);
			// startY is used as the horizontal offset along the path; (width minus text width) / 2
			// centres the text. The vertical offset of fontSize puts the baseline that far below
			// the top edge.
			int startY = (width - textLength) / 2;
			canvas.drawTextOnPath(contents, path, startY, fontSize, text_Paint);
		}

		return bitmapCode;

	}

	protected static Bitmap creatCodeBitmap(String contents, int width, int height, Context context)
	{

		// Renders the text through a TextView's drawing cache. Measuring with UNSPECIFIED and then
		// laying out at the measured size is required, or the cache would be empty. The returned
		// bitmap is the view's own cache.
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
		tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());

		tv.buildDrawingCache();

		Bitmap bitmapCode = tv.getDrawingCache();

		return bitmapCode;

	}



	/**
	 * 描述：通过Canvas合并两张Bitmap.
	 * 
	 * @param first
	 *            the first
	 * @param second
	 *            the second
	 * @param fromPoint
	 *            the from point
	 * @return the bitmap
	 */
	protected static Bitmap mixtureBitmap(Bitmap first, Bitmap second, PointF fromPoint)
	{
		// Returns null if any argument is null. The result is as wide as first and as tall as both
		// bitmaps together. Passing (0, first.getHeight()) as fromPoint stacks second below;
		// ARGB_4444 leaves any area not drawn transparent.
		if (first == null || second == null || fromPoint == null)
		{
			return null;
		}
		int marginW = 0;
		Bitmap newBitmap = Bitmap.createBitmap(first.getWidth(), first.getHeight() + second.getHeight(),
				Bitmap.Config.ARGB_4444);
		Canvas cv = new Canvas(newBitmap);
		cv.drawBitmap(first, marginW, 0, null); // 在 0，0坐标开始画入first
		cv.drawBitmap(second, fromPoint.x, fromPoint.y, null); // 在fromPoint坐标开始画入second

		cv.save(); // 保存
		cv.restore();// 恢复
		return newBitmap;
	}



	/**
	 * Maps the active format to the same strings setBarcodeFormat accepts; any other format yields
	 * an empty string.
	 */
	public String getBarcodeFormat()
	{
		if (mCodeFormat == BarcodeFormat.QR_CODE)
		{
			return "QR_CODE";
		} else if (mCodeFormat == BarcodeFormat.DATA_MATRIX)
		{
			return "DATA_MATRIX";
		} else if (mCodeFormat == BarcodeFormat.PDF_417)
		{
			return "PDF_417";
		} else
		{
			return "";
		}

	}

	/**
	 * Must follow setBarcodeFormat, which only changes the field, so that the matrix and bitmap
	 * reflect the new format.
	 */
	public void onBarcodeFormatChanged()
	{
		makeBarcodeMatrix();
		sizeChanged();
	}

	public void setBarcodeFormat(String BarcodeFormatString)
	{
		// Unknown strings leave the format unchanged; a null string throws.
		if (BarcodeFormatString.equals("QR_CODE"))
		{
			mCodeFormat = BarcodeFormat.QR_CODE;
		} else if (BarcodeFormatString.equals("DATA_MATRIX"))
		{
			mCodeFormat = BarcodeFormat.DATA_MATRIX;
		} else if (BarcodeFormatString.equals("PDF_417"))
		{
			mCodeFormat = BarcodeFormat.PDF_417;
		}

	}

	/**
	 * Pixel-space geometry of the element, rebuilt from millimetre values on each move, zoom or
	 * resize.
	 */
	class DisplayAttrib
	{
		float				left;
		float				top;
		float				right;
		float				bottom;
		float				width;
		float				height;
		public Bitmap		barcodeImage;

		List<PointF>		vertexList	= new ArrayList<PointF>();
		String				content		= "\ufffd\ufffd\ufffd\ufffd\ufffd\u0131\ufffd";

		RectF				container	= new RectF(); // 图片相对于图纸的位置和大小
		PointF				size		= new PointF();
		Region				region		= new Region();													// 区域
		Path				selectPath	= new Path();
	}


	/**
	 * Holds the text to encode, the text last encoded successfully, and the matrix produced from
	 * it.
	 */
	public class PropertyCodebar
	{
		BarcodeFormat	mCodeFormat;
		private String	inputContent	= "\ufffd\ufffd\ufffd\ufffd\ufffd\u0131\ufffd";
		private String	outputContent	= "";
		BitMatrix		bitMatrix		= null;

		public void setBarcodeFormat(BarcodeFormat BarcodeFormat)
		{
			mCodeFormat = BarcodeFormat;
		}

		public BarcodeFormat getBarcodeFormat()
		{
			return mCodeFormat;
		}

		public String getInputContent()
		{
			return inputContent;
		}

		public void setInputContent(String Content)
		{
			inputContent = Content;
		}

		public String getOutputContent()
		{
			return outputContent;
		}

		public void setOutputContent(String Content)
		{
			outputContent = Content;
		}
	}

	/**
	 * Returns the base-class area that updateVertex fills with the unrotated display box.
	 */
	public ComponentBase.DisplayComponentArea getDisplayArea()
	{
		return mDisplayArea;
	}

}

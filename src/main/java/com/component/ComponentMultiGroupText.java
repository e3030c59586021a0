/*
 * Groups several ComponentText children into one item that is laid out, hit-tested, drawn, printed
 * and stored as a unit. Position and size are kept in millimetres through the base-class setters
 * and mirrored in canvas pixels in DisplayAttrib. positionChanged, updateVertex and
 * updateFocusArea must run in that order, because each reads what the one before it wrote.
 * layoutComponentText spreads the children evenly down the group (mDir 0) or across it (mDir 1),
 * and most edits end by re-running that chain. Content is each child's text followed by "\r\r\r",
 * and saveSelf/loadSelf exchange tag/value rows with one SubText row per child.
 */
package com.component;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.widget.Toast;

import com.component.focusarea.FocusArea;
import com.component.focusarea.FocusArea.FocusFunction;
import com.component.style.EnumTextStyle;
import com.lvrenyang.printescheme.R;
import com.vellerel.WorkareaView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComponentMultiGroupText extends ComponentBase
{
	/**
	 * Holds the group's own text attributes; the font setters below also push these values into
	 * every child.
	 */
	private PropertyText textProperty;
	private DisplayAttrib mDisplayAttrib;
	private String mDefaultContent;
	private int mGroupNum;
	/**
	 * 0 stacks the children as rows built with SingleLine_Stretch; 1 places them side by side as
	 * columns built with SingleCol_AutoSpace. Any other value makes the list builders create no
	 * children.
	 */
	private int mDir;
	/**
	 * Children in group order; that order is used for content joining, saving, layout and the
	 * per-column drawing offsets. It is null until a constructor, createTextList or loadSelf
	 * builds it.
	 */
	private ArrayList<ComponentText> mTextList;
	private Typeface mTypeface;
	private String mFontName;
	private String mFontPath;

	/**
	 * Converts font-size units to millimetres; measureTextSize multiplies fontSize * bangToMm *
	 * dpm * sScale to get a pixel text size.
	 */
	protected static float bangToMm = 0.3527f;

	/**
	 * Builds an empty group with no children; mTextList stays null until createTextList or
	 * loadSelf runs. The eight focus areas are required because updateFocusArea(int) reads entries
	 * 3 and 5 by index.
	 */
	public ComponentMultiGroupText(WorkareaView container)
	{
		super(container);
		textProperty = new PropertyText();
		mDisplayAttrib = new DisplayAttrib();
		mDefaultContent = "";
		mGroupNum = 2;
		mDir = 0;
		mTextList = null;

		for (int i = 0; i < 8; ++i)
		{
			FocusArea foucsArea = new FocusArea();
			mFocusAreaList.add(foucsArea);
		}
	}

	/**
	 * Builds a new group of groupNum placeholder children near the visible top-left corner and
	 * sizes the group to fit them. The children are only created when txtList is null; otherwise
	 * the list stays empty and width and height stay 0.
	 */
	public ComponentMultiGroupText(WorkareaView container, int groupNum, int dir, ArrayList<String> txtList)
	{
		super(container);
		textProperty = new PropertyText();
		mDisplayAttrib = new DisplayAttrib();
		mDefaultContent = "";
		mTextList = null;
		mGroupNum = groupNum;
		mDir = dir;

		float left = 10.0f;
		// When the origin has scrolled left, the item starts 10 mm inside the visible area. For
		// example, origin.x -80 with sScale*dpm 8 gives left = 10 + 10 = 20 mm, which
		// positionChanged maps to -80 + 160 = 80 px, i.e. 10 mm from the view edge.
		if (mContainer.getOrginCoordinate().x < 0)
		{
			left = Math.abs(mContainer.getOrginCoordinate().x) / (sScale * dpm) + 10.0f;
		}

		float top = 10.0f;
		if (mContainer.getOrginCoordinate().y < 0)
		{
			top = Math.abs(mContainer.getOrginCoordinate().y) / (sScale * dpm) + 10.0f;
		}

		setLeft(left);
		setTop(top);

		float smallSide = paperWidthMm > paperHeightMm ? paperHeightMm : paperWidthMm;
		float bigSide = paperWidthMm > paperHeightMm ? paperWidthMm : paperHeightMm;

		float defaultFontSize;
		// Long, narrow paper gets a larger font, shared among the groups. For 100x30 mm paper and
		// two groups: 30*3/(4*0.3527)/2 ≈ 31.9; for 50x30 mm paper: 30/(8*0.3527)/2 ≈ 5.3.
		if (bigSide > smallSide * 2)
		{
			defaultFontSize = smallSide * 3 / (4 * bangToMm) / groupNum;
		}
		else
		{
			defaultFontSize = smallSide * 1 / (8 * bangToMm) / groupNum;
		}

		setFontSize(defaultFontSize);
		if (mTextList != null)
		{
			mTextList.clear();
		}

		mTextList = new ArrayList<ComponentText>(groupNum);
		float totalWidth = 0.0f, totalHeight = 0.0f;
		if (txtList == null)
		{
			// Rows are stacked downward: each child starts at the running total height, and the
			// group width is that of the widest child.
			if (dir == 0 )
			{
				for (int i = 0; i < groupNum; i++)
				{
					ComponentText textComponent = new ComponentText(container, left, top + totalHeight, defaultFontSize, mContext
							.getResources().getString(R.string.main_attrib_ds_default_const_test), EnumTextStyle.SingleLine_Stretch);

					mTextList.add(textComponent);
					if (textComponent.getWidth() > totalWidth)
					{
						totalWidth = textComponent.getWidth();
					}
					totalHeight = totalHeight + textComponent.getHeight();
				}
			}
			else if (dir == 1 )
			{
				// Columns are placed rightward: each child starts at the running total width, and
				// the group height is that of the tallest child.
				for (int i = 0; i < groupNum; i++)
				{
					String strContent = mContext.getResources().getString(R.string.main_attrib_ds_default_const_test);
					ComponentText textComponent = new ComponentText(container, left + totalWidth, top, defaultFontSize, strContent, EnumTextStyle.SingleCol_AutoSpace);
					mTextList.add(textComponent);
					if (textComponent.getHeight() > totalHeight)
					{
						totalHeight = textComponent.getHeight();
					}
					totalWidth = totalWidth + textComponent.getWidth();
				}
			}
		}

		// Columns are stretched to the tallest child's height so that all columns line up at the
		// bottom.
		for (ComponentText textComponent : mTextList)
		{
			if (dir == 1)
			{
				textComponent.setHeight(totalHeight);
				textComponent.onSizeChanged();
			}
		}

		setWidth(totalWidth);
		setHeight(totalHeight);

		mDisplayAttrib.width = dpm * totalWidth * sScale;
		mDisplayAttrib.height = dpm * totalHeight * sScale;
		positionChanged();
		updateVertex();

		// Eight handles are allocated; pointInSelf reports a hit on entry k as k + 1, which
		// onStretching maps back with bSelected - 1.
		for (int i = 0; i < 8; ++i)
		{
			FocusArea foucsArea = new FocusArea();
			mFocusAreaList.add(foucsArea);
		}
		updateFocusArea();
	}

	public List<ComponentText> getTextList()
	{
		return mTextList;
	}

	public int GetDirectory()
	{
		return mDir;
	}

	public void setDirectory(int dir)
	{
		mDir = dir;
	}

	/**
	 * Replaces all children with new ones built from textList, using the group's font and rotation
	 * for the current mDir. The new children sit at (0, 0) until layout() or another caller of
	 * layoutComponentText positions them.
	 */
	public void createTextList(List<String> textList)
	{
		if (mTextList == null)
		{
			mTextList = new ArrayList<ComponentText>();
		}

		mTextList.clear();

		if (mDir == 0)
		{
			for (int n = 0; n < textList.size(); n++)
			{
				ComponentText textComponent = new ComponentText(mContainer, 0.0f, 0.0f, getFontSize(), textList.get(n),
						EnumTextStyle.SingleLine_Stretch);
				textComponent.setFontName(getFontName());
				textComponent.setFontSize(getFontSize());
				textComponent.setRotation(getRotation());
				mTextList.add(textComponent);
			}
		}
		else if (mDir == 1)
		{
			for (int n = 0; n < textList.size(); n++)
			{
				ComponentText textComponent = new ComponentText(mContainer, 0.0f, 0.0f, getFontSize(), textList.get(n),
						EnumTextStyle.SingleCol_AutoSpace);
				mTextList.add(textComponent);
				textComponent.setFontName(getFontName());
				textComponent.setFontSize(getFontSize());
				textComponent.setRotation(getRotation());
			}
		}
	}

	/**
	 * Returns the live list, so changes to it affect the group directly.
	 */
	public ArrayList<ComponentText> getComponentTextList()
	{
		return mTextList;
	}

	/**
	 * Converts the millimetre position to canvas pixels relative to the workarea origin. For
	 * example, origin (-40, 0), left 10 mm and dpm*sScale 8 give left = 40 px. right and bottom
	 * come from the measured text size, not from width and height.
	 */
	private void positionChanged()
	{
		mDisplayAttrib.left = mContainer.getOrginCoordinate().x + getLeft() * dpm * sScale;
		mDisplayAttrib.top = mContainer.getOrginCoordinate().y + getTop() * dpm * sScale;

		mDisplayAttrib.right = mDisplayAttrib.left + mDisplayAttrib.size.x;
		mDisplayAttrib.bottom = mDisplayAttrib.top + mDisplayAttrib.size.y;
	}

	/**
	 * Computes the four corners of the box rotated about its top-left corner, in the order LT, RT,
	 * RB, LB, then rebuilds the outline path and the hit-test region from them. Rotation is
	 * counter-clockwise on screen because y is subtracted. Example for rotation 90, width 100,
	 * height 40 at (0, 0): RT (0, -100), LB (40, 0), and RB from the 107.7 px diagonal at 90° −
	 * 21.8°, giving (40, -100).
	 */
	private void updateVertex()
	{
		mDisplayArea.begPt.x = mDisplayAttrib.left;
		mDisplayArea.begPt.y = mDisplayAttrib.top;

		mDisplayArea.size.width = mDisplayAttrib.width;
		mDisplayArea.size.height = mDisplayAttrib.height;

		// The zero-width fallback is applied after mDisplayArea has already copied the width, so
		// only the corner geometry below uses 50.
		if (mDisplayAttrib.width == 0)
		{
			mDisplayAttrib.width = 50;
		}

		PointF vertexLeftTop = new PointF(mDisplayAttrib.left, mDisplayAttrib.top);

		float sinX = (float) Math.sin(Math.toRadians(getRotation()));
		float cosX = (float) Math.cos(Math.toRadians(getRotation()));
		PointF vertexRightTop = new PointF(mDisplayAttrib.left + (mDisplayAttrib.width * cosX), mDisplayAttrib.top
				- (mDisplayAttrib.width * sinX));
		sinX = (float) Math.sin((Math.toRadians(getRotation()) - Math.atan2(mDisplayAttrib.height, mDisplayAttrib.width)));
		cosX = (float) Math.cos((Math.toRadians(getRotation()) - Math.atan2(mDisplayAttrib.height, mDisplayAttrib.width)));
		float width = (float) Math.sqrt(Math.pow(mDisplayAttrib.width, 2) + Math.pow(mDisplayAttrib.height, 2));
		PointF vertexRightBottom = new PointF(mDisplayAttrib.left + (width * cosX), mDisplayAttrib.top - (width * sinX));

		sinX = (float) Math.sin((Math.toRadians(getRotation()) - Math.PI / 2));
		cosX = (float) Math.cos((Math.toRadians(getRotation()) - Math.PI / 2));
		PointF vertexLeftBottom = new PointF(mDisplayAttrib.left + (mDisplayAttrib.height * cosX), mDisplayAttrib.top
				- (mDisplayAttrib.height * sinX));

		mDisplayAttrib.vertexList.clear();
		mDisplayAttrib.vertexList.add(vertexLeftTop);
		mDisplayAttrib.vertexList.add(vertexRightTop);
		mDisplayAttrib.vertexList.add(vertexRightBottom);
		mDisplayAttrib.vertexList.add(vertexLeftBottom);

		mDisplayAttrib.selectPath.reset();
		mDisplayAttrib.selectPath.moveTo(vertexLeftTop.x, vertexLeftTop.y);
		mDisplayAttrib.selectPath.lineTo(vertexRightTop.x, vertexRightTop.y);
		mDisplayAttrib.selectPath.lineTo(vertexRightBottom.x, vertexRightBottom.y);
		mDisplayAttrib.selectPath.lineTo(vertexLeftBottom.x, vertexLeftBottom.y);
		mDisplayAttrib.selectPath.close();

		RectF boundRect = new RectF();
		mDisplayAttrib.selectPath.computeBounds(boundRect, true);

		// Region.setPath needs a clip; the path's own bounds are used, so the region covers
		// exactly the rotated quadrilateral.
		mDisplayAttrib.region.setPath(mDisplayAttrib.selectPath,
				new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));
	}

	/**
	 * Hides every handle, then shows only the right-edge (3) and bottom-edge (5) handles. Their
	 * positions come from vertexList, so updateVertex must run first.
	 */
	private void updateFocusArea()
	{
		for (FocusArea focusArea : mFocusAreaList)
		{
			focusArea.bShow = false;
		}

		if (textProperty.getStyle() == EnumTextStyle.SingleCol_Stretch3)
		{
			updateFocusArea(3);
			updateFocusArea(5);
		}
		else
		{
			updateFocusArea(5);
			updateFocusArea(3);
		}
	}

	/**
	 * Places handle i and sets the bitmap and drag function it triggers. The vertex is the
	 * bitmap's top-left, set 40 px up and left of the anchor point.
	 */
	private void updateFocusArea(int i)
	{
		FocusArea focusArea = mFocusAreaList.get(i);

		if (i == 2)
		{
			focusArea.centerPoint.x = mDisplayAttrib.left + mDisplayAttrib.width;
			focusArea.centerPoint.y = mDisplayAttrib.top;
			focusArea.vertex.x = mDisplayAttrib.left + mDisplayAttrib.width - 40;
			focusArea.vertex.y = mDisplayAttrib.top - 40;

			focusArea.picture = FocusArea.bmpArrow45;
			focusArea.focusFunction = FocusFunction.OP_STRETCH_RIGHT_TOP;
		}
		if (i == 1)
		{
			focusArea.vertex.x = mDisplayAttrib.left + mDisplayAttrib.width / 2 - 40;
			focusArea.vertex.y = mDisplayAttrib.top - 40;
			focusArea.picture = FocusArea.bmpArrowUpDown;
			focusArea.focusFunction = FocusFunction.OP_CHANGE_TOP;
		}
		else if (i == 3)
		{
			// The anchor is the midpoint of corners RT and RB, so the handle follows the right
			// edge when the item is rotated.
			focusArea.vertex.x = (mDisplayAttrib.vertexList.get(1).x + mDisplayAttrib.vertexList.get(2).x) / 2 - 40.0f;
			focusArea.vertex.y = (mDisplayAttrib.vertexList.get(1).y + mDisplayAttrib.vertexList.get(2).y) / 2 - 40.0f;
			focusArea.picture = FocusArea.bmpArrowLeftRight;
			focusArea.focusFunction = FocusFunction.OP_CHANGE_RIGHT;
		}
		else if (i == 5)
		{
			// The anchor is the midpoint of corners RB and LB, so the handle follows the bottom
			// edge.
			focusArea.vertex.x = (mDisplayAttrib.vertexList.get(2).x + mDisplayAttrib.vertexList.get(3).x) / 2 - 40.0f;
			focusArea.vertex.y = (mDisplayAttrib.vertexList.get(2).y + mDisplayAttrib.vertexList.get(3).y) / 2 - 40.0f;
			focusArea.picture = FocusArea.bmpArrowUpDown;
			focusArea.focusFunction = FocusFunction.OP_CHANGE_BOTTOM;
		}

		focusArea.updateRegion();
		focusArea.bShow = true;
	}

	/**
	 * Draws the group on screen. SingleCol_Stretch3 is drawn here, one vertical column per child.
	 * SingleLine_AutoSpace2 is laid out first and then drawn by the children. Any other style is
	 * drawn by the children alone, with the group style forced onto each child when it is not
	 * null.
	 */
	@Override
	public void invalidate(Canvas canvas)
	{

		Log.e("tag", "invalidate");

		if (textProperty.getStyle() == EnumTextStyle.SingleCol_Stretch3)
		{
			mPaint.setColor(Color.BLACK);
			mPaint.setTextSize(mDisplayAttrib.fontSize);
			mPaint.setStyle(Style.FILL);

			float orginLeft = mDisplayAttrib.left;
			float orginTop = mDisplayAttrib.top;
			float curLeft;

			for (int i = 0; i < mTextList.size(); i++)
			{
				String strContent = mTextList.get(i).getContent();
				mPaint.setTypeface(mTextList.get(i).getmTypeface());
				// Column i starts i * width / n from the left edge. For example, three children in
				// 300 px start at 0, 100 and 200 px.
				if (i != 0)
				{
					curLeft = orginLeft + (mDisplayAttrib.width / mTextList.size());
				}
				else
				{
					curLeft = orginLeft;
				}

				// The full group width and the child count are passed in; drawText divides the
				// horizontal scale by the count so that each column fills width / n.
				drawText(mPaint, canvas, strContent, curLeft, orginTop, mDisplayAttrib.width, mDisplayAttrib.height,
						textProperty.getColSpace() * sScale * dpm,
						textProperty.getRowSpace() * sScale * dpm, mTextList.size());
				orginLeft = curLeft;
			}
		}
		else if (textProperty.getStyle() == EnumTextStyle.SingleLine_AutoSpace2)
		{
			layoutComponentText();

			for (int i = 0; i < mTextList.size(); i++)
			{
				Log.e("tag", "invalidate222");
				if (textProperty.getStyle() != null)
				{
					mTextList.get(i).setStyle(textProperty.getStyle());
				}
				mTextList.get(i).invalidate(canvas);
			}
		}
		else
		{
			for (int i = 0; i < mTextList.size(); i++)
			{
				Log.e("tag", "invalidate222");
				if (textProperty.getStyle() != null)
				{
					mTextList.get(i).setStyle(textProperty.getStyle());
				}
				mTextList.get(i).invalidate(canvas);
			}
		}
	}

	@Override
	public void update()
	{
	}

	/**
	 * When selected, draws the visible handle bitmaps, then a dashed red outline of selectPath.
	 * The line is sScale*6 px but at least 6 px, with dashes of 6x line on and 2x line off; for
	 * sScale 2 that is 12 px wide, with 72/24 px dashes.
	 */
	@Override
	public void drawSelect(Canvas canvas)
	{
		if (bSelected >= 0)
		{
			for (FocusArea focusArea : mFocusAreaList)
			{
				if (focusArea.bShow == true)
				{
					canvas.drawBitmap(focusArea.picture, focusArea.vertex.x, focusArea.vertex.y, mPaint);
				}
			}

			mPaint.setColor(Color.rgb(255, 0, 0));
			mPaint.setPathEffect(new DashPathEffect(new float[] { 12, 4 }, 0));

			mPaint.setStyle(Style.STROKE);

			float lineWidth = sScale * 6.0f;
			if (lineWidth < 6.0f)
			{
				lineWidth = 6.0f;
			}
			mPaint.setPathEffect(new DashPathEffect(new float[] { 6.0f * lineWidth, 2.0f * lineWidth }, 0));
			mPaint.setStrokeWidth(lineWidth);
			mPaint.setStyle(Style.STROKE);
			canvas.drawPath(mDisplayAttrib.selectPath, mPaint);
		}
	}

	/**
	 * Returns k + 1 when the point hits handle k (checked only while selected), 0 when it lies
	 * inside the rotated body region, and -1 otherwise. Handles are checked first, so a handle
	 * overlapping the body wins.
	 */
	@Override
	public int pointInSelf(PointF pt)
	{
		int i = 0;

		if (bSelected >= 0 && mFocusAreaList.size() > 0)
		{
			for (FocusArea focusArea : mFocusAreaList)
			{
				boolean bIn = focusArea.pointInSelf(pt.x, pt.y);
				if (bIn == true)
				{
					return i + 1;
				}
				i = i + 1;
			}
		}

		boolean bIn = mDisplayAttrib.region.contains((int) pt.x, (int) pt.y);
		if (bIn == true)
		{
			return 0;
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Children move by the same pixel shift; the group converts it to millimetres. For example,
	 * xShift 16 px with sScale*dpm 8 moves left by 2 mm. The geometry chain then recomputes
	 * pixels, corners and handles in that order.
	 */
	@Override
	public void onMoving(float xShift, float yShift)
	{
		for (ComponentText text : mTextList)
		{
			text.move(xShift, yShift);
		}

		float l = xShift / (sScale * dpm);
		float t = yShift / (sScale * dpm);

		setLeft(getLeft() + l);
		setTop(getTop() + t);

		Log.e("tag", "component onMoving=" + t);

		positionChanged();
		updateVertex();
		updateFocusArea();
	}

	@Override
	public void onStretching(float xCurrent, float yCurrent, float xShift, float yShift)
	{
		// bSelected is the value pointInSelf returned, so bSelected - 1 is the handle index; 0
		// (the body) and -1 fall outside this range.
		if (bSelected >= 1 && bSelected <= mFocusAreaList.size())
		{
			// only the right and bottom handles resize this component
			FocusArea focusArea = mFocusAreaList.get(bSelected - 1);
			if (focusArea.focusFunction == FocusFunction.OP_CHANGE_RIGHT)
			{
				changeRight(xShift, yShift);
			}
			else if (focusArea.focusFunction == FocusFunction.OP_CHANGE_BOTTOM)
			{
				changeBottom(xShift, yShift);
			}
		}
	}

	/**
	 * Converts the pixel drag to millimetres, projects it onto the rotated width axis with
	 * calcWidth, and keeps the width at least 1 mm. widthChanged then re-spreads the children
	 * before the pixel geometry is refreshed.
	 */
	private void changeRight(float xShift, float yShift)
	{
		float xShiftMm = (xShift / (sScale * dpm));
		float yShiftMm = (yShift / (sScale * dpm));

		float shift = calcWidth(xShiftMm, yShiftMm, (float) Math.toRadians(getRotation()));

		float afterWidth = getWidth() + shift;
		if (afterWidth < 1)
		{
			afterWidth = 1;
		}

		setWidth(afterWidth);
		widthChanged();
		positionChanged();
		updateVertex();
		updateFocusArea();
	}

	/**
	 * Same as changeRight, but it projects onto the height axis with calcHeight and keeps the
	 * height at least 1 mm.
	 */
	private void changeBottom(float xShift, float yShift)
	{
		float xShiftMm = (xShift / (sScale * dpm));
		float yShiftMm = (yShift / (sScale * dpm));

		float shift = calcHeight(xShiftMm, yShiftMm, (float) Math.toRadians(getRotation()));

		float afterHeight = getHeight() + shift;
		if (afterHeight < 1)
		{
			afterHeight = 1;
		}

		setHeight(afterHeight);
		heightChanged();
		positionChanged();
		updateVertex();
		updateFocusArea();
	}

	/**
	 * Refreshes the pixel width (at least 1 px) and re-spreads the children to the new width.
	 */
	private void widthChanged()
	{
		mDisplayAttrib.width = getWidth() * dpm * sScale;
		if (mDisplayAttrib.width < 1)
		{
			mDisplayAttrib.width = 1;
		}
		layoutComponentText();
	}

	private void heightChanged()
	{
		mDisplayAttrib.height = getHeight() * dpm * sScale;
		if (mDisplayAttrib.height < 1)
		{
			mDisplayAttrib.height = 1;
		}
		layoutComponentText();
	}

	@Override
	public void setTextContent(String str)
	{
		// group texts are separated by "\r\r\r", see getContent()
		List<String> alDelChar = new ArrayList<String>();
		String subStr = str;
		// The piece after the last separator is dropped, matching getContent, which ends every
		// child's text with one. For example, "A\r\r\rB\r\r\r" gives ["A", "B"].
		int middleChar = subStr.indexOf("\r\r\r");
		while (middleChar >= 0)
		{
			alDelChar.add(subStr.substring(0, middleChar));
			subStr = subStr.substring(middleChar + 3, subStr.length());
			middleChar = subStr.indexOf("\r\r\r");
		}

		// The number of pieces must equal the number of children; otherwise a short toast is shown
		// and nothing changes.
		if (alDelChar.size() != mTextList.size())
		{
			Toast.makeText(mContext, "错误", Toast.LENGTH_SHORT).show();
			return;
		}
		else
		{
			int i = 0;
			for (ComponentText text : mTextList)
			{
				// Only children whose content comes solely from screen data take the new text, at
				// data-source slot 0; the others keep their content, but their piece still uses up
				// position i.
				if (text.isOnlyHaveScreenDataSoruce() == true)
				{
					text.mDataSourceManager.modifyScreenData(0, alDelChar.get(i));
					text.onContentChanged();
				}
				i ++;
			}
		}
	}

	/**
	 * Stores the size and copies it to each child. The null guard is needed because the building
	 * constructor calls this before mTextList exists.
	 */
	public void setFontSize(float size)
	{
		textProperty.setFontSize(size);
		
		if (mTextList == null)
		{
			return;
		}
		
		for (ComponentText text : mTextList)
		{
			text.setFontSize(size);
		}
	}

	/**
	 * Lets each child re-measure at the new size, then re-spreads them, since their heights or
	 * widths may have changed.
	 */
	public void onFontSizeChanged()
	{
		if (mTextList == null)
		{
			return;
		}

		for (ComponentText text : mTextList)
		{
			text.onFontSizeChanged();
		}
		layoutComponentText();
	}

	/**
	 * Requires mTextList to be non-null, unlike the font setters.
	 */
	public void onFontNameChanged()
	{
		for (ComponentText text : mTextList)
		{
			text.onFontNameChanged();
		}
	}

	/**
	 * Recomputes the pixel size from millimetres at the current zoom, rescales each child, then
	 * rebuilds position, corners and handles in that order.
	 */
	@Override
	public void onScaling()
	{
		mDisplayAttrib.width = getWidth() * dpm * sScale;
		mDisplayAttrib.height = getHeight() * dpm * sScale;

		Log.e("tag", "onScaling=" + mDisplayAttrib.width);

		for (ComponentText text : mTextList)
		{
			text.onScaling();
		}

		positionChanged();
		updateVertex();
		updateFocusArea();
	}

	/**
	 * Writes one tag/value row per attribute, in order: a MultiGroupText marker, font path, Dir,
	 * font name, size, bold, italic, underline, strike line, style id when a style is set, a
	 * TextContent marker, then one SubText row per child in list order. The same ContentValues
	 * object is reused; each put replaces the previous tagname and tagvalue.
	 */
	@Override
	protected void saveSelf(SQLiteDatabase dbHandler, String sql_create_table)
	{

		ContentValues values = new ContentValues();
		String tagname;
		String tagvalue;

		tagname = "MultiGroupText";
		tagvalue = "";
		values.put("tagname", tagname);
		values.put("tagvalue", tagvalue);
		dbHandler.insert(sql_create_table, null, values);

		tagname = "fontpath";
		tagvalue = getFontPath();
		values.put("tagname", tagname);
		values.put("tagvalue", tagvalue);
		dbHandler.insert(sql_create_table, null, values);

		tagname = "Dir";
		tagvalue = String.format("%d", mDir);
		values.put("tagname", tagname);
		values.put("tagvalue", tagvalue);
		dbHandler.insert(sql_create_table, null, values);

		tagname = "fontname";
		tagvalue = getFontName();
		values.put("tagname", tagname);
		values.put("tagvalue", tagvalue);
		dbHandler.insert(sql_create_table, null, values);

		tagname = "fontsize";
		// Locale.US keeps a '.' decimal point, so Float.parseFloat in loadSelf can read the value
		// back.
		tagvalue = String.format(Locale.US, "%f", getFontSize());
		values.put("tagname", tagname);
		values.put("tagvalue", tagvalue);
		dbHandler.insert(sql_create_table, null, values);

		tagname = "bold";
		tagvalue = String.format("%d", getBold());
		values.put("tagname", tagname);
		values.put("tagvalue", tagvalue);
		dbHandler.insert(sql_create_table, null, values);

		tagname = "italic";
		tagvalue = String.format("%d", getItalic());
		values.put("tagname", tagname);
		values.put("tagvalue", tagvalue);
		dbHandler.insert(sql_create_table, null, values);

		tagname = "underline";
		tagvalue = String.format("%d", getUnderLine());
		values.put("tagname", tagname);
		values.put("tagvalue", tagvalue);
		dbHandler.insert(sql_create_table, null, values);

		tagname = "delline";
		tagvalue = String.format("%d", getDelLine());
		values.put("tagname", tagname);
		values.put("tagvalue", tagvalue);
		dbHandler.insert(sql_create_table, null, values);

		if (getStyle() != null)
		{
			tagname = "TextStyle";
			tagvalue = String.format("%d", getStyle().getId());
			values.put("tagname", tagname);
			values.put("tagvalue", tagvalue);
			dbHandler.insert(sql_create_table, null, values);
		}

		tagname = "TextContent";
		tagvalue = "";
		values.put("tagname", tagname);
		values.put("tagvalue", tagvalue);
		dbHandler.insert(sql_create_table, null, values);

		for (ComponentText text : mTextList)
		{
			tagname = "SubText";
			tagvalue = text.getContent();
			values.put("tagname", tagname);
			values.put("tagvalue", tagvalue);
			dbHandler.insert(sql_create_table, null, values);
		}
	}

	public void setFontPath(String fontPath)
	{
		textProperty.setFontPath(fontPath);

		if (mTextList == null)
		{
			return;
		}

		for (ComponentText text : mTextList)
		{
			text.setFontPath(fontPath);
		}
	}

	public String getFontPath()
	{
		return textProperty.getFontPath();
	}

	public void setFontName(String fontName)
	{
		textProperty.setFontName(fontName);

		if (mTextList == null)
		{
			return;
		}

		for (ComponentText text : mTextList)
		{
			text.setFontName(fontName);
		}
	}

	public String getFontName()
	{
		return textProperty.getFontName();
	}

	public float getFontSize()
	{
		return textProperty.getFontSize();
	}

	public int getBold()
	{
		return textProperty.getBold();
	}

	public void setBold(int iBold)
	{
		textProperty.setBold(iBold);
	}

	public int getItalic()
	{
		return textProperty.getItalic();
	}

	public void setItalic(int italic)
	{
		textProperty.setItalic(italic);
	}

	public int getUnderLine()
	{
		return textProperty.getUnderLine();
	}

	public void setUnderLine(int underLine)
	{
		textProperty.setUnderLine(underLine);
	}

	public int getDelLine()
	{
		return textProperty.getDelLine();
	}

	public void setDelLine(int delLine)
	{
		textProperty.setDelLine(delLine);
	}

	/**
	 * Reads tag rows for this component until a row whose tag starts another component, then
	 * rebuilds the children from the SubText rows. Tag names are upper-cased, so matching is
	 * case-insensitive. Only DIR and ROTATION fall back to 0 on bad numbers; the other numeric
	 * tags throw.
	 */
	@Override
	public void loadSelf(Cursor cursor)
	{
		float left = 0.0f;
		float top = 0.0f;
		float leftMm = 0.0f;
		float topMm = 0.0f;
		float width = 0.0f;
		float height = 0.0f;
		float widthMm = 0.0f;
		float heightMm = 0.0f;

		List<String> alSubstr = new ArrayList<String>();

		for (; cursor.moveToNext();)
		{
			String strTagName = cursor.getString(cursor.getColumnIndex("tagname"));
			String strTagValue = cursor.getString(cursor.getColumnIndex("tagvalue"));
			cursor.getInt(cursor.getColumnIndex("_id"));
			cursor.getBlob(cursor.getColumnIndex("image"));

			strTagName = strTagName.toUpperCase(Locale.ROOT);

			// This row belongs to the next component; the moveToPrevious after the loop steps back
			// so that the next reader's moveToNext lands on it.
			if (fieldIsComponent(strTagName) == true)
			{
				break;
			}
			else if (strTagName.equals("DIR"))
			{
				try
				{
					mDir = Integer.parseInt(strTagValue);
				}
				catch (Exception e)
				{
					mDir = 0;
				}
			}
			else if (strTagName.equals("OBJID"))
			{
				setObjName(strTagValue);
			}
			else if (strTagName.equals("LEFT"))
			{
				left = Float.parseFloat(strTagValue);
			}
			else if (strTagName.equals("TOP"))
			{
				// The TOP handling after the loop overrides this value with either TOPMM or top /
				// 8.
				top = Float.parseFloat(strTagValue);
				setTop(Float.parseFloat(strTagValue));
			}
			else if (strTagName.equals("LEFTMM"))
			{
				leftMm = Float.parseFloat(strTagValue);
			}
			else if (strTagName.equals("TOPMM"))
			{
				topMm = Float.parseFloat(strTagValue);
			}
			else if (strTagName.equals("WIDTH"))
			{
				width = Float.parseFloat(strTagValue);
			}
			else if (strTagName.equals("HEIGHT"))
			{
				height = Float.parseFloat(strTagValue);
			}
			else if (strTagName.equals("WIDTHMM"))
			{
				widthMm = Float.parseFloat(strTagValue);
			}
			else if (strTagName.equals("HEIGHTMM"))
			{
				heightMm = Float.parseFloat(strTagValue);
			}
			else if (strTagName.equals("LOCK"))
			{
				setLocked(Integer.parseInt(strTagValue) == 1 ? true : false);
			}
			else if (strTagName.equals("ROTATION"))
			{
				try
				{
					setRotation(Float.parseFloat(strTagValue));
				}
				catch (Exception e)
				{
					setRotation(0);
				}
			}
			else if (strTagName.equals("FONTPATH"))
			{
				setFontPath(strTagValue);
			}
			else if (strTagName.equals("FONTNAME"))
			{
				setFontName(strTagValue);
			}
			else if (strTagName.equals("FONTSIZE"))
			{
				setFontSize(Float.parseFloat(strTagValue));
			}
			else if (strTagName.equals("BOLD"))
			{
				setBold(Integer.parseInt(strTagValue));
			}
			else if (strTagName.equals("ITALIC"))
			{
				setItalic(Integer.parseInt(strTagValue));
			}
			else if (strTagName.equals("UNDERLINE"))
			{
				setUnderLine(Integer.parseInt(strTagValue));
			}
			else if (strTagName.equals("DELLINE"))
			{
				setDelLine(Integer.parseInt(strTagValue));
			}
			else if (strTagName.equals("TEXTSTYLE"))
			{
				int style = Integer.parseInt(strTagValue);
				for (EnumTextStyle enumStyle : EnumTextStyle.values())
				{
					if (enumStyle.getId() == style)
					{
						textProperty.setStyle(enumStyle);
						break;
					}
				}
			}
			else if (strTagName.equals("TEXTCONTENT"))
			{
				// A TextContent row discards any existing children; the list is rebuilt below from
				// alSubstr anyway.
				if (mTextList == null)
				{
					mTextList = new ArrayList<ComponentText>();
				}
				else
				{
					mTextList.clear();
				}
			}
			else if (strTagName.equals("SUBTEXT"))
			{
				alSubstr.add(strTagValue);
			}
		}
		cursor.moveToPrevious();

		// older files store pixels instead of millimetres
		if (widthMm != 0.0f)
		{
			setWidth(widthMm);
		}
		else
		{
			setWidth(width / 8);
		}

		if (heightMm != 0.0f)
		{
			setHeight(heightMm);
		}
		else
		{
			setHeight(height / 8);
		}

		if (leftMm != 0.0f)
		{
			setLeft(leftMm);
		}
		else
		{
			setLeft(left / 8);
		}

		if (topMm != 0.0f)
		{
			setTop(topMm);
		}
		else
		{
			setTop(top / 8);
		}

		if (mTextList == null)
		{
			mTextList = new ArrayList<ComponentText>();
		}
		else
		{
			mTextList.clear();
		}

		// Children are built only after all rows are read, so the font name and size apply
		// whatever order the rows came in. They start at (0, 0) until layout runs.
		if (mDir == 0)
		{
			for (int n = 0; n < alSubstr.size(); n++)
			{
				ComponentText textComponent = new ComponentText(mContainer, 0.0f, 0.0f, getFontSize(), alSubstr.get(n),
						EnumTextStyle.SingleLine_Stretch);
				textComponent.setFontName(getFontName());
				textComponent.setFontSize(getFontSize());
				textComponent.setRotation(getRotation());
				mTextList.add(textComponent);
			}
		}
		else if (mDir == 1)
		{
			for (int n = 0; n < alSubstr.size(); n++)
			{
				ComponentText textComponent = new ComponentText(mContainer, 0.0f, 0.0f, getFontSize(), alSubstr.get(n),
						EnumTextStyle.SingleCol_AutoSpace);
				mTextList.add(textComponent);
				textComponent.setFontName(getFontName());
				textComponent.setFontSize(getFontSize());
				textComponent.setRotation(getRotation());

			}
		}
	}

	/**
	 * Re-applies the group's rotation and font to every child, recomputes the pixel size, and
	 * redoes the layout and geometry chain. It does nothing while there are no children.
	 */
	@Override
	public void reLoadAllPara()
	{
		if (mTextList == null)
			return;
		mDisplayAttrib.width = getWidth() * dpm * sScale;
		
		Log.e("tag", "reLoadAllPara=" + mDisplayAttrib.width);
		
		mDisplayAttrib.height = getHeight() * dpm * sScale;
		for (ComponentText text : mTextList)
		{
			text.RotationChenaged(getRotation());
			text.setFontPath(getFontPath());
			text.setFontSize(getFontSize());
			text.setFontName(getFontName());
		}
		layoutComponentText();
		positionChanged();
		updateVertex();
		updateFocusArea();
	}

	/**
	 * The workarea origin moved, so the pixel position is recomputed before the corners and
	 * handles that depend on it.
	 */
	@Override
	public void orginCoordinateChanged()
	{
		positionChanged();

		for (ComponentText text : mTextList)
		{
			text.orginCoordinateChanged();
		}

		updateVertex();
		updateFocusArea();
	}

	@Override
	public void onRotationChanged()
	{
		for (ComponentText text : mTextList)
		{
			text.RotationChenaged(getRotation());
		}

		layoutComponentText();
		positionChanged();
		updateVertex();
		updateFocusArea();
	}

	/**
	 * Spreads the children evenly over the group's extent with equal gaps: gap = (extent − sum of
	 * child sizes) / (count − 1). For rows of heights 8, 8 and 8 in a 30 mm group the gap is 3,
	 * giving offsets 0, 11 and 22 mm. Offsets are rotated with the group. Fewer than two children
	 * are left where they are, which also avoids dividing by zero. When the children are larger
	 * than the group, the gap is negative and they overlap.
	 */
	private void layoutComponentText()
	{
		if (mTextList == null)
		{
			return;
		}

		if (mDir == 0)
		{
			if (mTextList.size() < 2)
			{

			}
			else
			{
				int cnt = mTextList.size();
				float spaceHeight = getHeight();
				float shiftHeight = 0;
				float totaltextHeight = 0;

				for (ComponentText text : mTextList)
				{
					float textHeight = text.getHeight();
					totaltextHeight = totaltextHeight + textHeight;
				}

				float space = (spaceHeight - totaltextHeight) / (cnt - 1);

				for (ComponentText text : mTextList)
				{
					// Rotating a downward offset: rotation 0 adds it all to top; rotation 90 adds
					// it all to left.
					float newLefMm = getLeft() + ((float) Math.sin(Math.toRadians((getRotation()))) * shiftHeight);
					text.setLeft(newLefMm);

					float newleftMm = getTop() + ((float) Math.cos(Math.toRadians((getRotation()))) * shiftHeight);
					text.setTop(newleftMm);

					text.setWidth(getWidth());
					
					Log.e("tag", "layoutComponentText=" + getHeight());
					
					float textHeight = text.getHeight();

					// The advance uses the child's height before the AutoSpace2 branch below
					// resizes it to an equal share of the group height.
					shiftHeight = shiftHeight + textHeight + space;
					
					if(textProperty.getStyle() == EnumTextStyle.SingleLine_AutoSpace2){
						text.setHeight(getHeight()/mTextList.size());
					}
					
					text.onPositionChanged();
					text.onSizeChanged();
				}
			}
		}
		else if (mDir == 1)
		{
			if (mTextList.size() < 2)
			{

			}
			else
			{
				int cnt = mTextList.size();
				float spaceWidth = getWidth();
				float shiftWidth = 0;
				float totaltextWidth = 0;

				for (ComponentText text : mTextList)
				{
					float textWidth = text.getWidth();
					totaltextWidth = totaltextWidth + textWidth;
				}

				float space = (spaceWidth - totaltextWidth) / (cnt - 1);

				for (ComponentText text : mTextList)
				{
					// Rotating a rightward offset: rotation 0 adds it to left; rotation 90
					// subtracts it from top, because rotation is counter-clockwise on screen.
					float newLefMm = getLeft() + ((float) Math.cos(Math.toRadians((getRotation()))) * shiftWidth);
					text.setLeft(newLefMm);

					float newleftMm = getTop() - ((float) Math.sin(Math.toRadians((getRotation()))) * shiftWidth);
					text.setTop(newleftMm);
					Log.e("tag", "layoutComponentText11="+text.getLeft());
					Log.e("tag", "layoutComponentText11="+space);
					Log.e("tag", "layoutComponentText11="+getHeight());
					
					float textWidth = text.getWidth();

					shiftWidth = shiftWidth + textWidth + space;

					// Each column takes the full group height.
					text.setHeight(getHeight());
					text.onPositionChanged();
					text.onSizeChanged();
				}
			}
		}
	}

	@Override
	public void onContentChanged()
	{
		setContent(getContent());
	}

	/**
	 * Stores the joined content and re-measures it. Under SingleCol_Stretch3 the group width
	 * follows the measured column width.
	 */
	public void setContent(String content)
	{
		mDisplayAttrib.content = content;

		if (mDisplayAttrib.content.equals(""))
		{
			mDisplayAttrib.content = "";
		}

		measureRealSize();
		positionChanged();
	}

	private void measureRealSize()
	{
		mDisplayAttrib.size = measureTextSize(this, mDisplayAttrib.width, canvasHeightPx);
		
		if(getStyle() == EnumTextStyle.SingleCol_Stretch3){
			mDisplayAttrib.width = mDisplayAttrib.size.x;
			// Converts the measured pixel width back to millimetres so the model size matches the
			// drawn width.
			setWidth(mDisplayAttrib.width/(dpm*sScale));	
			Log.e("tag", "measureRealSize="+mDisplayAttrib.width);
		}	
	}

	/**
	 * Measures the content in pixels with the group font. By default the result is one line's
	 * height and zero width. Under SingleCol_Stretch3 the text size is maxHeight / character count
	 * and the result is the widest single character by the summed line heights, with rowSpace
	 * between lines. For example, maxHeight 600 and a 10-character content give text size 60. The
	 * joined content includes the "\r\r\r" separators in its length.
	 */
	private static PointF measureTextSize(ComponentMultiGroupText text, float maxWidth, float maxHeight)
	{
		PointF size = new PointF(0, 0);

		TextPaint paint = new TextPaint();
		paint.setTypeface(text.mTypeface);
		
		paint.setTextSize(text.getFontSize() * bangToMm * dpm * sScale);
		String mContent = text.mDisplayAttrib.content;

		double textHeight = 0.0;
		textHeight += Math.ceil(paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
		size.y = (float) textHeight;

		if (text.textProperty.getStyle() == EnumTextStyle.SingleCol_Stretch3)
		{
			size.y = 0;
			size.x = 0;

			float winFontWidth = 0;

			winFontWidth = (maxHeight / mContent.length());
			paint.setTextSize(winFontWidth);

			float windFontWidth = 0.0f;

			for (int i = 0; i < mContent.length(); i++)
			{
				windFontWidth = paint.measureText(mContent, i, i + 1);
				
				
				if (size.x < windFontWidth)
				{
					size.x = windFontWidth;
				}

				size.y = size.y + (float) textHeight + text.getRowSpace() * dpm * sScale;
			}

			size.y = size.y - text.getRowSpace() * dpm * sScale;
		}

		return size;
	}

	public float getRowSpace()
	{
		return textProperty.getRowSpace();
	}

	public float getColSpace()
	{
		return textProperty.getColSpace();
	}

	/**
	 * Joins the children's texts, each followed by "\r\r\r": ["A", "B"] gives "A\r\r\rB\r\r\r",
	 * and no children give "". setTextContent expects this format.
	 */
	@Override
	public String getContent()
	{
		String content = "";
		for (ComponentText text : mTextList)
		{
			String str = text.getContent();
			content += str;
			content += "\r\r\r";
		}

		return content;
	}

	/**
	 * Takes only the first entry of each child's list, so the result has one entry per child, in
	 * child order.
	 */
	@Override
	public List<List<Object>> getExtConstantObjList()
	{
		List<List<Object>> res = new ArrayList<List<Object>>();

		for (ComponentText text : mTextList)
		{
			res.add(text.getExtConstantObjList().get(0));
		}

		return res;
	}

	/**
	 * Each child receives its list position j as the index, so entry j of list_list_str is for
	 * child j; the parameter i is not used.
	 */
	@Override
	public void setExtConstantObjList(List<List<String>> list_list_str, int i)
	{
		int j = 0;
		for (ComponentText text : mTextList)
		{
			text.setExtConstantObjList(list_list_str, j);
			j = j + 1;
		}

	}

	@Override
	public void onPositionChanged()
	{

	}

	@Override
	public void onSizeChanged()
	{

	}


	/**
	 * Prints using the given paint: under SingleCol_Stretch3 the columns are drawn here as in
	 * invalidate, otherwise each child prints itself.
	 */
	@Override
	public void print(Paint p, Canvas c)
	{
		Log.e("test", "print222");
		if (textProperty.getStyle() == EnumTextStyle.SingleCol_Stretch3)
		{
			p.setColor(Color.BLACK);
			p.setStyle(Style.FILL);
			float orginLeft = mDisplayAttrib.left;
			float orginTop = mDisplayAttrib.top;
			float curLeft;

			for (int i = 0; i < mTextList.size(); i++)
			{
				String strContent = mTextList.get(i).getContent();
				p.setTypeface(mTextList.get(i).getmTypeface());
				if (i != 0)
				{
					curLeft = orginLeft + (mDisplayAttrib.width / mTextList.size());
				}
				else
				{
					curLeft = orginLeft;
				}
			
				drawText(p, c, strContent, curLeft, orginTop, mDisplayAttrib.width, mDisplayAttrib.height,
						textProperty.getColSpace() * sScale * dpm,
						textProperty.getRowSpace() * sScale * dpm, mTextList.size());
				orginLeft = curLeft;
			}
		}
		else
		{
			Log.e("Muti", "mTextList.szie="+mTextList.size());
			for (int i = 0; i < mTextList.size(); i++)
			{
				mTextList.get(i).print(p, c);
			}

		}
		
	}

	/**
	 * Draws one string at (left, top) rotated with the group, one character at a time. Each glyph
	 * position is computed as an offset from (left, top), rotated by the item's angle, and the
	 * canvas is translated and rotated there and restored in reverse order. Each glyph is drawn
	 * three times, offset by 1 px up and right, which thickens its strokes.
	 */
	private void drawText(Paint paint, Canvas canvas, String str, float left, float top, float width, float height, float colSpace, float rowSpace, int multiGroupCount)
	{
		paint.setTextScaleX(1);
		float maxWidth = left + width;
		paint.setFakeBoldText(getBold() > 0);

		if (getItalic() == 0)
		{
			paint.setTextSkewX(0.0f);
		}
		else
		{
			paint.setTextSkewX(-0.25f);
		}

		paint.setUnderlineText(getUnderLine() != 0);


		float lineCurrentLeft, lineCurrentTop;
		lineCurrentLeft = left;
		lineCurrentTop = top;

		float rotation = getRotation();
		double theda = Math.toRadians(rotation);

		float vX, vY;

		vX = left;
		vY = top;

		paint.setFakeBoldText(getBold() > 0);

		if (getItalic() == 0)
		{
			paint.setTextSkewX(0.0f);
		}
		else
		{
			paint.setTextSkewX(-0.25f);
		}

		paint.setUnderlineText(getUnderLine() != 0);

		if (textProperty.getStyle() == EnumTextStyle.SingleCol_Stretch3)
		{
			double textwidth = 0;
			
			// one character per row, font size chosen so the column fills the height
			float tempTW = ((height - (str.length() - 1) * rowSpace) / str.length());
			if(tempTW < 0){
				tempTW = 2;
			}
			textwidth = tempTW;
			paint.setTextSize((float) textwidth);
			

			
			// Stretches the glyphs horizontally so that each column fills its share of the width.
			// For example, width 300, text size 25.5 and 3 groups give 11.76 / 3 ≈ 3.92.
			float scaleValue = width/(float)textwidth; 
			
			if(multiGroupCount <= 0){
				multiGroupCount = 1;
			}
			paint.setTextScaleX(scaleValue/multiGroupCount);


			for (int i = 0; i < str.length(); i++)
			{
				lineCurrentLeft = left;

				float cc = paint.measureText(str.substring(i, i + 1));
				
				String pattern = "[\u4e00-\u9fa5]";
				Pattern p = Pattern.compile(pattern);
				Matcher m = p.matcher(str.substring(i, i + 1));
				
				if(!m.matches()){
					if(str.substring(i, i + 1).equals(" ")){
						String sp = mContext.getString(R.string.sample_word);
						cc = paint.measureText(sp);
					}
					lineCurrentLeft = lineCurrentLeft + cc;
					
				}

				// Converts the offset from (left, top) into a length and angle, then re-expresses
				// it at the item's rotation, so the column rotates about the item's top-left
				// corner.
				double presetLen = Math.sqrt(Math.pow((lineCurrentLeft - left), 2)
						+ Math.pow((lineCurrentTop - top), 2));
				
				double curTheda = Math.atan2((lineCurrentTop - top), (lineCurrentLeft - left));

				float sineData2 = (float) Math.sin((theda - curTheda));
				float cosineData2 = (float) Math.cos((theda - curTheda));
				vX = left + (float) ((presetLen) * cosineData2);
				vY = top - (float) ((presetLen) * sineData2);


				canvas.translate(vX, vY);
				canvas.rotate((-rotation));

				
				// The baseline is the text size minus the descent, so the glyph sits inside its
				// row of height textwidth.
				canvas.drawText(str, i, i + 1, 0, (float) textwidth - paint.getFontMetrics().descent, paint);
				canvas.drawText(str, i, i + 1, 0, (float) textwidth - paint.getFontMetrics().descent - 1, paint);
				canvas.drawText(str, i, i + 1, 1, (float) textwidth - paint.getFontMetrics().descent, paint);

				canvas.rotate(rotation);
				canvas.translate(-vX, -vY);

				lineCurrentTop = (float) (lineCurrentTop + textwidth + rowSpace);
			}

		}
		else if (textProperty.getStyle() == EnumTextStyle.SingleLine_AutoSpace2)
		{
			for (int i = 0; i < str.length(); i++)
			{

				float cc = paint.measureText(str, i, i + 1);
				double dd = ((Math.ceil(paint.getFontMetrics().descent - paint.getFontMetrics().ascent) + 0.0));

				
				// Wraps to a new line when this character would end more than 5 px past the right
				// edge. The i > 0 check keeps the first character on the first line even if it is
				// too wide.
				if ((lineCurrentLeft + cc) > (maxWidth + 5) && i > 0)
				{
					lineCurrentTop += (dd + rowSpace);
					lineCurrentLeft = left;
				}

				// At the start of a line, characters outside the CJK range are shifted right by
				// half their width (a space is measured using the sample_word resource).
				if(lineCurrentLeft == left){
					String pattern = "[\u4e00-\u9fa5]";
					Pattern p = Pattern.compile(pattern);
					Matcher m = p.matcher(str.substring(i, i + 1));
					if(!m.matches()){
						if(str.substring(i, i + 1).equals(" ")){
							String sp = mContext.getString(R.string.sample_word);
							cc = paint.measureText(sp);
						}
						lineCurrentLeft = lineCurrentLeft + cc/2.0f;
					}
				}
				
				double presetLen = Math.sqrt(Math.pow((lineCurrentLeft - left), 2)
						+ Math.pow((lineCurrentTop - top), 2));
				double curTheda = Math.atan2((lineCurrentTop - top), (lineCurrentLeft - left));

				float sineData2 = (float) Math.sin((theda - curTheda));
				float cosineData2 = (float) Math.cos((theda - curTheda));
				vX = left + (float) ((presetLen) * cosineData2);
				vY = top - (float) ((presetLen) * sineData2);


				canvas.translate(vX, vY);
				canvas.rotate((-rotation));
				canvas.drawText(str, i, i + 1, 0, (float) (Math.ceil(dd + (0f) / 2) - paint.getFontMetrics().descent), paint);
				canvas.drawText(str, i, i + 1, 0, (float) (Math.ceil(dd + (0f) / 2) - paint.getFontMetrics().descent - 1), paint);
				canvas.drawText(str, i, i + 1, 1, (float) (Math.ceil(dd + (0f) / 2) - paint.getFontMetrics().descent), paint);
				canvas.rotate(rotation);
				canvas.translate(-vX, -vY);

				lineCurrentLeft += cc + colSpace;

			}
		}
	}

	/**
	 * Pixel-space geometry shared by the layout, drawing and hit-test code: box edges and size,
	 * the four rotated corners (LT, RT, RB, LB), the outline path and the region used by
	 * pointInSelf. size holds the last measurement from measureTextSize, which sets right and
	 * bottom.
	 */
	class DisplayAttrib
	{
		float bottom;
		float fontSize;
		float height;
		float left;
		float right;
		float top;
		float width;
		List<PointF> vertexList;
		String content;
		RectF container;
		PointF size;
		Region region;
		Path selectPath;

		DisplayAttrib()
		{
			vertexList = new ArrayList<PointF>();
			content = "\ufffd\ufffd\ufffd\ufffd\ufffd\u0131\ufffd";
			container = new RectF();
			size = new PointF();
			region = new Region();
			selectPath = new Path();
		}
	};

	/**
	 * Stores text attributes in font units and millimetres. style starts null until loadSelf or
	 * changeTextStyle sets it, and the drawing code then takes its default branch. rowSpace and
	 * colSpace are multiplied by sScale*dpm before use.
	 */
	private class PropertyText
	{
		private EnumTextStyle style;
		private String content;
		private String fontName;
		private String fontPath;
		private float fontSize;
		private int bold;
		private int italic;
		private int underline;
		private int delLine;
		private int bFitToFrame;

		float rowSpace;
		float colSpace;

		PropertyText(){
			content = "\ufffd\ufffd\ufffd\ufffd\ufffd\u0131\ufffd";
			fontName = "";
			fontPath = "";
			fontSize = 10.0f;
			bold = 0;
			italic = 0;
			underline = 0;
			delLine = 0;
			rowSpace =0.0f;
			colSpace = 0.0f;
		}

		public EnumTextStyle getStyle()
		{
			return style;
		}

		public void setStyle(EnumTextStyle style)
		{
			this.style = style;
		}

		public String getContent()
		{
			return content;
		}

		public void setContent(String content)
		{
			this.content = content;
		}

		public String getFontName()
		{
			return fontName;
		}

		public void setFontName(String fontName)
		{
			this.fontName = fontName;
		}

		public String getFontPath()
		{
			return this.fontPath;
		}

		public void setFontPath(String fontPath)
		{
			this.fontPath = fontPath;
		}

		public float getFontSize()
		{
			return fontSize;
		}

		public void setFontSize(float fontSize)
		{
			this.fontSize = fontSize;
		}

		public int getBold()
		{
			return bold;
		}

		public void setBold(int bold)
		{
			this.bold = bold;
		}

		public int getItalic()
		{
			return italic;
		}

		public void setItalic(int italic)
		{
			this.italic = italic;
		}

		public int getUnderLine()
		{
			return underline;
		}

		public void setUnderLine(int underLine)
		{
			this.underline = underLine;
		}

		public int getDelLine()
		{
			return delLine;
		}

		public void setDelLine(int delLine)
		{
			this.delLine = delLine;
		}

		public int isFitToFrame()
		{
			return bFitToFrame;
		}

		public float getRowSpace()
		{
			return rowSpace;
		}

		public void setRowSpace(float rowSpace)
		{
			this.rowSpace = rowSpace;
		}

		public float getColSpace()
		{
			return colSpace;
		}

		public void setColSpace(float colSpace)
		{
			this.colSpace = colSpace;
		}
	}

	/**
	 * Re-spreads the children, then runs the pixel, corner and handle updates in the order in
	 * which each one's input is produced.
	 */
	@Override
	public void layout()
	{
		layoutComponentText();
		positionChanged();
		updateVertex();
		updateFocusArea();
	}

	public EnumTextStyle getStyle() {
		return textProperty.getStyle();
	}

	/**
	 * Switches to the style whose id matches, and re-measures the content through
	 * onContentChanged. An unknown id, or the style already in use, leaves everything unchanged.
	 */
	public void changeTextStyle(int style) {
		for(EnumTextStyle enumStyle : EnumTextStyle.values()){
			if(enumStyle.getId() == style && enumStyle != textProperty.getStyle()){
				textProperty.setStyle(enumStyle);
				onContentChanged();
			}
		}
	}
}

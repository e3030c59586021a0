/*
 * Builds an editable one-dimensional barcode element for a label workarea. It is made of a barcode
 * child and an optional human-readable text child that sits under the bars. Content comes from the
 * data source manager and goes into the barcode, and the barcode's output string is copied into
 * the text child. Position, size and rotation are kept on this parent in model units and copied to
 * both children. layout() then places the text, works out the combined bounds, a rotated selection
 * outline, a hit region and three resize handles. Saving writes tag/value rows to SQLite, and
 * loading reads them back.
 */
package com.component;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.component.focusarea.FocusArea;
import com.component.style.EnumTextStyle;
import com.google.zxing.BarcodeFormat;
import com.lvrenyang.printescheme.R;
import com.vellerel.WorkareaView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ComponentOneDCode extends ComponentBase {

	/**
	 * Holds the barcode content, whether the text line is shown, the gap between text and bars,
	 * and the text style flags written by saveSelf.
	 */
	private PropertyOneDCode mOneDCodeProperty = new PropertyOneDCode();
	private DisplayAttrib mDisplayAttrib = new DisplayAttrib();
	private BarcodeFormat mBarcodeFormat = BarcodeFormat.CODE_128;
	/**
	 * Draws the bars; its left/top are the anchor that onMoving copies back into this parent.
	 */
	private CodeBarOneD mComponentBarcode;
	/**
	 * Shows the barcode's output string; its position is always worked out in layout() from the
	 * barcode's geometry.
	 */
	private ComponentText mComponentText;
	/**
	 * Set only by the constructor that takes left, top and content.
	 */
	String mDefaultContent = "";
	
	public ComponentOneDCode(WorkareaView container) {
		super(container);
		
		// The data source has to exist before the barcode is built, because the barcode's first
		// content is read back from mOneDCodeProperty.
		initDataSource("9876543210");
		
		mComponentBarcode = new CodeBarOneD(container, mOneDCodeProperty.getContent());
		String txt=mComponentBarcode.getOutputContent();
		mComponentText = new ComponentText(container, txt,EnumTextStyle.SingleLine_Normal);
		
		// Eight handle slots so that indices 3, 4 and 5 used by updateFocusArea exist; pointInSelf
		// reports handles 1-based in this list order.
		for (int i = 0; i < 8; ++i) {
			FocusArea foucsArea = new FocusArea();

			mFocusAreaList.add(foucsArea);
		}

		setLeft(10);
		setTop(10);
		setWidth((float)20);
		setHeight((float)30);
		setRotation(0);
	}
	
	/**
	 * Places the element at a given model position; init() runs last, after font size and geometry
	 * are set, so the first layout sees final values.
	 */
	public ComponentOneDCode(WorkareaView container,float left,float top,String content) {
		super(container,left,top);
		initDataSource(content);
		mComponentBarcode = new CodeBarOneD(container, mOneDCodeProperty.getContent());
		String txt=mComponentBarcode.getOutputContent();
		mComponentText = new ComponentText(container, txt);
		mComponentText.setStyle(EnumTextStyle.SingleLine_Normal);
		mDefaultContent=content;
		setFontSize(10);
		setLeft(left);
		setTop(top);
		setWidth((float)20);
		setHeight((float)30);
		setRotation(0);
		init();
	}

	public ComponentOneDCode(WorkareaView container, String content) {
		super(container);
						
		initDataSource(content);
		
		mComponentBarcode = new CodeBarOneD(container, mOneDCodeProperty.getContent());
		String txt=mComponentBarcode.getOutputContent();
		mComponentText = new ComponentText(container, txt,EnumTextStyle.SingleLine_Normal);
		
		// When the workarea origin has been panned to a negative screen coordinate, the element is
		// pushed into view. Example: origin x of -80 with sScale*dpm of 8 gives left = 80/8 + 10 =
		// 20.
		if(mContainer.getOrginCoordinate().x < 0) {
			setLeft(Math.abs(mContainer.getOrginCoordinate().x)/(sScale*dpm)+10);
		}
		else
			setLeft(10);
		
		if(mContainer.getOrginCoordinate().y < 0) {
			setTop(Math.abs(mContainer.getOrginCoordinate().y)/(sScale*dpm)+10);		
		}
		else
			setTop(10);
		
		setWidth((float)20);
		setHeight((float)30);
		setRotation(0);
		setFontSize(10);
		
		// Width is chosen from the paper size before init(), so the barcode is first laid out at
		// that width.
		adaptionView();
		
		init();
		layout();
	}

	private void adaptionView()
	{
		float min_width_height;
		float max_width_height;
		// Width depends on the short side of the paper. For 40 by 100 paper the long side is more
		// than twice the short side, so width = 40*3/4 = 30. For 40 by 58 paper, width = 40/2 =
		// 20.
		min_width_height = paperWidthMm > paperHeightMm ? paperHeightMm : paperWidthMm;
		max_width_height = paperWidthMm > paperHeightMm ? paperWidthMm: paperHeightMm;
		// 按纸张短边决定条码宽度
		if (max_width_height > min_width_height*2)
			setWidth(min_width_height*3/4);
		else
			setWidth(min_width_height/2);
	}
	
	@Override
	public void invalidate(Canvas canvas) {
		mComponentBarcode.invalidate(canvas);
		// The text child is drawn only when bShowHrt is 1; the bars are always drawn.
		if(mOneDCodeProperty.bShowHrt == 1)
		{
			mComponentText.invalidate(canvas);
		}
	}

	@Override
	public void update() {
		// Same sequence as init(). Content comes first so that the size, rotation and font steps
		// act on current text, and layout() comes last because it reads the children's vertices
		// and display areas.
		mOneDCodeProperty.setContent(getContent());
		contentChanged();
		positionChanged();
		sizeChanged();
		onRotationChanged();
		mComponentText.onFontNameChanged();
		mComponentText.onFontSizeChanged();
		mFocusAreaList.clear();
		for (int i = 0; i < 8; ++i) {
			FocusArea foucsArea = new FocusArea();
			mFocusAreaList.add(foucsArea);
		}
		layout();
	}

	@Override
	public void drawSelect(Canvas canvas) {
		// bSelected of -1 means not selected; 0 or more means the body or a handle is selected.
		if (bSelected >= 0) {
			for (FocusArea focusArea : mFocusAreaList) {
				if (focusArea.bShow == true) {				
					canvas.drawBitmap(focusArea.picture, focusArea.vertex.x, focusArea.vertex.y, mPaint);
				}
			}
			mPaint.setPathEffect(new DashPathEffect(new float[] { 12, 4 }, 0));
			mPaint.setStyle(Paint.Style.STROKE);
			// Dash and stroke width grow with zoom but never go below 6 pixels. Example: sScale 2
			// gives interval 12, so dashes are 72 on and 24 off with a 12-pixel stroke. Any sScale
			// under 1 stays at 6.
			float interval =0;
			interval= sScale*6.F;
			if(interval < 6.f)
			{
				interval = 6.f;
			}
			mPaint.setPathEffect(new DashPathEffect(new float[] { 6*interval, 2*interval }, 0));
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(interval);
			mPaint.setColor(Color.RED);
			canvas.drawPath(mDisplayAttrib.selectPath, mPaint);
		}

	}

	@Override
	public int pointInSelf(PointF pt) {
		int focusAreaId = 0;
		if (bSelected >= 0) {
			if (mFocusAreaList.size() > 0) {
				for (FocusArea focusArea : mFocusAreaList) {
					boolean bIn = focusArea.pointInSelf(pt.x, pt.y);
					if (bIn) {
						return focusAreaId + 1;
					}
					focusAreaId++;
				}
			}
		}
		// The region test truncates the point to whole pixels.
		boolean bIn = mDisplayAttrib.region.contains((int) pt.x, (int) pt.y);
		if (bIn) {
			return 0;
		}
		return -1;
	}

	@Override
	public void onMoving(float xShift, float yShift) {
		float xShiftMm = xShift / (sScale * dpm);
		float yShiftMm = yShift / (sScale * dpm);
		
		mComponentText.onMoving(xShift, yShift);
		mComponentBarcode.onMoving(xShift, yShift);
		setLeft(mComponentBarcode.getLeft());
		setTop(mComponentBarcode.getTop());
		layout();
		updateVertex();
		updateFocusArea();
	}

	@Override
	public void onStretching(float newX, float newY, float xShift, float yShift) {
		// bSelected is the 1-based handle index that pointInSelf returned; 0 (body) or an
		// out-of-range value does nothing.
		if ((bSelected < 1) || (bSelected > mFocusAreaList.size())) {
			return;
		}
		FocusArea focusArea = mFocusAreaList.get(bSelected - 1);

		// Only the right-edge, bottom-edge and bottom-right handles change the size here; any
		// other handle function leaves the element unchanged.
		if (focusArea.focusFunction == FocusArea.FocusFunction.OP_CHANGE_RIGHT) {
			changeRight(xShift, yShift);
			sizeChanged();
			layout();
			updateVertex();
			updateFocusArea();
		} else if (focusArea.focusFunction == FocusArea.FocusFunction.OP_CHANGE_LEFt) {

		} else if (focusArea.focusFunction == FocusArea.FocusFunction.OP_CHANGE_BOTTOM) {
			changeBottom(xShift, yShift);
			sizeChanged();
			layout();
			updateVertex();
			updateFocusArea();
		} else if (focusArea.focusFunction == FocusArea.FocusFunction.OP_STRETCH_RIGHT_BOTTOM) {
			
			changeRight(xShift, yShift);
			changeBottom(xShift, yShift);
			// positionChanged() is run so the barcode child gets the parent's left/top again
			// before its new size is applied.
			positionChanged();
			sizeChanged();
			layout();
			updateVertex();
			updateFocusArea();
		} else if ((focusArea.focusFunction == FocusArea.FocusFunction.OP_CHANGE_TOP)
				|| (focusArea.focusFunction == FocusArea.FocusFunction.OP_STRETCH_LEFT_TOP)
				|| (focusArea.focusFunction == FocusArea.FocusFunction.OP_STRETCH_RIGHT_TOP)
				|| (focusArea.focusFunction == FocusArea.FocusFunction.OP_STRETCH_LEFT_BOTTOM)) {

		} else if (focusArea.focusFunction == FocusArea.FocusFunction.OP_ROTATE) {

		}
		
	}

	@Override
	public void onScaling() {
		mComponentText.onScaling();
		mComponentBarcode.onScaling();
		// Converts model size to screen pixels. Example: width 20 at dpm*sScale of 8 gives 160
		// pixels.
		mDisplayAttrib.width = getWidth() * dpm * sScale;
		mDisplayAttrib.height = getHeight() * dpm * sScale;
	}

	@Override
	protected void saveSelf(SQLiteDatabase db, String dbName) {

		// One ContentValues is reused. Each put replaces both keys, so every insert writes exactly
		// one tag/value row.
		ContentValues cv = new ContentValues();
		// An empty-valued Barcode row comes first, ahead of the property rows that follow.
		String tagname = "Barcode";
		cv.put("tagname", tagname);
		cv.put("tagvalue", "");
		db.insert(dbName, null, cv);

		tagname = "format";
		String tagvalue = getBarcodeFormat();
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);
		
		tagname = "BarcodeShowText";
		tagvalue = String.format("%d", getEnableShowHrt());
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);

		tagname = "fontpath";
		tagvalue = getFontPath();
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);
		
		tagname = "fontname";
		tagvalue = getFontName();
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);

		tagname = "fontsize";
		// Floats use Locale.US so the decimal separator is a dot, which Float.parseFloat in
		// loadSelf can read back.
		tagvalue = String.format(Locale.US, "%f", getFontSize());
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);

		tagname = "bold";
		tagvalue = String.format("%d", getBold());
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);

		tagname = "italic";
		tagvalue = String.format("%d", getItalic());
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);

		tagname = "underline";
		tagvalue = String.format("%d", getUnderLine());
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);

		tagname = "delline";
		tagvalue = String.format("%d", getDelLine());
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);

		tagvalue = String.format(Locale.US, "%f", getRowSpace());
		cv.put("tagname", "rowspace");
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);

		tagvalue = String.format(Locale.US, "%f", getColSpace());
		cv.put("tagname", "colspace");
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);
	}

	@Override
	public void loadSelf(Cursor cursor) {
		float leftPx = 0;
		float topPx = 0;
		float leftMm = 0;
		float topMm = 0;
		float widthPx = 0;
		float heightPx = 0;
		float widthMm = 0;
		float heightMm = 0;

		while (cursor.moveToNext()) {
			String tag = cursor.getString(cursor.getColumnIndex("tagname"));

			String tagvalue = cursor
					.getString(cursor.getColumnIndex("tagvalue"));
			int tagId = cursor.getInt(cursor.getColumnIndex("_id"));
			byte[] blob = cursor.getBlob(cursor.getColumnIndex("image"));

			tag = tag.toUpperCase(Locale.ROOT);

			if (fieldIsComponent(tag)) {
				break;
			} else if (tag.equals("OBJID")) {
				setObjName(tagvalue);
			} else if (tag.equals("FORMAT")) {
				setBarcodeFormat(tagvalue);
			} else if (tag.equals("BARCODESHOWTEXT")) {
				// A non-numeric value here, or in any of the other parse calls except ROTATION,
				// throws NumberFormatException out of loadSelf.
				setEnableShowHrt(Integer.parseInt(tagvalue));
			}else if (tag.equals("LEFT")) {
				leftPx = Float.parseFloat(tagvalue);
			} else if (tag.equals("TOP")) {
				topPx = Float.parseFloat(tagvalue);
				setTop(Float.parseFloat(tagvalue));
			} else if (tag.equals("LEFTMM")) {
				leftMm = Float.parseFloat(tagvalue);
			} else if (tag.equals("TOPMM")) {
				topMm = Float.parseFloat(tagvalue);
			} else if (tag.equals("WIDTH")) {
				widthPx = Float.parseFloat(tagvalue);
			} else if (tag.equals("HEIGHT")) {
				heightPx = Float.parseFloat(tagvalue);
			} else if (tag.equals("WIDTHMM")) {
				widthMm = Float.parseFloat(tagvalue);
			} else if (tag.equals("HEIGHTMM")) {
				heightMm = Float.parseFloat(tagvalue);
			} else if (tag.equals("LOCK")) {
				setLocked((Integer.parseInt(tagvalue) == 1));
			} else if (tag.equals("ROTATION")) {
				// A bad rotation value falls back to 0 instead of aborting the load.
				try {
					setRotation(Float.parseFloat(tagvalue));
				} catch (Exception e) {
					setRotation(0);
				}
			} else if (tag.equals("FONTPATH")) {	
				setFontPath(tagvalue);
			} else if (tag.equals("FONTNAME")) {	
				setFontName(tagvalue);								
			} else if (tag.equals("FONTSIZE")) {			
				setFontSize(Float.parseFloat(tagvalue));
			} else if (tag.equals("ROWSPACE")) {
				setRowSpace(Float.parseFloat(tagvalue));
			} else if (tag.equals("COLSPACE")) {
				setColSpace(Float.parseFloat(tagvalue));
			} else if (tag.equals("BOLD")) {
				setBold(Integer.parseInt(tagvalue));
			} else if (tag.equals("ITALIC")) {
				setItalic(Integer.parseInt(tagvalue));
			} else if (tag.equals("UNDERLINE")) {
				setUnderLine(Integer.parseInt(tagvalue));
			} else if (tag.equals("DELLINE")) {
				setDelLine(Integer.parseInt(tagvalue));
			}  else if (tag.equals("DEPEND")) {
				mDataSourceManager.addDependList(paraseDepnedStr(this,tagvalue,tagId));
			} 
		}
		// Leaves the cursor one row before the row that stopped the loop, so the next moveToNext
		// returns that row again.
		cursor.moveToPrevious();
		// A stored model value of exactly 0 is treated as absent, and the pixel value divided by 8
		// is used instead. Example: WIDTH 160 with no WIDTHMM gives width 20.
		if (widthMm != 0)
			setWidth(widthMm);
		else
			setWidth(widthPx / 8.0F);

		if (heightMm != 0)
			setHeight(heightMm);
		else
			setHeight(heightPx / 8.0F);

		if (leftMm != 0)
			setLeft(leftMm);
		else
			setLeft(leftPx / 8.0F);

		if (topMm != 0)
			setTop(topMm);
		else
			setTop(topPx / 8.0F);
	
		// init() pushes the loaded content, position, size, rotation and fonts into the children
		// and rebuilds the layout.
		init();
	}
	

	@Override
	public void reLoadAllPara() {
		// Copies position to the barcode, then rebuilds text placement, bounds and handles.
		positionChanged();
		layout();
	}
	

	@Override
	public void orginCoordinateChanged() {
		// Each child recomputes its own screen position from the new origin; the outline and
		// handles here change on the next layout.
		mComponentText.orginCoordinateChanged();
		mComponentBarcode.orginCoordinateChanged();
	}

	@Override
	public void onContentChanged() {
		contentChanged();
		sizeChanged();
	}


	@Override
	public List<List<Object>> getExtConstantObjList() {
		return null;
	}

	@Override
	public void setExtConstantObjList(List<List<String>> list_list_str,int id) {
		//nothing	
	}
	
	@Override
	public String getContent() {
		// Content is resolved through the data source manager each time, not cached;
		// mOneDCodeProperty holds the copy last taken by contentChanged or init.
		return mDataSourceManager.getContent(mContext);
	}


	
	@Override
	public void setTextContent(String content) {
		 // Splits on the three-character separator. "A\r\r\rB\r\r\r" gives ["A", "B"]; text after
		 // the last separator is never collected, and only the first piece reaches the screen
		 // data.
		 List<String> contentList = new ArrayList<String>(); 
		 int pos = content.indexOf("\r\r\r");
		 while(pos >= 0)
		 {
			 contentList.add(content.substring(0, pos));
			 content = content.substring(pos+3,content.length());
			 pos = content.indexOf("\r\r\r");
		 }
						 
		// The new text is applied only when screen data is the sole data source.
		if(isOnlyHaveScreenDataSoruce())
		{
			mDataSourceManager.modifyScreenData(0, contentList.get(0));
			onContentChanged();
		}
	}
	@Override
	public void onPositionChanged() {
		positionChanged();
	}

	@Override
	public void onSizeChanged() {

	}

	@Override
	public void onRotationChanged() {
		// The same angle goes to both children, and each child recomputes its own geometry.
		float degree = getRotation();

		mComponentText.setRotation(degree);
		mComponentBarcode.setRotation(degree);
		mComponentText.onRotationChanged();
		mComponentBarcode.onRotationChanged();
	}

	@Override
	public void print(Paint paint, Canvas canvas) {
		mComponentBarcode.print(paint, canvas);
		// Printing follows the same rule as invalidate: the text is printed only when bShowHrt is
		// 1.
		if(mOneDCodeProperty.bShowHrt == 1)
		{
			mComponentText.print(paint, canvas);
		}
	}

	private void changeRight(float dx, float dy){
		// Pixel drag is converted to model units; calcWidth combines both components with the
		// current rotation in radians.
		float xShiftMm = dx / (sScale * dpm);
		float yShiftMm = dy / (sScale * dpm);
		
		float shiftMm = calcWidth(xShiftMm, yShiftMm, (float)Math.toRadians(getRotation()));
		float width = (getWidth() + shiftMm) * dpm * sScale;
		
		// The clamp is in screen pixels, so the smallest width is 1/(dpm*sScale). Example: 0.125
		// when dpm*sScale is 8.
		if (width < 1)
			width = 1;
		setWidth(width / (dpm * sScale));
	}
	
	private void changeBottom(float dx, float dy){
		float xShiftMm = dx / (sScale * dpm);
		float yShiftMm = dy / (sScale * dpm);
		
		float shiftMm = calcHeight(xShiftMm, yShiftMm, (float)Math.toRadians(getRotation()));
	
		// Unlike changeRight, this clamp is in model units, so the height never goes below 1.
		float newHeight = getHeight() + shiftMm;
		if(newHeight < 1)
			newHeight = 1;
		
		setHeight(newHeight);
	}
	
	private void initDataSource(String content)
	{
		// Registers a screen-data source with the given text and a localized type label, then adds
		// the reserve entry; the content is read back through the manager.
		mDataSourceManager.addScreenDataDepend(content,mContext.getResources().getString(R.string.main_attribtab_ds_datatype_screendata));
		mDataSourceManager.addReserveDepend();
		
		mOneDCodeProperty.setContent(getContent());
	}
	
	private void init()
	{
		// Full rebuild shared by the constructors and loadSelf; see update() for why the order
		// matters.
		mOneDCodeProperty.setContent(getContent());
		contentChanged();
		positionChanged();
		sizeChanged();
		onRotationChanged();
		mComponentText.onFontNameChanged();
		mComponentText.onFontSizeChanged();
		mFocusAreaList.clear();
		for (int i = 0; i < 8; ++i) {
			FocusArea foucsArea = new FocusArea();
			mFocusAreaList.add(foucsArea);
		}
		layout();
	}
	
	public boolean isOnlyHaveScreenDataSoruce()
	{	
		return mDataSourceManager.isOnlyHaveScreenDataSoruce();
	}

	
	private void updateVertex() {
		// Top-left in screen pixels: model position times sScale*dpm, plus the workarea origin
		// offset.
		float x1 = mComponentBarcode.getLeft() * sScale * dpm + mContainer.getOrginCoordinate().x;
		float y1 = mComponentBarcode.getTop() * sScale * dpm + mContainer.getOrginCoordinate().y;
		
		float textWidth = mComponentText.getWidth();
		float codeWidth = mComponentBarcode.getWidth();
		
		float width = sScale * codeWidth * dpm;
		float height = 0f;
		
		// With the text line hidden, the outline covers only the bars. Otherwise it also covers
		// the text height and the gap.
		if(mOneDCodeProperty.bShowHrt == 0)
		{
			height = mComponentBarcode.getHeight() * sScale * dpm;
		}
		else
		{
			height = (mComponentBarcode.getHeight() + mComponentText.getHeight() + mOneDCodeProperty.getDistanceOfTextAndBar()) * sScale * dpm ;
		}

		//位置
		if(textWidth > codeWidth && mOneDCodeProperty.bShowHrt == 1){
			float shiftW = (textWidth - codeWidth)*sScale*dpm/2;
			width = sScale * textWidth * dpm;
			x1 = x1-(float)Math.cos(Math.toRadians(getRotation()))*shiftW;
			y1 = y1 + (float)Math.sin(Math.toRadians(getRotation()))*shiftW;	
		}
		
		PointF v1 = new PointF(x1, y1);

		// Screen y grows downward, so sine terms are subtracted to turn counter-clockwise. At
		// rotation 0, top-left (10,20), width 100 and height 50, v2 is (110,20), v3 is (110,70)
		// and v4 is (10,70).
		float sin = (float) Math.sin(Math.toRadians(getRotation()));
		float cos = (float) Math.cos(Math.toRadians(getRotation()));
		PointF v2 = new PointF(x1 + (width) * cos, y1 - (width) * sin);

		sin = (float) Math.sin(Math.toRadians(getRotation())
				- Math.atan2(height, width));
		cos = (float) Math.cos(Math.toRadians(getRotation())
				- Math.atan2(height, width));
		float distance = (float) Math.sqrt(Math.pow(width, 2)
				+ Math.pow(height, 2));
		PointF v3 = new PointF(x1 + (distance) * cos, y1 - (distance) * sin);

		sin = (float) Math.sin(Math.toRadians(getRotation()) - Math.PI / 2);
		cos = (float) Math.cos(Math.toRadians(getRotation()) - Math.PI / 2);
		PointF v4 = new PointF(x1 + (height) * cos, y1 - (height) * sin);

		mDisplayAttrib.vertexList.clear();
		mDisplayAttrib.vertexList.add(v1);
		mDisplayAttrib.vertexList.add(v2);
		mDisplayAttrib.vertexList.add(v3);
		mDisplayAttrib.vertexList.add(v4);
		mDisplayAttrib.selectPath.reset();
		mDisplayAttrib.selectPath.moveTo(v1.x, v1.y);
		mDisplayAttrib.selectPath.lineTo(v2.x, v2.y);
		mDisplayAttrib.selectPath.lineTo(v3.x, v3.y);
		mDisplayAttrib.selectPath.lineTo(v4.x, v4.y);
		mDisplayAttrib.selectPath.close();
		
		// The region is clipped to the path's bounding box, which gives pointInSelf a filled hit
		// area for the rotated quadrilateral.
		RectF bounds = new RectF();
		mDisplayAttrib.selectPath.computeBounds(bounds, true);
		mDisplayAttrib.region.setPath(mDisplayAttrib.selectPath, new Region((int) bounds.left,
				(int) bounds.top, (int) bounds.right, (int) bounds.bottom));	
	}

	private void updateFocusArea() {
		// Only the three handles used by onStretching are positioned: middle of the right edge,
		// the corner opposite v1, and middle of the bottom edge.
		updateFocusArea(3);
		updateFocusArea(4);
		updateFocusArea(5);
	}
	private void updateFocusArea(int areaId){
		FocusArea focusArea = mFocusAreaList.get(areaId);

		if(areaId == 0)
		{
			focusArea.centerPoint.x = mDisplayAttrib.left;
			focusArea.centerPoint.y = mDisplayAttrib.top;
			focusArea.vertex.x = mDisplayAttrib.left - 40.0F;
			focusArea.vertex.y = mDisplayAttrib.top - 40.0F;
			focusArea.picture = FocusArea.bmpArrow270;
			focusArea.focusFunction = FocusArea.FocusFunction.OP_STRETCH_LEFT_TOP;
		}
		else if(areaId == 1)
		{
			focusArea.picture = FocusArea.bmpArrowUpDown;
			focusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_TOP;
		}
		else if(areaId == 3)
		{
			// Handle bitmaps are placed 40 pixels up and left of the computed point.
			focusArea.vertex.x = (mDisplayAttrib.vertexList.get(1).x+	mDisplayAttrib.vertexList.get(2).x)/2 - 40.0F;
			focusArea.vertex.y = (mDisplayAttrib.vertexList.get(1).y+	mDisplayAttrib.vertexList.get(2).y)/2 - 40.0F;
			focusArea.picture = FocusArea.bmpArrowLeftRight;
			focusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_RIGHT;
		}
		else if(areaId == 4)
		{
			focusArea.vertex.x = mDisplayAttrib.vertexList.get(2).x - 40.0F;
			focusArea.vertex.y = mDisplayAttrib.vertexList.get(2).y - 40.0F;
			focusArea.picture = FocusArea.bmpArrow270;
			focusArea.focusFunction = FocusArea.FocusFunction.OP_STRETCH_RIGHT_BOTTOM;
		}
		else if(areaId == 5)
		{
			focusArea.vertex.x = (mDisplayAttrib.vertexList.get(2).x + mDisplayAttrib.vertexList.get(3).x)/2 - 40.0F;
			focusArea.vertex.y = (mDisplayAttrib.vertexList.get(2).y + mDisplayAttrib.vertexList.get(3).y)/2 - 40.0F;
			focusArea.picture = FocusArea.bmpArrowUpDown;
			focusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_BOTTOM;
		}
		
		// The region is refreshed after every move, so hit-testing follows the handle.
		focusArea.updateRegion();
		focusArea.bShow = true;
	}
	
	@Override
	public void layout() {
		// The barcode is laid out first because its vertices 2 and 3 are the anchor for the text.
		mComponentBarcode.layout();
		float distanceOfTextAndBar = mOneDCodeProperty.getDistanceOfTextAndBar();
		float textWidth = 0f;
		float barcodeWidth = 0f;
		textWidth = mComponentText.getWidth();	
		barcodeWidth = mComponentBarcode.getWidth();
		
		// The text is placed from the midpoint of barcode vertices 3 and 2 by a distance and angle
		// that include rotation. At rotation 0 with a zero gap, angle is 0 and distance is half
		// the text width, so the text's left is the midpoint minus half its width: centred on that
		// point.
		float angle = (float) Math.atan(distanceOfTextAndBar * 2.0 / textWidth);
		angle = (float) (angle + Math.toRadians(getRotation()));

		PointF pt1 = mComponentBarcode.getVertex(3);
		PointF pt2 = mComponentBarcode.getVertex(2);
		PointF pt = new PointF();
		pt.x = (pt1.x + pt2.x) / 2;
		pt.y = (pt1.y + pt2.y) / 2;
		float sin = (float) Math.sin(angle);
		float cos = (float) Math.cos(angle);
		float distance = (float) Math.sqrt(Math.pow(distanceOfTextAndBar, 2)
				+ Math.pow(textWidth / 2, 2));

		mComponentText.setLeft(pt.x - (distance) * cos);
		mComponentText.setTop(pt.y + (distance) * sin);
		mComponentText.onPositionChanged();
		mComponentText.layout();

		DisplayComponentArea barcodeArea = mComponentBarcode
				.getDisplayArea();
		DisplayComponentArea textArea = mComponentText.getDisplayArea();

		// Combined bounds: left and top are the smaller start coordinates of the two children,
		// width is the larger width, and height is the sum of both heights.
		PointF top = (barcodeArea.begPt.x < textArea.begPt.x ? barcodeArea.begPt
				: textArea.begPt);
		PointF bottom = (barcodeArea.begPt.y < textArea.begPt.y ? barcodeArea.begPt
				: textArea.begPt);
		mDisplayAttrib.left = top.x;
		mDisplayAttrib.top = bottom.y;
		mDisplayAttrib.width = (barcodeArea.size.width > textArea.size.width ? barcodeArea.size
				: textArea.size).width;
		mDisplayAttrib.height = barcodeArea.size.height + textArea.size.height;

		updateVertex();
		updateFocusArea();
	}

	
	private void contentChanged() {
		// The text child gets the barcode's output content, not the raw data source string.
		mOneDCodeProperty.setContent(getContent());
		mComponentBarcode.setContent(mOneDCodeProperty.getContent());
		
		String txt=mComponentBarcode.getOutputContent();
		
		mComponentText.setContent(txt);

	}

	private void positionChanged() {
		mComponentBarcode.setLeft(getLeft());
		mComponentBarcode.setTop(getTop());
		mComponentBarcode.onPositionChanged();
	}

	private void leftChanged(float xShift, float yShift) {
		float xShiftMm = xShift / (sScale * dpm);
		float yShiftMm = yShift / (sScale * dpm);

		float newWidth = (getWidth() + xShiftMm)
				* dpm * sScale;
	}

	private void onRightChanged(float dx, float dy){

	}

	private void topChanged(float xShift, float yShift) {
		float xShiftMm = xShift / (sScale * dpm);
		float yShiftMm = yShift / (sScale * dpm);

		float newWidth = (getWidth() + xShiftMm )
				* dpm * sScale;
	}

	private void onBottomChanged(float xShift, float yShift){
		float xShiftMm = xShift / (sScale * dpm);
		float yShiftMm = yShift / (sScale * dpm);
		
		setHeight(getHeight() + yShiftMm);
	}
	
	private void onRightBottomChanged(float xShift, float yShift) {
		float xShiftMm = xShift / (sScale * dpm);
		float yShiftMm = yShift / (sScale * dpm);
		onRightChanged(xShift, yShift);
		onBottomChanged(xShift, yShift);
	}

	private void rotateChanged(float xShift, float yShift) {

	}

	private void sizeChanged() {
		// The parent's size goes to the bars only. The text is then repositioned, because its
		// place depends on the bar geometry.
		mComponentBarcode.setWidth(getWidth());
		mComponentBarcode.setHeight(getHeight());
		mComponentBarcode.onSizeChanged();
		mComponentText.onSizeChanged();
		mComponentText.onPositionChanged();
	}

	public void onFontSizeChanged()
	{
		mComponentText.onFontSizeChanged();
		layout();
		updateVertex();
		updateFocusArea();
	}
	
	public void changeBarcodeType(String typeName) {

	}

	public void setFontSize(float size) {
		mComponentText.setFontSize(size);
	}

	public float getFontSize() {
		return mComponentText.getFontSize();
	}
	
	public void setFontPath(String path)
	{
		mComponentText.setFontPath(path);
	}
	
	public String getFontPath() {
		return mComponentText.getFontPath();
	}
	
	public void setFontName(String name) {
		mComponentText.setFontName(name);
	}

	public String getFontName() {
		return mComponentText.getFontName();
	}
	
	public void setEnableShowHrt(int b)
	{
		mOneDCodeProperty.enableShowHrt(b);
		layout();
	}

	public int getEnableShowHrt()
	{
		return mOneDCodeProperty.isShowHrt();
	}
	
	public void setBarcodeFormat(String codeName) {
		// The barcode is told the format changed so it can rebuild; this method does not run
		// layout().
		mComponentBarcode.setBarcodeFormat(codeName);
		mComponentBarcode.onBarcodeFormatChanged();
	}
	
	public String getBarcodeFormat() {
		return mComponentBarcode.getBarcodeFormat();
	}

	public float getBarWidth() {
		return mComponentBarcode.getWidth();
	}

	public float getBarHeight() {
		return mComponentBarcode.getHeight();
	}

	/**
	 * Sets the barcode child directly. The parent's width is not changed, so the next sizeChanged
	 * copies the parent's width back over it.
	 */
	public void setBarWidth(float w) {
		mComponentBarcode.setWidth(w);
	}

	public void setBarHeight(float h) {
		mComponentBarcode.setHeight(h);
	}
	
	public int getBold() {
		return mOneDCodeProperty.getBold();
	}

	/**
	 * 设置粗体显示还是单线显示
	 * 
	 * @param bold
	 *            0:单线显示 1: 粗体显示
	 */
	public void setBold(int bold) {
		// Stored only in the property holder; it is not passed to the text child here.
		mOneDCodeProperty.setBold(bold);
	}

	/**
	 * 获得倾斜
	 * 
	 * @return 0: 未倾斜 1: 倾斜
	 */
	public int getItalic() {
		return mOneDCodeProperty.getItalic();
	}

	/**
	 * 设置是否需要倾斜
	 * 
	 * @param italic
	 *            0:不倾斜显示 1: 倾斜显示
	 */
	public void setItalic(int italic) {
		mOneDCodeProperty.setItalic(italic);
	}

	/**
	 * 获得是否需要下划线
	 * 
	 * @return 0 无下划线 1 有下滑线
	 */
	public int getUnderLine() {
		return mOneDCodeProperty.getUnderLine();
	}

	/**
	 * 设置是否需要下划线 0 无下划线 1 有下滑线
	 */
	public void setUnderLine(int underLine) {
		mOneDCodeProperty.setUnderLine(underLine);
	}

	/**
	 * 获得是否需要删除线
	 * 
	 * @return 0 无删除线 1 有删除线
	 */
	public int getDelLine() {
		return mOneDCodeProperty.getDelLine();
	}

	/**
	 * 设置是否需要删除线 0 无删除线 1 有删除线
	 */
	public void setDelLine(int delLine) {
		mOneDCodeProperty.setDelLine(delLine);
	}

	/**
	 * 获得行间距
	 * 
	 * @return 行间距
	 */
	public float getRowSpace() {
		return mOneDCodeProperty.getRowSpace();
	}

	/**
	 * 设置行间距
	 * 
	 * @param space
	 *            行间距
	 */
	public void setRowSpace(float space) {
		mOneDCodeProperty.setRowSpace(space);
	}

	/**
	 * 获得列间距
	 * 
	 * @return 列间距
	 */
	public float getColSpace() {
		return mOneDCodeProperty.getColSpace();
	}

	/**
	 * 设置列间距
	 * 
	 * @param space
	 *            列间距
	 */
	public void setColSpace(float space) {
		mOneDCodeProperty.setColSpace(space);
	}

	public DisplayComponentArea getDisplayArea() {
		return mDisplayArea;
	}
	
	/**
	 * Screen-space state for selection: vertexList holds the four outline corners in order v1..v4,
	 * selectPath is drawn by drawSelect, and region is what pointInSelf tests.
	 */
	class DisplayAttrib {

		float left;
		float top;
		
		float right;
		float bottom;
		
		float width;
		float height;
		
		public Bitmap showImage;			
		List<PointF> vertexList = new ArrayList<PointF>();
		String content = "\ufffd\ufffd\ufffd\ufffd\ufffd\u0131\ufffd";
		RectF container = new RectF();
		PointF size = new PointF();
		Region region = new Region();
		Path selectPath = new Path();
	}
	
	/**
	 * Per-element barcode settings. Only content, bShowHrt, distanceOfTextAndBar and the
	 * style/spacing flags are read by the outer class.
	 */
	private class PropertyOneDCode {
		
		private int bShowHrt = 1; // 是否需要显示条码下方文字 可以调整
		
		private BarcodeFormat mCodeFormat = BarcodeFormat.CODE_128;
	
		private float distanceOfTextAndBar = 0;// 条码和字符串之间的距离默认为0
		private String content = ""; // 条码的原始内容
		
		private String fontName = ""; // 字体名称
		private String fontPath = "";
		private float fontSize = 10; // 字体大小
		private int bold = 0; // 是否是粗体显示 可以调整
		private int italic = 0; // 是否是斜体显示 可以调整
		private int underline = 0; // 是否下划线显示 可以调整
		private int delLine = 0; // 是否需要画删除线
		private int bAutoSize; // 文字是否进行自适应 可以调整
		
		private float absTextLeft = 0;
		private float absTextTop = 0;
		private float absCodebarLeft = 0;
		private float absCodebarTop = 0;
							
		float rowSpace = 0; // 行间距

		float colSpace = 0;// 列间距
		
		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void enableShowHrt(int b)
		{
			// Normalizes to 0 or 1 so the checks against 1 and 0 in the outer class cover every
			// value.
			if(b > 0)
				bShowHrt = 1;
			else
				bShowHrt = 0;
		}
		
		public int isShowHrt()
		{
			return bShowHrt;
		}
				
		public void setBarcodeFormat(BarcodeFormat format) {
			mCodeFormat = format;
		}
		
		public BarcodeFormat getBarcodeFormat() {
			return mCodeFormat;
		}
		
		public void setDistanceOfTextAndBar(float dis) {
			distanceOfTextAndBar = dis;
		}

		public float getDistanceOfTextAndBar() {
			return distanceOfTextAndBar;
		}
		
		public String getFontName() {
			return fontName;
		}

		public void setFontName(String fontName) {
			this.fontName = fontName;
		}

		public String getFontPath() {
			return fontPath;
		}

		public void setFontPath(String path) {
			this.fontPath = path;
		}
		public float getFontSize() {
			return fontSize;
		}

		public void setFontSize(float fontSize) {
			this.fontSize = fontSize;
		}

		public int getBold() {
			return bold;
		}

		public void setBold(int bold) {
			this.bold = bold;
		}

		public int getItalic() {
			return italic;
		}

		public void setItalic(int italic) {
			this.italic = italic;
		}

		public int getUnderLine() {
			return underline;
		}

		public void setUnderLine(int underLine) {
			this.underline = underLine;
		}

		public int getDelLine() {
			return delLine;
		}

		public void setDelLine(int delLine) {
			this.delLine = delLine;
		}

		public int isAutoSize() {
			return bAutoSize;
		}

		public void setAutoSize(int b) {
			bAutoSize = b;
		}		
				
		public float getRowSpace() {
			return rowSpace;
		}

		public void setRowSpace(float space) {
			this.rowSpace = space;
		}

		public float getColSpace() {
			return colSpace;
		}

		public void setColSpace(float space) {
			this.colSpace = space;
		}

		public void setAbsTextLeft(float l) {
			absTextLeft = l;
		}

		public float getAbsTextLeft() {
			return absTextLeft;
		}

		public void setAbsTextTop(float t) {
			absTextTop = t;
		}

		public float getAbsTextTop() {
			return absTextTop;
		}

		public void setAbsCodebarLeft(float l) {
			absCodebarLeft = l;
		}

		public float getAbsCodebarLeft() {
			return absCodebarLeft;
		}

		public void setAbsCodebarTop(float t) {
			absCodebarTop = t;
		}

		public float getAbsCodebarTop() {
			return absCodebarTop;
		}

	}
}

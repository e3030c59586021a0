/*
 * Models a two-dimensional barcode element on a WorkareaView, built from a CodeBarTwoD child that
 * draws the code and a ComponentText child that shows the code's readable text below it when
 * enabled. Content is resolved from mDataSourceManager and cached in PropertyTwoDCode. From there
 * it goes to the barcode, and the text child shows the barcode's output content. Position and size
 * are held in model units and turned into screen pixels by multiplying by dpm * sScale and adding
 * the container origin. layout() places the text, merges both children's bounds, then rebuilds the
 * rotated outline, hit region and resize handles; it reads focus-area entries 3 to 5, so the
 * eight-entry list built by init() or update() must exist first. Settings persist as
 * tagname/tagvalue rows through saveSelf and loadSelf.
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
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.component.focusarea.FocusArea;
import com.component.focusarea.FocusArea.FocusFunction;
import com.component.style.EnumTextStyle;
import com.lvrenyang.printescheme.R;
import com.vellerel.WorkareaView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ComponentTwoDCode extends ComponentBase {
	
	/**
	 * Screen-pixel geometry of the whole element: layout() fills left, top, width and height, and
	 * updateVertex() fills vertexList, selectPath and region.
	 */
	class DisplayAttrib {
		/*
		 * 绝对坐标
		 */
		List<PointF> vertexList = new ArrayList<PointF>();
		float left;
		float top;
		float right;
		float bottom;
		float width;
		float height;

		public Bitmap showImage;
		String content = "\ufffd\ufffd\ufffd\ufffd\ufffd\u0131\ufffd";

		RectF container = new RectF();
		PointF size = new PointF();

		// 触点检测参数
		Region region = new Region();
		/**
		 * selectPath is the closed four-vertex outline that drawSelect dashes; region is its
		 * filled area, which pointInSelf uses to detect hits on the body.
		 */
		Path selectPath = new Path();

	}

	/**
	 * Settings holder. Content, the show flag and the text gap are read by layout and drawing;
	 * bold, italic, underline, delete-line and the spacings are only stored here and round-tripped
	 * by saveSelf and loadSelf.
	 */
	private class PropertyTwoDCode {
		 
		   private int bShowHrt = 0;
		   
		   private float distanceOfTextAndBar = 0;

		   private String content = "";
		   
		   private String fontName = "";
		   
		   private String fontPath = "";
		   
		   private float fontSize = 30;

		   private int bold = 0;

		   private int italic = 0;

		   private int underline = 0;
		  
		   private int delLine = 0;
		   
		   private int bAutoSize;
		   
		   private float absTextLeft=0;
		   
		   private float absTextTop=0;
		   
		   private float absCodebarLeft=0;
		   
		   private float absCodebarTop=0;
		   
		   float rowSpace = 0;
		   
		   float colSpace = 0;
		   
		   public void setContent(String content) {
		      this.content = content;
		   }
		   
		   public String getContent() {
			   return content;
		   }
		  
		   /**
		    * Normalises any positive value to 1 and zero or negative to 0, so isShowHrt() yields
		    * only 0 or 1; layout() relies on this when it multiplies the text height by the flag.
		    */
		   public void enableShowHrt(int b) {
		      if (b > 0) {
		         bShowHrt = 1;
		      } else {
		         bShowHrt = 0;
		      }
		   }
		   /**
		    * @return 0 not enable
		    *            >0   enable
		    */
		   public int isShowHrt() {
		      return bShowHrt;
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
			   public void setAbsTextLeft(float l){
				  this.absTextLeft=l; 
			   }
			   public float getAbsTextLeft(){
				return this.absTextLeft;   
			   }
			   public void setAbsTextTop(float t){
				   this.absTextTop=t;
			   }
			   public float getAbsTextTop(){
				   return this.absTextTop;
			   }
			   public void setAbsCodebarLeft(float l){
				   this.absCodebarLeft=l;
			   }
			   public float getAbsCodebarLeft(){
				   return this.absCodebarLeft;
			   }
			   public void setAbsCodebarTop(float t){
				   this.absCodebarTop=t;
			   }
			   public float getAbsCodebarTop(){
				   return this.absCodebarTop;
			   }
		   
		}
	
	private ComponentText mComponentText;
	/**
	 * Barcode child; positionChanged and sizeChanged copy this component's left, top, width and
	 * height onto it, and onMoving reads its position back.
	 */
	private CodeBarTwoD mTwoDCode;
	private PropertyTwoDCode mTwoDCodeProperty = new PropertyTwoDCode();
	private DisplayAttrib mDisplayAttrib=new DisplayAttrib();

	/**
	 * Default element: QR_CODE format, 10,10 with a 30 by 30 size, rotation 0, font size 10, and
	 * eight handles built directly.
	 */
	public ComponentTwoDCode(WorkareaView container) {
		super(container);
		initDataSource("9876543210");
		mComponentText = new ComponentText(container, "123",EnumTextStyle.SingleLine_Normal);
		mTwoDCode = new CodeBarTwoD(container,"123");
		setBarcodeFormat("QR_CODE");
		for(int index=0;index!=8;++index){
			FocusArea foucsArea = new FocusArea();
			mFocusAreaList.add(foucsArea);
		}
		
		this.setLeft(10);
		this.setTop(10);
		this.setWidth(30);
		this.setHeight(30);
		this.setRotation(0);
		this.setFontSize(10);
	}

	public ComponentTwoDCode(WorkareaView container, float left, float top,String defaultContent){
		super(container, left, top);
		mComponentText = new ComponentText(container, defaultContent);
		mComponentText.setStyle(EnumTextStyle.SingleLine_Normal);
		mTwoDCode = new CodeBarTwoD(container, left, top,defaultContent);
		setBarcodeFormat("DATA_MATRIX");
		// When the container origin lies at a negative pixel offset, that offset is converted to
		// model units and 10 is added, e.g. origin x -160 with sScale*dpm 8 gives left 20 + 10 =
		// 30; otherwise left is simply 10.
		if (mContainer.getOrginCoordinate().x < 0) {
			setLeft(Math.abs(mContainer.getOrginCoordinate().x) / (sScale * dpm) + 10);
		} else {
			setLeft(10);
		}
		if (mContainer.getOrginCoordinate().y < 0) {
			setTop(Math.abs(mContainer.getOrginCoordinate().y) / (sScale * dpm) + 10);
		} else {
			setTop(10);
		}
		setWidth(30);
		setHeight(30);
		setRotation(0);
		init();
	}

	/**
	 * Same placement as the Data Matrix constructor but with QR_CODE, a registered screen-data
	 * source and font size 10, then init() and a final layout().
	 */
	public ComponentTwoDCode(WorkareaView container, String defaultContent) {
		super(container);
		initDataSource("9876543210");
		mComponentText = new ComponentText(container, defaultContent,EnumTextStyle.SingleLine_Normal);
		mTwoDCode = new CodeBarTwoD(container, defaultContent);
		setBarcodeFormat("QR_CODE");
		if (mContainer.getOrginCoordinate().x < 0) {
			setLeft(Math.abs(mContainer.getOrginCoordinate().x) / (sScale * dpm) + 10);
		} else {
			setLeft(10);
		}
		if (mContainer.getOrginCoordinate().y < 0) {
			setTop(Math.abs(mContainer.getOrginCoordinate().y) / (sScale * dpm) + 10);
		} else {
			setTop(10);
		}
		setWidth(30);
		setHeight(30);
		setRotation(0);
		setFontSize(10);
		adaptionView();
		init();
		layout();
	}

	/**
	 * Registers a screen-data dependency holding the given default text, labelled with the
	 * localized resource string, plus a reserve dependency, then caches the resolved content in
	 * the property holder.
	 */
	private void initDataSource(String content) {
		mDataSourceManager.addScreenDataDepend(content, mContext.getResources()
				.getString(R.string.main_attribtab_ds_datatype_screendata));
		mDataSourceManager.addReserveDepend();
		mTwoDCodeProperty.setContent(this.getContent());
	}

	private void adaptionView() {
	}
	
	@Override
	public void invalidate(Canvas canvas) {
		// The barcode is drawn first; the text is drawn over it only when the show flag is
		// non-zero.
		mTwoDCode.invalidate(canvas);
		if (mTwoDCodeProperty.isShowHrt()!=0) {
			mComponentText.invalidate(canvas);
		}
	}

	@Override
	public void update() {
		// Same sequence as init(): content first, then position, size, rotation and font metrics;
		// the eight handles are rebuilt before layout() because it indexes entries 3 to 5.
		mTwoDCodeProperty.setContent(getContent());
		contentChanged();
		positionChanged();
		sizeChanged();
		this.onRotationChanged();
		mComponentText.onFontNameChanged();
		mComponentText.onFontSizeChanged();
		mFocusAreaList.clear();
		for (int i = 0; i < 8; i++) {
			FocusArea foucsArea = new FocusArea();
			mFocusAreaList.add(foucsArea);
		}
		layout();
	}

	@Override
	public void drawSelect(Canvas canvas) {
		// bSelected >= 0 means selected; each visible handle bitmap is drawn with its vertex as
		// the top-left corner.
		if (bSelected >= 0) {
			for (FocusArea focusArea : mFocusAreaList) {
				if (focusArea.bShow) {
					canvas.drawBitmap(focusArea.picture, focusArea.vertex.x,
							focusArea.vertex.y, mPaint);
				}
			}
			mPaint.setPathEffect(new DashPathEffect(
					new float[] { 12, 4 }, 0));
			mPaint.setStyle(Style.STROKE);
			
			// The border width follows the zoom but never drops below 6 px, and the dash is 6
			// widths on, 2 off: sScale 2 gives width 12 and dashes 72/24, while sScale 0.5 clamps
			// to 6 and dashes 36/12.
			float strokeWidth = 6 * sScale;
			if(strokeWidth < 6){
				// 虚线边框宽度最小为6像素
				strokeWidth = 6;
			}
			mPaint.setPathEffect(new DashPathEffect(new float[] {
					strokeWidth * 6, strokeWidth * 2 }, 0));
			mPaint.setStyle(Style.STROKE);
			mPaint.setStrokeWidth(strokeWidth);
			mPaint.setColor(Color.RED);
			canvas.drawPath(mDisplayAttrib.selectPath, mPaint);
		}
	}

	@Override
	public int pointInSelf(PointF pt) {
		int i = 0;
		if (bSelected >= 0) {
			if (mFocusAreaList.size() > 0) {
				for (FocusArea focusArea : mFocusAreaList) {
					boolean bIn = focusArea.pointInSelf(pt.x, pt.y);
					if (bIn) {
						return i + 1;
					}
					i++;
				}
			}
		}
		// The region test works on truncated integer pixels.
		boolean bIn = mDisplayAttrib.region.contains((int)pt.x, (int)pt.y);
		return bIn ? 0 : -1;

	}

	@Override
	public void onMoving(float xShift, float yShift) {
		float xShiftMm=xShift / (sScale * dpm);
		float yShiftMm=yShift / (sScale * dpm);
		// Both children move by the same pixel shift; the component then adopts the barcode's new
		// left and top, so its model position stays equal to the barcode's, and layout() re-places
		// the text under it.
		mComponentText.onMoving(xShift, yShift);
		mTwoDCode.onMoving(xShift, yShift);
		setLeft(mTwoDCode.getLeft());
		setTop(mTwoDCode.getTop());
		layout();
		updateVertex();
		updateFocusArea();

	}

	@Override
	public void onStretching(float newX, float newY, float xShift, float yShift) {
		// Only codes 1 to size name a handle; body (0) and miss (-1) codes return at once,
		// matching pointInSelf.
		if (bSelected < 1 || bSelected > mFocusAreaList.size()) {
			return;
		}
		FocusArea focusArea = mFocusAreaList.get(bSelected - 1);
		if (focusArea.focusFunction == FocusFunction.OP_CHANGE_RIGHT) {// 向右平移
			changeRight(xShift,yShift);
			// sizeChanged pushes the new width and height into the barcode child.
			sizeChanged();
		}

		else if (focusArea.focusFunction == FocusFunction.OP_CHANGE_LEFt) {// 向左平移
			
		}

		else if (focusArea.focusFunction == FocusFunction.OP_CHANGE_BOTTOM) {// 向下平移
			changeBottom(xShift, yShift);
			sizeChanged();
		}
	   else if (focusArea.focusFunction == FocusFunction.OP_STRETCH_RIGHT_BOTTOM) {// 改变右下
		   changeRightBottom(xShift, yShift);
		   sizeChanged();
		}
		else if (focusArea.focusFunction == FocusFunction.OP_ROTATE) {

		}
	}
	
	/**
	 * Keeps the element square by resizing along the shorter side and copying the result to the
	 * other: width 30, height 40 runs changeRight and then sets height to the new width. Equal
	 * sides take the bottom branch.
	 */
	private void changeRightBottom(float dx,float dy) {
		float w = getWidth();
		float h = getHeight();
		if(w<h){
			changeRight(dx,dy);
			setHeight(getWidth());
		}else {
			changeBottom(dx,dy);
			setWidth(getHeight());
		}
	}
	private void changeRight(float dx,float dy) {
		// The pixel drag is converted to model units, and calcWidth combines it with the rotation
		// in radians into a width change.
		float xShiftMm=dx / (sScale * dpm);
		float yShiftMm=dy / (sScale * dpm);
		float shiftWidth=calcWidth(xShiftMm, yShiftMm, (float)Math.toRadians(getRotation()));
		float widthPx = (getWidth() +shiftWidth )* dpm * sScale;
		// Width is clamped to at least 1 screen pixel: with dpm*sScale 8, width 5 and shift -6
		// gives (5 - 6) * 8 = -8 px, raised to 1 px, so width becomes 0.125.
		if (widthPx < 1) {
			widthPx = 1;
		}
		setWidth(widthPx / (dpm * sScale));
	}
	private void changeBottom(float dx,float dy){
		float xShiftMm=dx / (sScale * dpm);
		float yShiftMm=dy / (sScale * dpm);
		float shiftHeight=calcHeight(xShiftMm, yShiftMm, (float)Math.toRadians(getRotation()));
		float height = getHeight() +shiftHeight ;
		// Unlike changeRight, the lower bound of 1 is applied in model units, not pixels.
		if (height < 1) {
			height = 1;
		}
		setHeight(height);
	}
	
	@Override
	public void onScaling() {
		// Children are told of the zoom change, and the element's pixel size is recomputed from
		// its model size.
		mComponentText.onScaling();
		mTwoDCode.onScaling();
		
		mDisplayAttrib.width = getWidth() * dpm * sScale;
		mDisplayAttrib.height = getHeight() * dpm * sScale;
	}

	@Override
	protected void saveSelf(SQLiteDatabase db, String dbName) {
		// One ContentValues is reused; both keys are overwritten before every insert, so each row
		// holds exactly one tagname/tagvalue pair. The leading "TwoDCode" row with an empty value
		// heads this element's block.
		ContentValues cv = new ContentValues();
		String tagname = "TwoDCode";
		cv.put("tagname", tagname);
		cv.put("tagvalue", "");
		db.insert(dbName, null, cv);

		tagname = "format";
		String tagvalue = this.getBarcodeFormat();
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);
		
		tagname = "fontpath";
		tagvalue = this.getFontPath();
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);
		
		tagname = "fontname";
		tagvalue = this.getFontName();
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);

		tagname = "fontsize";
		// Locale.US forces a dot decimal separator, e.g. 10 becomes "10.000000", so
		// Float.parseFloat in loadSelf reads it back regardless of device locale.
		tagvalue = String.format(Locale.US, "%f", this.getFontSize());
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);

		tagname = "bold";
		tagvalue = String.format("%d", this.getBold());
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);

		tagname = "italic";
		tagvalue = String.format("%d", this.getItalic());
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);

		tagname = "underline";
		tagvalue = String.format("%d", this.getUnderLine());
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);

		tagname = "delline";
		tagvalue = String.format("%d", this.getDelLine());
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);

		tagvalue = String.format(Locale.US, "%f", this.getRowSpace());
		cv.put("tagname", "rowspace");
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);
		
		tagvalue = String.format(Locale.US, "%f", this.getColSpace());
		cv.put("tagname", "colspace");
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);
	}

	@Override
	public void loadSelf(Cursor cursor) {
		// Pixel and model-unit geometry are collected separately during the loop and applied only
		// after it, once both kinds have been seen.
		float leftInPx = 0;
		float topInPx = 0;
		float leftInMm = 0;
		float topInMm = 0;
		float widthInPx = 0;
		float heightInPx = 0;
		float widthInMm = 0;
		float heightInMm = 0;
		while (cursor.moveToNext()) {
			String tag = cursor.getString(cursor.getColumnIndex("tagname"));
			String tagvalue = cursor.getString(cursor
					.getColumnIndex("tagvalue"));
			int tagId = cursor.getInt(cursor.getColumnIndex("_id"));
			cursor.getBlob(cursor.getColumnIndex("image"));
			// Tags are compared upper-case, so "fontsize" written by saveSelf matches "FONTSIZE".
			tag = tag.toUpperCase(Locale.ROOT);
			// A row naming a component starts the next element's block; the loop stops there, and
			// moveToPrevious afterwards steps back so the caller's next moveToNext lands on that
			// header row.
			if (fieldIsComponent(tag)) {
				break;
			}
			if (tag.equals("OBJID")) {
				setObjName(tagvalue);
			} else if (tag.equals("FORMAT")) {
				setBarcodeFormat(tagvalue);
			} else if (tag.equals("LEFT")) {
				leftInPx = Float.parseFloat(tagvalue);
			}else if (tag.equals("TOP")) {
				topInPx = Float.parseFloat(tagvalue);
				setTop(Float.parseFloat(tagvalue));
			}else if (tag.equals("LEFTMM")) {
				leftInMm = Float.parseFloat(tagvalue);
			}
			else if (tag.equals("TOPMM")) {
				topInMm = Float.parseFloat(tagvalue);
			} else if (tag.equals("WIDTH")) {
				widthInPx = Float.parseFloat(tagvalue);
			} else if (tag.equals("HEIGHT")) {
				heightInPx = Float.parseFloat(tagvalue);
			}
			else if (tag.equals("WIDTHMM")) {
				widthInMm = Float.parseFloat(tagvalue);
			} else if (tag.equals("HEIGHTMM")) {
				heightInMm = Float.parseFloat(tagvalue);
			}
			else if (tag.equals("LOCK")) {
				boolean bLocked = Integer.parseInt(tagvalue) == 1 ? true : false;
				setLocked(bLocked);
			} else if (tag.equals("ROTATION")) {
				// A rotation that fails to parse falls back to 0 instead of aborting the load.
				try {
					setRotation(Float.parseFloat(tagvalue));
				} catch (Exception e) {
					setRotation(0);
				}
				
			} 
			else if (tag.equals("FONTPATH")) {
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
			} 
			else if (tag.equals("DEPEND")) {
				// DEPEND rows are rebuilt into data-source dependencies, keyed by the row's _id.
				mDataSourceManager.addDependList(paraseDepnedStr(this,
						tagvalue, tagId));
			}
		}
		cursor.moveToPrevious();

		// Non-zero model-unit values win; otherwise the pixel value is divided by 8, e.g. no
		// WIDTHMM and WIDTH "240" gives width 30. A stored 0 in model units also falls back to the
		// pixel branch.
		if (widthInMm != 0) {
			setWidth(widthInMm);
		} else {
			setWidth(widthInPx / 8);
		}
		if (heightInMm != 0) {
			setHeight(heightInMm);
		} else {
			setHeight(heightInPx / 8);
		}
		if (leftInMm != 0) {
			setLeft(leftInMm);
		} else {
			setLeft(leftInPx / 8);
		}
		if (topInMm != 0) {
			setTop(topInMm);
		} else {
			setTop(topInPx / 8);
		}
		// init() rebuilds content, children, handles and layout from the loaded values.
		init();
	}

	/**
	 * 确保所有参数都正确的算位置和大小.
	 */
	@Override
	public void reLoadAllPara() {
		// Only position and size are pushed to the children before layout; content and rotation
		// are not refreshed here.
		positionChanged();
		sizeChanged();
		layout();
	}

	/**
	 * 主坐标变化时通知子控件
	 */
	@Override
	public void orginCoordinateChanged() {
		mComponentText.orginCoordinateChanged();
		mTwoDCode.orginCoordinateChanged();
	}

	/**
	 * 旋转角度变化时同步到子控件
	 */
	@Override
	public void onRotationChanged() {
		// Rotation is copied onto both children before each is notified, so they recompute with
		// the new angle.
		float degree = getRotation();
		mComponentText.setRotation(degree);
		mTwoDCode.setRotation(degree);
		mComponentText.onRotationChanged();
		mTwoDCode.onRotationChanged();
	}

	/**
	 * 数据改变时刷新内容和大小
	 */
	@Override
	public void onContentChanged() {
		contentChanged();
		sizeChanged();
	}
	
	@Override
	public String getContent() {
		// Resolved from the data source on every call rather than cached.
		return mDataSourceManager.getContent(mContext);
	}

	@Override
	public List<List<Object>> getExtConstantObjList() {
		return null;
	}
	
	@Override
	public void setExtConstantObjList(List<List<String>> extConstantStrList,
			int depId) {
	}
	
	@Override
	public void setTextContent(String content){
		// Splits on triple carriage returns, keeping each piece that is followed by a separator;
		// text after the last separator is dropped. Only the first piece is written to screen-data
		// slot 0, and only when the screen data source is the sole source. For example
		// "abc\r\r\rdef\r\r\r" yields ["abc","def"] and stores "abc".
		List<String> contentList = new ArrayList<String>();
		int pos = content.indexOf("\r\r\r");
		while(pos>=0){
			contentList.add(content.substring(0, pos));
			content = content.substring(pos+3, content.length());
			pos = content.indexOf("\r\r\r");
		}
		if(isOnlyHaveScreenDataSoruce()){
			mDataSourceManager.modifyScreenData(0,contentList.get(0));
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
	public void print(Paint paint, Canvas canvas) {
		// Printing follows invalidate(): barcode always, text only when the show flag is set.
		mTwoDCode.print(paint, canvas);
		if (mTwoDCodeProperty.isShowHrt()!=0) {
			mComponentText.print(paint, canvas);
		}
	}
	
	private void contentChanged() {
		mTwoDCodeProperty.setContent(getContent());
		// The text child gets the barcode's getOutputContent rather than the raw data-source
		// string.
		mTwoDCode.setContent(mTwoDCodeProperty.getContent());
		String str = mTwoDCode.getOutputContent();
		mComponentText.setContent(str);
	}
	private void init(){
		// Same sequence as update(): content first so the text is set before font metrics and
		// layout measure it, then the eight handles before layout().
		mTwoDCodeProperty.setContent(getContent());
		contentChanged();
		positionChanged();
		sizeChanged();
		this.onRotationChanged();
		mComponentText.onFontNameChanged();
		mComponentText.onFontSizeChanged();
		mFocusAreaList.clear();
		for (int i = 0; i < 8; i++) {
			FocusArea foucsArea = new FocusArea();
			mFocusAreaList.add(foucsArea);
		}
		layout();
	}

	public boolean isOnlyHaveScreenDataSoruce() {
		return mDataSourceManager.isOnlyHaveScreenDataSoruce();
	}

	private void updateVertex() {
		
		// 四个顶点确定了位置
		float left = mTwoDCode.getLeft() * sScale * dpm
				+ mContainer.getOrginCoordinate().x;
		float top = mTwoDCode.getTop() * sScale * dpm
				+ mContainer.getOrginCoordinate().y;
		float textWidth = mComponentText.getWidth();
		float barWidth = mTwoDCode.getWidth();
		float width = barWidth * sScale * dpm;
		float height;
		float distance;
		// With the show flag on, the box height also includes the text height and the text gap.
		if(mTwoDCodeProperty.isShowHrt()==0){
			height= mTwoDCode.getHeight() * sScale * dpm;
		}else {
			height = (mTwoDCode.getHeight() + mComponentText.getHeight() + mTwoDCodeProperty
					.getDistanceOfTextAndBar()) * sScale * dpm;
		}
		
		// When the text is wider, the box widens to the text and its origin moves back along the
		// rotated x axis by half the difference, centring it on the barcode: text 40, bar 30,
		// factor 8 gives distance 40 px and width 320 px.
		if((textWidth > barWidth) && mTwoDCodeProperty.isShowHrt()==1){
			distance = (textWidth - barWidth) * sScale * dpm / 2;
			width = textWidth * sScale * dpm;
			left = left - (float) Math.cos(Math.toRadians(this.getRotation()))
					* distance;
			top = top + (float) Math.sin(Math.toRadians(this.getRotation()))
					* distance;

		}
		

		PointF v1 = new PointF(left, top);

		float sinA1 = (float) Math.sin(Math.toRadians(this.getRotation()));
		float cosA1 = (float) Math.cos(Math.toRadians(this.getRotation()));
		// Screen y grows downward, so y offsets are subtracted. v2 is width along the rotation, v3
		// the diagonal at rotation - atan2(h, w), and v4 height at rotation - 90°. At rotation 0
		// with left 100, top 50, width 80 and height 40 this gives (100,50), (180,50), (180,90),
		// (100,90).
		PointF v2 = new PointF(width * cosA1 + left, top - width * sinA1);

		sinA1 = (float) Math.sin(Math.toRadians(this.getRotation())
				- Math.atan2(height, width));
		cosA1 = (float) Math.cos(Math.toRadians(this.getRotation())
				- Math.atan2(height, width));
		distance = (float) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
		PointF v3 = new PointF(distance * cosA1 + left, top - distance * sinA1);

		sinA1 = (float) Math.sin(Math.toRadians(this.getRotation())
				- Math.PI / 2);
		cosA1 = (float) Math.cos(Math.toRadians(this.getRotation())
				- Math.PI / 2);
		PointF v4 = new PointF(height * cosA1 + left, top - height * sinA1);

		// Order is top-left, top-right, bottom-right, bottom-left at rotation 0; updateFocusArea
		// reads entries 1 to 3 by position.
		mDisplayAttrib.vertexList.clear();
		mDisplayAttrib.vertexList.add(v1);
		mDisplayAttrib.vertexList.add(v2);
		mDisplayAttrib.vertexList.add(v3);
		mDisplayAttrib.vertexList.add(v4);

		// 生成路径
		mDisplayAttrib.selectPath.reset();
		mDisplayAttrib.selectPath.moveTo(v1.x, v1.y);
		mDisplayAttrib.selectPath.lineTo(v2.x, v2.y);
		mDisplayAttrib.selectPath.lineTo(v3.x, v3.y);
		mDisplayAttrib.selectPath.lineTo(v4.x, v4.y);
		mDisplayAttrib.selectPath.close();
		RectF r = new RectF();
		// The path's bounds serve as the clip for setPath, so the region matches the filled
		// outline.
		mDisplayAttrib.selectPath.computeBounds(r, true);

		// 生成区域
		mDisplayAttrib.region.setPath(mDisplayAttrib.selectPath, new Region(
				(int) r.left, (int) r.top, (int) r.right, (int) r.bottom));

	}

	/**
	 * Only the right-edge (3), bottom-right (4) and bottom-edge (5) handles are positioned and
	 * shown here; their pointInSelf codes are 4, 5 and 6.
	 */
	private void updateFocusArea() {
		updateFocusArea(3);// 3 right
		updateFocusArea(4);// 4 right bottom
		updateFocusArea(5);// 5 bottom
	}

	/**
	 * 根据编号设置焦点区域的位置、图标和功能
	 */
	private void updateFocusArea(int focusAreaId) {
		// The handle's vertex is the top-left of its bitmap, set 40 px up and left of its anchor
		// point.
		FocusArea focusArea = mFocusAreaList.get(focusAreaId);
		if (focusAreaId == 0) {
			focusArea.centerPoint.x = mDisplayAttrib.left;
			focusArea.centerPoint.y = mDisplayAttrib.top;
			focusArea.vertex.x = mDisplayAttrib.left - 40;
			focusArea.vertex.y = mDisplayAttrib.top - 40;
			focusArea.picture = FocusArea.bmpArrow270;
			focusArea.focusFunction = FocusFunction.OP_STRETCH_LEFT_TOP;
		} else if (focusAreaId == 1) {
			focusArea.picture = FocusArea.bmpArrowUpDown;
			focusArea.focusFunction = FocusFunction.OP_CHANGE_TOP;
		} else if (focusAreaId == 3) {
			// Anchored at the midpoint of v2 and v3, the right edge.
			focusArea.vertex.x = (mDisplayAttrib.vertexList.get(1).x + mDisplayAttrib.vertexList
					.get(2).x)/2
					- 40;
			focusArea.vertex.y = (mDisplayAttrib.vertexList.get(1).y + mDisplayAttrib.vertexList
					.get(2).y)/2 - 40;
			focusArea.picture = FocusArea.bmpArrowLeftRight;
			focusArea.focusFunction = FocusFunction.OP_CHANGE_RIGHT;
		} 
		else if (focusAreaId == 4) {
			// Anchored at v3, the bottom-right corner.
			focusArea.vertex.x = mDisplayAttrib.vertexList.get(2).x - 40;
			focusArea.vertex.y = mDisplayAttrib.vertexList.get(2).y - 40;
			focusArea.picture = FocusArea.bmpArrow270;
			focusArea.focusFunction = FocusFunction.OP_STRETCH_RIGHT_BOTTOM;
		} else if (focusAreaId == 5) {
			// Anchored at the midpoint of v3 and v4, the bottom edge.
			focusArea.vertex.x = (mDisplayAttrib.vertexList.get(2).x + mDisplayAttrib.vertexList
					.get(3).x)/2
					- 40;
			focusArea.vertex.y = (mDisplayAttrib.vertexList.get(2).y + mDisplayAttrib.vertexList
					.get(3).y)/2
					- 40;
			focusArea.picture = FocusArea.bmpArrowUpDown;
			focusArea.focusFunction = FocusFunction.OP_CHANGE_BOTTOM;
		}

		// The region is refreshed after moving so hit tests follow the new position.
		focusArea.updateRegion();
		focusArea.bShow = true;

	}

	/**
	 * 重新定位，保证坐标，显示位置正确
	 */
	@Override
	public void layout() {
		float distance = 0;
		mTwoDCode.layout();
		distance = mTwoDCodeProperty.getDistanceOfTextAndBar();
		float textWidth = mComponentText.getWidth();
		mTwoDCode.getWidth();
		// Puts the text's top-left relative to the midpoint of barcode vertices 3 and 2, at radius
		// sqrt(d² + (tw/2)²) and angle atan(2d/tw) + rotation. At rotation 0 this gives left =
		// mid.x - tw/2 and top = mid.y + d, centring the text under the midpoint with gap d; e.g.
		// d 2 and tw 20 give left mid.x - 10 and top mid.y + 2.
		float angle = (float) Math.atan((distance * 2.0) / textWidth);
		angle += Math.toRadians(this.getRotation());
		PointF pt1 = mTwoDCode.getVertex(3);
		PointF pt2 = mTwoDCode.getVertex(2);
		PointF pt = new PointF();
		pt.x = (pt1.x + pt2.x) / 2;
		pt.y = (pt1.y + pt2.y) / 2;
		float sinA1 = (float) Math.sin(angle);
		float cosA1 = (float) Math.cos(angle);
		distance = (float) Math.sqrt(Math.pow(distance, 2)
				+ Math.pow(textWidth / 2, 2));
		mComponentText.setLeft(pt.x - distance * cosA1);
		mComponentText.setTop(pt.y + distance * sinA1);
		mComponentText.onPositionChanged();
		mComponentText.layout();
		DisplayComponentArea barCodeDisplayArea=   mTwoDCode.getDisplayArea();
		DisplayComponentArea textCodeDisplayArea=   mComponentText.getDisplayArea();
		PointF  begPt=null;
		// Combined bounds take the smaller begPt x and y, the larger width, and the barcode height
		// plus the text height multiplied by the 0/1 show flag.
		begPt= barCodeDisplayArea.begPt.x<textCodeDisplayArea.begPt.x? barCodeDisplayArea.begPt:textCodeDisplayArea.begPt;
		mDisplayAttrib.left =begPt.x;
		begPt=barCodeDisplayArea.begPt.y<textCodeDisplayArea.begPt.y? barCodeDisplayArea.begPt:textCodeDisplayArea.begPt;
		mDisplayAttrib.top =begPt.y;
		mDisplayAttrib.width=(barCodeDisplayArea.size.width > textCodeDisplayArea.size.width ? barCodeDisplayArea.size:textCodeDisplayArea.size).width;
		mDisplayAttrib.height=barCodeDisplayArea.size.height+textCodeDisplayArea.size.height*mTwoDCodeProperty.isShowHrt();
		// The outline, region and handles are rebuilt from the new bounds.
		updateVertex();
		updateFocusArea();
		
	}

	private void positionChanged() {
		// Only the barcode takes the component's model position; the text is placed later by
		// layout().
		mTwoDCode.setLeft(getLeft());
		mTwoDCode.setTop(getTop());
		mTwoDCode.onPositionChanged();
	}

	private void leftChanged(float xShift,float yShift) {
		float xShiftMm=xShift / (sScale * dpm);
		float yShiftMm=yShift / (sScale * dpm);
		float widthInPx = (getWidth() + xShiftMm) * dpm * sScale;

	}

	private void onRightChanged(float xShift,float yShift) {
		float xShiftMm=xShift / (sScale * dpm);
		float yShiftMm=yShift / (sScale * dpm);
		this.setWidth(getWidth() + xShiftMm);
		widthChanged();
	}

	private void topChanged(float xShift,float yShift) {
		 
		float xShiftMm=xShift / (sScale * dpm);
		float yShiftMm=yShift / (sScale * dpm);
		float widthInPx = (getWidth() + xShiftMm) * dpm * sScale;
	

	}

	private void onBottomChanged(float xShift,float yShift) {
		float xShiftMm=xShift / (sScale * dpm);
		float yShiftMm=yShift / (sScale * dpm);
		this.setHeight(getHeight() + yShiftMm);
	}

	private void onRightBottomChanged(float xShift,float yShift) {
		float xShiftMm=xShift / (sScale * dpm);
		float yShiftMm=yShift / (sScale * dpm);
		onRightChanged(xShift, yShift);
		onBottomChanged(xShift, yShift);
	}

	private void rotateChanged(float xShift, float yShift) {

	}

	private void sizeChanged() {
		// The barcode's size always equals the component's; the text child is only notified.
		mTwoDCode.setWidth(getWidth());
		mTwoDCode.setHeight(getHeight());
		mTwoDCode.onSizeChanged();
		mComponentText.onSizeChanged();
		mComponentText.onPositionChanged();
	}

	private void widthChanged() {
		mDisplayAttrib.width = getWidth() * dpm * sScale;
	}

	private void heightChanged() {
		getHeight();
		mDisplayAttrib.height = getHeight() * dpm * sScale;
	}

	public void onFontSizeChanged() {
		// The text is remeasured first, since layout() centres it using its width.
		mComponentText.onFontSizeChanged();
		layout();
		updateVertex();
		updateFocusArea();
	}

	/**
	 * Font settings delegate to the text child; the font fields in the property holder are not
	 * used by these accessors.
	 */
	public void setFontSize(float size) {
		mComponentText.setFontSize(size);
	}

	public float getFontSize() {
		return mComponentText.getFontSize();
	}
	public void setFontPath(String path){
		mComponentText.setFontPath(path);
	}
	public String getFontPath(){
		return mComponentText.getFontPath();
	}
	public void setFontName(String name){
		mComponentText.setFontName(name);
	}
	public String getFontName(){
		return mComponentText.getFontName();
	}
	
	public float getBarWidth() {
		return mTwoDCode.getWidth();
	}

	public float getBarHeight() {
		return mTwoDCode.getHeight();
	}
	/**
	 * Writes the barcode child directly; the next sizeChanged overwrites it with the component's
	 * own width and height.
	 */
	public void setBarWidth(float w) {
		mTwoDCode.setWidth(w);
	}
	public void setBarHeight(float h) {
		mTwoDCode.setHeight(h);
	}
	/**
	 * Style flags live only in the property holder and are persisted by saveSelf.
	 */
	public int getBold() {
		return mTwoDCodeProperty.getBold();
	}

	public void setBold(int bold) {
		mTwoDCodeProperty.setBold(bold);
	}

	public int getItalic() {
		return mTwoDCodeProperty.getItalic();
	}

	public void setItalic(int italic) {
		mTwoDCodeProperty.setItalic(italic);
	}

	public int getUnderLine() {
		return mTwoDCodeProperty.getUnderLine();
	}

	public void setUnderLine(int underLine) {
		mTwoDCodeProperty.setUnderLine(underLine);

	}

	public int getDelLine() {
		return mTwoDCodeProperty.getDelLine();
	}

	public void setDelLine(int delLine) {
		mTwoDCodeProperty.setDelLine(delLine);

	}

	public float getRowSpace() {
		return mTwoDCodeProperty.getRowSpace();
	}

	public void setRowSpace(float space) {
		mTwoDCodeProperty.setRowSpace(space);

	}
	public float getColSpace() {
		return mTwoDCodeProperty.getColSpace();
	}

	public void setColSpace(float space) {
		mTwoDCodeProperty.setColSpace(space);

	}
	/**
	 * 
	 * @param b
	 *            0 not show
	 *        other  show
	 */
	public void setEnableShowHrt(int b) {
		// Re-lays out because the text placement and the combined height depend on the flag.
		mTwoDCodeProperty.enableShowHrt(b);
		layout();
	}
	/**
	 * @return 0 not show
	 *            1  show
	 */
	public int getEnableShowHrt() {
		return mTwoDCodeProperty.isShowHrt();
	}
	
	public void setBarcodeFormat( String codeName) {
		mTwoDCode.setBarcodeFormat(codeName);
		// The barcode is notified right after the format is set so it can react to the new format.
		mTwoDCode.onBarcodeFormatChanged();
	}

	public String getBarcodeFormat() {
		return mTwoDCode.getBarcodeFormat();
	}
}

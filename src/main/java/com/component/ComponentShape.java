/*
 * Keeps one shape element placed on a WorkareaView, holding its geometry in millimetres and
 * turning it into screen pixels for drawing and hit testing, or into print pixels for output. Two
 * PropertyShape instances are kept: mShapePropertyReal holds the millimetre vertices produced by
 * the Shape object, and mShapePropertyDisplay holds pixel sizes, the draw and selection paths, the
 * selection corners and the hit Region. Edits set left, top, width and height in millimetres;
 * positionChanged and sizeChanged refresh the pixel sizes, and layout then rebuilds vertices, draw
 * path, selection outline and drag handles in that order. Shape data is saved as tag/value rows in
 * an SQLite table and read back from a Cursor.
 */
package com.component;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;

import com.component.focusarea.FocusArea;
import com.component.focusarea.FocusArea.FocusFunction;
import com.component.shape.DuoBianXing;
import com.component.shape.DuoJiaoXing;
import com.component.shape.Ellipse;
import com.component.shape.Rectangle;
import com.component.shape.Shape;
import com.component.shape.YanWei;
import com.lvrenyang.printescheme.R;
import com.vellerel.WorkareaView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ComponentShape extends ComponentBase {

	/**
	 * Selects which Shape builds the vertices and whether the path is an oval. For Line and
	 * Cutline no Shape is created, because neither initialize nor setShape maps them.
	 */
	private ShapeEnum mShapeKind;
	private Shape mShape = null;
	/**
	 * The real copy is in millimetres; the display copy is in screen pixels and owns the paths and
	 * Region.
	 */
	private PropertyShape mShapePropertyReal = new PropertyShape();
	private PropertyShape mShapePropertyDisplay = new PropertyShape();

	/**
	 * id is the number saved under the ShapeKind tag and matched by setShape(int), alias is
	 * matched by getShapeByAlias, and nameIdx is a string resource for the displayed name.
	 */
	public static enum ShapeEnum {
		Line(0, R.string.main_addtab_line, "line"), Cutline(1,
				R.string.main_addtab_dotline, "dotline"), Rectangle(2,
				R.string.main_addtab_rectangle, "rectangle"), Ellipse(3,
				R.string.main_addtab_circle, "ellipse"), YanWei(4,  
				R.string.main_addtab_swallowtail, "yanwei"), DuoJiao(5,
				R.string.main_addtab_polygon, "duojiao"), DuoBian(6,
				R.string.main_addtab_multilateral, "duobian");
		
		int id;
		int nameIdx;
		String alias;
		ShapeEnum(int id, int nameIdx, String alias) {
			this.id = id;
			this.nameIdx = nameIdx;
			this.alias = alias;
		}

		public int getValue() {
			return id;
		}

		// 获取显示的图形名
		public int getNameIdx() {
			return nameIdx;
		}
		
		public String getAlias ()
		{
			return alias;
		}

	}
	
	/**
	 * Matching ignores case, so "Rectangle" and "RECTANGLE" both give Rectangle; an unknown or
	 * null alias gives null, since equalsIgnoreCase(null) is false.
	 */
	public static ShapeEnum getShapeByAlias(String alias)
	{
		for(ShapeEnum shape:ShapeEnum.values())
		{
			if (shape.alias.equalsIgnoreCase(alias))
			{
				return shape;
			}
		}
		return null;
	}
	
	public String getShapeAlias ()
	{
		String shapeName = mShapeKind.getAlias();
		return shapeName;
	}


	/**
	 * One type serves both copies, so units depend on the owner. drawPath, selectPath, region and
	 * selectVertex are created by initialize for the display copy only and stay null in the real
	 * copy.
	 */
	public class PropertyShape {
		float top;
		float left;
		float bottom;
		float right; 
		float width;
		float height;
		private float lineThinkness; // 线粗
		private PointF startPoint; // 图的轴点
		private List<PointF> vertexList; // 图形的顶点集(只提供画线的坐标，与其他任何无关)
		RectF container = null; // 为保存图形或为"矩形"状的话的框,width,height,left,top,right,bottom等属性。
		PointF size = null; // 图形的尺寸，在线型的情况下：
							// x：最小点到最大X的距离，y:最小点到最大Y的距离

		Region region = null; // 选中区域，为多边形或矩形的4个顶点组成。
		private List<PointF> selectVertex = null; // 选中区域的图形的顶点集
		Path selectPath = null; // 画选中框的Path
		Path drawPath = null; // 图形的Path

		public PropertyShape() {
			// Thickness is in millimetres here; callers multiply by dpm, and by sScale on screen,
			// to get pixels.
			lineThinkness = 1; // 线的粗度=1毫米
			startPoint = new PointF(); // 轴始点的坐标
			vertexList = new ArrayList<PointF>(); // 图形顶点的坐标集（X,Y）均为（mm单位，转化到像素用）
		}

		public PointF getStartPoint() {
			return startPoint;
		}

		public void setStartPoint(float x, float y) {
			startPoint.x = x;
			startPoint.y = y;
		}

		public void setStartPoint(PointF pt) {
			startPoint.x = pt.x;
			startPoint.y = pt.y;
		}

		public void setThinkness(float thinkness) {
			lineThinkness = thinkness;
		}

		public float getThinkness() {
			return lineThinkness;
		}

		public void clearVertex() {
			vertexList.clear();
		}

		public int getVertexSize() {
			return vertexList.size();
		}

		public PointF getVertex(int id) {
			return vertexList.get(id);
		}

		public void addVertex(PointF pointF) {
			vertexList.add(pointF);
		}

		/**
		 * Returns the backing list itself, not a copy, so changes made through it alter the stored
		 * vertices.
		 */
		public List getVertexList() {
			return vertexList;
		}

	}

	// //////////////////////////////////////////////////////////////////
	public ComponentShape(WorkareaView container, ShapeEnum shapeKind) {
		super(container);
		mShapeKind = shapeKind;
		initialize();
	}

	public static boolean isSupport(ShapeEnum shapeEnum) {
        return true;
	}

	// 初始化
	private void initialize() {

		mShapePropertyDisplay.drawPath = new Path();
		mShapePropertyDisplay.selectPath = new Path();
		mShapePropertyDisplay.region = new Region();
		mShapePropertyDisplay.selectVertex = new ArrayList<PointF>();

		// 矩形包围起始点的上，左。

		if (mContainer.getOrginCoordinate().x < 0)
			setLeft(Math.abs(mContainer.getOrginCoordinate().x)
					/ (sScale * dpm) + 10);
		else
			setLeft(10);

		// As with left just above, a negative origin moves the start inside the visible area.
		// Example: origin y -400 px, sScale 1, dpm 8 gives top = 400 / 8 + 10 = 60 mm. Otherwise
		// top is 10 mm.
		if (mContainer.getOrginCoordinate().y < 0)
			setTop(Math.abs(mContainer.getOrginCoordinate().y) / (sScale * dpm)
					+ 10);
		else
			setTop(10);

		// Every kind starts at 20 x 20 mm.
		if (mShapeKind == ShapeEnum.YanWei) {
			setWidth(20);
			setHeight(20);
			mShape = new YanWei();
		} else {
			setWidth(20);
			setHeight(20);
			if (mShapeKind == ShapeEnum.Rectangle)
				mShape = new Rectangle();
			else if (mShapeKind == ShapeEnum.Ellipse)
				mShape = new Ellipse();
			else if (mShapeKind == ShapeEnum.DuoJiao)
				mShape = new DuoJiaoXing();
			else if (mShapeKind == ShapeEnum.DuoBian)
				mShape = new DuoBianXing();
		}

		setRotation(0);

		// Only kinds that have a Shape go on. Line and Cutline return here with no handles created
		// and no layout done.
		if (mShape == null)
			return;
		// update ......
		positionChanged();
		sizeChanged();
		thinknessChanged();
		
		// Eight handles are created so that the index pointInSelf reports (position + 1) and
		// onStretching's bSelected - 1 lookup refer to the same list; updateFocusArea fills only
		// positions 3, 4 and 5.
		for(int i = 0; i < 8; i ++)
		{
			FocusArea foucsArea = new FocusArea();
			mFocusAreaList.add(foucsArea);
		}

		layout();
	}

	@Override
	public void invalidate(Canvas canvas) {
		// Thickness is converted from millimetres to screen pixels; the path is already in pixels,
		// relative to the display start point.
		draw(canvas, mPaint, mShapePropertyDisplay.drawPath, getThinkness()
				* sScale * dpm, mShapePropertyDisplay.startPoint.x,
				mShapePropertyDisplay.startPoint.y);
	}

	/**
	 * Translating to the start point and then rotating turns the shape around that point.
	 * Canvas.rotate turns clockwise for positive degrees, so the negated angle turns
	 * counter-clockwise, matching the corner maths in updateSelectPath. The two steps are undone
	 * in reverse order so later drawing on the same canvas is unaffected.
	 */
	private void draw(Canvas canvas, Paint paint, Path path, float thinkness,
			float left, float top) {
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(thinkness);
		canvas.translate(left, top);
		canvas.rotate(-getRotation());
		canvas.drawPath(path, paint);
		canvas.rotate(getRotation());
		canvas.translate(-left, -top);
		mPaint.setPathEffect(null);
	}

	@Override
	public void update() {

	}

	@Override
	public void drawSelect(Canvas canvas) {
		if (bSelected >= 0) {
			mPaint.setPathEffect(new DashPathEffect(new float[] { 12, 4 }, 0));
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Color.RED);
			
			// The dash size scales with the stroke, with a 6 px floor. Example: sScale 0.5 gives
			// 3, raised to 6, so dashes are 36 px on and 12 px off.
			float thick = sScale * 6; 
			if (thick < 6.0)
				thick = 6.0f;
			mPaint.setPathEffect(new DashPathEffect(new float[] { 6.0f*thick,
					2.0f*thick }, 0));
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(thick);
			canvas.drawPath(mShapePropertyDisplay.selectPath, mPaint);
			int size = mFocusAreaList.size();
			for(int i = 0; i < size; i ++)
			{
				FocusArea focusArea = mFocusAreaList.get(i);
				if (!focusArea.bShow)
					continue;
				
				try
				{
					// drawBitmap puts the bitmap's top-left at vertex. An exception is logged and
					// skipped, so the remaining handles are still drawn.
					canvas.drawBitmap(focusArea.picture, focusArea.vertex.x, focusArea.vertex.y, mPaint);
				}catch(Exception e)
				{
					Log.i("lds", "dlfksdflkfd");
				}
			}
			
			mPaint.setPathEffect(null);
		}
	}

	@Override
	public int pointInSelf(PointF pt) {
		// Handles are tested only while the shape is selected, and the first handle hit wins.
		// Otherwise the Region built by updateSelectPath decides, with coordinates truncated to
		// int.
		int id = 0; // 返回值：焦点区序号+1，0：在图形区域内，-1：不在
		if (bSelected >= 0 && mFocusAreaList.size() > 0) {
			for (FocusArea focusArea:mFocusAreaList) {
				boolean bIn = focusArea.pointInSelf(pt.x, pt.y);
				if (bIn) {
					return id+1;
				}
				id += 1;
			}
		}

		boolean bIn = mShapePropertyDisplay.region.contains((int) (pt.x),
				(int) (pt.y));
		if (bIn) {
			return 0;
		} else {
			return -1;
		}
	}

	@Override
	public void onMoving(float xShift, float yShift) {
		// Pixel deltas become millimetres. Example: 16 px at sScale 1 and dpm 8 moves the shape by
		// 2 mm.
		float xShiftMm = xShift / (sScale * dpm);
		float yShiftMm = yShift / (sScale * dpm);
		setLeft(getLeft() + xShiftMm);
		setTop(getTop() + yShiftMm);
	}

	@Override
	public void onStretching(float newX, float newY, float dx, float dy) {
		// bSelected holds the value pointInSelf returned; 0 (the body), -1 and out-of-range values
		// do nothing here.
		if (bSelected < 1 || bSelected > mFocusAreaList.size()) {
			return;
		}
		FocusArea focusArea = mFocusAreaList.get(bSelected - 1);

		// Only right, bottom and right-bottom handles change the geometry. positionChanged and
		// sizeChanged refresh the display sizes; the paths are rebuilt only when layout runs.
		if (focusArea.focusFunction == FocusFunction.OP_CHANGE_RIGHT) {
			changeRight(dx, dy);

			positionChanged();
			sizeChanged();

		} else if (focusArea.focusFunction == FocusFunction.OP_CHANGE_LEFt) {
		} else if (focusArea.focusFunction == FocusFunction.OP_CHANGE_BOTTOM) {
			changeBottom(dx, dy);

			positionChanged();
			sizeChanged();

		} else if (focusArea.focusFunction == FocusFunction.OP_CHANGE_TOP) {
		} else if (focusArea.focusFunction == FocusFunction.OP_STRETCH_LEFT_TOP) {
		} else if (focusArea.focusFunction == FocusFunction.OP_STRETCH_RIGHT_TOP) {
		} else if (focusArea.focusFunction == FocusFunction.OP_STRETCH_LEFT_BOTTOM) {
		} else if (focusArea.focusFunction == FocusFunction.OP_STRETCH_RIGHT_BOTTOM) {
			changeRightBottom(dx, dy);
			positionChanged();
			sizeChanged();

		} else if (focusArea.focusFunction == FocusFunction.OP_ROTATE) {

		}

	}

	
	
	private void changeRight(float dx, float dy) {
		float xShiftMm = dx / (sScale * dpm);
		float yShiftMm = dy / (sScale * dpm);

		// calcWidth receives the millimetre drag and the rotation in radians and returns the width
		// change used below.
		float shiftMm = calcWidth(xShiftMm, yShiftMm, (float)Math.toRadians(getRotation()));

		float newWidthMm = getWidth() + shiftMm;
		// Width never drops below 1 mm. Example: width 20 mm with a shift of -25 mm gives -5,
		// which is clamped to 1.
		if (newWidthMm < 1.0f)
			newWidthMm = 1.0f;
		setWidth(newWidthMm);
	}

	private void changeLeft(float xShift, float yShift) {
		float xShiftMm = xShift / (sScale * dpm);
		float yShiftMm = yShift / (sScale * dpm);

		float widthPx = (getWidth() + xShiftMm) * dpm * sScale;

	}

	private void changeTop(float xShift, float yShift) {
		float xShiftMm = xShift / (sScale * dpm);
		float yShiftMm = yShift / (sScale * dpm);

		float widthPx = (getWidth() + xShiftMm) * dpm * sScale;

	}

	private void changeBottom(float dx, float dy) {
		float xShiftMm = dx / (sScale * dpm);
		float yShiftMm = dy / (sScale * dpm);

		// Same scheme as changeRight, using calcHeight, with a 1 mm floor.
		float shiftMm = calcHeight(xShiftMm, yShiftMm, (float)Math.toRadians(getRotation()));

		float newHeight = getHeight() + shiftMm;
		if (newHeight < 1.0f)
			newHeight = 1.0f;
		setHeight(newHeight);
	}

	private void changeRightBottom(float dx, float dy) {
		float oldWidth = getWidth();
		float oldHeight = getHeight();
		// The shape stays square: the smaller side follows the drag and the other side is copied
		// from it. Example: 20 x 30 mm, with the right edge dragged to 25, ends as 25 x 25.
		if (oldWidth < oldHeight) {
			changeRight(dx, dy);
			setHeight(getWidth());
		} else {
			changeBottom(dx, dy);
			setWidth(getHeight());
		}
	}

	@Override
	public void onScaling() {
		// After a zoom change the pixel sizes and position are recomputed from the unchanged
		// millimetre values.
		mShapePropertyDisplay.width = getWidth() * dpm * sScale;
		mShapePropertyDisplay.height = getHeight() * dpm * sScale;

		sizeChanged();
		positionChanged();
	}

	@Override
	public void onRotationChanged() {
		
	}

	@Override
	protected void saveSelf(SQLiteDatabase db, String dbTableName) {
		// 保存一个TAG
		ContentValues cv = new ContentValues();
		// One ContentValues is reused; each put replaces tagname and tagvalue, so every insert
		// writes one tag row. The "Shape" row with an empty value marks the start of the
		// shape-specific tags.
		String str1 = "Shape";
		cv.put("tagname", str1);
		cv.put("tagvalue", "");
		db.insert(dbTableName, null, cv);

		// 保存Shape的专用属性
		String strTag = "ShapeKind";
		cv.put("tagname", strTag);
		cv.put("tagvalue", String.format("%d", mShapeKind.getValue()));
		db.insert(dbTableName, null, cv);

		cv.put("tagname", "lineThinkness");
		// Locale.ROOT keeps a '.' decimal separator, which Float.parseFloat in loadSelf expects.
		cv.put("tagvalue", String.format(Locale.ROOT, "%f", getThinkness()));
		db.insert(dbTableName, null, cv);

	}

	@Override
	public void loadSelf(Cursor cursor) {
		// Values are gathered first and applied after the loop, because the millimetre tags take
		// priority over the pixel ones.
		float leftPx = 0, topPx = 0, leftMm = 0, topMm = 0, widthPx = 0, heightPx = 0, widthMm = 0, heightMm = 0;
		while (cursor.moveToNext()) {
			String tagname = cursor.getString(cursor
					.getColumnIndex("tagname"));
			String tagvalue = cursor.getString(cursor
					.getColumnIndex("tagvalue"));
			cursor.getInt(cursor
					.getColumnIndex("_id"));
			cursor.getBlob(cursor
					.getColumnIndex("image"));

			// Upper-casing makes matching ignore case, so the "lineThinkness" tag written by
			// saveSelf matches LINETHINKNESS.
			tagname = tagname.toUpperCase(Locale.ROOT);

			// 先是所有Component的专用属性
			boolean bField = fieldIsComponent(tagname);
			// Reading stops at the first row for which fieldIsComponent is true.
			if (bField)
				break;

			if (tagname.equals("OBJID")) {
				setObjName(tagvalue);
			} else if (tagname.equals("LEFT")) {
				leftPx = Float.parseFloat(tagvalue);
			} else if (tagname.equals("TOP")) {
				topPx = Float.parseFloat(tagvalue);
				setTop(Float.parseFloat(tagvalue));
			} else if (tagname.equals("LEFTMM")) {
				leftMm = Float.parseFloat(tagvalue);
			} else if (tagname.equals("TOPMM")) {
				topMm = Float.parseFloat(tagvalue);
			} else if (tagname.equals("WIDTH")) {
				widthPx = Float.parseFloat(tagvalue);
			} else if (tagname.equals("HEIGHT")) {
				heightPx = Float.parseFloat(tagvalue);
			} else if (tagname.equals("WIDTHMM")) {
				widthMm = Float.parseFloat(tagvalue);
			}else if (tagname.equals("HEIGHTMM")) {
				heightMm = Float.parseFloat(tagvalue);
			} else if (tagname.equals("LOCK")) {
				boolean bLocked = (Integer.parseInt(tagvalue) == 1); 
				setLocked(bLocked);
			} else if (tagname.equals("ROTATION")) {
				// A rotation that fails to parse falls back to 0; other bad numbers throw
				// NumberFormatException out of this method.
				try
				{
					setRotation(Float.parseFloat(tagvalue));
				}catch(Exception e)
				{
					setRotation(0);
				}
			} else if (tagname.equals("SHAPEKIND")) {
				setShape(Integer.parseInt(tagvalue));
			} else if (tagname.equals("LINETHINKNESS")) {
				setThinkness(Float.parseFloat(tagvalue));
			}
		}

		// When the loop broke on such a row, this steps back so that a following moveToNext lands
		// on that row again.
		cursor.moveToPrevious();

		
		// A zero or missing millimetre value falls back to the pixel value divided by 8. Example:
		// WIDTH 160 with no WIDTHMM gives width 20.
		if (widthMm != 0)
		{
			setWidth(widthMm);
		}else
		{
			setWidth(widthPx/8);
		}
		if (heightMm != 0)
		{
			setHeight(heightMm);
		}else
		{
			setHeight(heightPx/8);
		}
		if (leftMm != 0)
		{
			setLeft(leftMm);
		}else
		{
			setLeft(leftPx/8);
		}
		if (topMm != 0)
		{
			setTop(topMm);
		}else
		{
			setTop(topPx/8);
		}

	}

	/**
	 * null selects Rectangle. Line and Cutline change the kind but keep the previous Shape object.
	 */
	public void setShape(ShapeEnum shape) {
		if (shape == null) {
			mShape = new Rectangle();
			mShapeKind = ShapeEnum.Rectangle;
		} else  {
			mShapeKind = shape;
			if (shape == ShapeEnum.YanWei) {
				mShape = new YanWei();			
			} else if (shape == ShapeEnum.Rectangle) {
				mShape = new Rectangle();			
			} else if (shape == ShapeEnum.Ellipse) {
				mShape = new Ellipse();
			} else if (shape == ShapeEnum.DuoJiao) {
				mShape = new DuoJiaoXing();
			} else if(shape == ShapeEnum.DuoBian) {
				mShape = new DuoBianXing();
			}
		} 	
	}
	
	/**
	 * An id that matches no kind gives Rectangle; for example, 9 loads as a rectangle.
	 */
	void setShape(int kindId)
	{
		mShapeKind = ShapeEnum.Rectangle;
		for (ShapeEnum shape : ShapeEnum.values()) {
			if (shape.getValue() == kindId) {
				mShapeKind = shape;
				break;
			}
		}

			if (mShapeKind == ShapeEnum.YanWei) {
				mShape = new YanWei();			
			} else if (mShapeKind == ShapeEnum.Rectangle) {
				mShape = new Rectangle();			
			} else if (mShapeKind == ShapeEnum.Ellipse) {
				mShape = new Ellipse();
			} else if (mShapeKind == ShapeEnum.DuoJiao) {
				mShape = new DuoJiaoXing();
			} else if(mShapeKind == ShapeEnum.DuoBian) {
				mShape = new DuoBianXing();
			}
	}
	
	@Override
	public List<List<Object>> getExtConstantObjList() {
		return null;
	}

	@Override
	public void onContentChanged() {

	}

	@Override
	public String getContent() {
		return null;
	}

	@Override
	public void setTextContent(String text) {

	}

	@Override
	public void reLoadAllPara() {
		// Recomputes the pixel sizes and then rebuilds all paths and handles.
		positionChanged();
		sizeChanged();

		layout();
	}

	@Override
	public void orginCoordinateChanged() {
		positionChanged();
	}

	@Override
	public void onPositionChanged() {
	}

	@Override
	public void onSizeChanged() {
	}

	@Override
	public void setExtConstantObjList(List<List<String>> listAllMsg,int dataIndex) {
	}

	@Override
	public void print(Paint paint, Canvas canvas) {
		// Print output uses dpm alone and a zero origin, so it does not depend on screen zoom or
		// scrolling.
		PointF drawPoint = new PointF();
		List<PointF> drawVertex = new ArrayList<PointF>();
		drawPoint = updateDrawVertex(drawVertex, dpm, 0, 0);

		Path drawPath = new Path();
		updateDrawPath(drawPath, drawVertex);
		// The ellipse is rebuilt from the millimetre size, since updateDrawPath sizes ovals from
		// the on-screen pixel width and height.
		if (mShapeKind == ShapeEnum.Ellipse) {
			drawPath.reset();
			drawPath.addOval(new RectF(0, 0, getWidth() * dpm, getHeight() * dpm), Path.Direction.CW);
		}

		draw(canvas, paint, drawPath, getThinkness() * dpm, drawPoint.x,
				drawPoint.y);
	}

	@Override
	public void layout() {
		// Order matters: updateDrawVertex reads the real vertices just computed, updateSelectPath
		// reads the display start point it returns, and updateFocusArea reads the corners
		// updateSelectPath stores.
		updateVertex();

		mShapePropertyDisplay.startPoint = updateDrawVertex(
				mShapePropertyDisplay.vertexList, sScale * dpm,
				mContainer.getOrginCoordinate().x, mContainer.getOrginCoordinate().y);
		// 指定点vertexList生成mShapePropertyDisplay.drawPath（路径path.xxx--生成--path--可直接用相关api绘制）
		updateDrawPath(mShapePropertyDisplay.drawPath,
				mShapePropertyDisplay.vertexList);

		updateSelectPath(mShapePropertyDisplay.selectPath);

		updateFocusArea();
	}

	private void positionChanged() {
		// Example: origin x 100 px, left 10 mm, dpm 8, sScale 1 gives 100 + 80 = 180 px.
		mShapePropertyDisplay.left =  mContainer.getOrginCoordinate().x + getLeft() * dpm * sScale;
		mShapePropertyDisplay.top = mContainer.getOrginCoordinate().y + getTop() * dpm * sScale;
	}

	private void sizeChanged() {
		widthChanged();
		heightChanged();
	}

	private void widthChanged() {
		mShapePropertyDisplay.width = getWidth() * dpm * sScale;
	}

	private void heightChanged() {
		mShapePropertyDisplay.height = getHeight() * dpm * sScale;
	}

	private void thinknessChanged() {
		mShapePropertyDisplay.lineThinkness = getThinkness() * dpm * sScale;
	}

	private void updateVertex() {
		// calcVertexPoint fills the real vertex list in millimetres and returns the start point.
		mShapePropertyReal.startPoint = mShape.calcVertexPoint(
				mShapePropertyReal.vertexList, getLeft(), getTop(), getWidth(),
				getHeight(), getRotation(), getLeft(), getTop());
	}

	private PointF updateDrawVertex(List<PointF> ptList, float scale,
			float xShift, float yShift) {
		PointF newPt;
		float thicknessPx = getThinkness() * sScale;
		// The target is cleared first so repeated calls do not pile up points. Vertices are only
		// scaled; the shift goes to the returned start point alone, since draw translates to that
		// point before drawing.
		ptList.clear();
		Iterator<PointF> iter = mShapePropertyReal.vertexList.iterator();
		while (iter.hasNext()) {
			PointF pt = iter.next();
			newPt = new PointF(pt.x * scale, pt.y * scale);
			ptList.add(newPt);
		}

		newPt = new PointF(mShapePropertyReal.startPoint.x * scale + xShift,
				mShapePropertyReal.startPoint.y * scale + yShift);
		return newPt;
	}

	// 按照传入的顶点集，生成绘制的path路径，这是direct Api
	private void updateDrawPath(Path path, List<PointF> ptList) {
		path.reset();

		// An oval ignores the point list and fills the display pixel size from (0, 0); draw
		// supplies the offset.
		if (mShapeKind == ShapeEnum.Ellipse) {
			RectF rc = new RectF();
			rc.left = 0;
			rc.top = 0;
			rc.right = mShapePropertyDisplay.width;
			rc.bottom = mShapePropertyDisplay.height;
			path.addOval(rc, Path.Direction.CW);
		} else {
			if (ptList.size() <= 0)
				return;
			PointF pt;
			pt = new PointF(0, 0);
			path.moveTo(ptList.get(0).x, ptList.get(0).y);
			for (int i = 1; i < mShapePropertyDisplay.vertexList.size(); i++) {
				pt.x = ptList.get(i).x;
				pt.y = ptList.get(i).y;
				path.lineTo(pt.x, pt.y);
			}
			path.close();
		}
	}

	private void updateSelectPath(Path path) {
		float x = mContainer.getOrginCoordinate().x;
		float y = mContainer.getOrginCoordinate().y;
		float sScale = ComponentShape.sScale;
		float scalePerMm = sScale * dpm;

		path.reset();

		if (mShapePropertyDisplay.vertexList.size() < 0)
			return;

		try
		{
			// The four corners of the rotated bounding box are derived from the start point. At
			// rotation 0, pt2 is (x1 + width, y1) and pt4 is (x1, y1 + height); y is subtracted
			// because screen y grows downward.
			float x1 = mShapePropertyDisplay.startPoint.x;
			float y1 = mShapePropertyDisplay.startPoint.y;
			double radian = Math.toRadians(getRotation());
			float sinValue = (float)Math.sin(radian);
			float cosValue = (float)Math.cos(radian);
			PointF pt1 = new PointF(x1, y1); // 实际的左上
			PointF pt2 = new PointF();
			pt2.x = mShapePropertyDisplay.width * cosValue + x1;//右上
			pt2.y = y1 - mShapePropertyDisplay.width * sinValue;
			
			PointF pt4 = new PointF();
			pt4.x = mShapePropertyDisplay.height * sinValue + x1;//左下
			pt4.y = mShapePropertyDisplay.height * cosValue + y1;
	
			PointF pt3 = new PointF(0, 0);
			// pt3 lies along the diagonal, at the rotation plus the diagonal's own angle from
			// calcRotation, at the diagonal length sqrt(width² + height²).
			radian += calcRotation(0, 0, mShapePropertyDisplay.width, mShapePropertyDisplay.height);
			float dis = (float) (Math.sqrt(Math.pow(mShapePropertyDisplay.width, 2)
					+ Math.pow(mShapePropertyDisplay.height, 2)));
	
			sinValue = (float) Math.sin(radian);
			cosValue = (float) Math.cos(radian);
	
			pt3.x = cosValue * dis + x1;//右下
			pt3.y = y1 - sinValue * dis;
	
	
			mShapePropertyDisplay.selectVertex.clear();
		
			mShapePropertyDisplay.selectVertex.add(pt1);
			mShapePropertyDisplay.selectVertex.add(pt2);
			mShapePropertyDisplay.selectVertex.add(pt3);
			mShapePropertyDisplay.selectVertex.add(pt4);
	
			List<PointF> dstList = new ArrayList<PointF>();
			// The margin is half the stroke in pixels, raised to 50 when either side plus the
			// margin is under 50 px. Example: width 30 px with a 1 mm line, sScale 1, dpm 8 gives
			// bias 4; 34 < 50, so bias becomes 50.
			float bias = (getThinkness() * sScale * dpm / 2);
			final float MIN_SIZE = 50;
			if (mShapePropertyDisplay.width + bias < MIN_SIZE
					|| mShapePropertyDisplay.height + bias < MIN_SIZE) {
				bias = MIN_SIZE;
			}
			makeScaleShape(mShapePropertyDisplay.selectVertex, dstList, bias);
	
			if (dstList.size() <= 0)
				return;
	
			PointF pt;
			pt = new PointF(0, 0);
			path.moveTo(dstList.get(0).x, dstList.get(0).y);
			for (int i = 1; i < dstList.size(); i++) {
				pt.x = dstList.get(i).x;
				pt.y = dstList.get(i).y;
				path.lineTo(pt.x, pt.y);
			}
			path.close();
	
			RectF rcBounds = new RectF();
			path.computeBounds(rcBounds, true);
			// The Region is the outline clipped to its own bounds; pointInSelf uses it for hit
			// testing.
			mShapePropertyDisplay.region.setPath(path, new Region(
					(int) rcBounds.left, (int) rcBounds.top,
					(int) rcBounds.right, (int) rcBounds.bottom));
		}
		catch(Exception e)
		{
			Log.i("dlf","dlkfkl");
		}

	}

	private void updateFocusArea() {
		// Only the three handles that onStretching acts on are placed and shown.
		updateFocusArea (3);
		updateFocusArea (4);
		updateFocusArea (5);
	}
	
	private void updateFocusArea(int areaId) {
		FocusArea focusArea = mFocusAreaList.get(areaId);

		if (areaId == 0) {
			focusArea.centerPoint.x = mShapePropertyDisplay.selectVertex.get(0).x;
			focusArea.centerPoint.y = mShapePropertyDisplay.selectVertex.get(0).y;
			focusArea.vertex.x = mShapePropertyDisplay.selectVertex.get(0).x -40;
			focusArea.vertex.y = mShapePropertyDisplay.selectVertex.get(0).y -40;
			focusArea.picture = FocusArea.bmpArrow270;
			focusArea.focusFunction = FocusFunction.OP_STRETCH_LEFT_TOP;
		} else if (areaId == 1) {
			focusArea.vertex.x = (mShapePropertyDisplay.selectVertex.get(0).x + mShapePropertyDisplay.selectVertex
					.get(1).x) / 2;
			focusArea.vertex.y = (mShapePropertyDisplay.selectVertex.get(0).y + mShapePropertyDisplay.selectVertex
					.get(1).y) / 2;
			focusArea.picture = FocusArea.bmpArrowUpDown;
			focusArea.focusFunction = FocusFunction.OP_CHANGE_TOP;
		} else if (areaId == 3) {
			// Handles sit on an edge midpoint or corner and are shifted 40 px up and left, because
			// drawSelect draws their bitmap from its top-left at vertex.
			focusArea.vertex.x = (mShapePropertyDisplay.selectVertex.get(1).x + mShapePropertyDisplay.selectVertex
					.get(2).x) / 2 -40;
			focusArea.vertex.y = (mShapePropertyDisplay.selectVertex.get(1).y + mShapePropertyDisplay.selectVertex
					.get(2).y) / 2 -40;
			focusArea.picture = FocusArea.bmpArrowLeftRight;
			focusArea.focusFunction = FocusFunction.OP_CHANGE_RIGHT;
		} else if (areaId == 4) {
			focusArea.vertex.x = mShapePropertyDisplay.selectVertex.get(2).x - 40;
			focusArea.vertex.y = mShapePropertyDisplay.selectVertex.get(2).y -40;
			focusArea.picture = FocusArea.bmpArrow270;
			focusArea.focusFunction = FocusFunction.OP_STRETCH_RIGHT_BOTTOM;
		} else if (areaId == 5) {
			focusArea.vertex.x = (mShapePropertyDisplay.selectVertex.get(2).x + mShapePropertyDisplay.selectVertex
					.get(3).x) / 2 -40;
			focusArea.vertex.y = (mShapePropertyDisplay.selectVertex.get(2).y + mShapePropertyDisplay.selectVertex
					.get(3).y) / 2 -40;
			
			focusArea.picture = FocusArea.bmpArrowUpDown;
			focusArea.focusFunction = FocusFunction.OP_CHANGE_BOTTOM;
		}

		// The hit region is refreshed from the new position before the handle is shown.
		focusArea.updateRegion();
		focusArea.bShow = true;
	}

	public float getThinkness() {
		return mShapePropertyReal.getThinkness();
	}

	public void setThinkness(float t) {
		mShapePropertyReal.setThinkness(t);
	}

}

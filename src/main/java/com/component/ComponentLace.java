/*
 * Places a bitmap in a strip that spans the page: a vertical strip 10 mm wide and as tall as the
 * page, or a horizontal strip 10 mm high and as wide as the page. The bitmap is scaled to the
 * strip's thickness and keeps its aspect ratio. Geometry is held in millimetres through the base
 * setters and mirrored in screen pixels in DisplayAttrib. Each change runs positionChanged, then
 * updateVertex, then updateFocusArea, because each step reads what the one before it wrote. The
 * wrapped ComponentImage draws the content, while this class draws and hit-tests the selection
 * outline and resize handles.
 */
package com.component;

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
import com.vellerel.WorkareaView;

import java.util.ArrayList;
import java.util.List;

public class ComponentLace extends ComponentBase{
	public enum DirEnum {
		HORI,
		VERT
	}
	private ComponentImage mComponentImage = null;
	private PropertyText textProperty = new PropertyText();
	private DisplayAttrib mDisplayAttrib = new DisplayAttrib();
	/**
	 * Chooses which page dimension the strip spans, and in onMoving the only axis along which it
	 * can be dragged.
	 */
	private DirEnum mDir = DirEnum.VERT;
	
	public ComponentLace(WorkareaView container, Bitmap bmp, DirEnum dir) {
		super(container);
		float left = 10;
		float top = 10;
		// The default offset is 10 mm from the origin. When the workarea origin has moved to a
		// negative pixel position, that distance is converted to mm as pixels / (sScale*dpm) and
		// added, so the strip starts inside the visible area. For example, origin x = -200 px with
		// sScale 1 and dpm 10 gives left = 10 + 20 = 30 mm.
		if(this.mContainer.getOrginCoordinate().x<0) {
			left =10;
			left += Math.abs(this.mContainer.getOrginCoordinate().x)/(sScale * dpm);
		}
		if(this.mContainer.getOrginCoordinate().y<0) {
			top =10;
			top += Math.abs(this.mContainer.getOrginCoordinate().y)/(sScale * dpm);
		}
		this.setLeft(left);
		this.setTop(top);
		mComponentImage = new ComponentImage(container, bmp, left, top);
		mDir = dir;
		// A vertical strip is pinned to top 0, 10 mm wide and full page height. The image takes
		// the strip width, and its height keeps the bitmap's aspect ratio, so a 200x50 bitmap
		// becomes 10 x 2.5 mm.
		if(dir ==DirEnum.VERT) {
			mComponentImage.setAutoArrayMode(1);
			this.setTop(0);
			this.setWidth(10);
			this.setHeight(this.getPageSizeMm().y);
			this.mComponentImage.setWidth(this.getWidth());
			this.mComponentImage.setHeight(this.getWidth()*this.mComponentImage.getImageHeight()/this.mComponentImage.getImageWidth());
		}else {
			mComponentImage.setAutoArrayMode(2);
			this.setLeft(0);
			this.setHeight(10);
			this.setWidth(this.getPageSizeMm().x);
			this.mComponentImage.setHeight(this.getHeight());
			this.mComponentImage.setWidth(this.getHeight()*this.mComponentImage.getImageWidth()/this.mComponentImage.getImageHeight());
		}
		this.mComponentImage.onSizeChanged();
		
		// Pixel size is mm × dots-per-mm × zoom. It must be set before updateVertex, which builds
		// the outline from these values.
		this.mDisplayAttrib.width = getWidth()*dpm*sScale;
		this.mDisplayAttrib.height = getHeight()*dpm*sScale;
		positionChanged();
    	updateVertex();
    	
		// Eight handle slots are created so that updateFocusArea can address them by fixed index 0
		// to 7.
		for (int i = 0; i < 8; i++) {
			FocusArea foucsArea = new FocusArea();
			mFocusAreaList.add(foucsArea);
		}
		updateFocusArea();
	}
	
	@Override
	public void layout() {
		
	}

	@Override
	protected void saveSelf(SQLiteDatabase db, String componentCols) {
		
	}

	@Override
	public void loadSelf(Cursor cursor) {
		
	}

	@Override
	public void reLoadAllPara() {
		
	}

	@Override
	public void onPositionChanged() {
		
	}

	@Override
	public void onSizeChanged() {
		
	}

	@Override
	public void orginCoordinateChanged() {
	}

	@Override
	public void onRotationChanged() {
		
	}

	@Override
	public void print(Paint paint, Canvas canvas) {
		
	}

	@Override
	public void onContentChanged() {
		
	}

	@Override
	public List<List<Object>> getExtConstantObjList() {
		return null;
	}

	@Override
	public void setExtConstantObjList(List<List<String>> extConstantList, int attr) {
		
	}

	@Override
	public void setTextContent(String strContent) {
		
	}

	@Override
	public void update() {
		
	}

	@Override
	public void invalidate(Canvas canvas) {
		// Content drawing is left wholly to the wrapped image. The strip itself draws only the
		// selection decoration.
		mComponentImage.invalidate(canvas);
	}

	@Override
	public void drawSelect(Canvas canvas) {
		// Visible handles are drawn with their vertex as the bitmap's top-left corner, then the
		// outline is drawn as a red dashed stroke.
		if (bSelected >= 0) {
			for(FocusArea focusArea:mFocusAreaList) {
				if(focusArea.bShow) {
					canvas.drawBitmap(focusArea.picture, focusArea.vertex.x, focusArea.vertex.y, mPaint);
				}
			}
			
			mPaint.setColor(Color.RED);
			mPaint.setPathEffect(new DashPathEffect(new float[] { 12, 4 }, 0));
			mPaint.setStyle(Paint.Style.STROKE);
			// The stroke scales with zoom but never falls below 6 px, and the dashes are 6 and 2
			// stroke widths long. At sScale 2 the stroke is 12 px, with 72 px dashes and 24 px
			// gaps.
			float strokeWidth = 6;
			strokeWidth *= ComponentBase.sScale;
			if (strokeWidth < 6)
				strokeWidth = 6;
			mPaint.setPathEffect(new DashPathEffect(new float[] { 6 * strokeWidth, 2 * strokeWidth }, 0));
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(strokeWidth);
			canvas.drawPath(this.mDisplayAttrib.selectPath, mPaint);
		}
	}
	/**
	 *  -1 don't contain
	 *  0 contain
	 *  1 ~ 8  focusAreaId+1
	 */
	@Override
	public int pointInSelf(PointF point) {
		// Handles are tested before the body, in list order. A point on a handle that overlaps the
		// strip therefore returns that handle's index plus one rather than 0.
		int focusAreaId = 0;
		if(this.bSelected >=0 && this.mFocusAreaList.size()>0) {
			for(FocusArea focusArea:mFocusAreaList) {
				boolean bIn = focusArea.pointInSelf(point.x, point.y);
				if(bIn) {
					return focusAreaId+1;
				}
				focusAreaId++;
			}
		}
		
		// Coordinates are cast to int for the Region test, so fractional positions are truncated
		// toward zero.
		boolean bIn = this.mDisplayAttrib.region.contains((int)point.x, (int)point.y);
		if (bIn) {
			return 0;
		}
		return -1;
	}

	@Override
	public void onMoving(float xShift, float yShift) {
    	// Screen shifts are converted to mm. A vertical strip only slides left or right, and a
    	// horizontal one only up or down, because the other coordinate stays pinned to the page
    	// edge.
    	float xShiftMm = xShift/(sScale*dpm);
    	float yShiftMm= yShift/(sScale*dpm);
    	if(this.mDir == DirEnum.VERT) {
    		this.setLeft(this.getLeft()+xShiftMm);
    	}else {
    		this.setTop(this.getTop()+yShiftMm);
    	}
    	// The image receives the raw pixel shifts on both axes.
    	this.mComponentImage.move(xShift, yShift);
    	// Order matters here: the vertices read the new display position, and the handles read the
    	// new vertices.
    	positionChanged();
    	updateVertex();
    	updateFocusArea();
	}

	@Override
	public void onScaling() {
		
	}

	@Override
	public void onStretching(float newX, float newY, float xShift, float yShift) {
		
	}

	@Override
	public String getContent() {
		return null;
	}


	/**
	 * Converts the mm position to screen pixels relative to the workarea origin. Right and bottom
	 * are derived from the size point.
	 */
	private void positionChanged(){
		 mDisplayAttrib.left = mContainer.getOrginCoordinate().x + this.getLeft() * dpm*sScale;
		 mDisplayAttrib.top = mContainer.getOrginCoordinate().y + this.getTop() * dpm*sScale;
		 mDisplayAttrib.right = mDisplayAttrib.left + mDisplayAttrib.size.x;
		 mDisplayAttrib.bottom = mDisplayAttrib.top + mDisplayAttrib.size.y;
	}
    
    /**
     * Copies the pixel box into the base display area. It then builds the four corners of the box
     * rotated by getRotation() degrees about the top-left corner. Y is subtracted because screen y
     * grows downward, so positive angles turn counterclockwise on screen.
     */
    private void updateVertex(){
		mDisplayArea.begPt.x = mDisplayAttrib.left;
		mDisplayArea.begPt.y = mDisplayAttrib.top;
		mDisplayArea.size.width = mDisplayAttrib.width;
		mDisplayArea.size.height = mDisplayAttrib.height;
		PointF point1 = new PointF (mDisplayAttrib.left,mDisplayAttrib.top);

		float upDown = (float) Math.sin(Math.toRadians(getRotation()));
		float leftRight = (float) Math.cos(Math.toRadians(getRotation()));
		PointF point2 = new PointF (mDisplayAttrib.left+mDisplayAttrib.width*leftRight, mDisplayAttrib.top-mDisplayAttrib.width*upDown);
		
		// The opposite corner lies at diagonal length d, in the direction of rotation minus
		// atan2(height, width). At rotation 0 with width 100 and height 50, the corners come out
		// as (left,top), (left+100,top), (left+100,top+50) and (left,top+50).
		upDown = (float) Math.sin(Math.toRadians(getRotation())-Math.atan2(mDisplayAttrib.height, mDisplayAttrib.width));
		leftRight = (float) Math.cos(Math.toRadians(getRotation())-Math.atan2(mDisplayAttrib.height, mDisplayAttrib.width));
		float d = (float) Math.sqrt(Math.pow(mDisplayAttrib.width, 2)+Math.pow(mDisplayAttrib.height, 2));
		PointF point3 = new PointF (mDisplayAttrib.left+d*leftRight, mDisplayAttrib.top-d*upDown);

		// The fourth corner lies one height away, a quarter turn clockwise from the top edge's
		// direction.
		upDown = (float) Math.sin(Math.toRadians(getRotation())-Math.PI/2);
		leftRight = (float) Math.cos(Math.toRadians(getRotation())-Math.PI/2);
		PointF point4 = new PointF (mDisplayAttrib.left+mDisplayAttrib.height*leftRight, mDisplayAttrib.top-mDisplayAttrib.height*upDown);
		
		// Before rotation the vertex order is top-left, top-right, bottom-right, bottom-left.
		// updateFocusArea depends on indices 1 to 3 of this list.
		mDisplayAttrib.vertexList.clear();
		mDisplayAttrib.vertexList.add(point1);
		mDisplayAttrib.vertexList.add(point2);
		mDisplayAttrib.vertexList.add(point3);
		mDisplayAttrib.vertexList.add(point4);
		
		mDisplayAttrib.selectPath.reset();
		mDisplayAttrib.selectPath.moveTo(point1.x, point1.y);
		mDisplayAttrib.selectPath.lineTo(point2.x, point2.y);
		mDisplayAttrib.selectPath.lineTo (point3.x, point3.y);
		mDisplayAttrib.selectPath.lineTo (point4.x, point4.y);
		mDisplayAttrib.selectPath.close();
		
		// The hit region is the closed outline clipped to its integer bounding box, so a rotated
		// strip is hit-tested by its actual shape.
		RectF r = new RectF();
		mDisplayAttrib.selectPath.computeBounds(r, true);
		Region region = new Region((int)r.left,(int)r.top,(int)r.right,(int)r.bottom);
		mDisplayAttrib.region.setPath(mDisplayAttrib.selectPath, region);
    }
        
    private void updateFocusArea() {
    	// All handles are hidden first, so after this call only the right-edge handle (3) and the
    	// bottom-edge handle (5) are shown.
    	for(FocusArea focusArea:mFocusAreaList) {
    		focusArea.bShow = false;
    	}
    	updateFocusArea(5);
    	updateFocusArea(3);
    }
    
    private void updateFocusArea(int areaId) {
    	// The vertex is where the handle bitmap's top-left corner is drawn. Subtracting 40 px
    	// places it up and to the left of the anchor point.
    	FocusArea focusArea = mFocusAreaList.get(areaId);
		if (areaId == 2) {
			focusArea.centerPoint.x = mDisplayAttrib.left + mDisplayAttrib.width;
			focusArea.centerPoint.y = mDisplayAttrib.top;
			focusArea.vertex.x = mDisplayAttrib.left + mDisplayAttrib.width - 40;
			focusArea.vertex.y = mDisplayAttrib.top - 40;
			focusArea.picture = FocusArea.bmpArrow45;
			focusArea.focusFunction = FocusArea.FocusFunction.OP_STRETCH_RIGHT_TOP;
		}else if (areaId == 1) {
			focusArea.vertex.x = mDisplayAttrib.left+mDisplayAttrib.width/2 - 40;
			focusArea.vertex.y = mDisplayAttrib.top - 40;
			focusArea.picture = FocusArea.bmpArrowUpDown;
			focusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_TOP;
		}else if (areaId == 3) {
			// The anchor is the midpoint of the right edge (vertices 1 and 2), so the handle
			// follows rotation.
			focusArea.vertex.x = (mDisplayAttrib.vertexList.get(1).x+ mDisplayAttrib.vertexList.get(2).x)/2 - 40;
			focusArea.vertex.y = (mDisplayAttrib.vertexList.get(1).y+ mDisplayAttrib.vertexList.get(2).y)/2 - 40;
			focusArea.picture = FocusArea.bmpArrowLeftRight;
			focusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_RIGHT;
		}else if (areaId == 5) {
			// The anchor is the midpoint of the bottom edge (vertices 2 and 3).
			focusArea.vertex.x = (mDisplayAttrib.vertexList.get(2).x+ mDisplayAttrib.vertexList.get(3).x)/2 - 40;
			focusArea.vertex.y = (mDisplayAttrib.vertexList.get(2).y+ mDisplayAttrib.vertexList.get(3).y)/2 - 40;
			focusArea.picture = FocusArea.bmpArrowUpDown;
			focusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_BOTTOM;
		}
    	// The region is refreshed after the vertex is set. An id with no branch keeps its earlier
    	// position but is still marked as shown.
    	focusArea.updateRegion();
    	focusArea.bShow = true;
    }
	/**
	 * Screen-space geometry in pixels, shared by the positioning, outline and hit-test code.
	 */
	class DisplayAttrib{
		float left;
		float top;
		float right;
		float bottom;
		float width;
		float height;
		float fontSize;
		List<PointF> vertexList= new ArrayList<>();
		String content = "\ufffd\ufffd\ufffd\ufffd\ufffd\u0131\ufffd";
		RectF container = new RectF();
		PointF size= new PointF();
		Region region = new Region();
		Path selectPath = new Path();
	}
	
    /**
     * Holds text styling values, with getters and setters that store each value as given.
     */
    private class PropertyText{
    	private EnumTextStyle style;                                                           
    	private String content = "\ufffd\ufffd\ufffd\ufffd\ufffd\u0131\ufffd";	
    	private String fontName = ""; 
    	private String fontPath="";	
    	private float fontSize = 10;	
    	private int bold = 0;	
    	private int italic = 0;	
    	private int underline = 0;	
    	private int delLine = 0;	 
    	private int bFitToFrame;
    	float rowSpace = 0;
    	float colSpace = 0;
    	
    	public EnumTextStyle getStyle(){
    		return style;
    	}
    	
    	public void setStyle(EnumTextStyle style){
    		this.style = style;
    	}
    	
    	public String getContent(){
    		return content;
    	}
    	
    	public void setContent(String content){
    		this.content = content;
    	}
    	
    	public String getFontName(){
    		return fontName;
    	}
    	public void setFontName(String fontName){
    		this.fontName = fontName;
    	}
    	
    	public String getFontPath(){
    		return fontPath;
    	}
    	
    	public void setFontPath(String path){
    		this.fontPath = path;
    	}
    	
    	public float getFontSize(){
    		return fontSize;
    	}
    	
    	public void setFontSize(float fontSize){
    		this.fontSize = fontSize;
    	}	
    	
    	public int getBold(){
    		return bold;
    	}
    	
    	public void setBold(int bold){
    		this.bold = bold;
    	}
    	
    	public int getItalic(){
    		return italic;
    	}
    	
    	public void setItalic(int italic){
    		this.italic = italic;
    	}
    	
    	public int getUnderLine(){
    		return underline;
    	}
    	
    	public void setUnderLine(int underLine){
    		this.underline = underLine;
    	}
    	
    	public int getDelLine(){
    		return delLine;
    	}
    	
    	public void setDelLine(int delLine){
    		this.delLine = delLine;
    	}
    	
    	public int isFitToFrame(){
    		return bFitToFrame;
    	}
    	
    	public float getRowSpace(){
    		return rowSpace;
    	}
    	
    	public void setRowSpace(float space){
    		 rowSpace = space;
    	}
    	
    	public float getColSpace(){
    		return colSpace;
    	}
    	
    	public void setColSpace(float space){
   		 	colSpace = space;
    	}
    }	
    
}

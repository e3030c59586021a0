/*
 * Draws and edits a rectangular frame outline on the work-area canvas. Geometry is kept in
 * millimetres through the base-class getters and PropertyBox. It is converted to screen pixels by
 * multiplying by dpm and sScale and adding the container origin, and the pixel results live in
 * DisplayAttrib. Each move, scale, stretch or origin-change handler updates the mm model first,
 * then recomputes the pixel edges, the ring-shaped draw and hit paths and the mm corner list.
 * Handle positions come last because they read the pixel edges. The handlers index the handle
 * list, which loadDefaultPara fills with eight entries.
 */
package com.component;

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

import com.component.focusarea.FocusArea;
import com.vellerel.WorkareaView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComponentBox extends ComponentBase {

	/**
	 * Model-side values in millimetres, independent of zoom; vertexList holds the unrotated
	 * corners written by updateVertex.
	 */
	private class PropertyBox {
		
	    private float lineThinkness = 1.f;// mm

	    
		private float rectCircular = 0;//mm

	    private List<PointF> vertexList = new ArrayList();
	    
		public void setThinkness(float  thinkness){
			lineThinkness  = thinkness;
		}
		
		public  float getThinkness(){
			return lineThinkness;
		}
		
		public void setRectCircular(float r){
			rectCircular = r;
		}
		
		public float getRectCircular(){
			return rectCircular;
		}
		public void addVertex(PointF pointF){
			vertexList.add(pointF);
		}
		public List getVertexList(){
			return vertexList;
		}
	}
	
	/**
	 * Screen-pixel counterpart of the model: edges include the container origin, thinkness is the
	 * stroke width in px, drawPath is the visible ring, selectPath the hit band and region its
	 * rasterised form used by pointInSelf.
	 */
	class DisplayAttrib{
		float left;
		float top;
		float right;
		float bottom;
		float width;
		float height;
		Path selectPath;
		Path drawPath;
		private float thinkness; 
		float circular;
	    List<PointF> vertexList = new ArrayList<PointF>();
	    
	    RectF container = new RectF();
	    PointF size = new PointF();
	    
	    Region region = new Region();
	    
	    DisplayAttrib(){
	    	selectPath = new Path();
	    	drawPath = new Path();
	    }
	    
	    void setThinkness(float t){
	    	thinkness = t;
	    }
	}
	private PropertyBox mBoxProperty = new PropertyBox();
	private DisplayAttrib mDisplayAttrib = new DisplayAttrib();
	
	
	@Override
	public void layout() {
		
	}


	@Override
	public void invalidate(Canvas canvas) {//绘制
		
		// The stroke width comes from thinknessChanged, so it follows the model thickness only
		// after loadDefaultPara or onScaling has run.
		mPaint.setStrokeWidth(mDisplayAttrib.thinkness);
		mPaint.setColor(Color.BLACK);
		canvas.drawPath(mDisplayAttrib.drawPath, mPaint);
		
	}


	@Override
	public void update() {
		
	}


	@Override
	public void drawSelect(Canvas canvas) {
		// Any value from 0 up counts as selected; 0 and the positive values match the hit codes
		// that pointInSelf returns.
		if(bSelected>=0){
			mPaint.setPathEffect(new DashPathEffect(new float[]{12.f,4.f},0));
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.BLUE);
			mPaint.setPathEffect(null);
			
			// The outline widens with zoom but never drops below 6 px: at sScale 0.5 the product 3
			// is raised to 6, while at sScale 2 it is 12.
			float outlineThinkness = 6*sScale;
			if(outlineThinkness<6.f) outlineThinkness = 6.f;
			mPaint.setPathEffect(new DashPathEffect(new float[] {outlineThinkness * 6,outlineThinkness * 2},0));
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(outlineThinkness);
			mPaint.setColor(Color.RED);
			mPaint.setPathEffect(null);						

			
			canvas.drawPath(mDisplayAttrib.drawPath, mPaint);
			
			// Bitmaps are placed by their top-left vertex, and only handles that updateFocusArea
			// marked bShow appear.
			for(FocusArea tmpFocusArea:mFocusAreaList){
				if(tmpFocusArea.bShow){
					canvas.drawBitmap(tmpFocusArea.picture,tmpFocusArea.vertex.x,tmpFocusArea.vertex.y,mPaint);					
				}
			}
		}

		
	}


	@Override
	protected void saveSelf(SQLiteDatabase db, String tableName) {
		
	}

	@Override
	public void reLoadAllPara() {
		
	}

	public ComponentBox(WorkareaView container){
		super(container);
	}
	
	public ComponentBox(WorkareaView container , float left, float top){
		super(container,left,top);
	}
	@Override
	public void loadSelf(Cursor cursor) {
		
	}

	@Override
	public void orginCoordinateChanged() {
		// Only the origin moved, so the pixel size and thickness stay valid; the edges, paths,
		// corners and handles are rebuilt.
		positionChanged();
		updateDisplayVertex();
		updateVertex();
		updateFocusArea();
	}

	@Override
	public void onPositionChanged() {

		
	}

	@Override
	public void onSizeChanged() {
		
	}

	@Override
	public void onContentChanged() {
		
	}

	@Override
	public void onScaling() {
		// Zoom changes the mm-to-pixel factor, so every pixel quantity is recomputed;
		// positionChanged must come before updateFocusArea because the handles read the pixel
		// edges.
		mDisplayAttrib.width = getWidth() * dpm * sScale;
		mDisplayAttrib.height = getHeight() * dpm * sScale;
		sizeChanged();
		thinknessChanged();
		positionChanged();
		updateDisplayVertex();
		updateVertex();
		updateFocusArea();
		
	}

	@Override
	public void onRotationChanged() {
		
	}

	@Override
	public void onMoving(float shiftX, float shiftY) {

		// Pixel drag deltas become mm: with dpm 10 and sScale 2, a 40 px drag moves the box 2 mm.
		float  tmpShiftX = shiftX / (sScale * dpm);
		float  tmpShiftY = shiftY / (sScale * dpm);
		setLeft(getLeft()+tmpShiftX);
		setTop(getTop()+tmpShiftY);
		positionChanged();
		updateDisplayVertex();
		updateVertex();
		updateFocusArea();
		

	}

	@Override
	public void onStretching(float p1x, float p1y, float p2x, float p2y) {
		// Here bSelected is a 1-based handle index; 0 (body), negative values and indexes past the
		// list leave the box unchanged.
		if(bSelected<1||bSelected>mFocusAreaList.size()){
			return;
		}
		FocusArea tmpFocusArea = mFocusAreaList.get(bSelected-1);


		
		if(tmpFocusArea.focusFunction == FocusArea.FocusFunction.OP_CHANGE_RIGHT){
			// p2x and p2y act as the pixel delta of the drag; p1x and p1y are not read.
			onRightChanging(p2x,p2y);
			sizeChanged();
			updateDisplayVertex();
			updateVertex();
			updateFocusArea();
			
		}else if(tmpFocusArea.focusFunction == FocusArea.FocusFunction.OP_CHANGE_LEFt){

		}else if(tmpFocusArea.focusFunction == FocusArea.FocusFunction.OP_CHANGE_BOTTOM){
			onBottomChanging(p2x,p2y);
			updateDisplayVertex();
			sizeChanged();
			updateVertex();
			updateFocusArea();
		}else if(tmpFocusArea.focusFunction == FocusArea.FocusFunction.OP_CHANGE_TOP){

		}else if(tmpFocusArea.focusFunction == FocusArea.FocusFunction.OP_STRETCH_LEFT_TOP){

		}else if(tmpFocusArea.focusFunction == FocusArea.FocusFunction.OP_STRETCH_RIGHT_TOP){

		}else if(tmpFocusArea.focusFunction == FocusArea.FocusFunction.OP_STRETCH_RIGHT_BOTTOM){
			onRightBottomChanging(p2x,p2y);
			updateDisplayVertex();
			sizeChanged();
			updateVertex();
			updateFocusArea();
		}else if(tmpFocusArea.focusFunction == FocusArea.FocusFunction.OP_STRETCH_LEFT_BOTTOM){

		}else if(tmpFocusArea.focusFunction == FocusArea.FocusFunction.OP_ROTATE){
			
		}
	}
	
	@Override
	public void print(Paint paint, Canvas canvas) {
		
	}

	@Override
	public void setTextContent(String content) {
		
	}

	@Override
	public String getContent() {
		return null;
	}

	@Override
	public int pointInSelf(PointF p) {
		
		// Handles are tested only while selected, and the first handle whose area holds the point
		// wins. It is returned 1-based so that 0 can mean the body, matching the bSelected-1
		// lookup in onStretching.
		if(bSelected>=0&&mFocusAreaList.size()>0){
			int id = 0;
			for(FocusArea tmpFocusArea:mFocusAreaList){
				boolean bInFocusArea = tmpFocusArea.pointInSelf(p.x,p.y);
				if(bInFocusArea)
					return id+1;
				id++;
			}
		}
		boolean bInSelf = false;
		// Coordinates are truncated to int for the Region test, so a point at 10.9 is tested as
		// 10.
		bInSelf = (mDisplayAttrib.region.contains((int)p.x,(int)p.y))?true:false;
		if(bInSelf)
			return 0;
		return -1;	
	}


	@Override
	public void setExtConstantObjList(List<List<String>> DataList,int DataHead) {
		
	}

	@Override
	public List<List<Object>> getExtConstantObjList() {
		return null;
	}


	


	private void positionChanged(){
		// Model offset times pixels-per-mm plus the origin: left 5 mm with dpm 10, sScale 1.5 and
		// origin x 100 gives 175 px.
		mDisplayAttrib.left = mContainer.getOrginCoordinate().x + getLeft() * dpm * sScale;
		mDisplayAttrib.top = mContainer.getOrginCoordinate().y + getTop() * dpm * sScale;
		mDisplayAttrib.right = mDisplayAttrib.left + mDisplayAttrib.size.x;
		mDisplayAttrib.bottom = mDisplayAttrib.top + mDisplayAttrib.size.y;
		updateDisplayVertex();
		return;
	}
	private void sizeChanged(){
		widthChanged();
		heightChanged();
	}
	private void thinknessChanged(){
		// Thickness in px: 0.3 mm at dpm 10 and sScale 1 gives 3 px.
		mDisplayAttrib.thinkness = getThinkness() * dpm * sScale;
	}
	private void circularChanged(){
		
	}
	
	private void onRightChanging(float shiftX,float shiftY){
		// Only the horizontal delta changes the width; a large leftward drag can push the width
		// below zero, which calcVertex follows through xDir.
		float  tmpShiftX = shiftX / (sScale * dpm);
		float  tmpShiftY = shiftY / (sScale * dpm);
		setWidth(getWidth()+tmpShiftX);
		return;
	}
	private void onLeftChanging(float shiftX,float shiftY){
		float  tmpShiftX = shiftX / (sScale * dpm);
		float  tmpShiftY = shiftY / (sScale * dpm);
		float newWidth = (getWidth()+tmpShiftX) * dpm * sScale;

		return;
	}
	private void onTopChanging(float shiftX,float shiftY){
		float  tmpShiftX = shiftX / (sScale * dpm);
		float  tmpShiftY = shiftY / (sScale * dpm);
		float newWidth = (getWidth()+tmpShiftX) * dpm * sScale;

		return;
	}
	private void onBottomChanging(float shiftX,float shiftY){
		float  tmpShiftX = shiftX / (sScale * dpm);
		float  tmpShiftY = shiftY / (sScale * dpm);
		// Only the vertical delta changes the height, in mm after the conversion above.
		setHeight(getHeight()+tmpShiftY);
		return;
	}
	
	private void onRightBottomChanging(float shiftX,float shiftY){
		float  tmpShiftX = shiftX / (sScale * dpm);
		float  tmpShiftY = shiftY / (sScale * dpm);
		// The raw pixel deltas are passed on because each helper does its own mm conversion.
		onRightChanging(shiftX,shiftY);
		onBottomChanging(shiftX,shiftY);
		return;
	}
	private void widthChanged(){	
		mDisplayAttrib.width = getWidth() * dpm * sScale;
	}
	
	private void heightChanged(){
		mDisplayAttrib.height = getHeight() * dpm * sScale;
	}
	
	/**
	 * Returns the four corners of the rotated box in pixels, in the order top-left, top-right,
	 * bottom-right, bottom-left of the box's own frame, each offset by shift. scale is pixels per
	 * mm. The mm distance moves every edge outward when dir is positive and inward when it is
	 * negative; it is ignored when dir is 0.
	 */
	private List calcVertex(PointF shift,float scale,float distance,int dir){
		List<PointF> ptList = new ArrayList<PointF>();
		double sinA = Math.sin(getRotation());
		double cosA = Math.cos(getRotation());        	   			
		
		double tmpTop = getTop()*scale;
		double tmpLeft = getLeft()*scale;
		
		double tmpWidth = getWidth()*scale;
		float tmpHeight = getHeight()*scale;
		double tmpShiftDistance = distance * scale;
		
		// The offset is at least 1 px, so 0.05 mm at 10 px/mm still insets the inner edge by 1 px
		// and the drawn ring keeps some width.
		if(tmpShiftDistance<1){

			tmpShiftDistance = 1;
		}
		

    	// The corner moves along the diagonal by distance·√2, which shifts it by distance on each
    	// axis: 5 px becomes about 7.07 px.
    	double tmpDistance = Math.sqrt(tmpShiftDistance*2 * tmpShiftDistance);
		
		// The signs of width and height let a box dragged to a negative size grow or shrink toward
		// the correct side.
		double xDir = tmpWidth<0?-1:(tmpWidth>0?1:0);
		float yDir = tmpHeight<0?-1:(tmpHeight>0?1:0);
    	// Angle of the corner diagonal minus the rotation; when unrotated, cos(π/4)·7.07 gives
    	// back the 5 px shift per axis.
    	sinA = Math.sin( Math.PI/4 - xDir * getRotation());
		cosA = Math.cos( Math.PI/4 - yDir * getRotation());
		
    	double left = 0;
    	double top = 0;
    	double width = 0;
    	double height = 0;
		if(dir==0){
			left = tmpLeft;
			top = tmpTop;
			width = tmpWidth;
			height = tmpHeight;
		}else if(dir>0){//向外扩张

			left = tmpLeft - tmpDistance * cosA;
			top = tmpTop - tmpDistance * sinA;
			// Each side moves out by distance, so the width grows by twice that.
			width = xDir*(Math.abs((float)tmpWidth)+tmpShiftDistance*2);
			height = yDir*(Math.abs(tmpHeight)+tmpShiftDistance*2);
		}else{//向内缩小
			left = tmpLeft + xDir * tmpDistance * cosA;
			top = tmpTop + yDir * tmpDistance * sinA;
			width = xDir*(Math.abs((float)tmpWidth)-tmpShiftDistance*2);
			height = yDir*(Math.abs(tmpHeight)-tmpShiftDistance*2);
		}
        
		sinA = Math.sin(getRotation());
		cosA = Math.cos(getRotation());        	   			
    	// The variable is reused as the length of the new diagonal, from which the opposite corner
    	// pt2 is found.
    	tmpDistance = Math.sqrt(width*width + height*height);    
		
        
    	
		PointF pt0 = new PointF((float)left + shift.x,(float)top + shift.y);
		// Screen y grows downward, so subtracting width·sin tilts the top edge upward for a
		// positive rotation, given in radians.
		PointF pt1 = new PointF((float)(left + width * cosA + shift.x),(float)(top - width * sinA + shift.y));
		PointF pt3 = new PointF((float)(left + height*sinA + shift.x),(float)(top + height * cosA + shift.y));
		double alpha = 0;
		// This skips the height/width division for a zero-width box and sets the diagonal angle to
		// a right angle directly.
		if(width==0)
			alpha = Math.PI/2;
		else
			alpha = Math.atan(Math.abs(height/width));
		sinA = Math.sin(alpha - getRotation());
		cosA = Math.cos(alpha - getRotation());
		// Unrotated example: width 30 and height 40 give a diagonal of 50 and alpha with cos 0.6
		// and sin 0.8, so pt2 lands at (left+30, top+40).
		PointF pt2 = new PointF((float)(left + xDir * tmpDistance * cosA + shift.x),
				(float)(top + yDir *tmpDistance * sinA + shift.y));
		ptList.add(pt0);
		ptList.add(pt1);
		ptList.add(pt2);
		ptList.add(pt3);
		return ptList;
	}

	/**
	 * Replaces the list with the four mm corners, clockwise from top-left.
	 */
	private void updateVertex(){
	    mBoxProperty.getVertexList().clear();
	    PointF v1 = new PointF(getLeft(),getTop());
	    PointF v2 = new PointF(getLeft() + getWidth(),getTop());
	    PointF v3 = new PointF(getLeft() + getWidth(),getTop() + getHeight());
	    PointF v4 = new PointF(getLeft(),getTop() + getHeight());
	    mBoxProperty.addVertex(v1);
	    mBoxProperty.addVertex(v2);
	    mBoxProperty.addVertex(v3);
	    mBoxProperty.addVertex(v4);   
	    return;
	}
	
	/**
	 * Builds the visible ring, which is the outer rectangle minus one inset by the thickness, and
	 * a hit band at least 60 px wide around it. It then rasterises the band into region for
	 * pointInSelf.
	 */
	private void updateDisplayVertex(){
		List<PointF> selOutVertexList = null;
		List<PointF> selInVertexList = null;
		float tmpThinkness = getThinkness()*dpm * sScale;
		// Thin strokes get a wider invisible band: for a 3 px stroke, (60-3)/2 = 28.5 px is added
		// outside and 28.5+3 = 31.5 px inside, giving a 60 px band centred on the drawn ring.
		if(tmpThinkness<60){
			float tmpShiftSelDistanceMM =  (60 - tmpThinkness)/2.f;

			// Converted back to mm because calcVertex multiplies distance by scale again.
			tmpShiftSelDistanceMM = tmpShiftSelDistanceMM / (dpm * sScale);
			selOutVertexList = calcVertex(mContainer.getOrginCoordinate(),dpm * sScale,tmpShiftSelDistanceMM,+1);
			selInVertexList = calcVertex(mContainer.getOrginCoordinate(),dpm * sScale,getThinkness() + tmpShiftSelDistanceMM,-1);
		}
		
		
		List<PointF> outVertexList = calcVertex(mContainer.getOrginCoordinate(),dpm * sScale,getThinkness(),0);
		List<PointF> inVertexList = calcVertex(mContainer.getOrginCoordinate(),dpm * sScale,getThinkness(),-1);
		
		Path drawOutPath = new Path();
		Path selOutPath = new Path();
		Path selInPath = new Path();
		Path outPath = new Path();
		Path inPath = new Path();

	    Iterator<PointF> iter = outVertexList.iterator();
        if(iter.hasNext()){
            PointF pt = iter.next();
            outPath.moveTo(pt.x, pt.y);
        }
        
        while(iter.hasNext()){
            PointF pt = iter.next();
            outPath.lineTo(pt.x, pt.y);
        }
        outPath.close();//路径闭合
        
        iter = inVertexList.iterator();
        if(iter.hasNext()){
            PointF pt = iter.next();
            inPath.moveTo(pt.x, pt.y);
        }
        
        while(iter.hasNext()){
            PointF pt = iter.next();
            inPath.lineTo(pt.x, pt.y);
        }
        inPath.close();//路径闭合
        // Subtracting the inner rectangle leaves only the frame area, so drawPath is a filled ring
        // rather than a solid rectangle.
        outPath.op(inPath,Path.Op.DIFFERENCE);

        mDisplayAttrib.drawPath.reset();
        mDisplayAttrib.drawPath = outPath;
        
        if(tmpThinkness<60){
            iter = selOutVertexList.iterator();
            if(iter.hasNext()){
                PointF pt = iter.next();
                selOutPath.moveTo(pt.x, pt.y);
            }
            
            while(iter.hasNext()){
                PointF pt = iter.next();
                selOutPath.lineTo(pt.x, pt.y);
            }
            selOutPath.close();//路径闭合
            
            iter = selInVertexList.iterator();
            if(iter.hasNext()){
                PointF pt = iter.next();
                selInPath.moveTo(pt.x, pt.y);
            }
            
            while(iter.hasNext()){
                PointF pt = iter.next();
                selInPath.lineTo(pt.x, pt.y);
            }
            selInPath.close();//路径闭合
            selOutPath.op(selInPath,Path.Op.DIFFERENCE);
            
            mDisplayAttrib.selectPath = selOutPath;
        	
        }else{
        	// Strokes of 60 px or more already give enough area to hit, so the visible ring
        	// doubles as the hit area and both fields refer to the same Path.
        	mDisplayAttrib.selectPath = mDisplayAttrib.drawPath;
        }
        RectF rectF = new RectF();
        mDisplayAttrib.selectPath.computeBounds(rectF,true);

        // Region.setPath needs a clip region; the path's own bounds, truncated to int, serve as
        // that clip.
        mDisplayAttrib.region.setPath(mDisplayAttrib.selectPath, new Region((int)rectF.left,(int)rectF.top,(int)rectF.right,(int)rectF.bottom));
	}	
	
	private Path updateDrawAreaPath(List vertexList,PointF shiftPt,float scale){
		
		Path path = new Path();
		Path finalPath = new Path();
		PointF orgPt1 = new PointF();
		Iterator<PointF> iter = mBoxProperty.getVertexList().iterator();
		
        if(iter.hasNext()){
        	PointF orgPt = iter.next();
        	finalPath.moveTo(orgPt.x * sScale+shiftPt.x, orgPt.y * sScale+shiftPt.y);
        	
        }
        
        while(iter.hasNext()){
        	PointF orgPt = iter.next();
        	orgPt1 = new PointF(shiftPt.x+orgPt.x*scale, shiftPt.y+orgPt.y*scale);
        	finalPath.lineTo(shiftPt.x+orgPt.x*scale, shiftPt.y+orgPt.y*scale);
        }
        finalPath.close();
        
		return path;
	}
	// refreshes the right-middle, right-bottom and bottom-middle handles
	private void updateFocusArea(){
    	updateFocusArea(3);
    	updateFocusArea(4);
    	updateFocusArea(5);
	}
	private void updateFocusArea(int pos){
		
    	// The list must hold at least pos+1 entries; loadDefaultPara supplies eight.
    	FocusArea tmpFocusArea = mFocusAreaList.get(pos);
    	if(pos==0){
    		tmpFocusArea.centerPoint.x = mDisplayAttrib.left;
    		tmpFocusArea.centerPoint.y = mDisplayAttrib.top;
    		// The vertex is the bitmap's top-left corner, placed 40 px up and left of the anchor
    		// point; the other slots use the same offset.
    		tmpFocusArea.vertex.x = mDisplayAttrib.left - 40;
    		tmpFocusArea.vertex.y = mDisplayAttrib.top - 40;
    		tmpFocusArea.picture = FocusArea.bmpArrow270;
    		tmpFocusArea.focusFunction = FocusArea.FocusFunction.OP_STRETCH_LEFT_TOP;
    	}else if(pos == 1){
    		tmpFocusArea.vertex.x = mDisplayAttrib.left + mDisplayAttrib.width/2 - 40;
    		tmpFocusArea.vertex.y = mDisplayAttrib.top - 40;
    		tmpFocusArea.picture = FocusArea.bmpArrowUpDown;
    		tmpFocusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_TOP;
    	}else if(pos == 3){
    		
    		tmpFocusArea.vertex.x = mDisplayAttrib.left + mDisplayAttrib.width - 40;
    		tmpFocusArea.vertex.y = mDisplayAttrib.top + mDisplayAttrib.height/2 - 40;
    		tmpFocusArea.picture = FocusArea.bmpArrowLeftRight;
    		tmpFocusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_RIGHT;
    	}else if(pos == 4){
    		tmpFocusArea.vertex.x = mDisplayAttrib.left + mDisplayAttrib.width - 40;
    		tmpFocusArea.vertex.y = mDisplayAttrib.top + mDisplayAttrib.height - 40;
    		tmpFocusArea.picture = FocusArea.bmpArrow270;
    		tmpFocusArea.focusFunction = FocusArea.FocusFunction.OP_STRETCH_RIGHT_BOTTOM;
    	}else if(pos == 5){
    		tmpFocusArea.vertex.x = mDisplayAttrib.left + mDisplayAttrib.width/2 - 40;
    		tmpFocusArea.vertex.y = mDisplayAttrib.top + mDisplayAttrib.height - 40;
    		tmpFocusArea.picture = FocusArea.bmpArrowUpDown;
    		tmpFocusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_BOTTOM;
    	}
    	tmpFocusArea.updateRegion();
    	// Setting bShow makes drawSelect draw this handle's bitmap.
    	tmpFocusArea.bShow = true;
	}
	public float getThinkness() {
		return mBoxProperty.getThinkness();
	}
	/**
	 * This changes only the model: the paths pick up the new value on their next rebuild, but the
	 * pixel stroke width changes only when thinknessChanged runs in onScaling or loadDefaultPara.
	 */
	public void setThinkness(float thinkness){
		mBoxProperty.setThinkness(thinkness);
	}
	
	public float getRectCircular(){
		return mBoxProperty.getRectCircular();
	}
	public void setRectCircular(float circular){
		mBoxProperty.setRectCircular(circular);
	}
	

	/**
	 * Resets the model to a 20 × 20 mm box at the origin with 0.3 mm lines and no rotation, then
	 * derives all pixel state from it.
	 */
	public void  loadDefaultPara(){
		setLeft(0);
		setWidth(20);
		setTop(0);
		setHeight(20);
		setRotation(0);
		setThinkness(0.3f);
		setRectCircular(0);
		
		positionChanged();
		sizeChanged();
		thinknessChanged();
		circularChanged();
		updateVertex();
	    updateDisplayVertex();

		// Eight handle slots are appended before updateFocusArea indexes slots 3 to 5; each call
		// appends eight more, so the list grows if this runs twice.
		for(int i =0;i<8;i++){
			FocusArea foucsArea = new FocusArea();
			mFocusAreaList.add(foucsArea);
		}
		updateFocusArea();
		
	}
}

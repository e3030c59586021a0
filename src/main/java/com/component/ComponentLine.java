/*
 * Models an editable polyline on a work area. Vertices live in model units in the property bar,
 * and layout() maps them to screen pixels by multiplying by sScale*dpm and adding the container
 * origin. From those screen vertices it rebuilds the stroke path, a closed band around the line
 * that is used both to draw the selection and, as a Region, for hit testing, and the drag handles.
 * Handle drags and moves edit the model vertices in place, but the screen vertex list is refreshed
 * only by layout(). saveSelf writes one tag/value row per property, and loadSelf reads rows back
 * until it reaches the next component tag.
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
import com.vellerel.WorkareaView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ComponentLine extends ComponentBase {
    /**
     * Screen-space cache derived from the model; updateDrawVertex, updateDrawPath and
     * updateSelectPath overwrite its contents on each layout pass.
     */
    private DisplayAttrib mDisplayAttrib = new DisplayAttrib();
    /**
     * Model state read by layout, print and saveSelf: vertices, thickness and the dash flag.
     */
    private PropertyBar mPropertyBar = new PropertyBar();
    class DisplayAttrib {
        /**
         * Screen vertices, in the same order and count as the model vertices after
         * updateDrawVertex runs.
         */
        List<PointF> vertexList;

        RectF container;
        PointF size;
        /**
         * Filled from selectPath in updateSelectPath and queried by pointInSelf with integer pixel
         * coordinates.
         */
        Region region;
        Path selectPath;
        Path drawPath;
        /**
         * Screen bounds set by positionChanged; right and bottom add size to left and top.
         */
        float left;
        float top;
        float right;
        float bottom;
        float width;
        float height;


        DisplayAttrib() {
            vertexList = new ArrayList<PointF>();

            container = new RectF();
            size = new PointF();
            region = new Region();
            selectPath = new Path();
            drawPath = new Path();
        }
    }
    private class PropertyBar{
        /**
         * These PointF objects are mutated in place by onMoving and changeVertex, so references
         * handed out by getFirstPoint and getEndPoint follow later edits.
         */
        private List<PointF> vertexList = new ArrayList<PointF>();
        private float lineThinkness = 1; // 单位:毫米
        /**
         * Nonzero selects a dashed stroke in invalidate and print; it is saved with "%d" and
         * parsed back as an int.
         */
        private int virtualLine = 0;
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
        public void addVertex(PointF v) {
            vertexList.add(v);
        }
        /**
         * Returns the live backing list as a raw List; callers cast it to List<PointF>.
         */
        public List getVertexList() {
            return vertexList;
        }
    }

    /**
     * Sets left and top, a default size of 20 by 1 and a thickness of 1, but adds no vertices and
     * does not call init, so paths and handles stay empty until layout runs.
     */
    public ComponentLine(WorkareaView container,  float left, float top) {
        super(container, left, top);
        setLeft(left);
        setWidth(20f);

        setTop(top);
        setHeight(1f);

        setRotation(0);
        setThinkness(1f);
    }
    /**
     * Builds a default horizontal segment 60 model units long, then init() builds the screen
     * caches and handles. Example: with origin x = -300 and sScale*dpm = 10, the first x is 300/10
     * + 10 = 40 and the second is 100.
     */
    public ComponentLine(WorkareaView container, boolean bVirtualLine){
        super(container);
        PointF pt;

        pt = new PointF();
        pt.x = 10f;
        pt.y = 10f;
        mPropertyBar.virtualLine = (bVirtualLine == true)?1:0;

        // A negative origin means model 0 lies off the left or top edge; dividing its magnitude by
        // sScale*dpm converts those pixels to model units, so the segment starts inside the
        // visible area.
        if (mContainer.getOrginCoordinate().x < 0f) {
            pt.x = (Math.abs(mContainer.getOrginCoordinate().x))/(sScale*dpm) + 10f;
        } else {
            pt.x = 10f;
        }

        if (mContainer.getOrginCoordinate().y < 0f) {
            pt.y = (Math.abs(mContainer.getOrginCoordinate().y))/(sScale*dpm)  + 10f;
        } else {
            pt.y = 20f;
        }
        mPropertyBar.addVertex(pt);

        pt = new PointF();
        pt.x = mPropertyBar.getVertex(0).x + 60f;
        pt.y = mPropertyBar.getVertex(0).y + 0f;
        mPropertyBar.addVertex(pt);

        setRotation( 0);
        setThinkness(1f);

        init();
    }

    @Override
    public void invalidate(Canvas canvas) {
        // Dash and gap are 2 and 5 model units scaled to pixels, so the pattern keeps its
        // proportions at any zoom. draw() clears the effect afterwards so it does not leak into
        // other drawing that uses mPaint.
        if (mPropertyBar.virtualLine != 0) {
            mPaint.setPathEffect(new DashPathEffect(new float[]{2 * sScale * dpm, 5 * sScale * dpm}, 0));
        }

        // Stroke width in pixels is the thickness times sScale*dpm; for example, thickness 1 at
        // factor 10 gives 10 px.
        draw(canvas, getThinkness()*sScale*dpm, mPaint, mDisplayAttrib.drawPath);
    }

    @Override
    public void update() {
    }

    @Override
    public void drawSelect(Canvas canvas) {
        // A negative bSelected means not selected. pointInSelf gives 0 for the body and handle
        // index + 1 for a handle.
        if (bSelected < 0)
            return;

        float thick;
        mPaint.setPathEffect(new DashPathEffect(new float[]{12, 4}, 0));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.RED);

        // Outline width is 6 px per unit of sScale, with a floor of 6 px. At thick = 6 the dashes
        // are 36 px on and 12 px off.
        thick = sScale*6;
        if (thick < 6) {
            thick = 6;
        }

        mPaint.setPathEffect(new DashPathEffect(new float[]{6*thick, 2*thick}, 0));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(thick);

        canvas.drawPath(mDisplayAttrib.selectPath, mPaint);

        int size = mFocusAreaList.size();
        for (int i = 0; i < size; i++) {
            FocusArea focusArea = mFocusAreaList.get(i);
            if (focusArea.bShow) {
                // Any exception while drawing a handle bitmap is logged and the loop goes on to
                // the next handle.
                try {
                    canvas.drawBitmap(focusArea.picture, focusArea.vertex.x, focusArea.vertex.y, mPaint);
                } catch (Exception e){
                    Log.i("lds", "dlfksdflkfd");
                }
            }
        }

        // Clears the dash so the next invalidate draws solid unless virtualLine is set.
        mPaint.setPathEffect(null);
    }

    /**
     * Always strokes in black with the given width. The path effect is cleared after drawing, so a
     * dash set by the caller applies to this path only.
     */
    private void draw(Canvas canvas, float thinkness, Paint paint, Path drawPath) {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thinkness);
        canvas.drawPath(drawPath, paint);
        paint.setPathEffect(null);
    }

    @Override
    public int pointInSelf(PointF pt) {
        int foucusAreaId = 0;
        if (bSelected >= 0 ) {
            if (mFocusAreaList.size() > 0) {
                for (FocusArea focusArea : mFocusAreaList) {
                    boolean bIn = false;
                    bIn = focusArea.pointInSelf(pt.x, pt.y);
                    if (bIn) {
                        return foucusAreaId+1;
                    }
                    foucusAreaId++;
                }
            }
        }

        boolean bIn = mDisplayAttrib.region.contains((int)pt.x, (int)pt.y);
        if (bIn) {
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public void onMoving(float x, float y) {
        // Converts the pixel drag to model units; for example, a 50 px drag at factor 10 adds 5 to
        // every vertex and to left and top. Screen caches are not rebuilt here.
        float xShift = x / (sScale*dpm);
        float yShift = y / (sScale*dpm);

        for (PointF pt : (List<PointF>) mPropertyBar.getVertexList()) {
            pt.x += xShift;
            pt.y += yShift;
        }


        setLeft(getLeft()+xShift);
        setTop(getTop()+yShift);
    }

    @Override
    public void onStretching(float newX, float newY, float dx, float dy) {
        // Only handle selections stretch: 0 is the body, negative is none, and values above the
        // list size are stale.
        if (bSelected <= 0) {
            return;
        }
        if (bSelected > mFocusAreaList.size()) {
            return;
        }

        FocusArea focusArea = mFocusAreaList.get(bSelected - 1);
        // Only vertex handles move points; OP_ADD_VERTEX midpoint handles do nothing here.
        if (focusArea.focusFunction == FocusArea.FocusFunction.OP_CHANGE_COORD) {
            changeVertex(bSelected-1, newX, newY, dx, dy);

            // Handles are rebuilt from mDisplayAttrib.vertexList, which only layout() refreshes.
            positionChanged();
            updateVertex();
            updateFocusArea();
        }
    }

    private void changeVertex(int foucusAreaId, float x, float y, float dx, float dy) {
        // In free mode the vertex moves by the drag delta converted to model units.
        if (!ComponentBase.isOrthogonality()) {
            float xShift = dx / (sScale*dpm);
            float yShift = dy / (sScale*dpm);

            PointF pt = mPropertyBar.getVertex(foucusAreaId);
            pt.x += xShift;
            pt.y += yShift;
        } else {
            float x1 = (x - mContainer.getOrginCoordinate().x) / (sScale*dpm);
            float y1 = (y - mContainer.getOrginCoordinate().y) / (sScale*dpm);

            PointF pt = mPropertyBar.getVertex(foucusAreaId);

            float xShift = dx / (sScale*dpm);
            float yShift = dy / (sScale*dpm);
            pt.x += xShift;
            pt.y += yShift;

            // The reference neighbour is vertex 1 for the first vertex, and the previous vertex
            // for every other vertex.
            int id = 0;
            if (foucusAreaId == 0) {
                id = 1;
            } else {
                id = foucusAreaId - 1;
            }
            PointF pt2 = mPropertyBar.getVertex(id);
            // Normalises the neighbour angle from calcRotation into [0, 2π).
            float rotate = (float)ComponentBase.calcRotation(pt, pt2);
            if (rotate < 0) {
                rotate += Math.PI * 2;
            }

            // Angles within π/4 of 0 or of π copy the neighbour's y, making the segment
            // horizontal; all other angles copy its x, making it vertical. For example, 0.3 rad
            // sets pt.y = pt2.y.
            if ((rotate < Math.PI / 4) || (rotate > Math.PI * 7 / 4) ||
              ((rotate > Math.PI * 3 / 4) && (rotate < Math.PI * 5 / 4)) ) {
                pt.y = pt2.y;
            } else {
                pt.x = pt2.x;
            }

        }
    }

    /**
     * Inserts the midpoint of vertices foucusAreaId and foucusAreaId + 1 between them; for
     * example, (0,0),(60,0) with id 0 becomes (0,0),(30,0),(60,0). Requires foucusAreaId + 1 <
     * vertex count.
     */
    private void addVertex(int foucusAreaId, float dx, float dy) {
        List<PointF> vList = mPropertyBar.getVertexList();
        PointF preV = vList.get(foucusAreaId);
        PointF nxtV = vList.get(foucusAreaId+1);

        float xC = (preV.x + nxtV.x)/2f;
        float yC = (preV.y + nxtV.y)/2f;
        PointF pt = new PointF(xC, yC);
        vList.add(foucusAreaId+1, pt);
    }

    private void changeLeft(float dx, float dy){
        float xShift = dx / (sScale*dpm);
        float yShift = dy / (sScale*dpm);
        float cx = (getWidth()+xShift)*dpm*sScale;

    }

    private void changeTop(float dx, float dy){
        float xShift = dx / (sScale*dpm);
        float yShift = dy / (sScale*dpm);
        float cx = (getWidth()+xShift)*dpm*sScale;

    }

    /**
     * Adds the height change that calcHeight derives from the model-unit drag and the rotation in
     * radians to the thickness, clamped to at least 0.1. For example, 1 plus -2 gives 0.1.
     */
    private void changeBottom(float dx, float dy){
        float xShift = dx / (sScale*dpm);
        float yShift = dy / (sScale*dpm);
        float cy = calcHeight( xShift, yShift, (float)Math.toRadians(getRotation()) );
        float newHeight = (getThinkness()+cy);
        if (newHeight < 0.1f) {
            newHeight = 0.1f;
        }
        setThinkness(newHeight);
    }

    @Override
    public void onScaling() {
        positionChanged();

        mDisplayAttrib.width = getWidth()*dpm*sScale;
        mDisplayAttrib.height = getHeight()*dpm*sScale;
    }

    @Override
    protected void saveSelf(SQLiteDatabase db, String tableName) {
        // One ContentValues object is reused, and each put overwrites tagname and tagvalue, so
        // every insert writes exactly one tag row.
        ContentValues cv = new ContentValues();
        // This marker row opens the component's block; loadSelf stops when it meets the next tag
        // that fieldIsComponent accepts.
        String tagname = "Component_Line";
        cv.put("tagname", tagname);
        cv.put("tagvalue", "");
        db.insert(tableName, null,cv);

        tagname = "VirtualLine";
        cv.put("tagname",tagname);
        String tagvalue = String.format("%d", mPropertyBar.virtualLine);
        cv.put("tagvalue", tagvalue);
        db.insert(tableName, null, cv);

        cv.put("tagname", "lineThinkness");
        // Locale.ROOT keeps a '.' decimal separator so Float.parseFloat can read the value back.
        cv.put("tagvalue", String.format(Locale.ROOT, "%f", getThinkness()));
        db.insert(tableName, null, cv);

        // One Point row per vertex in list order; loadSelf appends them in read order, so order
        // survives a round trip.
        for(PointF iterat : mPropertyBar.vertexList){
            tagname = "Point";
            cv.put("tagname", tagname);
            // fixed locale so the decimal separator never clashes with the "," between x and y
            tagvalue = String.format(Locale.ROOT, "%f,%f", iterat.x, iterat.y);
            cv.put("tagvalue", tagvalue);
            db.insert(tableName, null, cv);
        }
    }

    /**
     * Clears the vertices and stores a copy, so later changes to the caller's point don't move the
     * line.
     */
    public void setFirstPoint(PointF pt) {
        PointF value = new PointF(pt.x, pt.y);
        mPropertyBar.vertexList.clear();
        mPropertyBar.vertexList.add(value);
    }

    /**
     * Appends a copy on every call, so repeated calls add vertices rather than replace the last
     * one.
     */
    public void setEndPoint(PointF pt) {
        PointF value = new PointF(pt.x, pt.y);
        mPropertyBar.vertexList.add(value);
    }

    public PointF getFirstPoint() {
        // Returns the live vertex, not a copy; on an empty list, get throws
        // IndexOutOfBoundsException.
        PointF pt = mPropertyBar.vertexList.get(0);
        return pt;
    }

    public PointF getEndPoint() {
        PointF pt = mPropertyBar.vertexList.get(mPropertyBar.vertexList.size()-1);
        return pt;
    }

    @Override
    public void loadSelf(Cursor cursor) {
        String tag;
        String tagvalue;
        int id;
        byte[] image;

        float left = 0,top = 0, leftMm = 0, topMm = 0, width = 0, height= 0, widthMm = 0, heightMm = 0;
        mPropertyBar.vertexList.clear();
        while (cursor.moveToNext()) {
            tag = cursor.getString(cursor.getColumnIndex("tagname"));
            tagvalue = cursor.getString(cursor.getColumnIndex("tagvalue"));
            id = cursor.getInt(cursor.getColumnIndex("_id"));
            image = cursor.getBlob(cursor.getColumnIndex("image"));

            tag = tag.toUpperCase(Locale.ROOT);
            if (fieldIsComponent(tag)) {
                break;
            }

            if (tag.equals("OBJID")) {
                setObjName(tagvalue);
            } else if (tag.equals("LEFT")) {
                // Values without MM are divided by 8 after the loop unless a nonzero MM value
                // exists. For example, WIDTH 160 with no WIDTHMM gives width 20, while a WIDTHMM
                // of 0 falls back to WIDTH/8.
                left = Float.parseFloat(tagvalue);
            } else if (tag.equals("TOP")) {
                top = Float.parseFloat(tagvalue);
                // This immediate setTop is replaced by the setTop after the loop.
                setTop(Float.parseFloat(tagvalue));
            } else if (tag.equals("LEFTMM")) {
                leftMm = Float.parseFloat(tagvalue);
            } else if (tag.equals("TOPMM")) {
                topMm = Float.parseFloat(tagvalue);
            } else if (tag.equals("WIDTH")) {
                width = Float.parseFloat(tagvalue);
            } else if (tag.equals("HEIGHT")) {
                height = Float.parseFloat(tagvalue);
            } else if (tag.equals("WIDTHMM")) {
                widthMm = Float.parseFloat(tagvalue);
            } else if (tag.equals("HEIGHTMM")) {
                heightMm = Float.parseFloat(tagvalue);
            } else if (tag.equals("LOCK")) {
                setLocked((1 == Integer.parseInt(tagvalue)));
            } else if (tag.equals("ROTATION")) {
                // ROTATION and VIRTUALLINE fall back to 0 on bad input; the other numeric tags let
                // NumberFormatException propagate.
                try {
                    setRotation(Float.parseFloat(tagvalue));
                } catch (Exception e) {
                    setRotation(0);
                }
            } else if (tag.equals("VIRTUALLINE")) {
                try {
                    mPropertyBar.virtualLine = Integer.parseInt(tagvalue);
                } catch (Exception e) {
                    mPropertyBar.virtualLine  = 0;
                }
            } else if (tag.equals("LINETHINKNESS")) {
                setThinkness(Float.parseFloat(tagvalue));
            } else if (tag.equals("POINT")) {
                String valueStr = tagvalue;
                int pos = valueStr.indexOf(",");
                float x = 0F;
                float y = 0F;
                // A value without a comma still adds a (0,0) vertex, keeping one vertex per Point
                // row.
                if ((pos < 0) || (pos > valueStr.length()-1)){
                    mPropertyBar.vertexList.add(new PointF(0F, 0F));
                    continue;
                }
                String xStr =  valueStr.substring(0, pos);
                String yStr =  valueStr.substring(pos+1, valueStr.length());
                // If only y fails to parse, the parsed x is kept; "3.5,abc" becomes (3.5, 0).
                try {
                   x = Float.parseFloat(xStr);
                   y = Float.parseFloat(yStr);
                } catch (NumberFormatException n) {
                    ;
                }

                mPropertyBar.vertexList.add(new PointF(x, y));
            }
        }
        // Steps back so the caller's next moveToNext lands on the row that ended the loop.
        cursor.moveToPrevious();

        if (widthMm != 0) {
             setWidth(widthMm);
        } else {
             setWidth(width / 8);
        }


        if (heightMm != 0) {
            setHeight(heightMm);
        } else {
            setHeight(height / 8);
        }


        if (leftMm != 0) {
            setLeft(leftMm);
        } else {
            setLeft(left / 8);
        }


        if (topMm != 0) {
            setTop(topMm);
        } else {
            setTop(top / 8);
        }
    }

    @Override
    public void reLoadAllPara() {
        positionChanged();
        layout();
    }

    @Override
    public void orginCoordinateChanged() {
        positionChanged();
    }


    @Override
    public void onRotationChanged() {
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
    public String getContent() {
        return null;
    }

    @Override
    public List<List<Object>> getExtConstantObjList() {
        return null;
    }

    @Override
    public void setExtConstantObjList(List<List<String>> contentList, int fromExtId) {
    }

    @Override
    public void setTextContent(String text){
    }

    @Override
    public void print(Paint paint, Canvas canvas) {
        List<PointF> vertexList = new ArrayList<PointF>();
        updateDrawVertex(vertexList, 1 * dpm, 0, 0);
        Path drawPath = new Path();
        updateDrawPath(drawPath, vertexList);

        if (mPropertyBar.virtualLine != 0) {
            paint.setPathEffect(new DashPathEffect(new float[]{2 * dpm, 5 * dpm}, 0));
        }

        draw(canvas, getThinkness()*dpm, paint, drawPath);
    }

    @Override
    public void layout() {
        // The screen vertices are rebuilt first because drawPath, selectPath and the handles all
        // read mDisplayAttrib.vertexList.
        updateVertex();
        updateDrawVertex(mDisplayAttrib.vertexList, sScale*dpm, mContainer.getOrginCoordinate().x, mContainer.getOrginCoordinate().y);

        updateDrawPath(mDisplayAttrib.drawPath, mDisplayAttrib.vertexList);
        updateSelectPath(mDisplayAttrib.selectPath);
        updateFocusArea();
    }

    private void positionChanged() {
        // Screen position = origin + model value × dpm × sScale; for example, origin 100, left 5
        // and factor 10 give 150.
        mDisplayAttrib.left = mContainer.getOrginCoordinate().x + getLeft()*dpm*sScale;
        mDisplayAttrib.top  = mContainer.getOrginCoordinate().y + getTop()*dpm*sScale;
        mDisplayAttrib.right = mDisplayAttrib.left+mDisplayAttrib.size.x;
        mDisplayAttrib.bottom = mDisplayAttrib.top+mDisplayAttrib.size.y;
    }
    private void sizeChanged() {
        widthChanged();

        heightChanged();
    }
    private void widthChanged() {
        mDisplayAttrib.width = getWidth()*dpm*sScale;
    }
    private void heightChanged() {
        mDisplayAttrib.height = getHeight()*dpm*sScale;
    }

    private void thinknessChanged() {

    }

    /**
     * The eight placeholder handles are replaced once layout calls updateFocusArea, which clears
     * the list first.
     */
    private void init() {
        this.positionChanged();
        this.sizeChanged();
        thinknessChanged();

        for (int i = 0; i < 8; i++ ) {
            FocusArea foucsArea = new FocusArea();
            mFocusAreaList.add(foucsArea);
        }
        layout();
    }

    public float getThinkness() {
        return mPropertyBar.getThinkness();
    }

    public void setThinkness(float t) {
        mPropertyBar.setThinkness(t);
    }

    /**
     * One OP_CHANGE_COORD handle per vertex comes first (ids 0..n-1), so onStretching can use
     * bSelected - 1 as the vertex index. Optional midpoint OP_ADD_VERTEX handles follow with ids
     * n..2n-2. Each bitmap's top-left sits 40 px up and left of its centre.
     */
    private void updateFocusArea() {
        mFocusAreaList.clear();
        for (int i = 0; i < mPropertyBar.getVertexSize(); i++) {
            FocusArea focusArea = new FocusArea();
            focusArea.centerPoint.x = mDisplayAttrib.vertexList.get(i).x;
            focusArea.centerPoint.y = mDisplayAttrib.vertexList.get(i).y;
            focusArea.vertex.x = focusArea.centerPoint.x - 40f;
            focusArea.vertex.y = focusArea.centerPoint.y - 40f;
            focusArea.picture = FocusArea.bmpArrow45;
            focusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_COORD;
            focusArea.id = i;

            mFocusAreaList.add(focusArea);
            focusArea.updateRegion();
            focusArea.bShow = true;
        }

        if (ComponentBase.isLineShowSplitFocus()) {
            for (int i = 0; i < mPropertyBar.getVertexSize() - 1; i++) {
                FocusArea focusArea = new FocusArea();
                PointF v1 = mDisplayAttrib.vertexList.get(i);
                PointF v2 = mDisplayAttrib.vertexList.get(i + 1);
                focusArea.centerPoint.x = (v1.x + v2.x) / 2f;
                focusArea.centerPoint.y = (v1.y + v2.y) / 2f;
                focusArea.vertex.x = focusArea.centerPoint.x - 40f;
                focusArea.vertex.y = focusArea.centerPoint.y - 40f;
                focusArea.picture = FocusArea.bmpArrowLeftRight;
                focusArea.focusFunction = FocusArea.FocusFunction.OP_ADD_VERTEX;
                focusArea.id = mPropertyBar.getVertexSize() + i;

                mFocusAreaList.add(focusArea);
                focusArea.updateRegion();
                focusArea.bShow = true;
            }
        }
    }

    /**
     * Positions a fixed-id handle from the screen bounds or from screen vertices 1 to 3; ids 3 and
     * 5 need at least 3 and 4 vertices respectively. Id 1 sets only the bitmap position, not
     * centerPoint.
     */
    private void updateFocusArea(int foucusAreaId) {
        FocusArea focusArea = mFocusAreaList.get(foucusAreaId);
        if (foucusAreaId == 2) {
            focusArea.centerPoint.x = mDisplayAttrib.left+mDisplayAttrib.width;
            focusArea.centerPoint.y = mDisplayAttrib.top;

            focusArea.vertex.x = mDisplayAttrib.left+mDisplayAttrib.width - 40f;
            focusArea.vertex.y = mDisplayAttrib.top - 40f;
            focusArea.picture = FocusArea.bmpArrow45;
            focusArea.focusFunction = FocusArea.FocusFunction.OP_STRETCH_RIGHT_TOP;

        } else if (foucusAreaId == 1) {
            focusArea.vertex.x = mDisplayAttrib.left+mDisplayAttrib.width/2f - 40f;
            focusArea.vertex.y = mDisplayAttrib.top - 40f;
            focusArea.picture = FocusArea.bmpArrowUpDown;
            focusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_TOP;
        } else if (foucusAreaId == 3) {
            focusArea.vertex.x = (mDisplayAttrib.vertexList.get(1).x + mDisplayAttrib.vertexList.get(2).x )/2f - 40f;
            focusArea.vertex.y = (mDisplayAttrib.vertexList.get(1).y + mDisplayAttrib.vertexList.get(2).y)/2f - 40f;
            focusArea.picture = FocusArea.bmpArrowLeftRight;
            focusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_RIGHT;
        } else if (foucusAreaId == 5) {
            focusArea.vertex.x = (mDisplayAttrib.vertexList.get(2).x + mDisplayAttrib.vertexList.get(3).x )/2f - 40f;
            focusArea.vertex.y = (mDisplayAttrib.vertexList.get(2).y + mDisplayAttrib.vertexList.get(3).y)/2f - 40f;
            focusArea.picture = FocusArea.bmpArrowUpDown;
            focusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_BOTTOM;
        }

        focusArea.updateRegion();
        focusArea.bShow = true;
    }

    private void updateVertex() {
    }

    /**
     * Rebuilds the list as model × needScale + offset; for example, (4,2) at factor 10 with origin
     * (100,50) gives (140,70).
     */
    private void updateDrawVertex(List<PointF> vertexList, float needScale, float xOffSet, float yOffSet) {
        PointF pt = null;
        vertexList.clear();

        for (int i = 0; i < mPropertyBar.getVertexSize(); i++) {
            pt = new PointF(mPropertyBar.getVertex(i).x*needScale+xOffSet, mPropertyBar.getVertex(i).y*needScale+yOffSet);
            vertexList.add(pt);
        }
    }

    /**
     * Produces an open polyline. An empty list leaves the reset path empty, and a single vertex
     * yields only a moveTo.
     */
    private void updateDrawPath(Path drawPath, List<PointF> vertexList) {
        drawPath.reset();
        if (vertexList.size() <= 0) {
            return;
        }
        PointF pt = new PointF(0, 0);

        drawPath.moveTo(vertexList.get(0).x, vertexList.get(0).y);
        for (int i = 1; i < vertexList.size(); i++) {
            pt.x = vertexList.get(i).x;
            pt.y = vertexList.get(i).y;
            drawPath.lineTo(pt.x, pt.y);
        }
    }

    /**
     * Offsets the screen vertices by thickness in pixels + 15 on each side, then joins one side
     * forward and the other backward into a closed band. For example, thickness 1 at factor 10
     * gives 25 px per side. On an exception the region keeps its previous shape.
     */
    private void updateSelectPath(Path selectPath) {
        float xOrder = mContainer.getOrginCoordinate().x;
        float yOrder = mContainer.getOrginCoordinate().y;

        float needScale = sScale*dpm;
        PointF pt = null;

        selectPath.reset();
        if (mDisplayAttrib.vertexList.size() < 0) {
            return;
        }


        try {
            List<PointF> dstList1 = new ArrayList<PointF>();
            makeScaleShape(mDisplayAttrib.vertexList, dstList1, getThinkness()*sScale*dpm + 15);

            List<PointF> dstList2 = new ArrayList<PointF>();
            makeScaleShape(mDisplayAttrib.vertexList, dstList2, -(getThinkness()*sScale*dpm+15));

            if (dstList1.size() <= 0) {
                return;
            }
            if (dstList2.size() <= 0) {
                return;
            }

            pt = new PointF(0, 0);

            selectPath.moveTo(dstList1.get(0).x, dstList1.get(0).y);
            for (int i = 1; i < dstList1.size(); i++) {
                pt.x = dstList1.get(i).x;
                pt.y = dstList1.get(i).y;
                selectPath.lineTo(pt.x, pt.y);
            }

            for (int i = dstList2.size()-1; i >= 0; i--) {
                pt.x = dstList2.get(i).x;
                pt.y = dstList2.get(i).y;
                selectPath.lineTo(pt.x, pt.y);
            }

            selectPath.close();
            RectF rect = new RectF();
            selectPath.computeBounds(rect, true);

            // The clip region is the band's integer bounds, so the region covers exactly the
            // filled band.
            mDisplayAttrib.region.setPath(selectPath, new Region((int)rect.left, (int)rect.top, (int)rect.right, (int)rect.bottom));
        } catch (Exception e) {
            Log.i("dlf", "dlkfkl");
        }
    }

    /**
     * Offsets each vertex along the bisector of its adjacent segment angles by scale / cos(half
     * the turn), so a 90° corner moves about 1.414 × scale. With fewer than 2 points outList is
     * left untouched. If the first point equals the last, the duplicate is skipped, neighbours
     * wrap around, and the output is closed by repeating its first point.
     */
    public static void makeScaleShape1(List<PointF> srcList, List<PointF> outList, float scale) {
        if (srcList.size() < 2) {
            return;
        }

        boolean isCloseShape = false;
        int ptSize = srcList.size();

        if (srcList.get(0).equals(srcList.get(srcList.size()-1))) {
            isCloseShape = true;
            ptSize--;
        }

        for (int i = 0; i < ptSize; i++) {
            int cur = i;
            int pre = i - 1;
            int lst = i + 1;
            PointF pt = srcList.get(cur); // 原中心点

            if ((i == 0) && isCloseShape == true) {
                pre = ptSize - 1;
            }

            // An open line's first vertex uses its next segment for both angles, and its last
            // vertex uses its previous segment.
            double nextAngle = (lst < srcList.size()) ? ComponentBase.calcRotation(srcList.get(cur), srcList.get(lst))
                    : ComponentBase.calcRotation(srcList.get(pre), srcList.get(cur));
            double preAngle = (pre >= 0) ? ComponentBase.calcRotation(srcList.get(pre), srcList.get(cur)) : nextAngle;
            double detaAngle = (nextAngle - preAngle)/2f;
            float needScale = scale / (float)Math.sin(detaAngle+Math.PI/2);

            preAngle += detaAngle;

            PointF scalePt = new PointF();
            scalePt.x = pt.x - (float)Math.sin(preAngle)*needScale;
            scalePt.y = pt.y - (float)Math.cos(preAngle)*needScale;
            outList.add(scalePt);
        }

        if (isCloseShape) {
            outList.add(new PointF(outList.get(0).x, outList.get(0).y));
        }
    }

    public int isVisualLine() {
        // Returns the raw flag: 0 means solid, and any other value means dashed.
        return mPropertyBar.virtualLine;
    }

    public void setVisualLine(int value){
        mPropertyBar.virtualLine = value;
    }

}

/*
 * Models a bitmap placed on the work area: a source picture plus a black-and-white copy
 * thresholded by gray level, positioned and sized in millimetres and drawn in screen pixels.
 * ImageProperty holds the picture and its options, and DisplayAttrib holds everything derived for
 * the screen: pixel bounds, the scale matrix, the scaled bitmap to show, the rotated frame
 * corners, and the path and region used for hit tests. Changes to the model go through a fixed
 * chain: imageChanged rebuilds the two source bitmaps, positionChanged and imageSizeChanged
 * convert mm to pixels and rebuild the shown bitmap, updateVertex recomputes the rotated frame,
 * and updateFocusArea places the resize handles from that frame. saveSelf writes tag/value rows
 * plus a PNG blob, and loadSelf reads them back until the next component's tag.
 */
package com.component;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;

import com.component.focusarea.FocusArea;
import com.vellerel.WorkareaView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Model position and size stay in millimetres; screen values are those millimetres times dpm and
 * sScale. Most display fields stay stale until the matching refresh method runs, so callers change
 * the model first and then run the refresh chain in order.
 */
public class ComponentImage extends ComponentBase {

	/**
	 * Holds the source picture and the options that decide how it is shown and tiled; orgWidth and
	 * orgHeight are the divisors for every mm-to-bitmap scale.
	 */
	public class ImageProperty {
		private Bitmap image = null;				//original image
		private float orgWidth;						//original image width in pixels
		private float orgHeight;					//original image height in pixels
		private boolean bShowAsBin = false;			//showimage on by binary
		private int autoArrayMode = 0;				//0: not;  1:vertical;  2:horizontally
		private boolean bVertArray = false;			//vertical array in panel
		private boolean bHoriArray = false;			//horizontally array in panel
		/**
		 * Pixels with a gray value at or below this turn black in the binary image, and those
		 * above turn white; loadSelf uses the same 240 as its default and parse fallback.
		 */
		private int grayTh = 240;					//gray threshold, the max value is 255
		
		/**
		 * Keeps its own mutable ARGB_8888 copy, so the caller may recycle the passed bitmap
		 * afterwards, as loadSelf and setImage do. A null argument is ignored, and the previous
		 * picture and sizes stay.
		 */
		public void setBitmap( Bitmap image ){
			if (image != null){
				this.image = image.copy(Bitmap.Config.ARGB_8888, true);
				this.orgWidth = image.getWidth();
				this.orgHeight = image.getHeight();
			}
		}
		public Bitmap getBitmap(){
			return image;
		}
		public float getBitmapOrginWidthPx(){
			return orgWidth;
		}
		public float getBitmapOrginHeightPx(){
			return orgHeight;
		}
		public boolean isShowBitmapAsBin(){
			return bShowAsBin;
		}
		public int getAutoArrayMode(){
			return autoArrayMode;
		}
		public void ShowBitmapAsBin(boolean b){
			bShowAsBin = b;
		}
		public void setAutoArrayMode(int m){
			autoArrayMode = m;
		}
		public void setGrayTh(int th){
			grayTh = th;
		}
		public int getGrayTh(){
			return grayTh;
		}
	}

	/**
	 * Screen-space state derived from the model; every field here is recomputed by the refresh
	 * methods and none of it is saved.
	 */
	class DisplayAttrib{
		float left;
		float top;
		float right;
		float bottom;
		float width;				//image width int pixel in screen
		float height;				//image height int pixel in screen
		public Bitmap orgImage;
		public Bitmap orgImage_Bin;	//converted binary image by grayTh
		public Bitmap showImage;	//converted original image by showAsBin. the image may be binary image 
									//     or original image but not orginImage_Bin
		Matrix matrix = new Matrix();
		/**
		 * Filled by updateVertex in the order top-left, top-right, far corner, bottom-left of the
		 * rotated frame; updateFocusArea reads it by those positions.
		 */
		List<PointF> vertexList = new ArrayList<PointF>();   //The focus vertex point. used for rotate
		RectF container = new RectF();
		PointF size = new PointF();
		Region region = new Region(); //used for point in region
		Path selectPath = new Path();  //used for point in region
	}
	private DisplayAttrib mDisplayAttrib = new DisplayAttrib();
    private ImageProperty mImageProperty = new ImageProperty();
	/**
	 * Cleared while reLoadAllPara rebuilds the derived state, and set again once the rebuild is
	 * done.
	 */
	boolean bEnableShow = false;

    public ComponentImage(WorkareaView container) {
        super(container);
    }

   public ComponentImage(WorkareaView container, float left, float top){
   		super(container, left, top);
   }
    /**
     * Runs imageChanged before showModeChanged because the shown bitmap is built from orgImage or
     * orgImage_Bin, which only imageChanged sets here.
     */
    public ComponentImage(WorkareaView container, Bitmap bmp, float left, float top) {
        super(container, left, top);
        mImageProperty.setBitmap( bmp );
        imageChanged();
        positionChanged();
        showModeChanged();
    }

    @Override
    public void invalidate(Canvas canvas) {
        draw(canvas);
    }

    @Override
    public void update() {

    }

    @Override
    public void drawSelect(Canvas canvas) {

        // Handles and the dashed outline are drawn only while the component is selected, that is,
        // while bSelected is 0 or more.
        if (bSelected >= 0) {
            for (FocusArea focusArea : mFocusAreaList) {
                if (focusArea.bShow) {
                    canvas.drawBitmap(focusArea.picture, focusArea.vertex.x, focusArea.vertex.y, mPaint);
                }
            }
    		
			mPaint.setPathEffect(new DashPathEffect(new float[]{12,4},0));
			mPaint.setStyle(Paint.Style.STROKE);
			// The outline thickness follows the zoom but never goes below 6 px, and the dash is 6
			// thicknesses on and 2 off. For example, sScale 0.5 gives 3, which is raised to 6, so
			// the dashes are 36 on and 12 off.
			float thick = sScale*6;
			if( thick<6 )
				thick = 6;
			mPaint.setPathEffect(new DashPathEffect(new float[]{6*thick,2*thick},0));
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(thick);
            mPaint.setColor(Color.RED);
            canvas.drawPath(mDisplayAttrib.selectPath, mPaint);
			
        }
    }

    /**
     * Returns 1 plus the index of the first focus area hit while selected, 0 if the point lies
     * inside the rotated frame, and -1 otherwise. onStretching uses the same numbering, taking
     * bSelected - 1 as the focus area index.
     */
    @Override
    public int pointInSelf(PointF pt) {
    	
        //检测是否在聚焦区
        if( bSelected >= 0 && mFocusAreaList.size() > 0)
        {
            int focusAreaId = 0;
            for (FocusArea focusArea : mFocusAreaList) {
                boolean bIn = focusArea.pointInSelf( pt.x, pt.y);
                if (bIn) {
                    return focusAreaId + 1;
                }
                focusAreaId++;
            }
        }

		// region is rebuilt by updateVertex from the rotated frame path, so hits follow the
		// rotation; the point is truncated to whole pixels.
		if(mDisplayAttrib.region.contains((int)pt.x, (int)pt.y)){
			return 0;
		}
        return -1;
    }

    @Override
    public void onMoving(float x, float y) {
        // A drag in screen pixels becomes millimetres by dividing by sScale * dpm; with dpm 8 and
        // sScale 2, a 32 px drag moves the image 2 mm.
        float xShiftMm = x / (sScale * dpm);
        float yShiftMm = y / (sScale * dpm);

        setLeft(getLeft() + xShiftMm);
        setTop(getTop() + yShiftMm);
        positionChanged();
        updateVertex();
        updateFocusArea();
    }

    /**
     * Unlike onMoving, this refreshes only the pixel position; the frame, hit region and handles
     * keep their old place until layout or another refresh runs.
     */
    public void move( float xShift, float yShift )
    {
    	 float xShiftMm = xShift / (sScale * dpm);
         float yShiftMm = yShift / (sScale * dpm);

         setLeft(getLeft() + xShiftMm);
         setTop(getTop() + yShiftMm);
         positionChanged();
    }
    
    /**
     * Only the right-edge, bottom-edge and bottom-right handles resize the image. Each resize then
     * refreshes position, scale and shown bitmap, frame and handles in that order, because the
     * handles are placed from the new frame.
     */
    @Override
    public void onStretching(float newX, float newY, float xShift, float yShift) {
        // A bSelected outside 1..size means no handle is held (0 is the body, -1 nothing), so
        // there is nothing to stretch.
        if (bSelected < 1 || bSelected > mFocusAreaList.size()) {
            return;
        }

        FocusArea focusArea = mFocusAreaList.get(bSelected - 1);
        if (focusArea.focusFunction == FocusArea.FocusFunction.OP_CHANGE_RIGHT) {
            changeRight(xShift, yShift);
            positionChanged();
            imageSizeChanged();
            updateVertex();
            updateFocusArea();

        } else if (focusArea.focusFunction == FocusArea.FocusFunction.OP_CHANGE_LEFt) {
            // stretching the left edge is not supported
        } else if (focusArea.focusFunction == FocusArea.FocusFunction.OP_CHANGE_BOTTOM) {
            changeBottom(xShift, yShift);
            positionChanged();
            imageSizeChanged();
            updateVertex();
            updateFocusArea();

        } else if (focusArea.focusFunction == FocusArea.FocusFunction.OP_CHANGE_TOP ||
                   focusArea.focusFunction == FocusArea.FocusFunction.OP_STRETCH_LEFT_TOP ||
                   focusArea.focusFunction == FocusArea.FocusFunction.OP_STRETCH_RIGHT_TOP ||
                   focusArea.focusFunction == FocusArea.FocusFunction.OP_STRETCH_LEFT_BOTTOM) {
            // these handles are not supported
        } else if (focusArea.focusFunction == FocusArea.FocusFunction.OP_STRETCH_RIGHT_BOTTOM) {
            changeRightBottom(xShift, yShift);
            positionChanged();
            imageSizeChanged();
            updateVertex();
            updateFocusArea();
        } else if (focusArea.focusFunction == FocusArea.FocusFunction.OP_ROTATE) {
            // rotating by handle is not supported
        }
    }

    @Override
    public void onRotationChanged(){
    	onPositionChanged();
    }
	
    @Override
    public void onScaling() {
    	// These values are recomputed by imageSizeChanged, which also applies its 1 px minimum.
    	mDisplayAttrib.width = getWidth() * dpm*sScale;
        mDisplayAttrib.height = getHeight() * dpm*sScale;
        imageSizeChanged();
        positionChanged();
        updateVertex();
        updateFocusArea();
    }

    /**
     * Writes four rows in order: an empty Image marker, the array mode, the gray threshold, and a
     * blob row holding the picture. The same ContentValues is reused, so each later row keeps the
     * earlier keys, and the blob row carries the threshold text as its tagvalue. loadSelf matches
     * these tags without regard to case.
     */
    @Override
    protected void saveSelf(SQLiteDatabase db, String dbName) {
        //图像标签
        ContentValues cv = new ContentValues();
        String tagname = "Image";
        cv.put("tagname", tagname);
        cv.put("tagvalue", "");
        db.insert(dbName, null, cv);

        tagname = "ImageArrayMode";
        cv.put("tagname", tagname);
        cv.put("tagvalue", String.format("%d",mImageProperty.getAutoArrayMode()));
        db.insert(dbName, null, cv);

        tagname = "ImageTH";
        cv.put("tagname", tagname);
        cv.put("tagvalue", String.format("%d",mImageProperty.getGrayTh()));
        db.insert(dbName, null, cv);

        //二进制数据
        cv.put("tagname", "blob");
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Stores the source picture, not the binary or scaled one, so thresholding and scaling are
        // redone after loading; PNG is lossless, so the quality value has no effect.
        mImageProperty.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, os);
        cv.put("image", os.toByteArray());
        db.insert(dbName, null, cv);
    }

    @Override
    public void layout() {
        updateVertex();
        updateFocusArea();
    }

    /**
     * Reads tag/value rows until a tag that fieldIsComponent accepts, which starts the next
     * component. Millimetre values win over pixel values: a nonzero mm value is used, and
     * otherwise the pixel value divided by 8. For example, a WIDTH row of 160 with no WIDTHMM row
     * gives a width of 20 mm.
     */
    @Override
    public void loadSelf(Cursor cursor) {

    	// Pixel and mm values are gathered first and applied after the loop, because which one is
    	// used depends on whether a nonzero mm row was seen.
    	float leftPx = 0;
        float topPx = 0;
        float leftMm = 0;
        float topMm = 0;
        float widthPx = 0;
        float heightPx = 0;
        float widthMm = 0;
        float heightMm = 0;
        // image threshold, this can't change because it indicate the soure image effects
        mImageProperty.setGrayTh(240);
        // 载入图像
        while (cursor.moveToNext()) {
            String tag = cursor.getString(cursor.getColumnIndex("tagname"));
            String tagvalue = cursor.getString(cursor.getColumnIndex("tagvalue"));
            cursor.getInt(cursor.getColumnIndex("_id"));
            byte[] blob = cursor.getBlob(cursor.getColumnIndex("image"));

            //新元素标签开始
            String tag1 = tag.toUpperCase(Locale.ROOT);
            // Tags are upper-cased with Locale.ROOT so the match does not depend on the device
            // language. The check for a new component comes first, so that component's rows are
            // left unread.
            if( this.fieldIsComponent(tag1) )
            {
            	// Leaves the cursor on the next component's first row; the moveToPrevious after
            	// the loop steps back so the caller's next moveToNext lands on that row.
            	break;
            }
            if( tag1.equals("OBJID") ){
            	setObjName( tagvalue );
            }else if( tag1.equals("LEFT") ){
            	leftPx = Float.parseFloat(tagvalue);
            }else if( tag1.equals("TOP") ){
            	topPx = Float.parseFloat(tagvalue);
            	// This immediate setTop is replaced after the loop by the mm value or the pixel
            	// value divided by 8.
            	setTop(Float.parseFloat(tagvalue));
            }else if( tag1.equals("LEFTMM") ){
            	leftMm = Float.parseFloat(tagvalue);
            }else if( tag1.equals("TOPMM") ){
            	topMm = Float.parseFloat(tagvalue);
            }else if( tag1.equals("WIDTH") ){
            	widthPx = Float.parseFloat(tagvalue);
            }else if( tag1.equals("HEIGHT") ){
            	heightPx = Float.parseFloat(tagvalue);
            }else if( tag1.equals("WIDTHMM") ){
            	widthMm = Float.parseFloat(tagvalue);
            }else if( tag1.equals("HEIGHTMM") ){
            	heightMm = Float.parseFloat(tagvalue);
            }else if( tag1.equals("LOCK") ){
            	// Only the value 1 locks; any other integer unlocks. A non-integer here, like a
            	// malformed value in the unguarded float rows, throws out of loadSelf.
            	setLocked( Integer.parseInt(tagvalue)==1?true:false );
            }else if( tag1.equals("ROTATION") ){
                // A malformed rotation falls back to 0 degrees instead of failing the whole load;
                // the array mode and threshold fall back to 0 and 240 the same way.
                try{
                    setRotation(Float.parseFloat(tagvalue));
                }catch (Exception e){
                    setRotation(0.0f);
                }
            }else if( tag1.equals("IMAGEARRAYMODE") ){
                try{
                    mImageProperty.setAutoArrayMode(Integer.parseInt(tagvalue));
                }catch (Exception e){
                    mImageProperty.setAutoArrayMode(0);
                }
            }else if( tag1.equals("IMAGETH") ){
                try{
                    mImageProperty.setGrayTh(Integer.parseInt(tagvalue));
                }catch (Exception e){
                    mImageProperty.setGrayTh(240);
                }
            }else if( tag1.equals("BLOB") ){
                // A decode failure is only logged. This includes a null bitmap from an undecodable
                // blob, which makes the recycle call throw. The previous picture then stays in
                // place.
                try {
                    byte image[] = cursor.getBlob(cursor.getColumnIndex("image"));
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    opt.inPurgeable = true;
                    opt.inInputShareable = true;
                    Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, blob.length, opt);
                    mImageProperty.setBitmap(bmp);
                    // The decoded bitmap can be recycled here because setBitmap kept its own copy.
                    bmp.recycle();

                    mDisplayAttrib.orgImage = mImageProperty.getBitmap();
                } catch (Exception e) {
                    Log.e("Image loadself", e.toString());
                }
            }
        }
        cursor.moveToPrevious();

        if(widthMm != 0)
            setWidth(widthMm);
        else
            setWidth(widthPx/8);

        if(heightMm != 0)
            setHeight(heightMm);
        else
            setHeight(heightPx/8);

        if(leftMm != 0)
            setLeft(leftMm);
        else
            setLeft(leftPx/8);

        if(topMm != 0)
            setTop(topMm);
        else
            setTop(topPx/8);

    }

    /**
     * Rebuilds every derived value after loading. The bitmaps come first, then pixel position and
     * scale, which rebuild the shown bitmap from those bitmaps. Next comes the frame, and only
     * then the handles, which read the frame corners.
     */
    @Override
    public void reLoadAllPara() {

        bEnableShow = false;
        imageChanged();
        positionChanged();
        imageSizeChanged();
        updateVertex();
        mFocusAreaList.clear();
        // The focus list is cleared and refilled with eight entries, so a reload does not append.
        // updateFocusArea reads indexes up to 5, so the list must hold at least six entries before
        // it runs.
        for (int i = 0; i< 8; i++) {
            FocusArea foucsArea = new FocusArea();
            mFocusAreaList.add(foucsArea);
        }
        updateFocusArea();
        bEnableShow = true;
    }

    /**
     * The screen origin moved, so the pixel position, frame and handles follow; the size and shown
     * bitmap are unaffected.
     */
    @Override
    public void orginCoordinateChanged() {
        positionChanged();
        updateVertex();
        updateFocusArea();
    }

    @Override
    public void onContentChanged() {
        imageSizeChanged();
        updateVertex();
        updateFocusArea();
    }

    @Override
    public String getContent() {
    	return null;
    }
    @Override
    public void setTextContent(String str){
    };

	@Override
	public List<List<Object>> getExtConstantObjList() {
		return null;
	}
    
	@Override
	public void setExtConstantObjList( List<List<String>> list_list_str, int id ){
	};
    
	@Override
    public void onPositionChanged() {
        positionChanged();
        imageSizeChanged();
        updateVertex();
        updateFocusArea();
    }
	
    /**
     * Refreshes the pixel size, matrix and shown bitmap, but not the frame or handles.
     */
    @Override
    public void onSizeChanged() {
        widthChanged();
        heightChanged();
        imageSizeChanged();
    }

    /**
     * Prints the binary image whatever the show mode. It is scaled by dpm alone, with no zoom, to
     * its size in millimetres, and placed at its mm position from the paper's top-left rather than
     * the screen origin; tiling spans the whole paper. For example, 20 mm wide at dpm 8 from an 80
     * px source gives a scale of 2 and a 160 px print.
     */
    @Override
    public void print(Paint paint, Canvas canvas) {

        Matrix matrix = new Matrix();
        matrix.postScale(getWidth()*dpm/mImageProperty.getBitmapOrginWidthPx(), getHeight()*dpm/mImageProperty.getBitmapOrginHeightPx());
        Bitmap prtImg = Bitmap.createBitmap(mDisplayAttrib.orgImage_Bin, 0, 0,
                mImageProperty.getBitmap().getWidth(), mImageProperty.getBitmap().getHeight(), matrix, true);
        drawImage( canvas, mPaint, prtImg, getLeft()*dpm, getTop()*dpm, 0, 0, paperWidthMm*dpm, paperHeightMm*dpm);
    }

    /**
     * Places a new image 10 mm inside the visible top-left corner. When the page origin is
     * scrolled to negative screen coordinates, the hidden part is converted back to millimetres
     * first: an origin x of -160 px with sScale 2 and dpm 8 gives a left of 160/16 + 10 = 20 mm.
     */
    public void loadDefaultPara() {

        if (mContainer.getOrginCoordinate().x < 0) {
            setLeft( Math.abs(mContainer.getOrginCoordinate().x)/(sScale*dpm)+10.0f);
        } else {
            setLeft(10.0f);
        }

        if (mContainer.getOrginCoordinate().y < 0) {
            setTop( Math.abs(mContainer.getOrginCoordinate().y)/(sScale*dpm)+10.0f);
        } else {
            setTop(10.0f);
        }
        setWidth( 20.0f );
        setHeight(20.0f);

        setRotation(0.0f);
        // The asset picture must decode, because imageChanged dereferences the stored bitmap.
        mImageProperty.setBitmap( getImageFromAssetsFile(mContext, "ic_launcher.png") );

        imageChanged();
        positionChanged();
        imageSizeChanged();
        updateVertex();

        // Appends eight focus areas to whatever the list already holds; it does not clear the list
        // first.
        for (int i = 0; i< 8; i++) {
            FocusArea foucsArea = new FocusArea();
            mFocusAreaList.add(foucsArea);
        }
        updateFocusArea();
    }
    
    /**
     * A new threshold needs the binary image rebuilt before the shown bitmap, which may be built
     * from it.
     */
    public void changeImageGrayTh( int th ){
    	mImageProperty.setGrayTh(th);
		imageChanged();
		showModeChanged();
    }
  
    /**
     * Converts the drag to mm, and calcWidth turns it, together with the rotation in radians, into
     * a width change; the width never drops below 1 mm.
     */
    private void changeRight(float dx, float dy) {
        float xShiftMm = dx / (sScale * dpm);
        float yShiftMm = dy / (sScale * dpm);

        //calculate new width
        float shiftMm = calcWidth( xShiftMm, yShiftMm, (float)Math.toRadians(getRotation()) );
        float newWidthMm = getWidth() + shiftMm;
        if( newWidthMm<1.0f )
        	newWidthMm = 1.0f;
        setWidth(newWidthMm);
    }

    private void changeLeft(float xShift, float yShift) {
        float xShiftMm = xShift / (sScale * dpm);
        float yShiftMm = yShift / (sScale * dpm);
        float newWidthPx = (getWidth() + xShiftMm) * dpm * sScale;
    }

    private void changeTop(float xShift, float yShift) {
        float xShiftMm = xShift / (sScale * dpm);
        float yShiftMm = yShift / (sScale * dpm);
        float newWidth = (getWidth() + xShiftMm) * dpm * sScale;
    }

    /**
     * Same as changeRight for the height, again with a 1 mm minimum.
     */
    private void changeBottom(float dx, float dy) {
        float xShiftMm = dx / (sScale * dpm);
        float yShiftMm = dy / (sScale * dpm);

        //calculate new height
        float shiftMm = calcHeight( xShiftMm, yShiftMm, (float)Math.toRadians(getRotation()) );
        float newHeight = getHeight() + shiftMm;
        if( newHeight<1.0f )
        	newHeight = 1.0f;
        setHeight(newHeight);
    }

    /**
     * Resizes one side and then copies it to the other, so the frame always ends square. The width
     * is driven when it is the smaller side, and the height otherwise. For 20 x 30 mm and a drag
     * adding 5 mm of width, the result is 25 x 25 mm.
     */
    private void changeRightBottom(float dx, float dy) {
        float oldWidth = getWidth();
        float oldHeight = getHeight();
        if( oldWidth < oldHeight ){
        	//1, set new width
        	changeRight( dx, dy);
        	//2, keep the ratio
        	setHeight( getWidth() );
        }
        else{
        	//1, set new height
        	changeBottom( dx, dy );
        	//2, keep the ratio
    		setWidth( getHeight() );
        }
    }

    private void rotate(float xShift, float yShift) {
    }

    /**
     * Requires a stored picture. Rebuilds orgImage as a copy of it and orgImage_Bin by graying it
     * and thresholding at grayTh. The shown bitmap is not touched, so showModeChanged or
     * imageSizeChanged must follow.
     */
    private void imageChanged(){

        // 取原图像
        mDisplayAttrib.orgImage = mImageProperty.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        // 取原图像灰度数据
        int[] grayPixels = new int[mImageProperty.getBitmap().getWidth()*mImageProperty.getBitmap().getHeight()];
        rgbToGrayData(grayPixels, mImageProperty.getBitmap());
        // 根据灰度值产生二进制值数据
        mDisplayAttrib.orgImage_Bin = grayDataToBin(grayPixels, mImageProperty.getBitmap().getWidth(),
                                                                mImageProperty.getBitmap().getHeight(),
                                                                mImageProperty.getGrayTh() );
        
        mDisplayAttrib.orgImage = mImageProperty.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
    }

    
    /**
     * Returns null when the asset cannot be opened; decodeStream can also return null for data it
     * cannot decode.
     */
    public static Bitmap getImageFromAssetsFile(Context mContext, String fileName) {
        Bitmap image = null;
        AssetManager am = mContext.getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;

    }

    /**
     * Writes one entry per pixel into gryPixels, which must hold at least width*height ints. Alpha
     * stays in the top byte, and the weighted gray 0.3R + 0.59G + 0.11B fills only the low byte. A
     * pixel of (200, 200, 200) gives gray 200, and pure red (255, 0, 0) gives 76.
     */
    public static void rgbToGrayData( int[] gryPixels, Bitmap rgbImg ){
    	int width = rgbImg.getWidth();
    	int height = rgbImg.getHeight();
    	int rgbpixels[] = new int[width*height];
    	rgbImg.getPixels(rgbpixels, 0,width,0,0,width,height);
    	for( int i=0;i<height;i++ ){
    		for( int j=0;j<width;j++ ){
    			int idx = i*width+j;
    			int col = rgbpixels[idx];
    			int alpha = 0xff000000&col;
    			int red = (0x00ff0000&col)>>16;
    			int green = (0x0000ff00&col)>>8;
    			int blue = 0x000000ff&col;
    			// Adding alpha is the same as OR-ing it in, since the gray part is at most 255 and
    			// never reaches the alpha bits.
    			gryPixels[idx] = (int)((float)red*0.3+(float)green*0.59+(float)blue*0.11) + alpha;
    		}
    	}
    }
    
    /**
     * Turns gray data from rgbToGrayData into a black-and-white bitmap. Each pixel keeps its alpha
     * and becomes black when its gray is at or below th, white above it. With th 240, a gray of
     * 200 turns black and 250 turns white.
     */
    public static Bitmap grayDataToBin( int[] grayData, int width, int height, int th ){
    	int[] binData = new int[width*height];
    	for( int i=0;i<height;i++ ){
    		for( int j=0;j<width;j++ ){
    			int idx = i*width+j;
    			// Masking off alpha leaves just the gray value, because the other colour bytes are
    			// zero in the gray data.
    			if( (grayData[idx]&0x00ffffff) <= th ){
    				binData[idx] = (grayData[idx]&(0x00000000|0xff000000))|0x00000000;
    			}
    			else{
    				binData[idx] = (grayData[idx]&(0x00000000|0xff000000))|0x00ff0000|0x0000ff00|0x000000ff;
    			}
    		}
    	}
    	return Bitmap.createBitmap(binData, width,height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap gray2Binary(Bitmap graymap, int th)
    {
    	int width = graymap.getWidth();
    	int height = graymap.getHeight();
    	int rgbpixels[] = new int[width*height];
    	graymap.getPixels(rgbpixels, 0,width,0,0,width,height);
    	Bitmap binarymap = graymap.copy(Bitmap.Config.ARGB_8888, true);
    	for( int i=0;i<width;i++ ){
    		for( int j=0;j<height;j++ ){
    			int col = rgbpixels[j*width+i];
    			int alpha = 0xff000000&col;
    			int red = (0x00ff0000&col)>>16;
    			int green = (0x0000ff00&col)>>8;
    			int blue = 0x000000ff&col;
    			int gray = (int)((float)red*0.3+(float)green*0.59+(float)blue*0.11);
    		}
    	}
    	return binarymap;
   }
    
    /**
     * Screen position is the container origin plus the mm position scaled by dpm and sScale; for
     * origin x 50, left 10 mm, dpm 8 and sScale 1, that is 130 px.
     */
    private void positionChanged() {
        mDisplayAttrib.left = mContainer.getOrginCoordinate().x + getLeft() * dpm * sScale;
        mDisplayAttrib.top = mContainer.getOrginCoordinate().y + getTop() * dpm * sScale;
        mDisplayAttrib.right = mDisplayAttrib.left + mDisplayAttrib.size.x;
        mDisplayAttrib.bottom = mDisplayAttrib.top + mDisplayAttrib.size.y;
    }

    /**
     * Builds the shown bitmap from the binary or the colour source through the current scale
     * matrix, so its size follows whatever imageSizeChanged last set there.
     */
    private void showModeChanged(){
        if( mImageProperty.isShowBitmapAsBin() ){
            mDisplayAttrib.showImage = Bitmap.createBitmap( mDisplayAttrib.orgImage_Bin,0,0,
            											mImageProperty.getBitmap().getWidth(),
            											mImageProperty.getBitmap().getHeight(),mDisplayAttrib.matrix,true );
        }
        else{
        	int w = mImageProperty.getBitmap().getWidth();
        	int h = mImageProperty.getBitmap().getHeight();
        	Matrix matrix = mDisplayAttrib.matrix;
            mDisplayAttrib.showImage = Bitmap.createBitmap( mDisplayAttrib.orgImage, 0,0,
					w,h, matrix, true );
        }
    }

    private void autoArrayChanged(){
        if( mImageProperty.getAutoArrayMode()==0 || mImageProperty.getAutoArrayMode()==1 ){
        }else if( mImageProperty.getAutoArrayMode()==2 ){

        }
    }
    
    /**
     * Sets the matrix to scale the source bitmap to the display size: 20 mm at dpm 8 and sScale 1
     * is 160 px, so an 80 px wide source scales by 2. The shown bitmap is rebuilt afterwards,
     * since it is created through this matrix.
     */
    private void imageSizeChanged() {
    	widthChanged();
    	heightChanged();
    	mDisplayAttrib.matrix.reset();   	
    	mDisplayAttrib.matrix.postScale( mDisplayAttrib.width/mImageProperty.getBitmapOrginWidthPx(), 
    			mDisplayAttrib.height/mImageProperty.getBitmapOrginHeightPx() );

        //refresh show image by binary mode
        showModeChanged();
    }

    /**
     * The 1 px floor keeps the display size and the matrix scale positive when the model size or
     * the zoom is tiny.
     */
    private void widthChanged() {
        mDisplayAttrib.width = getWidth() * dpm*sScale;
        if( mDisplayAttrib.width < 1.0f )
        	mDisplayAttrib.width = 1.0f;
    }
    
    private void heightChanged() {
        mDisplayAttrib.height = getHeight() * dpm*sScale;
        if( mDisplayAttrib.height < 1.0f )
        	mDisplayAttrib.height = 1.0f;

    }

    /**
     * Computes the rotated frame from its top-left corner, turning counterclockwise on screen as y
     * grows downward. The top-right is width along the angle, the far corner is the diagonal at
     * the angle minus atan2(height, width), and the bottom-left is height at the angle minus 90
     * degrees. With left 100, top 50 and size 40 x 20 at 0 degrees, the corners are (100,50),
     * (140,50), (140,70), (100,70); at 90 degrees the top-right becomes (100,10).
     */
    private void updateVertex() {
        mDisplayArea.begPt.x = mDisplayAttrib.left;
        mDisplayArea.begPt.y = mDisplayAttrib.top;
        mDisplayArea.size.width = mDisplayAttrib.width;
        mDisplayArea.size.height = mDisplayAttrib.height;
        // in the auto array modes the frame starts at the canvas origin on the array axis
        float left = 0;
        float top = 0;
        float width = 0;
        float height = 0;
        // Modes outside 0 to 2 leave all four values at zero, collapsing the frame and hit region
        // to the point (0, 0).
        if( mImageProperty.getAutoArrayMode() == 0 ){
            left = mDisplayAttrib.left;
            top = mDisplayAttrib.top;
            width = mDisplayAttrib.width;
            height = mDisplayAttrib.height;
        }else if( mImageProperty.getAutoArrayMode() == 1 ){
            left = mDisplayAttrib.left;
            top = mContainer.getOrginCoordinate().y;
            width = mDisplayAttrib.width;
            height = mDisplayAttrib.height;
        }else if( mImageProperty.getAutoArrayMode() == 2 ){
            left = mContainer.getOrginCoordinate().x;
            top = mDisplayAttrib.top;
            width = mDisplayAttrib.width;
            height = mDisplayAttrib.height;
        }

        PointF v1 = new PointF(left, top);
        float sinA = (float)Math.sin(Math.toRadians(getRotation()));
        float cosA = (float)Math.cos(Math.toRadians(getRotation()));
        PointF v2 = new PointF(width * cosA + left,
                top - width * sinA);
        sinA = (float)Math.sin(Math.toRadians(getRotation()) - Math.atan2(height, width));
        cosA = (float)Math.cos(Math.toRadians(getRotation()) - Math.atan2(height, width));
        float dis = (float)Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        PointF v3 = new PointF(dis * cosA + left, top - dis * sinA);
        sinA = (float)Math.sin(Math.toRadians(getRotation()) - Math.PI / 2);
        cosA = (float)Math.cos(Math.toRadians(getRotation()) - Math.PI / 2);
        PointF v4 = new PointF(height * cosA + left,
                top - height * sinA);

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
        // The clip region is the path's bounding box, so the region covers exactly the rotated
        // quadrilateral that pointInSelf tests.
        RectF bounds = new RectF();
        mDisplayAttrib.selectPath.computeBounds(bounds, true);
        mDisplayAttrib.region.setPath(mDisplayAttrib.selectPath, new Region((int)bounds.left, (int)bounds.top,
                (int)bounds.right, (int)bounds.bottom));
    }

    /**
     * Places and shows only the right-edge, bottom-right and bottom-edge handles, which are the
     * ones onStretching acts on. It must run after updateVertex because the positions come from
     * vertexList.
     */
    private void updateFocusArea() {
        updateFocusArea(3);
        updateFocusArea(4);
        updateFocusArea(5);
    }

    /**
     * Each handle is drawn 40 px up and left of its anchor point. The anchors are the middle of
     * the right edge (corners 1 and 2), the far corner 2, and the middle of the bottom edge
     * (corners 2 and 3). areaId must be a valid list index; other indexes only get updateRegion
     * and bShow.
     */
    private void updateFocusArea(int areaId) {
        FocusArea focusArea = mFocusAreaList.get(areaId);
        if (areaId == 0) {
            focusArea.centerPoint.x = mDisplayAttrib.left;
            focusArea.centerPoint.y = mDisplayAttrib.top;
            focusArea.vertex.x = mDisplayAttrib.left - 40.0f;
            focusArea.vertex.y = mDisplayAttrib.top - 40.0f;
            focusArea.picture = FocusArea.bmpArrow270;
            focusArea.focusFunction = FocusArea.FocusFunction.OP_STRETCH_LEFT_TOP;
        } else if (areaId == 1) {
            focusArea.picture = FocusArea.bmpArrowUpDown;
            focusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_TOP;
        } else if (areaId == 3) {
            // At 0 degrees with corners (140,50) and (140,70), the anchor is (140,60), so the
            // handle is drawn at (100,20).
            focusArea.vertex.x = (mDisplayAttrib.vertexList.get(1).x + mDisplayAttrib.vertexList.get(2).x) * 0.5f - 40.0f;
            focusArea.vertex.y = (mDisplayAttrib.vertexList.get(1).y + mDisplayAttrib.vertexList.get(2).y) * 0.5f - 40.0f;
            focusArea.picture = FocusArea.bmpArrowLeftRight;
            focusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_RIGHT;
        } else if (areaId == 4) {
            focusArea.vertex.x = mDisplayAttrib.vertexList.get(2).x - 40.0f;
            focusArea.vertex.y = mDisplayAttrib.vertexList.get(2).y - 40.0f;
            focusArea.picture = FocusArea.bmpArrow270;
            focusArea.focusFunction = FocusArea.FocusFunction.OP_STRETCH_RIGHT_BOTTOM;
        } else if (areaId == 5) {
            focusArea.vertex.x = (mDisplayAttrib.vertexList.get(2).x + mDisplayAttrib.vertexList.get(3).x) * 0.5f - 40.0f;
            focusArea.vertex.y = (mDisplayAttrib.vertexList.get(2).y + mDisplayAttrib.vertexList.get(3).y) * 0.5f - 40.0f;
            focusArea.picture = FocusArea.bmpArrowUpDown;
            focusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_BOTTOM;
        }
        focusArea.updateRegion();
        focusArea.bShow = true;

    }

    /**
     * Both the colour and the binary source get the raw pixels, with no thresholding, and the
     * property keeps its own copy. The shown bitmap stays as it was until showModeChanged runs,
     * for example through setShowAsBin.
     */
    public void changeImage(int[] pixels, int width, int height) {
        mDisplayAttrib.orgImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mDisplayAttrib.orgImage.setPixels(pixels, 0, width, 0, 0, width, height);
        mImageProperty.setBitmap( mDisplayAttrib.orgImage );

        mDisplayAttrib.orgImage_Bin = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mDisplayAttrib.orgImage_Bin.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * getImageFromSd returns null for a missing file, which setBitmap ignores, so the binary image
     * is then rebuilt from the previous picture. Here orgImage is the property's bitmap object
     * itself, not a copy as in imageChanged.
     */
    public void changeImage(String path) {
        mImageProperty.setBitmap( getImageFromSd(path) );
    	int[] grayPixels = new int[mImageProperty.getBitmap().getWidth()*mImageProperty.getBitmap().getHeight()];
    	rgbToGrayData(grayPixels, mImageProperty.getBitmap());
    	mDisplayAttrib.orgImage_Bin = grayDataToBin(grayPixels, mImageProperty.getBitmap().getWidth(),
                                                                mImageProperty.getBitmap().getHeight(),
                                                                mImageProperty.getGrayTh() );
        mDisplayAttrib.orgImage = mImageProperty.getBitmap();
    }
    
    public void setShowAsBin( boolean b ){
    	mImageProperty.ShowBitmapAsBin(b);
    	showModeChanged();
    }

    /**
     * Only the stored picture and orgImage change; the binary image and shown bitmap keep their
     * old content until imageChanged and showModeChanged run. An undecodable buffer is logged and
     * leaves the previous picture.
     */
    public void setImage(byte[] imagBuf){
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            Bitmap bmp = BitmapFactory.decodeByteArray(imagBuf, 0, imagBuf.length, opt);
            mImageProperty.setBitmap(bmp);
            bmp.recycle();

            mDisplayAttrib.orgImage = mImageProperty.getBitmap();
        } catch (Exception e) {
            Log.e("Image loadself", e.toString());
        }
    }

    /**
     * layout follows because the array mode moves the frame's start to the page origin on the
     * array axis, which changes hit testing and handle positions.
     */
    public void setAutoArrayModeAndLayout(int m) {
        mImageProperty.setAutoArrayMode(m);
        showModeChanged();
        layout();
    }
    /**
     * Unlike setAutoArrayModeAndLayout, this leaves the frame and handles where they were.
     */
    public void setAutoArrayMode(int m) {
        mImageProperty.setAutoArrayMode(m);
        showModeChanged();
    }
    public int getAutoArrayMode() {
        return mImageProperty.getAutoArrayMode();
    }

    /**
     * Returns null when no file exists at path; decodeFile can also return null for a file it
     * cannot decode.
     */
    public static Bitmap getImageFromSd(String path){
		File mFile = new File(path);
    	if (mFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
            return bitmap;
		}else{
            return null;
		}
    }

    /**
     * The pixel size of the last non-null picture given to setBitmap, not the display size.
     */
    public float getImageWidth(){
        return mImageProperty.orgWidth;
    }

    public float getImageHeight(){
        return mImageProperty.orgHeight;
    }

	/**
	 * Draws the bitmap at the given screen point, rotated about that point. Mode 1 repeats it
	 * downward every bitmap height until the top passes the canvas height, and other modes draw
	 * nothing.
	 */
	private void drawImage(Canvas canvas, Paint paint, Bitmap image, float left, float top){
        if( mImageProperty.getAutoArrayMode() == 0 ) {
            canvas.translate(left, top);
            canvas.rotate(-getRotation());
            canvas.drawBitmap(image, 0, 0, paint);
            canvas.rotate(getRotation());
            canvas.translate(-left, -top);
        }
        else if( mImageProperty.getAutoArrayMode() == 1 ){
            float l = left;
            float t = top;
            do {
                canvas.translate(l, t);
                canvas.rotate(-getRotation());
                canvas.drawBitmap(image, 0, 0, paint);
                canvas.rotate(getRotation());
                canvas.translate(-l, -t);

                t += image.getHeight();
            }while( !(t > canvas.getHeight()) );
        }
    }
	
	/**
	 * Undoes each translate and rotate in reverse order instead of saving the canvas, so the
	 * canvas matrix is left as it was. Mode 1 tiles downward from pageTop and mode 2 rightward
	 * from pageLeft, each at least once because of the do-while. For pageTop 0, pageHeight 100 and
	 * a 30 px image, tiles start at 0, 30, 60 and 90, and 120 stops the loop. Other modes draw
	 * nothing.
	 */
	private void drawImage( Canvas canvas, Paint paint, Bitmap image, float imgLeft, float imgTop, float pageLeft, float pageTop,
                            float pageWidth, float pageHeight ){
        if( mImageProperty.getAutoArrayMode() == 0 ) {
            canvas.translate(imgLeft, imgTop);
            canvas.rotate(-getRotation());
            canvas.drawBitmap(image, 0, 0, paint);
            canvas.rotate(getRotation());
            canvas.translate(-imgLeft, -imgTop);
        }
        else if( mImageProperty.getAutoArrayMode() == 1 ){
            float l = imgLeft;
            float t = pageTop;
            do {
                canvas.translate(l, t);
                canvas.rotate(-getRotation());
                canvas.drawBitmap(image, 0, 0, paint);
                canvas.rotate(getRotation());
                canvas.translate(-l, -t);

                t += image.getHeight();
            }while( !(t > pageHeight+pageTop) );
        }
        else if( mImageProperty.getAutoArrayMode() == 2 ){
            float l = pageLeft;
            float t = imgTop;
            do {
                canvas.translate(l, t);
                canvas.rotate(-getRotation());
                canvas.drawBitmap(image, 0, 0, paint);
                canvas.rotate(getRotation());
                canvas.translate(-l, -t);

                l += image.getWidth();
            }while( !(l > pageWidth+pageLeft) );
        }
    }
	
    
    /**
     * Draws the prepared showImage, already scaled for the zoom, at the pixel position from
     * positionChanged. The screen origin is the page start and the page canvas size is the tiling
     * extent.
     */
    private void draw(Canvas canvas) {
        drawImage( canvas, mPaint, mDisplayAttrib.showImage, mDisplayAttrib.left, mDisplayAttrib.top,
        		mContainer.getOrginCoordinate().x, mContainer.getOrginCoordinate().y, getPageCanvasSize().x, getPageCanvasSize().y );
    }

    /**
     * Returns the property's own bitmap, not a copy, so changing it alters what saveSelf stores.
     */
    public Bitmap getBitmap(){
        return mImageProperty.getBitmap();
    }
}

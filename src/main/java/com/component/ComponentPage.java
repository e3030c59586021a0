/*
 * Models the printable page of a label layout: its print settings, four side laces (border images
 * tiled along the page edges), and where and how large the page appears on screen. Settings live
 * in a PropertyPage, and laces are stored in mm in mLaceList. layoutPage fits the page into the
 * display area, and scalePage and both dotScale variants zoom it. Each ends by pushing dpm and
 * canvas size to ComponentBase statics and calling resetDisplayLace, which rebuilds the
 * pixel-sized lace copies that draw tiles. saveSelf and loadSelf round-trip everything as
 * tagname/tagvalue rows, and printLace renders laces at print resolution.
 */
package com.component;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;

import com.global.GlobalVar;
import com.global.PrinterEnumCollect.EnumCutterMode;
import com.global.PrinterEnumCollect.EnumPrintModeHeatTransfer;
import com.global.PrinterEnumCollect.EnumSensor;
import com.vellerel.WorkareaView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ComponentPage extends ComponentBase {
	/**
	 * Screen position of the page's top-left corner. Page fill, background image, laces and frame
	 * are all drawn relative to it, so panning only changes this point.
	 */
	protected PointF mOrgCoordinate = new PointF(0,0);
	
	private PropertyPage mPageProperty = new PropertyPage();
	private DisplayAttrib mDisplayAttrib = new DisplayAttrib();
	
	/**
	 * Zoom factor applied to the standard (fitted) display size. 1 means the page exactly fits the
	 * display area minus the margin.
	 */
	private float mPageScale = 1.0f;
	
	/**
	 * Region of the view the page is laid out in, set by setDisplayArea. layoutPage and dotScale
	 * size and center the page against it.
	 */
	private RectF mDisplayArea = new RectF();
	
	public enum LaceDir {
		TOP, LEFT, BOTTOM, RIGHT
	}
	/**
	 * width is the thickness of a LEFT/RIGHT lace and height that of a TOP/BOTTOM lace. These are
	 * in mm for stored laces and in pixels for display copies. left (side laces) and top (top/bottom
	 * laces) are set only on display copies.
	 */
	public class Lace {
		public boolean haveLace;
		public LaceDir laceDir;
		public float edgeDistance;
		public float width;
		public float height;
		public Bitmap laceBmp = null;
		
		float left;
		float top;
		float right;
		float bottom;
	}
	/**
	 * Stored laces in mm. The constructor, and loadSelf when the stored data has none, add one per
	 * side. getLace returns the first entry for a side.
	 */
	public List<Lace> mLaceList = new ArrayList<Lace>();
	
	/**
	 * width and height are the page's current on-screen size in pixels. The _standard pair is that
	 * size at mPageScale 1, and laceList holds the display copies that resetDisplayLace builds
	 * from mLaceList.
	 */
	class DisplayAttrib {
		float left;
		float top;
		float right;
		float bottom;
		float height;
		float width;
		float height_standard;
		float width_standard;
		float fontSize;
		List<Lace> laceList = new ArrayList<Lace>();
	}
	
	/**
	 * Per-page print settings. The enum defaults are read from GlobalVar when the page object is
	 * created, so later global changes do not reach an existing page.
	 */
	private class PropertyPage {
	    private Bitmap  mBkImage            = null;
	    private int     mDrawImageMode;
	    private float   mImageLeftDis;
	    private float   mImageTopDis;
	    private float   mImageRightDis;
	    private float   mImageBottomDis;
	    
	    private float density           = 8.0F;
	    private float gapSize           = 0;
	    private int    speed            = 2;
	    private boolean enableCutter     = false;
	    private float  offset           = -1.0F;
	    
	    private EnumSensor sensor           = GlobalVar.g_Sensor;
	    private EnumPrintModeHeatTransfer prtModeHeatOrThermal   = GlobalVar.g_PrintModeHeatOrThermal;
	    private EnumCutterMode cutterMode    = GlobalVar.g_CutterMode;
	    
	    private int lock = 0;
	    
	    private float dpm = 1.0f;
	    
	    public float getDpm() {
	    	return dpm;
	    }
	    
	    public void setDpm(float d) {
	    	dpm = d;
	    }
	    
	    public int getLock() {
	    	return lock;
	    }
	    
	    public void setLock(int b) {
	    	lock = b;
	    }
	    
	    public float getOffset() {
	    	return offset;
	    }
	    public void setOffset(float offset) {
	    	this.offset = offset;
	    }
	    public float getDensity() {
	    	return density;
	    }
	    public void setDensity(float density) {
	    	this.density = density;
	    }
	    public void setPrintModeHeatOrThermal(EnumPrintModeHeatTransfer mode){
	        prtModeHeatOrThermal = mode;
	    }
	    public EnumPrintModeHeatTransfer getPrintModeHeatOrThermal(){
	        return prtModeHeatOrThermal;
	    }
	    
	    public void setCutterMode(EnumCutterMode mode){
	        cutterMode = mode;
	    }
	    public EnumCutterMode getCutterMode(){
	        return cutterMode;
	    }
	    
	    public void setSensor(EnumSensor sensor){
	        this.sensor = sensor;
	    }
	    public EnumSensor getSensor(){
	        return sensor;
	    }
	    
	    public float getGapSize() {
	    	return gapSize;
	    }
	    public void setGapSize(float gapSize) {
	    	this.gapSize = gapSize;
	    }
	    
	    public void setSpeed(int speed) {
	    	this.speed = speed;
	    }
	    public int getSpeed() {
	    	return speed;
	    }
	    
	    public void setCutterEnable(boolean bEnable) {
	    	enableCutter = bEnable;
	    }
	    
	    public Bitmap getBitmap() {
	        return mBkImage;
	    }
	    public void setBackgroundImage(String bmpPath) {
	    	// Replaces any previous background image with whatever ComponentImage.getImageFromSd
	    	// returns for the path. draw stretches it over the page only when it is non-null.
	    	mBkImage = ComponentImage.getImageFromSd(bmpPath);
	    }

	}
	
	/**
	 * Starts with laces in the order LEFT, RIGHT, TOP, BOTTOM, each off (haveLace defaults to
	 * false), 5 mm from the edge, 5 mm thick and without an image.
	 */
	public ComponentPage(WorkareaView _view) {
		super(_view);

		addLace(LaceDir.LEFT);
		addLace(LaceDir.RIGHT);
		addLace(LaceDir.TOP);
		addLace(LaceDir.BOTTOM);
	}
	
	public PointF getOrgCoordinate(){
		return mOrgCoordinate;
	}
	
	/**
	 * The three size getters return new PointF objects built from inherited fields, so callers can
	 * modify them freely.
	 */
	public PointF getPaperSizeMm(){
		return new PointF(paperWidthMm, paperHeightMm);
	}
	public PointF getCanvasSize(){
		return new PointF(canvasWidthPx, canvasHeightPx);
	}
	public PointF getPaperSizePx(){
		return new PointF(paperWidthPx, paperHeightPx);
	}
	
	public void setOrgCoordinate(float x, float y){
		mOrgCoordinate.x = x;
		mOrgCoordinate.y = y;
	}
	/**
	 * Keeps the caller's object rather than copying it, so later onMoving or layout changes also
	 * move the caller's PointF.
	 */
	public void setOrgCoordinate(PointF pt){
		mOrgCoordinate = pt;
	}
	/**
	 * Only the thickness that matches the direction is set, width for LEFT/RIGHT and height for
	 * TOP/BOTTOM. The other stays 0, and saveSelf and loadSelf follow the same split.
	 */
	private void addLace(LaceDir laceDir) {
		Lace lace = new Lace();
		lace.laceDir = laceDir;

		if (laceDir == LaceDir.LEFT || laceDir == LaceDir.RIGHT)
		{
			lace.edgeDistance = 5.0f;
			lace.width = 5;
			lace.laceBmp = null;
		}
		else
		{
			lace.edgeDistance = 5.0f;
			lace.height = 5;
			lace.laceBmp = null;
		}

		mLaceList.add(lace);
	}

	/**
	 * Returns the stored Lace itself, so edits change the page directly. Display copies only
	 * reflect them after resetDisplayLace. Returns null when no lace for that side exists.
	 */
	public Lace getLace(LaceDir laceDir) {
		for (Lace lace : mLaceList)
		{
			if (lace.laceDir == laceDir)
				return lace;
		}
		return null;
	}

	
	/**
	 * Returns a copy so callers cannot change mDisplayArea behind layoutPage's back.
	 */
	public RectF getDisplayArea(){
		RectF rcf = new RectF(mDisplayArea.left, mDisplayArea.top, mDisplayArea.right, mDisplayArea.bottom);
		return rcf;
	}

	@Override
	public void invalidate(Canvas canvas) {
		
		try {
			// Any exception from drawing is printed and swallowed, so a failing frame leaves a
			// partly drawn canvas instead of propagating to the view.
			draw(canvas);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	public void update() {
	}
	
	@Override
	public void drawSelect(Canvas canvas) {
	}
	
	@Override
	public int pointInSelf(PointF pt) {
		return 0;
	}

	@Override
	public String getContent() {
		return "";
	}

	@Override
	public List<List<Object>> getExtConstantObjList() {
		return null;
	}

	@Override
	public void setExtConstantObjList(List<List<String>> labelList, int objType){
		
	}
	@Override
	public void setTextContent(String content){
		
	}

	@Override
	public void onPositionChanged() {
	}

	@Override
	public void onSizeChanged() {

	}

	@Override
	public void onMoving(float deltaX, float deltaY) {
		// Pans by the drag delta. Lace display copies store offsets relative to mOrgCoordinate, so
		// they need no rebuild.
		mOrgCoordinate.y += deltaY;
		mOrgCoordinate.x += deltaX;
	}

	@Override
	public void onStretching(float deltaLeft, float deltaTop, float deltaBottom,
			float deltaRight) {
	}

	@Override
	public void onScaling() {
		
	}

	@Override
	public void onRotationChanged() {

	}

	/**
	 * Writes one row per setting into table dbName, starting with a "Page" marker row with an
	 * empty value. One ContentValues is reused, and each put replaces the key's previous value
	 * before the next insert. Floats use Locale.US so the decimal separator is '.', which
	 * Float.parseFloat in loadSelf requires.
	 */
	@Override
	protected void saveSelf(SQLiteDatabase db, String dbName) {
		ContentValues cv = new ContentValues();
		String tagname;
		String tagvalue;

		tagname = "Page";
		tagvalue = "";
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);
		
		tagname = "Density";
		tagvalue = String.format(Locale.US, "%f", getDensity());
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);
		
		tagname = "GapSize";
		tagvalue = String.format(Locale.US, "%f", getGapSize());
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);
		
		tagname = "Speed";
		tagvalue = String.format("%d", getSpeed());
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);
		
		tagname = "Sensor";
		// Enum settings are stored as their integer code from getVal. loadSelf maps the code back
		// with getPrintModeByVal and falls back to the global default for unknown codes.
		tagvalue = String.format("%d", getSensor().getVal());
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);
		
		tagname = "HeatOrThermal";
		tagvalue = String.format("%d", mPageProperty.getPrintModeHeatOrThermal().getVal());
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);
		
		tagname = "Offset";
		tagvalue = String.format(Locale.US, "%f", this.getOffset());
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);
		
		tagname = "Lock";
		tagvalue = String.format("%d", this.getLock());
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);
		
		tagname = "Dpm";
		// Two decimals only, e.g. a dpm of 8 is written as "8.00".
		tagvalue = String.format(Locale.US, "%.2f", this.getDpm());
		cv.put("tagname", tagname);
		cv.put("tagvalue", tagvalue);
		db.insert(dbName, null, cv);
		
		// Each lace is written as a block from Lace_Beg to Lace_End, both carrying the side name.
		// loadSelf creates a lace on Lace_Beg and applies the following lace rows to the most
		// recently created one, so the order inside the block matters less than the block's start.
		for (Lace lace : mLaceList)
		{
			String laceSide = "";
			if (lace.laceDir == LaceDir.LEFT)
			{
				laceSide = "Left";
			}
			if (lace.laceDir == LaceDir.RIGHT)
			{
				laceSide = "Right";
			}
			if (lace.laceDir == LaceDir.TOP)
			{
				laceSide = "Top";
			}
			if (lace.laceDir == LaceDir.BOTTOM)
			{
				laceSide = "Bottom";
			}

			tagname = "Lace_Beg";
			tagvalue = laceSide;
			cv.put("tagname", tagname);
			cv.put("tagvalue", tagvalue);
			db.insert(dbName, null, cv);
			
			tagname = "Lace_Have";
			tagvalue = String.format("%d", (lace.haveLace ?1 :0));
			cv.put("tagname", tagname);
			cv.put("tagvalue", tagvalue);
			db.insert(dbName, null, cv);

			tagname = "Lace_EdgeDistance";
			tagvalue = String.format(Locale.US, "%f", lace.edgeDistance);
			cv.put("tagname", tagname);
			cv.put("tagvalue", tagvalue);
			db.insert(dbName, null, cv);

			// Lace_Width holds the lace's thickness: width for side laces and height for
			// top/bottom laces, matching how loadSelf reads it back.
			tagname = "Lace_Width";
			if(lace.laceDir == LaceDir.LEFT || lace.laceDir == LaceDir.RIGHT) {
			    tagvalue = String.format(Locale.US, "%f", lace.width);
			}else {
			    tagvalue = String.format(Locale.US, "%f", lace.height);
			}
			cv.put("tagname", tagname);
			cv.put("tagvalue", tagvalue);
			db.insert(dbName, null, cv);

			// The image is stored as lossless PNG bytes in the image column. This row keeps the
			// tagvalue put for Lace_Width, since only tagname and image are replaced.
			if (lace.laceBmp != null){
				cv.put("tagname", "Lace_Blob");
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				lace.laceBmp.compress(Bitmap.CompressFormat.PNG, 100, os);
				cv.put("image", os.toByteArray());
				db.insert(dbName, null, cv);
			}
			
			tagname = "Lace_End";
			tagvalue = laceSide;
			cv.put("tagname", tagname);
			cv.put("tagvalue", tagvalue);
			db.insert(dbName, null, cv);
		}
	}
	
	@Override
	public void loadSelf(Cursor cursor) {

		float rcfX = 0.0f;
		float rcfY = 0.0f;
		float rcfWidth = 0.0f;
		float rcfHeight = 0.0f;
		float rcfWidthMm = 0.0f;
		float rcfHeightMm = 0.0f;
		
		String tag;
		String tagvalue;
		Integer id;
		
		mLaceList.clear();

		while(cursor.moveToNext()) {
			tag = cursor.getString(cursor.getColumnIndex("tagname"));
			tagvalue = cursor.getString(cursor.getColumnIndex("tagvalue"));
			id = cursor.getInt(cursor.getColumnIndex("_id"));
			// The image column is read for every row, whether or not the row is a lace image.
			byte[] blob = cursor.getBlob(cursor.getColumnIndex("image"));
			
			// Locale.ROOT keeps upper-casing independent of the device language for the
			// comparisons below.
			String tagUpperCase = tag.toUpperCase(Locale.ROOT); 
			
			if(fieldIsComponent(tagUpperCase)) {
				break;
			}else if(tagUpperCase.equals("OBJID")){
				setObjName(tagvalue);
			}else if(tagUpperCase.equals("LEFT")){
	    		rcfX = Float.parseFloat(tagvalue);
			}else if(tagUpperCase.equals("TOP")){
	    		rcfY = Float.parseFloat(tagvalue);
	    		setTop(Float.parseFloat(tagvalue));
			}else if(tagUpperCase.equals("LEFTMM")){
	    		rcfX = Float.parseFloat(tagvalue);
			}else if(tagUpperCase.equals("TOPMM")){
	    		rcfY = Float.parseFloat(tagvalue);
			}else if(tagUpperCase.equals("WIDTH")){
	    		rcfWidth = Float.parseFloat(tagvalue);
			}else if(tagUpperCase.equals("HEIGHT")){
	    		rcfHeight = Float.parseFloat(tagvalue);
			}else if(tagUpperCase.equals("WIDTHMM")){
	    		rcfWidthMm = Float.parseFloat(tagvalue);
			}else if(tagUpperCase.equals("HEIGHTMM")){
	    		rcfHeightMm = Float.parseFloat(tagvalue);
			}else if (tagUpperCase.equals("LOCK")){
				// Only the exact spelling "Lock", as saveSelf writes it, sets the page lock value.
				// Any other casing sets the base locked flag, which is true only for a value of 1.
				if (tag.equals("Lock"))
					setLock(Integer.parseInt(tagvalue));
				else
					setLocked((Integer.parseInt(tagvalue)==1));
			}else if (tagUpperCase.equals("DPM")){
	    		// Unlike the tags from ROTATION on, a value that fails to parse here, or in the
	    		// size and position tags above, is not caught and ends loadSelf with a
	    		// NumberFormatException.
	    		setDpm((Float.parseFloat(tagvalue)));
			}else if (tagUpperCase.equals("ROTATION")){
	    		try
	    		{
	    			setRotation(Float.parseFloat(tagvalue));
	    		}
	    		catch(Exception ex)
	    		{
	    			setRotation(0.0f);
	    		}
			}else if (tagUpperCase.equals("DENSITY")){
	        	try
	        	{
	        		setDensity(Float.parseFloat(tagvalue));
	        	}
	        	catch(Exception ex)
	        	{
		    		// A density that doesn't parse falls back to 4, not to the PropertyPage
		    		// default of 8.
		    		setDensity(4.0f);
		    	}
			}else if (tagUpperCase.equals("OFFSET")){
		    	try
		    	{
					setOffset(Float.parseFloat(tagvalue));
		    	}
		    	catch(Exception ex)
		    	{
		    		setOffset(0.0f);
		    	}
			}else if (tagUpperCase.equals("SPEED")){
		    	try
		    	{
		    		setSpeed(Integer.parseInt(tagvalue));
		    	}
		    	catch(Exception ex)
		    	{
		    		setSpeed(0);
		    	}
			}else if (tagUpperCase.equals("GAPSIZE")){
		    	try
		    	{
		    		setGapSize(Float.parseFloat(tagvalue));
		    	}
		    	catch(Exception ex)
		    	{
		    		setGapSize(0.0f);
		    	}
			}else if (tagUpperCase.equals("SENSOR")){
		    	try
		    	{
		    		int iSensor = Integer.parseInt(tagvalue);
		    		EnumSensor sensor = EnumSensor.getPrintModeByVal(iSensor);
		    		// A code that parses but names no sensor also falls back to the global default
		    		// sensor.
		    		if(sensor == null)
		    			setSensor(GlobalVar.g_Sensor);
		    		else
		    			setSensor(sensor);
		    	}
		    	catch(Exception ex)
		    	{
		    		setSensor(GlobalVar.g_Sensor);
		    	}
			}else if (tagUpperCase.equals("HEATORTHERMAL")){
				try{
		    		int imode = Integer.parseInt(tagvalue);
		    		EnumPrintModeHeatTransfer prtMode = EnumPrintModeHeatTransfer.getPrintModeByVal(imode);
		    		if(prtMode == null) {
		    			setPrintModeHeatOrThermal(GlobalVar.g_PrintModeHeatOrThermal);
		    		}else {
		    			setPrintModeHeatOrThermal(prtMode);
		    		}
		    	}catch(Exception ex){
		    		setPrintModeHeatOrThermal(GlobalVar.g_PrintModeHeatOrThermal);
		    	}

			}else if (tagUpperCase.equals("LACE_BEG")){
				// The lace is added before its side is known. A side name other than the four
				// below leaves laceDir null, so its Lace_Width row is stored as height.
				Lace lace = new Lace();
				mLaceList.add(lace);

				if (tagvalue.equals("Left"))
					lace.laceDir = LaceDir.LEFT;
				else if (tagvalue.equals("Right"))
					lace.laceDir = LaceDir.RIGHT;
				else if (tagvalue.equals("Top"))
					lace.laceDir = LaceDir.TOP;
				else if (tagvalue.equals("Bottom"))
					lace.laceDir = LaceDir.BOTTOM;
			}else if (tagUpperCase.equals("LACE_HAVE")){
				// Lace rows that arrive before any Lace_Beg are ignored. Otherwise they update the
				// last lace created.
				if (mLaceList.size() > 0)
				{
					Lace lace = mLaceList.get(mLaceList.size() - 1);
					try
					{   
						// Parsed as a float, so "1" and "1.0" both turn the lace on and "0" leaves
						// it off.
						lace.haveLace = (Float.parseFloat(tagvalue)>0);
					}
					catch (Exception ex)
					{
					    lace.edgeDistance = 0.0f;
					}
				}
			}else if (tagUpperCase.equals("LACE_EDGEDISTANCE")){
				if (mLaceList.size() > 0)
				{
					Lace lace = mLaceList.get(mLaceList.size() - 1);
					try
					{  
						lace.edgeDistance = Float.parseFloat(tagvalue);
					}
					catch (Exception ex)
					{
					    lace.edgeDistance = 0.0f;
					}
				}
			}else if (tagUpperCase.equals("LACE_WIDTH")){
				if (mLaceList.size() > 0)
				{
					Lace lace = mLaceList.get(mLaceList.size() - 1);
					try
					{  
						if(lace.laceDir == LaceDir.LEFT || lace.laceDir == LaceDir.RIGHT){
						    lace.width = Float.parseFloat(tagvalue);
						}else {
							lace.height = Float.parseFloat(tagvalue);
						}
					}
					catch (Exception ex)
					{
					    lace.width = 0;
					    lace.height = 0;
					}
				}
			}else if (tagUpperCase.equals("LACE_BLOB")){
				if (mLaceList.size() > 0)
				{
					Lace lace = mLaceList.get(mLaceList.size() - 1);
					try
					{  
				        // Android's BitmapFactory returns null for bytes it cannot decode, which
				        // leaves the lace without an image. resetDisplayLace and printLace skip
				        // such laces.
				        byte[] imgBytes = cursor.getBlob(cursor.getColumnIndex("image"));
				        BitmapFactory.Options opt = new BitmapFactory.Options();
				        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
				        opt.inPurgeable = true;
				        opt.inInputShareable = true;
				        lace.laceBmp = BitmapFactory.decodeByteArray(imgBytes, 0, blob.length, opt);
					}
			         catch (Exception ex)
			         {
			             Log.e("Image loadself", ex.toString());
			         }
				}
			}
		}
		

		// Steps back one row so the component row that ended the loop is read again by whoever
		// continues with this cursor.
		cursor.moveToPrevious();
		// Sizes in mm take precedence. Otherwise the pixel size is divided by 8, e.g. WIDTH 800
		// with no WIDTHMM gives 100 mm. With neither tag present the size becomes 0.
		if(rcfWidthMm != 0)
		{
			setWidth(rcfWidthMm);
		}else
		{
			setWidth(rcfWidth / 8.0f);
		}
		
		if(rcfHeightMm != 0)
	    {
			setHeight(rcfHeightMm);
	    }else
	    {
	    	setHeight(rcfHeight / 8.0f);
	    }
		
		// When the rows held no laces, the four default laces are recreated so getLace still finds
		// every side.
		if (mLaceList.size() == 0) {
			addLace(LaceDir.LEFT);
			addLace(LaceDir.RIGHT);
			addLace(LaceDir.TOP);
			addLace(LaceDir.BOTTOM);
		}
	}

	@Override
	public void reLoadAllPara() {
		// Rebuilds the lace display copies from the current stored laces, dpm and sScale.
		resetDisplayLace();
	}

	@Override
	public void orginCoordinateChanged() {
	}

	@Override
	public void onContentChanged() {
	}

	@Override
	public void layout() {
	}

	@Override
	public void print(Paint paint, Canvas canvas) {
		// Printing covers only the laces. The page fill, background image and frame are
		// screen-only.
		printLace(canvas, paint);
	}

	
	/**
	 * Takes a width and height and stores them as right and bottom edges.
	 */
	public void setDisplayArea(float left, float top, float width, float height){
		mDisplayArea.left = left;
		mDisplayArea.top = top;
		mDisplayArea.right = left + width;
		mDisplayArea.bottom = top + height;
	}

	
	/**
	 * Fits the page into the display area keeping its aspect ratio, with a 20 px margin on the
	 * limiting side, then centers it. Example: a 100×50 mm page in an 800×600 area gives 100×600 >
	 * 50×800, so it is width-limited: width 760, height (int)(50×760/100) = 380, origin (20, 110).
	 */
	public void layoutPage(){
		float x, y;
		float distance = 20.0f;
		float dpm = this.dpm;
		
		float paperWidth = (int)(getWidth() * dpm);
		float paperHeight = (int)(getHeight() * dpm);
		
		// Zoom is reset, so after this the current size equals the standard size.
		mPageScale = 1.0f;
		if(getWidth() * mDisplayArea.height() > getHeight() * mDisplayArea.width()){
			mDisplayAttrib.width = (mDisplayArea.width() - distance*2);
			mDisplayAttrib.width_standard = mDisplayAttrib.width;
			mDisplayAttrib.height_standard = (int)(getHeight() * mDisplayAttrib.width / getWidth());
			mDisplayAttrib.height = mDisplayAttrib.height_standard;
		}else {
			mDisplayAttrib.height = (mDisplayArea.height() - distance*2);
			mDisplayAttrib.height_standard = mDisplayAttrib.height;
			mDisplayAttrib.width_standard = getWidth() * mDisplayAttrib.height / getHeight();
			mDisplayAttrib.width = mDisplayAttrib.width_standard;
		}
		
		mDisplayAttrib.width = (mDisplayAttrib.width_standard * mPageScale);
		mDisplayAttrib.height = (mDisplayAttrib.height_standard * mPageScale);
		
		x = (mDisplayArea.width() - mDisplayAttrib.width)/2;
		y = (mDisplayArea.height() - mDisplayAttrib.height)/2;
		mOrgCoordinate.x = x;
		mOrgCoordinate.y = y;

		
		// These statics are shared through ComponentBase, so every component works from the same
		// page and canvas size.
		ComponentBase.setPageSize(getWidth(), getHeight());
		ComponentBase.setCanvasSize(mDisplayAttrib.width, mDisplayAttrib.height);
		setOrgCoordinate(mOrgCoordinate.x, mOrgCoordinate.y);
		// Lace copies are sized from dpm and sScale, so they are rebuilt after each layout change.
		resetDisplayLace();
	}
	
	/**
	 * Lower limit for mPageScale when scalePage zooms out.
	 */
	private static final float sSC_MIN = 0.4f;
	
	/**
	 * Steps the zoom by whole units, clamped below at 0.4, and 0 resets through layoutPage.
	 * Example: from 1 a step down gives 0 and is clamped to 0.4, and a step up from there gives
	 * 1.4.
	 */
	public void scalePage(int upDown){
		if(upDown > 0){mPageScale += 1.0f;
		}else if(upDown < 0){
			mPageScale -= 1.0f;
			if(mPageScale < sSC_MIN)
				mPageScale = sSC_MIN;
		}else{
			mPageScale = 1.0f;
		}
		
		if(0 == upDown){
			layoutPage();
		}else{
			float width_old = mDisplayAttrib.width;
			float height_old = mDisplayAttrib.height;
			// Sizes are truncated to whole pixels. Moving the origin by half the size change keeps
			// the page center fixed. Example: standard 760×380 at scale 2 gives 1520×760, and the
			// origin moves 380 left and 190 up.
			mDisplayAttrib.width = (int)(mDisplayAttrib.width_standard * mPageScale);
			mDisplayAttrib.height = (int)(mDisplayAttrib.height_standard * mPageScale);
					
			float width_new = mDisplayAttrib.width ;
			float height_new = mDisplayAttrib.height;
			float width_Diff = width_new - width_old;
			float height_Diff = height_new - height_old;
	
			mOrgCoordinate.x = mOrgCoordinate.x - width_Diff/2;
			mOrgCoordinate.y = mOrgCoordinate.y - height_Diff/2;
			
			reLayoutPage();
	     }
		resetDisplayLace();
	}
	
	
	/**
	 * Converts a screen point to mm on the page by subtracting the origin and dividing by
	 * dpm×sScale. Example: dpm 8, sScale 0.95 and a 76 px offset give 10 mm. It is only correct
	 * while sScale matches the current display size.
	 */
	private PointF ScreenToMm(float x, float y)
	{
		PointF ptf = new PointF();
		float xPt = x - mOrgCoordinate.x;
		float yPt = y - mOrgCoordinate.y;
		ptf.x = xPt / (dpm * sScale);
		ptf.y = yPt / (dpm * sScale);
		return ptf;
	}
	
	/**
	 * Zooms so the page fills the display area in the dimension it did not fill when fitted, then
	 * centers the touched point. Example: standard 760×380 in 800×600 gives rateWidth 0.95 >
	 * rateHeight 0.63, so the scale is 600/380 ≈ 1.58 and the size becomes 1200×600.
	 */
	public void dotScale(float x, float y){
		float width_std = mDisplayAttrib.width_standard ;
		float height_std = mDisplayAttrib.height_standard;
		
		float rateWidth = width_std/mDisplayArea.width();
		float rateHeight = height_std/mDisplayArea.height();
		
		// The touch point is converted before the resize, while sScale still matches the old size.
		PointF touchPtMm = ScreenToMm(x, y);
		
		if(rateWidth > rateHeight){
			mPageScale = mDisplayArea.height()/mDisplayAttrib.height_standard;
		}else{
			mPageScale = mDisplayArea.width()/mDisplayAttrib.width_standard;
		}
		
		float width_old = mDisplayAttrib.width;
		float height_old = mDisplayAttrib.height;
		mDisplayAttrib.width = (int)(mDisplayAttrib.width_standard * mPageScale);
		mDisplayAttrib.height = (int)(mDisplayAttrib.height_standard * mPageScale);
				
		float width_new = mDisplayAttrib.width;
		float height_new = mDisplayAttrib.height;
		float width_Diff = width_new - width_old;
		float height_Diff = height_new - height_old;
		
		float touchx = 0.0f;
		float touchy = 0.0f;
		// The touched mm point is mapped to pixels at the new size using the ratio of the new
		// display width (or height) to paperWidthPx (or paperHeightPx). The origin is then placed
		// so that point lands at the area's center.
		if(mDisplayAttrib.width > mDisplayAttrib.height) {
			touchx = (touchPtMm.x * dpm * (mDisplayAttrib.width/paperWidthPx));
			touchy = (touchPtMm.y * dpm * (mDisplayAttrib.width/paperWidthPx));
		}else {
			touchx = (touchPtMm.x * dpm * (mDisplayAttrib.height/paperHeightPx));
			touchy = (touchPtMm.y * dpm * (mDisplayAttrib.height/paperHeightPx));
		}
		mOrgCoordinate.x = mDisplayArea.width()/2 - touchx;
		mOrgCoordinate.y = mDisplayArea.height()/2 - touchy;
		
		reLayoutPage();
		resetDisplayLace();
	}
	
	/**
	 * Grows the page by scale pixels in its shorter dimension, derives the other from the standard
	 * aspect ratio, and shifts the origin so the touched page point stays under (x, y). Example:
	 * 760×380 with scale 20 gives height 400, width 400×760/380 = 800, and mPageScale ≈ 1.053.
	 */
	public void dotScale(float x, float y, float scale){
		float width_std = mDisplayAttrib.width_standard ;
		float height_std = mDisplayAttrib.height_standard;
		
		float rateWidth = width_std/mDisplayArea.width();
		float rateHeight = height_std/mDisplayArea.height();
		
		PointF touchPtMm = ScreenToMm(x, y);
		
		float width_old = mDisplayAttrib.width;
		float height_old = mDisplayAttrib.height;
		if(mDisplayAttrib.width > mDisplayAttrib.height){
			mDisplayAttrib.height += scale;
			mDisplayAttrib.width = mDisplayAttrib.height * mDisplayAttrib.width_standard / mDisplayAttrib.height_standard;
			mPageScale = mDisplayAttrib.height / mDisplayAttrib.height_standard;
		}else {
			mDisplayAttrib.width += scale;
			mDisplayAttrib.height = mDisplayAttrib.width * mDisplayAttrib.height_standard / mDisplayAttrib.width_standard;
			mPageScale = mDisplayAttrib.width / mDisplayAttrib.width_standard;
		}				
		float width_new = mDisplayAttrib.width;
		float height_new = mDisplayAttrib.height;
		float width_Diff = width_new - width_old;
		float height_Diff = height_new - height_old;
		
		float touchx = 0.0f;
		float touchy = 0.0f;
		// The touched point's new screen position uses the height ratio in both orientations. The
		// origin is then moved by the difference between the finger position and that point.
		touchx = (touchPtMm.x * dpm * (mDisplayAttrib.height/paperHeightPx)) + mOrgCoordinate.x;
		touchy = (touchPtMm.y * dpm * (mDisplayAttrib.height/paperHeightPx)) + mOrgCoordinate.y;
		
		float xOffset = x - touchx;
		float yOffset = y - touchy;
		mOrgCoordinate.x += xOffset;
		mOrgCoordinate.y += yOffset;
		
		reLayoutPage();
		resetDisplayLace();
	}
	
	/**
	 * Only publishes dpm and canvas size to ComponentBase. Lace copies are not rebuilt here, so
	 * the callers follow it with resetDisplayLace.
	 */
	public void reLayoutPage(){
		ComponentBase.setDpm(dpm);
		ComponentBase.setCanvasSize(mDisplayAttrib.width, mDisplayAttrib.height);
		setOrgCoordinate(mOrgCoordinate.x, mOrgCoordinate.y);
	}

	public void changeBackgroundImagePath(String bmpPath){
		mPageProperty.setBackgroundImage(bmpPath);
	}
	
	/**
	 * The page background is filled first, then the background image is stretched over the page,
	 * so laces and frame are drawn on top of them.
	 */
	private void draw(Canvas canvas){
		
		// The stroke style is replaced by FILL below. The paint is left black in STROKE mode by
		// drawFrame, so later users of mPaint see that state.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		
        {
        	mPaint.setStyle(Paint.Style.FILL);
    		// White fill over the current on-screen page rectangle.
    		canvas.drawRect(mOrgCoordinate.x, 
    			mOrgCoordinate.y, 
    			mOrgCoordinate.x + mDisplayAttrib.width, 
    			mOrgCoordinate.y + mDisplayAttrib.height, 
    			mPaint);
        }
		if (mPageProperty.getBitmap() != null)
			canvas.drawBitmap(mPageProperty.getBitmap(), null, new RectF(mOrgCoordinate.x, mOrgCoordinate.y,
				mOrgCoordinate.x + mDisplayAttrib.width, mOrgCoordinate.y + mDisplayAttrib.height), mPaint);
		
		drawLace(canvas);
		drawFrame(canvas);
		
	}
	
	/**
	 * Laces that are on and have an image are printed. A LEFT/RIGHT image is scaled to lace.width mm
	 * and repeated down from the top until the page height is reached, a TOP/BOTTOM image to
	 * lace.height mm and repeated rightwards from the left until the page width is reached, so the
	 * last copy may run past it. Example: dpm 8, page 100×50 mm, a 5 mm lace 5 mm from the edge and a
	 * 20×30 image give 40×60-dot tiles at y 0, 60, … 360.
	 */
	private void printLace(Canvas canvas, Paint paint)
	{
		int i = 0;
		for (i = 0; i < mLaceList.size(); i++)
		{
			Lace lace =  mLaceList.get(i);
			if(lace.haveLace)
			{
				if(lace.laceBmp != null){
					Matrix matrix = new Matrix();
					Bitmap bmp = null;

					if (lace.laceDir == LaceDir.LEFT || lace.laceDir == LaceDir.RIGHT)
					{
						float displayWidth = (lace.width) * dpm;
						float displayHeight = displayWidth * lace.laceBmp.getHeight() / lace.laceBmp.getWidth();
						float printLeft = 0.0f;

						if (lace.laceDir == LaceDir.LEFT)
						    printLeft = (lace.edgeDistance) * dpm;
						else
							printLeft = (getWidth() - lace.edgeDistance) * dpm - displayWidth;

						 
						matrix.postScale(displayWidth/lace.laceBmp.getWidth(), displayHeight/lace.laceBmp.getHeight());
						
						bmp = Bitmap.createBitmap(lace.laceBmp, 0, 0, lace.laceBmp.getWidth(), lace.laceBmp.getHeight(), matrix, true);
					
						float curTop = 0.0f;
						float landscapeHeight = getPageSizeMm().y * dpm;
						while (curTop < landscapeHeight){
							canvas.drawBitmap(bmp, printLeft, curTop, paint);
							curTop += displayHeight;
						}
						
					}
					else
					{
						float displayHeight = (lace.height) * dpm;
						float displayWidth = displayHeight * lace.laceBmp.getWidth() / lace.laceBmp.getHeight();
						float printTop = 0.0f;

						if (lace.laceDir == LaceDir.TOP)
						    printTop = (lace.edgeDistance) * dpm;
						else
							printTop = (getHeight() - lace.edgeDistance) * dpm - displayHeight;

						matrix.postScale(displayWidth/lace.laceBmp.getWidth(), displayHeight/lace.laceBmp.getHeight());
						
						bmp = Bitmap.createBitmap(lace.laceBmp, 0, 0, lace.laceBmp.getWidth(), lace.laceBmp.getHeight(), matrix, true);
					
						float curLeft = 0.0f;
						float landscapeWidth = getPageSizeMm().x * dpm;
						while (curLeft < landscapeWidth){
							canvas.drawBitmap(bmp, curLeft, printTop, paint);
							curLeft += displayWidth;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Draws the prepared display copies, side laces stepping down by lace.height and top/bottom
	 * laces across by lace.width, which must be positive or the loop never ends.
	 */
	private void drawLace(Canvas canvas) {
		int i = 0;
		for (i = 0; i < mDisplayAttrib.laceList.size(); i++)
		{
			Lace lace =  mDisplayAttrib.laceList.get(i);
			
			if (lace.laceDir == LaceDir.LEFT || lace.laceDir == LaceDir.RIGHT)
			{
				float curTop = mOrgCoordinate.y;

				while (curTop < mOrgCoordinate.y + getPageCanvasSize().y)
				{
					canvas.drawBitmap(lace.laceBmp, mOrgCoordinate.x + lace.left, curTop, mPaint);
					curTop += lace.height;
				}
			}
			else
			{
				float curLeft = mOrgCoordinate.x;

				while (curLeft < mOrgCoordinate.x + getPageCanvasSize().x)
				{
					canvas.drawBitmap(lace.laceBmp, curLeft, mOrgCoordinate.y + lace.top, mPaint);
					curLeft += lace.width;
				}
			}
		}
	}
	
	/**
	 * Draws a horizontal line at the page height converted with dpm and sScale, spanning the page
	 * width converted the same way. It then outlines the current display rectangle.
	 */
	private void drawFrame(Canvas canvas) {
    	mPaint.setStyle(Paint.Style.STROKE);
    	mPaint.setColor(Color.BLACK);
    	mPaint.setStrokeWidth(2);
    	float rcfHeight =  (getHeight()*dpm);
    	float rcfY =  (mOrgCoordinate.y + sScale * rcfHeight);
        canvas.drawLine(mOrgCoordinate.x,  
            		rcfY,  
            		mOrgCoordinate.x +  getWidth()*sScale*dpm, 
            		rcfY, 
            		mPaint);
    	canvas.drawRect(mOrgCoordinate.x, mOrgCoordinate.y, mOrgCoordinate.x + mDisplayAttrib.width - 0.0f, mOrgCoordinate.y + mDisplayAttrib.height - 0.0f, mPaint);           
	}

	/**
	 * The gradient is fixed in canvas coordinates from y 50 to 300, so a line's colors depend on
	 * its absolute y position, and beyond those ends the end colors are held.
	 */
	private void drawColorLine(Canvas canvas, float x1, float y1, float x2, float y2) {
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth(2);
		Shader shader=new LinearGradient(150,50,150,300,
	            new int[] {Color.rgb(255, 189 ,22),Color.rgb(221, 43, 6),Color.rgb(0, 25,233),Color.rgb(0, 232,210)},
	            new float[]{0,0.3f,0.6f,0.9f},Shader.TileMode.CLAMP); 
		
		
		paint.setShader(shader);
		canvas.drawLine(x1, y1, x2, y2, paint);

	}
	
	/**
	 * Draws one line per dot, spaced sScale pixels apart. Example: 100 mm at dpm 8 gives 800
	 * vertical lines.
	 */
	private void drawGrid(Canvas canvas){
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.GRAY);
		mPaint.setStrokeWidth(2);
		float h = (getHeight()*dpm);
		float w = (getWidth()*dpm);
		
		for(int i = 0; i < w; i++){
			canvas.drawLine(i*sScale + mOrgCoordinate.x, mOrgCoordinate.y, i*sScale + mOrgCoordinate.x, sScale*h + mOrgCoordinate.y, mPaint);
		}
		
		for(int i = 0; i < h; i++){
			canvas.drawLine(mOrgCoordinate.x, i*sScale + mOrgCoordinate.y, sScale*w + mOrgCoordinate.x, mOrgCoordinate.y + i*sScale , mPaint);
		}
	}
	
	public int getLock(){
		return mPageProperty.getLock();
	}
	public void setLock(int b){
		mPageProperty.setLock(b);
	}
	
	public float getOffset(){
		return mPageProperty.getOffset();
	}
	
	public void setOffset(float offset){
		mPageProperty.setOffset(offset);
	}
	
	public float getDensity(){
		return mPageProperty.getDensity();
	}
	public void setDensity(float density){
		mPageProperty.setDensity(density);
	}
	public void setSensor(EnumSensor sensor){
		mPageProperty.setSensor(sensor);
	}
	public void setPrintModeHeatOrThermal(EnumPrintModeHeatTransfer printMode){
		mPageProperty.setPrintModeHeatOrThermal(printMode);
	}
	public void setCutterMode(EnumCutterMode printMode){
		mPageProperty.setCutterMode(printMode);
	}
	/**
	 * Returns the stored mode when it is one of the enum values, and null when none is stored.
	 */
	public EnumPrintModeHeatTransfer getPrintModeHeatOrThermal(){
		for(EnumPrintModeHeatTransfer printMode:EnumPrintModeHeatTransfer.values()){
			if(printMode == mPageProperty.getPrintModeHeatOrThermal()){
				return printMode;
			}
		}
		return null;
	}
	
    public EnumCutterMode getCutterEnumMode(){
    	return mPageProperty.getCutterMode();
    }
	public EnumCutterMode getCutterMode(){
    	return mPageProperty.getCutterMode();
    }
	
	public EnumSensor getSensor(){
		return mPageProperty.getSensor();
	}
	
	
	public float getGapSize(){
		return mPageProperty.getGapSize();
	}
	public void setGapSize(float gapSize){
		mPageProperty.setGapSize(gapSize);
	}
	
	public void setCutterEnable(boolean bEnable){
		mPageProperty.setCutterEnable(bEnable);
	}
	
	public void setSpeed(int speed) {
		mPageProperty.setSpeed(speed);
	}

	public int getSpeed() {
		return mPageProperty.getSpeed();
	}
	
	/**
	 * Returns new Lace objects, so callers can edit the list and apply it with setLaceList without
	 * touching the page in between.
	 */
	public List<Lace> getLaceList() {
		List<Lace> laceList = new ArrayList<Lace>();

		for (int i = 0; i < mLaceList.size(); i++)
		{
			Lace lace = new Lace();

			CopyLace(lace, mLaceList.get(i));

			laceList.add(lace);
		}

		return laceList;
	}
	/**
	 * Copies only the stored fields. The display offsets left, top, right and bottom are not
	 * copied, and dst keeps its own bitmap when src has none.
	 */
	public static void CopyLace(ComponentPage.Lace dst, ComponentPage.Lace src)
	{
		dst.haveLace = src.haveLace;
		dst.laceDir = src.laceDir;
		dst.edgeDistance = src.edgeDistance;
		dst.width = src.width;
		dst.height = src.height;
		if (src.laceBmp != null){
			dst.laceBmp = Bitmap.createBitmap(src.laceBmp);
		}
	}
	
	/**
	 * A null list is ignored and keeps the current laces. Otherwise the laces are replaced by
	 * copies and the display copies are rebuilt.
	 */
	public void setLaceList(List<Lace> laceList)
	{
		if (laceList == null)
			return;

		mLaceList.clear();
		for (int i = 0; i < laceList.size(); i++)
		{
			Lace lace = new Lace();
			CopyLace(lace, laceList.get(i));
			mLaceList.add(lace);
		}
		
		resetDisplayLace();
	}
	
	/**
	 * Builds display copies only for laces that are on and have an image. Thickness in mm becomes
	 * pixels through dpm×sScale, and the other side follows the image aspect. Example: a 5 mm LEFT
	 * lace at dpm 8 and sScale 2 with a 20×30 image gives an 80×120 px tile. On a 100 mm page, a
	 * RIGHT lace with the same values and 5 mm from the edge sits at left (100−5)×16−80 = 1440.
	 */
	private void resetDisplayLace(){
		mDisplayAttrib.laceList.clear();
		for(int i = 0 ; i < mLaceList.size(); i++){
			Lace lace =  mLaceList.get(i);
			if(!lace.haveLace || lace.laceBmp == null){
				continue;
			}
			
			Lace disLace = new Lace();
			disLace.laceDir = lace.laceDir;
			
			Matrix matrix = new Matrix();
			float displayWidth = 0;
			float displayHeight = 0;
			if (lace.laceDir == LaceDir.LEFT || lace.laceDir == LaceDir.RIGHT)
			{
				displayWidth = lace.width * dpm * sScale;
				displayHeight = displayWidth * lace.laceBmp.getHeight() / lace.laceBmp.getWidth();
				if (lace.laceDir == LaceDir.LEFT)
				{
					disLace.left = lace.edgeDistance * dpm * sScale;
				}
				else
				{
					disLace.left = (getWidth() - lace.edgeDistance) * dpm * sScale - displayWidth;
				}
			}
			else
			{
				// Top and bottom laces: their thickness is lace.height, and the length follows the
				// image's aspect ratio.
				displayHeight = lace.height * dpm * sScale;
				displayWidth = displayHeight * lace.laceBmp.getWidth() / lace.laceBmp.getHeight();
				if (lace.laceDir == LaceDir.TOP)
				{
					disLace.top = lace.edgeDistance * dpm * sScale;
				}
				else
				{
					disLace.top = (getHeight() - lace.edgeDistance) * dpm * sScale - displayHeight;
				}
			}
			disLace.width = displayWidth;
			disLace.height = displayHeight;
			int nBmpWidth = lace.laceBmp.getWidth();
			int nBmpHeight = lace.laceBmp.getHeight();
			matrix.postScale(displayWidth/nBmpWidth, displayHeight/nBmpHeight);
			// The scaled image is created once here, so drawLace only blits on every frame. The
			// filter flag smooths the resize.
			disLace.laceBmp = Bitmap.createBitmap(lace.laceBmp, 0, 0, nBmpWidth, nBmpHeight, matrix, true);
			mDisplayAttrib.laceList.add(disLace);
			
		}
	}
}

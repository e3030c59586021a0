/*
 * Edits and prints one label design on a transparent SurfaceView. mComponentList holds the page,
 * kept at index 0 by setPageSize, setDisplayArea and addComponentXXX, followed by the placed
 * elements in drawing order; mComponentSelectList holds the current selection, and its first entry
 * is what the hosting activity edits. Touches and gestures hit-test the elements to select, move,
 * stretch or zoom them, then call UpdateWindow, which only sets a flag; a separate render thread
 * started in surfaceCreated draws the frame, and lock (a ReentrantLock) keeps the two threads from
 * using the lists at once. Static helpers save a design as a database summary, a database detail
 * or a .blb file. Printing renders every component onto a white bitmap sized from the page in
 * millimetres times dots per millimetre, packs it to one bit per dot in the chosen direction,
 * compresses it row by row and streams commands plus data through SendImpl, after which serial and
 * record-linked fields step forward for the next label.
 */
package com.vellerel;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.component.ComponentBase;
import com.component.ComponentBox;
import com.component.ComponentImage;
import com.component.ComponentLace;
import com.component.ComponentLine;
import com.component.ComponentMultiGroupText;
import com.component.ComponentOneDCode;
import com.component.ComponentPage;
import com.component.ComponentShape;
import com.component.ComponentText;
import com.component.ComponentTwoDCode;
import com.component.datasource.ConstantObject;
import com.component.datasource.SerialObject;
import com.nornedex.ExSurface;
import com.global.GlobalVar;
import com.global.PrinterEnumCollect;
import com.selvono.design_new.FileOperate;
import com.lvrenyang.printescheme.R;
import com.printer.activex.EnumDirectory;
import com.printer.activex.ExcelObject;
import com.printer.db.SQLiteImpl;
import com.printer.mainframe.PrintDesignActivity;
import com.syvevel.blueth.SendImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements SurfaceHolder.Callback to start and stop the render thread along with the surface,
 * and Runnable so this same object is the thread body in run.
 */
public class WorkareaView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	/**
	 * The hosting activity. Both constructors cast the Context to PrintDesignActivity, so creating
	 * the view from any other Context throws ClassCastException. Touch handling reports
	 * selections, scrolling and dialogs back through it, and the print path gets its output
	 * interface from it.
	 */
	PrintDesignActivity printDesignActivity;
	private SurfaceHolder mHolder;
	private Paint mPaint;
	/**
	 * Background picture loaded once in initView and stretched over the whole canvas at the start
	 * of every frame, under the page and the elements.
	 */
	private Bitmap mBkImg;

	/**
	 * reLayoutPage multiplies these by mPageScale to get pageWidthPx and pageHeightPx.
	 */
	private int pageWidthPx_Standard, pageHeightPx_Standard;// 标准
	private int pageWidthPx, pageHeightPx;
	/**
	 * Page size in millimetres, set by setPageSize. Printing multiplies them by dots per
	 * millimetre to size the bitmap, the save-name helpers put their int parts into the name, and
	 * centerHori/centerVert use half of them as the page centre.
	 */
	private float pageWidthMm, pageHeightMm;
	private ComponentPage mPageView;
	
	public final boolean bMyTest = true;
	/**
	 * print reaches printGraph only while this is true; when it is false, print does nothing after
	 * creating the log file.
	 */
	private boolean bPrintAsGraph = true;

	private static float dpmx = GlobalVar.g_PrinterDpi;
	/**
	 * Static, so every WorkareaView shares it: touchDown sets it to the touch point and touchMove
	 * adds each delta to it.
	 */
	private static PointF lastPoint = new PointF();
	/**
	 * Time of the last down or up handled here. onTouchEvent treats an up within 350 ms of it as a
	 * double click, and touchDown skips a new hit test when less than 450 ms have passed, reusing
	 * selectCcomponentX.
	 */
	private long mLastTouchTime = 0;

	/**
	 * Every component of the design in drawing order. The page is expected at index 0, and later
	 * entries draw over earlier ones. getComponentList and the static save helpers hand out or
	 * read this same list.
	 */
	private List<ComponentBase> mComponentList = new ArrayList<ComponentBase>();
	/**
	 * Current selection. Members carry isSelected() >= 0, and components dropped from it are reset
	 * to -1. Entry 0 is the one reported to the activity through changeCurSelectComponent and the
	 * one touchDbClick opens.
	 */
	private List<ComponentBase> mComponentSelectList = new ArrayList<ComponentBase>();

	/**
	 * Page origin in view pixels. shiftPageOrginCoordinate adds scroll shifts to it, and
	 * reLayoutPage recomputes it to centre the page.
	 */
	private Point mOrgCoordinate = new Point(0, 0);
	/**
	 * Surface size in pixels, from surfaceChanged. reLayoutPage centres the page against it, and
	 * touchDown passes it to resetScrollRange.
	 */
	private int myWidthPx = 0, myHeightPx = 0;
	private RectF mDisplayArea = new RectF();// 我显示的区域
	protected float mPageScale = 1.0f;
	/**
	 * Redraw request. UpdateWindow sets it (only once bInit is true), surfaceCreated sets it to
	 * force the first frame, and the render loop clears it after drawing, so several requests
	 * between two frames produce a single frame.
	 */
	private boolean bInvalidate = false;
	/**
	 * When true, onTouchEvent still reports single-finger moves to the activity but skips
	 * touchMove.
	 */
	private boolean bLock = false;
	private Thread thread = null;
	/**
	 * Loop condition of run. It is volatile so the render thread sees surfaceDestroyed clear it
	 * and exits, letting the join there return.
	 */
	private volatile boolean mSurfaceCreated = false;
	/**
	 * Cleared by the constructors and the save helpers. It is set by touchMove and by the row
	 * space, column space, top margin, rotation, bold, italic and underline setters through
	 * setDesignIsModified.
	 */
	private boolean mDesignIsModify = false;
	/**
	 * When true, a tap adds a component to the selection instead of replacing it; touchDown and
	 * touchLongPress then keep the existing selection.
	 */
	private boolean bMultiSelect = false;
	private Context mContext;
	private String mSaveName = "";
	private boolean bLoadLabeling = false;
	private boolean bOrthogonality=true;
	private boolean bLineShowSplitFocus=false;
	/**
	 * False until the first surfaceChanged. Until then UpdateWindow ignores requests, and that
	 * first surfaceChanged reapplies the page's own size through setPageSize before turning the
	 * flag on.
	 */
	private boolean bInit = false;
	/**
	 * When false, the add* methods return without adding anything. addComponentVirtualBar is the
	 * exception: it does not check this flag.
	 */
	private boolean bIsFocus=true;
	/**
	 * When true, run draws a cyan and dark gray frame around the whole canvas after the
	 * components.
	 */
	private boolean bShowFocus=false;
	public boolean IsFocus()
	{
		return bIsFocus;
	}
	public void setFocus(boolean focus)
	{
		this.bIsFocus=focus;
	}
	public void showFocus(boolean show)
	{
		this.bShowFocus=show;
	}
	/**
	 * Reads the static ComponentBase setting, which every component in every workarea shares; the
	 * bOrthogonality field here is not consulted.
	 */
	public boolean isOrthogonality() {
		return ComponentBase.isOrthogonality();
	}

	/**
	 * Writes the static ComponentBase setting only; nothing is laid out again or redrawn here.
	 */
	public void setOrghogonality(boolean bOrthogonality) {
		ComponentBase.setOrghogonality(bOrthogonality);
	}
	public boolean isLineShowSplitFocus() {
		return ComponentBase.isLineShowSplitFocus();
	}
	/**
	 * Unlike setOrghogonality, this lays out every component again under lock and requests a
	 * redraw, so split focus marks appear or vanish on the next frame.
	 */
	public void setLineShowSplitFocus(boolean bShowSplitFocus) {
		ComponentBase.setLineShowSplitFocus(bShowSplitFocus);
		lock.lock();
		if (mComponentList.size() > 0) {
			for (ComponentBase component : mComponentList) {
				component.layout();
			}
		}
		UpdateWindow();
		lock.unlock();
	}

	public void setParent() {
	}

	/**
	 * lock is created before initView because the gesture callbacks installed there take it as
	 * soon as touches arrive.
	 */
	public WorkareaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		printDesignActivity = (PrintDesignActivity) context;
		lock = new ReentrantLock();
		initView();
		mDesignIsModify = false;
	}

	public WorkareaView(Context context) {
		super(context);
		mContext = context;
		printDesignActivity = (PrintDesignActivity) context;
		lock = new ReentrantLock();
		initView();
		mDesignIsModify = false;
	}

	/**
	 * Loads the background bitmap and puts a fresh ComponentPage at index 0. It registers this
	 * view for surface callbacks and installs GestureHelper as the touch listener. GestureHelper
	 * turns pinch, scroll, tap and double tap into the touch* handlers below.
	 */
	private void initView() {
		InputStream is = getContext().getResources().openRawResource(R.drawable.fengjng);
		BitmapDrawable bmpDraw = new BitmapDrawable(is);
		mBkImg = bmpDraw.getBitmap();
		try {
			// The bitmap is already decoded, so a failure while closing the raw resource stream is
			// ignored.
			is.close();
		} catch (IOException e) {
		}
		mPageView = new ComponentPage(this);
		mComponentList.add(mPageView);
		mHolder = getHolder();
		mHolder.addCallback(this);
		// The surface sits above the window with a transparent pixel format, and run clears each
		// frame to transparent before drawing into it.
		setZOrderOnTop(true);
		setZOrderMediaOverlay(true);
		mHolder.setFormat(PixelFormat.TRANSPARENT);

		// surfaceChanged later overwrites this with the reported height and also sets myWidthPx.
		myHeightPx = mHolder.getSurfaceFrame().height();
		createPaint();
		GestureHelper gestureHelper = new GestureHelper(mContext);
		gestureHelper.SetGestureListener(new GestureHelper.IGestureListener() {
			@Override
			public void reduce(float focuesX, float focuesY, float scaleFactor) {
				mGestureAction = GestureHelper.Action.ACTION_MOVE;
				float x = focuesX;
				float y = focuesY;
				lock.lock();
				
				ComponentBase  component = mComponentList.get(0);
				if (component instanceof ComponentPage) {
					ComponentPage cmg = (ComponentPage) component;
					cmg.dotScale(x, y,scaleFactor);
					for (ComponentBase componentX : mComponentList) {
						componentX.onScaling();
						componentX.layout();
					}
					UpdateWindow();
				}
				lock.unlock();
			}

			@Override
			public void enlarge(float focuesX, float focuesY, float scaleFactor) {
				mGestureAction = GestureHelper.Action.ACTION_MOVE;
				float x = focuesX;
				float y = focuesY;
				lock.lock();
				
				ComponentBase  component = mComponentList.get(0);
				if (component instanceof ComponentPage) {
					ComponentPage cmg = (ComponentPage) component;
					cmg.dotScale(x, y,scaleFactor);
					for (ComponentBase componentX : mComponentList) {
						componentX.onScaling();
						componentX.layout();
					}
					UpdateWindow();
				}
				lock.unlock();

			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				touchDbClick(e.getX(), e.getY());
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				printDesignActivity.TouchEvent(3, e1.getX(), e1.getY());
				mGestureAction = GestureHelper.Action.ACTION_MOVE;
				
				lock.lock();
				touchMove(distanceX, distanceY);
				lock.unlock();
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				lock.lock();
				if(mGestureAction == GestureHelper.Action.ACTION_DOWN)
					touchLongPress(e.getX(), e.getY());
				mGestureAction = GestureHelper.Action.ACTION_NONE;
				lock.unlock();
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				mGestureAction = GestureHelper.Action.ACTION_DOWN;
				lock.lock();
				touchDown(e.getX(), e.getY());
				lock.unlock();
				return false;
			}
		}

		);
		setOnTouchListener(gestureHelper);
	}

	/**
	 * Gesture state shared by the GestureHelper callbacks: ACTION_DOWN after onDown, ACTION_MOVE
	 * after a scroll or pinch, and ACTION_NONE after tap-up.
	 */
	private GestureHelper.Action mGestureAction = GestureHelper.Action.ACTION_NONE;

	private void createPaint() {
		mPaint = new Paint();
		mPaint.setColor(Color.RED);
		mPaint.setAntiAlias(true);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		bInvalidate = true;
		// set before the render loop starts, which ends at once while it is false
		mSurfaceCreated = true;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		myWidthPx = width;
		myHeightPx = height;
		// 第一次使用
		if (bInit == false){
			setPageSize(getPageWidth(), getPageHeight());
			bInit = true;
		}
			
		UpdateWindow();
		 
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceCreated = false;
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
			}
			thread = null;
		}
		Log.i("tag", "surfaceDestroyed: ");
	}

	/**
	 * Guards mComponentList and mComponentSelectList between the UI thread and the render thread.
	 * It is reentrant, so a method holding it can call another method that takes it again, as
	 * newLabel does through deleteAllViews and addComponentShape through addComponentBar.
	 */
	ReentrantLock lock;

	@Override
	public void run() {
		// Render loop. It runs until surfaceDestroyed clears mSurfaceCreated and draws only when
		// UpdateWindow has set bInvalidate, looking again every 10 ms. lock is held for the whole
		// frame, so code that takes lock cannot change components in the middle of a frame.
		while (mSurfaceCreated) {
			lock.lock();
			try {
			if (bInvalidate) {
				// Serialises canvas locking on the holder. lockCanvas returns null while the
				// surface is not ready, and then nothing is drawn.
				synchronized (mHolder) {
					Canvas canvas = mHolder.lockCanvas();
					if (canvas != null) {
						// 绘制背景
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

						// The whole background bitmap is scaled into the whole canvas, whatever
						// the two aspect ratios are.
						Rect rc = new Rect(0, 0, mBkImg.getWidth(), mBkImg.getHeight());
						RectF rcf = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
						canvas.drawBitmap(mBkImg, rc, rcf, mPaint);

						// page
						for (ComponentBase component : mComponentList) {
							if (component instanceof ComponentPage) {
								component.invalidate(canvas);
								break;
							}
						}
						// staff
						for (ComponentBase component : mComponentList) {
							if (component instanceof ComponentPage)
								continue;
							component.invalidate(canvas);
						}
						// select
						for (ComponentBase component : mComponentList) {
							if (component instanceof ComponentPage)
								continue;
							component.drawSelect(canvas);
						}
						if (bShowFocus)
						{
							int w=canvas.getWidth();
							int h=canvas.getHeight();
							int penwidth=5;
							Paint paint = new Paint();
							paint.setColor(Color.CYAN);
							paint.setStrokeWidth(penwidth);
							canvas.drawLine(0, penwidth, w, penwidth, paint);
							canvas.drawLine(w-penwidth, 0, w-penwidth, h, paint);
							canvas.drawLine(w, h-penwidth, 0, h-penwidth, paint);
							canvas.drawLine(penwidth, h, penwidth, 0, paint);
							penwidth=1;
							paint.setColor(Color.DKGRAY);
							paint.setStrokeWidth(penwidth);
							canvas.drawLine(0, 2, w, 2, paint);
							canvas.drawLine(w-2, 0, w-2, h, paint);
							canvas.drawLine(w, h-2, 0, h-2, paint);
							canvas.drawLine(2, h, 2, 0, paint);
						}
						mHolder.unlockCanvasAndPost(canvas);
					}
				}
				// Cleared even when lockCanvas returned null, so such a frame is not retried until
				// UpdateWindow sets the flag again.
				bInvalidate = false;
			}
			} finally {
				lock.unlock();
			}
			// Sleeping outside lock gives the UI thread a 10 ms window between frames to take the
			// lock and change the lists.
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}

	public RectF getDisplayArea() {
		return mDisplayArea;
	}

	/**
	 * Scrolls the page. The origin moves by the shift, and the page itself moves with onMoving.
	 * Every other component recomputes its position from the new origin (orginCoordinateChanged,
	 * then layout) instead of being moved by the shift.
	 */
	public void shiftPageOrginCoordinate(int iXShift, int iYShift)
	{
		lock.lock();
		mOrgCoordinate.x += iXShift;
		mOrgCoordinate.y += iYShift;
		for(ComponentBase component : mComponentList)
		{
			if(component instanceof ComponentPage)
			{
				component.onMoving(iXShift, iYShift);
				break;
			}
		}
		for (ComponentBase component : mComponentList) {
			if(component instanceof ComponentPage == false)
			{
				component.orginCoordinateChanged();
				component.layout();
			}
		}
		UpdateWindow();
		lock.unlock();
	}
	
	/**
	 * Returns the origin of the first ComponentPage anywhere in the list, or null when the list
	 * holds no page.
	 */
	public PointF getOrginCoordinate()
	{
		for(ComponentBase component : mComponentList)
		{
			if(component instanceof ComponentPage)
			{
				return ((ComponentPage)component).getOrgCoordinate();
			}
		}
		return null;
	}

	public void setDesignIsModified() {
		mDesignIsModify = true;
	}

	public boolean getDesignIsModified() {
		return mDesignIsModify;
	}

	/**
	 * Starts an empty design. zoomPage(0) resets the page scale while the page is still in the
	 * list; then deleteAllViews removes everything, the page included, and the save name is
	 * cleared. A later setPageSize, setDisplayArea or addComponentXXX("PAGE") puts a page back at
	 * index 0.
	 */
	public void newLabel() {
		lock.lock();
		try {
		if (mComponentList.size() > 0)
		{
			boolean bPage = mComponentList.get(0) instanceof ComponentPage; 
		}
		 
		zoomPage(0);
		deleteAllViews();
		mSaveName = "";
		} finally {
			lock.unlock();
		}
	}

	public String getSaveName() {
		return mSaveName;
	}

	/** The page (index 0) and the elements in drawing order; the live list, not a copy. */
	public List<ComponentBase> getComponentList() {
		return mComponentList;
	}

	/**
	 * Builds the stored design name as name(W*H), with the page's width and height in millimetres
	 * cut to ints. With createOrModify 1, the text from the last '(' onward is dropped first, so a
	 * new page size replaces the old suffix. An empty name gives an empty result.
	 */
	public static String generateSaveName(WorkareaView workareaView,String strName, int createOrModify) {
		if(strName.equals("")) return "";
		int nPos = 0, nPos1 = 0;
		String strSaveName=strName;
		if(createOrModify==1)
		{
			while(true)
			{
				nPos=strSaveName.indexOf("(");
				if(nPos<0)
				{
					break;
				}
				// nPos1 ends as one past the position of the last '(' in strName. For
				// "Box(40*30)", the first pass finds '(' at 3, so nPos1 becomes 4 and the rest is
				// "40*30)"; the next pass finds none. For "A(1)(2*3)" it becomes 2 and then 2+3=5.
				nPos1+=nPos+1;
				strSaveName=strSaveName.substring(nPos + 1,strSaveName.length());		
			}
			
			strSaveName=strName;
			if(nPos1>0)
			{
				// Cuts before the last '('. "Box(40*30)" gives "Box", and the format below then
				// gives "Box(50*20)" for a 50 x 20.6 mm page; "A(1)(2*3)" keeps "A(1)".
				strSaveName=strName.substring(0,nPos1-1);
			}
		}
		
		strSaveName = String.format("%s(%d*%d)",strSaveName,(int)workareaView.pageWidthMm,(int)workareaView.pageHeightMm);
		return strSaveName;
	}

	/**
	 * Writes the summary row with its preview bitmap into printer.db under saveName as given. 0
	 * creates the row and 1 modifies it; any other value writes nothing and returns an empty
	 * string. The result is whatever the database helper returns.
	 */
	public static String saveLabelSummary(WorkareaView workareaView, Bitmap bmp, String saveName, int createOrModify) {
		SQLiteImpl mDB = null;
		mDB = new SQLiteImpl(workareaView.mContext, "printer.db");
		String detail = "";
		if (createOrModify == 0) {
			detail = mDB.createPrintDesignSummary(saveName, bmp, createOrModify);
		} else if (createOrModify == 1) {
			detail = mDB.modifyPrintDesignSummary(saveName, bmp);
		}
		return detail;
	}
	/**
	 * Same database write as saveLabelSummary, but the name is first rebuilt the way
	 * generateSaveName does it: the last '(' suffix is dropped when modifying, and the current
	 * page size is appended. The stored key therefore matches that helper's output. An empty
	 * saveName returns an empty string without opening the database.
	 */
	public static String saveLabelSummary_New(WorkareaView workareaView, Bitmap bmp, String saveName, int createOrModify) {
		if (saveName.equals("")) return "";
		String label_name2, label_name=saveName;
		int nPos = 0, nPos1 = 0;
		if (createOrModify==1)
		{
			String strTail=saveName;
			while(true)
			{
				nPos=strTail.indexOf("(");
				if(nPos<0)
				{
					break;
				}
				nPos1+=nPos+1;
				strTail=strTail.substring(nPos + 1,strTail.length());		
			}
			if(nPos1>0)
			{
				label_name=saveName.substring(0,nPos1-1);
			}
		}
		
		label_name2 = String.format("%s(%d*%d)", label_name, (int)workareaView.pageWidthMm, (int)workareaView.pageHeightMm);
		 
		SQLiteImpl mDB = null;
		mDB = new SQLiteImpl(workareaView.mContext, "printer.db");
		 
		String detail = "";
		if (createOrModify == 0) {
			detail = mDB.createPrintDesignSummary(label_name2, bmp, createOrModify);
		} else if (createOrModify == 1) {
			detail = mDB.modifyPrintDesignSummary(label_name2, bmp);
		}
		return detail;
	}

	public void setSaveName(String saveName) {
		mSaveName = saveName;
	}

	/**
	 * Builds BarLabel/Label/Local/<designName>/ under external storage. Directory errors are
	 * ignored here; null is returned when saveDetail cannot create the file, or for an empty list.
	 */
	public static String saveLabelDetail_New(Handler handlerf, List<WorkareaView> workareaViewList, String designName, int numPivot) {
		// An empty list returns null before any directory or file is made.
		if (workareaViewList.size() == 0) {
			return null;
		}
		String stage1 = Environment.getExternalStorageDirectory() + "/BarLabel";
		String stage2 = "Label";
		String stage3 = "Local";
		String filePath = "";
		// Opened with its own log location and closed after saveDetail, whatever saveDetail
		// returns.
		FileOperate fileOperate = new FileOperate(Environment.getExternalStorageDirectory() + "/barlabe/labell", "rcvLog.txt");
		try {
			filePath = stage1 + "/";
			// Each level is created separately under the previous one, giving
			// BarLabel/Label/Local/designName.
			FileOperate.createDir(filePath, stage2);
			filePath = filePath + stage2 + "/";
			FileOperate.createDir(filePath, stage3);
			filePath = filePath + stage3 + "/";
			FileOperate.createDir(filePath, designName);
		} catch (Exception e) {

		}
		String designPath = filePath + designName + "/";
		boolean bSaved = saveDetail(fileOperate, designPath, designName, workareaViewList);
		new Vector<Object>();
		fileOperate.close();
		return bSaved ? designName : null;
	}

	/**
	 * Writes fileName.blb into filePath, adding a trailing '/' when it is missing: "/sd/Local/Box"
	 * and "Box" give "/sd/Local/Box/Box.blb". Returns false only if the file cannot be created;
	 * otherwise it returns true, whatever was written.
	 */
	public static boolean saveDetail(FileOperate fileOperate, String filePath, String fileName,
			List<WorkareaView> workareaViewList) {
		if (filePath.charAt(filePath.length() - 1) != '/') {
			filePath = filePath + "/";
		}
		filePath = filePath + fileName;

		filePath += ".blb";

		try {
			fileOperate.createFile(filePath);
		} catch (Exception e) {
			return false;
		}
		List<ComponentBase> componentList = new ArrayList<ComponentBase>();
		ComponentBase componentPage = null;
		// Finds the page of the first view that holds one. The loop stops at that view, so the
		// modified-flag reset below runs only for views passed over before it.
		for (WorkareaView workareaView : workareaViewList) {
			componentList = workareaView.mComponentList;
			for (ComponentBase componentBase : componentList) {
				if (componentBase instanceof ComponentPage) {
					componentPage = componentBase;
					break;
				}
			}
			if (componentPage != null)
				break;
			// 重置
			workareaView.mDesignIsModify = false;
		}
		// One page is written. Then, view by view, each ComponentText is written in list order;
		// this method does not write components of other types.
		if (componentPage != null) {
			if (componentPage instanceof ComponentPage)
				fileOperate.saveComponentPage((ComponentPage) componentPage);
			
			for (WorkareaView workareaView : workareaViewList) {
				componentList = workareaView.mComponentList;
				for (ComponentBase componentBase : componentList) {
					if (componentBase instanceof ComponentPage) {
						continue;
					} else if (componentBase instanceof ComponentText) {
						fileOperate.saveComponentText((ComponentText) componentBase);
					}
				}
			}
		}


		return true;
	}

	/**
	 * sqlite存储详细
	 */
	public static String saveLabelDetail(Handler handlerf, List<WorkareaView> workareaViewList, String designName,int numPivot) {
		if (workareaViewList.size() == 0) {
			return null;
		}
		SQLiteImpl mDB = new SQLiteImpl(workareaViewList.get(0).mContext, "printer.db");
		mDB.createNewDbDetail(designName);
		List<ComponentBase> componentList = new ArrayList<ComponentBase>();

		for (WorkareaView workareaView : workareaViewList) {
			componentList = workareaView.mComponentList;
			mDB.insertNewDbDetail(designName, componentList);
			// 重置
			workareaView.mDesignIsModify = false;
		}
		return designName;
	}

	/**
	 * Writes bm as a JPEG at quality 90 to /barcode under external storage, named by the current
	 * time in milliseconds; a file with that name is deleted first. The try-with-resources block
	 * closes the stream, and I/O errors are only printed.
	 */
	public void saveBitmap(Bitmap bm) {
		File f = new File(Environment.getExternalStorageDirectory()+"/barcode", System.currentTimeMillis() +".jpg");
		if (f.exists()) {
			f.delete();
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			
			int dstWidth=bm.getWidth(),dstHeight=bm.getHeight();
			if(dstWidth>dstHeight)
			{
				dstHeight=100;
				dstWidth=dstWidth*100/dstHeight;
			}
			else
			{
				dstWidth=100;
				dstHeight=dstHeight*100/dstWidth;
			}
			Bitmap.createScaledBitmap(bm, dstWidth, dstHeight,false);
			out.flush();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a stored tag to a number. Exactly "PAGE" gives 1; any other text, including a different
	 * case, gives 0.
	 */
	public static int parseDbTag(String strTag) {
		int tag = 0;
		if (strTag.equals("PAGE") == true) {
			tag = 1;
		}
		return tag;
	}

	/**
	 * Creates an empty component for a stored tag. PAGE reuses the page already at index 0 or
	 * inserts a new one there, so the page stays first. Every other known tag appends to the end,
	 * and text and code types start with an empty depend list. An unknown tag adds nothing and
	 * returns null.
	 */
	public ComponentBase addComponentXXX(String strTag) {
		lock.lock();
		try {
		ComponentBase component = null;
		if (strTag.equals("PAGE")) {
			if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
				component = mComponentList.get(0);
			}
			if (component == null) {
				component = new ComponentPage(this);
				mComponentList.add(0, component);
			}
		} else if (strTag.equals("TEXT")) {
			component = new ComponentText(this);
			component.getDependList().clear();
			mComponentList.add(component);
		}else if (strTag.equals("BARCODE")) {
			component = new ComponentOneDCode(this);
			component.getDependList().clear();
			mComponentList.add(component);
		}
		else if (strTag.equals("TWODCODE")) {
			component = new ComponentTwoDCode(this);
			component.getDependList().clear();
			mComponentList.add(component);
		}
		else if (strTag.equals("MULTIGROUPTEXT")) {
			component = new ComponentMultiGroupText(this);
			component.getDependList().clear();
			mComponentList.add(component);
		}
		else if (strTag.equals("IMAGE")) {
			component = new ComponentImage(this);
			mComponentList.add(component);
		} else if (strTag.equals("SHAPE")) {
			component = new ComponentShape(this, ComponentShape.ShapeEnum.Rectangle);
			mComponentList.add(component);
		}else if (strTag.equals("COMPONENT_LINE")) {
			component = new ComponentLine(this,false);
			mComponentList.add(component);
		}
		return component;
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Same tag dispatch as the other overload, then fills the new component from the current
	 * cursor row with loadSelf. Because PAGE reuses the index-0 page, loading it again overwrites
	 * that page instead of adding a second one. Unknown tags are skipped.
	 */
	public void addComponentXXX(String strTag,Cursor cursor) {
		lock.lock();
		try {
		ComponentBase component = null;
		if (strTag.equals("PAGE")) {
			if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
				component = mComponentList.get(0);
			}
			if (component == null) {
				component = new ComponentPage(this);
				mComponentList.add(0, component);
			}
			component.loadSelf(cursor);
		} else if (strTag.equals("TEXT")) {
			component = new ComponentText(this);
			component.getDependList().clear();
			mComponentList.add(component);
			component.loadSelf(cursor);
		}else if (strTag.equals("BARCODE")) {			
			component = new ComponentOneDCode(this);
			component.getDependList().clear();
			mComponentList.add(component);
			component.loadSelf(cursor);
		}
		else if (strTag.equals("TWODCODE")) {			
			component = new ComponentTwoDCode(this);
			component.getDependList().clear();
			mComponentList.add(component);
			component.loadSelf(cursor);
		}
		else if (strTag.equals("MULTIGROUPTEXT")) {			
			component = new ComponentMultiGroupText(this);
			component.getDependList().clear();
			mComponentList.add(component);
			component.loadSelf(cursor);
		}
		else if (strTag.equals("IMAGE")) {
			component = new ComponentImage(this);
			mComponentList.add(component);
			component.loadSelf(cursor);
		} else if (strTag.equals("SHAPE")) {
			component = new ComponentShape(this, ComponentShape.ShapeEnum.Rectangle);
			mComponentList.add(component);
			component.loadSelf(cursor);
		}else if (strTag.equals("COMPONENT_LINE")) {
			component = new ComponentLine(this,false);
			mComponentList.add(component);
			component.loadSelf(cursor);
		}
		} finally {
			lock.unlock();
		}
	}

	public void loadLabel(String fileName, String fileAddrPattern, String fileNamePattern, int select) {
		 
	}

	public void removeAllComponent() {
		deleteAllViews();
	}

	/**
	 * Empties the component list, page included, under lock; mComponentSelectList is left as it
	 * is.
	 */
	public void deleteAllViews() {
		lock.lock();
		try {
		mComponentList.clear();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Log.e("Event_ActionMove","MotionEvent.ACTION_DOWN ");
			lock.lock();
			touchDown(event.getX(), event.getY());
			lock.unlock();
		}

		else if (event.getAction() == MotionEvent.ACTION_UP) {
			if(System.currentTimeMillis() - mLastTouchTime < 350)
			{
				lock.lock();
				touchDbClick(event.getX(), event.getY());
				lock.unlock();
			}
			else 
			{
				printDesignActivity.TouchEvent(2, event.getX(), event.getY());
			}
			if (mComponentSelectList.size() > 0)
			{
				printDesignActivity.showPositionInfoMm(mComponentSelectList.get(0));
			}
			mLastTouchTime = System.currentTimeMillis();

		} else if (event.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
			Log.e("Event_ActionMove","MotionEvent.ACTION_POINTER_DOWN ");
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Moves with more than one pointer are consumed without moving anything.
			int iPointerCount = event.getPointerCount();
			if (iPointerCount > 1) {
				Log.e("Event_ActionMove","MotionEvent.ACTION_MOVE Two");
				return true;
			} else {
				Log.e("Event_ActionMove","MotionEvent.ACTION_MOVE one");
				printDesignActivity.TouchEvent(3, event.getX(), event.getY());
				if (bLock == true) {
				} else {
					lock.lock();
					touchMove(event.getX(), event.getY());
					lock.unlock();
				}
			}
		}
		// Returning true for every action keeps the rest of the gesture coming to this view.
		return true;
	}

	private void changePageSize() {
		
	}

	// check active select

	private AttribOfSelectComponent checkActiveXSelect(List list, PointF pt) {
		List<AttribOfSelectComponent> listSelect = new ArrayList<AttribOfSelectComponent>();
		for (int i = 1; i < list.size(); i++) {
			ComponentBase activeXA = (ComponentBase) list.get(i);
			int iSelect = activeXA.pointInSelf(pt);
			if (iSelect >= 0) {
				AttribOfSelectComponent selectComponent = new AttribOfSelectComponent();
				selectComponent.component = activeXA;
				selectComponent.selectFlag = iSelect;
				listSelect.add(selectComponent);

			}
		}
		if (listSelect.size() == 0) {
			return null;
		} else {
			// the smallest component under the point wins
			float fMinArea = 0.0f;
			int iMinIndex = 0;
			AttribOfSelectComponent selectActiveX = listSelect.get(iMinIndex);
			fMinArea = selectActiveX.component.getWidth() * selectActiveX.component.getHeight();
			// Ties keep the earlier entry, which is lower in drawing order. Example: a 40 x 20 box
			// (area 800) and a 10 x 5 text (area 50) under the same point give the text.
			for (int i = 1; i < listSelect.size(); i++) {
				ComponentBase activeXA = listSelect.get(i).component;
				float fArea = activeXA.getWidth() * activeXA.getHeight();
				if (fArea < fMinArea) {
					iMinIndex = i;
					fMinArea = fArea;
				}
			}
			return listSelect.get(iMinIndex);
		}
	}

	/**
	 * Double click. With nothing selected, the page-size dialog opens with the page's width and
	 * height cut to ints, and the activity gets event code 1. Otherwise the first selected
	 * component's content editor opens when it is a text, multi-group text, 1D or 2D code; other
	 * types do nothing.
	 */
	private void touchDbClick(float x, float y) {
		PointF pt = new PointF();
		pt.x = x;
		pt.y = y;
		// if double clicked on PAGE,call back to set PAGE properties
		if(mComponentSelectList.size() == 0)
		{
			printDesignActivity.showPageSizeDlg("ModifyPageSize", (int) getPageWidth(), (int) getPageHeight());
			printDesignActivity.TouchEvent(1, x, y);
		}
		else 
		{
			ComponentBase componentX = mComponentSelectList.get(0);
			if(componentX instanceof ComponentText)
			{
				ComponentText cmText = (ComponentText) componentX;
				printDesignActivity.changeSelectComponentContent(cmText);			 
			}
			if(componentX instanceof ComponentMultiGroupText)
			{
				ComponentMultiGroupText componentText = (ComponentMultiGroupText) componentX;
				printDesignActivity.changeSelectComponentContent(componentText);			 
			}
			if(componentX instanceof ComponentOneDCode)
			{
				ComponentOneDCode cmText = (ComponentOneDCode) componentX;
				printDesignActivity.changeSelectComponentContent(componentX);			 
			}
			if(componentX instanceof ComponentTwoDCode)
			{
				ComponentTwoDCode cmText = (ComponentTwoDCode) componentX;
				printDesignActivity.changeSelectComponentContent(componentX);			 
			}
		}
	}

	/**
	 * x and y are scroll distances (previous position minus current), so the shift is their
	 * negation. A selected component with flag 0 is moved, and one with a positive flag is
	 * stretched from that handle. Locked components stay put, and each change marks the design
	 * modified. With no selection the work area scrolls instead; the casts cut toward zero, so
	 * distances (-3.7, 2) scroll by (3, -2).
	 */
	private void touchMove(float x, float y) {
		float xShift = -x;
		float yShift = -y;
		lastPoint.x += x;
		lastPoint.y += y;
		for (ComponentBase component : mComponentSelectList) {
			if(component.isSelected() == 0)
			{
				if(!component.isLocked()){
					component.onMoving(xShift, yShift);
					component.layout();
					setDesignIsModified();
				}
			}
			else if (component.isSelected() > 0)
			{
				if(!component.isLocked()){
					component.onStretching(x, y, xShift, yShift);
					component.layout();
					setDesignIsModified();
				}
			}
		}
		if(mComponentSelectList.size() <= 0)
		{
			printDesignActivity.scrollWorkArea((int)xShift, (int)yShift);
		}
		UpdateWindow();
	}

	/**
	 * Selects only a component that is not yet selected, and only when its body was hit (flag 0).
	 * Any earlier selection is replaced, unless multi-select is on: then the component is added.
	 */
	private void touchLongPress(float x, float y) {
		if (selectCcomponentX != null)
		{
			Log.e("test","dfffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff");
			if (selectCcomponentX.component.isSelected() < 0) {
				// The old selection is dropped before the flag check, so tapping the handle area
				// of an unselected component clears the selection and selects nothing.
				if (!bMultiSelect)
					unSelectAll();
				if (selectCcomponentX.selectFlag == 0) {
					mComponentSelectList.add(0, selectCcomponentX.component);
					selectCcomponentX.component.setSelected(selectCcomponentX.selectFlag);
					printDesignActivity.changeCurSelectComponent(mComponentSelectList.get(0));
				}
			}
			UpdateWindow();
		}

	}
	/**
	 * Hit result of the latest touchDown that ran a hit test. touchLongPress uses it at tap-up,
	 * and a touch within 450 ms of the previous one keeps it.
	 */
	AttribOfSelectComponent selectCcomponentX=null;
	/**
	 * Start of a touch. It records the point, hides the parameter panel, and runs a hit test
	 * unless the previous touch was less than 450 ms ago. It then either zooms in dot-scale mode
	 * or updates the selection, and requests a redraw.
	 */
	private void touchDown(float x, float y) {
		lastPoint.x = x;
		lastPoint.y = y;
		PointF ptf = new PointF(x, y);
		printDesignActivity.hideParaLayout(true);
		
		if(System.currentTimeMillis() - mLastTouchTime > 450)
		{
			selectCcomponentX=null;
			Log.e("test","checkActiveXSelect");
			selectCcomponentX = checkActiveXSelect(mComponentList, ptf);
		}
		mLastTouchTime = System.currentTimeMillis();
		
		// When the activity has dot-scale mode armed, this touch only picks the zoom point.
		// changeDotScaleStatus is called, the page zooms around (x, y), the scroll range and both
		// rulers are recomputed, and every component rescales. The method then returns without
		// touching the selection. If index 0 is not a page, it returns right after the status
		// change.
		if (printDesignActivity.bDotScale) {
			printDesignActivity.changeDotScaleStatus();
			ComponentBase component = mComponentList.get(0);
			if (!(component instanceof ComponentPage)) {
				return;
			}
			ComponentPage cmg = (ComponentPage) component;
			cmg.dotScale(x, y);
			printDesignActivity.resetScrollRange((int) mPageView.getOrgCoordinate().x, (int) mPageView.getOrgCoordinate().y,
					(int) ComponentBase.getPageCanvasSize().x, (int) ComponentBase.getPageCanvasSize().y, myWidthPx, myHeightPx,
					pageWidthMm, pageHeightMm);
			printDesignActivity.mHoriRulerView.DrawRuler();
			printDesignActivity.mVertRulerView.DrawRuler();
			for (ComponentBase componentX : mComponentList) {
				componentX.onScaling();
				componentX.layout();
			}
			UpdateWindow();
			return;
		}

		if (selectCcomponentX != null) {
			// A hit on a selected component moves it to the front of the selection and records
			// which part was hit; touchMove uses that to choose moving or stretching. A hit on an
			// unselected component drops the selection (kept with multi-select on), and
			// touchLongPress selects it on tap-up.
			if (selectCcomponentX.component.isSelected() >= 0) {
				// bring the touched component to the front of the selection
				Iterator<ComponentBase> iter = mComponentSelectList.iterator();
				while (iter.hasNext() == true) {
					ComponentBase xx = iter.next();
					if (xx == selectCcomponentX.component) {
						iter.remove();
						mComponentSelectList.add(0, xx);
						xx.setSelected(selectCcomponentX.selectFlag);
						printDesignActivity.changeCurSelectComponent(mComponentSelectList.get(0));
						break;
					}
				}
			} else if (!bMultiSelect) {
				for (ComponentBase component : mComponentSelectList) {
					component.setSelected(-1);
				}
				mComponentSelectList.clear();
				
				printDesignActivity.changeCurSelectComponent(null);
			}
		}
		 
		// Touching empty space clears the whole selection and tells the activity that nothing is
		// current; only in this case does the activity get event code 0.
		if (selectCcomponentX == null) {
			for (ComponentBase component : mComponentSelectList) {
				component.setSelected(-1);
			}
			mComponentSelectList.clear();
			
			printDesignActivity.changeCurSelectComponent(null);
		}
		// Every down makes this view the activity's current workarea, so later edits from the
		// activity land here.
		printDesignActivity.setCurrentWorkarea(this);
		
		if(selectCcomponentX==null)
		{
			printDesignActivity.TouchEvent(0, x, y);
		}
		UpdateWindow();
	}

	/**
	 * Removes every component whose flag is 0 or more. After a removal i is set to 0, and the
	 * loop's increment makes the scan resume at index 1. The removed components stay in
	 * mComponentSelectList.
	 */
	public void deleteComponent() {
		lock.lock();
		try {
		for (int i = 0; i < mComponentList.size(); i++) {
			if (mComponentList.get(i).isSelected() >= 0) {
				mComponentList.remove(i);
				i = 0;
			}
		}
		UpdateWindow();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets left so the component's centre, for its rotation in degrees, lands on the page's
	 * horizontal centre. For rotation 0, angle is pi minus atan2(h, w), so hypo times cos(angle)
	 * is -w/2: a 20 mm wide component on a 60 mm page gets left 30 - 10 = 20.
	 */
	private void centerHori(ComponentBase component) {
		double angle1 = Math.atan2(component.getHeight(), component.getWidth());
		float hypo = (float) Math.sqrt(Math.pow(component.getWidth(), 2) + Math.pow(component.getHeight(), 2)) / 2;
		float newleft = (pageWidthMm / 2.0f);
		double angle = Math.toRadians(component.getRotation()) - angle1 + Math.PI;
		float xSin = (float) Math.sin(angle);
		float xCos = (float) Math.cos(angle);
		newleft+=hypo*xCos;
		component.setLeft(newleft);
	}

	/**
	 * Vertical counterpart of centerHori. For rotation 0, hypo times sin(angle) is h/2, so a 10 mm
	 * high component on a 40 mm page gets top 20 - 5 = 15.
	 */
	private void centerVert(ComponentBase component) {
		double angle1 = Math.atan2(component.getHeight(), component.getWidth());
		float hypo = (float) Math.sqrt(Math.pow(component.getWidth(), 2) + Math.pow(component.getHeight(), 2)) / 2;
		float newtop = (pageHeightMm / 2.0f);
		double angle = Math.toRadians(component.getRotation()) - angle1 + Math.PI;
		float xSin = (float) Math.sin(angle);
		float xCos = (float) Math.cos(angle);
		newtop -= hypo * xSin;
		
		component.setTop(newtop);
	}

	/**
	 * id 0 centres horizontally, 1 vertically and 2 both ways; any other id only lays components
	 * out again. Each selected component gets onPositionChanged and layout, and a redraw is
	 * requested only when something is selected.
	 */
	public void centerLayout(int id) {
		for (ComponentBase component : mComponentSelectList) {
			if (id == 0) {
				centerHori(component);
			} else if (id == 1) {
				centerVert(component);
			} else if (id == 2) {
				centerHori(component);
				centerVert(component);
			}
			component.onPositionChanged();
			component.layout();
		}
		if (mComponentSelectList.size() > 0)
			UpdateWindow();
	}

	/**
	 * Adds fLeftShift to the left of every selected component, so left 12 with shift -2.5 gives
	 * 9.5. It then lays each one out again and redraws.
	 */
	public void shiftLeftMargin(float fLeftShift) {
		if (mComponentSelectList.size() > 0) {
			for (int i = 0; i < mComponentSelectList.size(); i++) {
				ComponentBase activeX = mComponentSelectList.get(i);
				if (activeX.isSelected() >= 0) {
					float fLeft = activeX.getLeft();
					fLeft += fLeftShift;
					activeX.setLeft(fLeft);
					activeX.onPositionChanged();
					activeX.layout();
				}
			}

			UpdateWindow();
		}
	}

	public void changeContent(ComponentBase componentX) {
		componentX.onContentChanged();
		componentX.layout();
		UpdateWindow();
	}
	/**
	 * Sets the text of a multi-group text through its own setTextContent, and of any other
	 * component through ComponentBase's. The component then rebuilds, is laid out again and is
	 * redrawn.
	 */
	public void changeContent(ComponentBase componentX,String sContent) {
		if(componentX instanceof ComponentMultiGroupText)
		{
			ComponentMultiGroupText text=(ComponentMultiGroupText) componentX;
			text.setTextContent(sContent);			
		}
		else 
		{
			componentX.setTextContent(sContent);
		}
		
		componentX.onContentChanged();
		componentX.layout();
		UpdateWindow();
	}
	/**
	 * Sets the same absolute left on every selected component.
	 */
	public void changeLeftMargin(float fLeft) {
		if (mComponentSelectList.size() > 0) {
			for (int i = 0; i < mComponentSelectList.size(); i++) {
				ComponentBase activeX = mComponentSelectList.get(i);
				if (activeX.isSelected() >= 0) {
					activeX.setLeft(fLeft);
					activeX.onPositionChanged();
					activeX.layout();
				}
			}
			UpdateWindow();
		}
	}

	/**
	 * Only ComponentText members take the spacing. The design is marked modified even when nothing
	 * is selected.
	 */
	public void changeRowSpace(float fRowSpace) {
		if (mComponentSelectList.size() > 0) {
			for (int i = 0; i < mComponentSelectList.size(); i++) {
				ComponentBase activeX = mComponentSelectList.get(i);
				if (activeX instanceof ComponentText) {
					((ComponentText) activeX).setRowSpace(fRowSpace);
					activeX.layout();
				}
			}
			UpdateWindow();
		}
		setDesignIsModified();
	}

	/**
	 * Column-space counterpart of changeRowSpace, with the same rules.
	 */
	public void changeColSpace(float fColSpace) {
		if (mComponentSelectList.size() > 0) {
			for (int i = 0; i < mComponentSelectList.size(); i++) {
				ComponentBase activeX = mComponentSelectList.get(i);
				if (activeX instanceof ComponentText) {
					((ComponentText) activeX).setColSpace(fColSpace);
					activeX.layout();
				}
			}
			UpdateWindow();
		}
		setDesignIsModified();
	}

	/**
	 * Sets the same top on every selected component and marks the design modified. No redraw is
	 * requested here, so the change shows on the next UpdateWindow.
	 */
	public void changeTopMargin(float fTop) {
		if (mComponentSelectList.size() > 0) {
			for (int i = 0; i < mComponentSelectList.size(); i++) {
				ComponentBase activeX = mComponentSelectList.get(i);
				activeX.setTop(fTop);
				activeX.onPositionChanged();
				activeX.layout();
			}
		}
		setDesignIsModified();
	}
	/**
	 * Applies the same rotation in degrees to every selected component (centerHori reads it back
	 * with toRadians). It then lays them out, redraws and marks the design modified.
	 */
	public void changeRotateAngle(int iAngle) {
		String.format("angle is %d", iAngle);
		for (int i = 0; i < mComponentSelectList.size(); i++) {
			ComponentBase activeX = mComponentSelectList.get(i);
			activeX.setRotation(iAngle);
			activeX.onRotationChanged();
			activeX.layout();
		}
		UpdateWindow();
		setDesignIsModified();
	}	
	/**
	 * Sets the width of every selected component and lays it out again. No redraw is requested,
	 * and the modified flag is not set here.
	 */
	public void changeComponentWidth(float width) {
		if (mComponentSelectList.size() > 0) {
			for (int i = 0; i < mComponentSelectList.size(); i++) {
				ComponentBase activeX = mComponentSelectList.get(i);
				activeX.setWidth(width);
				activeX.onSizeChanged();
				activeX.layout();
			}
		}
	}

	/**
	 * Height counterpart of changeComponentWidth, with the same rules.
	 */
	public void changeComponentHeight(float height) {
		if (mComponentSelectList.size() > 0) {
			for (int i = 0; i < mComponentSelectList.size(); i++) {
				ComponentBase activeX = mComponentSelectList.get(i);
				activeX.setHeight(height);
				activeX.onSizeChanged();
				activeX.layout();
			}
		}
	}

	/**
	 * Under lock, sets the barcode format on the selected 1D codes only; other types are skipped.
	 */
	public void changeBarcodeType(String type) {
		lock.lock();
		if (mComponentSelectList.size() > 0) {
			for (int i = 0; i < mComponentSelectList.size(); i++) {
				ComponentBase activeX = mComponentSelectList.get(i);
				if (activeX instanceof ComponentOneDCode) {
					((ComponentOneDCode) activeX).setBarcodeFormat(type);
				}
			}
			UpdateWindow();
		}
		lock.unlock();
	}
	/**
	 * 2D-code counterpart of changeBarcodeType.
	 */
	public void changeQRCodeType(String type) {
		lock.lock();
		if (mComponentSelectList.size() > 0) {
			for (int i = 0; i < mComponentSelectList.size(); i++) {
				ComponentBase activeX = mComponentSelectList.get(i);
				if (activeX instanceof ComponentTwoDCode) {
					((ComponentTwoDCode) activeX).setBarcodeFormat(type);
				}
			}
			UpdateWindow();
		}
		lock.unlock();
	}
	/**
	 * The flag is passed as 1 or 0 to both the 1D and the 2D codes in the selection.
	 */
	public void changeBarcodeDisplayText(boolean bShowText) {
		lock.lock();
		if (mComponentSelectList.size() > 0) {
			for (int i = 0; i < mComponentSelectList.size(); i++) {
				ComponentBase activeX = mComponentSelectList.get(i);
				if (activeX instanceof ComponentOneDCode) {
					((ComponentOneDCode)activeX).setEnableShowHrt(bShowText ? 1 : 0);
				}
				if (activeX instanceof ComponentTwoDCode) {
					((ComponentTwoDCode)activeX).setEnableShowHrt(bShowText ? 1 : 0);
				}
			}
			UpdateWindow();
		}
		lock.unlock();
	}
	/**
	 * Under lock, loads the image from path into every selected ComponentImage and lets it
	 * rebuild.
	 */
	public void changeImageOfComponentImage(String path) {
		lock.lock();
		if (mComponentSelectList.size() > 0) {
			for (int i = 0; i < mComponentSelectList.size(); i++) {
				ComponentBase activeX = mComponentSelectList.get(i);
				if (activeX instanceof ComponentImage) {
					((ComponentImage) activeX).changeImage(path);
					((ComponentImage) activeX).onContentChanged();
				}
			}
			UpdateWindow();
		}
		lock.unlock();
	}

	/**
	 * Same as the path overload, but from raw pixels of w by h.
	 */
	public void changeImageOfComponentImage(int[] pixs, int w, int h) {
		lock.lock();
		if (mComponentSelectList.size() > 0) {
			for (int i = 0; i < mComponentSelectList.size(); i++) {
				ComponentBase activeX = mComponentSelectList.get(i);
				if (activeX instanceof ComponentImage) {
					((ComponentImage) activeX).changeImage(pixs, w, h);
					((ComponentImage) activeX).onContentChanged();
				}
			}
			UpdateWindow();
		}
		lock.unlock();
	}

	/**
	 * Passes the binary display flag to the selected images only.
	 */
	public void setComponentImageShowAsBin(boolean bShowAsBin) {
		if (mComponentSelectList.size() > 0) {
			for (int i = 0; i < mComponentSelectList.size(); i++) {
				ComponentBase activeX = mComponentSelectList.get(i);
				if (activeX instanceof ComponentImage) {
					((ComponentImage) activeX).setShowAsBin(bShowAsBin);
				}
			}
			UpdateWindow();
		}
	}

	/**
	 * Passes the arrangement mode to the selected images, which lay themselves out again.
	 */
	public void setImageAutoArrayMode(int iArrayMode) {
		if (mComponentSelectList.size() > 0) {
			for (int i = 0; i < mComponentSelectList.size(); i++) {
				ComponentBase activeX = mComponentSelectList.get(i);
				if (activeX instanceof ComponentImage) {
					((ComponentImage) activeX).setAutoArrayModeAndLayout(iArrayMode);
				}
			}
			UpdateWindow();
		}
	}

	/**
	 * Lines and shapes each take the thickness through their own setter; other selected types are
	 * skipped. No relayout is done here.
	 */
	public void changeThickness(float width) {
		if (mComponentSelectList.size() > 0) {
			for (int i = 0; i < mComponentSelectList.size(); i++) {
				ComponentBase activeX = mComponentSelectList.get(i);
				if (activeX instanceof ComponentLine) {
					((ComponentLine) activeX).setThinkness(width);
				} else if (activeX instanceof ComponentShape) {
					((ComponentShape) activeX).setThinkness(width);
				}
			}
			UpdateWindow();
		}
	}

	/**
	 * Text, multi-group text, 1D and 2D codes each get the size and their own onFontSizeChanged;
	 * other types are skipped.
	 */
	public void changeFontSize(int fontSize) {
		if (mComponentSelectList.size() > 0) {
			for (int i = 0; i < mComponentSelectList.size(); i++) {
				ComponentBase activeX = mComponentSelectList.get(i);
				if (activeX instanceof ComponentText) {
					((ComponentText) activeX).setFontSize(fontSize);
					((ComponentText) activeX).onFontSizeChanged();
				}
				else if (activeX instanceof ComponentMultiGroupText) {
					((ComponentMultiGroupText) activeX).setFontSize(fontSize);
					((ComponentMultiGroupText) activeX).onFontSizeChanged();
				}
				else if (activeX instanceof ComponentOneDCode) {
					((ComponentOneDCode) activeX).setFontSize(fontSize);
					((ComponentOneDCode) activeX).onFontSizeChanged();
				}
				else if (activeX instanceof ComponentTwoDCode) {
					((ComponentTwoDCode) activeX).setFontSize(fontSize);
					((ComponentTwoDCode) activeX).onFontSizeChanged();
				}
			}
			UpdateWindow();
		}
	}

	/**
	 * Passes the gray threshold to the selected images only.
	 */
	public void changeImageGrayTh(int grayTh) {
		if (mComponentSelectList.size() > 0) {
			for (int i = 0; i < mComponentSelectList.size(); i++) {
				ComponentBase activeX = mComponentSelectList.get(i);
				if (activeX instanceof ComponentImage) {
					((ComponentImage) activeX).changeImageGrayTh(grayTh);
				}
			}
			UpdateWindow();
		}
	}

	/**
	 * Text and multi-group text get both the font file path and the font name, then rebuild.
	 */
	public void changeFontName(String fontPath, String fontName) {
		if (mComponentSelectList.size() > 0) {
			for (int i = 0; i < mComponentSelectList.size(); i++) {
				ComponentBase activeX = mComponentSelectList.get(i);
				if (activeX instanceof ComponentText) {
					((ComponentText) activeX).setFontPath(fontPath);
					((ComponentText) activeX).setFontName(fontName);
					((ComponentText) activeX).onFontNameChanged();
				}
				if (activeX instanceof ComponentMultiGroupText) {
					((ComponentMultiGroupText) activeX).setFontPath(fontPath);
					((ComponentMultiGroupText) activeX).setFontName(fontName);
					((ComponentMultiGroupText) activeX).onFontNameChanged();
				}
			}
			UpdateWindow();
		}
	}

	/**
	 * The page settings below are stored on the page at index 0. When it is missing, the getters
	 * return fixed fallbacks: gap 0, speed 4, density 8, dpi 8, offset 0, and null for the enum
	 * settings and the lace list. The setters then do nothing.
	 */
	public float getGapSize() {
		if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
			ComponentPage pageView = (ComponentPage) mComponentList.get(0);
			return pageView.getGapSize();
		}
		return 0;
	}

	public void changeGapSize(int gapSize) {
		if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
			ComponentPage pageView = (ComponentPage) mComponentList.get(0);
			pageView.setGapSize(gapSize);
		}
	}

	public int getPrintSpeed() {
		if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
			ComponentPage pageView = (ComponentPage) mComponentList.get(0);
			return pageView.getSpeed();
		}
		return 4;
	}

	public void setCutterEnable(boolean bEnable) {
		if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
			ComponentPage pageView = (ComponentPage) mComponentList.get(0);
			pageView.setCutterEnable(bEnable);
		}
	}

	public void changePrintSpeed(int iSpeed) {
		if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
			ComponentPage pageView = (ComponentPage) mComponentList.get(0);
			pageView.setSpeed(iSpeed);
		}
	}

	public float getDensity() {
		if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
			ComponentPage pageView = (ComponentPage) mComponentList.get(0);
			return pageView.getDensity();
		}
		return 8;
	}
	
	/**
	 * Returns the static ComponentPage dots-per-millimetre value; the page check only decides
	 * between it and the fallback 8.
	 */
	public float getPrinterDpi() {
		if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
			ComponentPage pageView = (ComponentPage) mComponentList.get(0);
			return ComponentPage.getDpm();
		}
		return 8;
	}

	public void changeDensity(int iDensity) {
		if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
			ComponentPage pageView = (ComponentPage) mComponentList.get(0);
			pageView.setDensity(iDensity);
		}
	}
	public PrinterEnumCollect.EnumSensor getSensor() {
		if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
			ComponentPage pageView = (ComponentPage) mComponentList.get(0);
			return pageView.getSensor();
		}
		return null;
	}
	public void changeSensor(PrinterEnumCollect.EnumSensor sensor) {
		if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
			ComponentPage pageView = (ComponentPage) mComponentList.get(0);
			pageView.setSensor(sensor);
		}
	}
	public void setPrintModeHeatOrThermal(PrinterEnumCollect.EnumPrintModeHeatTransfer printMode) {
		if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
			ComponentPage pageView = (ComponentPage) mComponentList.get(0);
			pageView.setPrintModeHeatOrThermal(printMode);
		}
	}
	public void setCutterMode(PrinterEnumCollect.EnumCutterMode cutterMode) {
		if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
			ComponentPage pageView = (ComponentPage) mComponentList.get(0);
			pageView.setCutterMode(cutterMode);
		}
	}
	public List<ComponentPage.Lace>  getLaceConfig()
	{
		if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
			ComponentPage pageView = (ComponentPage) mComponentList.get(0);
			return pageView.getLaceList();
		}
		return null;
	}
	
	/**
	 * Replaces the page's lace list and redraws; nothing happens without a page.
	 */
	public void saveLaceConfig(List<ComponentPage.Lace> laceList)
	{
		if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
			ComponentPage pageView = (ComponentPage) mComponentList.get(0);
			pageView.setLaceList(laceList);
			UpdateWindow();
		}
	}
	public PrinterEnumCollect.EnumPrintModeHeatTransfer getPrintModeHeatOrThermal() {
		if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
			ComponentPage pageView = (ComponentPage) mComponentList.get(0);
			return pageView.getPrintModeHeatOrThermal();
		}
		return null;
	}
	public PrinterEnumCollect.EnumCutterMode getCutterEnumMode() {
		if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
			ComponentPage pageView = (ComponentPage) mComponentList.get(0);
			return pageView.getCutterEnumMode();
		}
		return null;
	}
	public PrinterEnumCollect.EnumCutterMode getCutterMode() {
		if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
			ComponentPage pageView = (ComponentPage) mComponentList.get(0);
			return pageView.getCutterMode();
		}
		return null;
	}
	/**
	 * Stores iDpi as the static dots-per-millimetre value on ComponentPage, which every page
	 * shares; nothing is laid out again. printGraph and createBitmap multiply the page's
	 * millimetres by it, so 50 mm at 8 gives 400 dots.
	 */
	public void changeDpi(int iDpi) {
		float dpm = iDpi;
		lock.lock();
		if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
			ComponentPage pageView = (ComponentPage) mComponentList.get(0);
			ComponentPage.setDpm(dpm);
		}
		lock.unlock();
	}

	public void changeOffset(int iOffset) {
		if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
			ComponentPage pageView = (ComponentPage) mComponentList.get(0);
			pageView.setOffset(iOffset);
		}
	}

	public float getOffset() {
		if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
			ComponentPage pageView = (ComponentPage) mComponentList.get(0);
			return pageView.getOffset();
		}
		return 0;
	}

	public void setMultipleSelect(boolean bEnable) {
		bMultiSelect = bEnable;
	}

	/**
	 * Bold is set on ComponentText members only, but every selected component is laid out again.
	 * The design is marked modified even with no selection.
	 */
	public void changeTextBold(int bBold) {
		if (mComponentSelectList.size() > 0) {
			for (int i = 0; i < mComponentSelectList.size(); i++) {
				ComponentBase activeX = mComponentSelectList.get(i);
				if (activeX instanceof ComponentText) {
					((ComponentText) activeX).setBold(bBold);
				}
				activeX.layout();
			}
			UpdateWindow();
		}
		setDesignIsModified();
	}

	/**
	 * Italic counterpart of changeTextBold, with the same rules.
	 */
	public void changeTextItalic(int bItalic) {
		if (mComponentSelectList.size() > 0) {
			for (int i = 0; i < mComponentSelectList.size(); i++) {
				ComponentBase activeX = mComponentSelectList.get(i);
				if (activeX instanceof ComponentText) {
					((ComponentText) activeX).setItalic(bItalic);
				}
				activeX.layout();
			}
			UpdateWindow();
		}
		setDesignIsModified();
	}

	/**
	 * Underline counterpart of changeTextBold, with the same rules.
	 */
	public void changeTextUnderline(int iUnderline) {
		if (mComponentSelectList.size() > 0) {
			for (int i = 0; i < mComponentSelectList.size(); i++) {
				ComponentBase activeX = mComponentSelectList.get(i);
				if (activeX instanceof ComponentText) {
					((ComponentText) activeX).setUnderLine(iUnderline);
				}
				activeX.layout();
			}
			UpdateWindow();
		}
		setDesignIsModified();
	}

	/**
	 * Text and multi-group text each take the style. Unlike the bold, italic and underline
	 * setters, this one does not mark the design modified.
	 */
	public void changeTextStyle(int style) {
		if (mComponentSelectList.size() > 0) {
			for (int i = 0; i < mComponentSelectList.size(); i++) {
				ComponentBase activeX = mComponentSelectList.get(i);
				if (activeX instanceof ComponentText) {
					((ComponentText) activeX).changeTextStyle(style);
				}
				else if (activeX instanceof ComponentMultiGroupText) {
					((ComponentMultiGroupText) activeX).changeTextStyle(style);
				}
				activeX.layout();
			}
			UpdateWindow();
		}
	}

	/**
	 * Makes sure a page is at index 0; a new one is inserted in front when the list is empty or
	 * starts with something else. It records the area in mDisplayArea and passes it to that page.
	 */
	public void setDisplayArea(float left, float top, float width, float height) {
		lock.lock();
		try {
		if (mComponentList.size() == 0) {
			ComponentPage component = new ComponentPage(this);
			mComponentList.add(0, component);
		} else {
			ComponentBase component = mComponentList.get(0);
			if (!(component instanceof ComponentPage)) {
				ComponentPage pageView = new ComponentPage(this);
				mComponentList.add(0, pageView);
			}
		}
		mDisplayArea.left = left;
		mDisplayArea.top = top;
		mDisplayArea.right = left + width;
		mDisplayArea.bottom = top + height;
		ComponentPage pageView = (ComponentPage) mComponentList.get(0);
		pageView.setDisplayArea(left, top, width, height);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Ensures a page at index 0 as setDisplayArea does, gives it the size in millimetres,
	 * reapplies the stored display area and lets the page lay itself out. Every other component
	 * then reloads its parameters against the new page before a redraw is requested.
	 */
	public void setPageSize(float width, float height) {
		lock.lock();
		try {
		if (mComponentList.size() == 0) {
			ComponentPage pageView = new ComponentPage(this);
			mComponentList.add(0, pageView);
		} else {
			ComponentBase component = mComponentList.get(0);
			if (!(component instanceof ComponentPage)) {
				ComponentPage pageView = new ComponentPage(this);
				mComponentList.add(0, pageView);
			}
		}

		ComponentPage pageView = (ComponentPage) mComponentList.get(0);
		pageView.setWidth(width);
		pageView.setHeight(height);
		pageWidthMm = width;
		pageHeightMm = height;
		pageView.setDisplayArea(mDisplayArea.left, mDisplayArea.top, mDisplayArea.width(), mDisplayArea.height());
		pageView.layoutPage();
		for (ComponentBase componentX : mComponentList) {
			if (componentX instanceof ComponentPage) {

				continue;
			}
			componentX.reLoadAllPara();
		}
		UpdateWindow();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Page width in millimetres from the index-0 page, or 0 when there is none.
	 */
	public float getPageWidth() {
		if (mComponentList.size() > 0) {
			ComponentBase component = mComponentList.get(0);
			if (component instanceof ComponentPage) {
				ComponentPage pageView = (ComponentPage) mComponentList.get(0);
				return pageView.getWidth();
			}
		}
		return 0;
	}

	/**
	 * Page height in millimetres from the index-0 page, or 0 when there is none.
	 */
	public float getPageHeight() {
		if (mComponentList.size() > 0) {
			ComponentBase component = mComponentList.get(0);
			if (component instanceof ComponentPage) {
				ComponentPage pageView = (ComponentPage) mComponentList.get(0);
				return pageView.getHeight();
			}
		}
		return 0;
	}

	/**
	 * The cast cuts off the fraction, so 7.9 dots per millimetre gives 7.
	 */
	public int getDpm() {
		return (int) ComponentBase.getDpm();
	}

	/**
	 * Sets the per-component lock on the selected components only; touchMove leaves locked
	 * components where they are.
	 */
	public void setLock(boolean bLock) {
		for (int j = 0; j < mComponentSelectList.size(); j++) {
			ComponentBase activeX = mComponentSelectList.get(j);
			activeX.setLocked(bLock);
		}
	}

	/**
	 * Rescales the page with scalePage(flag); for flag 0 the page is first laid out again. Every
	 * component, the page included, then rescales and is laid out again. Nothing happens unless
	 * index 0 is a page.
	 */
	public void zoomPage(int flag) {
		if (mComponentList.size() == 0) {
			return;
		}
		ComponentBase component = mComponentList.get(0);
		if (!(component instanceof ComponentPage)) {
			return;
		}
		ComponentPage pageView = (ComponentPage) component;

		// scale
		if (flag == 0)
		{
			getPageDpi();
			pageView.layoutPage();
		}

		int originalWidthPx = (int) ComponentBase.getPageCanvasSize().x;
		int originalHeightPx = (int) ComponentBase.getPageCanvasSize().y;
		pageView.scalePage(flag);
		int currentWidthPx = (int) ComponentBase.getPageCanvasSize().x;
		int currentHeightPx = (int) ComponentBase.getPageCanvasSize().y;
		int orgShiftX = (currentWidthPx - originalWidthPx) / 2;
		int orgShiftY = (currentHeightPx - originalHeightPx) / 2;
		for (ComponentBase componentX : mComponentList) {
			componentX.onScaling();
			componentX.layout();
		}

		UpdateWindow();
	}

	/**
	 * Steps the font size of the selected text and multi-group text by 10. A positive scale adds;
	 * a negative one subtracts with a floor, so 8 becomes -2 and is then set to 2. Scale 0 keeps
	 * the size but still notifies the component.
	 */
	public void zoomComponent(int scale) {
		for (ComponentBase component : mComponentSelectList) {
			if (component instanceof ComponentText) {
				ComponentText componentX = (ComponentText) component;
				float fontSize = componentX.getFontSize();
				if (scale > 0) {
					fontSize += 10;
				} else if (scale < 0) {
					fontSize -= 10;
					if (fontSize <= 0) {
						fontSize = 2;
					}
				}
				componentX.setFontSize(fontSize);
				componentX.onFontSizeChanged();
			}
			else if (component instanceof ComponentMultiGroupText) {
				ComponentMultiGroupText componentX = (ComponentMultiGroupText) component;
				float fontSize = componentX.getFontSize();
				if (scale > 0) {
					fontSize += 10;
				} else if (scale < 0) {
					fontSize -= 10;
					if (fontSize <= 0) {
						fontSize = 2;
					}
				}
				componentX.setFontSize(fontSize);
				componentX.onFontSizeChanged();
			}
		}

		UpdateWindow();
	}

	public boolean isHaveSelectComponent() {
		return mComponentSelectList.size() > 0;
	}

	/**
	 * Centres the page in the view. The pixel size is the standard size times mPageScale, and the
	 * origin is half the leftover space, so a 1080 px wide view and an 800 px page put the origin
	 * at x 140. The shared ComponentBase scale is reset to 1, and the page and canvas sizes are
	 * pushed to it before every component rescales.
	 */
	public void reLayoutPage() {
		pageWidthPx = (int) (pageWidthPx_Standard * mPageScale);
		pageHeightPx = (int) (pageHeightPx_Standard * mPageScale);

		mOrgCoordinate.x = (myWidthPx - pageWidthPx) / 2;
		mOrgCoordinate.y = (myHeightPx - pageHeightPx) / 2;

		ComponentBase.setScale(1.0f);
		ComponentBase.setPageSize(pageWidthMm, pageHeightMm);			
		ComponentBase.setCanvasSize(pageWidthPx, pageHeightPx);

		mPageView.setOrgCoordinate(mOrgCoordinate.x, mOrgCoordinate.y);
		for (ComponentBase component : mComponentList) 
		{
			component.onScaling();
		}
		
		UpdateWindow();

	}

	private void layoutPage(float fWidthMm, float fHeightMm) {
	}

	/**
	 * Only flags a redraw; the render thread draws it on its next pass. Requests made before the
	 * first surfaceChanged are dropped.
	 */
	public void UpdateWindow() {
		if(bInit)
			bInvalidate = true;
	}

	// select list
	private void setComponentSelected(ComponentBase componentX) {
		componentX.setSelected(0);
		mComponentSelectList.add(componentX);
	}

	/**
	 * Resets every selected component's flag to -1 and empties the list through the iterator.
	 */
	public void unSelectAll() {
		Iterator<ComponentBase> iter = mComponentSelectList.iterator();
		while (iter.hasNext() == true) {
			ComponentBase xx = iter.next();
			xx.setSelected(-1);
			iter.remove();
		}
	}

	/**
	 * Add pattern shared by the add* methods. Under lock, the method refuses when the view is not
	 * focused, appends the new component so it draws on top, makes it the only selection and
	 * reports it to the activity as current.
	 */
	public void addComponentText(String sDefaultText) {
		lock.lock();
		try {
		if(bIsFocus==false)
		{
			return;
		}
		ComponentText text = new ComponentText(WorkareaView.this, sDefaultText);

		mComponentList.add(text);
		unSelectAll();
		setComponentSelected(text);
		UpdateWindow();
		printDesignActivity.changeCurSelectComponent(mComponentSelectList.get(0));
		} finally {
			lock.unlock();
		}
	}
	
	public void addComponentOneDCode(String sContent) {
		lock.lock();
		try {
		if(bIsFocus==false)
		{
			return;
		}
		ComponentOneDCode code = new ComponentOneDCode(WorkareaView.this, sContent);

		mComponentList.add(code);
		unSelectAll();
		setComponentSelected(code);
		UpdateWindow();
		printDesignActivity.changeCurSelectComponent(mComponentSelectList.get(0));
		} finally {
			lock.unlock();
		}
	}
	public void addComponentTwoDCode(String sContent) {
		lock.lock();
		try {
		if(bIsFocus==false)
		{
			return;
		}
		ComponentTwoDCode code = new ComponentTwoDCode(WorkareaView.this, sContent);

		mComponentList.add(code);
		unSelectAll();
		setComponentSelected(code);
		UpdateWindow();
		printDesignActivity.changeCurSelectComponent(mComponentSelectList.get(0));
		} finally {
			lock.unlock();
		}
	}

	public void addComponentImage() {
		lock.lock();
		try {
		if(bIsFocus==false)
		{
			return;
		}
		ComponentImage componentImage = new ComponentImage(WorkareaView.this);
		mComponentList.add(componentImage);
		// Default parameters are loaded after the image is in the list.
		componentImage.loadDefaultPara();
		unSelectAll();
		setComponentSelected(componentImage);
		UpdateWindow();		
		printDesignActivity.changeCurSelectComponent(mComponentSelectList.get(0));
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Maps shape to ShapeEnum by getValue. Line and Cutline become components of their own through
	 * addComponentBar and addComponentVirtualBar, which take lock again. An unmatched value falls
	 * back to Rectangle, and a shape that ComponentShape does not support adds nothing.
	 */
	public void addComponentShape(int shape) {
		lock.lock();
		try {
		if(bIsFocus==false)
		{
			return;
		}
		ComponentShape.ShapeEnum _shape = ComponentShape.ShapeEnum.Rectangle;
		for (ComponentShape.ShapeEnum shapeEnum : ComponentShape.ShapeEnum.values()) {
			if (shapeEnum.getValue() == shape) {
				_shape = shapeEnum;
				if (_shape == ComponentShape.ShapeEnum.Line || _shape == ComponentShape.ShapeEnum.Cutline) {
					if (_shape == ComponentShape.ShapeEnum.Line) {
						addComponentBar();
					} else {
						addComponentVirtualBar();
					}
					return;
				} else {
					break;
				}
			}
		}
		if (false == ComponentShape.isSupport(_shape))
			return;
		ComponentShape componentShape = new ComponentShape(WorkareaView.this, _shape);
		mComponentList.add(componentShape);
		unSelectAll();
		setComponentSelected(componentShape);
		UpdateWindow();
		printDesignActivity.changeCurSelectComponent(mComponentSelectList.get(0));

		} finally {
			lock.unlock();
		}
	}
	public void addComponentBox() {
		lock.lock();
		try {
		if(bIsFocus==false)
		{
			return;
		}
		ComponentBox componentBox = new ComponentBox(WorkareaView.this);
		mComponentList.add(componentBox);
		componentBox.loadDefaultPara();
		unSelectAll();
		setComponentSelected(componentBox);
		UpdateWindow();
		printDesignActivity.changeCurSelectComponent(mComponentSelectList.get(0));
		} finally {
			lock.unlock();
		}
	}
	public void addComponentBar() {
		lock.lock();
		try {
		if(bIsFocus==false)
		{
			return;
		}
		ComponentLine componentBar = new ComponentLine(WorkareaView.this,false);
		mComponentList.add(componentBar);
		unSelectAll();
		setComponentSelected(componentBar);
		UpdateWindow();
		printDesignActivity.changeCurSelectComponent(mComponentSelectList.get(0));
		} finally {
			lock.unlock();
		}
	}
	public void addComponentMultiGroupText(int groupNum,int fixedGroup) 
	{
		lock.lock();
		try {
		if(bIsFocus==false)
		{
			return;
		}
		ComponentMultiGroupText componentMultiGroupText = new ComponentMultiGroupText(WorkareaView.this, groupNum,fixedGroup, null);
		mComponentList.add(componentMultiGroupText);
		unSelectAll();
		setComponentSelected(componentMultiGroupText);
		UpdateWindow();
		printDesignActivity.changeCurSelectComponent(mComponentSelectList.get(0));
		} finally {
			lock.unlock();
		}
	}
	public void addComponentLace(int iDirection, Bitmap bmpBk) {
		lock.lock();
		try {
		if(bIsFocus==false)
		{
			return;
		}
		ComponentLace componentLace = new ComponentLace(WorkareaView.this, bmpBk, ComponentLace.DirEnum.VERT);
		mComponentList.add(componentLace);
		unSelectAll();
		setComponentSelected(componentLace);
		UpdateWindow();
		printDesignActivity.changeCurSelectComponent(mComponentSelectList.get(0));
		} finally {
			lock.unlock();
		}
	}
	/**
	 * Adds a ComponentLine built with true. Unlike the other add* methods, it does not check
	 * bIsFocus.
	 */
	public void addComponentVirtualBar() {
		lock.lock();
		try {
		ComponentLine componentBar = new ComponentLine(WorkareaView.this,true);
		mComponentList.add(componentBar);
		unSelectAll();
		setComponentSelected(componentBar);
		UpdateWindow();
		printDesignActivity.changeCurSelectComponent(mComponentSelectList.get(0));
		} finally {
			lock.unlock();
		}
	}

	public void changeSize(int size) {

	}

	/**
	 * A redraw is requested even when there is no page to take the path.
	 */
	public void changeBackgroundImagePath(String backgroundImagePath) {
		if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) {
			ComponentPage pageView = (ComponentPage) mComponentList.get(0);
			pageView.changeBackgroundImagePath(backgroundImagePath);
		}
		UpdateWindow();
	}

	/**
	 * Returns the first non-page component whose name equals objName exactly, or null.
	 */
	public ComponentBase findComponentByName(String objName) {
		for (int j = 0; j < mComponentList.size(); j++) {
			ComponentBase componentX = mComponentList.get(j);
			if (componentX instanceof ComponentPage)
				continue;
			String currName = componentX.getObjName();
			if (currName.equals(objName)) {
				return componentX;
			}
		}
		return null;
	}

	/**
	 * Prints iLabelNum labels one by one. Each is rendered and sent as its own job with iCopyNum
	 * copies, then serial and record fields step forward, so each label can carry a different
	 * value. iPrintDir is an index into EnumDirectory.values() and must be in range.
	 */
	public void print(int iLabelNum, int iCopyNum, int iPrintMode, int iPrintDir)
	{
		for (int i = 0; i < iLabelNum; i++) 
		{
			print(iCopyNum, iPrintMode, EnumDirectory.values()[iPrintDir]);
			getNextSerialPrint();
		}
	}
	/**
	 * Builds the text header of a job, one command per CRLF-ended line, in this order: size,
	 * sensor gap, speed, density, offset, reference, ribbon and cutter settings, fixed direction
	 * and options, then CLS. The page settings come from the first ComponentPage in the list.
	 */
	public String generatePrintHeader(int pageWidthMm, int pageHeightMm, int iPrintInterval, int iTotalNum, int mode, EnumDirectory dir, int XStart)
	{
		ComponentPage pageView=null;
		for (ComponentBase componentBase : mComponentList) {
			if (componentBase instanceof ComponentPage) {
				pageView=(ComponentPage)componentBase;
				
				break;
			}
		}

		String strSize =String.format( "SIZE %d mm,%d mm\r\n",pageWidthMm,pageHeightMm);
		String strTemp;
		
		PrinterEnumCollect.EnumSensor sensor = pageView.getSensor();
		// GAP and BLINE send the page's gap in whole millimetres. Any other sensor, null included,
		// sends GAP 0 mm.
		if(sensor == PrinterEnumCollect.EnumSensor.GAP)
		{
			strTemp=String.format( "GAP %d mm,0 mm\r\n",(int)pageView.getGapSize());
		}
		else if(sensor == PrinterEnumCollect.EnumSensor.BLINE)
		{
			strTemp=String.format( "BLINE %d mm,0 mm\r\n",(int)pageView.getGapSize());
		}
		else 
		{
			strTemp=String.format( "GAP 0 mm,0 mm\r\n");
		}
		strSize+=strTemp;
		strTemp=String.format( "SPEED %d\r\n",pageView.getSpeed());
		strSize+=strTemp;
		strTemp=String.format( "DENSITY %d\r\n",(int)pageView.getDensity());
		strSize+=strTemp;
		strTemp=String.format( "OFFSET %d mm\r\n",(int)pageView.getOffset());
		strSize+=strTemp;

		// XStart is multiplied by 8, so XStart 2 gives "REFERENCE 16,0".
		strTemp=String.format( "REFERENCE %d,%d\r\n",XStart*8,0);
		strSize+=strTemp;
		
		// The ribbon line is left out unless the mode is HEAT_TRANSFER (ON) or THERMAL_INDUCTION
		// (OFF).
		String strRibbonType = "";
		PrinterEnumCollect.EnumPrintModeHeatTransfer ePrintModeHeatTransfer = getPrintModeHeatOrThermal();
		if(ePrintModeHeatTransfer == PrinterEnumCollect.EnumPrintModeHeatTransfer.HEAT_TRANSFER)
		{
			strRibbonType = "SET RIBBON ON\r\n";
		}
		else if (ePrintModeHeatTransfer == PrinterEnumCollect.EnumPrintModeHeatTransfer.THERMAL_INDUCTION)
		{
			strRibbonType = "SET RIBBON OFF\r\n";
		}
		
		String strCutterType = "";
		PrinterEnumCollect.EnumCutterMode eCutterMode = getCutterEnumMode();

		// There is no cutter line when the page has no cutter mode. Per label gives BATCH. Per
		// task gives BATCH only when iPrintInterval equals iTotalNum, and OFF otherwise. Off and
		// any other mode give OFF.
		if(eCutterMode != null)
		{
			if(eCutterMode.getVal() == PrinterEnumCollect.EnumCutterMode.CUTTER_OFF.getVal())
			{
				strCutterType = "SET CUTTER OFF\r\n";
			}
			else if(eCutterMode.getVal() == PrinterEnumCollect.EnumCutterMode.CUTTER_EVERY_LABEL.getVal())
			{
				strCutterType = "SET CUTTER BATCH\r\n";
			}
			else if(eCutterMode.getVal() == PrinterEnumCollect.EnumCutterMode.CUTTER_TASK.getVal())
			{
				if(iPrintInterval == iTotalNum)
				{
					strCutterType = "SET CUTTER BATCH\r\n";
				}
				else 
				{
					strCutterType = "SET CUTTER OFF\r\n";
				}
			}
			else 
			{
				strCutterType = "SET CUTTER OFF\r\n";
			}
		}
		strSize += strRibbonType;
		strSize += strCutterType;
		
		strSize+="DIRECTION 0,0\r\n";
		strSize+="SET PEEL OFF\r\n";
		strSize+="SET TEAR OFF\r\n";
		strSize+="CODEPAGE 936\r\n";
		strSize+="SET RETSTATUS 1\r\n";
		strSize+="CLS\r\n";

		return strSize;
	}
	/**
	 * Lets every component, the page included, print itself onto the caller's canvas in list
	 * order, sharing one paint.
	 */
	public void generatePrintBmp(Paint paint,Canvas dstCanvas)
	{

		for (int j = 0; j < mComponentList.size(); j++) {
			ComponentBase activeX = mComponentList.get(j);
			activeX.print(paint, dstCanvas);
		}
	
	}
	/**
	 * Creates the log file under /barlabel first, ignoring failures, then prints through
	 * printGraph while bPrintAsGraph is set.
	 */
	private void print(int iPrintInterval, int iPrintMode, EnumDirectory ePrintDir) {
		try {
			FileOperate.createFile(Environment.getExternalStorageDirectory() + "/barlabel", "log.txt",FileOperate.GetInstance().file);
		} catch (Exception e1) {

		}
		if (bPrintAsGraph) 
		{
			printGraph(iPrintInterval,iPrintMode,ePrintDir);
			return;
		}
	}
	
	// XOR each row with the row above it and keep only the non-zero bytes,
	// indexed by three levels of bit masks (L1 per row, L2 per 64 bytes, L3 per 8 bytes)
	private Graph EncodeTopixCompress(byte[] prtData, int nWidth, int height, Bitmap bmp, EnumDirectory ePrintDir) 
	{
		int prtDibSize = 0;
		int pSour = 8;
		int L2Pos = 0,  L3Pos = 0;//记录l2,l3的位
		 
		// Width in dots and height in rows, read little-endian from the 8-byte header that
		// funPrtBinData writes; pSour skips that header.
		int s_SPageWidth	 = prtData[0] & 0xff | (prtData[1] & 0xff) << 8 | (prtData[2] & 0xff) << 16 | (prtData[3] & 0xff) << 24;
		int s_SPageHeight	 = prtData[4] & 0xff | (prtData[5] & 0xff) << 8 | (prtData[6] & 0xff) << 16 | (prtData[7] & 0xff) << 24;
		
		// Bytes per row, rounded up, so 203 dots would give 26 bytes. funPrtBinData already pads
		// the width to a multiple of 8, so the division is exact there.
		int s_SNewByteWidth	 = (s_SPageWidth + 7) / 8;
		int s_SNewPageHeight = s_SPageHeight;

		List<Byte> include[] = new List[s_SNewPageHeight];
		for(int i = 0;i < include.length; i++)
		{
			include[i] = new ArrayList<Byte>();
		}
		// Rows are built bottom to top, but each goes into its own list, and the copy below joins
		// them top to bottom. Row 0 is kept as is; every other row is XORed with the row above it,
		// so a row equal to its predecessor becomes a lone zero L1 byte.
		for(int i = s_SNewPageHeight - 1; i >= 0; i--)
		{
			int bi = 0, bi1 = 0, bj1 = 0;
			byte L1 = 0, L2 = 0, L3 = 0;
			include[i].add(L1);
			for(int j1 = 0; j1 < s_SNewByteWidth; j1++)
			{
				byte XB;
				if (i == 0)
					XB = prtData[j1 + pSour];
				else
					XB = (byte)(prtData[i * s_SNewByteWidth + j1 + pSour] ^ prtData[(i - 1) * s_SNewByteWidth + j1 + pSour]);
				// Layout of one row: L1 first; then, for each 64-byte block holding a non-zero
				// byte, an L2 byte; then, for each 8-byte group holding one, an L3 byte followed
				// by its non-zero bytes. Bits go MSB first: bi picks the L1 bit, bi1 the L2 bit,
				// bj1 the L3 bit. Example: if only byte 10 changed, to 0x01, then bi is 0, bi1 is
				// 1, bj1 is 2, and the row is 0x80, 0x40, 0x20, 0x01.
				if(XB != 0)
				{
					// A placeholder byte is added the first time a group (and its block) gets
					// data. L2Pos and L3Pos remember where it went, and the sets below overwrite
					// it as bits are added.
					if(L3 == 0)
					{
						if(L2 == 0)
						{
							L2Pos = include[i].size();
							include[i].add(L2);
						}
						L3Pos = include[i].size();
						include[i].add(L3);
					}
					L3 |= 0x80 >> bj1;
					L2 |= 0x80 >> bi1;
					L1 |= 0x80 >> bi;
					include[i].add(XB);
					include[i].set(0, L1);
					include[i].set(L2Pos, L2);
					include[i].set(L3Pos, L3);
				}
				// Every 8 bytes the L3 group ends. Every 64 bytes the L2 block ends too, and bi
				// moves to the next L1 bit. L1 has 8 bits, so a row is indexed up to 512 bytes,
				// which is 4096 dots.
				if (bj1 == 7) 
				{
					bj1 = -1;
					if (bi1 == 7) 
					{
						L2 = 0;
						bi++;
						bi1 = -1;
					}
					bi1++;
					L3 = 0;
				}
				bj1++;
			}
			// Running output size; each row adds at least its L1 byte.
			prtDibSize += include[i].size();
		}
		
		byte CompressBuf[];
		// The total is zero only when there are no rows, and then the buffer is null.
		if (prtDibSize > 0)
			CompressBuf = new byte[prtDibSize];
		else
			CompressBuf=null;
		int g = 0;
		int len;
		for (int i = 0; i < s_SNewPageHeight; i++) {
			len = include[i].size();
			for (int k1 = 0; k1 < include[i].size(); k1++) {
				CompressBuf[g] = include[i].get(k1);
				g ++;
			}
		}
		
		// width is given back in dots (bytes per row times 8), and height in rows.
		Graph s = new Graph( CompressBuf,prtDibSize);
		s.width = s_SNewByteWidth*8;
		s.height = s_SNewPageHeight;	
		return s;
	}
	
	/**
	 * Renders the design, packs it to bits for ePrintDir and saves a JPEG copy. It then compresses
	 * the data and sends one graphic command, followed by the data, a CRLF and PRINT. Both print
	 * modes compress the same way; the mode only picks the command name, GRAPHEX or GRAPH.
	 */
	private void printGraph(int iPrintInterval, int iPrintMode, EnumDirectory ePrintDir) 
	{
	 
		long start = System.currentTimeMillis();  
		
		// w and h are the page in dots before packing. After compression they are replaced by the
		// graph's own width and height.
		float fDPM = getPageDpi();
		int w = (int) (pageWidthMm * fDPM);
		int h = (int) (pageHeightMm * fDPM);
		
		Bitmap bmpWithFixDir = createBitmap(ePrintDir);
		Integer xscale = 0, yscale = 0;	
		byte[] binData = funPrtBinData(bmpWithFixDir, ePrintDir, false);
		 

		long s1 = System.currentTimeMillis();  
		saveBitmap(bmpWithFixDir);
		Graph s;
		if (iPrintMode == 0)// 压缩
		{
			s = EncodeTopixCompress(binData, w, h, bmpWithFixDir, ePrintDir);
		} 
		else {// 压缩
			s = EncodeTopixCompress(binData, w, h, bmpWithFixDir, ePrintDir);
		}
		binData = s.data;
		w = s.width;
		h = s.height;
		
		long s2= System.currentTimeMillis();  

		// A toast shows the milliseconds spent up to the JPEG save and up to the end of
		// compression.
		String cmdText=String.format("\ufffd\ufffd\u02b1%d--------%d",s1-start,s2-start);
		Toast.makeText(mContext,  cmdText, Toast.LENGTH_LONG).show();  
		
		String cmd;
		// The command carries x and y 0, the width in dots, the height in rows and the compressed
		// byte count; the data is sent next, right after the trailing comma.
		if (iPrintMode == 0)
			cmd = String.format("GRAPHEX %d,%d,%d,%d,%d,", xscale, yscale, w, h, s.size);
		else
			cmd = String.format("GRAPH %d,%d,%d,%d,%d,", xscale, yscale, w, h, s.size);
		
		sendPrintCmd(cmd);
		sendPrintCmd(binData);
		cmd = "\r\n";
		sendPrintCmd(cmd);
		// iPrintInterval is the copy count passed in by print.
		cmd = String.format("PRINT 1,%d\r\n", iPrintInterval);
		sendPrintCmd(cmd);
		 
	}

	/**
	 * One byte per pixel: 1 where red, green and blue are all zero (black), and 0 for any other
	 * colour; alpha is ignored. So 0xFF000000 gives 1 and 0xFF010000 gives 0.
	 */
	private byte[] getBinPixel(Bitmap bmpWithFixDir) {
		byte[] binData = new byte[bmpWithFixDir.getWidth() * bmpWithFixDir.getHeight()];
		for (int i = 0; i < bmpWithFixDir.getHeight(); i++) {
			for (int j = 0; j < bmpWithFixDir.getWidth(); j++) {
				if ((bmpWithFixDir.getPixel(j, i) & 0x00ffffff) > 0) {
					binData[bmpWithFixDir.getWidth() * i + j] = 0;
				} else {
					binData[bmpWithFixDir.getWidth() * i + j] = 1;
				}
			}
		}
		return binData;
	}
	
	/**
	 * Packs the 0/1 pixels into printer rows, 8 dots per byte with the first dot in the high bit.
	 * The rows sit behind an 8-byte little-endian header holding the width in dots (padded up to a
	 * multiple of 8) and the height in rows. Portrait directions swap the axes. Any direction
	 * other than the five handled below returns null.
	 */
	private byte[] funPrtBinData(Bitmap bmpA, EnumDirectory ePrintDir, boolean bDual) 
	{
		int binWidth = bmpA.getWidth(); 
		int binHeight = bmpA.getHeight();
		// the first 8 bytes hold width and height, little endian
		final int unitOffset = 8;
		byte[] binDibBits = getBinPixel(bmpA);

		byte[] prtDibBits = null;

		int w;
		int h;
		if (ePrintDir == EnumDirectory.DIR_LANDSCAPE_0) {
			//纠正宽度
			w = (binWidth + 7) / 8 * 8;
			h = binHeight;

			prtDibBits = new byte[w * h / 8 + unitOffset];

			prtDibBits[0] = (byte) ((w >> 0) & 0xff);
			prtDibBits[1] = (byte) ((w >> 8) & 0xff);
			prtDibBits[2] = (byte) ((w >> 16) & 0xff);
			prtDibBits[3] = (byte) ((w >> 24) & 0xff);
			prtDibBits[4] = (byte) ((h >> 0) & 0xff);
			prtDibBits[5] = (byte) ((h >> 8) & 0xff);
			prtDibBits[6] = (byte) ((h >> 16) & 0xff);
			prtDibBits[7] = (byte) ((h >> 24) & 0xff);

			int k = 0;
			for (int i = 0; i < binHeight; i++) {
				for (int j = 0; j < binWidth / 8 * 8; j += 8) {
					prtDibBits[k + unitOffset] = 0;
					for (int z = 0; z < 8; z++) {
						// Pixels are 0 or 1, so adding the shifted values sets the same bits an OR
						// would.
						prtDibBits[k + unitOffset] += binDibBits[i * binWidth + j + z] << (7 - z);
					}
					k++;
				}
				// Runs once when the width is not a multiple of 8, and not at all when it is.
				for (int j = binWidth / 8 * 8; j < binWidth / 8 * 8 + binWidth % 8; j += 8) {
					prtDibBits[k + unitOffset] = 0;
					for (int z = 0; z < binWidth % 8; z++) {
						prtDibBits[k + unitOffset] += binDibBits[i * binWidth + j + z] << (7 - z);
					}
					k++;
				}
			}

		} else if (ePrintDir == EnumDirectory.DIR_LANDSCAPE_180) {
			w = ((binWidth + 7) / 8) * 8;
			h = binHeight;

			prtDibBits = new byte[w * h / 8 + unitOffset];

			prtDibBits[0] = (byte) ((w >> 0) & 0xff);
			prtDibBits[1] = (byte) ((w >> 8) & 0xff);
			prtDibBits[2] = (byte) ((w >> 16) & 0xff);
			prtDibBits[3] = (byte) ((w >> 24) & 0xff);
			prtDibBits[4] = (byte) ((h >> 0) & 0xff);
			prtDibBits[5] = (byte) ((h >> 8) & 0xff);
			prtDibBits[6] = (byte) ((h >> 16) & 0xff);
			prtDibBits[7] = (byte) ((h >> 24) & 0xff);

			int k = 0;
			// Rows bottom to top, each read right to left; the leftmost binWidth % 8 dots end the row.
			for (int i = binHeight - 1; i >= 0; i--) {
				for (int j = binWidth - 1; j >= binWidth % 8; j -= 8) {
					prtDibBits[k + unitOffset] = 0;
					for (int z = 0; z < 8; z++) {
						prtDibBits[k + unitOffset] += binDibBits[i * binWidth + j - z] << (7 - z);
					}
					k++;
				}
				for (int j = binWidth % 8 - 1; j >= 0; j -= 8) {
					prtDibBits[k + unitOffset] = 0;
					for (int z = 0; z < binWidth % 8; z++) {
						prtDibBits[k + unitOffset] += binDibBits[i * binWidth + j - z] << (7 - z);
					}
					k++;
				}
			}

		} else if (ePrintDir == EnumDirectory.DIR_PORTRAIT_90) {
			//纠正高度
			h = binWidth;
			// Portrait output rows are image columns. The row length is therefore the image height
			// padded to a multiple of 8, and there are binWidth rows.
			w = (binHeight + 7) / 8 * 8;

			prtDibBits = new byte[w * h / 8 + unitOffset];

			prtDibBits[0] = (byte) ((w >> 0) & 0xff);
			prtDibBits[1] = (byte) ((w >> 8) & 0xff);
			prtDibBits[2] = (byte) ((w >> 16) & 0xff);
			prtDibBits[3] = (byte) ((w >> 24) & 0xff);
			prtDibBits[4] = (byte) ((h >> 0) & 0xff);
			prtDibBits[5] = (byte) ((h >> 8) & 0xff);
			prtDibBits[6] = (byte) ((h >> 16) & 0xff);
			prtDibBits[7] = (byte) ((h >> 24) & 0xff);

			int k = 0;
			// Each output row is a column read bottom to top; its top binHeight % 8 dots end the row.
			for (int i = 0; i < binWidth; i++) {
				for (int j = binHeight - 1; j >= binHeight % 8; j -= 8) {
					prtDibBits[k + unitOffset] = 0;
					for (int z = 0; z < 8; z++) {
						prtDibBits[k + unitOffset] += binDibBits[(j - z) * binWidth + i] << (7 - z);
					}
					k++;
				}
				for (int j = binHeight % 8 - 1; j >= 0; j -= 8) {
					prtDibBits[k + unitOffset] = 0;
					for (int z = 0; z < binHeight % 8; z++) {
						prtDibBits[k + unitOffset] += binDibBits[(j - z) * binWidth + i] << (7 - z);
					}
					k++;
				}
			}

		} else if (ePrintDir == EnumDirectory.DIR_PORTRAIT_270) {
			//纠正高度
			h = binWidth;
			w = (binHeight + 7) / 8 * 8;

			prtDibBits = new byte[w * h / 8 + unitOffset];

			prtDibBits[0] = (byte) ((w >> 0) & 0xff);
			prtDibBits[1] = (byte) ((w >> 8) & 0xff);
			prtDibBits[2] = (byte) ((w >> 16) & 0xff);
			prtDibBits[3] = (byte) ((w >> 24) & 0xff);
			prtDibBits[4] = (byte) ((h >> 0) & 0xff);
			prtDibBits[5] = (byte) ((h >> 8) & 0xff);
			prtDibBits[6] = (byte) ((h >> 16) & 0xff);
			prtDibBits[7] = (byte) ((h >> 24) & 0xff);

			int k = 0;
			// Output rows are the image columns from right to left, each read top to bottom, with
			// the last binHeight % 8 dots in a final partial byte.
			for (int i = binWidth - 1; i >= 0; i--) {
				for (int j = 0; j < binHeight / 8 * 8; j += 8) {
					prtDibBits[k + unitOffset] = 0;
					for (int z = 0; z < 8; z++) {
						prtDibBits[k + unitOffset] += binDibBits[(j + z) * binWidth + i] << (7 - z);
					}
					k++;
				}
				for (int j = binHeight / 8 * 8; j < binHeight / 8 * 8 + binHeight % 8; j += 8) {
					prtDibBits[k + unitOffset] = 0;
					for (int z = 0; z < binHeight % 8; z++) {
						prtDibBits[k + unitOffset] += binDibBits[(j + z) * binWidth + i] << (7 - z);
					}
					k++;
				}
			}

		} else if (ePrintDir == EnumDirectory.DIR_PORTRAIT_MIRROR_90) {
			//纠正高度
			h = binWidth;
			w = (binHeight + 7) / 8 * 8;

			prtDibBits = new byte[w * h / 8 + unitOffset];

			prtDibBits[0] = (byte) ((w >> 0) & 0xff);
			prtDibBits[1] = (byte) ((w >> 8) & 0xff);
			prtDibBits[2] = (byte) ((w >> 16) & 0xff);
			prtDibBits[3] = (byte) ((w >> 24) & 0xff);
			prtDibBits[4] = (byte) ((h >> 0) & 0xff);
			prtDibBits[5] = (byte) ((h >> 8) & 0xff);
			prtDibBits[6] = (byte) ((h >> 16) & 0xff);
			prtDibBits[7] = (byte) ((h >> 24) & 0xff);

			int k = 0;
			// Output rows are the image columns from left to right, each read top to bottom.
			for (int i = 0; i < binWidth; i++) {
				for (int j = 0; j < binHeight / 8 * 8; j += 8) {
					prtDibBits[k + unitOffset] = 0;
					for (int z = 0; z < 8; z++) {
						prtDibBits[k + unitOffset] += binDibBits[(j + z) * binWidth + i] << (7 - z);
					}
					k++;
				}
				for (int j = binHeight / 8 * 8; j < binHeight / 8 * 8 + binHeight % 8; j += 8) {
					prtDibBits[k + unitOffset] = 0;
					for (int z = 0; z < binHeight % 8; z++) {
						prtDibBits[k + unitOffset] += binDibBits[(j + z) * binWidth + i] << (7 - z);
					}
					k++;
				}
			}

		}
		return prtDibBits;
	}
	/**
	 * Encodes the command text as GBK before sending; an encoding failure drops the command
	 * silently.
	 */
	private void sendPrintCmd(String cmdText)
	{
		try 
		{
			SendImpl.sendToPrint(printDesignActivity.getPrintInterface(), cmdText.getBytes("GBK"));
		} catch (UnsupportedEncodingException e) 
		{

		}
	}
	/**
	 * Sends data in 1024-byte chunks, with the remainder last: 2500 bytes go out as 1024, 1024 and
	 * 452, and then Iindex 3072 ends the loop. Any exception stops the rest of the data.
	 */
	private void sendPrintCmd(byte[] cmdByte)
	{
		int numbytes = 1024;
		int Iindex = 0;
		int len = cmdByte.length;
		while (Iindex <= len)
		{
			if ((len - Iindex) > numbytes)
				numbytes = 1024;
			else
				numbytes = len - Iindex;
			try {
				ByteBuffer bb = ByteBuffer.allocate(numbytes);
				bb.put(cmdByte, Iindex, bb.capacity());
				SendImpl.sendToPrint(printDesignActivity.getPrintInterface(), bb.array());
				Iindex += 1024;
			} catch (Exception e) {

				break;
			}

		}
	}
	 
	/**
	 * Dots per millimetre: the static ComponentPage value when a page is at index 0, otherwise 1.
	 */
	public float getPageDpi() 
	{
		if (mComponentList.size() > 0 && mComponentList.get(0) instanceof ComponentPage) 
		{
			ComponentPage pageView = (ComponentPage) mComponentList.get(0);
			return ComponentPage.getDpm();
		}
		return 1;
	}
	
	/**
	 * Renders the design for printing onto a white ARGB bitmap of the page size in dots; 50 x 30
	 * mm at 8 gives 400 x 240. Every component prints itself in list order. The orientation is
	 * applied later by funPrtBinData.
	 */
	public Bitmap createBitmap(EnumDirectory dir) {
		float fDPM = getPageDpi();
		int w = (int) (pageWidthMm * fDPM);
		int h = (int) (pageHeightMm * fDPM);

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.parseColor("#FFFFFF"));
		Canvas canvas = new Canvas(bitmap);
		Paint p = new Paint();

		for (int j = 0; j < mComponentList.size(); j++) {
			ComponentBase activeX = mComponentList.get(j);
			activeX.print(p, canvas);
		}
		return bitmap;
	}

	/**
	 * Gives a fixed placeholder string for a ComponentText and an empty string for anything else.
	 */
	public String getContent(ComponentBase component) {
		String contentText = "";

		if (contentText.equals("") && component instanceof ComponentText) {
			contentText += "<\ufffd\ufffd>";
		}

		return contentText;
	}

	/**
	 * Formats the current local date by pattern. Calendar months count from 0, hence the +1. The
	 * weekday is DAY_OF_WEEK minus 1, so Sunday gives 0. yy patterns keep the last two year digits
	 * without padding. MM and dd pad to two digits, so month 3 and day 5 give 03 and 05. An
	 * unknown pattern falls back to yyyy-M-d.
	 */
	public static String getDate(String type) {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		int iweek = cal.get(Calendar.DAY_OF_WEEK);

		int hour = cal.get(Calendar.HOUR);
		int minter = cal.get(Calendar.MINUTE);

		int second = cal.get(Calendar.SECOND);
		month += 1;

		String dateText;
		if (type.equals("yyyy/M/d dddd")) {
			dateText = String.format("%d/%d/%d \ufffd\ufffd\ufffd\ufffd%d", year, month, day, iweek - 1);
		} else if (type.equals("yyyy/M/d")) {
			dateText = String.format("%d/%d/%d", year, month, day);
		} else if (type.equals("yyyy-M-d")) {
			dateText = String.format("%d-%d-%d", year, month, day);
		} else if (type.equals("yyyy.M.d")) {
			dateText = String.format("%d.%d.%d", year, month, day);
		} else if (type.equals("yyyy-MM-dd")) {
			dateText = String.format("%d-%02d-%02d", year, month, day);
		} else if (type.equals("yyyy/MM/dd")) {
			dateText = String.format("%d/%02d/%02d", year, month, day);
		} else if (type.equals("yyyy.MM.dd")) {
			dateText = String.format("%d.%02d.%02d", year, month, day);
		} else if (type.equals("yyyyMMdd")) {
			dateText = String.format("%d%02d%02d", year, month, day);
		} else if (type.equals("yy-M-d")) {
			year %= 100;
			dateText = String.format("%d-%d-%d", year, month, day);
		} else if (type.equals("yy/M/d")) {
			year %= 100;
			dateText = String.format("%d/%d/%d", year, month, day);
		} else if (type.equals("yy.M.d")) {
			year %= 100;
			dateText = String.format("%d.%d.%d", year, month, day);
		} else if (type.equals("yy/MM/dd")) {
			year %= 100;
			dateText = String.format("%d/%02d/%02d", year, month, day);
		} else {
			dateText = String.format("%d-%d-%d", year, month, day);
		}

		return dateText;
	}

	/**
	 * Formats the current time by pattern. Calendar.HOUR is the 12-hour field from 0 to 11, so 1
	 * PM gives 01 and noon gives 00, with no AM/PM marker. An unknown pattern falls back to
	 * hh:mm:ss.
	 */
	public static String getTime(String type) {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		int iweek = cal.get(Calendar.DAY_OF_WEEK);

		int hour = cal.get(Calendar.HOUR);
		int minter = cal.get(Calendar.MINUTE);

		int second = cal.get(Calendar.SECOND);
		month += 1;

		String dateText;
		if (type.equals("hh:mm:ss")) {
			dateText = String.format("%02d:%02d:%02d", hour, minter, second);
		} else if (type.equals("hh:mm")) {
			dateText = String.format("%02d:%02d", hour, minter);
		} else if (type.equals("hh")) {
			dateText = String.format("%02d", hour);
		} else if (type.equals("hhmmss")) {
			dateText = String.format("%02d%02d%02d", hour, minter, second);

		} else {
			dateText = String.format("%02d:%02d:%02d", hour, minter, second);
		}

		return dateText;
	}

	/**
	 * Rewinds constant-data fields before a run. Pages, lines, images and boxes are skipped, and a
	 * multi-group text is expanded into its texts. Each CONSTDATA depend with a non-empty
	 * ConstantObject goes back to entry 0, takes that entry's content and makes its component
	 * rebuild.
	 */
	public void resetConstantPrint() {
		for (int i = 0; i < mComponentList.size(); i++) {
			ComponentBase activeX = mComponentList.get(i);
			if (activeX instanceof ComponentPage || activeX instanceof ComponentLine || activeX instanceof ComponentImage || activeX instanceof ComponentBox)
				continue;

			List<ComponentBase> listTmp = new ArrayList<ComponentBase>();
			if (activeX instanceof ComponentMultiGroupText)
			{
				ComponentMultiGroupText grpText = (ComponentMultiGroupText) activeX;
				for (ComponentBase componet:grpText.getComponentTextList())
				{
					listTmp.add(componet);
				}
			}
			else 
			{
				listTmp.add(activeX);
			}
			for (ComponentBase componet:listTmp)
			{
				for (int m = 0; m < componet.getDependList().size(); m++) {
					ExSurface sur = (ExSurface) componet.getDependList().get(m);
					if (sur.type == ExSurface.CONSTDATA) {
						ConstantObject constObj = (ConstantObject) sur.getExtObj();
						if (constObj == null) {
							continue;
						}
						if (constObj.getCount() == 0) {
							continue;
						}
						sur.fieldId = 0;
						sur.setObjContent(constObj.getContent(sur.fieldId));
						componet.onContentChanged();
					}
				}
			}
		}
	}
	/**
	 * Steps each constant-data field one entry forward, with the same component rules as
	 * resetConstantPrint. Returns true if any field's new index is still below its count: with 3
	 * entries, indices 1 and 2 give true and 3 gives false.
	 */
	public boolean getNextConstantPrint() {
		boolean bHaveNext = false;
		for (int i = 0; i < mComponentList.size(); i++) {
			ComponentBase activeX = mComponentList.get(i);
			if (activeX instanceof ComponentPage || activeX instanceof ComponentLine || activeX instanceof ComponentImage || activeX instanceof ComponentBox)
				continue;

			List<ComponentBase> listTmp = new ArrayList<ComponentBase>();
			if (activeX instanceof ComponentMultiGroupText)
			{
				ComponentMultiGroupText grpText = (ComponentMultiGroupText) activeX;
				for (ComponentBase componet:grpText.getComponentTextList())
				{
					listTmp.add(componet);
				}
			}
			else 
			{
				listTmp.add(activeX);
			}
			for (ComponentBase componet:listTmp)
			{				
				for (int m = 0; m < componet.getDependList().size(); m++) {
					ExSurface sur = (ExSurface) componet.getDependList().get(m);
					if (sur.type == ExSurface.CONSTDATA) {
						ConstantObject constObj = (ConstantObject) sur.getExtObj();
						if (constObj == null) {
							continue;
						}
						if (constObj.getCount() == 0) {
							continue;
						}
						sur.fieldId++;
						sur.setObjContent(constObj.getContent(sur.fieldId));
						if (sur.fieldId < constObj.getCount()) {
							bHaveNext = true;
						}
						componet.onContentChanged();
					}
				}
			}
		}
		return bHaveNext;
	}
	/**
	 * Steps serial and record fields after each printed label. Pages, lines, images and boxes are
	 * skipped, and unlike in the constant-data helpers, a multi-group text is not expanded. A
	 * redraw is requested at the end.
	 */
	public void getNextSerialPrint() {
		for (int i = 0; i < mComponentList.size(); i++) {
			ComponentBase activeX = mComponentList.get(i);
			if (activeX instanceof ComponentPage || activeX instanceof ComponentLine || activeX instanceof ComponentImage || activeX instanceof ComponentBox)
				continue;
			for (int m = 0; m < activeX.getDependList().size(); m++) {
				ExSurface sur = (ExSurface) activeX.getDependList().get(m);
				if (sur.type == ExSurface.SERIALDATA || sur.type == ExSurface.EXTDATA) {

					if (sur.type == ExSurface.SERIALDATA) {
						SerialObject serialObject = (SerialObject) sur.getExtObj();
						if (serialObject == null) {
							continue;
						}
						// A field changes only once every changeFreq calls. With changeFreq 3, the
						// first two calls just count, and the third resets the counter and steps
						// the value.
						serialObject.setCurFreq(serialObject.getCurFreq() + 1);
						if (serialObject.getCurFreq() >= serialObject.getChangeFreq()) {
							serialObject.setCurFreq(0);
						} else
							continue;

						String sCurrStr = sur.getContent();
						int curr = -1;
						int len = 0;

						// length of the trailing run of same-type characters
						for (int j = sCurrStr.length() - 1; j >= 0; j--) {
							char ichar = sCurrStr.charAt(j);
							int nType = 0;
							// isChinese is tested first, so CJK and full-width characters,
							// full-width digits included, count as type 2 and stop the scan at
							// once.
							if (isChinese(ichar)) {
								nType = 2;
							} else if (isDigit(ichar)) {
								nType = 0;
							} else if (isLetter(ichar)) {
								nType = 1;
							} else {
								nType = 2;
							}

							if (curr == -1) {
								curr = nType;
								len++;
								if (curr == 2)
									break;
							} else {
								if (curr != nType)
									break;
								len++;
							}
						}
						if (curr == 2 || curr == -1) {

						} else {
							// Only a trailing run of digits is stepped; the text before it is
							// kept. Example: "AB0099" with step 1 adding gives len 4 and 99 + 1 =
							// 100, padded back to "0100", so the result is "AB0100". A result
							// longer than the run is not cut.
							if (curr == 0) {
								String numText = sCurrStr.substring(sCurrStr.length() - len, sCurrStr.length());
								String preText = sCurrStr.substring(0, sCurrStr.length() - len);

								int curCode = Integer.parseInt(numText);
								if (serialObject.getChangeType() == SerialObject.ADD) {
									curCode += serialObject.getStep();
								} else {
									curCode -= serialObject.getStep();
								}
								// validate data
								int resetCode = 100000;
								// An unreadable limit keeps 100000, and an unreadable reset value
								// keeps 0. When adding, the value resets once it reaches the
								// limit, so with limit 100, 99 + 1 becomes the reset value. When
								// subtracting, it resets once it falls to the limit or below.
								try {
									resetCode = Integer.parseInt(serialObject.getLimt());
								} catch (Exception e) {
								}
								int nextCode = 0;
								try {
									nextCode = Integer.parseInt(serialObject.getValAfterReset());
								} catch (Exception e) {
								}
								if (serialObject.getChangeType() == SerialObject.ADD) {
									if (curCode >= resetCode) {
										curCode = nextCode;
									}
								} else {
									if (curCode <= resetCode) {
										curCode = nextCode;
									}
								}

								String strLeftNum = String.format("%d", curCode);
								if (strLeftNum.length() < len) {
									strLeftNum = padLeft(strLeftNum, len, '0');
								}
								// 更新
								sur.setObjContent(preText + strLeftNum);

								activeX.onContentChanged();
								activeX.layout();
								// update config
								sur.setRemark1(SerialObject.generateSerialString(serialObject));
							}
						}
						// 另一种
					} else if (sur.type == ExSurface.EXTDATA) {
						// Record fields are recognised by the object name's prefix before the
						// first '_', compared in upper case with "EXCEL". A name without '_', or
						// one starting with it, is skipped.
						String alias = sur.getObjName();
						int pos = alias.indexOf("_");
						if (pos > 0) {
							String stype = alias.substring(0, pos);
							String type = stype.toUpperCase();

							if (type.equals("EXCEL")) {
								ExcelObject extDbObject = (ExcelObject) sur.getExtObj();
								if (extDbObject == null) {
									continue;
								}

								extDbObject.setCurFreq(extDbObject.getCurFreq() + 1);
								if (extDbObject.getCurFreq() >= extDbObject.getChangeFreq()) {
									extDbObject.setCurFreq(0);
								} else
									continue;
								String dbField = sur.getContent();

								// The record id moves by step under the same frequency, limit and
								// reset rules as the serial case. The component then re-reads its
								// content, and the object's settings are written back into remark
								// 1.
								if (extDbObject.getChangeType() == SerialObject.ADD) {
									extDbObject.setCurRecordId(extDbObject.getCurRecordId() + extDbObject.getStep());

								} else {
									extDbObject.setCurRecordId(extDbObject.getCurRecordId() - extDbObject.getStep());
								}
								// validate data
								int resetCode = 100000;
								try {
									resetCode = Integer.parseInt(extDbObject.getLimt());
								} catch (Exception e) {
								}
								int nextCode = 0;
								try {
									nextCode = Integer.parseInt(extDbObject.getValAfterReset());
								} catch (Exception e) {
								}
								if (extDbObject.getChangeType() == SerialObject.ADD) {
									if (extDbObject.getCurRecordId() >= resetCode) {
										extDbObject.setCurRecordId(nextCode);
									}
								} else {
									if (extDbObject.getCurRecordId() <= resetCode) {
										extDbObject.setCurRecordId(nextCode);

									}
								}
								activeX.onContentChanged();
								// update config
								sur.setRemark1(ExcelObject.generateSerialString(extDbObject));

							}
						}
					}

				}
			}
		}
		UpdateWindow();
	}

	/**
	 * Prefixes ch until the text reaches len characters, so ("7", 3, '0') gives "007". A src that
	 * is already that long or longer comes back unchanged.
	 */
	protected static String padLeft(String src, int len, char ch) {
		String bt = "";
		int srcLen = src.length();
		if (srcLen < len) {
			for (int i = 0; i < len - srcLen; i++) {
				bt += ch;
			}
		}
		bt += src;
		return bt;
	}

	protected static boolean isChinese(char c) {
		Character.UnicodeBlock ch = Character.UnicodeBlock.of(c);
		if (ch == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ch == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ch == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ch == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ch == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ch == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ch == Character.UnicodeBlock.GENERAL_PUNCTUATION) {// 包括判断东方语言支持的标点符号也算是汉字
			return true;
		}

		return false;
	}

	/**
	 * Character.isDigit accepts digits of any script, not only 0 to 9.
	 */
	protected static boolean isDigit(char c) {
		if (Character.isDigit(c)) {
			return true;
		}

		return false;
	}

	protected static boolean isLetter(char c) {
		if (Character.isLetter(c)) {
			return true;
		}
		return false;
	}

	/**
	 * Hit-test result: the component, and the part of it that was hit (-1 for none, 0 for the
	 * body, positive for a handle). touchDown stores the flag on the component with setSelected.
	 */
	private class AttribOfSelectComponent {
		public ComponentBase component;
		public int selectFlag = -1;
	}
	/**
	 * Compressed image from EncodeTopixCompress. data and size are the bytes and their count;
	 * width is in dots and height in rows.
	 */
	private class Graph 
	{
		Graph(byte[] buffer, int size) 
		{
			data = buffer;
			this.size = size;
		}
		public byte data[];
		int size, width, height;
	}
	/**
	 * Requests a redraw every 10 ms until bQuit is set; the drawing itself still happens on the
	 * render thread.
	 */
	public class ScheduledRefreshThread extends Thread implements Runnable {
		boolean bQuit = false;

		@Override
		public void run() {
			while (!bQuit) {
				UpdateWindow();
				try {
					Thread.sleep(10);
				} catch (Exception e) {

				}
			}
		}
	}
}

/*
 * Abstract base for the elements placed on a print layout (text, barcode, QR code and others). It
 * holds each element's print position and size in dots, its font and rotation, the paths used for
 * touch hit tests, and two dependency lists that let one element's content be built from other
 * elements. Paper, page and canvas sizes and the layout itself are static, so every instance
 * shares them. Subclasses parse and generate the segment text, draw, and compute the display
 * rectangle. showActiveX applies a move offset, lets the subclass fill m_Disp_Attribute through
 * getDispAttribute, then copies that rectangle into the view's RelativeLayout params.
 */
package com.printer.activex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.nornedex.ExSurface;
import com.lvrenyang.printescheme.R;
import com.printer.db.SQLiteImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class ActiveXBase extends View {
	private final String TAG = "ActiveXBase";
	/**
	 * Touch status codes; JudgeStatus returns STATUS_DRAG.
	 */
	public static final int STATUS_INIT = 0;
	public static final int STATUS_DRAG = 1;
	public static final int STATUS_ZOOM = 2;
	public static final int STATUS_SELECTED = 3;
	/**
	 * getCanvasBitmap returns printBitmap, not canvasBitmap.
	 */
	protected Bitmap printBitmap;
	protected Bitmap canvasBitmap;
	public Canvas mCanvas;
	// 保存设置的各个参数
	public String mObjName = "";
	public String mContent = "";
	/**
	 * These static sizes are written only by initPaperPara and are shared by every element; until
	 * it runs they stay 0, so any size multiplied by dotsPerMm comes out 0.
	 */
	public static int paperWidthMm = 0; 			// 打印纸的宽度。单位毫米
	public static int paperHeightMm = 0; 			// 打印纸的高度。单位毫米
	public static int pageWidthPx = 0; 		// 打印缓冲区的宽度。单位：点(像素）
	public static int pageHeightPx = 0; 		// 打印缓冲区的高度。单位：点(像素）
	public static int canvasWidthPx = 0;		// 预览区域的宽度。单位：点(像素）
	public static int canvasHeightPx = 0; 		// 预览区域的高度。单位：点(像素）
	public static float dotsPerMm = 0.0f; 	// 打印机每毫米的点数。
	/**
	 * Per-instance value, separate from the static dotsPerMm that getFontSizePx uses.
	 */
	public float dotsPerMill = 8.0f;	// 控件每毫米点数
	/**
	 * Factor applied to fontSize in both getDisplayFontSize and getFontSizePx, e.g. fontSize 10
	 * gives 3.527 before any further scaling.
	 */
	float bangToMm = (float) 0.3527;
	private Point mControlPoint = new Point(); // 记录旋转图标的中心坐标
	int extWidth = 20; // 横向扩展的长度
	int focusWidth = 30; // 用来处理焦点的大小
	int ctlPointSize = 20; // 控件中各热点区域的大小
	/**
	 * Static, so each construction through the PaperLayout constructor replaces the layout for all
	 * elements; findActiveXByName and showPositionInfo go through it and fail while it is still
	 * null.
	 */
	private static PaperLayout prtLayout = null; // 打印布局页
	private EnumOperaType mStatus = EnumOperaType.TOUCH_NONE; 				// 当前的操作模式
	public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

	public boolean bLock = false;
	public static int addX = 20;
	public static int addY = 20;
	
	float fontSize = 0; // 控件属性。字体大小
	String fontPath = "";
	String fontName = "";
	int bBold = 0;
	int bItalic = 0;
	public Typeface typeface;
	int roatationAngle = 0; // 控件属性。0表示不旋转，90表示顺时针旋转90度，270表示顺时针旋转270度
	float printLeft = 0; 					// 打印位置。单位：点(像素）
	float printTop = 0; 					// 打印位置。单位：点(像素）
	float printWidth = 1; 				// 打印位置。单位：点(像素）
	float printHeight = 1; 				// 打印位置。单位：点(像素）
	float rowSpace = 0;
	float colSpace = 0;
	public boolean bDrawPath = false; // 是否绘制选择框
	private boolean bSelected = false; // 当前控件是否被选择了
	public Paint mPaint; // 画笔
	public Rect mBounds;
	public Path mPathDraw;
	public Path mPathSelect; 	// Path对象
	public Path mPath_FocusLeft; 	// 左侧的一个区域
	public Path mPath_FocusLeftTop;
	public Path mPath_FocusTop; // 上面的一个区域
	public Path mPath_FocusTopRight;
	public Path mPath_FocusRight;// 右侧的一个区域
	public Path mPath_FocusRightTop;
	public Path mPath_FocusBottom;// 下面的一个区域
	public Path mPath_FocusBottomLeft;
	public EnumOperaType mFocusStatus = EnumOperaType.FOCUS_NONE; // 焦点区域
	public Context context;
	
	/**
	 * pointShift in this attribute holds the pending move offset written by showActiveX; tmplt,
	 * tmpWidth and tmpHeight are copied into the print fields when a move is committed.
	 */
	public ElementAttribute m_Real_Attribute = new ElementAttribute(); // 保存原始的图形区域。单位：像素。针对原始画布
	public ElementAttribute m_Disp_Attribute = new ElementAttribute(); // 保存显示区域。单位：像素。针对显示窗口
	public float real_shift_X = 0;                 // 转换为打印时的X方向的偏移量。
	public float real_shift_Y = 0;                 // 转换为打印时的Y方向的偏移量。
	public String segment = ""; // TLP语句
	// 在这里保存条形码的类型，同时赋值给条码对象。便于恢复子对象
	public String mBarcodeType = "";
	// 焦点框图片
	public Bitmap mFocusBmp;
	public int mFocusBmpWidth = 0;
	public int mFocusBmpHeight = 0;
	private Drawable controlDrawable; // 代表控制点的图片
	private int mCount; // 该元素对应的控件数量。
	private int mDrawableWidth; // 画图资源的宽度
	private int mDrawableHeight; // 画图资源的高度
	public byte[] prtBinData; // 点阵模式打印时，保存控件的点阵数据
	public int bmpWidth;
	public int bmpHeight;
	boolean bFirstCreate;
	/**
	 * Only the PaperLayout constructor allocates these two lists; with the other constructors they
	 * remain null.
	 */
	public List<ExSurface> mDependList; // 表达式的依赖列表
	/**
	 * Each entry here only carries the ObjName of an element whose mDependList references this
	 * one; generateRelatedList fills it and activeXContentChanged walks it.
	 */
	public List<ExSurface> mRelatedList; // 依赖本控件的表达式列表
	
	/**
	 * Sets only segment, context, paint and bounds; the paths, dependency lists and focus bitmap
	 * are left null.
	 */
	public ActiveXBase(Context context, String val) {
		super(context);
		segment = val;
		this.context = context;
		// 初始化画笔
		mPaint = new Paint();
		// 设置抗锯齿
		mPaint.setAntiAlias(true);
		mBounds = new Rect();
	}
	
	public float GetRowSpace()
	{
		return rowSpace;
	}
	public float GetColSpace()
	{
		return colSpace;
	}
	public void SetRowSpace(float f)
	{
		rowSpace = f;
	}
	public void SetColSpace(float f)
	{
		colSpace = f;
	}	
	/**
	 * Allocates the body path and the four side paths; the four corner paths stay null, which
	 * pointInPath accepts by returning false. The focus_rect bitmap is decoded once here and its
	 * size cached for drawing the frame.
	 */
	public ActiveXBase(Context context, PaperLayout ly, String val) {
		super(context);
		prtLayout = ly;
		segment = val;
		this.context = context;
		m_Real_Attribute.pointShift.x = 0;
		m_Real_Attribute.pointShift.y = 0;
		mDependList = new ArrayList<ExSurface>();
		mRelatedList = new ArrayList<ExSurface>();
		mPathSelect = new Path();  // 新创建的时候为空
		mPath_FocusLeft = new Path();  // 新创建的时候为空
		mPath_FocusRight = new Path();  // 新创建的时候为空
		mPath_FocusTop = new Path();  // 新创建的时候为空
		mPath_FocusBottom = new Path();  // 新创建的时候为空
		// 初始化画笔
		mPaint = new Paint();
		// 设置抗锯齿
		mPaint.setAntiAlias(true);
		mBounds = new Rect();
		mFocusBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.focus_rect);
        mFocusBmpWidth = mFocusBmp.getWidth();
        mFocusBmpHeight = mFocusBmp.getHeight();
	}
	/**
	 * Inflation constructor: like the first one, it leaves paths, lists and layout untouched.
	 */
	public ActiveXBase(Context context,AttributeSet attrs) {
		super(context,attrs);
		// 初始化画笔
		mPaint = new Paint();
		// 设置抗锯齿
		mPaint.setAntiAlias(true);
		mBounds = new Rect();
	}

	public Bitmap getCanvasBitmap() {
		return printBitmap;
	}

	/**
	 * 获取写实模版的名称
	 */
	public String get_ObjId() {
		return mObjName;
	}

	public void set_ObjId(String val) {
		mObjName = val;
	}

	/**
	 * 获取控件的打印位置
	 */
	public float get_Left() {
		return printLeft;
	}

	public void set_Left(float val) {
		printLeft = val;
	}

	public float get_Top() {
		return printTop;
	}

	public void set_Top(float val) {
		printTop = val;
	}

	public float get_Width() {
		return printWidth;
	}

	public void set_Width(float val) {
		printWidth = val;
	}

	public float get_Height() {
		return printHeight;
	}

	public void set_Height(float val) {
		printHeight = val;
	}
	/**
	 * 获取控件的旋转角度
	 */
	public int get_Rotation() {
		return roatationAngle;
	}

	public void set_Rotation(int val) {
		roatationAngle = val;
	}
    public String get_FontPath() {
        return fontPath;
    }

    public String get_Fontname() {
        return fontName;
    }

	public void set_FontPath(String path) {
		fontPath = path;
    }

    public void set_Fontname(String name) {
		fontName = name;
    }

    /**
     * 获取控件的字号
     */
	public float get_Fontsize() {
		return fontSize;
	}

	public void set_Fontsize(float val) {
		fontSize = val;
	}

	public void setBold(int val) {
		bBold = val;
	}

	public int getBold() {
		return bBold;
	}

	public void setItalic(int val) {
		bItalic = val;
	}

	public int getItalic() {
		return bItalic;
	}

	public int get_LineThinkness() {
		return m_Real_Attribute.lineThinkness;
	}

	public void set_LineThinkness(int val) {
		m_Real_Attribute.lineThinkness = val;
	}
	
	public int get_RectCircular() {
		return m_Real_Attribute.rectCircular;
	}

	public void set_RectCircular(int val) {
		m_Real_Attribute.rectCircular = val;
	}

	/**
	 * Walks backwards so remove(i) only shifts entries already visited; every entry naming pDest
	 * is removed, duplicates included.
	 */
	public static void removeReleated(ActiveXBase pSrc, ActiveXBase pDest)
	{
		for(int i = pSrc.mRelatedList.size() - 1; i >= 0 ; i--)
		{
			// 在遍历时，实际上要移除
			ExSurface surface = pSrc.mRelatedList.get(i);
			if (surface.getObjName().equals(pDest.get_ObjId())) {
				pSrc.mRelatedList.remove(i);
			}
		}
	}
	/**
	 * For each OBJDATA dependency of curActiveX, finds the referenced element and, if it is a
	 * text, barcode or QR element, adds a back-reference there unless one with the same name
	 * exists. Example: if "B" depends on "A", A's mRelatedList gains an ExSurface with ObjName
	 * "B"; calling again adds nothing. Missing names and other element types are skipped.
	 */
	public static void generateRelatedList(ActiveXBase curActiveX)
	{
		if (curActiveX.mDependList == null)
			return;
		for (int i = 0; i < curActiveX.mDependList.size(); i++) {
			ExSurface surface = curActiveX.mDependList.get(i);	
			if (surface.type == ExSurface.OBJDATA) {
				// 获取其他控件
				ActiveXBase pObj = findActiveXByName(surface.ObjName);
				if (pObj == null)
				{
					continue;
				}
					// 只处理三种控件
				if (pObj instanceof ActiveXText || pObj instanceof ActiveXBarcode
						|| pObj instanceof ActiveXQRCode) {
					boolean bFind = false;
					for (int k = 0; k < pObj.mRelatedList.size(); k++) {
						ExSurface curDependSurface = pObj.mRelatedList.get(k);
						if (curDependSurface.ObjName.equals(curActiveX.mObjName)) {
							// 在列表中寻找，如果找到，表示已经存在了
							bFind = true;
						}
					}
					if (!bFind) {
						ExSurface addSurface = new ExSurface();
						addSurface.ObjName = curActiveX.mObjName; // 选中的对象
						pObj.mRelatedList.add(addSurface);
					}
				}
			}			
		}
	}
	/**
	 * Returns whatever the shared layout returns; callers here treat null as not found.
	 */
	public static ActiveXBase findActiveXByName(String objName)
	{
		return prtLayout.findActiveXByName(objName);
	}
	/**
	 * Null points give a zero shift and bShiftSave false stores that zero in pointShift, so the
	 * element is re-laid out and redrawn in place.
	 */
	public static void updateWindow(ActiveXBase pObj)
	{
		ActiveXBase.showActiveX(pObj, null, null, EnumOperaType.TOUCH_NONE, false);
	}
	/**
	 * Redraws each dependent text, barcode or QR element after this element's content changed. A
	 * name that no longer resolves yields null and fails the instanceof test, so it is skipped;
	 * selected dependents are not redrawn here.
	 */
	public static void activeXContentChanged(ActiveXBase pItem)
	{
		// 刷新依赖本控件的其他控件
		for(int i = 0; i < pItem.mRelatedList.size(); i++)
		{
			ExSurface curItem = pItem.mRelatedList.get(i);
			// 刷新控件
			ActiveXBase curDependObj = findActiveXByName(curItem.ObjName);
			if (curDependObj instanceof ActiveXBarcode
					|| curDependObj instanceof ActiveXQRCode
					|| curDependObj instanceof ActiveXText) {
				if (!curDependObj.getSelected())
				{
					ActiveXBase.updateWindow(curDependObj);
				}
			}
		}
	}
	/**
	 * 设定纸型参数。
	 * 
	 * @param dpi
	 *            打印机每毫米的点数
	 */
	public static void initPaperPara(int prt_paperWidthMm, int prt_paperHeightMm, int prt_pageWidthPx, int prt_pageHeightPx, int prt_canvasWidthPx, int prt_canvasHeightPx, float dpi) {
		paperWidthMm = prt_paperWidthMm;
		paperHeightMm = prt_paperHeightMm;
		pageWidthPx = prt_pageWidthPx;
		pageHeightPx = prt_pageHeightPx;
		canvasWidthPx = prt_canvasWidthPx;
		canvasHeightPx = prt_canvasHeightPx;
		dotsPerMm = dpi;
	}

	/**
	 * 设置控件的焦点框是否出现 用来控制显示或隐藏虚框焦点
	 */
	@Override
	public void setSelected(boolean bSel) {
		bSelected = bSel;
		bDrawPath = bSel;
	}

	public boolean getSelected() {
		return bSelected;
	}

	/**
	 * 检查点击的位置是否在编辑框内
	 */
	public EnumOperaType checkPointInControl(Point pt) {
		Point point = new Point();
		// 使用全新的点重新测试坐标点
		point.x = pt.x - (int) m_Disp_Attribute.container.left;
		point.y = pt.y - (int) m_Disp_Attribute.container.top;
		EnumOperaType ret = EnumOperaType.TOUCH_NONE;
		if (mPathSelect == null) {
			return EnumOperaType.TOUCH_NONE;
		}
		if (pointInPath(mPathSelect, point, 0)) {
			ret = EnumOperaType.TOUCH_INDRAG;
		}
		if (pointInPath(mPath_FocusLeft, point, 1)) {
			ret = EnumOperaType.TOUCH_INCHANGELEFT;
		}
		if (pointInPath(mPath_FocusTop, point, 2)) {
			ret = EnumOperaType.TOUCH_INCHANGETOP;
		}
		if (pointInPath(mPath_FocusRight, point, 3)) {
			ret = EnumOperaType.TOUCH_INCHANGERIGHT;
		}
		if (pointInPath(mPath_FocusBottom, point, 4)) {
			ret = EnumOperaType.TOUCH_INCHANGEBOTTOM;
		}
		return ret;
	}
	/**
	 * Tests the body path exactly first; only on a miss, and only while selected, are the eight
	 * side and corner paths tried, also with flag 0 so none is enlarged. Null corner paths just
	 * contribute false.
	 */
	public boolean checkPointInSelf(Point pt) {
		Point point = new Point();
		// 使用全新的点重新测试坐标点
		point.x = pt.x - (int) m_Disp_Attribute.container.left;
		point.y = pt.y - (int) m_Disp_Attribute.container.top;
		if (mPathSelect == null) {
			return false;
		}
		boolean ret = pointInPath(mPathSelect, point, 0);
		if (ret == false)
		{
			if (getSelected())
			{
				// 针对已经选中的控件，检查额外的区域
				ret |= pointInPath(mPath_FocusLeft, point, 0); 
				ret |= pointInPath(mPath_FocusLeftTop, point, 0);
				ret |= pointInPath(mPath_FocusTop, point, 0); 
				ret |= pointInPath(mPath_FocusTopRight, point, 0); 
				ret |= pointInPath(mPath_FocusRight, point, 0); 
				ret |= pointInPath(mPath_FocusRightTop, point, 0); 
				ret |= pointInPath(mPath_FocusBottom, point, 0); 
				ret |= pointInPath(mPath_FocusBottomLeft, point, 0);			
			}
		}
		return ret;
	}

	/**
	 * 点是否在区域内
	 */
	protected boolean pointInPath(Path path, Point pt, int flag) {
		if (path == null) {
			return false;
		}
		if (path.isEmpty()) {
			return false;
		}
		RectF rectf = new RectF();
		path.computeBounds(rectf, true);
		Region reg = new Region();
		Path pth = new Path();
		if (flag > 0) {
			// 如果边缘的区域比较小，那么需要扩大一下区域。
			reg.set((int) rectf.left - 20, (int) rectf.top - 20,
					(int) rectf.right + 20, (int) rectf.bottom + 20);
		} else {
			// 这里会产生区域的重合，就是本来点击一处，会在其他部分也都有区域响应(指的是区域范围可能扩大)
			reg.setPath(path, new Region((int) rectf.left, (int) rectf.top,
					(int) rectf.right, (int) rectf.bottom));
		}
		// 检查点是否在区域内
		return reg.contains(pt.x, pt.y);
	}

	/**
	 * 获取字体的显示大小
	 */
	
	public float getDisplayFontSize(int prt_PageHeight, int prt_WindowHeight) {
		float hight = 10.0f;
		float tmp;
		tmp = (fontSize * bangToMm);
		hight = tmp * prt_WindowHeight / prt_PageHeight;

		return hight;
		
	}

	int getDisplayFontSize(int prt_PageWidth,int prt_PageHeight, int prt_WindowWidth,int prt_WindowHeight) {
		float w = 0;
		return (int)w;
	}
	/**
	 * 获得根据固定的Dpi的点尺寸
	 */
	public float getFontSizePx(int prt_PageHeight, int prt_WindowHeight)
	{
		float fontInch = fontSize * bangToMm;
		float f1 = fontInch * dotsPerMm; // 获取字号的打印尺寸
		return f1;
	}

	/**
	 * 计算最小的正矩形
	 */
	public static RectF calcMinRectangle(PointF p1, PointF p2, PointF p3, PointF p4) {
		RectF rc = new RectF();
		float lmin = 0;
		float tmin = 0;
		float rmax = 0;
		float bmax = 0;
		lmin = p1.x; // 初始化最小左边的X坐标
		if (p2.x < lmin) {
			lmin = p2.x; // 找到更小的X坐标
		}
		if (p3.x < lmin) {
			lmin = p3.x; // 找到更小的X坐标
		}
		if (p4.x < lmin) {
			lmin = p4.x; // 找到更小的X坐标
		}
		tmin = p1.y; // 初始化最小顶边的Y坐标
		if (p2.y < tmin) {
			tmin = p2.y; // 找到更小的Y坐标
		}
		if (p3.y < tmin) {
			tmin = p3.y; // 找到更小的Y坐标
		}
		if (p4.y < tmin) {
			tmin = p4.y; // 找到更小的Y坐标
		}
		rmax = p1.x; // 初始化最大右边的X坐标
		if (p2.x > rmax) {
			rmax = p2.x; // 找到更大的X坐标
		}
		if (p3.x > rmax) {
			rmax = p3.x; // 找到更大的X坐标
		}
		if (p4.x > rmax) {
			rmax = p4.x; // 找到更大的X坐标
		}
		bmax = p1.y; // 初始化最大底边的Y坐标
		if (p2.y > bmax) {
			bmax = p2.y; // 找到更大的Y坐标
		}
		if (p3.y > bmax) {
			bmax = p3.y; // 找到更大的Y坐标
		}
		if (p4.y > bmax) {
			bmax = p4.y; // 找到更大的Y坐标
		}
		rc.set(lmin, tmin, rmax, bmax);
		return rc;
	}

	/**
	 * 显示控件的位置和大小属性。 显示在状态条上。
	 */
	protected void showPositionInfo(float left, float top, float width,
			float height) {
		// Goes through the static layout, so it needs the PaperLayout constructor to have run
		// first.
		prtLayout.showPositionInfo(left, top, width, height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void computeRect(int vertex_x, int vertex_y, int width, int height,
			float degree) {
	}

	private int JudgeStatus(float x, float y) {
		PointF touch = new PointF(x, y);
		PointF control = new PointF(mControlPoint);
		float distance = distance4PointF(touch, control);
		int screenLimit = Math.min(mDrawableWidth / 2, mDrawableHeight / 2);
		return STATUS_DRAG;
	}

	/**
	 * Euclidean distance between the two points.
	 */
	private static float distance4PointF(PointF pf1, PointF pf2) {
		float disX = pf2.x - pf1.x;
		float disY = pf2.y - pf1.y;
		return (float) Math.sqrt(disX * disX + disY * disY);
	}

	/**
	 * 获取图片旋转的对应新坐标
	 * 
	 * @param o
	 *            图片中心点
	 * @param s
	 *            源坐标点
	 * @param degree
	 *            旋转角度
	 */
	public static Point obtainRoationPoint(Point o, Point s, float degree) {
		Point disPoint = new Point();
		disPoint.x = s.x - o.x;
		disPoint.y = s.y - o.y;
		double originRadian = 0;
		Point resultPoint = new Point();// 结果坐标点

		double distance = Math.sqrt(disPoint.x * disPoint.x + disPoint.y
				* disPoint.y);// 旋转半径，即两点间距离

		if ((disPoint.x == 0 && disPoint.y == 0)) {
			return o;
		}
		// 以正右方为初始线，到s点的角度
		if (disPoint.x >= 0 && disPoint.y >= 0) {
			// 第四象限
			originRadian = Math.asin(disPoint.y / distance);
		} else if (disPoint.x < 0 && disPoint.y >= 0) {
			// 第三象限
			originRadian = Math.asin(Math.abs(disPoint.x) / distance)
					+ Math.PI / 2;
		} else if (disPoint.x < 0 && disPoint.y < 0) {
			// 第二象限
			originRadian = Math.asin(Math.abs(disPoint.y) / distance) + Math.PI;
		} else if (disPoint.x >= 0 && disPoint.y < 0) {
			// 第一象限
			originRadian = Math.asin(disPoint.x / distance) + Math.PI * 1.5;
		}
		// 原点到s点的角度+参数旋转角度=现在的角度
		double originDegree = radianToDegree(originRadian);
		double resultDegree = originDegree + degree;
		double resultRadian = degreeToRadian(resultDegree);
		// 现在的角度计算目标点坐标
		resultPoint.x = (int) Math.round(distance
				* (Math.cos(resultRadian)));
		resultPoint.y = (int) Math.round(distance
				* (Math.sin(resultRadian)));
		// 偏移
		resultPoint.x = resultPoint.x + o.x;
		resultPoint.y = resultPoint.y + o.y;
		return resultPoint;
	}

	public static double radianToDegree(double radian) {
		return radian * 180.0 / Math.PI;
	}

	public static double degreeToRadian(double degree) {
		return Math.PI * degree / 180.0;
	}

	/**
	 * Filtering is off, so pixels are copied nearest-neighbour with no grey blending, which keeps
	 * black and white edges hard.
	 */
	private static Bitmap scaleBitmap(Bitmap srcBitmap, int w, int h) {
		Bitmap bmp = Bitmap.createScaledBitmap(srcBitmap, w, h,
				false);
		return bmp;
	}

	// 获取黑白二值数据
	private static byte getBmpPixel(Bitmap bmp, int c, int r) {
		byte binData = 0;
		int bx = 0;
		int px = 0;
		for (int i = 0; i < 8; i++) {
			// 按rgb判断：非黑为0，黑为1
			px = (bmp.getPixel(c + i, r) & 0x00ffffff) > 0 ? 0 : 1;
			bx = px << (7 - i);
			binData += bx;
		}
		return binData;
	}

	public void getBinBmpData() {
	}

	/**
	 * Writes a JPEG at quality 90 into a barcode folder on external storage, named by the current
	 * time in milliseconds. The folder is not created here; a missing folder raises
	 * FileNotFoundException, which is only printed.
	 */
	public static void saveBitmap(Bitmap bm) {
		File f = new File(Environment.getExternalStorageDirectory() + "/barcode",
				System.currentTimeMillis() + ".jpg");
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Encodes with GBK; returns null if that charset is unavailable, so callers must handle null.
	 */
	public byte[] StringToByteArray(String aStr) {
		byte[] temp = null;
		try {
			temp = aStr.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * Counts CJK ideographs and also CJK punctuation, full-width and half-width forms and the
	 * general punctuation block, so characters such as curly quotes return true as well.
	 */
	protected static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
			return true;
		}
		return false;
	}
	protected static boolean isDigit(char c) {
		if (Character.isDigit(c))
			return true;
		else
			return false;
	}
	
	protected static boolean isLetter(char c) {
		if (Character.isLetter(c))
			return true;
		else
			return false;
	}
	
	/**
	 * Subclass hooks: paraseSegment reads segment, generateSegment writes it, Draw renders with
	 * the given attribute and offset, update and showSelf refresh the element.
	 */
	abstract void paraseSegment();
	
	abstract void generateSegment();
	
	abstract void Draw(Paint paint,Canvas canvas,ElementAttribute eleAttr,float fltLeft,float fltTop);

	abstract void update();

	abstract void showSelf();
	
	// 获取内容，即打印的内容（正式打印时）
	public String getContent(){
		String strdata = "";
		for (int i = 0; i < mDependList.size();i++)
		{
			ExSurface item = mDependList.get(i);	
			if (item.type == ExSurface.CONSTDATA)
			{
				// 静态文本就直接输出
				strdata = strdata + item.ObjContent;
			}
			if (item.type == ExSurface.OBJDATA)
			{
				// 获取内容
				ActiveXBase ctl = findActiveXByName(item.ObjName);
				if (ctl != null)
				{
					strdata = strdata + ctl.mContent;
				}
			}
			if (item.type == ExSurface.DATEDATA)
			{
				String str = ActiveXBase.getDate(item.ObjContent);
				strdata = strdata + str;
			}
			if (item.type == ExSurface.TIMEDATA)
			{
				String str = ActiveXBase.getTime(item.ObjContent);
				strdata = strdata + str;
			}
			if (item.type == ExSurface.SERIALDATA)
			{
				// 获取流水号的内容
				String tmpStr = item.getContent();
				strdata = strdata + tmpStr;
			}
			if (item.type == ExSurface.INPUTDATA)
			{
				String str = item.ObjContent;
				strdata = strdata + str;
			}
			if (item.type == ExSurface.EXTDATA){
				String sheetname = "";
				String objname = item.getObjName();
				// The external source name is split at '>': "t1>Sheet1>name" gives table "t1",
				// then sheet "Sheet1" and field alias "name". A '>' at index 0 or none at all
				// skips the item.
				int pos_dot = objname.indexOf(">");
				FieldsData fdata = new FieldsData();
				if(pos_dot>0){
					String tbname = objname.substring(0,pos_dot);//表名
					SQLiteImpl impl = new SQLiteImpl(this.context);
					String dstype = impl.getExtDsType(tbname);
					dstype = dstype.toUpperCase();
					if(dstype.equals("EXCEL")){
						objname = objname.substring(pos_dot+1, objname.length());
						int pos_end = objname.indexOf(">");
						if(pos_end>0){
							sheetname = objname.substring(0, pos_end);//excel的sheetname
						}
						// When no second '>' exists, pos_end is -1, sheetname stays empty and the
						// alias is the whole remainder.
						String filedalias = objname.substring(pos_end+1, objname.length());
						impl.getExtDsProperty(tbname,sheetname,filedalias,fdata);

						item.getRemark1();
						ExcelObject eobj = (ExcelObject)item.getExtObj();
						// The row read is the current record id held by the ExcelObject attached
						// to this item.
						int rowid = eobj.getCurRecordId();
						// 读取Excel数据 
						String str = Excel.readExcelFields(fdata.filePath,fdata.sheetName,rowid,fdata.getFieldsId());
						strdata = strdata + str;
					}
					if(dstype.equals("CODE")){
						strdata = strdata + item.getContent();
					}					
				}
			}
		}
		// Only a text element with nothing to print gets this fixed marker; other element types
		// return the empty string.
		if (strdata.equals("") && (this instanceof ActiveXText)) {
			strdata = strdata + "<\ufffd\ufffd>";
		}
		return strdata;
	}

	/**
	 * Formats the current local date by matching format exactly; any other string falls back to
	 * year-month-day with hyphens and no zero padding. Calendar.MONTH is zero-based, hence the +1:
	 * a MONTH value of 2 prints as 3, or 03 under the MM patterns. The yy patterns use the year
	 * modulo 100, so yy-M-d drops a leading zero that yy/MM/dd keeps.
	 */
	public static String getDate(String format) {
		Calendar c = Calendar.getInstance();
		int nYear = c.get(Calendar.YEAR); // 获取年份
		int month = c.get(Calendar.MONTH);// 获取月份
		int nMonth = month + 1;
		int nDay = c.get(Calendar.DAY_OF_MONTH);// 获取日
		int nWeek = c.get(Calendar.DAY_OF_WEEK);
		int nHour = c.get(Calendar.HOUR);// 小时
		int nMinute = c.get(Calendar.MINUTE);// 分
		int nSecond = c.get(Calendar.SECOND);// 秒
		String str = "";
		if (format.equals("yyyy/M/d dddd")) {
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the printed number is 0 for
			// Sunday through 6 for Saturday.
			str = String.format("%d/%d/%d \ufffd\ufffd\ufffd\ufffd%d", nYear, nMonth, nDay,
					nWeek - 1);
		} else if (format.equals("yyyy/M/d")) {
			str = String.format("%d/%d/%d", nYear, nMonth, nDay);
		} else if (format.equals("yyyy-M-d")) {
			str = String.format("%d-%d-%d", nYear, nMonth, nDay);
		} else if (format.equals("yyyy.M.d")) {
			str = String.format("%d.%d.%d", nYear, nMonth, nDay);
		} else if (format.equals("yyyy-MM-dd")) {
			str = String.format("%d-%02d-%02d", nYear, nMonth,
					nDay);
		} else if (format.equals("yyyy/MM/dd")) {
			str = String.format("%d/%02d/%02d", nYear, nMonth,
					nDay);
		} else if (format.equals("yyyy.MM.dd")) {
			str = String.format("%d.%02d.%02d", nYear, nMonth,
					nDay);
		} else if (format.equals("yyyyMMdd")) {
			str = String.format("%d%02d%02d", nYear, nMonth,
					nDay);
		} else if (format.equals("yy-M-d")) {
			str = String.format("%d-%d-%d", nYear % 100, nMonth,
					nDay);
		} else if (format.equals("yy/M/d")) {
			str = String.format("%d/%d/%d", nYear % 100, nMonth,
					nDay);
		} else if (format.equals("yy.M.d")) {
			str = String.format("%d.%d.%d", nYear % 100, nMonth,
					nDay);
		} else if (format.equals("yy/MM/dd")) {
			str = String.format("%d/%02d/%02d", nYear % 100,
					nMonth, nDay);
		} else {
			str = String.format("%d-%d-%d", nYear, nMonth, nDay);
		}
		return str;
	}

	/**
	 * Calendar.HOUR is the 12-hour field, 0 to 11, and no AM/PM marker is printed, so 3 pm and 3
	 * am both print 03. Unknown formats fall back to hh:mm:ss.
	 */
	public static String getTime(String format) {
		Calendar c = Calendar.getInstance();
		int nYear = c.get(Calendar.YEAR); // 获取年份
		int month = c.get(Calendar.MONTH);// 获取月份
		int nDay = c.get(Calendar.DAY_OF_MONTH);// 获取日
		int nWeek = c.get(Calendar.DAY_OF_WEEK);
		int nHour = c.get(Calendar.HOUR);// 小时
		int nMinute = c.get(Calendar.MINUTE);// 分
		int nSecond = c.get(Calendar.SECOND);// 秒
		String str = "";
		if (format.equals("hh:mm:ss")) {
			str = String.format("%02d:%02d:%02d", nHour, nMinute, nSecond);
		} else if (format.equals("hh:mm")) {
			str = String.format("%02d:%02d", nHour, nMinute);
		} else if (format.equals("hh")) {
			str = String.format("%02d", nHour);
		} else if (format.equals("hhmmss")) {
			str = String.format("%02d%02d%02d", nHour, nMinute, nSecond);
		} else {
			str = String.format("%02d:%02d:%02d", nHour, nMinute, nSecond);
		}
		return str;
	}

	// 添加已经存在的单元格时的依赖项，增加保留元素
	protected void addReserveDepend() {
		ExSurface surface = new ExSurface();
		surface.type = ExSurface.RESERVEDATA;
		surface.ObjContent = "";
		surface.ObjName = "";
		mDependList.add(surface);
	}

	/**
	 * 根据点设置平移距离。
	 */
	public static void showActiveX(ActiveXBase pItem,
			PointF curMoveDispPoint, PointF preMoveDispPoint, 
			EnumOperaType opType,boolean bShiftSave) {
		// The shift is the delta between the current and the previous touch point, not the total
		// from the start of the drag, e.g. previous (100,40) and current (112,35) give (12,-5).
		PointF shiftDispPoint = new PointF();
		if (curMoveDispPoint != null && preMoveDispPoint != null) {
			shiftDispPoint.x = curMoveDispPoint.x
					- preMoveDispPoint.x;
			shiftDispPoint.y = curMoveDispPoint.y
					- preMoveDispPoint.y;
		} else {
			// 如果传递空，那么就是表示不进行移动
			shiftDispPoint.x = 0;
			shiftDispPoint.y = 0;
		}
		// Committing copies the template position and size into the print fields and clears the
		// shift, so the move becomes permanent; otherwise only the shift is recorded and the print
		// fields stay as they were.
		if (bShiftSave) {
			// 如果需要保存，那么就重新处理，实际上是进行区域拉伸。修改坐标。修改后就不能还原了。直接修改了模板尺寸
			// 先把模板尺寸赋值给打印尺寸
			pItem.printLeft = pItem.m_Real_Attribute.tmplt.x;
			pItem.printTop = pItem.m_Real_Attribute.tmplt.y;
			pItem.printWidth = pItem.m_Real_Attribute.tmpWidth;
			pItem.printHeight = pItem.m_Real_Attribute.tmpHeight;

			// 强制将位移量设置为0
			pItem.m_Real_Attribute.pointShift.x = 0;
			pItem.m_Real_Attribute.pointShift.y = 0;
		} else {
			// 如果不需要保存，只是显示移动后的位置,那么就记录一下坐标。
			pItem.m_Real_Attribute.pointShift.x = shiftDispPoint.x ;
			pItem.m_Real_Attribute.pointShift.y = shiftDispPoint.y;
		}
		// The shift is stored before getDispAttribute runs, and the container it fills is then
		// read straight into the layout params.
		pItem.getDispAttribute(curMoveDispPoint, preMoveDispPoint, opType);
		// The view must already carry RelativeLayout.LayoutParams; any other type makes this cast
		// throw. Width, height and margins are cut to int, dropping fractions.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pItem.getLayoutParams();
		params.width = (int) pItem.m_Disp_Attribute.container.width();
		params.height = (int) pItem.m_Disp_Attribute.container.height();
		params.leftMargin = (int) pItem.m_Disp_Attribute.container.left;
		params.topMargin = (int) pItem.m_Disp_Attribute.container.top;
		pItem.setLayoutParams(params);
		pItem.invalidate();
	}

	abstract int getDispAttribute(PointF curMoveDispPoint, PointF preMoveDispPoint, EnumOperaType opType);
	
	abstract int getTouchArea(Point prtPt);
	
	abstract int setFont(String iniPath, String fontName);

	/**
	 * Appends padChar until the length reaches maxLen; longer strings come back unchanged, never
	 * cut. Example: padRight("7", 3, '0') gives "700".
	 */
	protected static String padRight(String str, int maxLen, char padChar) {
		String ret = "";
		int len = str.length();
		if (len < maxLen) {
			for (int i = 0; i < maxLen - len; i++) {
				ret += padChar;
			}

		}
		return str + ret;
	}

	/**
	 * Same rule with the padding in front: padLeft("7", 3, '0') gives "007".
	 */
	protected static String padLeft(String str, int maxLen, char padChar) {
		String ret = "";
		int len = str.length();
		if (len < maxLen) {
			for (int i = 0; i < maxLen - len; i++) {
				ret += padChar;
			}

		}
		return ret + str;
	}

	/**
	 * Holds an element, a current and previous point, an operation type and a save flag, the same
	 * values showActiveX takes.
	 */
	public class myThread implements Runnable {
		ActiveXBase activeX;
		PointF curPoint;
		PointF prePoint;
		EnumOperaType operaType;
		boolean bShiftSave;

		public myThread(ActiveXBase activeX, PointF curPoint, PointF prePoint,
				EnumOperaType operaType, boolean bShiftSave) {
			this.activeX = activeX;
			this.curPoint = curPoint;
			this.prePoint = prePoint;
			this.operaType = operaType;
			this.bShiftSave = bShiftSave;
		}

		@Override
		public void run() {
		}
	}

}

/*
 * Abstract base for the drawable, printable elements placed on a WorkareaView. It holds each
 * element's name, position, size, rotation and lock flag in a private property record, and keeps
 * page, canvas, dots-per-millimetre and scale settings in static fields shared by every instance.
 * save calls the subclass's saveSelf and then writes the common fields and each data-source
 * dependency as tagname/tagvalue rows. Dependency strings are built by generateDepndString and
 * read back by paraseDepnedStr, which hands serial and external-database entries to the two
 * analyze methods. The static helpers measure angles counterclockwise on a y-down canvas and
 * compute barcode check digits.
 */
package com.component;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.component.datasource.ConstantObject;
import com.component.datasource.SerialObject;
import com.component.focusarea.FocusArea;
import com.nornedex.DataSourceManager;
import com.nornedex.ExSurface;
import com.global.GlobalVar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.oned.UPCEReader;
import com.printer.activex.ExcelObject;
import com.vellerel.WorkareaView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 基类，抽象了所有组件类，共通功能列为抽象函数，而内部放置了基本的属性，信息，
 *
 */
public abstract class ComponentBase {

    // 单精度的圆周率
    protected static double PI = 3.1415927410125732;
    /**
     * Stays null when the no-argument constructor is used, and mContext then stays null as well.
     */
    protected WorkareaView mContainer = null;
    protected Paint mPaint = new Paint();
    /**
     * Static, so a change made through setDpm or setDotsPerMm applies to every component at once.
     */
    protected static float dpm = GlobalVar.g_PrinterDpi;                   // 每毫米的点数，1/dpm是1个像素的大小
    protected static float paperWidthMm = 1.0f, paperHeightMm = 1.0f;      // 纸张大小，毫米
    protected static float paperWidthPx = 1.0f, paperHeightPx = 1.0f;      // 纸张宽高
    protected static float canvasWidthPx = 1.0f, canvasHeightPx = 1.0f;               // 画布大小，像素
    /**
     * Ratio of canvas pixels to paper pixels, shared by all components; setDpm and setCanvasSize
     * recompute it and setScale overwrites it.
     */
    protected static float sScale = 1.0f;
    protected  static boolean  bOrthogonality=true;
    protected static boolean bLineShowSplitFocus=false;
    /**
     * 对象的属性
     */
    protected PropertyBase baseProperty = new PropertyBase();
    /**
     * Kept as an int rather than a boolean and starts at -1; isSelected returns the raw value.
     */
    protected int bSelected = -1;  // 是否获取焦点
    protected Context mContext ;
    protected float mFocusAreaSize = 40;
    int mFocusInSampleSize = 40;
    /**
     * init replaces this with a new empty list; getRelatedList reads from mDataSourceManager, not
     * from this field.
     */
    public List<ExSurface> mRelatedList;
    private String mContent = "";                          // 组件内容，文本类对象的内容

    /**
     * Holds the dependency list that addExSurface appends to and that save writes out as depend
     * rows.
     */
    protected DataSourceManager mDataSourceManager = new DataSourceManager();
    // 焦点区列表，也是控制柄列表
    protected List<FocusArea> mFocusAreaList = new ArrayList<FocusArea>();
    // localDrawShape中使用的多边形，为简化运算，存储为屏幕坐标，均为画布坐标
    protected List<PointF> mVertexList = new ArrayList<PointF>();
    // 本地绘图时，预绘内容的坐标
    protected DisplayComponentArea mDisplayArea = new DisplayComponentArea();
    // 所有的对象都有一个基点，即对其点
    protected PointF mBasePoint = new PointF(0, 0);

     /**
      * Leaves mContainer and mContext null, so init passes a null context to FocusArea.init.
      */
     public ComponentBase() {
        init();
        baseProperty.setLeft(0.0f);
        baseProperty.setTop(0.0f);
    }
    /**
     * Takes the context from the container, so container must not be null; mContext is assigned
     * before init so FocusArea.init receives it.
     */
    public ComponentBase(WorkareaView container) {
        mContainer      = container;
        mContext        = container.getContext();
        init();
        baseProperty.setLeft(0.0f);
        baseProperty.setTop(0.0f);
    }
    public ComponentBase(WorkareaView container, float left, float top) {
        mContainer = container;
        mContext = container.getContext();
        init();
        baseProperty.setLeft(left);
        baseProperty.setTop(top);
    }

    /**
     * Joins the type and eight text fields with the two-character separator "\n\r" (line feed,
     * then carriage return), which paraseDepnedStr splits on. A null surface yields an empty
     * string, and a null field is written as the text "null" by String.format.
     */
    public static String generateDepndString(ExSurface exSurface) {
        if (exSurface == null)
            return "";
        else {
            String serialStr = "";
            serialStr = String.format("%d\n\r%s\n\r%s\n\r%s\n\r%s\n\r%s\n\r%s\n\r%s\n\r%s",
                    new Object[] { exSurface.getType(), exSurface.getObjName(), exSurface.getObjContent(),
                            exSurface.Remark1, exSurface.Remark2, exSurface.Remark3, exSurface.Remark4,
                            exSurface.Remark5, exSurface.Remark6 });

            return serialStr;
        }
    }


    /**
     * Matches case-insensitively against eight fixed type keywords; Locale.ROOT keeps the
     * upper-casing of letters such as 'i' independent of the device locale. A null argument throws
     * NullPointerException.
     */
    protected boolean fieldIsComponent(String filed) {
        filed = filed.toUpperCase(Locale.ROOT);
        if (filed.equals("TEXT") ||
                filed.equals("BARCODE") ||
                filed.equals("TWODCODE") ||
                filed.equals("SHAPE") ||
                filed.equals("COMPONENT_LINE") ||
                filed.equals("IMAGE") ||
                filed.equals("PAGE") ||
                filed.equals("MULTIGROUPTEXT")) {
            return true;
        }
        return false;
    }
    /**
     * Rows are inserted in a fixed order: the subclass rows from saveSelf, then objid, leftMm,
     * topMm, widthMm, heightMm, rotation, lock, then one depend row per dependency. One
     * ContentValues object is reused because every row overwrites both keys.
     */
    public void save(SQLiteDatabase db, String tbName) {
        ContentValues cv = new ContentValues();
        // 首先保存自己
        saveSelf(db, tbName);
        //*************************************************
        // 保存基本属性
        //*************************************************
        // 保存ObjID
        String tagname  = "objid";
        String tagvalue = getObjName();
        cv.put("tagname", tagname);
        cv.put("tagvalue", tagvalue);
        db.insert(tbName, null, cv);
        // 保存 leftMm
        tagname     = "leftMm";
        // Locale.US fixes the decimal point regardless of device locale, so 12.5 is stored as
        // "12.500000".
        tagvalue    = String.format(Locale.US, "%f", getLeft());
        cv.put("tagname", tagname);
        cv.put("tagvalue", tagvalue);
        db.insert(tbName, null,cv);
        // 保存 topMm
        tagname     = "topMm";
        tagvalue    = String.format(Locale.US, "%f", getTop());
        cv.put("tagname", tagname);
        cv.put("tagvalue", tagvalue);
        db.insert(tbName, null, cv);

        // 保存 width
        tagname     = "widthMm";
        tagvalue    = String.format(Locale.US, "%f", getWidth());
        cv.put("tagname", tagname);
        cv.put("tagvalue", tagvalue);
        db.insert(tbName, null, cv);

        // height
        tagname     = "heightMm";
        tagvalue    = String.format(Locale.US, "%f", getHeight());
        cv.put("tagname", tagname);
        cv.put("tagvalue", tagvalue);
        db.insert(tbName, null, cv);

        // rotation
        tagname     = "rotation";
        tagvalue    = String.format(Locale.US, "%f", getRotation());
        cv.put("tagname", tagname);
        cv.put("tagvalue", tagvalue);
        db.insert(tbName, null, cv);

        // 是否锁定
        tagname     = "lock";
        // The lock flag is stored as "1" or "0".
        tagvalue    = String.format("%d", isLocked()==true?1:0);
        cv.put("tagname", tagname);
        cv.put("tagvalue", tagvalue);
        db.insert(tbName, null, cv);
        //*************************************************
        // 保存字段与变量的关系，每个depend一行
        //*************************************************
        // 获取 depend 列表, 逐个添加
        List dependList = mDataSourceManager.getDependList();// 组件文本内容的依赖列表
        // A null dependency list writes no depend rows; an empty list also writes none.
        if (dependList != null) {
            // 逐行构造，存放到数据库中
            for (int m = 0; m < dependList.size(); ++m) {
                tagname     = "depend";
                // Every entry must be an ExSurface or the cast throws ClassCastException.
                ExSurface exSurface = (ExSurface)(dependList.get(m));
                tagvalue    = generateDepndString(exSurface);
                cv.put("tagname", tagname);
                cv.put("tagvalue", tagvalue);
                db.insert(tbName, null, cv);
            }
        }
    }
    /**
     * Pixel sizes use the current dpm; with w = 50 and dpm = 8, paperWidthPx becomes 400. sScale
     * is not recomputed here, so setCanvasSize or setDpm must run afterwards to refresh it.
     */
    public static void setPageSize(float w, float h) {
        paperWidthMm    = w;
        paperHeightMm   = h;
        // 同时修改pageSIzePx
        paperWidthPx    = w * dpm;
        paperHeightPx   = h * dpm;
    }

    /**
     * Returns a new PointF, so changing it does not alter the stored paper size.
     */
    public static PointF  getPageSizeMm() {
        PointF ptf = new PointF(paperWidthMm, paperHeightMm);

        return ptf;
    }

    /**
     * *********************************************************************************
     * 部分静态属性的处理
     * 便于在页面结构发生变化时处理
     *
     */
    // 缩放比例
    public static  void setScale(float scale) {
        // Overwrites whatever scale setDpm or setCanvasSize last computed.
        sScale = scale;
    }
    /**
     * Always derives the scale from the widths, unlike setCanvasSize, which picks the longer
     * canvas side. Example: canvas width 800, paper width 50 and px 8 give paperWidthPx 400 and
     * sScale 2.
     */
    public static  void setDpm( float  px) {
        dpm = px;
        paperWidthPx    = paperWidthMm * px;
        paperHeightPx   = paperHeightMm * px;
        sScale          = canvasWidthPx / paperWidthPx;
    }
    public  static float  getDpm(){
        return ComponentBase.dpm;
    }
    // 是否是扭曲还是直角
    public static boolean  isOrthogonality() {
        return bOrthogonality;
    }
    public static  void  setOrghogonality(boolean  b) {
        bOrthogonality  = b;
    }
    // 设置直线是否分割显示
    public static boolean   isLineShowSplitFocus() {
        return bLineShowSplitFocus;
    }
    public static  void setLineShowSplitFocus(boolean  b) {
        bLineShowSplitFocus     = b;
    }
    /**
     * 设置画布大小，并按较长的边重新计算画布与纸张的缩放比例
     * @param w
     * @param h
     */
    public static void  setCanvasSize(float w, float h) {
        canvasWidthPx   = w;
        canvasHeightPx  = h;
        if (w > h)
            sScale  = w / paperWidthPx;
        else
            sScale  = h / paperHeightPx;
    }

    // 返回画布的大小
    public static  PointF   getPageCanvasSize() {
        // A new PointF each call, detached from the static fields.
        PointF  size    = new PointF(canvasWidthPx, canvasHeightPx);

        return size;
    }

    private void init(){
        // mContext is null here when the no-argument constructor was used.
        FocusArea.init(mContext);
        mRelatedList=new ArrayList<ExSurface>();
    }
    public int isSelected() {
        return this.bSelected;
    }
    public void setSelected(int b) {
        this.bSelected = b;
    }
    /**
     * The accessors below delegate to baseProperty, which stores left, right, top, bottom, width
     * and height independently; for example, setLeft changes neither right nor width.
     */
    public String getObjName() {
        return this.baseProperty.getObjName();
    }
    public void setObjName(String name) {
        this.baseProperty.setObjName(name);
    }
    public float getLeft() {
        return this.baseProperty.getLeft();
    }
    public void setLeft(float l) {
        baseProperty.setLeft(l);

    }
    public float getRight() {
        return this.baseProperty.getRight();
    }
    public void setRight(float r) {
        baseProperty.setRight(r);
    }
    public float getTop() {
        return this.baseProperty.getTop();
    }
    public void setTop(float t) {
        baseProperty.setTop(t);
    }

    public float getBottom() {
        return this.baseProperty.getBottom();
    }
    public void setBottom(float b) {
        baseProperty.setBottom(b);
    }
    public float getWidth() {
        return  this.baseProperty.getWidth();
    }
    public void setWidth(float w) {
        baseProperty.setWidth(w);
    }
    public float getHeight() {
        return this.baseProperty.getHeight();
    }
    public void setHeight(float h) {
        baseProperty.setHeight(h);
    }
    public float getRotation() {
        return this.baseProperty.getAngle();
    }

    /**
     * Returns the live point, so a caller that changes it moves the component's base point.
     */
    public PointF getBasePoint() {
        return mBasePoint;
    }
    public void  setBasePoint(float x, float  y) {
        mBasePoint.x    = x;
        mBasePoint.y    = y;
    }

    /**
     * Copies the coordinates instead of keeping the caller's PointF.
     */
    public void setBasePoint(PointF pt) {
         mBasePoint.x   = pt.x;
         mBasePoint.y   = pt.y;
    }

    public void setRotation(float angle) {
        this.baseProperty.setAngle(angle);
    }
    public boolean isLocked() {
        return this.baseProperty.isLocked();
    }

    public void setLocked(boolean b) {
        this.baseProperty.setLocked(b);
    }

    /**
     * Reads the same static value as getDpm.
     */
    public float getDotsPerMm() {
        return ComponentBase.dpm;
    }
    public void setDotsPerMm(float dotsPerMm) {
        // Changes the shared dpm without recomputing paperWidthPx, paperHeightPx or sScale, which
        // setDpm does.
        ComponentBase.dpm = dotsPerMm;
    }

    public List getDependList() {
        return this.mDataSourceManager.getDependList();
    }
    /**
     * Comes from the data-source manager, not from the mRelatedList field.
     */
    public List getRelatedList() {
        return this.mDataSourceManager.getReleatedList();
    }

    protected ExSurface paraseDepnedStr (ComponentBase activeX, String dependStr, int id) {
        // Appending the separator ensures the last field also ends with "\n\r", so the same search
        // finds it. Parsing stops at the first missing separator and returns a partly filled
        // surface; fields not reached keep the values ExSurface starts with.
        String s = dependStr + "\n\r";
        // ExSurface保存了源数据，省长度类型等信息
        ExSurface exSurface = new ExSurface();
        exSurface.setFieldId(id);
        int pos = s.indexOf("\n\r");
        if (pos < 0) {
            return exSurface;
        }
        String tmpStr = s.substring(0, pos);
        tmpStr.trim();
        // The first field must be a plain integer, or Integer.parseInt throws
        // NumberFormatException, for example on an empty string.
        exSurface.type     = Integer.parseInt(tmpStr);
        // 之后依次是 ObjName，ObjContent，Remark1 ~ Remark6
        // 如果 type = 常量，则ObjContent作为常量内容
        // 如果 type = 串号定义，则解析 Remark1
        // 如果 type = extern db，则解析 Remark1
        //--------------------------------------------------------
        // 解析第一个数据，作为objName
        //-------------------------------------------------------
        String rest1 = s.substring(pos+2, s.length());
        pos =rest1.indexOf("\n\r");
        if (pos < 0) {
            return exSurface;
        }
        // Each later step cuts the text after the previous separator (pos + 2 skips both
        // characters) and takes the part before the next one; this second field is the object
        // name.
        tmpStr  = rest1.substring(0, pos);
        tmpStr.trim();
        exSurface.ObjName     = tmpStr;

        String rest2 = rest1.substring(pos+2, rest1.length());
        pos =rest2.indexOf("\n\r");
        if (pos < 0) {
            return exSurface;
        }
        tmpStr  = rest2.substring(0, pos);
        tmpStr.trim();
        // The third field is the object content, which constant entries use as their value.
        exSurface.ObjContent     = tmpStr;
        //-------------------------------------------------------
        // 解析第三个数据，作为remark1
        //-------------------------------------------------------
        String rest3 = rest2.substring(pos+2, rest2.length());
        pos =rest3.indexOf("\n\r");
        if (pos < 0) {
            return exSurface;
        }
        tmpStr  = rest3.substring(0, pos);
        tmpStr.trim();
        exSurface.Remark1     = tmpStr;
        //-------------------------------------------------------
        // 解析第四个数据，作为remark2
        //-------------------------------------------------------
        String rest4 = rest3.substring(pos+2, rest3.length());
        pos =rest4.indexOf("\n\r");
        if (pos < 0) {
            return exSurface;
        }
        tmpStr  = rest4.substring(0, pos);
        tmpStr.trim();
        exSurface.Remark2     = tmpStr;
        //-------------------------------------------------------
        // 解析第五个数据，作为remark3
        //-------------------------------------------------------
        String rest5 = rest4.substring(pos+2, rest4.length());
        pos =rest5.indexOf("\n\r");
        if (pos < 0) {
            return exSurface;
        }
        tmpStr  = rest5.substring(0, pos);
        tmpStr.trim();
        exSurface.Remark3     = tmpStr;
        //-------------------------------------------------------
        // 解析第六个数据，作为remark4
        //-------------------------------------------------------
        String rest6 = rest5.substring(pos+2, rest5.length());
        pos =rest6.indexOf("\n\r");
        if (pos < 0) {
            return exSurface;
        }
        tmpStr  = rest6.substring(0, pos);
        tmpStr.trim();
        exSurface.Remark4     = tmpStr;
        //-------------------------------------------------------
        // 解析第七个数据，作为remark5
        //-------------------------------------------------------
        String rest7 = rest6.substring(pos+2, rest6.length());
        pos =rest7.indexOf("\n\r");
        if (pos < 0) {
            return exSurface;
        }
        tmpStr  = rest7.substring(0, pos);
        tmpStr.trim();
        exSurface.Remark5     = tmpStr;
        //-------------------------------------------------------
        // 解析第八个数据，作为remark6
        //-------------------------------------------------------
        String rest8 = rest7.substring(pos+2, rest7.length());
        // The ninth field is found only if a separator follows it; for a string built by
        // generateDepndString, the appended "\n\r" supplies it.
        int pos1 =rest8.indexOf("\n\r");
        if (pos1 < 0) {
            return exSurface;
        }
        String tmpStr1  = rest8.substring(0, pos1);
        tmpStr1.trim();
        exSurface.Remark6     = tmpStr1;

        rest8.substring(pos1+2, rest8.length());


        // Constant entries reset fieldId to 0, overriding the id argument; serial and
        // external-database entries parse Remark1 further.
        if (exSurface.type == ExSurface.CONSTDATA) {
            ConstantObject constObj = new ConstantObject();

            exSurface.fieldId = 0;
            constObj.addContent(exSurface.ObjContent);
            // 没有扩展内容
        }
        else if (exSurface.type == ExSurface.SERIALDATA) {
            analyzeSerialString(exSurface,exSurface.getRemark1());
        }
        else if (exSurface.type == ExSurface.EXTDATA) {
            analyzeExtDbString(exSurface, exSurface.getRemark1());
        }

        return exSurface;
    }
    /**
     * Splits on "\n" and handles only segments that have a following newline, so trailing text
     * without one is ignored. Segment 0 sets the change type, 1 the step, 2 the change frequency
     * and 3 auto-reset; segments 4 and 5 are passed as trimmed strings; later segments are
     * ignored. Example: "1\n2\n3\n0\n999\n1\n" gives type 1, step 2, frequency 3, auto-reset 0,
     * limit "999" and reset value "1".
     */
    public void analyzeSerialString (ExSurface exSurface, String serialString) {
        String str = serialString;
        int pos = str.indexOf("\n");
        int idx = 0;
        SerialObject serialObject = new SerialObject();

        while (pos != -1) {
            String valStr = str.substring(0, pos);
            valStr  = valStr.trim();// 去除空白符
            str = str.substring(pos + 1);
            pos = str.indexOf("\n");
            int iVal = 0;
            try {
                // Text that is not an integer silently becomes 0; the string setters at indexes 4
                // and 5 still receive the text.
                iVal =  Integer.parseInt(valStr);
            }
            catch (Exception e) {

            }
            if (idx == 0)   // 步长方式
                serialObject.setChangeType(iVal);
            else if (idx == 1) {
                serialObject.setStep(iVal);
            }
            else if (idx == 2) {
                serialObject.setChangeFreq(iVal);
            }
            else if (idx == 3) {
                serialObject.setAutoReset(iVal);
            }
            else if (idx == 4) {
                serialObject.setLimit(valStr);
            }
            else if (idx == 5) {
                serialObject.setValAfterReset(valStr);
            }
            ++idx;
        }
        // A new SerialObject is attached even when no segment was parsed, leaving it with its
        // defaults.
        exSurface.setExtObj(serialObject);
    }

    /**
     * Uses the same line layout as analyzeSerialString, with two more integer segments: index 6 is
     * the number of prints already made and index 7 the current record id. Segments past index 7
     * are ignored.
     */
    public void analyzeExtDbString (ExSurface exSurface, String serialString) {
        String str = serialString;
        int pos = str.indexOf("\n");
        int idx = 0;
        ExcelObject extDbObject = new ExcelObject();

        while (pos != -1) {
            String valStr = str.substring(0, pos);
            valStr  = valStr.trim();// 去除空白符
            str = str.substring(pos + 1);
            pos = str.indexOf("\n");
            int iVal = 0;
            try {
                iVal =  Integer.parseInt(valStr);
            }
            catch (Exception e) {

            }
            if (idx == 0)   // 步长方式
                extDbObject.setChangeType(iVal);
            else if (idx == 1) {
                extDbObject.setStep(iVal);
            }
            else if (idx == 2) {
                extDbObject.setChangeFreq(iVal);
            }
            else if (idx == 3) {
                extDbObject.setAutoReset(iVal);
            }
            else if (idx == 4) {
                extDbObject.setLimit(valStr);
            }
            else if (idx == 5) {
                extDbObject.setValAfterReset(valStr);
            }
            else if (idx == 6) // 已经打印的次数
                extDbObject.setCurFreq(iVal);
            else if (idx == 7) {
                extDbObject.setCurRecordId(iVal);
            }

            ++idx;
        }
        exSurface.setExtObj(extDbObject);
    }


    /**
     * 计算缩放后的宽度
     * @param x
     * @param y
     * @return
     */
    public static float calcWidth(float x, float y, float  orgAngle){
        float  width,rotation;

        rotation  = (float)calcRotation(x,y);
        // 计算完整的旋转角度，旋转后的边就是目标对象的宽度
        rotation  -= orgAngle;
        width = (float)Math.pow(x, 2) + (float)Math.pow(y,2);
        width = (float)Math.sqrt(width);
        width = width * (float)Math.cos(rotation);
        return  width;
    }
    /**
     * 计算缩放后的高度
     * @param x
     * @param y
     * @return
     */
    public static float calcHeight(float x, float y, float  orgAngle) {
        float height,rotation;

        rotation    = (float) calcRotation(x, y);
        rotation    = orgAngle - rotation; // 计算完整的旋转角度，旋转后的另一条边就是目标对象的高度
        height      = (float) Math.pow(x, 2) + (float) Math.pow(y, 2);
        height      = (float) Math.sqrt(height);
        height      = height * (float) Math.sin(rotation);
        return height;
    }
    /**
     * 计算缩放时，控制柄在矩形坐标系内的位置对原始width, rotation的影响
     * @param x //原始点位置X
     * @param y //原始点Y的位置
     * @param newX //新位置X
     * @param newY
     * @return
     */
    public static float calcWidth(float x, float y, float  orgAngle, float newX,
                                  float newY, boolean bSelf) {
        float width, rotation;

        rotation  = (float) calcRotation(x, y, newX, newY);
        // 计算相对原始角度的旋转角度
        rotation = rotation - orgAngle;
        width = (float) Math.pow((newX-x), 2) + (float) Math.pow((newY-y),2);
        width = (float) Math.sqrt(width);
        // 非自身时，取在原始方向上的投影长度
        if (!bSelf)
            width = width * (float) Math.cos(rotation);
        return width;
    }
    public static double calcRotation(PointF org, PointF dst) {
        // Same as the four-float overload, using the two points' coordinates.
        return calcRotation(org.x, org.y, dst.x, dst.y);
    }
    /**
     * 计算相对于原点的一个点的角
     * 逆时针方向的线段自动算作正角度
     * 参数用的是方向
     * @param dx in param
     * @param dy in param
     * @return double result
     */
    public static double calcRotation(float dx, float  dy) {
        double rotation;
        float fx=dx,fy=dy;
        if (fx == 0) {
            if (fy < 0) {
                rotation    = 0.5 * Math.PI;
            } else {
                rotation = 1.5 * Math.PI;
            }
        } else if (fy == 0) {
            if (fx > 0) {
                rotation    = 0.0;
            } else {
                rotation    = Math.PI;
            }
        } else {
            rotation = -Math.atan2(fy, fx);
            if (rotation < 0) {
                rotation = rotation + 2*Math.PI;
            }
        }
        return rotation;
    }

    /**
     * Appends to dstList (without clearing it) a copy of the polyline offset sideways by shift.
     * Fewer than two source points add nothing. When the first and last points have equal
     * coordinates, the shape is treated as closed: the duplicate is left out of the loop, and the
     * first offset point is appended again at the end.
     */
    public static void makeScaleShape(List<PointF> srcList, List<PointF> dstList,
                                      float shift) {
        if (srcList.size() < 2)
            return ;
        double angle1,angle2,angle3, angle;
        boolean closed = false;
        int   idx;

        // 判断是不是闭合曲线，则特殊处理第一个点和最后一个点
        int  ptNum = srcList.size();
        if (srcList.get(0).equals(srcList.get(srcList.size()-1))) {
            closed  = true;
            ptNum--;
        }
        for( int i = 0; i < ptNum ; i++) {
            idx =  i;
            int  pre = i - 1;
            int  nxt = i + 1;
            PointF  srcPt = srcList.get(i);
            PointF  dstPt;
            float   distance;
            // 第一个要特殊处理
            if (i == 0) {
                if (!closed) {// 第一个点
                    angle1 = calcRotation(srcList.get(idx), srcList.get(nxt));
                    angle   = 0;
                }
                else {
                    // 闭合时，借用第一个线段与最后一个线段
                    angle2   = calcRotation(srcList.get(idx), srcList.get(nxt));
                    angle1 = calcRotation(srcList.get(ptNum-1), srcList.get(idx));
                    angle3   = angle2 - angle1;
                    angle   = angle3/2;
                }
            }
            else if (i == ptNum-1) {
                if (!closed) {
                    // 最后一个点
                    angle1 = calcRotation(srcList.get(idx-1), srcList.get(idx));
                    angle   = 0;
                }
                else {
                    angle2   = calcRotation(srcList.get(idx), srcList.get(0));
                    angle1 = calcRotation(srcList.get(pre), srcList.get(idx));
                    angle3   = angle2 - angle1;
                    angle   = angle3/2;
                }
            }
            else {
                // 平滑角度时，实际是相邻两条线段的夹角的一半，就是当前点的角度偏移
                angle2   = calcRotation(srcList.get(idx), srcList.get(nxt));
                angle1 = calcRotation(srcList.get(pre), srcList.get(idx));
                angle3   = angle2 - angle1;                                   // 角度求差
                angle   = angle3/2;                                           // 角偏移量
            }
            // sin(a + π/2) equals cos(a), so a straight run (a = 0) moves by exactly shift, and
            // sharper corners move farther so both offset edges stay shift away.
            distance    = shift/(float)Math.sin(angle+0.5*Math.PI);           // 中心偏离基准点距离
            angle      += angle1;
            dstPt   = new PointF();
            // With angle measured counterclockwise on a y-down canvas, (-sin, -cos) is
            // perpendicular to the travel direction (cos, -sin). Example: segment (0,0) to (10,0)
            // with shift 2 maps (0,0) to (0,-2), above the line.
            dstPt.x = srcPt.x - (float)Math.sin(angle)*distance;
            dstPt.y = srcPt.y - (float)Math.cos(angle)*distance;                  // 转换为真实坐标
            dstList.add(dstPt);                                                   // 添加到数组中
        }
        // 处理闭合
        if (closed)
            dstList.add(new PointF(dstList.get(0).x, dstList.get(0).y));
    }

    /**
     * 计算相对于原点的一个点的角
     * 逆时针方向的线段自动算作正角度
     * 直角坐标系里，以当前点为原点，从右开始，逆时针方向增加
     * @param orgX  in param
     * @param orgY  in param
     * @param dstX  in param
     * @param dstY  in param
     * @return double result
     */
    public static double calcRotation(float orgX, float orgY, float  dstX, float dstY) {
        double rotation;
        float fx, fy;

        fx = dstX - orgX;
        fy = dstY - orgY;

        if (fx == 0) {
            if (fy < 0) {
                rotation    = 0.5 * Math.PI;
            } else {
                rotation = 1.5 * Math.PI;
            }
        } else if (fy == 0) {
            if (fx > 0) {
                rotation    = 0.0;
            } else {
                rotation    = Math.PI;
            }
        } else {
            rotation = -Math.atan2((double) fy, (double) fx);
            if (rotation < 0) {
                rotation = rotation + 2*Math.PI;
            }
        }
        return rotation;
    }

    /**
     * Rotates the source point around the base point by angleShift, counterclockwise on the
     * canvas, keeping its distance. Example: src (10,0), base (0,0) and shift π/2 give about
     * (0,-10), above the base. When the two points coincide, the method returns an unchanged copy.
     */
    public static PointF calcPointAfterRotation(float srcX, float srcY, float baseX,
                                                float  baseY, double angleShift) {
        PointF newPt = new PointF(srcX, srcY);
        // 因为基准点就是原始点，所以没有发生变化
        if ((srcX==baseX) && (srcY==baseY))
            return newPt;
        double angle = calcRotation(baseX, baseY, srcX, srcY);
        angle += angleShift;    // 实际就绝对角度
        float distance = (float)Math.sqrt(Math.pow(srcX-baseX,2) + Math.pow(srcY-baseY,2));
        // 根据角度及距离，计算新的坐标位置
        newPt.x = (float)Math.cos(angle)*distance + baseX;
        newPt.y = baseY - (float)Math.sin(angle)*distance;

        return newPt;
    }

    /**
     * Appends the fill character until the length reaches len; longer strings come back untouched,
     * not truncated. Example: ("7", 3, '0') gives "700".
     */
    protected static String padRight(String oriStr,
                                int len,
                                char alexin) {
        String str = "";
        int strlen = oriStr.length();

        if(strlen < len) {
            for(int i = 0; i < len-strlen; i++) {
                str = str + alexin;
            }
        }

        str = oriStr + str;

        return str;
    }

    /**
     * Prepends the fill character instead; ("7", 3, '0') gives "007".
     */
    protected static String  padLeft(String oriStr, int len, char alexin) {
        String str = "";
        int strlen = oriStr.length();

        if(strlen < len) {
            for(int i = 0; i < len-strlen; i++) {
                str += alexin;
            }
        }

        str = str + oriStr;

        return str;
    }
    /**
     * 判断是否是汉字
     * @param c
     * @return
     */
    protected static boolean isChinese(char c) {
        // Besides ideograph blocks, the test also accepts CJK symbols and punctuation,
        // halfwidth/fullwidth forms and general punctuation.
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

    protected static boolean isDigit(char c){
        // Character.isDigit accepts any Unicode decimal digit, not only ASCII 0–9.
        if (Character.isDigit(c)) {
            return true;
        }
        return false;
    }

    protected static boolean isLetter(char c){
        // Character.isLetter accepts letters from any script.
        if (Character.isLetter(c)) {
            return true;
        }
        return false;
    }

    // 计算条码校验位
    public static String getCheckValue(String str, BarcodeFormat codeFormat) {
        String sval = ""; // 校验值
        if (codeFormat == BarcodeFormat.EAN_13) {
            if (str.length() != 12)
                return "0";
            int js,os,tt;
            // For EAN-13, digits at even indexes weigh 1 and odd indexes weigh 3. Example:
            // "400638133393" gives js = 20, os = 23, tt = 20 + 69 = 89, and 10 - 9 = 1.
            js = str.charAt(0) + str.charAt(2) +
                    str.charAt(4) + str.charAt( 6) + str.charAt(8) + str.charAt(10) - 0x30 * 6;
            os = str.charAt(1) + str.charAt(3) + str.charAt(5) +
                    str.charAt( 7) + str.charAt(9 ) + str.charAt(11) - 0x30 * 6;
            tt = js + os * 3;
            tt = tt % 10;
            tt = 10 - tt;
            if (tt==10) {
                tt = 0;
            }
            sval = String.format("%d", tt);
        }
        else if (codeFormat == BarcodeFormat.EAN_8 ) {
            if (str.length() != 7)
                return "0";
            int js,os,tt;
            // For EAN-8, even indexes weigh 3. Example: "9638507" gives js = 24, os = 14, tt = 72
            // + 14 = 86, and 10 - 6 = 4.
            js = str.charAt(0) + str.charAt( 2) + str.charAt( 4 ) + str.charAt(6) - 0x30 * 4;
            os = str.charAt(1) + str.charAt( 3 ) + str.charAt( 5 ) - 0x30 * 3;
            tt = js*3 + os;
            tt = tt % 10;
            tt = 10-tt;
            if (tt==10) {
                tt = 0;
            }
            sval=String.format("%d", tt);
        }
        else if (codeFormat == BarcodeFormat.UPC_A) {
            if (str.length() != 11)
                return "0";
            int js,os,tt;
            // For UPC-A, even indexes weigh 3. Example: "03600029145" gives js = 14, os = 16, tt =
            // 42 + 16 = 58, and 10 - 8 = 2.
            js = str.charAt(0) + str.charAt(2) + str.charAt( 4) + str.charAt(6) +
                    str.charAt( 8) + str.charAt( 10) - 0x30 * 6;
            os = str.charAt(1) + str.charAt(3) + str.charAt(5) + str.charAt( 7) +
                    str.charAt( 9) - 0x30 * 5;
            tt = js*3 + os;
            tt = tt % 10;
            tt = 10 - tt;
            if (tt == 10) {
                tt = 0;
            }
            sval = String.format("%d", tt);
        }
        else if (codeFormat == BarcodeFormat.UPC_E) {
            // The expanded form goes through the UPC-A branch, which yields "0" unless the
            // expansion has 11 characters.
            if (str.length() != 7)
                return "0";
            // The check digit of a UPC-E is that of its UPC-A expansion.
            return getCheckValue(UPCEReader.convertUPCEtoUPCA(str), BarcodeFormat.UPC_A);
        }

        // Still empty for any barcode format not listed above.
        return sval;
    }

    //********************************************************************************
    public abstract void layout();
    public abstract void update();
    public abstract void invalidate(Canvas canvas);
    public abstract void setTextContent(String content);
    public abstract String getContent();
    public abstract void onRotationChanged();
    public abstract void onPositionChanged();
    public abstract void onSizeChanged();
    public abstract void onContentChanged();
    public abstract void drawSelect(Canvas canvas);
    public abstract void orginCoordinateChanged();
    /**
     * The int result's meaning is left to the subclasses.
     */
    public abstract int  pointInSelf(PointF pointF);
    public abstract void print(Paint paint, Canvas canvas);
    public abstract void onScaling();
    // 移动时相关元素的处理
    public abstract void onMoving(float dx, float dy);
    public abstract void onStretching(float oldX, float oldY, float newX, float newY);
    //**********************************************************************************
    // function for data service
    public abstract  void    reLoadAllPara();
    public abstract  List<List<Object>> getExtConstantObjList();

    public abstract void setExtConstantObjList(List<List<String>> pSqlList, int pNewType);

    /**
     * Surfaces added here become depend rows the next time save runs.
     */
    public void addExSurface(ExSurface surface) {
        this.mDataSourceManager.addDependList(surface);
    }
    // 保存自己的内容
    protected abstract void saveSelf(SQLiteDatabase db, String tbName);

    public abstract void loadSelf(Cursor cursor);
    //**********************************************************************************
    public class SizeF {
        /**
         * Inner (non-static) class, so it can only be created through a ComponentBase instance;
         * both sizes start at 0.
         */
        public float width;
        public float height;

        public SizeF() {
            this.width = 0f;
            this.height = 0f;
        }
    }
    /**
     * 对象属性，用来记录自身属性的私有对象
     *
     */
    private class PropertyBase {
        /**
         * The edge and size fields are independent; no setter recomputes one from the others.
         */
        private float left;
        private float top;
        private float right;
        private float bottom;
        private float width;
        private float height;
        private float angle;
        private PointF  centerPt;   // 图形中心
        private String objName;
        private boolean bLock;

        public PropertyBase() {
            this.left          = 0f;
            this.top           = 0f;
            this.right         = 0f;
            this.bottom        = 0f;
            this.width         = 0f;
            this.height        = 0f;
            this.angle      = 0f;
            this.centerPt   = new PointF(0,0);
            objName     = "";
            this.bLock      = false;
        }

        public void    setObjName(String name) {
            this.objName   = name;
        }

        public String  getObjName() {
            return this.objName;
        }

        public float	getLeft() {
            return left;
        }

        public void		setLeft(float l) {
            this.left = l;
        }

        public float	getRight() {
            return right;
        }

        public void		setRight(float r) {
            this.right = r;
        }

        public float	getTop() {
            return top;
        }

        public void		setTop(float t) {
            this.top = t;
        }

        public float	getBottom() {
            return bottom;
        }

        public void		setBottom(float b) {
            this.bottom = b;
        }

        public float	getWidth() {
            return width;
        }

        public void		setWidth(float w) {
            this.width = w;
        }

        public float	getHeight() {
            return height;
        }

        public void		setHeight(float h) {
            this.height = h;
        }

        public float   getAngle() {
            return angle;
        }

        public void    setAngle(float a) {
            angle = a;
        }

        public boolean	isLocked() {
            return bLock;
        }

        public void		setLocked(boolean b) {
            this.bLock = b;
        }
    }
    /**
     * Inner class pairing a start point with a SizeF for the area drawn ahead of time; both start
     * at zero.
     */
    public class DisplayComponentArea {

        public  PointF begPt;
        public  SizeF  size;
        public DisplayComponentArea() {
            begPt   = new PointF();
            size    = new SizeF();
        }
    }
}

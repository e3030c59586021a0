/*
 * Models one text element on a label workarea. It keeps persisted properties in textProperty
 * (model units) and a pixel-space cache in mDisplayAttrib, measures and draws its content
 * character by character in one of several EnumTextStyle layouts, and stores or restores itself as
 * tag/value rows in SQLite. Content is read from mDataSourceManager, copied into mDisplayAttrib,
 * measured by measureTextSize, and written back to the model width and height by dividing pixels
 * by dpm * sScale. Screen geometry is rebuilt in a fixed order: positionChanged sets left and top,
 * updateVertex turns them into the rotated outline and hit region, and updateFocusArea places drag
 * handles on that outline. init must run before any handle work because it creates the focus-area
 * list, and screen drawing and printing share drawText.
 */
package com.component;

import android.content.ContentValues;
import android.content.Context;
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
import android.graphics.Typeface;
import android.os.Environment;
import android.text.TextPaint;
import android.util.Log;

import com.component.focusarea.FocusArea;
import com.component.style.EnumTextStyle;
import com.lvrenyang.printescheme.R;
import com.vellerel.WorkareaView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComponentText extends ComponentBase {
    /**
     * Folder that setFontName searches when no font path is set; the file name is built as the
     * font name plus ".ttf".
     */
    final String defaultFontPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BarLabel/Font/";
    /**
     * Turns a stored font size into pixels together with dpm and sScale: pixels = fontSize *
     * bangToMm * dpm * sScale, so size 10 at dpm 8 and sScale 1 gives about 28.2 px. It is static
     * and non-final, so a change here affects every text element.
     */
    protected static float bangToMm = 0.3527f;
    static List<ObjectMatrix> wordList = new ArrayList<>();
    /**
     * Asset file loaded as the typeface by the constructors, and by setFontName when a font file
     * cannot be opened.
     */
    static final String defaultFontName = "simkai.ttf";
    /**
     * Used for both measuring and drawing; the (container, x, y) constructor leaves it null until
     * setFontName runs, so Paint falls back to its default face.
     */
    private Typeface mTypeface;
    private String mFontName;
    private String mFontPath;
    /**
     * Persisted values in model units; saveSelf and drawText read them, and every pixel value in
     * mDisplayAttrib is derived from them.
     */
    private PropertyText textProperty = new PropertyText();
    /**
     * Screen pixel cache derived from textProperty and the zoom; init, reLoadAllPara, onScaling
     * and the measuring methods rebuild it.
     */
    private DisplayAttrib mDisplayAttrib = new DisplayAttrib();
    /**
     * Content handed in by a constructor; init uses it instead of the resource default text when
     * it is not empty.
     */
    private String mDefaultContent = "";
    private float lineX = 0;
    private float lineY = 0;
    double stepf = 0.1f;
    double a = 0;
    double b = 0 - stepf * 5;
    double dira = 1;
    double dirb = 1;
    int first = 1;
    float radius = 800;
    int colorR = 255;
    int colorG = 255;
    int colorB = 255;

    /**
     * Places the new element 10 model units inside the visible area. A negative container origin
     * means the canvas is scrolled, so the scrolled distance in model units is added. Example:
     * origin x -400 with sScale 2 and dpm 8 gives 400 / 16 + 10 = 35.
     */
    public ComponentText(WorkareaView container) {
        super(container);
        if (mContainer.getOrginCoordinate().x < 0)
            setLeft(Math.abs(mContainer.getOrginCoordinate().x) / (sScale * dpm) + 10);
        else
            setLeft(10);
        if (mContainer.getOrginCoordinate().y < 0)
            setTop(Math.abs(mContainer.getOrginCoordinate().y) / (sScale * dpm) + 10);
        else
            setTop(10);

        setWidth(200);
        setHeight(20);
        setRotation(0);
        setStyle(EnumTextStyle.MultipleLine);
        // The typeface comes from the bundled asset, while the stored font name comes from a
        // string resource, so the two are set independently here.
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), defaultFontName);
        textProperty.setFontName(mContext.getString(R.string.default_font_name));
        mFontPath = "";
        mPaint.setTypeface(mTypeface);
        // Zero asks init for a paper-derived default font size.
        init(0);
    }

    /**
     * Only geometry and style are set before init; mTypeface and the font name stay unset, so
     * measurement uses Paint's default face until setFontName is called.
     */
    public ComponentText(WorkareaView container, float x, float y) {
        super(container, x, y);
        setLeft(x);
        setWidth(200);
        setTop(y);
        setHeight(20);
        setRotation(0);
        setStyle(EnumTextStyle.MultipleLine);
        init(0);
    }

    /**
     * A fontSize of zero or less still falls back to the paper-derived default inside init; a
     * non-empty content replaces the default text.
     */
    public ComponentText(WorkareaView container, float x, float y, float fontSize, String content, EnumTextStyle style) {
        super(container, x, y);
        setLeft(x);
        setTop(y);
        setWidth(200);
        setHeight(20);
        setRotation(0);
        setStyle(style);
        mDefaultContent = content;
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), defaultFontName);
        textProperty.setFontName(mContext.getString(R.string.default_font_name));
        mFontPath = "";
        mPaint.setTypeface(mTypeface);
        init(fontSize);
    }

    /**
     * Same placement as the container-only constructor, with the given content used as the initial
     * text.
     */
    public ComponentText(WorkareaView container, String content) {
        super(container);
        if (mContainer.getOrginCoordinate().x < 0)
            setLeft(Math.abs(mContainer.getOrginCoordinate().x) / (sScale * dpm) + 10);
        else
            setLeft(10);
        if (mContainer.getOrginCoordinate().y < 0)
            setTop(Math.abs(mContainer.getOrginCoordinate().y) / (sScale * dpm) + 10);
        else
            setTop(10);
        setWidth(200);
        setHeight(20);
        setRotation(0);
        setStyle(EnumTextStyle.MultipleLine);
        mDefaultContent = content;
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), defaultFontName);
        textProperty.setFontName(mContext.getString(R.string.default_font_name));
        mFontPath = "";
        mPaint.setTypeface(mTypeface);
        init(0);
    }

    /**
     * Same as the content constructor, but with the chosen layout style instead of MultipleLine.
     */
    public ComponentText(WorkareaView container, String content, EnumTextStyle style) {
        super(container);
        if (mContainer.getOrginCoordinate().x < 0)
            setLeft(Math.abs(mContainer.getOrginCoordinate().x) / (sScale * dpm) + 10);
        else
            setLeft(10);
        if (mContainer.getOrginCoordinate().y < 0)
            setTop(Math.abs(mContainer.getOrginCoordinate().y) / (sScale * dpm) + 10);
        else
            setTop(10);
        setWidth(200);
        setHeight(20);
        setRotation(0);
        setStyle(style);
        mDefaultContent = content;
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), defaultFontName);
        textProperty.setFontName(mContext.getString(R.string.default_font_name));
        mFontPath = "";
        mPaint.setTypeface(mTypeface);
        init(0);
    }


    /**
     * Writes one row per property into the table named saveFile, with the tag name and value in
     * columns tagname and tagvalue. The first row is a "Text" marker with an empty value. A single
     * ContentValues is reused, and each put replaces the earlier value for the same column before
     * the next insert. Floats use Locale.US so the decimal separator is always a dot, which
     * Float.parseFloat in loadSelf expects.
     */
    @Override
    protected void saveSelf(SQLiteDatabase db, String saveFile) {
        ContentValues cv = new ContentValues();
        String tagName = "";
        String tagValue = "";
        // For this first row the column key "tagname" is the value of tagName; later rows put
        // "tagname" as a literal key.
        tagName = "tagname";
        tagValue = "Text";
        cv.put(tagName, tagValue);
        tagValue = "";
        cv.put("tagvalue", tagValue);
        db.insert(saveFile, null, cv);

        // The font path row comes before the font name row, so on load setFontPath runs before
        // setFontName builds the file path from it.
        tagName = "fontpath";
        tagValue = getFontPath();
        cv.put("tagname", tagName);
        cv.put("tagvalue", tagValue);
        db.insert(saveFile, null, cv);

        tagName = "fontname";
        tagValue = getFontName();
        cv.put("tagname", tagName);
        cv.put("tagvalue", tagValue);
        db.insert(saveFile, null, cv);

        tagName = "fontsize";
        tagValue = String.format(Locale.US, "%f", getFontSize());
        cv.put("tagname", tagName);
        cv.put("tagvalue", tagValue);
        db.insert(saveFile, null, cv);

        tagName = "bold";
        // Flags are written with %d and no locale; loadSelf reads them back with Integer.parseInt.
        tagValue = String.format("%d", getBold());
        cv.put("tagname", tagName);
        cv.put("tagvalue", tagValue);
        db.insert(saveFile, null, cv);

        tagName = "italic";
        tagValue = String.format("%d", getItalic());
        cv.put("tagname", tagName);
        cv.put("tagvalue", tagValue);
        db.insert(saveFile, null, cv);

        tagName = "underline";
        tagValue = String.format("%d", getUnderLine());
        cv.put("tagname", tagName);
        cv.put("tagvalue", tagValue);
        db.insert(saveFile, null, cv);

        tagName = "delline";
        tagValue = String.format("%d", getDelLine());
        cv.put("tagname", tagName);
        cv.put("tagvalue", tagValue);
        db.insert(saveFile, null, cv);

        tagValue = String.format(Locale.US, "%f", getRowSpace());
        cv.put("tagname", "rowspace");
        cv.put("tagvalue", tagValue);
        db.insert(saveFile, null, cv);

        tagValue = String.format(Locale.US, "%f", getColSpace());
        cv.put("tagname", "colspace");
        cv.put("tagvalue", tagValue);
        db.insert(saveFile, null, cv);

        // The style is saved by its numeric id, which loadSelf matches against
        // EnumTextStyle.values().
        tagValue = String.format("%d", getStyle().getId());
        cv.put("tagname", "TextStyle");
        cv.put("tagvalue", tagValue);
        db.insert(saveFile, null, cv);
    }

    /**
     * Consumes rows until fieldIsComponent reports a tag that begins the next component, then
     * steps back one row so the caller's next moveToNext lands on that row. Tag names are
     * upper-cased, so matching ignores case. Sizes and positions are collected in two forms and
     * resolved after the loop: the millimetre value wins unless it is zero, otherwise the pixel
     * value divided by 8 is used. Example: LEFT 80 with no LEFTMM row gives setLeft(10). A parse
     * failure in any numeric tag other than ROTATION throws NumberFormatException.
     */
    @Override
    public void loadSelf(Cursor cursor) {
        float left_px = 0f;
        float top_px = 0f;
        float left = 0f;
        float top = 0f;
        float width_px = 0f;
        float height_px = 0f;
        float width = 0f;
        float height = 0f;
        while (cursor.moveToNext()) {
            String tagName = cursor.getString(cursor.getColumnIndex("tagname"));
            String tagValue = cursor.getString(cursor.getColumnIndex("tagvalue"));
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            // The image column must be present in the cursor for this read; its value is not kept.
            cursor.getBlob(cursor.getColumnIndex("image"));
            tagName = tagName.toUpperCase(Locale.ROOT);
            if (fieldIsComponent(tagName))
                break;
            if (tagName.equals("OBJID"))
                setObjName(tagValue);
            else if (tagName.equals("LEFT"))
                left_px = Float.parseFloat(tagValue);
            else if (tagName.equals("TOP")) {
                top_px = Float.parseFloat(tagValue);
                // This setTop is superseded by the position resolution after the loop.
                setTop(Float.parseFloat(tagValue));
            } else if (tagName.equals("LEFTMM"))
                left = Float.parseFloat(tagValue);
            else if (tagName.equals("TOPMM"))
                top = Float.parseFloat(tagValue);
            else if (tagName.equals("WIDTH"))
                width_px = Float.parseFloat(tagValue);
            else if (tagName.equals("HEIGHT"))
                height_px = Float.parseFloat(tagValue);
            else if (tagName.equals("WIDTHMM"))
                width = Float.parseFloat(tagValue);
            else if (tagName.equals("HEIGHTMM"))
                height = Float.parseFloat(tagValue);
            else if (tagName.equals("LOCK"))
                setLocked(Integer.parseInt(tagValue) == 1 ? true : false);
            else if (tagName.equals("ROTATION")) {
                // A malformed rotation falls back to 0 instead of aborting the load.
                try {
                    setRotation(Float.parseFloat(tagValue));
                } catch (Exception e) {
                    setRotation(0);
                }
            } else if (tagName.equals("FONTPATH"))
                setFontPath(tagValue);
            else if (tagName.equals("FONTNAME"))
                setFontName(tagValue);
            else if (tagName.equals("FONTSIZE"))
                setFontSize(Float.parseFloat(tagValue));
            else if (tagName.equals("ROWSPACE"))
                setRowSpace(Float.parseFloat(tagValue));
            else if (tagName.equals("COLSPACE"))
                setColSpace(Float.parseFloat(tagValue));
            else if (tagName.equals("BOLD"))
                setBold(Integer.parseInt(tagValue));
            else if (tagName.equals("ITALIC"))
                setItalic(Integer.parseInt(tagValue));
            else if (tagName.equals("UNDERLINE"))
                setUnderLine(Integer.parseInt(tagValue));
            else if (tagName.equals("DELLINE"))
                setDelLine(Integer.parseInt(tagValue));
            else if (tagName.equals("TEXTSTYLE")) {
                // An id with no matching EnumTextStyle leaves the current style unchanged.
                int style = Integer.parseInt(tagValue);
                for (EnumTextStyle s : EnumTextStyle.values()) {
                    if (s.getId() == style) {
                        setStyle(s);
                        break;
                    }
                }
            } else if (tagName.equals("DEPEND")) {
                // Each DEPEND row adds its own entry, so several rows accumulate in the dependency
                // list.
                mDataSourceManager.addDependList(paraseDepnedStr(this, tagValue, id));
            }
        }
        // This also runs when the cursor simply ran out, leaving it on the last row in that case.
        cursor.moveToPrevious();
        // A stored size of exactly 0 mm is treated like a missing row, so the pixel value is used.
        if (width != 0) {
            setWidth(width);
        } else {
            setWidth(width_px / 8);
        }
        if (height != 0) {
            setHeight(height);
        } else {
            setHeight(height_px / 8);
        }
        if (left != 0) {
            setLeft(left);
        } else {
            setLeft(left_px / 8);
        }
        if (top != 0) {
            setTop(top);
        } else {
            setTop(top_px / 8);
        }
    }

    /**
     * Re-measures the content with the current display width as the wrap width, then copies back
     * into the pixel cache and the model the dimensions that each style lets the text control.
     * SingleLine_Normal takes both sides, SingleLine_Stretch keeps the user's width, and the
     * column styles take only the width. MultipleLine and SingleLine_AutoSpace2 only ever widen
     * and always take the height. SingleLine_AutoSpace has no branch and keeps its box.
     * measureTextSize has no AutoSpace2 branch, so for that style it reports width 0 and one line
     * of height.
     */
    private void measureRealSize() {
        mDisplayAttrib.size = measureTextSize(this, mDisplayAttrib.width, canvasHeightPx);
        if (getStyle() == EnumTextStyle.SingleLine_Normal) {
            mDisplayAttrib.width = mDisplayAttrib.size.x;
            setWidth(mDisplayAttrib.width / (dpm * sScale));
            mDisplayAttrib.height = mDisplayAttrib.size.y;
            setHeight(mDisplayAttrib.height / (dpm * sScale));
        } else if (getStyle() == EnumTextStyle.SingleLine_Stretch) {
            mDisplayAttrib.height = mDisplayAttrib.size.y;
            setHeight(mDisplayAttrib.height / (dpm * sScale));
        } else if (getStyle() == EnumTextStyle.SingleCol_AutoSpace) {
            mDisplayAttrib.width = mDisplayAttrib.size.x;
            setWidth(mDisplayAttrib.width / (dpm * sScale));
        } else if (getStyle() == EnumTextStyle.SingleCol_Stretch) {
            mDisplayAttrib.width = mDisplayAttrib.size.x;
            setWidth(mDisplayAttrib.width / (dpm * sScale));
        } else if (getStyle() == EnumTextStyle.SingleCol_Stretch2) {
            mDisplayAttrib.width = mDisplayAttrib.size.x;
            setWidth(mDisplayAttrib.width / (dpm * sScale));
        } else if (getStyle() == EnumTextStyle.SingleCol_Normal) {
            mDisplayAttrib.width = mDisplayAttrib.size.x;
            setWidth(mDisplayAttrib.width / (dpm * sScale));
        } else if (getStyle() == EnumTextStyle.MultipleLine) {
            // The width only grows: a word wider than the box widens it, but shorter text never
            // narrows it.
            if (mDisplayAttrib.width < mDisplayAttrib.size.x) {
                mDisplayAttrib.width = mDisplayAttrib.size.x;
                setWidth(mDisplayAttrib.width / (dpm * sScale));
            }
            mDisplayAttrib.height = mDisplayAttrib.size.y;
            setHeight(mDisplayAttrib.height / (dpm * sScale));
        } else if (getStyle() == EnumTextStyle.SingleLine_AutoSpace2) {
            Log.e("tag", "measureRealSize=SingleLine_AutoSpace2");
            if (mDisplayAttrib.width < mDisplayAttrib.size.x) {
                mDisplayAttrib.width = mDisplayAttrib.size.x;
                setWidth(mDisplayAttrib.width / (dpm * sScale));
            }
            mDisplayAttrib.height = mDisplayAttrib.size.y;
            setHeight(mDisplayAttrib.height / (dpm * sScale));
        }
    }

    /**
     * Sets both the screen and the print text, then re-measures and recomputes left/top; the
     * outline and handles wait for a later layout or onPositionChanged.
     */
    public void setContent(String content) {
        mDisplayAttrib.content = content;
        mDisplayAttrib.prtContent = content;
        if (mDisplayAttrib.content.equals("")) {
            mDisplayAttrib.content = "";
        }
        measureRealSize();
        positionChanged();
    }

    /**
     * Pulls the current text from the data source, so resolved values replace whatever was shown.
     */
    @Override
    public void onContentChanged() {
        setContent(getContent());
    }

    /**
     * layout runs last because updateVertex reads the size and left/top that the two earlier calls
     * produce.
     */
    public void onFontSizeChanged() {
        measureRealSize();
        positionChanged();
        layout();
    }

    /**
     * Only the measurement changes; position and handles are not refreshed here.
     */
    public void onFontNameChanged() {
        measureRealSize();
    }

    /**
     * Sets the starting font size, content, data dependencies, measured size and handles. Each
     * call appends eight FocusArea entries and registers the dependencies again, so every
     * constructor calls it exactly once. With no font size given, the size follows the paper, with
     * shorter side s and longer side L in mm. If L > 2s the size is s * 3 / (bangToMm * 4),
     * otherwise s / (bangToMm * 8). Example: 40 x 30 mm gives 30 / 2.8216 ≈ 10.6, and 100 x 30 mm
     * gives 90 / 1.4108 ≈ 63.8.
     */
    public void init(float fontSize) {
        float paperLowSizeMm = paperWidthMm > paperHeightMm ? paperHeightMm : paperWidthMm;
        float paperHeightSizeMm = paperWidthMm > paperHeightMm ? paperWidthMm : paperHeightMm;
        if (fontSize <= 0) {
            if (paperHeightSizeMm > (paperLowSizeMm * 2)) {
                textProperty.setFontSize(paperLowSizeMm * 3 / (bangToMm * 4));
            } else {
                textProperty.setFontSize(paperLowSizeMm * 1 / (bangToMm * 8));
            }
        } else {
            textProperty.setFontSize(fontSize);
        }
        if (mDefaultContent.equals("")) {
            textProperty.setContent(mContext.getResources().getString(R.string.main_attrib_ds_default_const_test));
        } else {
            textProperty.setContent(mDefaultContent);
        }
        // The initial text becomes a screen-data dependency; getContent later reads the text back
        // through the manager, not from textProperty.
        mDataSourceManager.addScreenDataDepend(textProperty.getContent(),
                mContext.getResources().getString(R.string.main_attribtab_ds_datatype_screendata));
        mDataSourceManager.addReserveDepend();


        mDisplayAttrib.content = getContent();
        mDisplayAttrib.prtContent = mDisplayAttrib.content;
        mDisplayAttrib.fontSize = textProperty.getFontSize() * bangToMm * dpm * sScale;

        // The full canvas width is the wrap limit here, so MultipleLine text starts on a single
        // line unless it is wider than the canvas.
        mDisplayAttrib.size = measureTextSize(this, canvasWidthPx, canvasHeightPx);
        mDisplayAttrib.width = mDisplayAttrib.size.x;
        mDisplayAttrib.height = mDisplayAttrib.size.y;

        setWidth(mDisplayAttrib.width / (dpm * sScale));
        setHeight(mDisplayAttrib.height / (dpm * sScale));
        positionChanged();
        updateVertex();

        // Eight slots are created so updateFocusArea(int) can index 0 to 7; the style rules only
        // ever position indices 3 and 5.
        for (int i = 0; i < 8; i++) {
            FocusArea foucsArea = new FocusArea();
            mFocusAreaList.add(foucsArea);
        }
        updateFocusArea();
    }

    /**
     * Collects each segment that is followed by a "\r\r\r" separator; text after the last
     * separator is not collected. Example: "abc\r\r\rdef" yields the single segment "abc". When
     * only screen data feeds this element, the first segment replaces the screen data and the
     * display is refreshed, so input on that path needs at least one separator.
     */
    @Override
    public void setTextContent(String content) {
        List<String> mSource = new ArrayList<>();
        int fgfCharPos = 0;
        fgfCharPos = content.indexOf("\r\r\r");
        while (fgfCharPos >= 0) {
            mSource.add(content.substring(0, fgfCharPos));
            content = content.substring(fgfCharPos + 3, content.length());
            fgfCharPos = content.indexOf("\r\r\r");
        }
        if (isOnlyHaveScreenDataSoruce()) {
            mDataSourceManager.modifyScreenData(0, mSource.get(0));
            onContentChanged();
        }
    }

    @Override
    public String getContent() {
        return mDataSourceManager.getContent(mContext);
    }

    /**
     * The single list from the data source manager is wrapped as the only element of the outer
     * list.
     */
    @Override
    public List<List<Object>> getExtConstantObjList() {
        List<List<Object>> list = new ArrayList<>();
        list.add(mDataSourceManager.getExtConstantObj());
        return list;
    }

    /**
     * Only the list at index is passed on; the other lists are ignored.
     */
    @Override
    public void setExtConstantObjList(List<List<String>> code, int index) {
        mDataSourceManager.setExtConstantObj(code.get(index));
    }

    /**
     * Rebuilds the pixel cache from model values without re-measuring, then refreshes position,
     * outline and handles in that order.
     */
    @Override
    public void reLoadAllPara() {
        mDisplayAttrib.content = getContent();
        mDisplayAttrib.prtContent = mDisplayAttrib.content;
        mDisplayAttrib.width = getWidth() * dpm * sScale;
        mDisplayAttrib.height = getHeight() * dpm * sScale;
        mDisplayAttrib.fontSize = textProperty.getFontSize() * bangToMm * dpm * sScale;
        positionChanged();
        updateVertex();
        updateFocusArea();
    }

    @Override
    public void orginCoordinateChanged() {
        positionChanged();
    }

    public boolean isOnlyHaveScreenDataSoruce(){
        return mDataSourceManager.isOnlyHaveScreenDataSoruce();
    }

    /**
     * The line height is ceil(descent - ascent); ascent is negative, so this is the full extent.
     * Example: ascent -9.3 and descent 2.4 give ceil(11.7) = 12. measureTextSize and drawText use
     * the same formula.
     */
    public static float getFontHeight(int fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        Paint.FontMetrics fm = paint.getFontMetrics();  // 获取字体行间距
        //文字基线在什么地方，底线在什么地方，有时需要考虑进去
        return (float) (Math.ceil(fm.descent - fm.ascent) + 0);
    }

    /**
     * Measures with a fresh TextPaint at the raw size, so Paint's default typeface is used and the
     * display metrics read here do not change the result.
     */
    public static float getTextWidth(Context context, String str, int size) {
        TextPaint paint = new TextPaint();
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        float density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(size);
        paint.getFontMetrics();  // 获取字体行间距
        float val = paint.measureText(str);
        return val;
    }

    /**
     * Returns a 1-based handle number when the element is selected and the point hits a visible
     * handle, 0 for a point inside the rotated body, and -1 otherwise. Handles are checked first,
     * so a handle that overlaps the body wins. The 1-based numbering matches the bSelected - 1
     * lookup in onStretching.
     */
    @Override
    public int pointInSelf(PointF point) {
        int id = 0;
        if (bSelected >= 0 && mFocusAreaList.size() > 0) {
            for (FocusArea foucsArea : mFocusAreaList) {
                boolean bIn = foucsArea.bShow && foucsArea.pointInSelf(point.x, point.y);
                if (bIn) {
                    return id + 1;
                }
                id++;
            }
        }
        // Coordinates are truncated to int before the region test.
        boolean bIn = mDisplayAttrib.region.contains((int) point.x, (int) point.y);
        if (bIn) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Recomputes the pixel font size and box from model values after a zoom change; the outline
     * and handles are refreshed separately.
     */
    @Override
    public void onScaling() {
        mDisplayAttrib.fontSize = textProperty.getFontSize() * bangToMm * dpm * sScale;
        mDisplayAttrib.width = getWidth() * dpm * sScale;
        mDisplayAttrib.height = getHeight() * dpm * sScale;
        positionChanged();
    }

    @Override
    public void invalidate(Canvas canvas) {
        draw(canvas);
    }

    @Override
    public void update() {
    }

    /**
     * Draws the visible handle bitmaps, then the dashed red outline. The stroke is at least 6 px,
     * thick = max(6, 6 * sScale), with dashes 6 * thick long and gaps 2 * thick. Example: sScale 2
     * gives a 12 px stroke with 72 px dashes and 24 px gaps.
     */
    @Override
    public void drawSelect(Canvas canvas) {
        if (bSelected >= 0) {
            for (FocusArea foucsArea : mFocusAreaList) {
                if (foucsArea.bShow) {
                    canvas.drawBitmap(foucsArea.picture, foucsArea.vertex.x, foucsArea.vertex.y, mPaint);
                }
            }

            mPaint.setColor(Color.argb(0xFF, 0xFF, 0x0, 0x0));
            mPaint.setPathEffect(new DashPathEffect(new float[]{12, 4}, 0));
            mPaint.setStyle(Paint.Style.STROKE);
            float thick = 6 * sScale < 6 ? 6 : 6 * sScale;
            mPaint.setPathEffect(new DashPathEffect(new float[]{6 * thick, 2 * thick}, 0));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(thick);
            canvas.drawPath(mDisplayAttrib.selectPath, mPaint);
        }
    }

    /**
     * A rotation is handled as a position change because the outline and the handle places depend
     * on the angle.
     */
    @Override
    public void onRotationChanged() {
        onPositionChanged();
    }

    /**
     * Drag shifts arrive in screen pixels and are converted to model units by dividing by sScale *
     * dpm. Example: 32 px at sScale 2 and dpm 8 moves 2 units. The outline and handles are rebuilt
     * at once so hit testing follows the drag.
     */
    @Override
    public void onMoving(float xShift, float yShift) {
        xShift = xShift / (sScale * dpm);
        yShift = yShift / (sScale * dpm);
        setLeft(getLeft() + xShift);
        setTop(getTop() + yShift);
        positionChanged();
        updateVertex();
        updateFocusArea();
    }

    /**
     * Unlike onMoving, this recomputes only left/top; a caller must run layout afterwards to move
     * the outline and handles.
     */
    public void move(float xShift, float yShift) {
        xShift = xShift / (sScale * dpm);
        yShift = yShift / (sScale * dpm);
        setLeft(getLeft() + xShift);
        setTop(getTop() + yShift);
        positionChanged();
    }

    /**
     * Sets the angle and recomputes only left/top; layout is still needed to rotate the outline.
     */
    public void RotationChenaged(float degrees) {
        setRotation(degrees);
        positionChanged();
    }

    @Override
    public void onPositionChanged() {
        positionChanged();
        updateVertex();
        updateFocusArea();
    }

    /**
     * Converts the model size to pixels and writes it back, so the model keeps its value apart
     * from float rounding; the outline is not rebuilt here.
     */
    @Override
    public void onSizeChanged() {
        mDisplayAttrib.width = getWidth() * (dpm * sScale);
        mDisplayAttrib.height = getHeight() * (dpm * sScale);
        setWidth(mDisplayAttrib.width / (dpm * sScale));
        setHeight(mDisplayAttrib.height / (dpm * sScale));
    }

    /**
     * Only the right-edge and bottom-edge handles resize. Every other handle function, and any
     * bSelected outside 1 to the list size, leaves the element unchanged.
     */
    @Override
    public void onStretching(float xOld, float yOld, float xShift, float yShift) {
        if (bSelected >= 1 && bSelected <= mFocusAreaList.size()) {
            FocusArea focusArea = mFocusAreaList.get(bSelected - 1);
            if (focusArea.focusFunction == FocusArea.FocusFunction.OP_CHANGE_RIGHT) {
                changeRight(xShift, yShift);
            } else if (focusArea.focusFunction == FocusArea.FocusFunction.OP_CHANGE_LEFt) {

            } else if (focusArea.focusFunction == FocusArea.FocusFunction.OP_CHANGE_BOTTOM) {
                changeBottom(xShift, yShift);
            } else if (focusArea.focusFunction == FocusArea.FocusFunction.OP_CHANGE_TOP) {

            } else if (focusArea.focusFunction == FocusArea.FocusFunction.OP_STRETCH_LEFT_TOP) {

            } else if (focusArea.focusFunction == FocusArea.FocusFunction.OP_STRETCH_RIGHT_TOP) {

            } else if (focusArea.focusFunction == FocusArea.FocusFunction.OP_STRETCH_LEFT_BOTTOM) {

            } else if (focusArea.focusFunction == FocusArea.FocusFunction.OP_STRETCH_RIGHT_BOTTOM) {

            } else if (focusArea.focusFunction == FocusArea.FocusFunction.OP_ROTATE) {

            } else {

            }
        } else {

        }
    }

    @Override
    public void layout() {
        updateVertex();
        updateFocusArea();
    }

    /**
     * Resizes the width from a right-handle drag. The drag is converted to model units, and
     * calcWidth gives the change for the current rotation. The new pixel width cannot go below one
     * font size in pixels, about 28.2 px for size 10 at dpm 8 and sScale 1. SingleLine_Normal also
     * cannot shrink below its text, while SingleCol_Stretch2 has only a 10 px floor.
     * SingleCol_Stretch and SingleCol_Normal have no branch and keep their width.
     */
    private void changeRight(float xShift, float yShift) {
        if (getStyle() == EnumTextStyle.SingleCol_AutoSpace) {
            return;
        }
        xShift = xShift / (sScale * dpm);
        yShift = yShift / (sScale * dpm);
        float changeShift = calcWidth(xShift, yShift, (float) Math.toRadians(getRotation()));
        float width = (getWidth() + changeShift) * dpm * sScale;
        // The measurement uses the current display width, not the new width computed above.
        mDisplayAttrib.size = measureTextSize(this, mDisplayAttrib.width, canvasHeightPx);
        if (getStyle() == EnumTextStyle.SingleLine_Normal) {
            if (width < getFontSize() * bangToMm * dpm * sScale)
                width = getFontSize() * bangToMm * dpm * sScale;
            if (width < mDisplayAttrib.size.x)
                width = mDisplayAttrib.size.x;
            mDisplayAttrib.width = width;
            mDisplayAttrib.height = mDisplayAttrib.size.y;
        } else if (getStyle() == EnumTextStyle.SingleLine_Stretch
                || getStyle() == EnumTextStyle.SingleLine_AutoSpace) {
            if (width < getFontSize() * bangToMm * dpm * sScale)
                width = getFontSize() * bangToMm * dpm * sScale;
            mDisplayAttrib.width = width;
            mDisplayAttrib.height = mDisplayAttrib.size.y;
        } else if (getStyle() == EnumTextStyle.MultipleLine) {
            if (width < getFontSize() * bangToMm * dpm * sScale)
                width = getFontSize() * bangToMm * dpm * sScale;
            mDisplayAttrib.width = width;
            mDisplayAttrib.height = mDisplayAttrib.size.y;
        } else if (getStyle() == EnumTextStyle.SingleLine_AutoSpace2) {
            Log.e("tag","changeRightSingleLine_AutoSpace2");
            if (width < getFontSize() * bangToMm * dpm * sScale)
                width = getFontSize() * bangToMm * dpm * sScale;
            mDisplayAttrib.width = width;
            mDisplayAttrib.height = mDisplayAttrib.size.y;
        }else if (getStyle() == EnumTextStyle.SingleCol_Stretch2) {
            if (width < 10 )
                width = 10 ;
            mDisplayAttrib.width = width;
        }

        // These lines also run for styles with no branch, which simply store the current pixel
        // values again.
        setWidth(mDisplayAttrib.width / (dpm * sScale));
        setHeight(mDisplayAttrib.height / (dpm * sScale));
    }

    /**
     * Resizes the height from a bottom-handle drag. Styles listed in the early return keep the
     * height their text gives them; the others, such as SingleCol_AutoSpace, SingleCol_Stretch and
     * SingleCol_Stretch2, take the dragged height. The new height cannot go below one font size in
     * pixels.
     */
    private void changeBottom(float xShift, float yShift) {
        if (getStyle() == EnumTextStyle.MultipleLine
                || getStyle() == EnumTextStyle.SingleLine_Stretch
                || getStyle() == EnumTextStyle.SingleLine_Normal
                || getStyle() == EnumTextStyle.SingleCol_Normal) {
            return;
        }
        xShift = xShift / (sScale * dpm);
        yShift = yShift / (sScale * dpm);
        float changeShift = calcHeight(xShift, yShift, (float) Math.toRadians(getRotation()));
        float height = (getHeight() + changeShift) * dpm * sScale;
        if (height < getFontSize() * bangToMm * dpm * sScale) {
            height = getFontSize() * bangToMm * dpm * sScale;
        }
        // SingleCol_Stretch measures with the old display height, from which measureTextSize
        // derives the glyph size as height / character count, and takes its width from that.
        if (getStyle() == EnumTextStyle.SingleCol_Stretch) {
            mDisplayAttrib.size = measureTextSize(this, mDisplayAttrib.width, mDisplayAttrib.height);
            mDisplayAttrib.height = height;
            mDisplayAttrib.width = mDisplayAttrib.size.x;
        }else if(getStyle() == EnumTextStyle.SingleCol_Stretch2)
        {
            mDisplayAttrib.height = height;
        }
        else {
            mDisplayAttrib.size = measureTextSize(this, mDisplayAttrib.width, canvasHeightPx);
            mDisplayAttrib.height = height;
            mDisplayAttrib.width = mDisplayAttrib.size.x;
        }
        setWidth(mDisplayAttrib.width / (dpm * sScale));
        setHeight(mDisplayAttrib.height / (dpm * sScale));
    }

    /**
     * Converts the model position to screen pixels relative to the container origin: left =
     * origin.x + getLeft() * dpm * sScale. Example: origin -100, left 20, dpm 8 and sScale 1.5
     * give 140. right and bottom use the measured text size, not the box width and height.
     */
    private void positionChanged() {
        mDisplayAttrib.left = mContainer.getOrginCoordinate().x + getLeft() * dpm * sScale;
        mDisplayAttrib.top = mContainer.getOrginCoordinate().y + getTop() * dpm * sScale;
        mDisplayAttrib.right = mDisplayAttrib.left + mDisplayAttrib.size.x;
        mDisplayAttrib.bottom = mDisplayAttrib.top + mDisplayAttrib.size.y;
    }

    /**
     * Builds the box outline rotated about its top-left corner. Screen y grows downward and the
     * formulas subtract the sine, so a positive rotation turns the box counter-clockwise on
     * screen. The corners are stored top-left, top-right, bottom-right, bottom-left, and
     * updateFocusArea relies on that order for edge midpoints.
     */
    private void updateVertex() {
        mDisplayArea.begPt.x = mDisplayAttrib.left;
        mDisplayArea.begPt.y = mDisplayAttrib.top;
        mDisplayArea.size.width = mDisplayAttrib.width;
        mDisplayArea.size.height = mDisplayAttrib.height;

        PointF Pt1 = new PointF(mDisplayAttrib.left, mDisplayAttrib.top);
        float sinTemp = (float) Math.sin(Math.toRadians(getRotation()));
        float cosTemp = (float) Math.cos(Math.toRadians(getRotation()));
        PointF Pt2 = new PointF(mDisplayAttrib.left + mDisplayAttrib.width * cosTemp, mDisplayAttrib.top - mDisplayAttrib.width * sinTemp);
        // The far corner lies at the diagonal angle, rotation minus atan2(height, width), at
        // distance sqrt(w² + h²). Example: rotation 0, width 100 and height 20 give (left + 100,
        // top + 20).
        sinTemp = (float) Math.sin(Math.toRadians(getRotation()) - Math.atan2(mDisplayAttrib.height, mDisplayAttrib.width));
        cosTemp = (float) Math.cos(Math.toRadians(getRotation()) - Math.atan2(mDisplayAttrib.height, mDisplayAttrib.width));
        float distance = (float) Math.sqrt(Math.pow(mDisplayAttrib.width, 2) + Math.pow(mDisplayAttrib.height, 2));
        PointF Pt3 = new PointF(mDisplayAttrib.left + distance * cosTemp, mDisplayAttrib.top - distance * sinTemp);
        // The bottom-left corner lies a quarter turn from the top-edge direction, at distance
        // height.
        sinTemp = (float) Math.sin(Math.toRadians(getRotation()) - Math.PI / 2);
        cosTemp = (float) Math.cos(Math.toRadians(getRotation()) - Math.PI / 2);
        PointF Pt4 = new PointF(mDisplayAttrib.left + mDisplayAttrib.height * cosTemp, mDisplayAttrib.top - mDisplayAttrib.height * sinTemp);
        mDisplayAttrib.vertexList.clear();
        mDisplayAttrib.vertexList.add(Pt1);
        mDisplayAttrib.vertexList.add(Pt2);
        mDisplayAttrib.vertexList.add(Pt3);
        mDisplayAttrib.vertexList.add(Pt4);

        mDisplayAttrib.selectPath.reset();
        mDisplayAttrib.selectPath.moveTo(Pt1.x, Pt1.y);
        mDisplayAttrib.selectPath.lineTo(Pt2.x, Pt2.y);
        mDisplayAttrib.selectPath.lineTo(Pt3.x, Pt3.y);
        mDisplayAttrib.selectPath.lineTo(Pt4.x, Pt4.y);
        mDisplayAttrib.selectPath.close();

        RectF rectF = new RectF();
        mDisplayAttrib.selectPath.computeBounds(rectF, true);
        // The clip region is the path's bounding box truncated to int, so the hit region covers
        // the rotated outline.
        mDisplayAttrib.region.setPath(mDisplayAttrib.selectPath, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
    }

    /**
     * Hides every handle, then shows the ones the style allows. SingleCol_AutoSpace,
     * SingleCol_Stretch and SingleCol_Normal get the bottom-edge handle, and SingleCol_Stretch2
     * gets both handles. The four line styles listed here get the right-edge handle, while
     * SingleLine_AutoSpace2 has no branch and shows none.
     */
    private void updateFocusArea() {
        for (FocusArea focusArea : mFocusAreaList) {
            focusArea.bShow = false;
        }
        if (textProperty.getStyle() == EnumTextStyle.SingleCol_AutoSpace
                || textProperty.getStyle() == EnumTextStyle.SingleCol_Stretch
                || textProperty.getStyle() == EnumTextStyle.SingleCol_Normal) {
            updateFocusArea(5);
        } else if (textProperty.getStyle() == EnumTextStyle.SingleCol_Stretch2) {
            updateFocusArea(3);
            updateFocusArea(5);
        } else if (textProperty.getStyle() == EnumTextStyle.SingleLine_Stretch) {
            updateFocusArea(3);
        } else if (textProperty.getStyle() == EnumTextStyle.SingleLine_AutoSpace) {
            updateFocusArea(3);
        } else if (textProperty.getStyle() == EnumTextStyle.MultipleLine) {
            updateFocusArea(3);
        } else if (textProperty.getStyle() == EnumTextStyle.SingleLine_Normal) {
            updateFocusArea(3);
        }
    }

    /**
     * Positions handle i from the current outline and marks it visible. vertex is the top-left
     * corner where the handle bitmap is drawn, 40 px up and left of its anchor. Index 3 anchors at
     * the midpoint of the right edge (corners 1 and 2) and index 5 at the midpoint of the bottom
     * edge (corners 2 and 3), so both must run after updateVertex. Indices 1 and 2 use the
     * unrotated top edge. Any other index keeps its old fields but is still refreshed and shown.
     */
    private void updateFocusArea(int i) {
        FocusArea focusArea = mFocusAreaList.get(i);
        if (i == 2) {
            focusArea.centerPoint.x = mDisplayAttrib.left + mDisplayAttrib.width;
            focusArea.centerPoint.y = mDisplayAttrib.top;
            focusArea.vertex.x = focusArea.centerPoint.x - 40;
            focusArea.vertex.y = focusArea.centerPoint.y - 40;
            focusArea.picture = FocusArea.bmpArrow45;
            focusArea.focusFunction = FocusArea.FocusFunction.OP_STRETCH_RIGHT_TOP;
        } else if (i == 1) {
            focusArea.vertex.x = mDisplayAttrib.left + mDisplayAttrib.width / 2 - 40;
            focusArea.vertex.y = mDisplayAttrib.top - 40;
            focusArea.picture = FocusArea.bmpArrowUpDown;
            focusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_TOP;
        } else if (i == 3) {
            focusArea.vertex.x = (mDisplayAttrib.vertexList.get(1).x + mDisplayAttrib.vertexList.get(2).x) / 2 - 40;
            focusArea.vertex.y = (mDisplayAttrib.vertexList.get(1).y + mDisplayAttrib.vertexList.get(2).y) / 2 - 40;
            focusArea.picture = FocusArea.bmpArrowLeftRight;
            focusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_RIGHT;
        } else if (i == 5) {
            focusArea.vertex.x = (mDisplayAttrib.vertexList.get(2).x + mDisplayAttrib.vertexList.get(3).x) / 2 - 40;
            focusArea.vertex.y = (mDisplayAttrib.vertexList.get(2).y + mDisplayAttrib.vertexList.get(3).y) / 2 - 40;
            focusArea.picture = FocusArea.bmpArrowUpDown;
            focusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_BOTTOM;
        } else {

        }
        focusArea.updateRegion();
        focusArea.bShow = true;
    }

    /**
     * Computes the pixel size the content needs in the current style, using a private TextPaint
     * with only the font size and typeface, so bold, italic and text scale are not applied. Gaps
     * between characters come from getColSpace and gaps between lines from getRowSpace, both
     * converted to pixels. Styles with no branch here, such as SingleLine_AutoSpace and
     * SingleLine_AutoSpace2, get width 0 and one line of height.
     */
    private static PointF measureTextSize(ComponentText ComponentText, float width, float height) {
        PointF size = new PointF(0, 0);
        TextPaint paint = new TextPaint();
        paint.setTypeface(ComponentText.mTypeface);
        float fontSize = ComponentText.getFontSize() * bangToMm * dpm * sScale;
        paint.setTextSize(ComponentText.getFontSize() * bangToMm * dpm * sScale);
        String content = ComponentText.mDisplayAttrib.content;
        float spaceH = ComponentText.getColSpace() * dpm * sScale;
        float spaceW = ComponentText.getRowSpace() * dpm * sScale;
        float l = 0;
        float t = 0;
        float font_height = (float) (Math.ceil(paint.getFontMetrics().descent - paint.getFontMetrics().ascent) + 0);
        float max_width_of_font = 0;
        size.y = font_height;
        // Wraps when the next character would pass width. A line that starts with a character
        // outside the CJK range U+4E00 to U+9FA5 is indented by half that character's width.
        // Example: width 100, 30 px Latin characters and no spacing. The first character is
        // indented 15 and ends at 45, and the second ends at 75. The third would end at 105, so it
        // wraps, and size.x stays 75.
        if (ComponentText.getStyle() == EnumTextStyle.MultipleLine) {
            for (int i = 0; i < content.length(); i++) {
                float c_width_of_font = paint.measureText(content.substring(i, i + 1));
                if (l + c_width_of_font > width) {
                    t += font_height + spaceW;
                    l = 0;
                    if (t + font_height > size.y) {
                        size.y = t + font_height;
                    }
                }
                if (l == 0) {
                    Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
                    Matcher m = p.matcher(content.substring(i, i + 1));
                    if (!m.matches()) {
                        l += c_width_of_font / 2;
                    }
                }
                l += c_width_of_font + spaceH;
                if (l > size.x) {
                    size.x = l;
                }
                if (c_width_of_font > max_width_of_font) {
                    max_width_of_font = c_width_of_font;
                }
            }

        } else if (ComponentText.textProperty.getStyle() == EnumTextStyle.SingleLine_Normal ||
                ComponentText.textProperty.getStyle() == EnumTextStyle.SingleLine_Stretch) {
            // Adds the column space after every character, including the last, and keeps the
            // one-line height.
            for (int i = 0; i < content.length(); i++) {
                float c_width_of_font = paint.measureText(content.substring(i, i + 1));
                size.x += c_width_of_font;
                size.x += ComponentText.getColSpace() * dpm * sScale;
            }
        } else if (ComponentText.textProperty.getStyle() == EnumTextStyle.SingleCol_AutoSpace) {
            size.y = 0;
            size.x = 0;
            for (int i = 0; i < content.length(); i++) {
                float c_width_of_font = paint.measureText(content.substring(i, i + 1));
                if (size.x < c_width_of_font) {
                    size.x = c_width_of_font;
                }
                size.y += font_height;
                size.y += ComponentText.getRowSpace() * dpm * sScale;
            }
            size.y -= ComponentText.getRowSpace() * dpm * sScale;
        } else if (ComponentText.textProperty.getStyle() == EnumTextStyle.SingleCol_Normal) {
            size.y = 0;
            size.x = 0;
            for (int i = 0; i < content.length(); i++) {
                float c_width_of_font = paint.measureText(content.substring(i, i + 1));
                if (size.x < c_width_of_font) {
                    size.x = c_width_of_font;
                }
                size.y += font_height;
                size.y += ComponentText.getRowSpace() * dpm * sScale;
            }
            size.y -= ComponentText.getRowSpace() * dpm * sScale;
        }else if (ComponentText.textProperty.getStyle() == EnumTextStyle.SingleCol_Stretch2) {
            size.y = 0;
            size.x = 0;
            // The glyph size is the given height shared among the characters, which changes the
            // measured widths; the row height still uses the line height computed before the size
            // change.
            float tempHeight = height / content.length();
            paint.setTextSize(tempHeight);
            for (int i = 0; i < content.length(); i++) {
                float c_width_of_font = paint.measureText(content.substring(i, i + 1));
                if (size.x < c_width_of_font) {
                    size.x = c_width_of_font;
                }
                size.y += font_height;
                size.y += ComponentText.getRowSpace() * dpm * sScale;
            }
            size.y -= ComponentText.getRowSpace() * dpm * sScale;
        }else if (ComponentText.textProperty.getStyle() == EnumTextStyle.SingleCol_Stretch) {
            size.y = 0;
            size.x = 0;
            // As in SingleCol_Stretch2, only the widths follow the height divided by the character
            // count.
            float temHeight = height / content.length();
            paint.setTextSize(temHeight);
            for (int i = 0; i < content.length(); i++) {
                float c_width_of_font = paint.measureText(content.substring(i, i + 1));
                if (size.x < c_width_of_font) {
                    size.x = c_width_of_font;
                }
                size.y += font_height;
                size.y += ComponentText.getRowSpace() * dpm * sScale;
            }
            size.y -= ComponentText.getRowSpace() * dpm * sScale;
        }
        return size;
    }

    /**
     * Shared renderer for draw and print. Each character is measured, placed and drawn on its own:
     * the canvas is translated to its spot and rotated by -degrees, then restored in reverse order
     * so the canvas matrix ends where it started. Every glyph is drawn three times, shifted one
     * pixel up and one pixel right, which thickens the strokes. The baseline sits at lineHeight -
     * descent, so the glyph's top lands close to the placement point.
     */
    private void drawText(Paint paint, Canvas canvas, String content, float left, float top, float width, float height, float colSpace, float rowSpace) {
        paint.setTextScaleX(1);
        float font_height = (float) (Math.ceil(paint.getFontMetrics().descent - paint.getFontMetrics().ascent) + 0);
        float right = left + width;
        paint.setFakeBoldText(getBold() > 0 ? true : false);
        // Italic is a -0.25 horizontal skew; any nonzero flag turns an attribute on, except bold,
        // which needs a value above 0.
        paint.setTextSkewX(getItalic() == 0 ? 0f : -0.25f);
        paint.setUnderlineText(getUnderLine() == 0 ? false : true);
        paint.setStrikeThruText(getDelLine() == 0 ? false : true);
        float degrees = getRotation();
        double radians = Math.toRadians(degrees);
        float sinTemp = (float) Math.sin(radians);
        float cosTemp = (float) Math.cos(radians);
        float b_left = left;
        float b_top = top;
        float f_width = getWidth() * sScale * dpm;
        float width_ = getWidth() * dpm;
        Log.e("tag","textProperty.getStyle()="+textProperty.getStyle().getId());
        // Wraps when a character would pass the right edge by more than 5 px, and never before the
        // first character. Each character's offset from the box corner is rotated by the element
        // angle: with distance d and direction sigma, it lands at (b_left + d cos(rad - sigma),
        // top - d sin(rad - sigma)).
        if (textProperty.getStyle() == EnumTextStyle.MultipleLine) {
            for (int i = 0; i < content.length(); i++) {
                float c_width_of_font = paint.measureText(content.substring(i, i + 1));
                if (left + c_width_of_font > right + 5) {
                    if (i > 0) {
                        b_top += font_height + rowSpace;
                        left = b_left;
                    }
                }
                if (left == b_left) {
                    Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
                    Matcher m = p.matcher(content.substring(i, i + 1));
                    if (!m.matches()) {
                        // A leading space is indented by half the width of the sample_word string
                        // instead of its own width.
                        if (content.substring(i, i + 1).equals(" ")) {
                            c_width_of_font = paint.measureText(mContext.getString(R.string.sample_word));
                        }
                        left += c_width_of_font / 2;
                    }
                }
                float distance = (float) Math.sqrt(Math.pow(left - b_left, 2) + Math.pow(b_top - top, 2));
                double sigma = Math.atan2(b_top - top, left - b_left);
                float sinTemp_ = (float) Math.sin(radians - sigma);
                float cosTemp_ = (float) Math.cos(radians - sigma);
                float l = b_left + distance * cosTemp_;
                float t = top - distance * sinTemp_;
                canvas.translate(l, t);
                canvas.rotate(-degrees);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 0, font_height - paint.getFontMetrics().descent, paint);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 0, font_height - paint.getFontMetrics().descent - 1, paint);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 1, font_height - paint.getFontMetrics().descent, paint);
                canvas.rotate(degrees);
                canvas.translate(-l, -t);
                left += c_width_of_font + colSpace;
            }
        } else if (textProperty.getStyle() == EnumTextStyle.SingleLine_Normal) {
            for (int i = 0; i < content.length(); i++) {
                float c_width_of_font = paint.measureText(content.substring(i, i + 1));
                float distance = (float) Math.sqrt(Math.pow(left - b_left, 2) + Math.pow(b_top - top, 2));
                float l = b_left + distance * cosTemp;
                float t = b_top - distance * sinTemp;
                canvas.translate(l, t);
                canvas.rotate(-degrees);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 0, font_height - paint.getFontMetrics().descent, paint);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 0, font_height - paint.getFontMetrics().descent - 1, paint);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 1, font_height - paint.getFontMetrics().descent, paint);
                canvas.rotate(degrees);
                canvas.translate(-l, -t);
                left += c_width_of_font + colSpace;
            }
        } else if (textProperty.getStyle() == EnumTextStyle.SingleLine_AutoSpace) {
            // spread the characters evenly over the frame width
            if (content.length() != 1) {
                float allWidth = 0;
                for (int i = 0; i < content.length(); i++) {
                    float c_width_of_font = paint.measureText(content.substring(i, i + 1));
                    allWidth += c_width_of_font;
                }
                // The gap is (width - total glyph width) / (n - 1), so the last character ends at
                // the right edge. Example: a 200 px box and four characters totalling 120 px give
                // 80 / 3 ≈ 26.7 px. A single character keeps the gap that was passed in.
                colSpace = (width - allWidth) / (content.length() - 1);
            }
            for (int i = 0; i < content.length(); i++) {
                float c_width_of_font = paint.measureText(content.substring(i, i + 1));
                float distance = (float) Math.sqrt(Math.pow(left - b_left, 2) + Math.pow(b_top - top, 2));
                float l = b_left + distance * cosTemp;
                float t = b_top - distance * sinTemp;
                canvas.translate(l, t);
                canvas.rotate(-degrees);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 0, font_height - paint.getFontMetrics().descent, paint);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 0, font_height - paint.getFontMetrics().descent - 1, paint);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 1, font_height - paint.getFontMetrics().descent, paint);
                canvas.rotate(degrees);
                canvas.translate(-l, -t);
                left += c_width_of_font + colSpace;
            }
        } else if (textProperty.getStyle() == EnumTextStyle.SingleLine_AutoSpace2) {
            // A single character is centred: left = b_left + (width - glyphWidth) / 2.
            if (content.length() == 1) {
                float c_width_of_font = paint.measureText(content.substring(0, 1));
                left = b_left + ((right - b_left) - c_width_of_font) / 2;
            } else {
                int length = content.length();
            }
            // The text size equals the box height, and the horizontal scale is width / height / n,
            // each character's share of the width relative to the text size. Example: a 300 x 50
            // px box with three characters gives scale 2. Characters advance by their measured
            // width without column space, and spaces by the width of sample_word.
            float temHeight = height;
            float temWidth = width / temHeight;
            temWidth = temWidth / content.length();
            Log.e("tag","textScaleX="+temWidth);
            Log.e("tag", "content.length()=" + content.length());
            paint.setTextSize(temHeight);
            paint.setTextScaleX(temWidth);
            for (int i = 0; i < content.length(); i++) {
                float c_width_of_font;
                if (content.substring(i, i + 1).equals(" ")) {
                    c_width_of_font = paint.measureText(mContext.getString(R.string.sample_word));
                } else {
                    c_width_of_font = paint.measureText(content.substring(i, i + 1));
                }
                float distance = (float) Math.sqrt(Math.pow(left - b_left, 2) + Math.pow(b_top - top, 2));
                float l = b_left + distance * cosTemp;
                float t = b_top - distance * sinTemp;
                canvas.translate(l, t);
                canvas.rotate(-degrees);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 0, temHeight - paint.getFontMetrics().descent, paint);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 0, temHeight - paint.getFontMetrics().descent - 1, paint);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 1, temHeight - paint.getFontMetrics().descent, paint);
                canvas.rotate(degrees);
                canvas.translate(-l, -t);
                left += c_width_of_font;
            }
        } else if (textProperty.getStyle() == EnumTextStyle.SingleLine_Stretch) {
            // The scale width / total glyph width makes the run fill the box. measureText after
            // setTextScaleX returns scaled widths, so the advances add up to width. Example: a 150
            // px box and 100 px of glyphs give scale 1.5.
            float allWidth = 0;
            if (content.length() == 1) {
                float c_width_of_font = paint.measureText(content.substring(0, 1));
                left = b_left;
                allWidth = c_width_of_font;
            } else {
                for (int i = 0; i < content.length(); i++) {
                    float c_width_of_font = paint.measureText(content.substring(i, i + 1));
                    allWidth += c_width_of_font;
                }
            }
            float scaleX = width / allWidth;
            paint.setTextScaleX(scaleX);
            for (int i = 0; i < content.length(); i++) {
                float c_width_of_font = paint.measureText(content.substring(i, i + 1));
                float distance = (float) Math.sqrt(Math.pow(left - b_left, 2) + Math.pow(b_top - top, 2));
                float l = b_left + distance * cosTemp;
                float t = b_top - distance * sinTemp;
                canvas.translate(l, t);
                canvas.rotate(-degrees);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 0, font_height - paint.getFontMetrics().descent, paint);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 0, font_height - paint.getFontMetrics().descent - 1, paint);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 1, font_height - paint.getFontMetrics().descent, paint);
                canvas.rotate(degrees);
                canvas.translate(-l, -t);
                left += c_width_of_font;
            }
        } else if (textProperty.getStyle() == EnumTextStyle.SingleCol_Stretch) {
            // The text size is height / n and rows step by that size. With more than one character
            // the row space is forced to 0, so n rows fill the box height exactly.
            float allHeight = 0;
            if (content.length() == 1) {
                allHeight = font_height;
                top = b_top;
            } else {
                allHeight = content.length() * font_height;
                rowSpace = 0;
            }
            float temHeight = height / content.length();
            paint.setTextSize(temHeight);
            for (int i = 0; i < content.length(); i++) {
                float l = b_left;
                float c_width_of_font = paint.measureText(content.substring(i, i + 1));
                // Characters outside the CJK range are shifted right by half their width within
                // the column.
                Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
                Matcher m = p.matcher(content.substring(i, i + 1));
                if (!m.matches()) {
                    if (content.substring(i, i + 1).equals(" ")) {
                        c_width_of_font = paint.measureText(mContext.getString(R.string.sample_word));
                    }
                    l += c_width_of_font / 2;
                }
                float distance = (float) Math.sqrt(Math.pow(l - b_left, 2) + Math.pow(b_top - top, 2));
                // Rows are rotated about the box corner (b_left, b_top): sigma is the direction of
                // the row offset, and the angle is subtracted from it as in MultipleLine.
                double sigma = Math.atan2(top - b_top, l - b_left);
                float sinTemp_ = (float) Math.sin(radians - sigma);
                float cosTemp_ = (float) Math.cos(radians - sigma);
                float l_ = b_left + distance * cosTemp_;
                float t = b_top - distance * sinTemp_;
                canvas.translate(l_, t);
                canvas.rotate(-degrees);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 0, temHeight - paint.getFontMetrics().descent, paint);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 0, temHeight - paint.getFontMetrics().descent - 1, paint);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 1, temHeight - paint.getFontMetrics().descent, paint);
                canvas.rotate(degrees);
                canvas.translate(-l_, -t);
                top += temHeight + rowSpace;
            }
        }else if (textProperty.getStyle() == EnumTextStyle.SingleCol_Stretch2) {
            if (content.length() == 1) {
                top = b_top;
            }
            // The row height shares the box height after the gaps: (height - (n - 1) * rowSpace) /
            // n, set to 2 px when negative. The horizontal scale width / rowHeight stretches the
            // glyphs to the box width. Example: 100 px high, 44 px wide, four characters and 4 px
            // gaps give 22 px rows and scale 2.
            float tempHeight = (height - (content.length() - 1) * rowSpace) / content.length();
            if (tempHeight < 0) {
                tempHeight = (float) 2;
            }
            paint.setTextSize(tempHeight);
            float temp = width / tempHeight;
            paint.setTextScaleX(temp);
            for (int i = 0; i < content.length(); i++) {
                float l = b_left;
                float c_width_of_font = paint.measureText(content.substring(i, i + 1));
                Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
                Matcher m = p.matcher(content.substring(i, i + 1));
                if (!m.matches()) {
                    if (content.substring(i, i + 1).equals(" ")) {
                        c_width_of_font = paint.measureText(mContext.getString(R.string.sample_word));
                    }
                    l += c_width_of_font / 2;
                }
                float distance = (float) Math.sqrt(Math.pow(l - b_left, 2) + Math.pow(b_top - top, 2));
                double sigma = Math.atan2(top - b_top, l - b_left);
                float sinTemp_ = (float) Math.sin(radians - sigma);
                float cosTemp_ = (float) Math.cos(radians - sigma);
                float l_ = b_left + distance * cosTemp_;
                float t = b_top - distance * sinTemp_;
                canvas.translate(l_, t);
                canvas.rotate(-degrees);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 0, tempHeight - paint.getFontMetrics().descent, paint);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 0, tempHeight - paint.getFontMetrics().descent - 1, paint);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 1, tempHeight - paint.getFontMetrics().descent, paint);
                canvas.rotate(degrees);
                canvas.translate(-l_, -t);
                top += tempHeight + rowSpace;
            }
        } else if (textProperty.getStyle() == EnumTextStyle.SingleCol_AutoSpace
                || textProperty.getStyle() == EnumTextStyle.SingleCol_Normal) {
            // For SingleCol_AutoSpace with several characters, the row space is recalculated so
            // the rows spread over the height: (height - n * lineHeight) / (n - 1). Example: a 100
            // px height and three 20 px rows give 20 px gaps.
            float allHeight = 0;
            if (textProperty.getStyle() == EnumTextStyle.SingleCol_AutoSpace) {
                if (content.length() != 1) {
                    allHeight = content.length() * font_height;
                    rowSpace = (height - allHeight) / (content.length() - 1);
                }
            }
            for (int i = 0; i < content.length(); i++) {
                float l = b_left;
                float c_width_of_font = paint.measureText(content.substring(i, i + 1));
                Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
                Matcher m = p.matcher(content.substring(i, i + 1));
                if (!m.matches()) {
                    if (content.substring(i, i + 1).equals(" ")) {
                        c_width_of_font = paint.measureText(mContext.getString(R.string.sample_word));
                    }
                    l += c_width_of_font / 2;
                }
                float distance = (float) Math.sqrt(Math.pow(l - b_left, 2) + Math.pow(b_top - top, 2));
                double sigma = Math.atan2(top - b_top, l - b_left);
                float sinTemp_ = (float) Math.sin(radians - sigma);
                float cosTemp_ = (float) Math.cos(radians - sigma);
                float l_ = b_left + distance * cosTemp_;
                float t = b_top - distance * sinTemp_;
                canvas.translate(l_, t);
                canvas.rotate(-degrees);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 0, font_height - paint.getFontMetrics().descent, paint);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 0, font_height - paint.getFontMetrics().descent - 1, paint);
                canvas.drawText(content.substring(i, i + 1), 0, 1, 1, font_height - paint.getFontMetrics().descent, paint);
                canvas.rotate(degrees);
                canvas.translate(-l_, -t);
                top += font_height + rowSpace;
            }
            // Only when drawing with mPaint does this record the drawn height, minus the trailing
            // gap, and re-measure; any other paint leaves the box unchanged.
            if (textProperty.getStyle() == EnumTextStyle.SingleCol_Normal && paint == mPaint) {
                mDisplayAttrib.height = top - b_top - rowSpace;
                measureRealSize();
            }
        }
    }

    /**
     * Renders for output at print resolution from model values times dpm, with no sScale, in solid
     * black, using prtContent rather than the screen content.
     */
    @Override
    public void print(Paint paint, Canvas canvas) {
        paint.setTypeface(mTypeface);
        paint.setColor(0xFF000000);
        // Example: size 10 at dpm 8 gives a text size of about 28.2.
        paint.setTextSize(getFontSize() * bangToMm * dpm);
        paint.setStyle(Paint.Style.FILL);
        String content = mDisplayAttrib.prtContent;
        float left = getLeft() * dpm;
        float top = getTop() * dpm;
        drawText(paint, canvas, content, left, top, getWidth() * dpm, getHeight() * dpm, textProperty.colSpace * dpm, textProperty.rowSpace * dpm);
    }

    /**
     * Renders on screen from the pixel cache in dark grey; the spacing is scaled by sScale and
     * dpm, and the cached font size already includes sScale.
     */
    public void draw(Canvas canvas) {
        mPaint.setColor(0xFF444444);
        mPaint.setTextSize(mDisplayAttrib.fontSize);
        mPaint.setTypeface(mTypeface);
        mPaint.setStyle(Paint.Style.FILL);
        float tmpl = mDisplayAttrib.left;
        float tmpt = mDisplayAttrib.top;
        String content = mDisplayAttrib.content;
        drawText(mPaint, canvas, content, tmpl, tmpt, mDisplayAttrib.width, mDisplayAttrib.height, textProperty.colSpace * sScale * dpm, textProperty.rowSpace * sScale * dpm);
    }

    public EnumTextStyle getStyle() {
        return textProperty.getStyle();
    }

    /**
     * Only stores the style; changeTextStyle additionally reloads the content so the box is
     * re-measured.
     */
    public void setStyle(EnumTextStyle mStyle) {
        textProperty.setStyle(mStyle);
    }

    /**
     * Builds the font file path. With an empty font path it is defaultFontPath + name + ".ttf";
     * otherwise it is fontPath + name with nothing inserted, so such a path must end with a
     * separator and the name must carry its extension. If createFromFile throws, the asset default
     * is used.
     */
    public void setFontName(String fontName) {
        textProperty.setFontName(fontName);
        String path = textProperty.getFontPath();
        if (path.equals("")) {
            path = defaultFontPath + fontName + ".ttf";
        } else {
            path = path + fontName;
        }
        try {
            mTypeface = Typeface.createFromFile(path);
        } catch (Exception e) {
            mTypeface = Typeface.createFromAsset(mContext.getAssets(), defaultFontName);
        }
        mPaint.setTypeface(mTypeface);
    }

    public String getFontName() {
        return textProperty.getFontName();
    }

    /**
     * Only records the path; the typeface is rebuilt the next time setFontName runs.
     */
    public void setFontPath(String fontPath) {
        textProperty.setFontPath(fontPath);
    }

    public String getFontPath() {
        return textProperty.getFontPath();
    }

    public float getFontSize() {
        return textProperty.getFontSize();
    }

    public int getBold() {
        return textProperty.getBold();
    }

    public void setBold(int mBold) {
        textProperty.setBold(mBold);
    }

    public int getItalic() {
        return textProperty.getItalic();
    }

    public void setItalic(int mItalic) {
        textProperty.setItalic(mItalic);
    }

    public int getUnderLine() {
        return textProperty.getUnderLine();
    }

    public void setUnderLine(int mUnderLine) {
        textProperty.setUnderLine(mUnderLine);
    }

    public int getDelLine() {
        return textProperty.getDelLine();
    }

    public void setDelLine(int mDelLine) {
        textProperty.setDelLine(mDelLine);
    }

    public int isFitToFrame() {
        return textProperty.isFitToFrame();
    }

    /**
     * Switches only when the id matches a style other than the current one, then reloads the
     * content so the box is re-measured; an unknown id does nothing.
     */
    public void changeTextStyle(int style) {
        for (EnumTextStyle s : EnumTextStyle.values()) {
            if (s.getId() == style && s != textProperty.getStyle()) {
                textProperty.setStyle(s);
                onContentChanged();
            }
        }
    }

    /**
     * Also updates the pixel font size, but not the measured box; onFontSizeChanged is what
     * re-measures.
     */
    public void setFontSize(float fontSize) {
        textProperty.setFontSize(fontSize);
        mDisplayAttrib.fontSize = textProperty.getFontSize() * bangToMm * dpm * sScale;
    }

    public float getRowSpace() {
        return textProperty.getRowSpace();
    }

    public void setRowSpace(float rowSpace) {
        textProperty.setRowSpace(rowSpace);
    }

    public float getColSpace() {
        return textProperty.getColSpace();
    }

    public void setColSpace(float colSpace) {
        textProperty.setColSpace(colSpace);
    }

    public DisplayComponentArea getDisplayArea() {
        return mDisplayArea;
    }

    public Typeface getmTypeface() {
        return mTypeface;
    }

    /**
     * Repeatedly paints red vertical lines and a circle into its own 2000 x 2000 bitmap, sleeping
     * 10 ms between passes; the loop has no exit condition.
     */
    public class MyThread extends Thread implements Runnable {

        @Override
        public void run() {
            Bitmap bmp = Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(Color.parseColor("#FFFFFF"));
            Canvas cav = new Canvas(bmp);

            Paint paint = new Paint();
            while (true) {
                for (int i = 0; i < 2000; i++) {
                    int color = Color.argb(255, 255, 0, 0);
                    paint.setColor(color);
                    cav.drawLine(i, 0, i, 2000, paint);
                    color = Color.argb(255, 0, 255, 0);
                    cav.drawCircle(0, 0, 2000, paint);
                }

                try {
                    sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Screen-pixel state for the element. left/top come from positionChanged, right/bottom from
     * the measured size, and width/height are the box. The rotated corners, outline path and hit
     * region come from updateVertex.
     */
    class DisplayAttrib {
        float left;
        float top;

        float right;
        float bottom;

        float width;
        float height;
        float fontSize;
        List<PointF> vertexList = new ArrayList<>();
        String content = "\u93cd\u950b\u6e70\u93c2\u56e8\u6e70";
        String prtContent = "";
        RectF container = new RectF();
        PointF size = new PointF();
        Region region = new Region();
        Path selectPath = new Path();
    }

    /**
     * Model values written by saveSelf. Sizes and spacing are in model units, multiplied by dpm
     * for print and also by sScale on screen. The font size is in the units bangToMm converts, and
     * for the style flags nonzero means on.
     */
    private class PropertyText {

        private EnumTextStyle style;
        private String content = "\u93cd\u950b\u6e70\u93c2\u56e8\u6e70";
        private String fontName = "";
        private String fontPath = "";
        private float fontSize = 10;//默认字体大小
        private int bold = 0;
        private int italic = 0;
        private int underline = 0;
        private int delLine = 0;
        /**
         * Nothing in this class assigns it, so isFitToFrame reports 0.
         */
        private int bFitToFrame;//是否拉伸字体
        /**
         * These two are package-visible; draw and print read them directly rather than through the
         * getters.
         */
        float rowSpace = 0;
        float colSpace = 0;

        public EnumTextStyle getStyle() {
            return style;
        }

        public void setStyle(EnumTextStyle mStyle) {
            this.style = mStyle;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String mContent) {
            this.content = mContent;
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

        public void setFontPath(String fontPath) {
            this.fontPath = fontPath;
        }

        public float getFontSize() {
            return fontSize;
        }

        public void setFontSize(float mFontSize) {
            this.fontSize = mFontSize;
        }

        public int getBold() {
            return bold;
        }

        public void setBold(int mBold) {
            this.bold = mBold;
        }

        public int getItalic() {
            return italic;
        }

        public void setItalic(int mItalic) {
            this.italic = mItalic;
        }

        public int getUnderLine() {
            return underline;
        }

        public void setUnderLine(int mUnderLine) {
            this.underline = mUnderLine;
        }

        public int getDelLine() {
            return delLine;
        }

        public void setDelLine(int mDelLine) {
            this.delLine = mDelLine;
        }

        public int isFitToFrame() {
            return bFitToFrame;
        }

        public float getRowSpace() {
            return rowSpace;
        }

        public void setRowSpace(float rowSpace) {
            this.rowSpace = rowSpace;
        }

        public float getColSpace() {
            return colSpace;
        }

        public void setColSpace(float colSpace) {
            this.colSpace = colSpace;
        }
    }
}

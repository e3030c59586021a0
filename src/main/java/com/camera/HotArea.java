/*
 * Keeps a rectangle on a canvas that the user can drag as a whole or resize by one of eight corner
 * and edge handles. draw paints the rectangle and also rebuilds the nine hit-test regions from the
 * current corners, so hit testing in onTouch and onDown follows the rectangle as of the last draw.
 * onTouch averages the pointers into one focal point and picks a region on each down. On each move
 * it passes the whole-pixel movement since the last applied point to the matching shift method. On
 * up it calls the listener's areaChanged if a handle was dragged. The shift methods enforce a
 * minimum size first and then clamp to the margins inside maxWidth by maxHeight, so the margin
 * wins when both apply.
 */
package com.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

public class HotArea{
    /**
     * shiftWhole calls reDraw and the four out*MarginWhenMove callbacks when a drag pins the
     * rectangle against a margin, passing the shift requested in that event. onTouch calls
     * areaChanged when a handle drag ends.
     */
    public interface HotAreaChanged {
        void areaChanged();
        void reDraw();
        void outLeftMarginWhenMove(int xShift);
        void outTopMarginWhenMove(int yShift);
        void outRightMarginWhenMove(int xShift);
        void outBottomMarginWhenMove(int yShift);
    }
    private HotAreaChanged hotAreaChangedListener = null;

    /**
     * Indices into region and the values of mPointerInWhichRegion: WHOLE is the body, and 1 to 8
     * run clockwise from the top-left corner.
     */
    private final int WHOLE = 0;
    private final int LT = 1;
    private final int T = 2;
    private final int RT = 3;
    private final int R = 4;
    private final int RB = 5;
    private final int B = 6;
    private final int LB = 7;
    private final int L = 8;

    /**
     * Canvas pixel coordinates of the rectangle; width and height are always derived as right -
     * left and bottom - top.
     */
    private int left = 0;
    private int top = 0;
    private int right = 0;
    private int bottom = 0;

    /**
     * Half the side of each handle's square hit box, in pixels.
     */
    private int dis = 40;
    private int dis1 = 0;

    /**
     * Insets from the canvas edges that left/top and right/bottom are clamped against; right is
     * limited to maxWidth - rightMargin and bottom to maxHeight - bottomMargin.
     */
    private int leftMargin = 0;
    private int topMargin = 0;
    private int rightMargin = 0;
    private int bottomMargin = 0;

    /**
     * Three handle sizes, 120 by 120 with dis 40, so the edge boxes, which run from one corner +
     * dis to the other corner - dis, keep at least 40 pixels between the corner boxes.
     */
    private int minWidth = dis*3;
    private int minHeight = dis*3;

    /**
     * Canvas size that the right and bottom edges are clamped against; zero until a constructor or
     * setArea supplies it.
     */
    private int maxWidth = 0, maxHeight = 0;

    private Context context = null;

    /**
     * bAreaSizeChanged is set during moves when a handle other than WHOLE is dragged, and read on
     * pointer up; bSelected is set by onDown and picks the draw colour.
     */
    private boolean bAreaSizeChanged = false;
    private boolean bSelected = false;

    private Path path = new Path();

    /**
     * Hit-test shapes indexed by WHOLE through L; they stay empty until the first draw.
     */
    private Region[] region = new Region[9];


    /**
     * Region chosen at the last down, or -1 for none; it decides which shift method each move
     * calls.
     */
    private boolean mStillDown = false;
    private int mPointerInWhichRegion = -1;

    /**
     * Sets the rectangle from width and height without clamping and sets no listener, so
     * setHotAreaChangedListener supplies one.
     */
    public HotArea(Context context, int left, int top, int width, int height, int maxWidth, int maxHeight) {
        this.context = context;
        this.left = left;
        this.top = top;
        this.right = this.left + width;
        this.bottom = this.top + height;

        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;

        initRegion();
    }

    /**
     * Leaves the rectangle and the canvas size at zero until setArea is called.
     */
    public HotArea(Context context, HotAreaChanged hotAreaChanged) {
        this.context = context;
        hotAreaChangedListener = hotAreaChanged;

        initRegion();
    }

    /**
     * Fills all nine slots so that draw's setPath and the contains checks always have an object.
     */
    private void initRegion() {
        for(int i = 0; i < 9; i++)
        {
            region[i] = new Region();
        }
    }

    /**
     * Clamps left and top to the margins, then the right and bottom edges to the canvas minus the
     * margins. For example, with zero margins, left 450, width 100 and maxWidth 500, right starts
     * at 550 and is cut to 500, so the width shrinks to 50.
     */
    public void setArea(int left, int top, int width, int height, int maxWidth, int maxHeight) {
        // Clamp the area to the margins
        if(left < leftMargin)
        {
            this.left = leftMargin;
        }
        else
        {
            this.left = left;
        }
        if(top < topMargin)
        {
            this.top = topMargin;
        }
        else
        {
            this.top = top;
        }
        this.right = this.left + width;
        this.bottom = this.top + height;
        // Compares against the maxWidth and maxHeight arguments; the fields are only updated at
        // the end.
        if(this.right > maxWidth - rightMargin)
        {
            this.right = maxWidth - rightMargin;
        }
        else
        {
            this.right = left + width;
        }
        if(this.bottom > maxHeight - bottomMargin)
        {
            this.bottom = maxHeight - bottomMargin;
        }
        else
        {
            this.bottom = top + height;
        }

        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void setHotAreaChangedListener(HotAreaChanged hotAreaChangedListener) {
        this.hotAreaChangedListener = hotAreaChangedListener;
    }

    /**
     * These setters bypass clamping and the minimum size; the hit regions catch up on the next
     * draw.
     */
    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return right - left;
    }
    public int getHeight() {
        return bottom - top;
    }

    public int getRight() {
        return right;
    }
    public int getBottom() {
        return bottom;
    }

    /**
     * Returns the canvas width passed in, not a limit derived from the margins.
     */
    public int getMaxAllowWidth() {
        return maxWidth;
    }
    public int getMaxAllowHeight() {
        return maxHeight;
    }

    public boolean isSelected() {
        return bSelected;
    }

    /**
     * Refuses to move at all when the width is already at or below minWidth. Otherwise it moves
     * only the left edge and returns false when the edge reaches or passes leftMargin and is
     * pinned there. For example, left 10 and shift -30 give -20, which is pinned to 0 and returns
     * false.
     */
    public boolean shiftLeft(int xShift) {
        //如果控件宽度已经为最小，即无法聚焦，则变焦无效
        if(getWidth() <= minWidth)
        {
            return false;
        }
        left += xShift;
        if(left <= leftMargin)
        {
            left = leftMargin;
            return false;
        }
        return true;
    }

    /**
     * Moves the top edge with no clamping and no minimum-size check.
     */
    public void shiftTop(int yShift) {
        top += yShift;
    }

    /**
     * Moves only the left edge; yShift is ignored. For example, left 100, right 300 and xShift 150
     * give 250, a width of 50, so left is pulled back to 180 to keep 120.
     */
    public void shiftL(int xShift, int yShift) {
        int tempLeft = left + xShift, tempTop = top, tempRight = right, tempBottom = bottom;
        if(tempRight - tempLeft < minWidth)
        {
            tempLeft = tempRight - minWidth;
        }
        if(tempLeft < leftMargin)
        {
            tempLeft = leftMargin;
        }

        left = tempLeft;
        top = tempTop;
        right = tempRight;
        bottom = tempBottom;
    }
    /**
     * Moves only the top edge, with the same minimum-height-then-margin order as shiftL.
     */
    public void shiftT(int xShift, int yShift) {
        int tempLeft = left, tempTop = top + yShift, tempRight = right, tempBottom = bottom;
        if(tempBottom - tempTop < minHeight)
        {
            tempTop = tempBottom - minHeight;
        }
        if(tempTop < topMargin)
        {
            tempTop = topMargin;
        }

        left = tempLeft;
        top = tempTop;
        right = tempRight;
        bottom = tempBottom;
    }
    /**
     * Moves the top-left corner; the width and height rules are applied independently, so one axis
     * can be clamped while the other moves freely.
     */
    public void shiftLT(int xShift, int yShift) {
        int tempLeft = left + xShift, tempTop = top + yShift, tempRight = right, tempBottom = bottom;
        if(tempRight - tempLeft < minWidth)
        {
            tempLeft = tempRight - minWidth;
        }
        if(tempBottom - tempTop < minHeight)
        {
            tempTop = tempBottom - minHeight;
        }
        if(tempLeft < leftMargin)
        {
            tempLeft = leftMargin;
        }
        if(tempTop < topMargin)
        {
            tempTop = topMargin;
        }

        left = tempLeft;
        top = tempTop;
        right = tempRight;
        bottom = tempBottom;
    }
    /**
     * Moves the top-right corner. For example, right 300, xShift 150, maxWidth 400 and rightMargin
     * 0 give 450, which is cut to 400.
     */
    public void shiftRT(int xShift, int yShift) {
        int tempLeft = left, tempTop = top + yShift, tempRight = right + xShift, tempBottom = bottom;
        if(tempRight - tempLeft < minWidth)
        {
            tempRight = tempLeft + minWidth;
        }
        if(tempRight > maxWidth - rightMargin)
        {
            tempRight = maxWidth - rightMargin;
        }
        if(tempBottom - tempTop < minHeight)
        {
            tempTop = tempBottom - minHeight;
        }
        if(tempTop < topMargin)
        {
            tempTop = topMargin;
        }

        left = tempLeft;
        top = tempTop;
        right = tempRight;
        bottom = tempBottom;
    }
    /**
     * Moves the bottom-right corner; the left and top edges stay fixed.
     */
    public void shiftRB(int xShift, int yShift) {
        int tempLeft = left, tempTop = top, tempRight = right + xShift, tempBottom = bottom + yShift;
        if(tempRight - tempLeft < minWidth)
        {
            tempRight = tempLeft + minWidth;
        }
        if(tempRight > maxWidth - rightMargin)
        {
            tempRight = maxWidth - rightMargin;
        }
        if(tempBottom - tempTop < minHeight)
        {
            tempBottom = tempTop + minHeight;
        }
        if(tempBottom > maxHeight - bottomMargin)
        {
            tempBottom = maxHeight - bottomMargin;
        }

        left = tempLeft;
        top = tempTop;
        right = tempRight;
        bottom = tempBottom;
    }
    /**
     * Moves only the bottom edge; xShift is ignored.
     */
    public void shiftB(int xShift, int yShift) {
        int tempLeft = left, tempTop = top, tempRight = right, tempBottom = bottom + yShift;
        if(tempBottom - tempTop < minHeight)
        {
            tempBottom = tempTop + minHeight;
        }
        if(tempBottom > maxHeight - bottomMargin)
        {
            tempBottom = maxHeight - bottomMargin;
        }

        left = tempLeft;
        top = tempTop;
        right = tempRight;
        bottom = tempBottom;
    }
    /**
     * Moves only the right edge; yShift is ignored.
     */
    public void shiftR(int xShift, int yShift) {
        int tempLeft = left, tempTop = top, tempRight = right + xShift, tempBottom = bottom;
        if(tempRight - tempLeft < minWidth)
        {
            tempRight = tempLeft + minWidth;
        }
        if(tempRight > maxWidth - rightMargin)
        {
            tempRight = maxWidth - rightMargin;
        }

        left = tempLeft;
        top = tempTop;
        right = tempRight;
        bottom = tempBottom;
    }

    /**
     * Moves the bottom-left corner; the right and top edges stay fixed.
     */
    public void shiftLB(int xShift, int yShift) {
        int tempLeft = left + xShift, tempTop = top, tempRight = right, tempBottom = bottom + yShift;
        if(tempRight - tempLeft < minWidth)
        {
            tempLeft = tempRight - minWidth;
        }
        if(tempLeft < leftMargin)
        {
            tempLeft = leftMargin;
        }
        if(tempBottom - tempTop < minHeight)
        {
            tempBottom = tempTop + minHeight;
        }
        if(tempBottom > maxHeight - bottomMargin)
        {
            tempBottom = maxHeight - bottomMargin;
        }

        left = tempLeft;
        top = tempTop;
        right = tempRight;
        bottom = tempBottom;
    }

    /**
     * Moves all four edges by the shift. Any edge that crosses its limit pins the rectangle
     * against it at its pre-move size and reports the requested shift. For example, left 20, right
     * 120 and xShift -50 give left 0, right 100 and outLeftMarginWhenMove(-50). The right and
     * bottom checks run later, so they win when the rectangle is larger than the allowed space.
     */
    public void shiftWhole(int xShift, int yShift) {
        boolean needReDraw = false;

        int tempLeft = left + xShift, tempTop = top + yShift, tempRight = right + xShift, tempBottom = bottom + yShift;
        if(tempLeft < leftMargin)
        {
            tempRight = leftMargin + right - left;
            tempLeft = leftMargin;
            hotAreaChangedListener.outLeftMarginWhenMove(xShift);
            needReDraw = true;
        }
        if(tempTop < topMargin)
        {
            tempBottom = topMargin + bottom - top;
            tempTop = topMargin;
            hotAreaChangedListener.outTopMarginWhenMove(yShift);
            needReDraw = true;
        }
        if(tempRight > maxWidth - rightMargin)
        {
            tempLeft = maxWidth - rightMargin - (right - left);
            tempRight = maxWidth - rightMargin;
            hotAreaChangedListener.outRightMarginWhenMove(xShift);
            needReDraw = true;
        }
        if(tempBottom > maxHeight - bottomMargin)
        {
            tempTop = maxHeight - bottomMargin - (bottom - top);
            tempBottom = maxHeight - bottomMargin;
            hotAreaChangedListener.outBottomMarginWhenMove(yShift);
            needReDraw = true;
        }
        left = tempLeft;
        top = tempTop;
        right = tempRight;
        bottom = tempBottom;

        // reDraw is called once per event, even if several margins were hit.
        if(needReDraw) {
            hotAreaChangedListener.reDraw();
        }
    }

    private void cancelTaps() {

    }

    /**
     * Checks the eight handles before the body, so a point inside both a handle box and the
     * rectangle picks the handle. It stores and returns the first match, or -1 when nothing
     * matches.
     */
    private int pointerInRegion(int x, int y) {
        mPointerInWhichRegion = -1;
        for(int i = 1; i < 9; i++)
        {
            if( region[i].contains(x, y))
            {
                mPointerInWhichRegion = i;
                return mPointerInWhichRegion;
            }
        }
        //如果都没有点在8个控制点，看看是否点在有效区以内
        if(region[WHOLE].contains(x, y))
        {
            mPointerInWhichRegion = WHOLE;
            return mPointerInWhichRegion;
        }

        //返回-1
        return mPointerInWhichRegion;
    }

    /**
     * mDownFocusX/Y are the reference that each move's delta is measured from; they are reset to
     * the focal point on every down and up.
     */
    private float mLastFocusX = 0;
    private float mDownFocusX = 0;
    private float mLastFocusY = 0;
    private float mDownFocusY = 0;

    /**
     * Returns false on every path.
     */
    public boolean onTouch(MotionEvent ev, float scale) {
        int eventX, eventY;
        int action = ev.getAction();
        // On ACTION_POINTER_UP the lifting pointer is still in the event, so it is left out of the
        // sum and the divisor. For example, with pointers at x 100 and 300 where index 1 lifts,
        // the focus is 100, not 200.
        final boolean streamComplete = (action & 0xff) == MotionEvent.ACTION_POINTER_UP;

        // Determine focal point
        float sumX = 0, sumY = 0;
        final int count = ev.getPointerCount();
        final int skipIndex = streamComplete ? ev.getActionIndex() : -1;
        for (int i = 0; i < count; i++) {
            if (i == skipIndex) continue;
            //转换后坐标
            sumX += ev.getX(i);
            sumY += ev.getY(i);
        }
        final int div = streamComplete ? count - 1 : count;
        final float focusX = sumX / div;
        final float focusY = sumY / div;

        // Masking with 0xff drops the pointer index bits, so the down and up cases match whichever
        // finger changed.
        switch (action & 0xff) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastFocusX = focusX;
                mDownFocusX = focusX;
                mLastFocusY = focusY;
                mDownFocusY = focusY;
                // A second finger going down moves the focal point and picks the region again,
                // which can switch handles mid-gesture.
                pointerInRegion((int)mDownFocusX, (int)mDownFocusY);
                bAreaSizeChanged = false;
                cancelTaps();
               break;

            case MotionEvent.ACTION_MOVE:
                mLastFocusX = focusX;
                mLastFocusY = focusY;

                // The cast truncates toward zero, so -2.7 gives -2 and the rest stays in the
                // reference gap.
                int deltaX = (int)(focusX - mDownFocusX);
                int deltaY = (int)(focusY - mDownFocusY);
                // With no region hit, the move returns before the reference is advanced.
                if (mPointerInWhichRegion == -1)
                {
                    eventX = (int) ev.getX();
                    eventY = (int) ev.getY();
                    return false;
                } else {
                    switch (mPointerInWhichRegion) {
                        case WHOLE:
                            shiftWhole(deltaX, deltaY);
                            break;
                        case LT:
                            shiftLT(deltaX, deltaY);
                            break;
                        case T:
                            shiftT(deltaX, deltaY);
                            break;
                        case RT:
                            shiftRT(deltaX, deltaY);
                            break;
                        case R:
                            shiftR(deltaX, deltaY);
                            break;
                        case RB:
                            shiftRB(deltaX, deltaY);
                            break;
                        case B:
                            shiftB(deltaX, deltaY);
                            break;
                        case LB:
                            shiftLB(deltaX, deltaY);
                            break;
                        case L:
                            shiftL(deltaX, deltaY);
                            break;
                        default:
                            break;
                    }
                    // Only handle drags count as size changes; a whole-body move clears the flag.
                    if (mPointerInWhichRegion != WHOLE) {
                        bAreaSizeChanged = true;
                    } else {
                        bAreaSizeChanged = false;
                    }
                }
                // The reference point advances by the applied whole pixels, so any remainder
                // carries into the next move event.
                mLastFocusX = focusX;
                mDownFocusX += deltaX;
                mLastFocusY = focusY;
                mDownFocusY += deltaY;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mLastFocusX = focusX;
                mDownFocusX = focusX;
                mLastFocusY = focusY;
                mDownFocusY = focusY;
                // areaChanged fires only if the last move before this up was a handle drag.
                if(bAreaSizeChanged)
                {
                    hotAreaChangedListener.areaChanged();
                }
                break;
        }
        eventX = (int) ev.getX();
        eventY = (int) ev.getY();
        return false;
    }

    /**
     * Selects only when the point lies in the body region from the last draw; handle boxes outside
     * the rectangle do not select.
     */
    public void onDown(float x, float y) {
        PointF pTouch = new PointF(x, y);
        bSelected = false;
        if(region[WHOLE].contains((int)x, (int)y))
        {
            bSelected = true;
        }
    }

    /**
     * Paints the four edges with a 9-pixel stroke, red when selected and green otherwise, then
     * rebuilds every hit region from the current corners. It must run after any change for touches
     * to follow the new rectangle.
     */
    public void draw(Canvas canvas, int x, int y, float scaleX, float scaleY)
    {
        final int dis0 = 0;

        Paint paint = new Paint();
        if(bSelected)
        {
            paint.setColor(Color.RED);
        }
        else
        {
            paint.setColor(Color.GREEN);
        }
        paint.setStrokeWidth(9);

        int x_tl = left ;
        int y_tl = top ;
        int x_tr = right;
        int y_tr = top ;
        int x_br = right;
        int y_br = bottom;
        int x_bl = left;
        int y_bl = bottom;
        //drawZone

        canvas.drawLine(x_tl + dis0, y_tl + dis0, x_tr - dis0, y_tr + dis0, paint);
        canvas.drawLine(x_tr - dis0, y_tr + dis0, x_br - dis0, y_br - dis0, paint);
        canvas.drawLine(x_br - dis0, y_br - dis0, x_bl + dis0, y_bl - dis0, paint);
        canvas.drawLine(x_bl + dis0, y_bl - dis0, x_tl + dis0, y_tl + dis0, paint);


        RectF bounds = new RectF();
        Path rectPath = new Path();
        rectPath.addRect(x_tl + dis0, y_tl + dis0, x_tr - dis0, y_br - dis0, Path.Direction.CCW);
        rectPath.computeBounds(bounds, true);
        // setPath clips the path to the given region; passing the path's own bounds as the clip
        // keeps the whole rectangle.
        region[WHOLE].setPath(rectPath, new Region((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom));


        // Each corner box is a 2*dis square centred on its corner, and each edge box is a
        // 2*dis-thick strip between two corner boxes. For example, with left 100, top 100 and
        // right 300, LT spans x 60 to 140, and T spans x 140 to 260 and y 60 to 140.
        int tempdis = dis;
        Path rectPath1 = new Path();
        rectPath1.addRect(x_tl - tempdis, y_tl - tempdis, x_tl + tempdis, y_tl + tempdis, Path.Direction.CCW);
        rectPath1.computeBounds(bounds, true);
        region[LT].setPath(rectPath1, new Region((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom));

        Path rectPath2 = new Path();
        rectPath2.addRect(x_tl + tempdis, y_tl - tempdis, x_tr - tempdis, y_tr + tempdis, Path.Direction.CCW);
        rectPath2.computeBounds(bounds, true);
        region[T].setPath(rectPath2, new Region((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom));

        Path rectPath3 = new Path();
        rectPath3.addRect(x_tr - tempdis, y_tr - tempdis, x_tr + tempdis, y_tr + tempdis, Path.Direction.CCW);
        rectPath3.computeBounds(bounds, true);
        region[RT].setPath(rectPath3, new Region((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom));

        Path rectPath4 = new Path();
        // The right-edge strip runs from right - dis to right + dis across, and from top + dis to
        // bottom - dis down.
        rectPath4.addRect(x_tr - tempdis, y_tr + tempdis, x_br + tempdis, y_br - tempdis, Path.Direction.CCW);
        rectPath4.computeBounds(bounds, true);
        region[R].setPath(rectPath4, new Region((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom));

        Path rectPath5 = new Path();
        rectPath5.addRect(x_br - tempdis, y_br - tempdis, x_br + tempdis, y_br + tempdis, Path.Direction.CCW);
        rectPath5.computeBounds(bounds, true);
        region[RB].setPath(rectPath5, new Region((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom));

        Path rectPath6 = new Path();
        rectPath6.addRect(x_bl + tempdis, y_bl - tempdis, x_br - tempdis, y_br + tempdis, Path.Direction.CCW);
        rectPath6.computeBounds(bounds, true);
        region[B].setPath(rectPath6, new Region((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom));

        Path rectPath7 = new Path();
        rectPath7.addRect(x_bl - tempdis, y_bl - tempdis, x_bl + tempdis, y_bl + tempdis, Path.Direction.CCW);
        rectPath7.computeBounds(bounds, true);
        region[LB].setPath(rectPath7, new Region((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom));

        Path rectPath8 = new Path();
        rectPath8.addRect(x_tl - tempdis, y_tl + tempdis, x_tl + tempdis, y_bl - tempdis, Path.Direction.CCW);
        rectPath8.computeBounds(bounds, true);
        region[L].setPath(rectPath8, new Region((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom));
    }
}

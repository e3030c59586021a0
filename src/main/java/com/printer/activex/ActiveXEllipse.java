/*
 * Draws an ellipse element on a paper layout and recomputes its geometry when the user moves it or
 * pulls its right or bottom edge. getDispAttribute first runs getRealAttribute, which updates
 * m_Real_Attribute in page pixels. It then scales that into m_Disp_Attribute in canvas pixels and
 * builds the display oval, a ring-shaped selection area and the right and bottom handle circles,
 * all relative to an enlarged container rectangle. onDraw renders m_Disp_Attribute through Draw,
 * which adds a red outline and the handles when bDrawPath is set. loadDefaultPara seeds a new
 * element's position and size, then advances the addX/addY offsets for the next one.
 */
package com.printer.activex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class ActiveXEllipse extends ActiveXBase
{
    /**
     * Allocates the paint, bounds rectangle and path this element draws with, then calls the View
     * method bringToFront to raise it above its siblings in the parent.
     */
    public ActiveXEllipse(Context ctx, PaperLayout rl, String in_rule) {
        super(ctx, rl, in_rule);

        mPaint = new Paint();
        mBounds = new Rect();
        mPathDraw = new Path();
        this.bringToFront();//放到最前面
    }

    @Override
    void update() {

    }

    @Override
    int setFont(String fontPath, String fontName) {
        //椭圆无需设置font
        return 0;
    }

    @Override
    void showSelf() {

    }

    @Override
    void paraseSegment() {

    }

    @Override
    void generateSegment() {

    }

    /**
     * Returns 0 for every point passed in.
     */
    @Override
    int getTouchArea(Point point) {
        return 0;
    }

    @Override
    public void Draw(Paint paint, Canvas canvas, ElementAttribute ea, float draw_left, float draw_top) {
        RectF vertexRectF = ea.vertexRectF;
        int roatationAngle = this.roatationAngle;
        paint.setColor(-16776961);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(-16777216);
        paint.setStrokeWidth(ea.lineThinkness);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(-16777216);
        canvas.drawPath(ea.drawPath, paint);

        //选中状态: 红色边框 + 右边界、下边界控制点
        if (bDrawPath && paint == mPaint) {
            paint.setStyle(Paint.Style.FILL);
            mPaint.setColor(-16777216);
            paint.setColor(-65536);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ea.lineThinkness);
            canvas.drawPath(ea.drawPath, paint);
            paint.setColor(-16777216);
            paint.setStrokeWidth(1.0f);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(mPath_FocusRight, paint);
            canvas.drawPath(mPath_FocusBottom, paint);
            PointF rt = ea.rt;
            PointF rb = ea.rb;
            PointF lb = ea.lb;
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        Paint p = this.mPaint;

        // Works entirely in display coordinates, so getDispAttribute must have built
        // m_Disp_Attribute and the handle paths before the view is drawn.
        Draw(p, canvas, m_Disp_Attribute,m_Disp_Attribute.lt.x, m_Disp_Attribute.lt.y);
    }

    //根据操作类型, 来实现拖拽、更改下边界、右边界
    void getRealAttribute(PointF dragCurPoint, PointF dragPrePoint, EnumOperaType operatorType)
    {
        //最大宽高不能超过画布范围, 不能小于0
        float width= 0;
        float height = 0;
        ElementAttribute ea = m_Real_Attribute;
        PointF p2 = new PointF();
        // The drag delta is current minus previous point. If either point is null the delta is
        // zero, so a move-type call with nulls just re-clamps the printLeft/printTop position.
        if (dragCurPoint!=null && dragPrePoint!=null) {
            p2.x = dragCurPoint.x - dragPrePoint.x ;
            p2.y = dragCurPoint.y - dragPrePoint.y;
        }
        else{
            p2.x = 0;
            p2.y = 0;
        }

        //5.1 如果是只是拖拽操作
        PointF lt = new PointF();
        // Moving keeps printWidth/printHeight and offsets the top-left from printLeft/printTop.
        // Clamping uses the width and height already stored in ea, testing the right and bottom
        // edges first and zero second, so an element larger than the page ends up pinned at 0.
        // Example: page width 800, ea.width 200, printLeft 700 and dx 0 give lt.x 700, which is
        // clamped to 600.
        if (operatorType == EnumOperaType.TOUCH_DRAGING ||
                operatorType == EnumOperaType.TOUCH_NONE||
                operatorType == EnumOperaType.TOUCH_NORMAL) {
            width = printWidth;
            height = printHeight;
            // 点距离文档左上角的距离
            ea.lt.x = printLeft + p2.x;
            ea.lt.y = printTop + p2.y;
            //调整边界
            //不能超过页面宽度
            if (ea.lt.x + ea.width > pageWidthPx) {
                ea.lt.x = pageWidthPx - ea.width;
            }
            //不能超过页面高度
            if (ea.lt.y +  ea.height > pageHeightPx) {
                ea.lt.y = pageHeightPx - ea.height;
            }
            if (ea.lt.x < 0.f )
            {
                ea.lt.x = 0.f;
            }
            if (ea.lt.y< 0.f )
            {
                ea.lt.y = 0.f;
            }
        }
        else if(operatorType == EnumOperaType.TOUCH_CHANGERIGHTING)
        {
            // Resizing leaves ea.lt where it is, so the opposite edge stays anchored. Width
            // changes by the drag component along the rotated width axis: +dx at 0, +dy at 90, -dx
            // at 180, -dy at 270, and any other angle leaves it unchanged. Both points must be
            // non-null here. Example: angle 90, printWidth 200 and dy 30 give width 230.
            width = printWidth;
            height = printHeight;
            //按旋转角度调整宽度
            if (roatationAngle == 0 ) {
                width += (dragCurPoint.x - dragPrePoint.x) ;
            }
            else if (roatationAngle == 90) {
                width += (dragCurPoint.y - dragPrePoint.y) ;
            }
            else if (roatationAngle == 180) {
                width -= (dragCurPoint.x - dragPrePoint.x);
            }
            else if (roatationAngle == 270){
                width -= (dragCurPoint.y - dragPrePoint.y);
            }
        }
        else if(operatorType == EnumOperaType.TOUCH_CHANGEBOTTOMING)
        {
            // Same scheme for the bottom edge, using the rotated height axis: +dy at 0, -dx at 90,
            // -dy at 180, +dx at 270.
            width = printWidth;
            height = printHeight;
            //按旋转角度调整高度
            if (roatationAngle == 0 ) {
                height += (dragCurPoint.y - dragPrePoint.y) ;
            }
            else if (roatationAngle == 90) {
                height -= (dragCurPoint.x - dragPrePoint.x) ;
            }
            else if (roatationAngle == 180) {
                height -= (dragCurPoint.y - dragPrePoint.y);
            }
            else if (roatationAngle == 270){
                height += (dragCurPoint.x - dragPrePoint.x);
            }
        }
        else
        {
            // Any other operation type returns before touching m_Real_Attribute, so its previous
            // geometry stays as it was.
            return;
        }

        // Dragging an edge past its opposite side would give a negative size, which is clamped to
        // zero.
        if( width < 0.f )
            width = 0;
        if(  height< 0.f )
            height = 0;


        ea.tmplt.x = ea.lt.x;
        ea.tmplt.y = ea.lt.y;

        ea.tmpWidth = width;
        ea.tmpHeight = height;
        // The stored size is what later move calls clamp against.
        ea.width = width;
        ea.height = height;
        showPositionInfo(ea.lt.x,ea.lt.y,width,height);

        //计算矩形四个顶点位置, 从最初始点开始, 0,1,2,3(顺时针)
        lt.x = ea.lt.x;
        lt.y = ea.lt.y;
        PointF rt,rb,lb;
        // Corners run clockwise from lt. rt lies one width along the axis at roatationAngle, and
        // rb and lb lie one height further along that axis rotated by 90 degrees. Example: lt
        // (10,20), width 200, height 100 at angle 0 give rt (210,20), rb (210,120), lb (10,120).
        // At 90 the same sizes give about rt (10,220), rb (-90,220), lb (-90,20).
        rt = new PointF();
        rt.x = lt.x + width *(float)Math.cos(degreeToRadian(roatationAngle));
        rt.y = lt.y + width *(float) Math.sin(degreeToRadian(roatationAngle));
        rb = new PointF();
        //rb好计算
        rb.x = rt.x + height *(float)Math.cos(degreeToRadian(roatationAngle+90));
        rb.y = rt.y + height *(float) Math.sin(degreeToRadian(roatationAngle+90));
        lb = new PointF();
        lb.x = lt.x + height *(float)Math.cos(degreeToRadian(roatationAngle+90));
        lb.y = lt.y + height *(float) Math.sin(degreeToRadian(roatationAngle+90));

        lt.x = lt.x * 1.0f * 1.0f / 1.0f;
        lt.y = lt.y * 1.0f * 1.0f / 1.0f;

        rt.x = rt.x * 1.0f * 1.0f / 1.0f;
        rt.y = rt.y * 1.0f * 1.0f / 1.0f;

        lb.x = lb.x * 1.0f * 1.0f / 1.0f;
        lb.y = lb.y * 1.0f * 1.0f / 1.0f;

        rb.x = rb.x * 1.0f * 1.0f / 1.0f;
        rb.y = rb.y * 1.0f * 1.0f / 1.0f;

        ea.lt.x =lt.x;
        ea.lt.y =lt.y;

        ea.rt.x =rt.x;
        ea.rt.y =rt.y;

        ea.rb.x =rb.x;
        ea.rb.y =rb.y;

        ea.lb.x =lb.x;
        ea.lb.y =lb.y;

        RectF rect = null;
        // This drawPath is in page pixels, unlike the container-relative display path that
        // getDispAttribute builds.
        rect = calcMinRectangle(lt,rt,rb,lb);

        //其实就是绘图路径
        ea.drawPath.reset();
        ea.drawPath.addOval(rect,Path.Direction.CCW);
    }

    @Override
    int getDispAttribute(PointF curPoint, PointF prePoint, EnumOperaType operatorType) {
        int result = 0;
        // Everything below reads m_Real_Attribute, so an unhandled operation type only rescales
        // the previous real geometry. The method always returns 0.
        getRealAttribute(curPoint, prePoint, operatorType);

        //实际尺寸按画布比例缩放为显示尺寸
        ElementAttribute ea = m_Disp_Attribute;
        // Each axis is scaled by the canvas/page ratio: x values and widths by
        // canvasWidthPx/pageWidthPx, y values and heights by canvasHeightPx/pageHeightPx, and font
        // size by the width ratio. Example: page 800 wide, canvas 400 wide and real lt.x 100 give
        // display lt.x 50.
        ea.fontSizePx = m_Real_Attribute.fontSizePx * 1.0f * canvasWidthPx / (pageWidthPx * 1);
        ea.lt.x = m_Real_Attribute.lt.x * 1.0f * canvasWidthPx / (pageWidthPx * 1);
        ea.lt.y = m_Real_Attribute.lt.y * 1.0f * canvasHeightPx / (pageHeightPx * 1);
        ea.rt.x = m_Real_Attribute.rt.x * 1.0f * canvasWidthPx / (pageWidthPx * 1);
        ea.rt.y = m_Real_Attribute.rt.y * 1.0f * canvasHeightPx / (pageHeightPx * 1);
        ea.rb.x = m_Real_Attribute.rb.x * 1.0f * canvasWidthPx / (pageWidthPx * 1);
        ea.rb.y = m_Real_Attribute.rb.y * 1.0f * canvasHeightPx / (pageHeightPx * 1);
        ea.lb.x = m_Real_Attribute.lb.x * 1.0f * canvasWidthPx / (pageWidthPx * 1);
        ea.lb.y = m_Real_Attribute.lb.y * 1.0f * canvasHeightPx / (pageHeightPx * 1);
        ea.width = m_Real_Attribute.width * 1.0f * canvasWidthPx / (pageWidthPx * 1);
        ea.height = m_Real_Attribute.height * 1.0f * canvasHeightPx / (pageHeightPx * 1);

        RectF container = calcMinRectangle(ea.lt, ea.rt, ea.rb, ea.lb);
        // ea.container holds the same RectF as container, so the growth below also moves the
        // origin that every later path subtracts.
        ea.container = container;

        //外框留出控制点的空间
        int maxSize;
        // The margin is the larger of extWidth and focusWidth, so there is at least focusWidth of
        // room around the corners' rectangle for the handle circles of that radius.
        if (extWidth > focusWidth) {
            maxSize = extWidth;
        }
        else {
            maxSize = focusWidth;
        }
        ea.container.left -= (float) maxSize;
        ea.container.top -= (float) maxSize;
        ea.container.right += (float) maxSize;
        ea.container.bottom += (float) maxSize;

        //绘图路径, 相对于外框
        ea.drawPath.reset();
        RectF drawRc = new RectF();
        // Paths are relative to the container's top-left. The oval spans the opposite corners lt
        // and rb; at angle 0 these give lt.x+width and lt.y+height.
        drawRc.left = Math.min(ea.lt.x, ea.rb.x) - container.left;
        drawRc.top = Math.min(ea.lt.y, ea.rb.y) - container.top;
        drawRc.right = Math.max(ea.lt.x, ea.rb.x) - container.left;
        drawRc.bottom = Math.max(ea.lt.y, ea.rb.y) - container.top;
        ea.drawPath.addOval(drawRc, Path.Direction.CW);

        //选中区域: 外扩椭圆减去内缩椭圆
        mPathSelect.reset();
        PointF lt = new PointF();
        PointF rt = new PointF();
        PointF rb = new PointF();
        PointF lb = new PointF();
        lt.x = ea.lt.x;
        lt.y = ea.lt.y;
        float x = lt.x;
        float y = lt.y;

        lt.x = ea.lt.x;
        lt.y = ea.lt.y;
        lt.x -= extWidth * 4 * 1.414f / 2.0f * (float) Math.sin(degreeToRadian(roatationAngle + 135));
        lt.y += extWidth * 4 * 1.414f / 2.0f * (float) Math.cos(degreeToRadian(roatationAngle + 135));
        rt.x = lt.x + (ea.width + extWidth * 4) * (float) Math.cos(degreeToRadian(roatationAngle));
        rt.y = lt.y + (ea.width + extWidth * 4) * (float) Math.sin(degreeToRadian(roatationAngle));
        rb.x = rt.x + (ea.height + extWidth * 4) * (float) Math.cos(degreeToRadian(roatationAngle + 90));
        rb.y = rt.y + (ea.height + extWidth * 4) * (float) Math.sin(degreeToRadian(roatationAngle + 90));
        lb.x = lt.x + (ea.height + extWidth * 4) * (float) Math.cos(degreeToRadian(roatationAngle + 90));
        lb.y = lt.y + (ea.height + extWidth * 4) * (float) Math.sin(degreeToRadian(roatationAngle + 90));
        new Path();
        drawRc.left = Math.min(lt.x, rb.x) - container.left;
        drawRc.top = Math.min(lt.y, rb.y) - container.top;
        drawRc.right = Math.max(lt.x, rb.x) - container.left;
        drawRc.bottom = Math.max(lt.y, rb.y) - container.top;
        mPathSelect.addOval(drawRc, Path.Direction.CW);

        // The inner box moves the same distance the other way, along 315 degrees, and shrinks by
        // 4*extWidth, so the ring is 2*extWidth thick. With the example it starts at (60,60) and
        // is 80 by 40.
        lt.x = ea.lt.x;
        lt.y = ea.lt.y;
        lt.x -= extWidth * 4 * 1.414f / 2.0f * (float) Math.sin(degreeToRadian(roatationAngle + 315));
        lt.y += extWidth * 4 * 1.414f / 2.0f * (float) Math.cos(degreeToRadian(roatationAngle + 315));
        rt.x = lt.x + (ea.width - extWidth * 4) * (float) Math.cos(degreeToRadian(roatationAngle));
        rt.y = lt.y + (ea.width - extWidth * 4) * (float) Math.sin(degreeToRadian(roatationAngle));
        rb.x = rt.x + (ea.height - extWidth * 4) * (float) Math.cos(degreeToRadian(roatationAngle + 90));
        rb.y = rt.y + (ea.height - extWidth * 4) * (float) Math.sin(degreeToRadian(roatationAngle + 90));
        lb.x = lt.x + (ea.height - extWidth * 4) * (float) Math.cos(degreeToRadian(roatationAngle + 90));
        lb.y = lt.y + (ea.height - extWidth * 4) * (float) Math.sin(degreeToRadian(roatationAngle + 90));
        Path intPath = new Path();
        // When either side is narrower than 4*extWidth the inner path stays empty, so the
        // difference leaves the whole outer oval selectable instead of using an inverted inner
        // box.
        if (!(ea.width < extWidth * 4) && !(ea.height < extWidth * 4)) {
            drawRc.left = Math.min(lt.x, rb.x) - container.left;
            drawRc.top = Math.min(lt.y, rb.y) - container.top;
            drawRc.right = Math.max(lt.x, rb.x) - container.left;
            drawRc.bottom = Math.max(lt.y, rb.y) - container.top;
            intPath.addOval(drawRc, Path.Direction.CW);
        }
        else {
            intPath.reset();
        }
        mPathSelect.op(intPath, Path.Op.DIFFERENCE);

        //控制点
        lt.x = ea.lt.x;
        lt.y = ea.lt.y;
        int controlFocusRadio = focusWidth;
        // Only the right and bottom handles get circles; the left and top paths are just cleared,
        // and Draw fills only the right and bottom ones.
        PointF leftFocusPt = new PointF();
        leftFocusPt.x = lt.x + ea.height / 2.0f * (float) Math.cos(degreeToRadian(roatationAngle + 90));
        leftFocusPt.y = lt.y + ea.height / 2.0f * (float) Math.sin(degreeToRadian(roatationAngle + 90));
        mPath_FocusLeft.reset();

        PointF topFocusPt = new PointF();
        topFocusPt.x = lt.x + ea.width / 2.0f * (float) Math.cos(degreeToRadian(roatationAngle));
        topFocusPt.y = lt.y + ea.width / 2.0f * (float) Math.sin(degreeToRadian(roatationAngle));
        mPath_FocusTop.reset();

        //右边界中点
        PointF rightFocusPt = new PointF();
        // The right handle sits at the local offset (width, height/2) from lt, expressed as polar
        // angle atan(h/2w) and length sqrt(w²+h²/4), then rotated by roatationAngle. Example: 200
        // by 100 at angle 0 gives atan(0.25) and about 206.2, which is (lt.x+200, lt.y+50). A zero
        // width with nonzero height gives atan(infinity), 90 degrees, so the point still lands at
        // (0, h/2).
        double radian = Math.atan((double) ea.height / (ea.width * 2.0f));
        float focusDistance = (float) Math.sqrt(ea.width * ea.width + ea.height * ea.height / 4.0f);
        rightFocusPt.x = lt.x + (float) Math.cos(degreeToRadian(roatationAngle) + radian) * focusDistance;
        rightFocusPt.y = lt.y + (float) Math.sin(degreeToRadian(roatationAngle) + radian) * focusDistance;
        mPath_FocusRight.reset();
        mPath_FocusRight.addCircle(rightFocusPt.x - container.left, rightFocusPt.y - container.top, controlFocusRadio,
                Path.Direction.CW);

        //下边界中点
        double radian1 = 1.5707963267948966 - Math.atan((double) ea.width / (ea.height * 2.0f));
        float focusDistance1 = (float) Math.sqrt(ea.width * ea.width / 4.0f + ea.height * ea.height);
        PointF bottomFocusPt = new PointF();
        bottomFocusPt.x = lt.x + (float) Math.cos(degreeToRadian(roatationAngle) + radian1) * focusDistance1;
        bottomFocusPt.y = lt.y + (float) Math.sin(degreeToRadian(roatationAngle) + radian1) * focusDistance1;
        mPath_FocusBottom.reset();
        mPath_FocusBottom.addCircle(bottomFocusPt.x - container.left, bottomFocusPt.y - container.top,
                controlFocusRadio, Path.Direction.CW);

        // Line thickness and corner radius scale by the width ratio only, the same as font size.
        ea.lineThinkness = m_Real_Attribute.lineThinkness * 1 * canvasWidthPx / (pageWidthPx * 1);
        ea.rectCircular = m_Real_Attribute.rectCircular * canvasWidthPx / (pageWidthPx * 1);
        return result;
    }

    public void loadDefaultPara()
    {
        // Each new ellipse starts 200 by 200 at the current addX/addY. These then step by 20 and
        // 100 so the next element is offset. If the next position plus 40 across, or plus 100
        // down, would pass the paper size in dots (millimetres times dotsPerMm), both wrap back to
        // 20. Example: addX 20 and addY 20 place this one at (20,20) and the next at (40,120).
        printLeft = addX;
        printWidth = 200f;

        printTop = addY;
        printHeight = 200f;

        addX += 20;
        addY += 100;
        if (addX + 40 > paperWidthMm * dotsPerMm ||
                addY +100 > paperHeightMm * dotsPerMm){
            addX = 20;
            addY = 20;
        }

        // Defaults go on the real attributes, in page pixels: thickness 8, corner radius 8, and no
        // rotation.
        m_Real_Attribute.lineThinkness = 8;
        m_Real_Attribute.rectCircular  = 8;
        roatationAngle = 0;
    }

}

/*
 * Serializable set of geometry and display settings for one design element: bounds, corner points,
 * paths, size, tag, kind, caption, barcode options and auto-size flags. The fields have no
 * accessors, so only code in this package can use them. Width and height start at 1, and autoWidth
 * and autoHeight start true.
 */
package com.printer.activex;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.io.Serializable;

public class ElementAttribute implements Serializable {
    RectF vertexRectF = new RectF();
    PointF orgPoint = new PointF();
    Path drawPath = new Path();
    Path selectPath = new Path();
    float width = 1;
    float height = 1;
    float tmpWidth = 1;
    float tmpHeight = 0;
    PointF pointShift = new PointF();
    PointF centerPoint = new PointF();
    PointF tmplt = new PointF();
    PointF lt = new PointF();
    PointF rt = new PointF();
    PointF lb = new PointF();
    PointF rb = new PointF();

    RectF container = new RectF(); //控件容器
    RectF tempVertex = new RectF();

    String tag = "";
    int kind;
    String caption="";
    String codeType = "";
    float fontSizePx = 0;
    int lineThinkness = 0;
    int rectCircular = 0;
    int codeReadable = 0;
    int codeNArrow = 0;
    int codeWide = 0;

    boolean autoWidth = true;
    boolean autoHeight = true;
    boolean autoFontSiz = false;

    public ElementAttribute()
    {

    }


    public void setRectF(float left,float top)
            {

            }

}

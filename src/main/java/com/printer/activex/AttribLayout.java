/*
 * Builds a fixed panel in code: a scroll view the size of the container, a row of four gray tab
 * buttons across the top, and a gray frame below them whose generated id callers read to place
 * content. Only the three-argument constructor stores the container size and calls init(). The
 * one-argument constructor creates no children, so getFrameId() would then have no frame to read.
 * Each button carries a string tag (PAPER, ACTIVEX, ATTRIB, SYSTEM) and reports its clicks to this
 * layout's onClick.
 */
package com.printer.activex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.printer.mainframe.PrintDesignActivity;

public class AttribLayout extends RelativeLayout implements View.OnClickListener {

    ScrollView mScrollView;

    Context context;


    PrintDesignActivity printLayoutActivity;
    Point parentSize;


    RelativeLayout mFrame;

    public AttribLayout(Context context) {
        super(context);
    }

    /**
     * screenSize is not kept; containSize alone sizes the scroll view and the frame. The context
     * must be a PrintDesignActivity, or the cast below throws ClassCastException.
     */
    public AttribLayout(Context context, Point screenSize, Point containSize)
    {
        super(context);

        this.context = context;
        this.parentSize = containSize;


        printLayoutActivity = (PrintDesignActivity) context;

        init();
    }


    @Override
    public void onClick(View button) {

        if (button instanceof Button) {
        }
    }


    public void init() {

        mScrollView = new ScrollView(context);
        // The scroll view covers the whole container from the origin, so the buttons and frame
        // added after it are drawn over it in this RelativeLayout.
        LayoutParams scrollPar = new LayoutParams(parentSize.x,parentSize.y);
        scrollPar.leftMargin = 0;
        scrollPar.topMargin = 0;
        addView(mScrollView, scrollPar);

        //修改标签尺寸
        Button btnPaper = new Button(context);
        // Every button is 200 by 120 px. Left margins of 0, 260, 640 and 840 place them in one
        // row, so ATTRIB ends at x=840 exactly where SYSTEM begins.
        LayoutParams btnPaperParams = new LayoutParams(200,120);
        btnPaperParams.leftMargin = 0;
        btnPaperParams.topMargin = 0;
        btnPaper.setLayoutParams(btnPaperParams);
        btnPaper.setBackgroundColor(Color.GRAY);
        btnPaper.setAllCaps(false);
        btnPaper.setTag("PAPER");
        btnPaper.setText("");
        addView(btnPaper);
        btnPaper.setOnClickListener(this);

        Button btnActiveX = new Button(context);
        LayoutParams btnActiveXParams = new LayoutParams(200,120);
        btnActiveXParams.leftMargin = 260;
        btnActiveXParams.topMargin = 0;
        btnActiveX.setLayoutParams(btnActiveXParams);
        btnActiveX.setBackgroundColor(Color.GRAY);
        btnActiveX.setTag("ACTIVEX");
        btnActiveX.setText("");
        btnPaper.setAllCaps(false);
        addView(btnActiveX);
        btnActiveX.setOnClickListener(this);

        Button btnAttrib = new Button(context);
        LayoutParams btnAttribParams = new LayoutParams(200,120);
        btnAttribParams.leftMargin = 640;
        btnAttribParams.topMargin = 0;
        btnAttrib.setLayoutParams(btnAttribParams);
        btnAttrib.setBackgroundColor(Color.GRAY);
        btnAttrib.setTag("ATTRIB");
        btnAttrib.setText("\ufffd\ufffd\ufffd\ufffd");
        btnAttrib.setAllCaps(false);
        addView(btnAttrib);
        btnAttrib.setOnClickListener(this);




        Button btnSystem = new Button(context);
        LayoutParams btnSystemParams = new LayoutParams(200,120);
        btnSystemParams.leftMargin = 840;
        btnSystemParams.topMargin = 0;
        btnSystem.setLayoutParams(btnSystemParams);
        btnSystem.setBackgroundColor(Color.GRAY);
        btnSystem.setTag("SYSTEM");
        btnSystem.setText("");
        btnSystem.setAllCaps(false);
        addView(btnSystem);
        btnSystem.setOnClickListener(this);
        btnAttrib.setOnClickListener(this);


        mFrame = new RelativeLayout(context);
        // The frame starts at y=120, just under the 120 px buttons, and is 100 px shorter than the
        // container. A 1000 px tall container gives a 900 px frame spanning y=120 to 1020.
        LayoutParams frmParams = new LayoutParams(parentSize.x,parentSize.y-100);
        frmParams.leftMargin = 0;
        frmParams.topMargin = 120;
        mFrame.setBackgroundColor(Color.GRAY);
        mFrame.setLayoutParams(frmParams);
        mFrame.setBackgroundColor(Color.GRAY);
        // A generated unique id lets other code find this frame and attach views into it through
        // getFrameId().
        mFrame.setId(View.generateViewId());
        addView(mFrame);
    }

    /**
     * Valid only after init() has run, which the three-argument constructor does.
     */
    public int getFrameId()
    {
        return mFrame.getId();
    }
}

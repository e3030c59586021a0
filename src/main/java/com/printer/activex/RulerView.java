/*
 * Draws a millimetre ruler onto a translucent SurfaceView from a background thread. surfaceCreated
 * starts the thread and surfaceDestroyed stops it and joins it. Callers set the origin with
 * setOrgin, the scale with SetPxPerMm and the direction with setDirectory, then call DrawRuler,
 * which only raises a flag that the polling loop in run picks up to redraw once. A dir of 1 draws
 * a horizontal ruler across the width, and any other value a vertical one down the height. Major
 * ticks are labelled in millimetres counted from the origin, positive to the right or downward and
 * negative the other way.
 */
package com.printer.activex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lvrenyang.printescheme.R;

import java.io.IOException;
import java.io.InputStream;

public class RulerView extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
    private SurfaceHolder holder;
    private Bitmap mBkImg;
    private boolean isDraw = false;
    /**
     * 1 selects the horizontal ruler; the default of 0, like any other value, selects the vertical
     * one.
     */
    private int dir = 0;
    private int orgX = 0;
    private int orgY = 0;
	private int width = 0;
    private int height = 0;
    /**
     * Pixels per millimetre; it must be positive before a draw, because every tick spacing is
     * derived from it.
     */
    private float pxPerMm = 0.00f;
    
    Paint paint;
    /**
     * Radius of a circle drawn at the centre of each frame; it grows by one per redraw and wraps
     * back to 1.
     */
    int radius = 10;
    
	public RulerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        actx = context;
        initView();
    }
	
	public RulerView(Context context, int dir)
    {
        super(context);
        this.dir = dir;
        actx = context;
        initView();
    }

    public RulerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        actx = context;
        initView();
    }

    public RulerView(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes)
    {
        super(context, attrs, defStyle);
        actx = context;
        initView();
    }

    /**
     * Decodes the background picture from the raw resource and registers for surface callbacks. It
     * also makes the surface translucent and on top, so the ruler overlays the views beneath it.
     */
    private void initView()
    {
        InputStream is = getContext().getResources().openRawResource(R.drawable.ruler);
        BitmapDrawable bmpDraw = new BitmapDrawable(is);
        mBkImg = bmpDraw.getBitmap();
        // A failure to close the stream is ignored, since the bitmap is already decoded by then.
        try
        {
            is.close();
        }
        catch (IOException e)
        {
        }
        
        holder = getHolder();
        holder.addCallback(this);

        setZOrderOnTop(true);
        setZOrderMediaOverlay(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
        
        createPaint();
    }
    
    /**
     * A width or height of 0 keeps the previous value, while the origin is always replaced.
     */
    public void setOrgin(int x, int y, int width, int height)
    {
    	orgX = x;
    	orgY = y;
    	if (width != 0) this.width = width;
    	if (height != 0) this.height = height;
    }
    
    public void SetPxPerMm(float pm)
    {
    	pxPerMm = pm;
    }
    
    /**
     * Only raises the flag; the drawing thread acts on it within about a millisecond, and only
     * while the surface exists.
     */
    public void DrawRuler()
    {
    	isDraw = true;
    }
    
    public void setDirectory(int dir)
    {
    	this.dir = dir;
    }
    
    /**
     * Shared by all instances and loaded from assets on the first createPaint call.
     */
    public static Typeface typeface = null;
    private void createPaint()
    {
        if(typeface == null)
            typeface = Typeface.createFromAsset(actx.getAssets(), "Michroma.ttf");
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setTypeface(typeface);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    /**
     * Starts the drawing thread and requests a first frame, so the ruler appears without a
     * DrawRuler call.
     */
    public void surfaceCreated(SurfaceHolder holder)
    {
        bSurfaceExists = true;
        drawThread = new Thread(this);
        drawThread.start();
        isDraw = true;
    }

    /**
     * Clearing bSurfaceExists ends the loop in run, and join waits for that loop to finish so that
     * no frame is drawn into a destroyed surface. An interrupt during the wait is restored on the
     * calling thread.
     */
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        isDraw = false;
        bSurfaceExists = false;
        try
        {
            drawThread.join();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        Log.i("tag", "surfaceDestroyed: ");
    }

    Context actx;
    
    /**
     * The drawing thread runs while the surface exists.
     */
    private volatile boolean bSurfaceExists = false;
    /**
     * One thread per surface lifetime; it is created in surfaceCreated and joined in
     * surfaceDestroyed.
     */
    private Thread drawThread;

    public void run()
    {
        while(bSurfaceExists)
        {
            if(isDraw)
            {
                // The flag is cleared before drawing, so a DrawRuler call made during this pass
                // causes one more pass.
                isDraw = false;
                Log.i("tag", "run: "+Thread.currentThread().getName());
                synchronized(holder)
                {
                    Canvas canvas = holder.lockCanvas();
                    
                    // A null canvas skips the frame, and the flag stays cleared, so nothing is
                    // redrawn until the next request.
                    if(canvas != null)
                    {
                        final int w = canvas.getWidth();
                        final int h = canvas.getHeight();
                        
                        // draw the ruler
                        canvas.drawColor(0,PorterDuff.Mode.CLEAR);
                        //draw the back
                        Rect rc = new Rect(0,0,mBkImg.getWidth(),mBkImg.getHeight());
                        // After the canvas is cleared to transparent, the whole background bitmap
                        // is stretched over the full canvas through source and destination
                        // rectangles.
                        RectF rcf = new RectF(0.0f,0.0f,canvas.getWidth(),canvas.getHeight());
                        canvas.drawBitmap(mBkImg, rc, rcf, paint);
                        //<editor-fold defaultstate="collapsed" desc="draw the scale">
                        
                        String s = "9999";
                        paint.setTextSize(25);
                        // The width of "9999" at text size 25 is the room one label needs; the
                        // spacing is chosen so major ticks fall on multiples of 10 mm and lie at
                        // least that far apart.
                        int maxlen = (int)paint.measureText(s); 
                        // For example, with maxlen 60 px and pxPerMm 8, minMm = (int)(60 / 80 + 1)
                        // = 1, so mmStep is 10 mm and pxStep is 80 px.
                        int minMm = (int)(maxlen / (10 * pxPerMm) + 1);    // the minimum number
                        float mmStep = minMm * 10;
                        float pxStep = mmStep * pxPerMm;
                        // Continuing the example, 80 px is under 1.5 × 60 = 90 px, so the step
                        // doubles to 20 mm and 160 px. Because pxStep already exceeds maxlen, one
                        // doubling always reaches 1.5 × maxlen.
                        if(pxStep < maxlen * 1.5)
                        {
                            mmStep *= 2;
                            pxStep *= 2;
                        }
                        
                        if(dir == 1)
                        {
                            int centerPtx = w / 2;
                            int centerPty = h / 2;
                            int maxRadius = h / 2;
                            canvas.drawCircle(centerPtx, centerPty, radius, paint);
                            radius++;
                            if(radius > maxRadius)
                                radius = 1;
                            
                            int val = 0;
                            // Forward pass from the origin to the right edge: a labelled long line
                            // every pxStep, with val counting up by mmStep (0, 20, 40 in the
                            // example).
                            for(float i  = orgX; i <= canvas.getWidth(); i += pxStep)
                            {
                                float x = i;
                                
                                paint.setTextSize(25);
                                paint.setColor(Color.DKGRAY);
                                s = String.format("%d", val);
                                // The label starts at the tick line, with its baseline two thirds
                                // of the way down.
                                canvas.drawText(s, x, h * 2 / 3, paint);
                                paint.setColor(Color.RED);
                                canvas.drawLine(x, h / 10, x, h, paint);
                                val += mmStep;
                                // Nine minor ticks split each major step into tenths, which is 2
                                // mm each in the example; the fifth reaches half height and the
                                // others only the bottom tenth.
                                for(float j = 1; j < 10; j += 1)
                                {
                                    
                                    if(j == 5)
                                    {
                                        canvas.drawLine((int) (x + j * pxStep / 10.0), h /2, (int) (x + j * pxStep / 10.0), h, paint);
                                    }
                                    else
                                        canvas.drawLine((int) (x + j * pxStep / 10.0), h * 9 / 10, (int) (x + j * pxStep / 10.0), h, paint);
                                }
                                
                            }
                            val = 0;
                            // Backward pass from the origin toward the left edge, which stops once
                            // i is no longer above 0.
                            for(float i  = orgX; i > 0; i -= pxStep)
                            {
                                float x = i;
                                
                                // the origin line is already drawn by the first loop
                                if(i != orgX)
                                {
                                    paint.setTextSize(25);
                                    paint.setColor(Color.DKGRAY);
                                    s = String.format("%d", val);
                                    canvas.drawText(s, x, h * 2 / 3, paint);
                                    paint.setColor(Color.RED);
                                    canvas.drawLine(x, h / 10, x, h, paint);
                                }
                                // val drops even on the origin pass, so the first label drawn on
                                // the left is -mmStep.
                                val -= mmStep;
                                // Minor ticks are drawn to the left of every position, the origin
                                // included, so the strip just left of the origin is filled in.
                                for(float j = 1; j < 10; j += 1)
                                {
                                    if(j == 5)
                                    {
                                        canvas.drawLine((int) (x - j * pxStep / 10.0), h /2, (int) (x - j * pxStep / 10.0), h, paint);
                                    }
                                    else
                                        canvas.drawLine((int) (x - j * pxStep / 10.0), h * 9 / 10, (int) (x - j * pxStep / 10.0), h, paint);
                                }
                                
                            }
                        }
                        else
                        {
                            // The vertical ruler mirrors the horizontal one, but the circle wraps
                            // at half the width instead of half the height.
                            int centerPtx = w / 2;
                            int centerPty = h / 2;
                            int maxRadius = w / 2;
                            canvas.drawCircle(centerPtx, centerPty, radius, paint);
                            radius++;
                            if(radius > maxRadius)
                                radius = 1;
                            
                            int val = 0;
                            // Forward pass from the origin down to the bottom edge, with labels
                            // counting up.
                            for(float i  = orgY; i <= canvas.getHeight(); i += pxStep)
                            {
                                float y = i;
                                
                                paint.setTextSize(25);
                                paint.setColor(Color.DKGRAY);
                                s = String.format("%d", val);
                                // The label's width moves the anchor down, so the rotated text,
                                // which runs upward, ends at the tick line.
                                int pos = (int)paint.measureText(s);

                                // The canvas is rotated -90 degrees about the anchor, the text
                                // drawn, and the canvas rotated back by the same amount, so later
                                // lines use unrotated coordinates.
                                canvas.rotate(-90, w * 2 / 3, pos + y);
                                canvas.drawText(s, w * 2 / 3, pos + y, paint);
                                canvas.rotate(90, w * 2 / 3, pos + y);
                                
                                paint.setColor(Color.RED);
                                canvas.drawLine(w / 10, y, w, y, paint);
                                val += mmStep;
                                for(float j = 1; j < 10; j += 1)
                                {
                                    if(j == 5)
                                    {
                                        canvas.drawLine(w / 2, (int) (y + j * pxStep / 10.0), w, (int) (y + j * pxStep / 10.0), paint);
                                    }
                                    else
                                        canvas.drawLine(w * 9 / 10, (int) (y + j * pxStep / 10.0), w, (int) (y + j * pxStep / 10.0), paint);
                                }
                                
                            }
                            val = 0;
                            // Backward pass from the origin up toward the top edge, with labels
                            // from -mmStep downward and minor ticks above every position.
                            for(float i  = orgY; i > 0; i -= pxStep)
                            {
                                float y = i;
                                
                                // the origin line is already drawn by the first loop
                                if(i != orgY)
                                {
                                    paint.setTextSize(25);
                                    paint.setColor(Color.DKGRAY);
                                    s = String.format("%d", val);
                                    int pos = (int)paint.measureText(s);
                                    
                                    canvas.rotate(-90, w * 2 / 3, pos + y);
                                    canvas.drawText(s, w * 2 / 3, pos + y, paint);
                                    canvas.rotate(90, w * 2 / 3, pos + y);
                                    
                                    paint.setColor(Color.RED);
                                    canvas.drawLine(w / 10, y, w, y, paint);
                                }
                                val -= mmStep;
                                for(float j = 1; j < 10; j += 1)
                                {
                                    if(j == 5)
                                    {
                                        canvas.drawLine(w / 2, (int) (y - j * pxStep / 10.0), w, (int) (y - j * pxStep / 10.0), paint);
                                    }
                                    else
                                        canvas.drawLine(w * 9 / 10, (int) (y - j * pxStep / 10.0), w, (int) (y - j * pxStep / 10.0), paint);
                                }
                                
                            }
                        }
                        //</editor-fold>
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
            // Sleeping 1 ms between polls keeps the idle loop from spinning at full speed.
            SystemClock.sleep(1);
        }
    }
}

/*
 * Describes a square touch handle of fixed size mFocusAreaSize, anchored at its top-left vertex,
 * that the UI can show and hit-test. Its action is given by a FocusFunction value. init loads the
 * shared arrow and rotate bitmaps once for all instances. After vertex is moved, updateRegion must
 * be called again before pointInSelf reflects the new position. Until then the region is empty and
 * every hit test returns false.
 */
package com.component.focusarea;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.lvrenyang.printescheme.R;

public class FocusArea {

	public static final int mFocusAreaSize = 80;
	float width = .0f;
	float height = .0f;
	public PointF centerPoint = new PointF(.0f,.0f);
	public PointF vertex = new PointF(.0f,.0f);//矩形左上角为基准点
	private PointF vertex1 = new PointF(.0f,.0f);//1234分表为左上右上右下左下
	private PointF vertex2 = new PointF(.0f,.0f);
	private PointF vertex3 = new PointF(.0f,.0f);
	private PointF vertex4 = new PointF(.0f,.0f);
	public int id = 0;        //焦点ID
	public FocusFunction focusFunction = FocusFunction.OP_NONE ;
	public boolean bShow = false;//焦点是否可见
	private static boolean bInitialized = false;
	private Region region = new Region();
	public Bitmap picture;
	public static  Bitmap bmpArrowLeftRight = null;
	public static  Bitmap bmpArrowUpDown = null;
	public static  Bitmap bmpArrow45 = null;
	public static  Bitmap bmpArrow270 = null;
	private static  Bitmap bmpArrowUpdown;
	public static  Bitmap bmpRotate = null;

	public FocusArea(){
		focusFunction = FocusFunction.OP_NONE;
	}

	/**
	 * Decodes five drawables and scales each to 80x80 pixels. Because of the bInitialized guard,
	 * only the first call does this, so later calls keep the bitmaps decoded with the first
	 * Context.
	 */
	public static void init(Context context){
		 if(bInitialized == false){
			bmpArrowLeftRight = BitmapFactory.decodeResource(context.getResources(), R.drawable.leftright_arrow);
		    bmpArrowLeftRight = Bitmap.createScaledBitmap(bmpArrowLeftRight, mFocusAreaSize, mFocusAreaSize, false);
		    bmpArrowUpDown = BitmapFactory.decodeResource(context.getResources(), R.drawable.updown_arrow);
		    bmpArrowUpDown = Bitmap.createScaledBitmap(bmpArrowUpDown, mFocusAreaSize, mFocusAreaSize, false);
		    bmpArrow45 = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_45);
		    bmpArrow45 = Bitmap.createScaledBitmap(bmpArrow45, mFocusAreaSize, mFocusAreaSize, false);
		    bmpArrow270 = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_270);
		    bmpArrow270 = Bitmap.createScaledBitmap(bmpArrow270, mFocusAreaSize, mFocusAreaSize, false);
	        bmpRotate = BitmapFactory.decodeResource(context.getResources(), R.drawable.p_rectangle);
	        bmpRotate = Bitmap.createScaledBitmap(bmpRotate, mFocusAreaSize, mFocusAreaSize, false);
		 }
		 bInitialized = true;
	}

	/**
	 * Builds the square clockwise from vertex. For example, vertex (100,50) gives corners
	 * (100,50), (180,50), (180,130) and (100,130). The region is clipped to the path bounds, cut
	 * to whole pixels.
	 */
	public void updateRegion(){
		final Path mPath = new Path();

		vertex1.x = vertex.x;
		vertex1.y = vertex.y;
		vertex2.x = vertex1.x + mFocusAreaSize;
		vertex2.y = vertex1.y;
		vertex3.x = vertex2.x;
		vertex3.y = vertex2.y + mFocusAreaSize;
		vertex4.x = vertex1.x;
		vertex4.y = vertex1.y + mFocusAreaSize;
		mPath.moveTo(vertex1.x, vertex1.y);
		mPath.lineTo(vertex2.x, vertex2.y);
		mPath.lineTo(vertex3.x, vertex3.y);
		mPath.lineTo(vertex4.x, vertex4.y);
		mPath.close();

		RectF rectf = new RectF();
		mPath.computeBounds(rectf, true);
		region.setPath(mPath, new Region((int) rectf.left, (int) rectf.top, (int) rectf.right, (int) rectf.bottom));
	}

	/**
	 * Touch coordinates are cut to int before the test, because Region works in whole pixels.
	 */
	public boolean pointInSelf(float x_t,float y_t){
		return  region.contains((int)x_t, (int)y_t);
	}

	/**
	 * Names the edit a handle performs, such as moving one edge, stretching from a corner, moving,
	 * adding a vertex or rotating.
	 */
	public enum FocusFunction{
		OP_NONE,
		OP_CHANGE_LEFt,
		OP_CHANGE_TOP,
		OP_CHANGE_RIGHT,
		OP_CHANGE_BOTTOM,
		OP_STRETCH_LEFT_TOP,
		OP_STRETCH_RIGHT_TOP,
		OP_STRETCH_LEFT_BOTTOM,
		OP_STRETCH_RIGHT_BOTTOM,
		OP_CHANGE_COORD,
		OP_ADD_VERTEX,
		OP_ROTATE
	} ;


}

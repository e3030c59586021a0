/*
 * A RelativeLayout overlay for a scan screen that shades everything outside the framing rectangle
 * from CameraManager and places two child ImageViews over that rectangle: a stretched box image
 * and a line image that sweeps down it. The constructor creates both children and loads the
 * colors. drawViewfinder stores the parent rectangle, positions the children through
 * updateScanView and starts the line animation. onDraw reads that parent rectangle, so
 * drawViewfinder has to run before the first draw. After that, onDraw re-posts itself over the
 * frame area, and drawResultBitmap switches the shade from the mask color to the result color.
 */
package com.bravinia.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravinia.camera.CameraManager;
import com.google.zxing.ResultPoint;
import com.lvrenyang.printescheme.R;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends RelativeLayout { 
	private static final String TAG = "log";

	/** 扫描框边角的长度 */
	private int ScreenRate;

	/** 四个边的宽度 */
	private static final int CORNER_WIDTH = 10;
	
	/** 扫描框中的中间线的宽度 */
	private static final int MIDDLE_LINE_WIDTH = 6;

	/** 扫描框中的中间线的与扫描框左右的间隙 */
	private static final int MIDDLE_LINE_PADDING = 5;

	/** 中间那条线每次刷新移动的距离 */
	private static final int SPEEN_DISTANCE = 5;

	/** 手机的屏幕密度 */
	private static float density;
	/** 字体大小 */
	private static final int TEXT_SIZE = 16;
	/** 字体距离扫描框下面的距离 */
	private static final int TEXT_PADDING_TOP = 30;

	/** 控件画笔对象 */
	private Paint paint;

	/** 中间滑动线的最顶端位置 */
	private int slideTop;

	/** 中间滑动线的最低端位置 */
	private int slideBottom;

	/** 中间扫描线 */
	private ImageView scanLine;
	private ImageView scanBox;

	/** 是否第一次调用onDraw */
	boolean isFirst;

	/** 父容器矩形对象 */
	private Rect parentRc;
	  
	/**
	 * Dim the rectangle outside the framing rectangle and schedule the next
	 * redraw of the framing rectangle.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// The framing rectangle comes from the CameraManager singleton; while it is null nothing
		// is drawn and no further redraw is posted, so the loop stops until something else
		// invalidates the view.
		Rect tmpFrame = CameraManager.get().getFramingRect();
		if (tmpFrame == null) {
			return;
		}
		
		// A new Rect is built from the coordinates so later changes here cannot touch the
		// rectangle CameraManager returned.
		Rect frame = new Rect(tmpFrame.left, tmpFrame.top, tmpFrame.right, tmpFrame.bottom);
		
		// Only a draw that finds isFirst false copies the frame top into slideTop; updateScanView
		// already sets both, so this matters only if drawing starts without it.
		if (!isFirst) {
			isFirst = true;
			slideTop = frame.top;
		}
		
		int width = parentRc.width();
		int height = parentRc.height();
		
		//绘制四边阴影
		if (resultBitmap != null) {
			// The four rectangles tile the area around the frame, and the +1 keeps the frame's
			// right and bottom edge pixels unshaded. For example, with frame (100,200,500,600) in
			// a 720x1280 parent they are: top 0..720 x 0..200; left 0..100 x 200..601; right
			// 501..720 x 200..601; bottom 0..720 x 601..1280.
			paint.setColor(resultColor);
			//上
			canvas.drawRect(0, 0, parentRc.width(), frame.top, paint);
			//左
			canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
			//右
			canvas.drawRect(frame.right + 1, frame.top, parentRc.width(), frame.bottom + 1, paint);
			//下
			canvas.drawRect(0, frame.bottom + 1, parentRc.width(), parentRc.height(), paint);
		} else {
			// The mask color is used while no result bitmap is set, which is the scanning state.
			paint.setColor(maskColor);
			//上面
			canvas.drawRect(0, 0, parentRc.width(), frame.top, paint);
			//左面
			canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
			//右面
			canvas.drawRect(frame.right + 1, frame.top, parentRc.width(), frame.bottom + 1, paint);
			//下面
			canvas.drawRect(0, frame.bottom + 1, parentRc.width(), parentRc.height(), paint);
		}
		
		//重绘RelativeLayout
		long l = ANIMATION_DELAY;
		// Invalidating only the frame area every ANIMATION_DELAY (10 ms) keeps onDraw running in a
		// loop for as long as the framing rectangle stays non-null.
		postInvalidateDelayed(l, frame.left, frame.top, frame.right, frame.bottom);
	} 

	/**
	 * The parent rectangle stored here sets how far the shading reaches in onDraw.
	 */
	public void drawViewfinder(Rect rc) {
		// Clearing the bitmap sends the shading back to the mask color.
		resultBitmap = null;
		parentRc = rc;
		updateScanView();
		invalidate();
	}
	
	private void updateScanView() {
		// Unlike onDraw, this does not check for null, so CameraManager must already have a
		// framing rectangle when drawViewfinder is called.
		Rect tmpFrame = CameraManager.get().getFramingRect();
		Rect frame = new Rect(tmpFrame.left, tmpFrame.top, tmpFrame.right, tmpFrame.bottom);
		
		isFirst = true;
		slideTop = frame.top;
		
		// The cast relies on the RelativeLayout.LayoutParams set on the children in the
		// constructor.
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) scanLine
				.getLayoutParams(); 
	      linearParams.leftMargin = frame.left;
	      linearParams.topMargin = frame.top;
	      linearParams.width = frame.width();
	      linearParams.height = LayoutParams.WRAP_CONTENT;
	      scanLine.setLayoutParams(linearParams);
	      
	      linearParams = (RelativeLayout.LayoutParams) scanBox.getLayoutParams(); 
	      linearParams.leftMargin = frame.left;
	      linearParams.topMargin = frame.top;
	      linearParams.width = frame.width();
	      linearParams.height = frame.height();
	      scanBox.setLayoutParams(linearParams);
	      
	      // The line travels from the frame top until its bottom edge meets the frame bottom. With
	      // a 400 px frame and a 10 px line it moves 390 px in 2500 ms, then restarts. If the line
	      // has not been laid out yet, getHeight() is 0 and it travels the full frame height.
	      TranslateAnimation animation= new TranslateAnimation(0, 0, 0, frame.height() - scanLine.getHeight());
	      animation.setDuration(2500);
	      animation.setRepeatCount(Animation.INFINITE);
	      animation.setRepeatMode(Animation.RESTART);
	      scanLine.startAnimation(animation);
	}
  
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}

	/**
	 * scanLine is added before scanBox, so the box image is drawn above the line.
	 */
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		scanLine = new ImageView(context);
		scanLine.setImageResource(R.drawable.zxing_line);
		
		// The CORNER_WIDTH size is overwritten at once; the real size and position come later from
		// updateScanView.
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(CORNER_WIDTH, CORNER_WIDTH);
	      linearParams.leftMargin = 0;
	      linearParams.topMargin = 0;
	      linearParams.width = LayoutParams.MATCH_PARENT;
	      linearParams.height = LayoutParams.WRAP_CONTENT;
	      scanLine.setLayoutParams(linearParams);
	      addView(scanLine);
	      
	      scanBox = new ImageView(context);
	      scanBox.setImageResource(R.drawable.zxing_code_bg);
	      // FIT_XY stretches the box image to exactly the frame size that updateScanView assigns.
	      scanBox.setScaleType(ImageView.ScaleType.FIT_XY);
	      
	      linearParams = new RelativeLayout.LayoutParams(CORNER_WIDTH, CORNER_WIDTH);
	      linearParams.leftMargin = 0;
	      linearParams.topMargin = 0;
	      linearParams.width = LayoutParams.MATCH_PARENT;
	      linearParams.height = LayoutParams.WRAP_CONTENT;
	      scanBox.setLayoutParams(linearParams);
	      addView(scanBox);
	      
		// density is static, so the last constructed instance sets it for all of them. Here 20 dp
		// becomes 40 px at density 2.0.
		density = context.getResources().getDisplayMetrics().density;
		// 将dp转换成像素
		ScreenRate = (int) (20 * density);

		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		resultPointColor = resources.getColor(R.color.possible_result_points);
		possibleResultPoints = new HashSet<ResultPoint>(5);
	}
	
	private Bitmap resultBitmap;
	private final int maskColor;
	private final int resultColor;
	private final int resultPointColor;
	private Collection<ResultPoint> possibleResultPoints;
	private Collection<ResultPoint> lastPossibleResultPoints;

	private static final int OPAQUE = 0xFF;

	/**
	 * The delay in milliseconds between redraws of the framing rectangle.
	 */
	private static final long ANIMATION_DELAY = 10L;
}

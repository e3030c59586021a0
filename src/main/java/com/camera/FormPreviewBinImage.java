/*
 * A RelativeLayout that places an inflated preview layout at given margins and size. It passes a
 * region of captured image data to OpenCvImpl.bin and draws the returned ARGB pixels on a
 * transparent SurfaceView that gestures can pan and zoom. processImage copies the data and region,
 * process builds the bitmap, and showImage redraws it using the shared scale and offset fields
 * that each gesture method changes before redrawing. The cancel and OK buttons post to the parent
 * Handler, OK carrying the bitmap's pixels and size, so setParentHandler and processImage must run
 * before OK is pressed.
 */
package com.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lvrenyang.printescheme.R;
import com.opencv.impl.OpenCvImpl;

public class FormPreviewBinImage extends RelativeLayout implements View.OnClickListener, SurfaceHolder.Callback {
	View mView;

	ImageView mBinImageView = null;
	SurfaceHolder mHolder;
	SurfaceView mBinImageSurfaceView;

	Handler mParentHandler = null;

	byte[] mOrgImageData = null;

	int mBegX;
	int mBegY;
	int mEndX;
	int mEndY;
	int mImageWidth;
	int mImageHeight;
	Bitmap mBinImg;
	
	
	
	/**
	 * 0 means not yet fitted, and the next showImage computes a fit-to-canvas scale.
	 * imgDisLeft/Top are the canvas offset, and imgDisWidth/Height track the drawn size.
	 */
	float scale=0f;
	int imgDisLeft=0;
	int imgDisTop=0;
	int imgDisWidth=0;
	int imgDisHeight=0;
	float focusX=0;
	float focusY=0;
	private Context context;
	/**
	 * left and top become margins, and width and height the size of the inflated view inside this
	 * layout.
	 */
	public FormPreviewBinImage(Context context,int left,int top,int width,int height) {
		super(context);
		this.context=context;
		init(left,top,width,height);
	}

	public void setParentHandler(Handler handler) {
		this.mParentHandler = handler;
	}

	private void init(int left,int top,int width,int height) {

		LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, no layout params come from the XML, so they are set explicitly below.
		mView = inflater.inflate(R.layout.camera_capture_binimage_preview, null);
		RelativeLayout.LayoutParams layoutp = new RelativeLayout.LayoutParams(width,height);
		layoutp.leftMargin=left;
		layoutp.topMargin=top;
		mView.setLayoutParams(layoutp);
		addView(mView);
		
		mBinImageView = (ImageView) findViewById(R.id.binimageView);	
		mBinImageView.bringToFront();
	
		mBinImageSurfaceView = (SurfaceView) findViewById(R.id.binimage_view);
		mHolder = mBinImageSurfaceView.getHolder();
		mHolder.addCallback(this);
		// Draws the surface above the window, and a transparent format lets cleared areas show
		// what lies beneath.
		mBinImageSurfaceView.setZOrderOnTop(true);// 使最上层
		mBinImageSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);// 设置背景透明

		Button cancelBtn = (Button) findViewById(R.id.binimage_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mParentHandler.sendEmptyMessage(IntentKind.SHOWORGIMAGEPREVIEW);
			}
		});

		Button okBtn = (Button) findViewById(R.id.binimage_ok);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = mParentHandler.obtainMessage();
				msg.what = IntentKind.RETURNIMGBINDATA;
				Bundle bundle = new Bundle();
				// Rows are packed with stride equal to width; a 200x100 bitmap sends 20000 ints.
				int[] pixels = new int[mBinImg.getWidth() * mBinImg.getHeight()];
				mBinImg.getPixels(pixels, 0, mBinImg.getWidth(), 0, 0, mBinImg.getWidth(), mBinImg.getHeight());
				bundle.putIntArray("pixels", pixels);
				bundle.putInt("width", mBinImg.getWidth());
				bundle.putInt("height", mBinImg.getHeight());
				msg.setData(bundle);
				mParentHandler.sendMessage(msg);
			}
		});
		
		
		
		RelativeLayout imgContainer=(RelativeLayout) findViewById(R.id.binimage_container);
		imgContainer.setLongClickable(true);
		// Touches on the container drive panning and zooming through MyGestureListener.
		imgContainer.setOnTouchListener(new MyGestureListener(context));
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	public void processImage(byte[] imgData, int w, int h, int begX, int begY, int roiW, int roiH) {
		// The clone keeps later changes to the caller's array from reaching this view.
		mOrgImageData = imgData.clone();
		mImageWidth = w;
		mImageHeight = h;
		mBegX = begX;
		mBegY = begY;
		// The end coordinates are exclusive: begin 10 with width 100 gives end 110.
		mEndX = begX + roiW;
		mEndY = begY + roiH;
		process(begX,begY,roiW,roiH);
	}

	private void process(int begx,int begy,int roiwidth,int roiheight){
		int imgDataLen = mOrgImageData.length;
		// setPixels below needs at least roiwidth*roiheight ints from this result.
		int[] newData = OpenCvImpl.bin(mOrgImageData, imgDataLen, begx,begy,roiwidth,roiheight);
		// A new bitmap is built each time, but scale and offsets are not reset, so the next image
		// keeps the previous zoom and pan.
		mBinImg = Bitmap.createBitmap(roiwidth, roiheight, Bitmap.Config.ARGB_8888);
		mBinImg.setPixels(newData, 0, roiwidth, 0, 0, roiwidth, roiheight);
		showImage();
	}
	
	@Override
	public void onClick(View v) {
		
	}

	public void showImage() {
		if (mBinImg == null) {
			return;
		}
		// Serialises redraws, since gestures and processImage each call showImage.
		synchronized (mHolder) {
			Canvas canvas = mHolder.lockCanvas();
			// CLEAR wipes the previous frame, so a panned image leaves no trail.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 清屏

			// 先缩放
			Matrix matrix=new Matrix();
			// Fits the whole bitmap: a 1080x1600 canvas and a 2000x1000 bitmap give min(0.54, 1.6)
			// = 0.54, which draws at 1080x540.
			if(scale==0f){
				float scale_width = (float) canvas.getWidth() / mBinImg.getWidth();
				float scale_height = (float) canvas.getHeight() / mBinImg.getHeight();
				scale=Math.min(scale_width, scale_height);

				imgDisWidth= (int)(scale * mBinImg.getWidth());
				imgDisHeight= (int) (scale * mBinImg.getHeight());
			}
			// Scale comes first and translation second, so the offsets are in canvas pixels and
			// are not scaled.
			matrix.postScale(scale, scale);
			matrix.postTranslate(imgDisLeft, imgDisTop);
			canvas.drawBitmap(mBinImg, matrix, null);
			mHolder.unlockCanvasAndPost(canvas);
		}
	}
	/**
	 * Adds |distance|/1000 to scale, and grows the drawn size by that fraction. With width 1000
	 * and bs 0.1 the width becomes 1100, and x=550 shifts left by 550/1100*100 = 50.
	 */
	public boolean gestureEnlarge(float x,float y,float distance){
		float bs=Math.abs(distance)/1000;		
		scale+=bs;
		float wbs=imgDisWidth*bs;
		float hbs=imgDisHeight*bs;
		imgDisWidth+=(int)wbs;
		imgDisHeight+=(int)hbs;
		
		imgDisLeft=(int)(imgDisLeft-x/imgDisWidth*wbs);
		imgDisTop=(int)(imgDisTop-y/imgDisHeight*hbs);
		showImage();
		return false;
	}
	/**
	 * Refuses, without redrawing, when the step would bring scale to zero or below. Otherwise it
	 * mirrors gestureEnlarge with the opposite signs.
	 */
	public boolean gestureReduce(float x,float y,float distance){
		float bs=Math.abs(distance)/1000;
		if(scale-bs<=0f){
			return false;
		}
		scale-=bs;	
		float wbs=imgDisWidth*bs;
		float hbs=imgDisHeight*bs;
		imgDisWidth-=(int)wbs;
		imgDisHeight-=(int)hbs;
		imgDisLeft=(int)(imgDisLeft+x/imgDisWidth*wbs);
		imgDisTop=(int)(imgDisTop+y/imgDisHeight*hbs);
		showImage();
		return false;
	}
	/**
	 * The sign of distance is ignored; the method alone sets the direction, here moving the image
	 * left.
	 */
	public boolean gestureLeft(float distance){
		imgDisLeft-=Math.abs(distance);		
		showImage();
		return false;
	}
	public boolean gestureRight(float distance){
		imgDisLeft+=Math.abs(distance);
		showImage();
		return false;
	}
	/**
	 * Decreasing imgDisTop moves the image up.
	 */
	public boolean gestureTop(float distance){
		imgDisTop-=Math.abs(distance);
		
		showImage();
		return false;
	}
	public boolean gestureDown(float distance){
		imgDisTop+=Math.abs(distance);
		showImage();
		return false;
	}
	/**
	 * Routes each GestureListener callback to the matching pan or zoom method. left and right
	 * return the superclass result, while the rest return false.
	 */
	private class MyGestureListener extends GestureListener {
	
		int abc;
		public MyGestureListener(Context context) {
			super(context);
		}
		@Override
		public boolean left(float distance) {
			Log.e("test","\ufffd\ufffd\ufffd\ufffd");
			gestureLeft(distance);
			return super.left(distance);
		}
		@Override
		public boolean right(float distance) {
			gestureRight(distance);
			return super.right(distance);
		}
		@Override
		public boolean up(float distance) {
			gestureTop(distance);
			return false;
		}
		@Override
		public boolean down(float distance) {
			gestureDown(distance);
			return false;
		}
		@Override
		public boolean enlarge(float x, float y, float distance) {
			gestureEnlarge(x, y, distance);
			return false;
		}
		@Override
		public boolean reduce(float x, float y, float distance) {
			gestureReduce(x, y, distance);
			return false;
		}
		@Override
		public boolean touchDown(float x, float y) {
			Toast.makeText(FormPreviewBinImage.this.context, "\ufffd\ufffd\u05b8\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
			return false;
		}
		
	}
}

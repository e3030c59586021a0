/*
 * Shows a captured photo on a transparent surface, lets the user pan, zoom and drag a selection
 * rectangle over it, and sends the chosen region to a parent handler. takePhotoFinish decodes the
 * bytes and resets the view to a fit-to-screen scale; showImage then redraws the bitmap and the
 * HotArea from the shared scale and offset fields. Touches go to HotArea, which calls back the
 * margin, reDraw and areaChanged methods, and the gesture methods change the same fields. Screen
 * and image pixels relate as image = (screen - offset) / curImgScale. setParentHandler must be
 * called before either button is pressed.
 */
package com.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lvrenyang.printescheme.R;

// convert take image data into bmp and show it in a SurfaceView
public class FormPreviewOrgImage extends RelativeLayout 
implements View.OnClickListener, SurfaceHolder.Callback, HotArea.HotAreaChanged{
	View mView = null;
	ImageView mTakeImageView = null;
	SurfaceView mTakeImageSurfaceView = null;
	SurfaceHolder mHolder ;
	Bitmap mOrgImgBmp = null;
	Handler mParentHandler = null;
	byte [] mImageData = null;
	int mImageWidth = 0;
	int mImageHeight = 0;
	int mContainerWidth;
	int mContainerHeight;
	private HotArea mHotArea;
	private Context context;
	
	/**
	 * The image is drawn at curImgScale with its top-left at (curImgDisLeft, curImgDisTop) in
	 * surface pixels. areaChanged and outLeftMarginWhenMove keep the offsets at zero or below.
	 * maxImgScale stays at 1 in this class, and showImage sets minImgScale to the fit scale.
	 */
	float maxImgScale = 1;
	float minImgScale = 1;
	float curImgScale = 1;
	int curImgDisLeft = 0;
	int curImgDisTop = 0;
	int curImgDisWidth = 0;
	int curImgDisHeight = 0;
	float focusX = 0;
	float focusY = 0;
	/**
	 * Step in surface pixels used by outLeftMarginWhenMove; the other margin callbacks use a
	 * literal 20.
	 */
	int shiftDistance = 20;

	public FormPreviewOrgImage(Context context,int l,int t,int w, int h) {
		super(context);
		this.context=context;
		init(l,t,w,h);
	}
	
	public void setParentHandler(Handler handler){
		mParentHandler = handler;
	}
	
	private void init(int l,int t,int w, int h){
		mView = ((LayoutInflater) this.context.getSystemService(this.context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.camera_capture_orgimage_preview, null);
        addView(mView);
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);

        params.leftMargin = l;
        params.topMargin = t;
		mView.setLayoutParams(params);
		
		mTakeImageSurfaceView = (SurfaceView)this.findViewById(R.id.orgimage_view);
		mHolder = mTakeImageSurfaceView.getHolder();
		mHolder.addCallback(this);
		
		// Placing the surface on top with a transparent format lets the areas cleared in showImage
		// show the layout underneath.
		mTakeImageSurfaceView.setZOrderOnTop(true);
		mTakeImageSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		
		mHotArea = new HotArea(this.context,this);

		// cancel and ok button
		Button cancelBtn = (Button)this.findViewById(R.id.takephoto_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Cancel only asks the parent to return to the live video preview; the captured
				// data stays in the fields.
				FormPreviewOrgImage.this.mParentHandler.sendEmptyMessage(IntentKind.SHOWVIDEOPREVIEW);
			}			
		});
		
		Button okBtn = (Button)this.findViewById(R.id.takephoto_ok);
		okBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// notify parent to show the binary image preview of the selected region
				Message msg = mParentHandler.obtainMessage();
				msg.what = IntentKind.SHOWBINIMAGEPREVIEW;
				msg.arg1 = FormPreviewOrgImage.this.mImageWidth;
				msg.arg2 = FormPreviewOrgImage.this.mImageHeight;
				Bundle bundle = new Bundle();
				bundle.putByteArray("ImgData", mImageData);
				
				// The hot area's surface rectangle is converted to image pixels with image =
				// (screen - offset) / scale, truncated by the int cast. Example: offset -100,
				// scale 0.5 and left edge 50 give (100 + 50) / 0.5 = 300. Width and height are
				// taken from the converted edges.
				int l = mHotArea.getLeft();
				int t = mHotArea.getTop();
				int r = mHotArea.getRight();
				int b = mHotArea.getBottom();
				int roiLeft = r - l;
				int roiTop = b - t;
				int roiTrueLeft = (int) ((-curImgDisLeft+l)/curImgScale) ;
				int roiTrueTop = (int) ((-curImgDisTop+t)/curImgScale) ;
				int roiTrueRight = (int) ((-curImgDisLeft+r)/curImgScale) ;
				int roiTrueBottom = (int) ((-curImgDisTop+b)/curImgScale) ;
				int roiTrueWidth = roiTrueRight - roiTrueLeft;
				int roiTrueHeight = roiTrueBottom - roiTrueTop;
				bundle.putInt("begx", roiTrueLeft);
				bundle.putInt("begy", roiTrueTop);
				bundle.putInt("roiwidth", roiTrueWidth);
				bundle.putInt("roiheight", roiTrueHeight);
				msg.setData(bundle);
				FormPreviewOrgImage.this.mParentHandler.sendMessage(msg);
			}			
		});
		
		// set something for image container
		RelativeLayout v = (RelativeLayout) findViewById(R.id.orgimage_container);
		v.setLongClickable(true);
		v.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				
				// Every touch goes to HotArea with the current scale, followed by a full redraw.
				// Returning false leaves the event to the container's own handling, which the
				// long-clickable flag enables.
				FormPreviewOrgImage.this.mHotArea.onTouch(event, curImgScale);
				showImage();

				return false;
			}});
		
	}
	
	public void takePhotoFinish(byte[] imgData, int w, int h){
		// The clone keeps this view's copy apart from the caller's buffer. The bytes are encoded
		// image data decoded by BitmapFactory, and w and h are only forwarded in the OK message.
		mImageData = imgData.clone();
		mImageWidth = w;
		mImageHeight = h;
		// direct convert byte array to bmp by org size(may be couldnot show full in screen)
		mOrgImgBmp = BitmapFactory.decodeByteArray(mImageData, 0, mImageData.length);
		
		// a scale of 0 makes showImage fit the image into the view
		curImgScale = 0;
		// Offsets are reset so that the fitted image starts at the surface's top-left corner.
		curImgDisLeft = 0;
		curImgDisTop = 0;
		showImage();
		
		// The hot area starts at the surface origin, with the surface size passed both as its size
		// and as its limit.
		mHotArea.setArea(0,0,mTakeImageSurfaceView.getWidth(),mTakeImageSurfaceView.getHeight(),mTakeImageSurfaceView.getWidth(),mTakeImageSurfaceView.getHeight());
	}
	
	public void showImage(){
		if( mOrgImgBmp == null )
			return;
		
		// Locking on mHolder stops two callers of showImage from drawing at once. The canvas is
		// cleared first so that no earlier frame shows through the transparent surface.
		synchronized(mHolder)
		{
		Canvas canvas = mHolder.lockCanvas();
        canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
        
        Matrix drawMatrix = new Matrix();
        // The fit scale is the smaller of the two container/bitmap ratios. Example: a 1080x1440
        // canvas and a 3264x2448 bitmap give 0.331 and 0.588, so the scale is 0.331 and the
        // display size is about 1080x810. minImgScale is set here, and areaChanged treats it as
        // the lower limit.
        if(curImgScale == 0){
        	int containerWidth = canvas.getWidth();
        	int containerHeight = canvas.getHeight();
        	
        	float widthScale = (float) containerWidth/(float)mOrgImgBmp.getWidth();
        	float heightScale = (float) containerHeight/(float)mOrgImgBmp.getHeight();
        	curImgScale = minImgScale = Math.min(widthScale, heightScale);
        	
        	curImgDisWidth = (int)(mOrgImgBmp.getWidth() * curImgScale);
        	curImgDisHeight = (int)(mOrgImgBmp.getHeight() * curImgScale);
        }
        // Scaling comes before translating, so the offsets stay in surface pixels and are not
        // scaled.
        drawMatrix.postScale(curImgScale,curImgScale);
        drawMatrix.postTranslate(curImgDisLeft, curImgDisTop);
        
        canvas.drawBitmap(mOrgImgBmp, drawMatrix, null);
        
        mHotArea.draw(canvas,curImgDisLeft,curImgDisTop,1,1);
        mHolder.unlockCanvasAndPost(canvas);
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		
	}
	
	// interface of HotAreaChanged
	public void outLeftMarginWhenMove(int len){
		// Moves the image right by shiftDistance while its left edge stays off-screen; otherwise
		// it pins the edge at 0, so no gap opens on the left.
		if(curImgDisLeft+shiftDistance<0)
			curImgDisLeft = curImgDisLeft+shiftDistance;
		else
			curImgDisLeft = 0;
	}
	public void outRightMarginWhenMove(int len){
		// This callback and the next two shift the image by a fixed 20 pixels per call with no
		// bound; only a later showImage makes the shift visible.
		curImgDisLeft = curImgDisLeft-20;
	}
	public void outTopMarginWhenMove(int len){
		curImgDisTop = curImgDisTop+20;
	}
	public void outBottomMarginWhenMove(int len){
		curImgDisTop = curImgDisTop-20;
	}
	public void reDraw(){
		showImage();
	}
	public void areaChanged(){
		Toast.makeText(context, "outleftmargin", Toast.LENGTH_LONG).show();
		// This is an auto-zoom after the hot area changes. It maps the area to image pixels, then
		// steps the scale by 0.05 so the area spans about half the view, recentering it at each
		// step. It enlarges when the area is under half the view in both width and height, reduces
		// when it is over half in both, and otherwise does nothing.
		int maxw = mHotArea.getMaxAllowWidth();
		int maxh = mHotArea.getMaxAllowHeight();
		int l = mHotArea.getLeft();
		int t = mHotArea.getTop();
		int r = mHotArea.getRight();
		int b = mHotArea.getBottom();
		int roiLeft = r - l;
		int roiTop = b - t;
		float scaleStep = 0.05f;
		float scaleDir = 1f; //-1 for reduce, +1 for enlarge
		int roiTrueLeft = (int) ((-curImgDisLeft+l)/curImgScale) ;
		int roiTrueTop = (int) ((-curImgDisTop+t)/curImgScale) ;
		int roiTrueRight = (int) ((-curImgDisLeft+r)/curImgScale) ;
		int roiTrueBottom = (int) ((-curImgDisTop+b)/curImgScale) ;
		int roiTrueWidth = roiTrueRight - roiTrueLeft;
		int roiTrueHeight = roiTrueBottom - roiTrueTop;
				
				// fix scale when changing roi if in max or min scale
		if(curImgScale == maxImgScale){
			int e1 = mImageWidth;
			int e2 = mImageHeight;
			boolean biggerW = (roiLeft>(maxw/2)) ? true:false;
			boolean biggerH = (roiTop>(maxh/2)) ? true:false;
			if(biggerW&&biggerH){
				scaleDir = -1;
			}else
				return; // if in maxscale and roi is not bigger than half size, must return
		}else if(curImgScale == minImgScale){
			int e1 = mImageWidth;
			int e2 = mImageHeight;
			boolean smallerW = roiLeft<(maxw/2)?true:false;
			boolean smallerH = roiTop<(maxh/2)?true:false;
			if(smallerW&&smallerH){
				scaleDir = 1;
			}else	// if in minscale and roi is not smaller than half size, must return
				return;
		}else{
			int e1 = mImageWidth;
			int e2 = mImageHeight;
			boolean biggerW = roiLeft>(maxw/2)?true:false;
			boolean biggerH = roiTop>(maxh/2)?true:false;
			if(biggerW&&biggerH){
				scaleDir = -1;
			}else{
				if(roiLeft<(maxw/2)&&roiTop<(maxh/2))
					scaleDir = 1;
				else 
					return;
			}
		}
		// begin enlarge or reduce
		while(true){
			curImgScale += scaleDir * scaleStep;
			int scaleDisWidth = (int) (mImageWidth*curImgScale);
			int scaleDisHeight = (int) (mImageHeight*curImgScale);
			int newRoiWidth = (int) (roiTrueWidth*curImgScale);
			int newRoiHeight = (int) (roiTrueHeight*curImgScale);
			// judge to break while or let the curImgScale can't reduce too small or enlarge too big
			if(scaleDir==1){
				if(// if the new roi width or height is > 1/2 of view, must break when enlarge
						(newRoiWidth)>(maxw/2)
						||(newRoiHeight)>(maxh/2))
					break;
			}else{// reduce 
				if(// if the new roi width or height is <1/2 of view, must break when reduce
						(newRoiWidth)<(maxw/2)
						||(newRoiHeight)<(maxh/2))
					break;
			}
			
			// calculate curImgDisLeft and curImgDisTop
			int dis = 0;
			dis = (int) (roiTrueLeft*curImgScale);
			// dis ends up as the margin that centers the area: (maxw - newRoiWidth) / 2. A
			// negative margin, meaning the area is wider than the view, ends the loop.
			dis = (maxw-(newRoiWidth))/2;
			if(dis<0)break;
			// Chooses the offset so the area's scaled left edge lands at dis. Example: roiTrueLeft
			// 400, scale 0.5, maxw 1000 and new width 300 give dis 350 and an offset of -(200 -
			// 350) = 150. The next line clamps that to 0, which leaves the area at 200 rather than
			// centered.
			curImgDisLeft = -((int) (roiTrueLeft*curImgScale) - dis) ;// since roiTrueLeft is product of original image data, conver it to display by multiple scale
			if(curImgDisLeft>0)	curImgDisLeft = 0;
			dis = 0;
			dis = (int) (roiTrueTop*curImgScale);
			dis = (maxh-(newRoiHeight))/2;
			if(dis<0)break;
			curImgDisTop = -((int) (roiTrueTop*curImgScale) - dis) ;
			if(curImgDisTop>0) curImgDisTop = 0;
			
			// calculate roi--->ATTENTION IMPORTANT!!!
			// l,t in screen coordinate is int(roiTrueLeft*curImgScale)+curImgDisLeft
			l = (int) (roiTrueLeft*curImgScale) + curImgDisLeft ;
			t = (int) (roiTrueTop*curImgScale) + curImgDisTop ;
			int rLeft = l;
			int rTop = t;
			
			// HotArea receives the new screen rectangle and the view limits, and the frame is
			// drawn so that each step is visible.
			mHotArea.setArea(rLeft, rTop , newRoiWidth, newRoiHeight, maxw, maxh);
			showImage();
			// The clamp runs after drawing, so the last frame drawn may use a scale one step past
			// the limit.
			if((curImgScale <minImgScale) || (curImgScale > maxImgScale)){// clamp to min and max scale and stop
				if(curImgScale <minImgScale) curImgScale = minImgScale;
				if(curImgScale > maxImgScale) curImgScale = maxImgScale;
				break;
			}
			// Pauses the calling thread for 100 ms between steps.
			SystemClock.sleep(100);
		}
		
		if(roiLeft<(maxw/2)){
			if(roiTop<(maxh/2)){
				scaleDir = 1;
			}
		}
		else if(roiLeft>(maxw/2))
			scaleDir = -1;
		else{ 
			if(roiTop<(maxh/2))
			scaleDir = 1;
			else if(roiTop>(maxh/2))
				scaleDir = -1;
		}
	
	}
	
	// gesture callbacks
	public boolean  gestureEnlarge(float x,float y,float distance){
		// On a pinch-out, the scale grows by the span change / 1000 and the display size grows by
		// the same fraction. The offset moves so the focus point keeps roughly its place. Example:
		// span 50 gives f 0.05, a width of 1000 grows by 50 to 1050, and a focus x of 525 shifts
		// the image left by 525 / 1050 * 50 = 25.
		float f = Math.abs(distance)/1000;
		curImgScale += f;
		float w = curImgDisWidth*f;
		float h = curImgDisHeight*f;
		curImgDisWidth += (int) w;
		curImgDisHeight += (int) h;
		
		curImgDisLeft = (int) (curImgDisLeft - x/curImgDisWidth*w);
		curImgDisTop = (int) (curImgDisTop - y/curImgDisHeight*h);
				
		showImage();
		
		return false;
	}
	public boolean  gestureReduce(float x,float y, float distance){
		float f = Math.abs(distance)/1000;
		// Rejects a step that would bring the scale to zero or below; a scale of 0 would trigger
		// the fit reset in showImage.
		if(curImgScale-f<=0f){
			return false;
		}
		curImgScale -= f;
		float w = curImgDisWidth*f;
		float h = curImgDisHeight*f;
		curImgDisWidth -= (int) w;
		curImgDisHeight -= (int) h;
				
		curImgDisLeft = (int) (curImgDisLeft + x/curImgDisWidth*w);
		curImgDisTop = (int) (curImgDisTop + y/curImgDisHeight*h);
		showImage();
		return false;
	}
	/**
	 * The hot area moves by the drag distance divided by the scale, so it tracks image pixels.
	 * Example: a 30-pixel drag at scale 0.5 passes -60 to shiftLeft. Left and up pass negative
	 * values, right and down positive ones.
	 */
	public boolean gestureLeft(float distance){
		// change roi position and mContainer's image combine with each other , change roi's position but dont result image move
		// change image scale and roi together
		// change roi's position and display info 
		mHotArea.shiftLeft(-(int)((Math.abs(distance)/this.curImgScale)));
		showImage();
		
		return false;
	}
	public boolean gestureRight(float distance){
		mHotArea.shiftLeft((int) (Math.abs(distance)/this.curImgScale));
		showImage();
		
		return false;
	}
	public boolean gestureTop(float distance){
		mHotArea.shiftTop(-(int) (Math.abs(distance)/this.curImgScale));
		showImage();
		
		return false;
	}
	public boolean gestureDown(float distance){
		mHotArea.shiftTop((int)(Math.abs(distance)/this.curImgScale));
		showImage();
		
		return false;
	}
}

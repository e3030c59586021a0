/*
 * Shows the live camera preview and hands captured photos to a parent handler. When the surface is
 * created, a CameraHelper is bound to its holder and a CameraRunnable starts on a new thread pool.
 * Tapping the surface focuses, and the take-photo button focuses and then captures. The helper
 * reports a finished capture as a TAKEIMAGE_FINISH message to mMyHandler, which repackages the
 * bytes for the parent, so setParentHandler must be called before a capture completes. Destroying
 * the surface stops the preview and shuts the pool down, and the next creation builds new ones.
 */
package com.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lvrenyang.printescheme.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FormPreviewVideo extends RelativeLayout implements OnPictureRawCapture,SurfaceHolder.Callback, View.OnClickListener {
	View mView = null;
	SurfaceView mSurfaceView = null;;
	Button mTakePhotoBtn = null;
	boolean hasSurface = false;
	boolean bShow = true;
	Handler mParentHandler = null;
	private CameraHelper myCamera;
	private ExecutorService executorService;
	private CameraRunnable cameraRunnable;
	
	public FormPreviewVideo(Context context,int l,int t,int w, int h) {
		super(context);
		this.context=context;
		init(l,t,w,h);
	}
	
	public void setParentHandler(Handler handler){
		mParentHandler = handler;
	}
	
	Context context;
	
	private void init(int l,int t,int w, int h){
		mView = ((LayoutInflater) this.context.getSystemService(this.context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.camera_capture_video_preview, null);
        addView(mView);
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);

        params.leftMargin = l;
        params.topMargin = t;
		mView.setLayoutParams(params);
		
		mSurfaceView = (SurfaceView)this.findViewById(R.id.preview_view);
		mSurfaceView.setTag("PreviewSurface");
		SurfaceHolder holder = mSurfaceView.getHolder();
		holder.addCallback(this);
		mTakePhotoBtn = (Button)this.findViewById(R.id.takephoto);
		mTakePhotoBtn.setOnClickListener(this);
		
		mSurfaceView.setZOrderOnTop(true);
		mSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		if(!this.hasSurface){
			this.hasSurface = true;
		}
		
		// Tapping the preview refocuses. The listener reads myCamera only when tapped, and
		// initCamera assigns it on the next line.
		this.mSurfaceView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myCamera.autoFocus();
			}
		});
		initCamera();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		this.hasSurface = false;
		// Stops the preview; shutdown lets tasks already queued finish and refuses new ones,
		// without interrupting the running camera task.
		myCamera.stopPreview();
		executorService.shutdown();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.takephoto){
			myCamera.autoFocus();
			myCamera.takePhoto();	
			bShow = false;
		}
	}

	@Override
	public void onCapture(byte[] data) {
	}

	/**
	 * The no-argument Handler constructor binds this handler to the looper of the thread that
	 * constructs the view.
	 */
	Handler mMyHandler = new Handler(){
		 public void handleMessage(Message msg){
			 if(msg.what == IntentKind.TAKEIMAGE_FINISH){
				Bundle bundle = msg.getData();
				byte [] barray = bundle.getByteArray("imgData");
				// arg1 and arg2 are passed as the h and w parameters, and takeCameraImageFinish
				// writes w to arg1 and h to arg2, so the parent receives the two values in swapped
				// positions relative to this message.
				takeCameraImageFinish(barray,msg.arg1,msg.arg2);	
			 }
		 } 	
	 };
	 
	// this function runs in UI thread
	private void takeCameraImageFinish(	byte []mImageData, int h, int w){
		Message msg = mParentHandler.obtainMessage();
		msg.arg1 = w;
		msg.arg2 = h;
	
		Bundle bundle = new Bundle();
		bundle.putByteArray("imgData", mImageData);
		msg.what = IntentKind.TAKEIMAGE_FINISH;
		msg.setData(bundle);
		mParentHandler.sendMessage(msg);
	}

	private void initCamera() {
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);

		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		
		// The pool keeps 2 core threads, grows to at most 4, drops idle extra threads after 60
		// seconds and queues up to 10 tasks. A new pool is built every time the surface is
		// created.
		executorService = new ThreadPoolExecutor(2, 4, 60, TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>(10));
			
		myCamera = new CameraHelper(mMyHandler, 0, surfaceHolder);
		myCamera.setPictureRawCaptureListener(this);
		cameraRunnable = new CameraRunnable(myCamera);
		executorService.execute(cameraRunnable);
	}

}

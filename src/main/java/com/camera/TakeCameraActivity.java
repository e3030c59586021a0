/*
 * An Activity that shows three ViewPager pages: a video preview, the captured original image and a
 * binarized image, each built from a FormPreview view that posts messages to mMainHandler. The
 * handler switches pages and passes image data from one form to the next. A RETURNIMGBINDATA
 * message stores the pixels in the static PixelsHolder fields and finishes with RESULT_OK, so the
 * caller reads the result from those statics and not from the Intent. The surface and click
 * callbacks toggle between a live camera surface and a captured-image view, and trigger autofocus
 * and capture through myCamera.
 */
package com.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lvrenyang.printescheme.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class TakeCameraActivity extends Activity implements OnPictureRawCapture, SurfaceHolder.Callback, View.OnClickListener
{
	private final static String TAG = "TakeCameraActivity";
	
	/**
	 * These page indices are the insert positions in mViewList and the setCurrentItem targets, so
	 * they must stay 0, 1, 2 in this order. List.add(index, …) throws if the index is larger than
	 * the current size.
	 */
	static final int VideoPreviewView = 0 ;
	static final int OrgImagePreviewView = 1 ;
	static final int BinImagePreview = 2;
	public ViewPager mViewPager;
	FormPreviewVideo mFormPreviewVideo;
	FormPreviewOrgImage mFormPreviewOrgImage;
	FormPreviewBinImage mFormPreviewBinImage;
	RelativeLayout mVideoPreviewContainer;
	RelativeLayout mOrgImagePreviewContainer;
	RelativeLayout mBinImagePreviewContainer;
	MyPagerAdapter myPagerAdapter;
	List<ViewGroup> mViewList = new ArrayList<ViewGroup>();
	
	SurfaceView mSurfaceView = null;
	ImageView mTakeImageView = null;
	Button mTakePhotoBtn = null;

	boolean hasSurface = false;
	boolean bShow = true;

	private CameraHelper myCamera;
	private CameraRunnable cameraRunnable;

	private ExecutorService executorService;

	public static PixelsHolder pixelsHolder;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The constructor resets the static bValid, so a result left over from an earlier run does
		// not count as valid before this run returns one.
		pixelsHolder = new PixelsHolder();
		
		setContentView(R.layout.camera_capture_main);
		
		//初始化MyPagerAdapter
		mViewPager = (ViewPager) findViewById(R.id.vp);
		
		//计算控件的显示尺寸
		ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
		// getLocationInWindow fills index 0 with x and index 1 with y.
		int[] iMargin = new int[2];//[0]:left margin [1]:top margin
		mViewPager.getLocationInWindow(iMargin); 
		
		//初始化父容器
		mFormPreviewVideo = new FormPreviewVideo(this, iMargin[0], iMargin[1], lp.width, lp.height);
		// Each form receives mMainHandler so that it can ask for page switches and hand its image
		// data back here.
		mFormPreviewVideo.setParentHandler(mMainHandler);
		mVideoPreviewContainer = new RelativeLayout(this);
		mVideoPreviewContainer.addView(mFormPreviewVideo);
		
		mFormPreviewOrgImage = new FormPreviewOrgImage(this, iMargin[0], iMargin[1], lp.width, lp.height);
		mFormPreviewOrgImage.setParentHandler(mMainHandler);
		mOrgImagePreviewContainer = new RelativeLayout(this);
		mOrgImagePreviewContainer.addView(mFormPreviewOrgImage);
		
		mFormPreviewBinImage = new FormPreviewBinImage(this, iMargin[0], iMargin[1], lp.width, lp.height);
		mFormPreviewBinImage.setParentHandler(mMainHandler);
		mBinImagePreviewContainer = new RelativeLayout(this);
		mBinImagePreviewContainer.addView(mFormPreviewBinImage);
		
		mViewList.add(VideoPreviewView, mVideoPreviewContainer) ;
		mViewList.add(OrgImagePreviewView, mOrgImagePreviewContainer);
		mViewList.add(BinImagePreview, mBinImagePreviewContainer);
		myPagerAdapter = new MyPagerAdapter(this, mViewList);
		mViewPager.setAdapter(myPagerAdapter);
		mViewPager.setCurrentItem(VideoPreviewView);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	//Handler
	Handler mMainHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg){
			if(msg.what == IntentKind.SHOWVIDEOPREVIEW){
				mViewPager.setCurrentItem(VideoPreviewView);
			}else if (msg.what == IntentKind.SHOWORGIMAGEPREVIEW) {	
				mViewPager.setCurrentItem(OrgImagePreviewView);
			}else if (msg.what == IntentKind.SHOWBINIMAGEPREVIEW) {
				// This message carries width in arg1 and height in arg2, while TAKEIMAGE_FINISH
				// carries height in arg1 and width in arg2. Senders must follow each message's
				// order. The Bundle keys are case-sensitive ("ImgData" here, "imgData" below).
				int w = msg.arg1;
				int h = msg.arg2;
				Bundle bundle = msg.getData();
				byte[] imgData = bundle.getByteArray("ImgData");
				int begx = bundle.getInt("begx");
				int begy = bundle.getInt("begy");
				int roiwidth = bundle.getInt("roiwidth");
				int roiheight = bundle.getInt("roiheight");
				// processImage receives height before width.
				mFormPreviewBinImage.processImage(imgData, h, w, begx, begy, roiwidth, roiheight);
				mViewPager.setCurrentItem(BinImagePreview);
			}else if (msg.what == IntentKind.TAKEIMAGE_FINISH ) {
				int w = msg.arg2;
				int h = msg.arg1;
				Bundle bundle = msg.getData();
				byte[] imgData = bundle.getByteArray("imgData");
				mFormPreviewOrgImage.takePhotoFinish(imgData, w, h);
				mViewPager.setCurrentItem(OrgImagePreviewView);
			}else if (msg.what == IntentKind.RETURNIMGBINDATA) {
				Bundle bundle = msg.getData();
				int[] pixels = bundle.getIntArray("pixels");
				int w = bundle.getInt("width");
				int h = bundle.getInt("height");
				// This ends the activity; see returnBinImage.
				returnBinImage(pixels, w, h);
			}
		}
	};
	
	/**
	 * This encodes the value little-endian: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
	 */
	private byte[] intToByteArray(int value) {
	    byte[] ret = new byte[4];
	    ret[0] = (byte) (value & 0xFF);   
	    ret[1] = (byte) ((value >> 8) & 0xFF);   
	    ret[2] = (byte) ((value >> 16) & 0xFF);   
	    ret[3] = (byte) ((value >> 24) & 0xFF);
	    return ret;
	}
	/**
	 * This is the inverse of intToByteArray and returns 0 for any length other than 4. The & 0xFF
	 * masks stop sign extension; without them the byte 0x80 would widen to 0xFFFFFF80.
	 */
	private int byteArrayToInt(byte[] byteArray) {
	    if (byteArray.length != 4) return 0;
	    else return ((byteArray[0] & 0xFF) | (byteArray[1] & 0xFF)<<8 | (byteArray[2] & 0xff) << 16 | (byteArray[3] &0xff)<<24);  
	}

	/**
	 * This reads the asset cvtest4.jpg fully into memory. The stream is closed only if reading
	 * finishes without throwing.
	 */
	private byte[] readLocalFile() throws IOException {
		String SDCardTest = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	    String src = "cvtest4.jpg";

	    InputStream in = TakeCameraActivity.this.getAssets().open(src);
	    byte[] buf = toByteArray(in);
	    in.close();

	    return buf;
	}
	
	/**
	 * This reads 4096-byte chunks until read returns -1, writing only the n bytes actually read
	 * each time, so short reads are handled.
	 */
	private byte[] toByteArray(InputStream in) throws IOException {

	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    byte[] buffer = new byte[4096];
	    int n = 0;
	    while ((n = in.read(buffer)) != -1) {
	        out.write(buffer, 0, n);
	    }
	    return out.toByteArray();
	}
	
	  /**
	   * This deletes any existing file at filepath/filename and then opens a new one.
	   * FileNotFoundException and IOException are printed rather than thrown.
	   */
	  public void saveBitmap(String filepath,String filename,int[] pixels){
		  File file = new File(filepath,filename);
		  if( file.exists() ){
		   file.delete() ;
		  }
		  try {
		   FileOutputStream out = new FileOutputStream(file);
		   IntBuffer buf = IntBuffer.wrap(pixels);
		   
		   out.close();
		  } catch (FileNotFoundException e) {
		   e.printStackTrace();
		  } catch (IOException e) {
		   e.printStackTrace();
		  }
		 }
	  
	/**
	 * This shows the captured-image view in place of the live surface, the reverse of the second
	 * branch in onClick.
	 */
	private void takeCameraImageFinish(byte[] imgData, int h, int w){
		mTakeImageView.setVisibility(View.VISIBLE);
		mSurfaceView.setVisibility(View.GONE);
	}
	
	private void takeCameraImageFinish1(byte[] imgData, int h, int w){
	}
	
	/**
	 * Every field is static, so all instances share one result across activities in the process.
	 * The constructor resets only bValid.
	 */
	public static class PixelsHolder {
		public static boolean bValid = false;
		public static int[] pixels = null;
		public static int width = 0;
		public static int height = 0;
		
		public PixelsHolder(){
			bValid = false;
		}
	}
	
	private void returnBinImage(int[] pixels, int w, int h){
		String sdcard = Environment.getExternalStorageDirectory()+"/barcode";
		Intent intent = new Intent();
		// The pixels, width and height are set before bValid becomes true, so a reader that checks
		// bValid first finds them filled. The Intent carries no extras.
		PixelsHolder.pixels = pixels;
		PixelsHolder.width = w;
		PixelsHolder.height = h;
		PixelsHolder.bValid = true;
		setResult(Activity.RESULT_OK , intent);
		finish();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// hasSurface follows the surface's lifetime, and surfaceDestroyed clears it.
		if (!hasSurface)
		{
			hasSurface = true;
		}
		// Tapping the preview reaches onClick, which triggers autofocus only if the surface's tag
		// is "PreviewSurface".
		mSurfaceView.setOnClickListener(this);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		hasSurface = false;
	}

	@Override
	public void onCapture(byte[] data) {
		Log.i(TAG, "onCapture");
	}

	private static class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Dispatch goes by view tag, so every view using this listener needs a non-null tag. The
		// strings must match the tags exactly, including "TakePhtotBtn".
		if (v.getTag().equals("PreviewSurface"))
		{
			myCamera.autoFocus();
		} else if (v.getTag().equals("TakePhtotBtn"))
		{
			// bShow alternates the button: the first press captures a photo, and the next press
			// restores the live surface.
			if(bShow) {
				myCamera.takePhoto();	
				bShow = false;
			} else {
				mSurfaceView.setVisibility(View.VISIBLE);
				mTakeImageView.setVisibility(View.GONE);
				bShow = true;
			}
		}
	}

	/**
	 * The adapter serves a fixed list of containers. instantiateItem adds the container itself and
	 * returns it as the page key, which lets isViewFromObject compare by identity and destroyItem
	 * remove that same view.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private Context mContext;
		private List<ViewGroup> mData;
		public MyPagerAdapter(Context context,List<ViewGroup> data){
			this.mContext = context ;
			this.mData = data ;
		}
		@Override
		public int getCount() {
			return mData.size();
		}
		/**
         * 判断instantiateItem(ViewGroup, int)函数所返回来的Key与一个页面视图是否是
         * 相同的。在这个地方就写成view == object即可
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
                return view == object;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mData.get(position));
            return mData.get(position);
       } 
        @Override
        public void destroyItem(ViewGroup container, int position,
                        Object object) { 
                container.removeView((View)object);
        }

	}
	
}

/*
 * Lets the user download the label fonts the server lists. init builds the list, then fetches
 * download.json, whose entries become FontStruct rows with flag 0. Tapping a row's tvUse button
 * reaches itemClick through the adapter. fontDownload then prepares the BarLabel/Font directory,
 * checks that the name stays inside it and starts downFile. Download callbacks report back through
 * mUIHandler (what 5 for progress, 1005 for completion), or through runOnUiThread on failure. Each
 * path sets the row's flag or process before notifying the adapter, because m_LvList is the same
 * list object the adapter draws from.
 */
package com.valvolia.font;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valvolia.ftp.ArchiveStruct;
import com.google.gson.Gson;
import com.selvono.DownloadJsonBean;
import com.selvono.label.LoadLabelActivity;
import com.lvrenyang.printescheme.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.HttpUtil;

/**
 *字体管理界面，查询服务器字体表，点击下载
 */
public class FontManagerActivity extends Activity  implements FontSelectAdapter.InnerItemOnclickListener{

	ListView m_Lv_Font;
	Context context;
	FontSelectAdapter m_LvAdapter;
	/**
	 * Set for one second after each touch-down on the activity by onTouchEvent.
	 */
	boolean isClick=false;
	/**
	 * Index of the last tapped row, or -1 until a row is tapped.
	 */
	int mSelPosition=-1;
	List<FontStruct> m_LvList=new ArrayList<>();
	/**
	 * Filled only by fontDownload(int); downloads started from itemClick do not pass through it.
	 */
	List<FontStruct> m_DownloadList=new ArrayList<>();
	public Handler mUIHandler;
	private static final String TAG_FTP = "FtpThread";
	/**
	 * Set back to true when a download completes (message 1005).
	 */
	public boolean bContinue=true;



	/**
	 * Root of external storage with a trailing slash; fonts are stored under BarLabel/Font/ below
	 * it.
	 */
	private static String DB_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		new Button(this);

		context=getBaseContext();

		// Created in onCreate on the main thread, so download callbacks send row updates here as
		// messages instead of touching the list view themselves.
		mUIHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
					// Progress message: arg1 is the percentage and arg2 the row index, as sent by
					// onDownloading.
					case 5:
						displayFtpThreadMsg(msg);
						break;
				// 文件下载完成
					case 1005:
						// Here arg1 carries the row index; flag 3 makes the adapter show the
						// finished text.
						m_LvList.get(msg.arg1).flag=3;
						m_LvAdapter.notifyDataSetChanged();
						bContinue=true;
						break;
					default:
						break;
				}
			}
		};
		init();
	}

	/**
	 * Each getBendiwenj entry in the server's download.json becomes a row with its name, file URL
	 * and flag 0, so the adapter offers the download button.
	 */
	private void getLocalFile(){
		HttpUtil.getInstance().get(HttpUtil.indexUrl("download.json"), new HttpUtil.HttpCallBack() {
			@Override
			public void success(String data) {
				DownloadJsonBean downloadJsonBean = new Gson().fromJson(data,DownloadJsonBean.class);
				List<FontStruct> list=new ArrayList<>();
				downloadJsonBean.getBendiwenj().forEach(bean -> {
					FontStruct bendiwen=new FontStruct();
					bendiwen.name=bean.getName();
					bendiwen.remotePath=bean.getFileUrl();
					bendiwen.flag=0;
					list.add(bendiwen);
				});
				// The list is refilled in place rather than replaced because the adapter holds
				// this same object; the change notice is posted to the UI thread.
				m_LvList.clear();
				m_LvList.addAll(list);
				FontManagerActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						m_LvAdapter.notifyDataSetChanged();
					}
				});
			}
		});

	}
	/**
	 * Returning true consumes every touch that reaches the activity; isClick stays true for 1000
	 * ms after each ACTION_DOWN, the reset being posted on mUIHandler.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			isClick = true;
			mUIHandler.postDelayed(() -> isClick = false, 1000);
		}
	
		return true;
	}


	private void displayFtpThreadMsg(Message msg)
	{
		if (msg.what == 5)
		{

			// Progress messages name the row in arg2 because arg1 holds the percentage; flag 2
			// switches the row to the downloading text.
			final int position=msg.arg2;
			m_LvList.get(position).process=msg.arg1;
			m_LvList.get(position).flag=2;
			m_LvAdapter.notifyDataSetChanged();

		}

	}



	void init()
	{
		setContentView(R.layout.activity_font_select);

		m_Lv_Font= (ListView)findViewById(R.id.lv_font);

		// true selects download mode, in which the adapter labels each row's button from its flag.
		m_LvAdapter=new FontSelectAdapter(this,m_LvList,true);
		m_LvAdapter.setOnInnerItemOnClickListener(this);
		m_Lv_Font.setAdapter(m_LvAdapter);
		m_Lv_Font.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter colours the selected row's name red; invalidating makes the list
				// redraw its rows with the new selection.
				m_LvAdapter.setSelectItem(position);
				mSelPosition=position;
				m_LvAdapter.notifyDataSetInvalidated();
			}
		});
		TextView tvOk=(TextView) findViewById((R.id.okBtn));
		tvOk.setVisibility(View.GONE);


		TextView tvReturn=(TextView) findViewById((R.id.returnBtn));
		tvReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The fetch starts only after the adapter is attached, so its callback has an adapter to
		// notify.
		getLocalFile();
	}

	public void itemClick(View v) {          //响应ListView中的Button被点击
		int position = 0;
		if (v.getId()==R.id.tvUse){
			Log.e("eee", position + "use");

			// The adapter tags each button with the FontStruct it displays, so the tag identifies
			// the font without a position.
			FontStruct fs=(FontStruct)v.getTag();
			fontDownload(fs);
		}

	}

	//新建目录
	public static void makeRootDirectory(String filePath) {
		// mkdir creates only the last path element, which is why callers create BarLabel before
		// BarLabel/Font; exceptions are logged, not thrown.
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			} else if (!file.isDirectory()) {
				file.mkdir();
			}
		} catch (Exception e) {
			Log.i("error:", e + "");
		}
	}

	private void fontDownload(FontStruct fs) {
		FontStruct dst = new FontStruct();

		FontStruct org=fs;

		// The position is found by reference, matching the same instance the adapter put in the
		// tag; it travels in the handler messages to find the row again.
		int position=0;
		for(FontStruct fss:m_LvList){
			if(fss==fs){
				break;
			}
			position++;
		}

		dst.position = position;
		dst.name = org.name;
		dst.size = org.size;
		dst.remotePath = org.remotePath;
		dst.localPath = DB_PATH + "BarLabel/Font/";
		makeRootDirectory(DB_PATH+"BarLabel");
		makeRootDirectory(dst.localPath);
		// A name that resolves outside the font directory, e.g. "../x.ttf", stops here before any
		// flag changes or network request.
		if (!isInsideDir(dst.localPath, dst.name)) {
			Log.e("", "invalid file name: " + dst.name);
			return;
		}
		// Flag 1 shows the waiting text until the first progress message moves the row to 2.
		dst.flag=1;
		org.flag=1;
		m_LvAdapter.notifyDataSetChanged();
		downFile(dst.remotePath,dst.localPath,dst.name,position);
	}

	/**
	 * Both paths are made canonical, so "..", "." and links are resolved before comparing.
	 * Example: base /sdcard/BarLabel/Font with name a.ttf gives /sdcard/BarLabel/Font/a.ttf, which
	 * starts with the base plus a separator and passes. The name "." resolves to the base itself
	 * and fails, as do null and empty names.
	 */
	private static boolean isInsideDir(String dirPath, String fileName) {
		if (fileName == null || fileName.isEmpty()) {
			return false;
		}
		try {
			File base = new File(dirPath).getCanonicalFile();
			File target = new File(base, fileName).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Marks a row as waiting and queues a copy in m_DownloadList without starting a transfer or
	 * checking the name.
	 */
	private void fontDownload(int position) {
		FontStruct dst = new FontStruct();
		FontStruct org = m_LvList.get(position);
		dst.position = position;
		dst.name = org.name;
		dst.size = org.size;
		dst.remotePath = org.remotePath;
		dst.localPath = DB_PATH + "BarLabel/Font/";
		makeRootDirectory(DB_PATH+"BarLabel");
		makeRootDirectory(dst.localPath);
		dst.flag=1;
		org.flag=1;
		m_LvAdapter.notifyDataSetChanged();
		m_DownloadList.add(dst);
	}


	private void downFile(String url,String filepath,String filename,int position) {
		// The transfer runs through LoadLabelActivity.DownloadUtil; this listener turns its
		// callbacks into UI updates keyed by the row position.
		LoadLabelActivity.DownloadUtil.get().download(url, filepath, filename, new LoadLabelActivity.DownloadUtil.OnDownloadListener() {

			@Override
			public void onDownloadSuccess(File file) {
				Log.i("","");
				Message msg = new Message();
				msg.what =1005;
				msg.arg1 = position;
				mUIHandler.sendMessage(msg);
			}

			@Override
			public void onDownloading(int progress) {
				Log.i("","onDownloading:..............................\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd................................");
				Message msg = new Message();
				msg.what = 5;
				ArchiveStruct archivestource = new ArchiveStruct();
				archivestource.setSrcPath(url);
				archivestource.setSrcName(filename);
				archivestource.setDstPath(filepath);
				archivestource.setDstName(filename);
				// The handler reads only arg1 and arg2 of this message.
				msg.arg2 = position;
				msg.obj = archivestource;
				msg.arg1=progress;
				Log.e("",""+progress);
				mUIHandler.sendMessage(msg);
			}

			@Override
			public void onDownloadFailed(Exception e) {
				Log.e("","onDownloadFailed:..........................\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\u02a7\ufffd\ufffd...............................");
				// Failure resets the row to flag 0, so its download button appears again.
				runOnUiThread(() -> {
					m_LvList.get(position).flag=0;
					m_LvAdapter.notifyDataSetChanged();
				});
			}

		});
	}


	/**
	 * 下载工具类，封装了一些关于下载的操作，使下载的时候变得更方便简单。
	 */
	public static class DownloadUtil {
		/**
		 * The field and get() are typed as LoadLabelActivity.DownloadUtil, so get() hands out an
		 * instance of that class. It is created on the first call and reused afterwards.
		 */
		private static LoadLabelActivity.DownloadUtil downloadUtil;
		private final OkHttpClient okHttpClient;

		public static LoadLabelActivity.DownloadUtil get() {
			if (downloadUtil == null) {
				downloadUtil = new LoadLabelActivity.DownloadUtil();
			}
			return downloadUtil;
		}

		public DownloadUtil() {
			okHttpClient = new OkHttpClient();
		}

		//获得下载目录
		public String DownFullVideoPath(Context context){
			String fileFullPath = "";
			//手机版本大于等于androidQ
			int currentapiVersion = Build.VERSION.SDK_INT;
			// 29 is the API level of Android Q; both branches return the app's external cache
			// directory.
			if (currentapiVersion >= 29) {
				String fileFullDir = context.getExternalCacheDir().getPath();
				return fileFullDir ;
			}
			//安卓版本  小于 androidQ
			if(currentapiVersion < 29){
				String fileFullDir = context.getExternalCacheDir().getAbsolutePath();
				return fileFullDir ;
			}
			return fileFullPath;

		}


		/**
		 * The request is enqueued on the shared okHttpClient, so the listener is called from
		 * OkHttp's background thread and must not touch views directly.
		 */
		public void download( String url, final String destFileDir,final String destFileName, final LoadLabelActivity.DownloadUtil.OnDownloadListener listener) {
			Request request = new Request.Builder().url(url).build();
			OkHttpClient client = new OkHttpClient();
			okHttpClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					// 下载失败
					listener.onDownloadFailed(e);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					InputStream is = null;
					byte[] buf = new byte[2048];


					int len = 0;
					FileOutputStream fos = null;
					// 储存下载文件的目录
					//移除之前的空目录，
					//创建目录,并创建同名目标文件
					File dir = new File(destFileDir);
					dir.delete();
					if (!dir.exists()) {
						dir.mkdirs();
					}
					File file = new File(dir, destFileName);
					Log.e("", " "+file);
					try {
						// The name is checked again because this method accepts any destination;
						// an invalid name reaches onDownloadFailed through the catch.
						if (!isInsideDir(destFileDir, destFileName)) {
							throw new IOException("Invalid file name: " + destFileName);
						}
						is = response.body().byteStream();
						long total = response.body().contentLength();
						fos = new FileOutputStream(file);
						long sum = 0;
						while ((len = is.read(buf)) != -1) {
							fos.write(buf, 0, len);
							sum += len;
							// Percentage of bytes received so far, e.g. 1024 of 4096 bytes gives
							// 25; it is reported after each read of up to 2048 bytes.
							int progress = (int) (sum * 1.0f / total * 100);
							// 下载中
							listener.onDownloading(progress);
						}
						fos.flush();
						// 下载完成
						listener.onDownloadSuccess(file);
					} catch (Exception e) {
						listener.onDownloadFailed(e);
					} finally {
						// The streams are closed whether the copy succeeded or failed; errors
						// while closing are ignored.
						try {
							if (is != null)
								is.close();
							if (fos != null)
								fos.close();
						} catch (IOException e) {
						}
					}
				}
			});
		}



		/**
		 * Implemented by callers of download; onDownloading may fire many times before success or
		 * failure is reported.
		 */
		public interface  OnDownloadListener {
			/**
			 * 下载成功
			 */
			void onDownloadSuccess(File file);
			/**
			 * @param progress
			 * 下载进度
			 */
			void onDownloading(int progress);
			/**
			 * 下载失败
			 */
			void onDownloadFailed(Exception e);
		}

	}



}

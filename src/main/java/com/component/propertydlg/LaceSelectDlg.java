/*
 * A dialog that shows lace images from the BarLabel/Lace folder on external storage in a grid,
 * lets the user pick one, and passes the chosen bitmap and the dialog's tag to a CBInterface
 * callback. It also brings that folder up to date with a remote list. init asks for downloads.json
 * through getLocalFile, which fills mRemoteFilerList and calls refreshFile. refreshFile and
 * downFile then fetch the missing files one by one. mUIHandler receives the ALL_DOWNLOAD_FINISH
 * message, which enables the refresh button again and reloads the grid. itemList is both the list
 * getLocalLace fills and the adapter's data, so each reload must be followed by a notify call.
 */
package com.component.propertydlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvolia.ftp.ArchiveStruct;
import com.valvolia.ftp.FtpFileInfo;
import com.google.gson.Gson;
import com.selvono.DownloadJsonBean;
import com.selvono.label.LoadLabelActivity;
import com.lvrenyang.printescheme.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import utils.HttpUtil;

public class LaceSelectDlg extends Dialog
{	
	private Context context = null;
	private PictureAdapter adapter;
	private GridView gview;

	/**
	 * The same list instance is handed to PictureAdapter in init, so getLocalLace's
	 * clear-and-refill is what the grid shows after a notify.
	 */
	private List itemList = new ArrayList();
	/**
	 * Starts at 0 to match PictureAdapter's default selectItem, so the first cell is both
	 * highlighted and the one OK returns.
	 */
	private int mSelectPosition = 0;
	private CBInterface mCBInterface = null;
	private String mTag = "";
	private int iInitFtpResult;
	/**
	 * Ends with a separator, so the "BarLabel" paths below are appended directly.
	 */
	private static String DB_PATH  = Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
	private List<FileStruct> mRemoteFilerList = new ArrayList<FileStruct>();
	private static final int FTP_CONNECT_SUCCESS = 1000;
	private static final int FTP_CONNECT_FAIL = 1001;
	private static final int ALL_DOWNLOAD_FINISH = 1002;
	private static final int SINGLE_DOWNLOAD_FINISH = 1003;
	private boolean bFinishDownload = false;

	public LaceSelectDlg(Context context,String tag)
	{
		super(context);
		this.context = context;
		mTag = tag;
	}

	public void setCBInterface(CBInterface cb)
	{
		mCBInterface = cb;
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.dlg_lace_select);

		this.setTitle(context.getResources().getString(R.string.select_lace_kind));

		Button ok = (Button)findViewById(R.id.okbtn);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The size check skips the callback when the folder held no images, or when a
				// reload shrank the list below the stored position; the dialog closes either way.
				if(mCBInterface != null && mSelectPosition < itemList.size()){

					listData mListData = (listData)itemList.get(mSelectPosition);
					// bmp can be null when decoding failed, so the callback may receive null.
					mCBInterface.OnLaceChange(mTag, mListData.bmp);
				}

				dismiss();
			}
		});

		Button cancel = (Button)findViewById(R.id.cancelbtn);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		//刷新花边文件
		Button refresh = (Button)findViewById(R.id.refreshbtn);
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stays disabled until mUIHandler handles ALL_DOWNLOAD_FINISH; the HTTP failure
				// path and the download failure path both send that message, so the button comes
				// back on errors too.
				v.setEnabled(false);
				LinearLayout info_layout  = (LinearLayout)findViewById(R.id.info_layout);
				getLocalFile();
			}
		});

		//判断目录是否已经存在，如果不存在则创建目录
		makeRootDirectory(DB_PATH+"BarLabel");
		// The parent folder is created first because makeRootDirectory creates only the last path
		// level.
		makeRootDirectory(DB_PATH+"BarLabel/Lace");

		LinearLayout _info_layout   = (LinearLayout)findViewById(R.id.info_layout);
		_info_layout.setVisibility(View.GONE);

		mInfoText = (TextView)findViewById(R.id.info_text);
		//UI更新
		mUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String sOut = "";
				switch(msg.what){
					case FTP_CONNECT_SUCCESS:
					{
						mInfoText.setText(context.getResources().getString(R.string.connect_server_success));
					}
					break;

					case FTP_CONNECT_FAIL:
					{
						mInfoText.setText(context.getResources().getString(R.string.connect_server_fail));
					}
					break;

					case SINGLE_DOWNLOAD_FINISH:
					{
						int cur = msg.arg1;
						int total = msg.arg2;
						// Appends current/total to the refreshing text, e.g. the second of five
						// files gives the text followed by "2/5".
						sOut = String.format("%s%d/%d", context.getResources().getString(R.string.lace_refreshing),cur,total);
						mInfoText.setText(sOut);
					}
					break;

					case ALL_DOWNLOAD_FINISH:
					{
						mInfoText.setText(context.getResources().getString(R.string.lace_refresh_finish));
						Button refresh = (Button)findViewById(R.id.refreshbtn);
						refresh.setEnabled(true);
						refreshLaceList();
					}
					break;

					default:
					break;
				}
			}
		};

		//回调处理
		mFtpHandler = new Handler() {
			public void handleMessage(Message msg) {
				Message msg1 = new Message();
				switch (msg.what) {
					// Flag polled by the download() thread; setting it ends the wait for the
					// current file.
					case 1005: //下载完成
					{
						bFinishDownload = true;
					}
					break;

					case 139: //连接成功
					{
						iInitFtpResult = 1;
					}
					break;

					case 137:
					{
						//文件列表
						List<FtpFileInfo> ftpFileInfos = (List<FtpFileInfo>)msg.obj;
						// A message 137 replaces the whole remote list with the FtpFileInfo
						// entries, keeping their sizes and paths.
						mRemoteFilerList.clear();
						for(FtpFileInfo fontInfo: ftpFileInfos){

							FileStruct fs = new FileStruct();
							fs.name = fontInfo.getName();
							fs.size = fontInfo.getSize();
							fs.remotePath = fontInfo.getPath();
							fs.flag = 0;
							mRemoteFilerList.add(fs);
						}

						// With nothing listed, no status message is posted and no download starts.
						if(mRemoteFilerList.size() == 0){
							return;
						}

						msg1.what = FTP_CONNECT_SUCCESS;
						mUIHandler.sendMessage(msg1);

						//开始下载
						download();
					}
					break;

					case 138: //出错
					{
						iInitFtpResult = -1;
						msg1.what = LaceSelectDlg.FTP_CONNECT_FAIL;
						mUIHandler.handleMessage(msg1);
					}
					break;

					default:
					break;
				}
			}
		};

		init();	//初始化列表信息
	}


	private class FileStruct
	{
		public String name;     //名称
		public long size;       //大小
		public long process;	//文件下载进度
		public String localPath;//本地路径
		public String remotePath;//远程路径
		public int flag;
		public int position;
	}

	/**
	 * mkdir makes one level only, and its result is not checked, so a missing parent leaves the
	 * path uncreated and nothing is reported.
	 */
	public static void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}else if(!file.isDirectory()){
				file.mkdir();
			}
		} catch (Exception e) {
			Log.i("error:", e+"");
		}
	}

	private void download(){

		if(mRemoteFilerList.size() <= 0){
			return ;
		}

		//判断目录是否已经存在，如果不存在则创建目录
		makeRootDirectory(DB_PATH+"BarLabel");
		makeRootDirectory(DB_PATH+"BarLabel/Lace");

		// Runs the files in order on one background thread, so the 100 ms polling below never
		// blocks the UI.
		new Thread(new Runnable()
		{
			@Override
			public void run() {
				int index = 0;
				//顺序下载
				for(FileStruct fs: mRemoteFilerList){
					// Reset before each file so a flag left from the previous file does not end
					// this wait early.
					bFinishDownload = false;
					fs.localPath = DB_PATH+"BarLabel/Lace";
					ArchiveStruct archive = new ArchiveStruct();
					archive.setSrcPath(fs.remotePath);
					archive.setSrcName(fs.name);
					archive.setDstPath(fs.localPath);
					archive.setDstName(fs.name);

					File file = new File(fs.localPath, fs.name);
					if (file.exists()) {
						// Any existing local copy is removed before the wait starts.
						file.delete();
					}

					//回调通知更新
					Message msg = new Message();
					msg.what = SINGLE_DOWNLOAD_FINISH;
					index++;
					msg.arg1 = index;
					msg.arg2 = mRemoteFilerList.size();
					mUIHandler.sendMessage(msg);

					//等待下载
					long beginTime =  SystemClock.elapsedRealtime();
					while(!bFinishDownload){
						// Gives up on a file after 3*60*1000 = 180000 ms and moves to the next, so
						// one stalled file cannot hold the loop forever.
						if((SystemClock.elapsedRealtime() - beginTime > 3*60*1000 )) break;
						try {
							Thread.sleep(100);
						}catch (Exception e){

						}
					}
				}

				//通知下载文件成功
				Message msg = new Message();
				msg.what = ALL_DOWNLOAD_FINISH;

				// Sent once after the loop, whether each wait ended by the flag or by the timeout.
				mUIHandler.sendMessage(msg);
			}
		}).start();
	}

	private void getLocalLace(String path){
		// Cleared first, so a missing or unreadable folder leaves the grid empty rather than
		// stale.
		itemList.clear();
		File f = null;
		File[] files = null;
		try{
			f = new File(path);
			files = f.listFiles();
		}catch(Exception e){
			return ;
		}
		if(files==null)
			return ;

		int number=files.length;
		for(int i=0;i<number;i++)
		{
			// Every plain file gets a cell, even if it is not an image; decodeFile then returns
			// null and the cell shows no picture. Order follows listFiles, which is not sorted.
			if(files[i].isDirectory()==false){
				listData _data = new listData();
				_data.filePath = path;
				_data.fileName = files[i].getName();
				File sf2 = new File(files[i].getPath());
				if(sf2.exists()){
					try {
						Log.e("TAG","subFile[i].getPath()="+files[i].getPath());
						_data.bmp = BitmapFactory.decodeFile(files[i].getPath());
					} catch (Exception e) {
						e.printStackTrace();
						_data.bmp = null;
					}
				}else{
					_data.bmp = null;
				}
				itemList.add(_data);
			}
		}
	}

	private void refreshLaceList(){
		// Must run on the UI thread, because it mutates the adapter's list before notifying it.
		getLocalLace(DB_PATH+"BarLabel/Lace/");
		adapter.notifyDataSetChanged();
	}

	private void init(){

		// getLocalFile only starts the HTTP request, so the local load on the next line fills the
		// grid right away with whatever is already on disk.
		getLocalFile();
		//加载本地花边数据
		getLocalLace(DB_PATH+"BarLabel/Lace/");

		adapter = new PictureAdapter(context, itemList);

		// 得到控件GridView
		gview= (GridView) findViewById(R.id.gview);
		gview.setAdapter(adapter);
		gview.setTag("DesignList");

		//点击的时候不改变背景图片
		gview.setSelector(new ColorDrawable(0));

		data_list = new ArrayList<Map<String, Object>>();

		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {
				// 动态更改选中项的背景颜色

				adapter.setSelectItem(position);
				// Forces every visible cell to rebind, so the old selection turns gray and the new
				// one blue.
				adapter.notifyDataSetInvalidated();

				mSelectPosition = position;
			}
		});

	}
	TextView mInfoText;

	public Handler mUIHandler;
	public Handler mFtpHandler;
	private void getLocalFile(){
		// Each entry under getHuabian becomes a FileStruct with only a name and a URL; entries
		// already on disk are skipped later by refreshFile.
		String url = HttpUtil.indexUrl("downloads.json");
		HttpUtil.getInstance().get(url, new HttpUtil.HttpCallBack() {
			@Override
			public void success(String data) {
				DownloadJsonBean downloadJsonBean =new Gson().fromJson(data, DownloadJsonBean.class);
				Log.e("TAG",new Gson().toJson(downloadJsonBean.getHuabian()));
				mRemoteFilerList.clear();
				for(DownloadJsonBean.LocalBlxBean fontInfo: downloadJsonBean.getHuabian()){
					FileStruct fs = new FileStruct();
					fs.name = fontInfo.getName();
					fs.remotePath = fontInfo.getFileUrl();
					fs.flag = 0;
					mRemoteFilerList.add(fs);

				}
				refreshFile();
			}

			@Override
			public void failure(IOException e) {
				// Treats a failed fetch like a finished refresh: the button is re-enabled and the
				// grid reloads from disk.
				mUIHandler.sendEmptyMessage(ALL_DOWNLOAD_FINISH);
			}
		});
	}
	/**
	 * Fetches at most one missing file per call and then stops; the success callback calls this
	 * method again, so files arrive one at a time until none is missing. Names that would resolve
	 * outside the lace folder are skipped. Every pass also reloads the grid; the pass that finds
	 * none missing sends ALL_DOWNLOAD_FINISH, which enables the refresh button again.
	 */
	public void refreshFile() {
		File laceDir = new File(DB_PATH+"BarLabel/Lace/");
		boolean missing = false;
		for (FileStruct fileStruct : mRemoteFilerList) {
			// Names that are null, empty or resolve outside the lace folder are never downloaded,
			// and they do not count as missing.
			if (!isInsideFolder(laceDir, fileStruct.name)) {
				continue;
			}
			File file = new File(DB_PATH+"BarLabel/Lace/"+ fileStruct.name);
			if (!file.exists()){
				downFile(fileStruct.remotePath,DB_PATH+"BarLabel/Lace/",fileStruct.name);
				missing = true;
				break;
			}
		}
		if (!missing)
			mUIHandler.sendEmptyMessage(ALL_DOWNLOAD_FINISH);
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getLocalLace(DB_PATH + "BarLabel/Lace/");
				adapter.notifyDataSetChanged();
			}
		});
	}

	private static boolean isInsideFolder(File dir, String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		try {
			String base = dir.getCanonicalPath();
			String target = new File(dir, name).getCanonicalPath();
			// Canonical paths resolve ".." and links. For example, "../x.png" becomes
			// …/BarLabel/x.png, which lacks the "…/BarLabel/Lace/" prefix and is rejected. Adding
			// the separator also rejects a sibling such as "Lace2" and the folder itself.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void downFile(String url,String filepath ,String filename) {
		LoadLabelActivity.DownloadUtil.get().download(url, filepath, filename,
				new LoadLabelActivity.DownloadUtil.OnDownloadListener() {

					@Override
					public void onDownloadSuccess(File file){
						Log.i("LZ---", "onDownloadSuccess:....... ..................\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\u0633\u0279\ufffd..............................");
						// Continues the chain: the next refreshFile call finds the next missing
						// file, or sends ALL_DOWNLOAD_FINISH when none is left.
						refreshFile();
					}

					@Override
					public void onDownloading(int progress) {
						Log.i("LZ---", "onDownloading:..............................\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd................................");
					}

					@Override
					public void onDownloadFailed(Exception e) {
						Log.e("lz---", "onDownloadFailed:..........................\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\u02a7\ufffd\ufffd..............................." );
						// A failure ends the chain; any remaining files are fetched only on the
						// next refresh.
						mUIHandler.sendEmptyMessage(ALL_DOWNLOAD_FINISH);

					}
				});
	}

	List<Map<String, Object>> data_list;

	/** gridView设置数据源适配器 */
	class PictureAdapter extends BaseAdapter {

		private List<listData> data;

		private LayoutInflater inflater;
		Context context;
		/**
		 * Defaults to 0, matching mSelectPosition, so the first cell starts highlighted.
		 */
		int selectItem;
		public PictureAdapter(Context context, List<listData> data) {
			this.context = context;
			this.data = data;
		}

		public int getCount() {
			if (data != null) {
				return data.size();
			}
			return 0;
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		public int getSelectItem(){
			return this.selectItem;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;

			// Inflates and looks up child views only for new cells; recycled cells reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.subitem_image_text_ver, null);

				viewHolder = new ViewHolder();
				viewHolder.vRoot = convertView.findViewById(R.id.ll_root);
				viewHolder.title = (TextView) convertView
						.findViewById(android.support.v4.R.id.title);

				viewHolder.title.setVisibility(View.GONE);

				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.image);

				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Only the selected position is blue; every other cell is reset to gray, because a
			// recycled view may still carry the old color.
			if(selectItem == position){
				viewHolder.vRoot.setBackgroundColor(Color.BLUE);
			}
			else{
				viewHolder.vRoot.setBackgroundColor(Color.GRAY);
			}
			viewHolder.image.setImageBitmap(data.get(position).bmp);
			return convertView;
		}

		class ViewHolder {

			public View vRoot;
			public TextView title;
			public ImageView image;
		}
	}

	/**
	 * One grid entry: the file's name, its folder and the decoded bitmap, which the adapter and
	 * the OK button read; the remaining fields are not set in getLocalLace.
	 */
	class listData
	{
		public int image;
		public int image1;
		public String title1;
		public String tag;
		public int flag = 0;
		public String fileName;
		public String filePath;         //图片所在目录
		public Bitmap bmp;
		public int getImage() {
			return image;
		}
		public int getImage1() {
			return image1;
		}
		public String getTitle1() {
			return title1;
		}
		public String getTag() {
			return tag;
		}
	}

	public interface CBInterface
	{
		/**
		 * Receives the tag given to the constructor, so one listener can serve several dialogs,
		 * along with the bitmap of the selected cell.
		 */
		public void OnLaceChange(String tag, Bitmap bmp);
	}
}

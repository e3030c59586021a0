/*
 * Lets the user pick one of the font files already stored under BarLabel/Font and returns its
 * directory and name to the caller. init scans that directory into m_LvList and attaches the
 * adapter in non-download mode, which hides the row buttons. It also highlights the row named by
 * the FontName extra; tapping a row moves the highlight, and OK returns that row. mUIHandler also
 * accepts FtpThread messages: one fills the list from a remote listing, and the others report
 * progress and completion for the row at mCurDownload, fed by the thread started in initFtpServer.
 */
package com.valvolia.font;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valvolia.ftp.FtpFileInfo;
import com.valvolia.ftp.FtpThread;
import com.lvrenyang.printescheme.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontSelectActivity extends Activity implements FontSelectAdapter.InnerItemOnclickListener{

	ListView m_Lv_Font;
	Context context;
	FontSelectAdapter m_LvAdapter;
	int mSelPosition=-1;
	List<FontStruct> m_LvList=new ArrayList<FontStruct>();
	List<FontStruct> m_DownloadList=new ArrayList<FontStruct>();
	private FtpThread mFtpThread;
	public Handler mUIHandler;
	private Handler mUIhandler;
	private static final String TAG_FTP = "FtpThread";
	public boolean bContinue=true;
	/**
	 * The row that TYPE_DOWNLOAD and TYPE_DOWNLOAD_FINISH messages update, since those messages
	 * carry no row index.
	 */
	private int mCurDownload;
	String oldFontName;

	private static String DB_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent=getIntent();
		// The extras must be present: the caller has to pass FontName.
		oldFontName=intent.getExtras().getString("FontName");


		 Button m_btnUpdate = new Button(this);

		context=getBaseContext();

		mUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// FTP文件列表
				case FtpThread.TYPE_FILE_FINISH:
					// msg.obj is the FtpFileInfo list of the remote folder; it replaces the
					// current rows, each with flag 0.
					@SuppressWarnings("unchecked")
					List<FtpFileInfo> list=(List<FtpFileInfo>)msg.obj;
					m_LvList.clear();
					for(FtpFileInfo fontInfo:list){
						FontStruct fs=new FontStruct();
						fs.name=fontInfo.getName();
						fs.size=fontInfo.getSize();
						fs.remotePath=fontInfo.getPath();
						fs.flag = 0;
						m_LvList.add(fs);
					}
					m_LvAdapter.notifyDataSetChanged();
					break;
				case FtpThread.TYPE_DOWNLOAD:
					displayFtpThreadMsg(msg);
					break;
                    // 文件下载完成
				case FtpThread.TYPE_DOWNLOAD_FINISH: 
					m_LvList.get(mCurDownload).flag=3;
					bContinue=true;
					break;
				default:
					break;
				}
			}
		};
		init();
	}

	private void displayFtpThreadMsg(Message msg)
	{
		String strInfo = "";
		if (msg.what == FtpThread.TYPE_GETDOWNLIST)
		{
			switch (msg.arg1)
			{
			case 0:
					strInfo = String.format("");
				break;
			case 1:
					strInfo = String.format("");
				break;
			case 2:
					strInfo = String.format("");
				break;
			case 3:
					strInfo = String.format("");
				break;
			default:
				break;
			}
		}
		else if (msg.what == FtpThread.TYPE_DOWNLOAD)
		{

			// Progress goes to the row at mCurDownload, and arg1 becomes the value shown in that
			// row's bar.
			final int position=mCurDownload;
			m_LvList.get(position).process=msg.arg1;
			m_LvList.get(position).flag=2;
			strInfo = String.format("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0623\ufffd%d/%d", msg.arg1, msg.arg2);
			m_LvAdapter.notifyDataSetChanged();
		}
		else if (msg.what == FtpThread.TYPE_DOWNLOAD_ALL_FINISH)
		{
		}

	}



	void init()
	{
		setContentView(R.layout.activity_font_select);

		m_Lv_Font= (ListView)findViewById(R.id.lv_font);

		// Local files are read before the adapter is created, so its first draw already has them.
		getLocalFont(DB_PATH + "BarLabel/Font/");

		m_LvAdapter=new FontSelectAdapter(this,m_LvList,false);
		m_LvAdapter.setOnInnerItemOnClickListener(this);
		m_Lv_Font.setAdapter(m_LvAdapter);

		// Finds the row whose name equals the previous font. With no match, id ends at the list
		// size (3 rows give 3), so no row is red and OK returns nothing; an empty list gives 0,
		// which OK also rejects.
		int id=0;
		for(FontStruct fs:m_LvList){
			if(oldFontName.equals(fs.name)){
				break;
			}
			id++;
		}
		m_LvAdapter.setSelectItem(id);

		m_Lv_Font.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_LvAdapter.setSelectItem(position);
				mSelPosition=position;
				m_LvAdapter.notifyDataSetInvalidated();
			}
		});
		TextView tvOk=(TextView) findViewById((R.id.okBtn));
		tvOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (m_LvAdapter.getCount() == 0)
				{
					return;
				}
				// The selection can equal the row count when the previous font was not found.
				int selPos = m_LvAdapter.getSelectItem();
				if (selPos >= m_LvAdapter.getCount())
				{
					return;
				}
				Intent intent = new Intent();
				// FontPath is the directory the file was found in, not the file itself; the caller
				// gets the name separately.
				intent.putExtra("FontPath", m_LvList.get(selPos).localPath);
				intent.putExtra("FontName", m_LvList.get(selPos).name);
				setResult(RESULT_OK, intent);
				finish();
			}
		});


		TextView tvReturn=(TextView) findViewById((R.id.returnBtn));
		tvReturn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setResult(RESULT_CANCELED, null);
				finish();
			}
		});
	}

	/**
	 * listFiles returns null when the path is not a readable directory, which leaves the list
	 * empty; subdirectories are skipped and size is in bytes.
	 */
	private void getLocalFont(String path){
		File[] subFile;
		try {
			File file=new File(path);
			subFile=file.listFiles();
		} catch (Exception e) {
			return;
		}
		if (subFile==null){
			return;
		}
		for (int it=0;it<subFile.length;it++){
			if (!subFile[it].isDirectory()){
				FontStruct fileInfo=new FontStruct();
				String strfilename=subFile[it].getName();
				fileInfo.name=strfilename;
				fileInfo.localPath=path;
				fileInfo.size=subFile[it].length();
				m_LvList.add(fileInfo);
			}
		}
	}

	private void initFtpServer()
	{
		// The thread is given mUIHandler, so its listing and download results come back as the
		// messages handled in onCreate.
		mFtpThread = new FtpThread("","","");
		mFtpThread.beginthread(mUIHandler);
	}


	public void getFontInfo(){
		if (m_LvList != null){
			m_LvList.clear();
		}
		// Rows are cleared first; the remote listing refills them through TYPE_FILE_FINISH.
		mFtpThread.getFileInfo("myfolder/BarLabel/font/");
	}

	public void itemClick(View v) {          //响应ListView中的Button被点击
		int position = (Integer) v.getTag();          //获取listview所在位置
		if (v.getId()==R.id.tvUse){
			Log.e("eee", position + "use");
			fontUse(position);
		}

	}

	private void fontUse(int position) {

	}





}

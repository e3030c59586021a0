/*
 * Lets the user pick a label design and returns it to the caller as an activity result. The design
 * is either one of the user's saved designs, loaded from a database on a background thread, or a
 * system template kept as a "template" database inside a category folder under
 * BarLabel/systemplate on external storage. Opening the template tab starts an FTP folder listing,
 * and FtpThread reports back through mUIHandler. The handler stores the remote list, compares it
 * with the local folders in checkUpdate and redraws the category rows with add, modify or delete
 * icons. Confirming a changed category runs DownloadThread, which fetches each selected category's
 * database one at a time, waiting on the shared bContinue flag that mUIHandler sets as messages
 * arrive.
 */
package com.selvono.design;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.file.FileOperate;
import com.valvolia.ftp.ArchiveStruct;
import com.valvolia.ftp.FtpFileInfo;
import com.valvolia.ftp.FtpThread;
import com.global.GlobalVar;
import com.lvrenyang.printescheme.R;
import com.printer.activex.PrintDesignData;
import com.printer.db.SQLiteImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class LoadDesignActivity extends Activity implements AdapterView.OnItemClickListener
{

	/**
	 * Receives FtpThread's progress and result messages; it is created at the end of onCreate,
	 * before any click can construct a thread that passes it to initFtpServer.
	 */
	public Handler mUIHandler;
	// 存储根路径
	private static String DB_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ "/";

	/**
	 * Adapter for the saved-designs grid, backed by designList; adapterTemplate backs the template
	 * grid with designListTemplate.
	 */
	private PictureAdapter adapter;
	private PictureAdapter adapterTemplate;

	// 本地模板文件路径
	private final String mLocalTemplatePath = DB_PATH + "BarLabel"
			+ "/systemplate";
	// 远程文件夹列表
	private List<FtpFileInfo> mRemoteFolderList = null;
	// 本地文件夹列表
	private List<FtpFileInfo> mLocalFolderList = new ArrayList<FtpFileInfo>();
	// ftp
	private static final String TAG_FTP = "FtpThread";
	/**
	 * Replaced by each CheckUpdateThread or DownloadThread constructor, so getFtpFolder and
	 * startDownload use the FTP worker of the thread created most recently.
	 */
	private FtpThread mFtpThread;
	// 线程同步控制
	private boolean bContinue = false;

	private LinearLayout lyLabelKind;
	private GridView gridView;
	private GridView gridViewTemplate;
	private Context mContext;
	private List<KindsClass> kindsList = new ArrayList<KindsClass>();
	private List paperList = new ArrayList();
	private List designList = new ArrayList();
	/**
	 * Filled by getUserSaved on a worker thread and copied into designList only inside handler's
	 * handleMessage, so the list the grid adapter reads is only appended to from there.
	 */
	private List savedList = new ArrayList();
	private List designListTemplate = new ArrayList();

	private long mLastTouchTime = 0;

	/**
	 * Window in milliseconds within which a second ACTION_DOWN on a grid counts as a double tap
	 * and opens the label.
	 */
	private static final int DOUBLE_CLICK_TIME = 350;
	// 适用于双击的单击事件flag
	int bWaitDoubleClick = 1;
	/**
	 * Set to -1 by the first touch of a possible double tap and back to the tapped index by
	 * onItemClick; openLabel falls back to mLastSelPosition when it is negative.
	 */
	int mSelPosition = 0; // 存储选中的图片item
	int mLastSelPosition = 0;

	int mSelKind = 0; // 0为用户保存的Lavel，1为系统模板自带的Label

	String mCurLabelName;
	/**
	 * Folder and file name of the template database last read by readLabelFromDb; openLabel needs
	 * both to be non-null in template mode.
	 */
	String mCurDbPath;
	String mCurDbName;

	RelativeLayout rlOperate;
	RelativeLayout rlProcess;
	RelativeLayout rlOpen;
	RelativeLayout rlDelete;
	ProgressBar progressBar;

	TextView tvReturn;
	TextView tvUserSave;
	TextView tvSystemTemplate;
	TextView tvDownLoadAll;
	TextView tvCheckUpdate;
	TextView tvProcess;

	/**
	 * Message codes for handler: whatmsg1 merges the saved designs loaded by init's worker thread
	 * into the grid, and whatmsg2 redraws the category rows.
	 */
	private static int whatmsg1 = 0;
	private static int whatmsg2 = 1;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == whatmsg1) {
				// Runs on the thread that owns handler, so the backing list is extended and the
				// adapter refreshed in one step.
				designList.addAll(savedList);
				adapter.notifyDataSetChanged();
			} else if (msg.what == whatmsg2) {
				displayLabelKind();
			}
		}
	};

	private LabelKindLayout mCurKindLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loaddesign_selectl_abel);
		rlOperate = (RelativeLayout) findViewById(R.id.layout_operate);
		rlProcess = (RelativeLayout) findViewById(R.id.layout_process);
		rlProcess.setVisibility(View.GONE);
		rlOperate.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) findViewById(R.id.tempdownlaod_progress);
		progressBar.setVisibility(View.GONE);
		// makeRootDirectory creates only the last path component, so BarLabel has to exist before
		// systemplate is created inside it.
		makeRootDirectory(DB_PATH + "BarLabel");
		makeRootDirectory(DB_PATH + "BarLabel" + "/systemplate");

		rlOpen = (RelativeLayout) findViewById(R.id.layout_open_btn);
		rlOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLabel();
			}
		});
		tvReturn = (TextView) findViewById(R.id.tv_return);
		tvReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels with no data, so the caller receives no label to open.
				setResult(RESULT_CANCELED, null);
				finish();
			}
		});
		rlDelete = (RelativeLayout) findViewById(R.id.layout_delete_btn);
		rlDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete();
			}
		});
		tvUserSave = (TextView) findViewById(R.id.text_user_save);
		tvUserSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the saved-designs grid; this tab starts no FTP work.
				mSelKind = 0;
				changeArchiveStyle(mSelKind);
				LinearLayout layout_user = (LinearLayout) findViewById(R.id.load_label_user_window);
				layout_user.setVisibility(View.VISIBLE);
				LinearLayout layout_template = (LinearLayout) findViewById(R.id.load_label_template_window);
				layout_template.setVisibility(View.GONE);
			}
		});

		tvSystemTemplate = (TextView) findViewById(R.id.text_system_template);
		tvSystemTemplate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches to the template grid and starts an FTP listing; the process panel stays
				// in front until mUIHandler receives message 104, which restores the operate panel
				// and draws the categories.
				mSelKind = 1;
				changeArchiveStyle(mSelKind);
				LinearLayout layout_user = (LinearLayout) findViewById(R.id.load_label_user_window);
				layout_user.setVisibility(View.GONE);
				LinearLayout layout_template = (LinearLayout) findViewById(R.id.load_label_template_window);
				layout_template.setVisibility(View.VISIBLE);
				tvProcess.setText(getResources().getString(
						R.string.readytocheckupdate));
				checkUpdate();
				rlProcess.setVisibility(View.VISIBLE);
				rlOperate.setVisibility(View.GONE);
			}
		});

		tvDownLoadAll = (TextView) findViewById(R.id.text_download_all);
		tvDownLoadAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// downLoadAll refuses to start until a listing has filled mRemoteFolderList, so
				// this only works after the template tab has been opened and answered.
				tvProcess.setText("");
				downLoadAll("");
				rlProcess.setVisibility(View.VISIBLE);
				rlOperate.setVisibility(View.GONE);
			}
		});
		tvCheckUpdate = (TextView) findViewById(R.id.text_check_update);
		tvCheckUpdate.setVisibility(View.GONE);
		tvCheckUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvProcess.setText(getResources().getString(
						R.string.readytocheckupdate));
				checkUpdate();
				rlProcess.setVisibility(View.VISIBLE);
				rlOperate.setVisibility(View.GONE);
			}
		});
		tvProcess = (TextView) findViewById(R.id.text_update_process);
		tvProcess.setText("aldskfl");

		gridView = (GridView) findViewById(R.id.gview);
		gridView.setNumColumns(3);
		gridView.setHorizontalSpacing(100);

		gridViewTemplate = (GridView) findViewById(R.id.gview_template);
		gridViewTemplate.setNumColumns(3);
		gridViewTemplate.setHorizontalSpacing(100);

		// init must run after both grids are looked up, because it attaches the adapters and touch
		// listeners to them.
		init();

		// Starts in saved-designs mode, matching the grid made visible just below.
		mSelKind = 0;
		changeArchiveStyle(mSelKind);
		LinearLayout layout_user = (LinearLayout) findViewById(R.id.load_label_user_window);
		layout_user.setVisibility(View.VISIBLE);

		LinearLayout layout_template = (LinearLayout) findViewById(R.id.load_label_template_window);
		layout_template.setVisibility(View.GONE);

		mUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Codes 5, 101 and 1006 carry status text; 1007, 104 and 1005 set bContinue, which
				// a waiting DownloadThread polls.
				switch (msg.what) {
				case 5: // 下载进度更新
				case 101: // 正在获取下载列表
					displayFtpThreadMsg(msg);
					break;
				// Stores the remote listing and releases any waiting loop but, unlike 104, does
				// not redraw the categories.
				case 1007: { // 获得远端文件夹列表
					mRemoteFolderList = (List<FtpFileInfo>) msg.obj;
					bContinue = true;

				}
					break;
				// Sent by DownloadThread after its loop; checkUpdate compares the listing stored
				// earlier with the folders now on disk, but the category rows are not redrawn
				// here.
				case 1006: { // 全部下载完成
					displayFtpThreadMsg(msg);
					rlProcess.setVisibility(View.GONE);
					rlOperate.setVisibility(View.VISIBLE);
					checkUpdate("", "");
				}
					break;
				// Answer to CheckUpdateThread's listing request; checkUpdate must run before
				// displayLabelKind because the rows are built from the flags it writes into
				// mLocalFolderList.
				case 104: { // 获取远端标签文件夹完成
					mRemoteFolderList = (List<FtpFileInfo>) msg.obj;
					bContinue = true;
					rlProcess.setVisibility(View.GONE);
					rlOperate.setVisibility(View.VISIBLE);
					checkUpdate("", "");
					displayLabelKind();
				}
					break;
				// Reloads the template grid from the category folder last clicked (mCurDbPath) and
				// clears the change icons on the row whose download was confirmed in the dialog,
				// if there is one.
				case CHANGE_LABEL: {
					bContinue = true;
					String strPath = mCurDbPath;
					readLabelFromDb(strPath, "template");
					adapterTemplate.notifyDataSetChanged();
					if (mCurKindLayout != null) {
						mCurKindLayout.iAddImage = 0;
						mCurKindLayout.iDeleteImage = 0;
						mCurKindLayout.iModifyImage = 0;
						mCurKindLayout.showNoneImage();
					}
					break;
				}
				default:
					break;
				}
			}
		};

	}

	// 下载全部Label
	private void downLoadAll(String downloadDirectoryName) {
		tvProcess.setText("");
		rlProcess.setVisibility(View.VISIBLE);
		rlOperate.setVisibility(View.GONE);
		// mRemoteFolderList stays null until the first listing reaches mUIHandler (1007 or 104),
		// so a download needs a prior check.
		if (mRemoteFolderList == null) {
			Toast.makeText(this,
					getResources().getString(R.string.checkupdatefirst),
					Toast.LENGTH_SHORT).show();
			return;
		}
		tvProcess.setText(getResources()
				.getString(R.string.preparetodownload));
		rlProcess.setVisibility(View.VISIBLE);
		rlOperate.setVisibility(View.GONE);
		new DownloadThread(downloadDirectoryName).start();
	}

	// 检查远端服务器的更新
	private void checkUpdate() {
		// The thread's constructor runs here on the calling thread and sets up a fresh FtpThread
		// before run sends the listing request.
		new CheckUpdateThread().start();
	}

	// 创建目录
	public static void makeRootDirectory(String filePath) {
		// Creates only the final path component with mkdir, so the parent must already exist;
		// mkdir's result is not checked and exceptions are only logged.
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			} else {
				if (!file.isDirectory()) {
					file.mkdir();
				}
			}
		} catch (Exception e) {
			Log.i("error:", e + "");
		}
	}

	// 检查更新
	private int checkUpdate(String src, String dst) {
		// Rebuilds mLocalFolderList as a comparison with mRemoteFolderList, which must be
		// non-null. Each local folder starts as DELETE and becomes NOCHANGE or MODIFY when a
		// remote folder has the same name ignoring case; remote folders with no local match are
		// appended as ADD. Example: local A and B against remote a and C gives A as NOCHANGE or
		// MODIFY, B left as DELETE, and a new ADD entry named C. The result is always 0.
		int result = 0;
		// 获得本地文件夹列表
		mLocalFolderList.clear();
		getLocalFolderList(mLocalTemplatePath, mLocalFolderList);
		if (mLocalFolderList.size() > 0) {
			for (FtpFileInfo localFileInfo : mLocalFolderList) {
				localFileInfo.setFlag(FtpFileInfo.Operate.DELETE);
			}
		}

		for (FtpFileInfo remoteFile : mRemoteFolderList) {
			boolean bFind = false;
			String remoteName = remoteFile.getName().toUpperCase();
			if (mLocalFolderList.size() > 0) {
				for (int i = 0; i < mLocalFolderList.size(); i++) {
					String localName = mLocalFolderList.get(i).getName()
							.toUpperCase();
					if (remoteName.equals(localName)) {
						mLocalFolderList.get(i).setFlag(
								FtpFileInfo.Operate.NOCHANGE);
						bFind = true;
						// A remote folder with no entries leaves the match at NOCHANGE and skips
						// the file comparison below.
						if(remoteFile.getFileInfoList().size() ==0)
							break;
						// Becomes true once any remote file matches a local file by name and is
						// not reset per remote file, so the MODIFY below happens only when none of
						// the remote files has a local namesake.
						boolean bSubFind = false;
						for (FtpFileInfo subRemoteFile : remoteFile
								.getFileInfoList()) {
							// Only plain files are compared; subfolders on either side are
							// ignored.
							if (subRemoteFile.getIsDirectory()) {
								continue;
							}
							String subRemoteName = subRemoteFile.getName()
									.toUpperCase();
							for (FtpFileInfo subLocalFile : mLocalFolderList
									.get(i).getFileInfoList()) {
								if (subLocalFile.getIsDirectory()) {
									continue;
								}
								String subLocalName = subLocalFile.getName()
										.toUpperCase();
								if (subLocalName.equals(subRemoteName)) {
									bSubFind = true;
									// Same name but unequal FtpFileInfo objects, as judged by
									// FtpFileInfo.equals, mark the whole folder MODIFY, and a
									// later match in this folder does not undo it.
									if (!subLocalFile.equals(subRemoteFile)) {
										// 更新
										mLocalFolderList.get(i).setFlag(
												FtpFileInfo.Operate.MODIFY);
									}
								}
							}

						}
						if (!bSubFind) {
							// 更新
							mLocalFolderList.get(i).setFlag(
									FtpFileInfo.Operate.MODIFY);
						}

						// Stops at the first local folder whose name matches, so a second local
						// folder differing only in case stays DELETE.
						break;
					}
				}
			}
			if (!bFind) {
				// 添加
				FtpFileInfo newFileInfo = new FtpFileInfo();
				// Takes its file list from the remote entry, since nothing for this category is on
				// disk yet.
				newFileInfo.setFlag(FtpFileInfo.Operate.ADD);
				newFileInfo.setName(remoteFile.getName());
				newFileInfo.setFileList(remoteFile.getFileInfoList());
				mLocalFolderList.add(newFileInfo);
			}
		}

		return result;
	}

	// 切换用户保存/系统模板的选中标记
	private void changeArchiveStyle(int kind) {
		// Moves the selection mark between the two tab captions; any nonzero kind counts as the
		// template tab.
		if (kind == 0) {
			ImageView ivUser = (ImageView) findViewById(R.id.image_select_user_save);
			ivUser.setVisibility(View.VISIBLE);
			ImageView ivSystem = (ImageView) findViewById(R.id.image_system_template);
			ivSystem.setVisibility(View.GONE);
		} else {
			ImageView ivUser = (ImageView) findViewById(R.id.image_select_user_save);
			ivUser.setVisibility(View.GONE);
			ImageView ivSystem = (ImageView) findViewById(R.id.image_system_template);
			ivSystem.setVisibility(View.VISIBLE);
		}
	}

	// 获得本地文件夹列表
	private void getLocalFolderList(String localPath, List<FtpFileInfo> list) {
		// Walks localPath recursively and adds one FtpFileInfo per entry to list. Folders get
		// their children in their own file list, and files get modification time and size so
		// checkUpdate can compare them. A path that listFiles cannot list adds nothing, and each
		// entry costs a 10 ms sleep.
		File file;
		File[] subFile;
		file = new File(localPath);
		subFile = file.listFiles();
		if (subFile == null) {
			return;
		}
		for (int i = 0; i < subFile.length; i++) {
			FtpFileInfo fileInfo = new FtpFileInfo();
			fileInfo.setName(subFile[i].getName());
			// NOCHANGE is the default; checkUpdate overwrites the flags of the top-level entries.
			fileInfo.setFlag(FtpFileInfo.Operate.NOCHANGE);
			if (subFile[i].isDirectory()) {
				fileInfo.setIsDirectory(true);
				getLocalFolderList(localPath + "/" + subFile[i].getName(),
						fileInfo.getFileInfoList());
			} else {
				fileInfo.setIsDirectory(false);
				fileInfo.setDate(subFile[i].lastModified());
				fileInfo.setSize(subFile[i].length());
			}
			list.add(fileInfo);
			try {
				Thread.sleep(10);
			} catch (Exception e) {

			}
		}
	}

	// 更新本地文件夹
	@SuppressWarnings("unused")
	private void updateLocalDirectory(String fileAbsolutePath) {
		// Calls deleteDirectory, with the upper-cased name, for each subfolder of fileAbsolutePath
		// whose name matches no mRemoteFolderList entry ignoring case; plain files are only
		// logged.
		Vector<String> pic = new Vector<String>();
		File file = new File(fileAbsolutePath);
		File[] subFile = file.listFiles();
		for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
			// 判断是否文件夹
			String filename = subFile[iFileLength].getName().toUpperCase();
			if (subFile[iFileLength].isDirectory()) {
				// 如果远端服务器上没有此标签分类，则删除相应的文件夹

				boolean bFind = false;
				for (FtpFileInfo fInfo : mRemoteFolderList) {
					String name = fInfo.getName().toUpperCase();
					if (name.equals(filename)) {
						bFind = true;
						break;
					}
				}
				if (!bFind) {
					// 删除标签分类(即删除下面的所有文件)
					deleteDirectory(fileAbsolutePath + "/" + filename);
				}
			} else {
				Log.e("eee", "" + filename);
			}
		}
	}

	// 删除文件
	@Override
	public boolean deleteFile(String fileName) {
		// Overrides Context.deleteFile to take a full path instead of a name in the app's private
		// folder; returns true only when a regular file existed and was deleted, and false for
		// folders or missing paths.
		File file = new File(fileName);
		if (file.exists() && file.isFile()) {
			if (file.delete()) {
				return true;
			} else
				return false;
		} else
			return false;
	}

	// 删除文件夹
	private boolean deleteDirectory(String dir) {
		// 如果dir不以文件分隔符结尾，自动添加文件分隔符
		if (!dir.endsWith(File.separator))
			dir = dir + File.separator;
		// Deletes depth first: files through deleteFile and subfolders by recursion, stopping at
		// the first failure and returning false without removing the folder itself. A missing path
		// or a plain file also returns false, and success depends on the final delete of the
		// emptied folder.
		File dirFile = new File(dir);

		if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
			System.out.println("" + dir + "");
			return false;
		}
		boolean flag = true;

		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {

			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
			// 删除子目录
			else if (files[i].isDirectory()) {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}

		}
		if (!flag) {
			System.out.println(getResources().getString(
					R.string.delete_directory_fail));
			return false;
		}
		if (dirFile.delete()) {
			System.out.println(getResources().getString(
					R.string.delete_directory)
					+ dir
					+ getResources().getString(R.string.word_success));
			return true;
		} else {
			return false;
		}
	}

	// 线程类，检查远端服务器的更新
	class CheckUpdateThread extends Thread implements Runnable {
		@Override
		public void run() {
			// Reset here so it stays false until mUIHandler receives the listing answer (1007 or
			// 104).
			bContinue = false;
			getFtpFolder("myfolder/BarLabel/template");
		}

		/**
		 * Runs on the constructing thread, so the FTP worker is created and bound to mUIHandler
		 * before start is called.
		 */
		public CheckUpdateThread() {
			initFtpServer();
		}
	}

	// 线程类，下载选中的标签分类
	class DownloadThread extends Thread implements Runnable {
		String downLoadDirectoryName = "";

		@Override
		public void run() {
			// Recreates the target folders parent first, then removes local categories the remote
			// listing no longer has, before any download starts.
			makeRootDirectory(DB_PATH + "BarLabel");
			makeRootDirectory(DB_PATH + "BarLabel" + "/systemplate");
			updateLocalDirectory(DB_PATH + "BarLabel" + "/systemplate");
			// Reads the category rows built by displayLabelKind; only remote folders whose row is
			// selected are downloaded.
			lyLabelKind = (LinearLayout) findViewById(R.id.labelkind_layout);

			for (FtpFileInfo folder : mRemoteFolderList) {
				// Cleared for each folder; a folder that is downloaded holds the loop below until
				// mUIHandler sets it again on message 1007, 104 or 1005.
				bContinue = false;
				String name = folder.getName();
				// Skips names that do not resolve to a direct child of systemplate, such as ".."
				// or "a/b", so no download is written outside that folder.
				if (!isDirectChild(DB_PATH + "BarLabel" + "/systemplate", name)) {
					continue;
				}
				// 判断是否选中
				int i = 0;
				// Ends at the first selected row with the same caption; i equal to the child count
				// means no such row exists.
				for (i = 0; i < lyLabelKind.getChildCount(); i++) {
					LabelKindLayout child = (LabelKindLayout) lyLabelKind
							.getChildAt(i);
					if (child.getCaption().equals(name) && child.isSelected()) {
						break;
					}
				}
				if (i != lyLabelKind.getChildCount()) {
					makeRootDirectory(DB_PATH + "BarLabel" + "/systemplate"
							+ "/" + name);
					ArchiveStruct archive = new ArchiveStruct();
					archive.setSrcPath("myfolder/BarLabel" + "/template" + "/"
							+ name);

					archive.setSrcName("template");
					archive.setDstPath(DB_PATH + "BarLabel" + "/systemplate"
							+ "/" + name);
					archive.setDstName("template");
					// Removes the old template database first so the downloaded copy takes its
					// place.
					deleteFile(DB_PATH + "BarLabel" + "/systemplate" + "/"
					+ name + "/" + "template");
					// The empty loop below holds this thread until bContinue becomes true, so
					// categories download one after another.
					mFtpThread.startDownload(archive);
					// 等待下载完成
					while (bContinue == false) {
					}
				} else
					continue;
			}
			// Tells mUIHandler the loop has finished; it hides the process panel and reruns
			// checkUpdate.
			mUIHandler.sendEmptyMessage(1006);
		}

		public DownloadThread() {
			initFtpServer();
		}

		public DownloadThread(String directoryName) {
			downLoadDirectoryName = directoryName;
			initFtpServer();
		}
	}

	/**
	 * Resolves base and base/name to canonical form and checks that the result's parent is the
	 * base itself. Example: "Retail" passes, while "../x" resolves beside systemplate and "a/b"
	 * one level deeper, so both fail, as do null and any path that cannot be resolved.
	 */
	private static boolean isDirectChild(String basePath, String name) {
		if (name == null) {
			return false;
		}
		try {
			File base = new File(basePath).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			return base.equals(target.getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

	/*
	 * 获得ftp列表
	 */
	private void getFtpFolder(String path) {
		// Empties the previous listing in place before asking FtpThread for path; the new listing
		// replaces mRemoteFolderList when mUIHandler receives it.
		if (mRemoteFolderList != null) {
			mRemoteFolderList.clear();
		}
		mFtpThread.getFolder(path);
	}

	/*
	 * 显示ftp线程信息
	 */
	private void displayFtpThreadMsg(Message msg) {
		// Turns an FtpThread message into status text. For 101, arg1 from 0 to 3 picks one of four
		// strings and any other value leaves the text empty; for 5, arg2 is the progress maximum
		// and arg1 the current value; for 1006 the bar is hidden.
		String strMsg = null;
		if (msg.what == 101) {
			if (msg.arg1 == 0)
				strMsg = String.format(getResources().getString(
						R.string.geting_download_list1));
			else if (msg.arg1 == 1)
				strMsg = String.format(getResources().getString(
						R.string.geting_download_list2));
			else if (msg.arg1 == 2)
				strMsg = String.format(getResources().getString(
						R.string.geting_download_list3));
			else if (msg.arg1 == 3)
				strMsg = String.format(getResources().getString(
						R.string.geting_download_list4));
		} else if (msg.what == 5) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setMax(msg.arg2);
			progressBar.setProgress(msg.arg1);
			strMsg = String.format(
					"",
					getResources().getString(R.string.downloading), msg.arg1,
					msg.arg2);
		} else if (msg.what == 1006) {
			strMsg = getResources().getString(R.string.downlaod_all_finisl);
			progressBar.setVisibility(View.GONE);
		}

		tvProcess.setText(strMsg);
	}

	// 初始化ftp，并且启动线程
	private void initFtpServer() {
		// 开启ftp线程
		mFtpThread = new FtpThread("", "", "");
		// Each call makes a new FtpThread and starts it with mUIHandler, so its messages are
		// handled by that handler.
		mFtpThread.beginthread(mUIHandler);
	}

	/*
	 * 显示标签分类列表
	 */
	private void displayLabelKind() {
		// Rebuilds one LabelKindLayout row per mLocalFolderList entry with an icon for its flag,
		// so it must run after checkUpdate has set the flags.
		lyLabelKind = (LinearLayout) findViewById(R.id.labelkind_layout);
		lyLabelKind.removeAllViews();
		for (FtpFileInfo fileInfo : mLocalFolderList) {
			final LabelKindLayout labelKindLayout = new LabelKindLayout(this);
			lyLabelKind.addView(labelKindLayout);
			labelKindLayout.setCaption(fileInfo.getName());
			if (fileInfo.getFlag() == FtpFileInfo.Operate.NOCHANGE) {
				labelKindLayout.showNoneImage();
			} else if (fileInfo.getFlag() == FtpFileInfo.Operate.MODIFY) {
				labelKindLayout.showModifyImage();
			} else if (fileInfo.getFlag() == FtpFileInfo.Operate.DELETE) {
				labelKindLayout.showDeleteImage();
			} else if (fileInfo.getFlag() == FtpFileInfo.Operate.ADD) {
				labelKindLayout.showAddImage();
			}
			labelKindLayout
					.setOnMyClickListener(new LabelKindLayout.IMyClick() {
						public void onMyClick(LabelKindLayout view) {
							final LabelKindLayout curView = view;
							// Keeps a single selection by clearing every row before selecting the
							// clicked one, and DownloadThread downloads only selected rows.
							for (int i = 0; i < lyLabelKind.getChildCount(); i++) {
								((LabelKindLayout) lyLabelKind.getChildAt(i))
										.setSelected(false);
							}
							String strPathTemp = mLocalTemplatePath + "/"
									+ view.getCaption();
							// Recorded before the dialog so both dialog buttons and message 1005
							// read this category's folder.
							mCurDbPath = strPathTemp;
							view.setSelected(true);
							// A row showing any change icon asks first: yes downloads, with
							// DownloadThread picking up this selected row, and remembers the row
							// so message 1005 can clear its icons; no just reads the database
							// already on disk.
							if (view.iModifyImage != 0 || view.iAddImage != 0
									|| view.iDeleteImage != 0) {
								String title = "";
								if (view.iModifyImage != 0) {
									title = "";
								}
								if (view.iAddImage != 0) {
									title = "";
								}
								if (view.iDeleteImage != 0) {
									title = "";
								}
								AlertDialog.Builder inputDialog = new AlertDialog.Builder(
										mContext);
								inputDialog.setTitle(title).setView(null);
								inputDialog
										.setPositiveButton(
												mContext.getResources()
														.getString(R.string.yes),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														mCurKindLayout = curView;
														downLoadAll("");
													}
												})
										.setNegativeButton(
												mContext.getResources()
														.getString(R.string.no),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														readLabelFromDb(
																mCurDbPath,
																"template");
													}
												}).show();
							} else {
								readLabelFromDb(strPathTemp, "template");
							}
						}
					});
		}
	}

	private static final int CHANGE_LABEL = 1005;

	// 打开标签
	private void openLabel() {

		// Falls back to the last grid item tapped when the first touch of a double tap has reset
		// mSelPosition to -1.
		if (mSelPosition < 0) {
			mSelPosition = mLastSelPosition;
		}
		if (mSelPosition < 0) {
			Toast.makeText(this, "", Toast.LENGTH_LONG).show();
			return;
		}
		// Saved designs come from BarLabel/printer.db; templates pass the folder and file recorded
		// by readLabelFromDb.
		if (mSelKind == 0) {
			if (mSelPosition >= designList.size()) {
				return;
			}
			PrintDesignData data = (PrintDesignData) designList.get(mSelPosition);
			Intent intent = new Intent();
			intent.putExtra("DbPath", DB_PATH + "BarLabel");
			intent.putExtra("DbName", "printer.db");
			intent.putExtra("LabelName", data.getName());
			intent.putExtra("kind", mSelKind);
			setResult(RESULT_OK, intent);
			finish();
		} else {

			// mCurDbName is set only by readLabelFromDb, so a template can be opened only after a
			// category has been loaded.
			if (mCurDbPath == null || mCurDbName == null) {
				Toast.makeText(this, "", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			PrintDesignData data = (PrintDesignData) designListTemplate
					.get(mSelPosition);
			Intent intent = new Intent();
			intent.putExtra("DbPath", mCurDbPath);
			intent.putExtra("DbName", mCurDbName);
			intent.putExtra("LabelName", data.getName());
			intent.putExtra("kind", mSelKind);
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	/**
	 * Attaches each grid's adapter and listeners, then loads saved designs on a worker thread and
	 * hands them to handler with whatmsg1.
	 */
	private void init() {
		Point p = new Point();
		adapter = new PictureAdapter(this, designList);
		gridView.setAdapter(adapter);
		gridView.setTag("DesignList");
		gridView.setOnItemClickListener(this);
		gridView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, final MotionEvent event) {
				// The first ACTION_DOWN clears mSelPosition and starts a timer thread of
				// DOUBLE_CLICK_TIME ms, and onItemClick then records the tapped item. A second
				// ACTION_DOWN before the timer sets bWaitDoubleClick back to 1 opens that item.
				// Example: taps at 0 ms and 200 ms open the label; taps 400 ms apart are two
				// single selections.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (bWaitDoubleClick == 1) {
						mSelPosition = -1;
						mLastTouchTime = System.currentTimeMillis();
						bWaitDoubleClick = 0;

						// 启动双击判定支持线程
						Thread thread = new Thread() {
							public void run() {
								try {
									sleep(DOUBLE_CLICK_TIME); // 根据双击判定间隔时间，线程休眠对应毫秒数，
																// 休眠结束后切换判定持标志为超过双击判定间隔线程

									if (bWaitDoubleClick == 0) { // 如果双击标志还是关闭状态表示本期间未再次点击
										bWaitDoubleClick = 1; // 设置双击判定标志为1,
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						};
						thread.start(); // 启动该线程后，该线程内部线程处理立即执行,
										// 马上进入线程内，进入线程内部等待中
					} else if (bWaitDoubleClick == 0) { // 如果在其它间,触发则算作双击事件
						// Still -1 means the first tap hit no item, so a double tap on empty space
						// opens nothing.
						if (mSelPosition != -1) {
							openLabel();
						}
						bWaitDoubleClick = 1; // 设置双击判定标志为1,
					}
					Log.e("Event_ActionMove", "MotionEvent.ACTION_DOWN "); // 事件跟随代码，跟踪事件
				}

				// Returns false so the grid still handles the touch and fires onItemClick.
				return false;
			}
		});

		adapterTemplate = new PictureAdapter(this, designListTemplate);
		gridViewTemplate.setAdapter(adapterTemplate);
		gridViewTemplate.setTag("DesignListTemplate");
		gridViewTemplate.setOnItemClickListener(this);
		gridViewTemplate.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, final MotionEvent event) {
				// Same double-tap logic as the saved-designs grid, sharing bWaitDoubleClick and
				// mSelPosition with it.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (bWaitDoubleClick == 1) {
						mSelPosition = -1;
						mLastTouchTime = System.currentTimeMillis();
						bWaitDoubleClick = 0;

						// 启动双击判定支持线程
						Thread thread = new Thread() {
							public void run() {
								try {
									sleep(DOUBLE_CLICK_TIME); // 根据双击判定间隔时间，线程休眠对应毫秒数，
																// 休眠结束后切换判定持标志为超过双击判定间隔线程

									if (bWaitDoubleClick == 0) { // 如果双击标志还是关闭状态表示本期间未再次点击
										bWaitDoubleClick = 1; // 设置双击判定标志为1,
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						};
						thread.start(); // 启动该线程后，该线程内部线程处理立即执行,
										// 马上进入线程内，进入线程内部等待中
					} else if (bWaitDoubleClick == 0) { // 如果在其它间,触发则算作双击事件
						if (mSelPosition != -1) {
							openLabel();
						}
						bWaitDoubleClick = 1; // 设置双击判定标志为1,
					}
					Log.e("Event_ActionMove", "MotionEvent.ACTION_DOWN "); // 事件跟随代码，跟踪事件

				}
				return false;
			}
		});
		// getUserSaved reads the database off the UI thread; only the handler message changes
		// designList.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getUserSaved();
				Message msg1 = Message.obtain();
				msg1.what = whatmsg1;
				handler.sendMessage(msg1);
			}
		}).start();
	}

	private void getUserSaved() {
		SQLiteImpl m_SQLiteImpl = new SQLiteImpl(this, this, 0);
		m_SQLiteImpl.getAllPrintDesign(GlobalVar.g_LocalFileOldPath, savedList);
	}

	private void readLabelFromDb(String dbPath, String dbName) {
		// Records dbPath and dbName before the existence check and clears the list, so a missing
		// file leaves an empty grid.
		mCurDbPath = dbPath;
		mCurDbName = dbName;
		designListTemplate.clear();
		if (!FileOperate.fileIsExists(dbPath + "/" + dbName)) {
			adapterTemplate.notifyDataSetChanged();
			return;
		}
		SQLiteImpl m_SQLiteImpl = new SQLiteImpl(this, this, dbPath + "/"
				+ dbName);
		m_SQLiteImpl.getAllPrintDesign(dbPath, designListTemplate);
		adapterTemplate.notifyDataSetChanged();
	}

	private void delete() {
		// Only saved designs can be deleted; template databases are left untouched.
		if (mSelKind == 1)
			return;
		if (mSelPosition < 0 || mSelPosition >= designList.size())
			return;
		SQLiteImpl m_SQLiteImpl = new SQLiteImpl(this, this, 0);
		PrintDesignData printDesignData = (PrintDesignData) designList
				.get(mSelPosition);
		// Removes the database row first, then the grid item at the same index.
		m_SQLiteImpl.deletePrintDesign(printDesignData.designName);
		designList.remove(mSelPosition);
		adapter.notifyDataSetChanged();
		// Example: with three items and index 2 selected, deleting leaves two items and 3 > 2
		// clears the selection; otherwise the index now points at the item that moved up.
		if (mSelPosition + 1 > designList.size()) {
			mSelPosition = -1;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		v.getTag().toString();
		// Both grids share this listener, and the parent's id picks the adapter to highlight; the
		// index goes to mSelPosition and to mLastSelPosition, which openLabel falls back to.
		switch (parent.getId()) {
		case R.id.gview:
			adapter.setSelectItem(position);
			mSelPosition = position;
			mLastSelPosition = position;
			adapter.notifyDataSetInvalidated();
			break;
		case R.id.gview_template:
			adapterTemplate.setSelectItem(position);
			mSelPosition = position;
			mLastSelPosition = position;
			adapterTemplate.notifyDataSetInvalidated();
			break;
		default:
			break;
		}
	}
}

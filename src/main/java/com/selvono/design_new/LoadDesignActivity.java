/*
 * Lets the user pick a saved label design or a system template, and returns the choice to the
 * calling activity as an Intent result. User designs are read on a background thread from
 * SQLiteImpl and from label files in a local folder, then merged into the grid on the main thread
 * through `handler`. Template categories come from an FTP folder listing, which the UI handler
 * compares with the local folders under BarLabel/systemplate and shows as rows marked add, modify,
 * delete or no change. DownloadThread fetches each selected category in turn and waits on the
 * shared bContinue flag, which mUIHandler sets when a download finishes. mSelKind (0 user, 1
 * template) and mSelPosition decide what openLabel and delete act on.
 */
package com.selvono.design_new;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.valvolia.ftp.ArchiveStruct;
import com.valvolia.ftp.FtpFileInfo;
import com.valvolia.ftp.FtpThread;
import com.global.GlobalVar;
import com.lvrenyang.printescheme.R;
import com.printer.activex.PrintDesignData;
import com.printer.db.SQLiteImpl;
import com.braberio.blxlabel.BlxLabel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class LoadDesignActivity extends Activity implements AdapterView.OnItemClickListener {

	final private static String TAG_FTP = "FtpThread";
	/**
	 * Root of external storage with a trailing slash; every local path in this class is built by
	 * appending to it.
	 */
	private static String DB_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/";

	private PictureAdapter adapter;
	private PictureAdapter adapterTemplate;
	private GridView gridView;
	private GridView gridViewTemplate;

	RelativeLayout rlOpen;
	RelativeLayout rlDelete;
	TextView tvReturn;
	TextView tvUserSave;
	TextView tvSystemTemplate;
	TextView tvDownLoadAll;
	TextView tvCheckUpdate;
	TextView tvProcess;

	RelativeLayout rlOperate;
	RelativeLayout rlProcess;

	ProgressBar progressBar;

	/**
	 * Local copy of the remote template root; each subfolder is one category holding a database
	 * file named "template".
	 */
	private final String mLocalTemplatePath = DB_PATH + "BarLabel/systemplate";

	/**
	 * Message codes for `handler`: whatmsg1 merges savedList into designList, whatmsg2 redraws the
	 * category rows.
	 */
	private static int whatmsg1 = 0;
	private static int whatmsg2 = 1;

	private Context mContext;
	/**
	 * Stays null until the first folder listing arrives; downLoadAll will not start while it is
	 * null.
	 */
	private List<FtpFileInfo> mRemoteFolderList = null;
	/**
	 * Rebuilt by checkUpdate(String, String): the local folders plus one entry for each
	 * remote-only folder, each carrying an Operate flag that displayLabelKind turns into a mark.
	 */
	private List<FtpFileInfo> mLocalFolderList = new ArrayList<FtpFileInfo>();

	private FtpThread mFtpThread;
	private Handler mUIhandler;
	public Handler mUIHandler;

	/**
	 * Handshake between worker threads and mUIHandler: a worker clears it before a request, and
	 * the handler sets it true on listing or download finish.
	 */
	private boolean bContinue = false;

	private LinearLayout lyLabelKind;
	private List<KindsClass> kindsList = new ArrayList<KindsClass>();

	/**
	 * PrintDesignData entries shown in the user grid; savedList is filled off the main thread and
	 * copied in by `handler`, so the adapter's list only changes on the main thread.
	 */
	@SuppressWarnings("unchecked")
	private List paperList = new ArrayList();
	@SuppressWarnings("unchecked")
	private List designList = new ArrayList();
	@SuppressWarnings("unchecked")
	private List savedList = new ArrayList();
	/**
	 * Backs the template grid and is refilled by readLabelFromDb for whichever category is
	 * current.
	 */
	@SuppressWarnings("unchecked")
	private List designListTemplate = new ArrayList();

	private long mLastTouchTime = 0;
	/**
	 * Index in the visible grid, or -1 after the first tap of a possible double tap;
	 * mLastSelPosition keeps the last item click as a fallback.
	 */
	int mSelPosition;
	int mLastSelPosition;
	int mSelKind;

	/**
	 * Category row whose download the user confirmed; its marks are cleared when
	 * TYPE_DOWNLOAD_FINISH arrives.
	 */
	private LabelKindLayout mCurKindLayout = null;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == whatmsg1) {
				designList.addAll(savedList);
				adapter.notifyDataSetChanged();
			} else if (msg.what == whatmsg2) {

				displayLabelKind();
			}
		}
	};

	/**
	 * Double-tap window in milliseconds; bWaitDoubleClick is 1 when idle and 0 after a first tap
	 * while waiting for the second.
	 */
	private static final int DOUBLE_CLICK_TIME = 350;
	int bWaitDoubleClick = 1;

	/**
	 * Folder and file name of the template database now listed; openLabel needs both before it can
	 * return a template.
	 */
	String mCurDbPath;
	String mCurDbName;

	String mCurLabelName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loaddesign_selectl_abel);

		rlOperate = (RelativeLayout) findViewById(R.id.layout_operate);
		rlProcess = (RelativeLayout) findViewById(R.id.layout_process);
		rlProcess.setVisibility(View.GONE);
		rlOperate.setVisibility(View.VISIBLE);

		progressBar = (ProgressBar) findViewById(R.id.tempdownlaod_progress);
		progressBar.setVisibility(View.GONE);

		// mkdir creates one level only, so BarLabel has to exist before BarLabel/systemplate is
		// made.
		makeRootDirectory(DB_PATH + "BarLabel");
		makeRootDirectory(DB_PATH + "BarLabel/systemplate");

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
				setResult(Activity.RESULT_CANCELED, null);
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

				// Opening the template tab starts a new folder listing each time; the progress
				// panel replaces the buttons until TYPE_GETFOLDER_FINISH restores them.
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
				tvProcess.setText("");
				downLoadAll("");
				rlProcess.setVisibility(View.VISIBLE);
				rlOperate.setVisibility(View.GONE);

			}
		});

		tvCheckUpdate = (TextView) findViewById(R.id.text_check_update);
		// Hidden, because opening the template tab already runs the same check.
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

		// The adapters and touch handling must exist before the tab state below is applied and
		// before any background result reaches `handler`.
		init();

		mSelKind = 0;
		changeArchiveStyle(mSelKind);

		LinearLayout layout_user = (LinearLayout) findViewById(R.id.load_label_user_window);
		layout_user.setVisibility(View.VISIBLE);

		LinearLayout layout_template = (LinearLayout) findViewById(R.id.load_label_template_window);
		layout_template.setVisibility(View.GONE);

		// Target for every FtpThread created by initFtpServer; the worker threads are only started
		// from clicks, after this assignment.
		mUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case FtpThread.TYPE_DOWNLOAD:
					displayFtpThreadMsg(msg);
					break;
				case FtpThread.TYPE_GETDOWNLIST:
					displayFtpThreadMsg(msg);
					break;
				// Listing done: keep the remote list, release any waiter, compare it with local
				// folders and redraw the category rows.
				case FtpThread.TYPE_GETFOLDER_FINISH:
					mRemoteFolderList = (List<FtpFileInfo>) msg.obj;
					bContinue = true;
					rlProcess.setVisibility(View.GONE);
					rlOperate.setVisibility(View.VISIBLE);
					checkUpdate("", "");
					displayLabelKind();

					break;
				// One category downloaded: setting bContinue lets DownloadThread go on to the next
				// folder, and the grid is reloaded from the new database in mCurDbPath.
				case FtpThread.TYPE_DOWNLOAD_FINISH:
					bContinue = true;
					String fullpath = mCurDbPath;
					readLabelFromDb(fullpath, "template");
					adapterTemplate.notifyDataSetChanged();

					// The confirmed row now matches the server, so its marks are reset to the
					// plain state.
					if (mCurKindLayout != null) {
						mCurKindLayout.iAddImage = 0;
						mCurKindLayout.iDeleteImage = 0;
						mCurKindLayout.iModifyImage = 0;
						mCurKindLayout.showNoneImage();
					}

					break;
				// Batch done: the comparison is run again against the folders now on disk.
				case FtpThread.TYPE_DOWNLOAD_ALL_FINISH:
					displayFtpThreadMsg(msg);
					rlProcess.setVisibility(View.GONE);
					rlOperate.setVisibility(View.VISIBLE);
					checkUpdate("", "");
					break;
				// Code 1007 stores the remote list and releases the wait like the listing case,
				// without changing the UI.
				case 1007:
					mRemoteFolderList = (List<FtpFileInfo>) msg.obj;
					bContinue = true;
					break;
				}

			}
		};

	}

	/**
	 * Needs a folder list from an earlier check; if there is none it shows a toast and starts no
	 * download.
	 */
	private void downLoadAll(String downloadDirectoryName) {
		tvProcess.setText("");
		rlProcess.setVisibility(View.VISIBLE);
		rlOperate.setVisibility(View.GONE);

		if (mRemoteFolderList == null) {
			Toast.makeText(LoadDesignActivity.this,
					getResources().getString(R.string.checkupdatefirst),
					Toast.LENGTH_SHORT).show();
			return;
		}
		tvProcess.setText(getResources().getString(R.string.preparetodownload));
		rlProcess.setVisibility(View.VISIBLE);
		rlOperate.setVisibility(View.GONE);

		DownloadThread downloadThread = new DownloadThread(
				downloadDirectoryName);
		downloadThread.start();
	}

	/**
	 * Its constructor runs on the calling thread and replaces mFtpThread through initFtpServer
	 * before run starts.
	 */
	class DownloadThread extends Thread implements Runnable {

		String downLoadDirectoryName = "";

		public DownloadThread() {
			super();
			initFtpServer();
		}

		public DownloadThread(String directoryName) {
			super();
			this.downLoadDirectoryName = directoryName;
			initFtpServer();
		}

		/**
		 * Removes local categories that are gone from the server, then downloads each remote
		 * folder whose category row is selected, one at a time. For example, with rows A and B and
		 * only B selected, only B's template is fetched.
		 */
		public void run() {

			/* 创建文件夹BarLabel */
			makeRootDirectory(DB_PATH + "BarLabel");
			makeRootDirectory(DB_PATH + "BarLabel/systemplate");

			updateLocalDirectory(DB_PATH + "BarLabel/systemplate");

			lyLabelKind = (LinearLayout) findViewById(R.id.labelkind_layout);

			for (FtpFileInfo currFolder : mRemoteFolderList) {
				// Cleared before the request so the wait below blocks until the handler sees this
				// folder's download finish.
				bContinue = false;

				String folderName = currFolder.getName();
				// Names that do not resolve to a direct child of systemplate are skipped, so no
				// path is built from them.
				if (!isInsideFolder(DB_PATH + "BarLabel/systemplate", folderName)) {
					continue;
				}
				int iIndex = 0;
				// Stops at the row whose caption matches the folder and is selected; if the loop
				// runs to the end, no selected row matches and the folder is skipped.
				for (iIndex = 0; iIndex < lyLabelKind.getChildCount(); iIndex++) {
					LabelKindLayout item = (LabelKindLayout) lyLabelKind
							.getChildAt(iIndex);
					if (item.getCaption().equals(folderName)) {
						if (item.isSelected()) {
							break;
						}
					}
				}
				if (iIndex == lyLabelKind.getChildCount()) {
					continue;
				}

				makeRootDirectory(DB_PATH + "BarLabel/systemplate/"
						+ folderName);

				ArchiveStruct archive = new ArchiveStruct();
				// Source path is relative to the FTP server root; the file named template is
				// copied into the category folder under the same name.
				String fullpath = "myfolder/BarLabel/template/" + folderName;
				String dstPath = DB_PATH + "BarLabel/systemplate/" + folderName;

				archive.setSrcPath(fullpath);
				archive.setSrcName("template");
				archive.setDstPath(dstPath);
				archive.setDstName("template");

				deleteFile(DB_PATH + "BarLabel/systemplate/" + folderName
						+ "/template");

				mFtpThread.startDownload(archive);

				// wait until the download of this folder has finished
				while (bContinue == false)
					;

			}

			// Sent after all folders are handled; the handler hides the progress panel and
			// compares the folders again.
			mUIHandler.sendEmptyMessage(FtpThread.TYPE_DOWNLOAD_ALL_FINISH);

		}
	}

	/**
	 * The result arrives later on mUIHandler as TYPE_GETFOLDER_FINISH, not as a return value.
	 */
	private void checkUpdate() {
		CheckUpdateThread checkUpdateThread = new CheckUpdateThread();
		checkUpdateThread.start();
	}

	/**
	 * Constructor runs on the caller's thread and creates the FtpThread; run only clears bContinue
	 * and asks for the remote template root listing.
	 */
	class CheckUpdateThread extends Thread implements Runnable {
		public CheckUpdateThread() {
			super();
			initFtpServer();
		}

		public void run() {
			bContinue = false;
			getFtpFolder("myfolder/BarLabel/template");
		}
	}

	/**
	 * True only when name resolves, after canonicalising, to a direct child of baseDir. For base
	 * /sd/BarLabel/systemplate, "Food" gives true, "../x" resolves under /sd/BarLabel and gives
	 * false, and "a/b" has parent .../a and gives false. Null and IOException give false.
	 */
	private static boolean isInsideFolder(String baseDir, String name) {
		if (name == null) {
			return false;
		}
		try {
			File base = new File(baseDir).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			return base.equals(target.getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Creates a single directory with mkdir, which does not create missing parents, so callers
	 * create outer folders first.
	 */
	public static void makeRootDirectory(String filePath) {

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

	/**
	 * Every local folder starts as DELETE. Each remote folder found by case-insensitive name flips
	 * its local entry to NOCHANGE, or to MODIFY when a same-named file differs or when none of the
	 * remote file names exist locally. Remote folders with no local match are added as ADD.
	 * Example: local {Food, Old} and remote {FOOD, New} give Food NOCHANGE or MODIFY, Old DELETE,
	 * New ADD.
	 */
	private int checkUpdate(String ftpRoot, String localRoot) {
		int iRet = 0;

		// Rebuilt from disk on each call, so flags from an earlier comparison are dropped.
		mLocalFolderList.clear();
		getLocalFolderList(mLocalTemplatePath, mLocalFolderList);

		if (mLocalFolderList.size() > 0) {
			for (FtpFileInfo currFileInfo : mLocalFolderList) {
				currFileInfo.setFlag(FtpFileInfo.Operate.DELETE);
			}
		}

		for (FtpFileInfo remoteFile : mRemoteFolderList) {

			boolean bFind = false;
			String folderName = remoteFile.getName();
			if (!isInsideFolder(mLocalTemplatePath, folderName)) {
				continue;
			}
			// Names are upper-cased on both sides, so "food" and "Food" count as the same
			// category.
			folderName = folderName.toUpperCase();
			if (mLocalFolderList.size() > 0) {
				for (int i = 0; i < mLocalFolderList.size(); i++) {
					String localFolderName = mLocalFolderList.get(i).getName();
					localFolderName = localFolderName.toUpperCase();
					if (folderName.equals(localFolderName)) {
						bFind = true;
						mLocalFolderList.get(i).setFlag(FtpFileInfo.Operate.NOCHANGE);
						// A remote folder that lists no entries counts as unchanged, whatever the
						// local copy holds.
						if (remoteFile.getFileInfoList().size() == 0) {
							break;
						}
						boolean bFindFile = false;
						for (FtpFileInfo remoteFileInfo : remoteFile
								.getFileInfoList()) {
							if (remoteFileInfo.getIsDirectory() == true) {
								continue;
							}
							String remoteFileName = remoteFileInfo.getName();
							remoteFileName = remoteFileName.toUpperCase();

							for (FtpFileInfo localFileInfo : mLocalFolderList
									.get(i).getFileInfoList()) {
								if (localFileInfo.getIsDirectory() == true) {
									continue;
								}
								String localFileName = localFileInfo.getName();
								localFileName = localFileName.toUpperCase();
								if (localFileName.equals(remoteFileName)) {
									bFindFile = true;
									// Whether two same-named files match is decided by
									// FtpFileInfo.equals.
									if (localFileInfo.equals(remoteFileInfo) == false) {
										mLocalFolderList.get(i).setFlag(
												FtpFileInfo.Operate.MODIFY);
									}
								}
							}
						}
						if (bFindFile == false) {
							mLocalFolderList.get(i).setFlag(FtpFileInfo.Operate.MODIFY);
						}

						break;

					}
				}
			}

			if (bFind == false) {
				FtpFileInfo ftpFileInfo = new FtpFileInfo();
				ftpFileInfo.setFlag(FtpFileInfo.Operate.ADD);
				ftpFileInfo.setName(remoteFile.getName());
				ftpFileInfo.setFileList(remoteFile.getFileInfoList());

				mLocalFolderList.add(ftpFileInfo);
				continue;
			}

		}

		return iRet;
	}

	/**
	 * 0 shows the check mark on the user tab; any other value shows it on the system tab.
	 */
	private void changeArchiveStyle(int kind) {
		ImageView ivUser, ivSystem;

		ivUser = (ImageView) findViewById(R.id.image_select_user_save);
		ivSystem = (ImageView) findViewById(R.id.image_system_template);

		ivUser.setVisibility(View.GONE);
		ivSystem.setVisibility(View.GONE);

		if (kind == 0) {
			ivUser.setVisibility(View.VISIBLE);

		} else {
			ivSystem.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Walks localPath recursively: folders get their children in their own list, and files keep
	 * lastModified and length for the comparison against remote entries. A missing or unreadable
	 * folder leaves the list unchanged.
	 */
	private void getLocalFolderList(String localPath, List<FtpFileInfo> list) {
		File file;
		File[] subFile;
		file = new File(localPath);
		subFile = file.listFiles();
		if (subFile == null) {
			return;
		}
		for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {

			FtpFileInfo fileInfo = new FtpFileInfo();
			fileInfo.setName(subFile[iFileLength].getName());
			fileInfo.setFlag(FtpFileInfo.Operate.NOCHANGE);
			if (subFile[iFileLength].isDirectory()) {
				fileInfo.setIsDirectory(true);
				getLocalFolderList(localPath + "/"
						+ subFile[iFileLength].getName(),
						fileInfo.getFileInfoList());
			} else {
				fileInfo.setIsDirectory(false);
				fileInfo.setDate(subFile[iFileLength].lastModified());
				fileInfo.setSize(subFile[iFileLength].length());
			}
			list.add(fileInfo);

			// A 10 ms pause per entry, so a folder of 50 entries takes at least half a second.
			try {
				Thread.sleep(10);
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Deletes local category folders whose upper-cased name matches no remote folder name; plain
	 * files are only logged.
	 */
	private void updateLocalDirectory(String fileAbsolutePath) {

		Vector<String> vecFile = new Vector<String>();
		File file;
		File[] subFile;

		file = new File(fileAbsolutePath);
		subFile = file.listFiles();

		for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
			String filename = subFile[iFileLength].getName();
			filename = filename.toUpperCase();

			if (subFile[iFileLength].isDirectory()) {
				boolean bFind = false;
				for (FtpFileInfo fInfo : mRemoteFolderList) {
					String name = fInfo.getName();
					name = name.toUpperCase();
					if (name.equals(filename)) {
						bFind = true;
						break;
					}
				}
				// local folders missing on the server are removed
				if (bFind == false) {
					deleteDirectory(fileAbsolutePath + "/" + filename);
				}
			} else {
				Log.e("eee", filename + "");
			}
		}
	}

	/**
	 * Overrides Context.deleteFile to take an absolute path. Returns true only when s names an
	 * existing regular file that was deleted; a directory or missing path gives false.
	 */
	@Override
	public boolean deleteFile(String s)
	{
		boolean result = false;
		File f = new File(s);
		if (f.exists() && f.isFile()) {
			if (f.delete()) {
				System.out.println("" + s + "");
				result = true;
			} else {
				System.out.println("" + s
						+ "");
				result = false;
			}
		} else {
			System.out.println(""
					+ s + "");
			result = false;
		}
		return result;
	}

	/**
	 * Deletes depth first, since File.delete will not remove a non-empty directory. It stops at
	 * the first child that fails and keeps the directory. An empty directory skips the loop and is
	 * removed directly.
	 */
	private boolean deleteDirectory(String dir)
	{
		boolean result = false;
		if (!dir.endsWith(File.separator)) {
			dir = dir + File.separator;
		}
		File dirFile = new File(dir);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			System.out.println("" + dir
					+ "");
			return false;
		} else {
			result = true;
		}
		// delete all files and sub directories first
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				result = deleteFile(files[i].getAbsolutePath());
				if (!result) {
					break;
				}
			}
			else if (files[i].isDirectory()) {
				result = deleteDirectory(files[i].getAbsolutePath());
				if (!result) {
					break;
				}
			}
		}
		if (!result) {
			String string = getResources().getString(
					R.string.delete_directory_fail);
			System.out.println(string);
			return false;
		}
		if (dirFile.delete()) {
			String string = getResources().getString(
					R.string.delete_directory)
					+ dir
					+ getResources().getString(R.string.word_success);
			System.out.println(string);
			return true;
		}
		return false;
	}

	/**
	 * The old list is emptied in place; the handler later replaces the reference with the list
	 * carried by the finish message.
	 */
	private void getFtpFolder(String path) {
		if (mRemoteFolderList != null) {
			mRemoteFolderList.clear();
		}
		mFtpThread.getFolder(path);

	}

	/**
	 * For TYPE_GETDOWNLIST, arg1 values 0 to 3 pick the stage text, and other values leave the
	 * text empty.
	 */
	private void displayFtpThreadMsg(Message msg) {
		String displayString = null;
		if (msg.what == FtpThread.TYPE_GETDOWNLIST) {
			if (msg.arg1 == 0) {
				displayString = String
						.format(getResources().getString(
								R.string.geting_download_list1));
			} else if (msg.arg1 == 1) {
				displayString = String
						.format(getResources().getString(
								R.string.geting_download_list2));
			} else if (msg.arg1 == 2) {
				displayString = String
						.format(getResources().getString(
								R.string.geting_download_list3));
			} else if (msg.arg1 == 3) {
				displayString = String
						.format(getResources().getString(
								R.string.geting_download_list4));
			}
		} else if (msg.what == FtpThread.TYPE_DOWNLOAD) {
			// arg1 is progress and arg2 the maximum; arg1 = 30 with arg2 = 120 fills a quarter of
			// the bar.
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setMax(msg.arg2);
			progressBar.setProgress(msg.arg1);
			displayString = String.format("",
					getResources().getString(R.string.downloading), msg.arg1,
					msg.arg2);
		} else if (msg.what == FtpThread.TYPE_DOWNLOAD_ALL_FINISH) {
			displayString = getResources()
					.getString(R.string.downlaod_all_finisl);
			progressBar.setVisibility(View.GONE);
		}
		tvProcess.setText(displayString);
	}

	/**
	 * Each call creates and starts a new FtpThread, passing it mUIHandler, whose switch in
	 * onCreate handles the message types used here.
	 */
	private void initFtpServer() {
		mFtpThread = new FtpThread("", "", "");
		mFtpThread.beginthread(mUIHandler);
	}

	/**
	 * Rebuilds one row per mLocalFolderList entry, with the mark that matches its flag. A click
	 * selects just that row and records its folder as mCurDbPath. A marked row asks whether to
	 * download: yes runs downLoadAll, which fetches the newly selected row, and no lists whatever
	 * database is already on disk. An unmarked row is listed at once.
	 */
	private void displayLabelKind() {

		lyLabelKind = (LinearLayout) findViewById(R.id.labelkind_layout);
		lyLabelKind.removeAllViews();

		for (FtpFileInfo kindNName : mLocalFolderList) {
			String caption = kindNName.getName();
			LabelKindLayout kindLayout = new LabelKindLayout(LoadDesignActivity.this);
			lyLabelKind.addView(kindLayout);

			kindLayout.setCaption(caption);
			if (kindNName.getFlag() == FtpFileInfo.Operate.NOCHANGE) {
				kindLayout.showNoneImage();
			} else if (kindNName.getFlag() == FtpFileInfo.Operate.MODIFY) {
				kindLayout.showModifyImage();
			} else if (kindNName.getFlag() == FtpFileInfo.Operate.DELETE) {
				kindLayout.showDeleteImage();
			} else if (kindNName.getFlag() == FtpFileInfo.Operate.ADD) {
				kindLayout.showAddImage();
			}

			kindLayout.setOnMyClickListener(new LabelKindLayout.IMyClick() {

				@Override
				public void onMyClick(LabelKindLayout view) {

					final LabelKindLayout curView = view;
					for (int i = 0; i < lyLabelKind.getChildCount(); i++) {
						LabelKindLayout item = (LabelKindLayout) lyLabelKind
								.getChildAt(i);
						item.setSelected(false);
					}
					String path = null;
					// Set before any load so TYPE_DOWNLOAD_FINISH reloads this same category.
					path = mLocalTemplatePath + "/" + view.getCaption();
					mCurDbPath = path;
					view.setSelected(true);

					if (view.iModifyImage != 0 || view.iAddImage != 0
							|| view.iDeleteImage != 0) {
						String message = "";
						if (view.iModifyImage != 0) {
							message = "";
						}
						if (view.iAddImage != 0) {
							message = "";
						}
						if (view.iDeleteImage != 0) {
							message = "";
						}

						AlertDialog.Builder inputDialog = new AlertDialog.Builder(
								mContext);
						inputDialog.setTitle(message).setView(null);
						inputDialog
								.setPositiveButton(
										mContext.getResources().getString(
												R.string.yes),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												// Remembered so the finish handler can clear this
												// row's marks once the download completes.
												mCurKindLayout = curView;
												downLoadAll("");

											}
										})
								.setNegativeButton(
										mContext.getResources().getString(
												R.string.no),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												readLabelFromDb(mCurDbPath,
														"template");
											}
										}).show();

					} else {
						readLabelFromDb(path, "template");
					}

				}
			});

		}

	}

	/**
	 * A first tap resets mSelPosition to -1, so the last item click is used instead. User designs
	 * from the database return their name as LabelName, file designs return their full path, and
	 * templates return the current category database.
	 */
	private void openLabel() {

		if (mSelPosition < 0) {
			mSelPosition = mLastSelPosition;
		}
		if (mSelPosition < 0) {
			Toast.makeText(LoadDesignActivity.this, "", 1).show();
			return;
		}

		String dbPath;
		String dbName;

		if (mSelKind == 0) {
			if (mSelPosition >= designList.size()) {
				return;
			}
			PrintDesignData data = (PrintDesignData) designList
					.get(mSelPosition);
			Intent intent = new Intent();

			if (data.loadFrom == PrintDesignData.LoadFrom.Db) {
				intent.putExtra("DbPath", DB_PATH + "BarLabel");
				intent.putExtra("DbName", "printer.db");
				intent.putExtra("LabelName", data.getName());
				intent.putExtra("kind", mSelKind);
				intent.putExtra("loadfrom", data.loadFrom.getValue());
			} else if (data.loadFrom == PrintDesignData.LoadFrom.File) {
				intent.putExtra("DbPath", DB_PATH + "BarLabel");
				intent.putExtra("DbName", "printer.db");
				intent.putExtra("LabelName", data.fileName);
				intent.putExtra("kind", mSelKind);
				intent.putExtra("loadfrom", data.loadFrom.getValue());
			}

			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			// Both are set by readLabelFromDb, so a category has to be opened before a template
			// can be returned.
			if (mCurDbPath == null || mCurDbName == null) {
				Toast.makeText(LoadDesignActivity.this, "", 0).show();
				return;
			}
			dbPath = mCurDbPath;
			dbName = mCurDbName;
			PrintDesignData data = (PrintDesignData) designListTemplate
					.get(mSelPosition);
			Intent intent = new Intent();
			intent.putExtra("DbPath", dbPath);
			intent.putExtra("DbName", dbName);
			intent.putExtra("LabelName", data.getName());
			intent.putExtra("loadfrom", data.loadFrom.getValue());
			intent.putExtra("kind", mSelKind);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}

	}

	private void init() {
		Point p = new Point();

		adapter = new PictureAdapter(this, designList);
		gridView.setAdapter(adapter);
		gridView.setTag("DesignList");
		gridView.setOnItemClickListener(this);
		// Double tap: the first ACTION_DOWN clears the selection and arms a 350 ms window,
		// onItemClick then records the item, and a second ACTION_DOWN inside the window opens it.
		// With a tap at 0 ms, a click on item 4 and a tap at 200 ms, item 4 opens; a tap at 400 ms
		// re-arms instead.
		gridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (bWaitDoubleClick == 1) {
						mSelPosition = -1;
						mLastTouchTime = System.currentTimeMillis();
						bWaitDoubleClick = 0;
						// stop waiting for the second tap after the double-click timeout
						Thread thread = new Thread() {
							@Override
							public void run() {
								try {
									sleep(DOUBLE_CLICK_TIME);
									if (bWaitDoubleClick == 0) {
										bWaitDoubleClick = 1;
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						};
						thread.start();

					} else if (bWaitDoubleClick == 0) {
						if (mSelPosition != -1) {
							openLabel();
						}
						bWaitDoubleClick = 1;
					}
					Log.e("Event_ActionMove", "MotionEvent.ACTION_DOWN ");
				}
				// Returning false lets the grid go on handling the touch, so onItemClick still
				// fires.
				return false;
			}
		});

		adapterTemplate = new PictureAdapter(this, designListTemplate);
		gridViewTemplate.setAdapter(adapterTemplate);
		gridViewTemplate.setTag("DesignListTemplate");
		gridViewTemplate.setOnItemClickListener(this);
		gridViewTemplate.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (bWaitDoubleClick == 1) {
						mSelPosition = -1;
						mLastTouchTime = System.currentTimeMillis();
						bWaitDoubleClick = 0;
						// stop waiting for the second tap after the double-click timeout
						Thread thread = new Thread() {
							@Override
							public void run() {
								try {
									sleep(DOUBLE_CLICK_TIME);
									if (bWaitDoubleClick == 0) {
										bWaitDoubleClick = 1;
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						};
						thread.start();

					} else if (bWaitDoubleClick == 0) {
						if (mSelPosition != -1) {
							openLabel();
						}
						bWaitDoubleClick = 1;
					}
					Log.e("Event_ActionMove", "MotionEvent.ACTION_DOWN ");
				}
				return false;
			}
		});

		// Database designs are read before file designs, and the list is handed to the main thread
		// only after both are done.
		new Thread(new Runnable() {
			public void run() {
				getUserSavedFromDb();
				getUserSavedFromFile();
				Message msg = Message.obtain();
				msg.what = whatmsg1;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Appends to savedList through SQLiteImpl, reading from GlobalVar.g_LocalFileOldPath.
	 */
	private void getUserSavedFromDb() {

		SQLiteImpl printDesignDb = new SQLiteImpl(this, this, 0);
		printDesignDb.getAllPrintDesign(GlobalVar.g_LocalFileOldPath, savedList);

	}

	/**
	 * Each file in BarLabel/Label/Local that BlxLabel accepts becomes a File-sourced entry with
	 * its full path, its file name as the design name, and a preview when one can be read.
	 * Subfolders are skipped, and a missing folder adds nothing.
	 */
	private void getUserSavedFromFile() {
		String fileName;
		File file;
		File[] subFile;
		String path = DB_PATH + "BarLabel/Label/Local/";
		try {
			file = new File(path);
			subFile = file.listFiles();
		} catch (Exception e) {
			return;
		}
		if (subFile == null) {
			return;
		}
		for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
			if (subFile[iFileLength].isDirectory()) {
				continue;
			}
			fileName = subFile[iFileLength].getName();

			boolean bIsBlx = BlxLabel.isBlxLabel(path + fileName);
			if (bIsBlx) {
				PrintDesignData designData = new PrintDesignData();
				designData.loadFrom = PrintDesignData.LoadFrom.File;
				designData.fileName = path + fileName;
				designData.designName = fileName;
				Bitmap bmp = BlxLabel.getBlxPreview(path + fileName);

				if (bmp != null) {
					designData.image = bmp;
				}

				savedList.add(designData);
			}

		}
	}

	/**
	 * Records the path and name first, so openLabel can use them even when the file is missing; in
	 * that case the template grid is just emptied.
	 */
	private void readLabelFromDb(String dbPath, String dbName) {

		mCurDbPath = dbPath;
		mCurDbName = dbName;

		designListTemplate.clear();

		String fileName = "";
		fileName = dbPath + "/" + dbName;
		boolean isExist = com.file.FileOperate.fileIsExists(fileName);

		if (!isExist) {
			adapterTemplate.notifyDataSetChanged();
			return;
		}

		SQLiteImpl printDesignDbTemplate = new SQLiteImpl(this, this, dbPath
				+ "/" + dbName);
		printDesignDbTemplate.getAllPrintDesign(dbPath, designListTemplate);

		adapterTemplate.notifyDataSetChanged();
	}

	/**
	 * Works only on user designs: a file entry deletes its file, and any other entry is removed
	 * from the database by designName. With 5 items, deleting index 4 leaves 4, and since 4 + 1 >
	 * 4 the selection becomes -1. Deleting index 2 keeps 2, which now points at the next item.
	 */
	private void delete() {
		if (mSelKind == 1) {
			return;
		}
		if (mSelPosition < 0 || mSelPosition >= designList.size()) {
			return;
		}
		SQLiteImpl printDesignDb = new SQLiteImpl(this, this, 0);

		PrintDesignData printDesignData = (PrintDesignData) designList
				.get(mSelPosition);
		if (printDesignData.loadFrom == PrintDesignData.LoadFrom.File) {
			deleteFile(printDesignData.fileName);
		} else {
			printDesignDb.deletePrintDesign(printDesignData.designName);
		}

		designList.remove(mSelPosition);
		adapter.notifyDataSetChanged();
		if (mSelPosition + 1 > designList.size()) {
			mSelPosition = -1;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		v.getTag().toString();
		// The two grids share this listener and are told apart by view id; the position goes to
		// both selection fields and to the adapter that highlights it.
		int gridViewID = parent.getId();
		switch (gridViewID) {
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
		}

	}
}

/*
 * Runs FTP requests on a background looper thread and reports status to a UI Handler. beginthread
 * starts the thread and binds a worker Handler to its looper, and the request methods then post
 * typed messages to that Handler. handleMessage runs on the worker thread. For each request it
 * opens a fresh FTP connection with the stored host and credentials, tells the UI whether that
 * worked, and then lists, creates, fetches or downloads. Requests are handled one at a time in
 * posting order.
 */
package com.valvolia.ftp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FtpThread extends HandlerThread implements Runnable, Handler.Callback {
	private static final String TAG = "FtpThread";

	// 发送状态常量定义
	//
	public static final int TYPE_CHECKUPDATE = 100;
	public static final int TYPE_GETDOWNLIST = 101;

	public static final int TYPE_GETFOLDER_FINISH = 104;

	public static final int TYPE_FILE_FINISH = 137;
	/**
	 * handleMessage sends these to the UI Handler: FAIL when openConnect throws or a file-data
	 * fetch throws, and SUCCESS right after each connection opens.
	 */
	public static final int TYPE_CONNECT_FTP_FAIL = 138;
	public static final int TYPE_CONNECT_FTP_SUCCESS = 139;

	public static final int TYPE_START = 2;
	public static final int TYPE_FINISHED = 3;

	/**
	 * Request codes the worker Handler dispatches on: GETFOLDER, CREATEDIRECTORY and GETFILEINFO
	 * carry a String path in obj, while DOWNLOAD and GETFILEDATA carry an ArchiveStruct.
	 */
	public static final int TYPE_GETFOLDER = 4;
	public static final int TYPE_DOWNLOAD = 5;
	public static final int TYPE_UPLOAD = 6;
	public static final int TYPE_CREATEDIRECTORY = 300;
	public static final int TYPE_GETFILEINFO = 200;
	public static final int TYPE_REFRESH = 1007;
	public static final int TYPE_GETFILEDATA = 1008;
	public static final int TYPE_DOWNLOAD_FINISH = 1005;       //文件下载完成
	public static final int TYPE_DOWNLOAD_ALL_FINISH = 1006;   //全部下载完成
	
	/**
	 * While this is null, SendMessage drops every status message.
	 */
	private Handler mUIHandler = null;

	private List<ArchiveStruct> mArchiveStructList = new ArrayList<ArchiveStruct>();

	/**
	 * The host doubles as the thread name, so the worker thread is named after the server it talks
	 * to.
	 */
	public FtpThread(String host, String user, String pwd) {

		super(host);
        hostName = host;
        userName = user;
        userPwd  = pwd;
	}

	private static FtpThread mInstance = null;

	private IMessageCallbackListener mMsgCbListener = null;

	public interface IMessageCallbackListener {
		public void onMessageCallback(Message msg);
	}

	public void setMessageCallbackListener(IMessageCallbackListener listener) {
		mMsgCbListener = listener;
	}

	/**
	 * Must run before any request method, since mMyHandler is only assigned here. getLooper blocks
	 * until the started thread has prepared its looper, so the Handler runs on the worker thread.
	 * A second call throws, because a Thread starts only once.
	 */
	public void beginthread(Handler UIhandler) {
		this.start();
		mUIHandler = UIhandler;
		mMyHandler = new Handler(getLooper(), this);
	}

	/**
	 * Delivers the message on the UI Handler's thread; with no UI Handler set, the message is
	 * silently discarded.
	 */
	public void SendMessage(Message msg) {
		if (mUIHandler != null) {
			mUIHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onLooperPrepared() {

		Log.e(TAG, "onLooperPrepared: 1.Download\ufffd\u07f3\u033f\ufffd\u02bc\u05fc\ufffd\ufffd");

		super.onLooperPrepared();
		
	}

	/**
	 * Each branch builds its own FTP object, so credential changes made through the setters apply
	 * from the next request on. Returning false passes the message on to the Handler's own
	 * handleMessage, which a plain Handler leaves empty.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == TYPE_GETFOLDER) {
			FTP ftp = new FTP(this, hostName, userName, userPwd);
			try {
				ftp.openConnect();
			} catch (IOException e) {
				Message sendmsg = new Message();
				sendmsg.what = TYPE_CONNECT_FTP_FAIL;
				sendmsg.obj = null;
				SendMessage(sendmsg);
				return false;
			}
			Message sendmsg = new Message();
			sendmsg.what = TYPE_CONNECT_FTP_SUCCESS;
			sendmsg.obj = null;
			SendMessage(sendmsg);
			String path = (String) msg.obj;
			ftp.getFolderList(path);

		} else if (msg.what == TYPE_CREATEDIRECTORY) {
			FTP ftp = new FTP(this, hostName, userName, userPwd);
			try {
				ftp.openConnect();
			} catch (IOException e) {
				Message sendmsg = new Message();
				sendmsg.what = TYPE_CONNECT_FTP_FAIL;
				sendmsg.obj = null;
				SendMessage(sendmsg);
				return false;
			}
			Message sendmsg = new Message();
			sendmsg.what = TYPE_CONNECT_FTP_SUCCESS;
			sendmsg.obj = null;
			SendMessage(sendmsg);
			String path = (String) msg.obj;
			ftp.createDirectory(path);
			// Close failures are swallowed, because the UI has already been told the connection
			// succeeded.
			try {
				ftp.closeConnect();
			} catch (IOException e) {

			}
		} else if (msg.what == TYPE_GETFILEDATA) {

			FTP ftp = new FTP(this, hostName, userName, userPwd);
			try {
				ftp.openConnect();
			} catch (IOException e) {
				Message sendmsg = new Message();
				sendmsg.what = TYPE_CONNECT_FTP_FAIL;
				sendmsg.obj = null;
				SendMessage(sendmsg);
				return false;
			}
			Message sendmsg = new Message();
			sendmsg.what = TYPE_CONNECT_FTP_SUCCESS;
			sendmsg.obj = null;
			SendMessage(sendmsg);
			// The UI has already received CONNECT_FTP_SUCCESS by the time the fetch can fail, so a
			// failed fetch shows up as SUCCESS followed by FAIL.
			ArchiveStruct info = (ArchiveStruct) msg.obj;
			try {
				// A failed transfer is told to the UI as CONNECT_FTP_FAIL.
				ftp.getFileData(info.getSrcPath(), info.getSrcName());
			} catch (IOException e) {
				e.printStackTrace();
				Message failmsg = new Message();
				failmsg.what = TYPE_CONNECT_FTP_FAIL;
				SendMessage(failmsg);
			}
			try {
				ftp.closeConnect();
			} catch (IOException e) {

			}
		}else if (msg.what == TYPE_DOWNLOAD) {
			// Prints the worker thread's name, which is the host given to the constructor, showing
			// that the request is off the UI thread.
			System.out.println("handleMessage CurrentThread="
					+ Thread.currentThread().getName());
			FTP ftp = new FTP(this, hostName, userName, userPwd);
			try {
				ftp.openConnect();
			} catch (IOException e) {
				Message sendmsg = new Message();
				sendmsg.what = TYPE_CONNECT_FTP_FAIL;
				sendmsg.obj = null;
				SendMessage(sendmsg);
				return false;
			}
			Message sendmsg = new Message();
			sendmsg.what = TYPE_CONNECT_FTP_SUCCESS;
			sendmsg.obj = null;
			SendMessage(sendmsg);
			ArchiveStruct info = (ArchiveStruct) msg.obj;
			// A failed download is only printed; unlike GETFILEDATA, no failure message reaches
			// the UI.
			try {
				ftp.download(info.getSrcPath(), info.getSrcName(),
						info.getDstPath(), info.getDstName());
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				ftp.closeConnect();
			} catch (IOException e) {

			}
		} else if (msg.what == TYPE_GETFILEINFO) {
			FTP ftp = new FTP(this, hostName, userName, userPwd);
			try {
				ftp.openConnect();
			} catch (IOException e) {
				Message sendmsg = new Message();
				sendmsg.what = TYPE_CONNECT_FTP_FAIL;
				sendmsg.obj = null;
				SendMessage(sendmsg);
				return false;
			}
			Message sendmsg = new Message();
			sendmsg.what = TYPE_CONNECT_FTP_SUCCESS;
			sendmsg.obj = null;
			SendMessage(sendmsg);
			String path = (String) msg.obj;
			ftp.getFileList(path);
		}
		// Codes that match no branch, such as TYPE_UPLOAD, reach here unhandled.
		return false;
	}

	public void appendTask(ArchiveStruct info) {
		mArchiveStructList.add(info);
	}

	/**
	 * Later status messages go to this Handler instead of the one given to beginthread.
	 */
	public void setUIHandler(Handler UIhandler) {
		mUIHandler = UIhandler;
	
		Log.e(TAG, "setUIHandler: 2.\ufffd\ufffd\ufffd\u07f3\u0335\ufffdhandler\ufffd\ufffd\ufffd\ubd7dDownload\ufffd\u07f3\ufffd");
		
	}

	/**
	 * Posts to the worker queue and returns at once; the listing runs later in handleMessage.
	 */
	public void getFolder(String Path) {
		Message message = new Message();
		message.what = TYPE_GETFOLDER;
		message.obj = Path;
		mMyHandler.sendMessage(message);
	}

	public void createDirectory(String Path) {
		Message message = new Message();
		message.what = TYPE_CREATEDIRECTORY;
		message.obj = Path;
		mMyHandler.sendMessage(message);
	}

	public void getFileInfo(String Path) {
		Message message = new Message();
		message.what = TYPE_GETFILEINFO;
		message.obj = Path;
		mMyHandler.sendMessage(message);
	}

	/**
	 * Only the source path and name are read for this request; the destination fields are ignored.
	 */
	public void getFileData(ArchiveStruct info) {
		Log.e(TAG, "startDownload: 3.\u0368\u05aa\ufffd\ufffd\ufffd\u07f3\ufffd,\ufffd\ufffd\u02b1Download\ufffd\u07f3\u033f\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd");
		
		Message message = new Message();
		message.what = TYPE_GETFILEDATA;
		message.obj = info;
		mMyHandler.sendMessage(message);
	}

	/**
	 * Needs all four ArchiveStruct fields, since the download passes both pairs to FTP.
	 */
	public void startDownload(ArchiveStruct info) {
		
		Log.e(TAG, "startDownload: 3.\u0368\u05aa\ufffd\ufffd\ufffd\u07f3\ufffd,\ufffd\ufffd\u02b1Download\ufffd\u07f3\u033f\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd");
		
		Message message = new Message();
		message.what = TYPE_DOWNLOAD;
		message.obj = info;
		mMyHandler.sendMessage(message);
	}

	private Handler mMyHandler;
	
	private String hostName;
    private String userName;
    private String userPwd;
    
    /**
     * Each request builds a new FTP from these fields, so a change affects only requests handled
     * afterwards.
     */
    void setHostName(String name)
    {
        hostName = name;
    }

    void setUserName(String name)
    {
        userName = name;
    }

    void setUserPwd(String pwd)
    {
        userPwd = pwd;
    }

}

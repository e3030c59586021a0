/*
 * Runs a printer firmware update from a dialog over a Bluetooth link and an FTP server. Confirming
 * the update reconnects the printer and reads its firmware identity (boot name, boot version, app
 * version). That identity picks an FTP folder, whose single file is downloaded and checked against
 * the printer by its 60-byte header. If the file is newer, a worker thread switches the printer
 * into BOOT mode and starts the download. The printer then replies "NEXT", "OK" or "ERROR" in a
 * broadcast. Status text goes through a polling display thread that posts to a UI handler, and the
 * steps share the instance's flag fields.
 */
package com.printer.update;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.ReadFromFile;
import com.valvolia.ftp.ArchiveStruct;
import com.valvolia.ftp.FtpFileInfo;
import com.valvolia.ftp.FtpThread;
import com.lvrenyang.printescheme.R;
import com.printer.mainframe.PrintDesignActivity;
import com.syvevel.blueth.Bluetooth;
import com.syvevel.blueth.PrinteProtocal;
import com.syvevel.blueth.ResultPack;
import com.syvevel.blueth.SendImpl;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class PrinterUpdateDlg extends Dialog {

    /**
     * Root of external storage with a trailing slash; downloaded update files are stored under its
     * BarLabel/ subfolder.
     */
    private static String DB_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

	Context context;
	private PrintDesignActivity printDesignActivity;
    /**
     * Static, so one lock is shared by every dialog instance; in this class it guards the
     * run-status updates in parseRunStatus.
     */
    static ReentrantLock lock = new ReentrantLock();
	/**
	 * The remote file picked by download(); compareVersion later reads the local copy at localPath
	 * + name, so download must run first.
	 */
	FileStruct fs;


    // The update server (host or host:port): a setting, by default the fixed server (tests point it at stubs/ftp).
    static String ftpLocal = "ftp.printer-update.example";
    /**
     * Because ftpLocal is static, a new host applies to every FtpThread created afterwards by
     * initFtpServer, not to one already running.
     */
    public static void setFtpServer(String host) { ftpLocal = host; }
    static String ftpUser = "FTP_USER";
    static String ftpPwd = "FTP_PASSWORD";
    /**
     * Base of the remote folder tree; getFileInfo appends the boot name and boot version as two
     * more levels.
     */
    static String ftpRootPath = "/myfolder/NewPrinterApp/";
	private FtpThread mFtpThread;

    /**
     * These three are filled by parseFirmWare from the printer's firmware reply; bootVersion must
     * match the file's hardware version, and appVersion is the baseline for the newer-or-not
     * check.
     */
    String bootVersion = "";
    String appVersion = "";
    String bootName = "";
    String runStatus = "";

    /**
     * Set to the remote file name when a download starts.
     */
    String  nmkFileName = "";
    /**
     * Whole downloaded file; bytes 0..59 are the version header, and the rest is the payload sent
     * to the printer.
     */
    ByteBuffer nmkFileBuffer = null;

    //variance for getRunStatus
    static int getRunStatusFlag = 0;
    /**
     * Start of the run-status timeout window; parseRunStatus resets it on every reply, so the 120
     * s limit counts from the last reply rather than from the first request.
     */
    long readRunStatusTm = 0;
    /**
     * 0 = normal first connection; 1 = printer was just told to switch to updater mode; 2 = switch
     * already handled, so the worker thread reconnects before each status read.
     */
    int   bRestart = 0;
    /**
     * Reconnect result set by the broadcast receiver while bRestart > 0: 0 pending, 1 connected, 2
     * failed.
     */
    int   bReconnect = 0;
    /**
     * FTP readiness: 0 while connecting, 1 after the init message, -1 after an FTP error.
     */
    int iInitFtpServer = 0;

    public DisplayInfoThread displayThread;

	/**
	 * The context is cast to PrintDesignActivity, so this dialog can only be built from that
	 * activity; any other context throws ClassCastException here.
	 */
	public PrinterUpdateDlg(Context context) {
		super(context);
		this.context = context;
        this.printDesignActivity = ((PrintDesignActivity) context);
	}

	TextView mTVProcess;
    Button mUpdateBtn;

	public Handler mDisInfoHandler;
    public Handler mUIHandler;

    LinearLayout mOkCancelLayout;
    LinearLayout mContinueLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_printer_update);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dialog takes four fifths of the screen each way, e.g. 1080x1920 gives 864x1536.
        params.width = PrintDesignActivity.getScreenSize().x * 4 / 5;
        params.height = PrintDesignActivity.getScreenSize().y * 4 / 5;
        getWindow().setAttributes(params);
        // Only the close button or the back key can dismiss it, so an update in progress is not
        // dropped by a stray tap.
        setCanceledOnTouchOutside(false);
        String title=context.getResources().getString(R.string.print_update_title);
        setTitle(title);
        mUpdateBtn = (Button) findViewById(R.id.print_update);
        mUpdateBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks for confirmation; the real work starts from the OK button.
                update();
            }
        });
        Button retBtn = (Button) findViewById(R.id.print_update_close);
        retBtn.setOnClickListener(new android.view.View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			dismiss();
    		}
    	});


		mTVProcess = (TextView) findViewById(R.id.tv_printer_update_process);

        mOkCancelLayout = (LinearLayout) findViewById(R.id.okcancel_buttons_layout);
        mContinueLayout = (LinearLayout) findViewById(R.id.continue_buttons_layout);

        mOkCancelLayout.setVisibility(View.GONE);
        mContinueLayout.setVisibility(View.GONE);

        Button okBtn = (Button) findViewById(R.id.print_ok);
        Button cancelBtn = (Button) findViewById(R.id.print_cancel);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // bRestart is reset to 0 so the coming "bt connect success" broadcast is treated
                // as a first connection and starts the firmware read, not as a reconnect.
                displayThread.changText("",false);
                bRestart = 0;
                printDesignActivity.connectWithoutPrint();
                mOkCancelLayout.setVisibility(View.GONE);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Re-enables the update button so the user can ask again.
                mUpdateBtn.setEnabled(true);
                displayThread.changText(context.getResources().getString(R.string.print_update_cancelbyuser),false);
                mOkCancelLayout.setVisibility(View.GONE);
            }
        });

        Button continueBtn = (Button) findViewById(R.id.continue_print_update);
        Button stopBtn = (Button) findViewById(R.id.stop_print_update);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Continue skips the version check and goes straight to the run-status and
                // download stage with the file already loaded.
                getPrinterRunStatus();
                mContinueLayout.setVisibility(View.GONE);
            }
        });

        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Stop drops the downloaded file's flow here and only re-enables the update
                // button.
                mUpdateBtn.setEnabled(true);
                displayThread.changText(context.getResources().getString(R.string.print_update_abortbyuser),false);
                mContinueLayout.setVisibility(View.GONE);
            }
        });


		// Created in onCreate on the UI thread, so the display thread's messages are handled
		// there; what 0 carries the text to show.
		mDisInfoHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				 int what = msg.what;
				 if(what == 0){
					String strShow = (String) msg.obj;
					mTVProcess.setText(strShow);
				 }	
			}
		};
        // Receives FtpThread results by message code (the CONST_FTP_* values) and moves the flow
        // from listing to download to the version check.
        mUIHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch ( what ) {
                    case CONST_FTP_ERROR: {
                        displayThread.changText(context.getResources().getString(R.string.print_update_connectserverfail),false);
                        iInitFtpServer = -1;
                        mUpdateBtn.setEnabled(true);
                    }
                    break;
                    case CONST_FTP_LIST: {
                        @SuppressWarnings("unchecked")
                        List<FtpFileInfo> list = (List<FtpFileInfo>) msg.obj;
                        // The listing replaces any earlier one, so repeated updates never mix
                        // files.
                        mRemoteFilerList.clear();
                        for (FtpFileInfo fontInfo : list) {
                            FileStruct fs = new FileStruct();
                            fs.name = fontInfo.getName();
                            fs.size = fontInfo.getSize();
                            fs.remotePath = fontInfo.getPath();
                            fs.flag = 0;
                            mRemoteFilerList.add(fs);
                        }
                        // Exactly one file must sit in the version folder; zero or several files
                        // stop the flow with a message.
                        if ( mRemoteFilerList.size() == 0) {
                            displayThread.changText(context.getResources().getString(R.string.print_update_cannotfindupdatefile),false);
                        }
                        else if ( mRemoteFilerList.size() >1)
                        {
                            displayThread.changText(context.getResources().getString(R.string.print_update_serverfileexception),false);
                        }
                        else {
                            displayThread.changText(context.getResources().getString(R.string.print_update_downlaodingupdatefile),true);
                            // With one file, download() takes index 0 of the list just built.
                            download();
                        }
                    }
                    break;
                    case CONST_FTP_INIT: {
                        // Only records readiness; the listing request is sent earlier, by
                        // parseFirmWare.
                        iInitFtpServer = 1;
                    }
                    break;
                    case CONST_FTP_DOWNLOAD_PROGRESS: {
                        displayThread.changText(context.getResources().getString(R.string.print_update_downlaodingupdatefile),true);

                    }
                    break;
                    case CONST_FTP_DOWNLOAD_FINISH: {
                        displayThread.changText(context.getResources().getString(R.string.print_update_checkdownloadfile),true);
                        // Once the file is on disk, compareVersion reads it back and decides
                        // whether to go on.
                        compareVersion();
                    }
                    break;
                    default:
                        break;
                }
            }
        };
        // Listens for the connection results from the Bluetooth layer and the printer's download
        // replies; unregistered in onStop.
        IntentFilter filter = new IntentFilter("download result");
        filter.addAction("bt connect success");
        filter.addAction("bt connect fail");
        context.registerReceiver(mReceiver, filter);
        // The thread starts with empty text; changText calls later decide what it posts.
        displayThread = new DisplayInfoThread(mTVProcess);
        displayThread.start();
        displayThread.changText("",false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismissed by the close button or the back key: this dialog is not shown again.
		context.unregisterReceiver(mReceiver);
		// Ends the display thread's loop at its next pass, within about 10 ms.
		displayThread.bExit = true;
	}

	private void updatePrinter() {

	}

    /**
     * Reads the downloaded file and checks its 60-byte header against the printer's identity. The
     * hardware part must equal bootVersion. The app part, reduced to its digits, is compared with
     * the printer's appVersion. An older or equal file shows the continue/stop buttons, and a
     * newer one goes straight to getPrinterRunStatus.
     */
    private void compareVersion() {

        Date nmkHardVersionDate = new Date();
        Date nmkAppVersionDate = new Date();

        // A file shorter than 60 bytes has no full header and is rejected before any parsing.
        nmkFileBuffer = ReadFromFile.readFileByBytes(fs.localPath + fs.name);
        if( nmkFileBuffer.capacity() < 60 ) {
            displayThread.changText(context.getResources().getString(R.string.print_update_downloadfileexception),false);
            return;
        }

        // The header is read from position 0, and the buffer is rewound again so later readers
        // start clean.
        nmkFileBuffer.rewind();
        byte[] print_version = new byte[60];
        nmkFileBuffer.get(print_version,0,60);
        nmkFileBuffer.rewind();
        StringBuffer data = new StringBuffer();
        int i = 0;
        int flag = 0;
        String nmkHardVersion = "";
        String nmkAppVersion = "";
        // The header holds NUL-separated strings: the first non-empty one is the hardware version
        // and the second is the app version. Runs of NULs are skipped, since empty tokens do not
        // advance flag, and text not closed by a NUL is ignored.
        for( i=0; i<60; i++ ) {
            if( print_version[ i ] != 0x00 ) {
                data.append( (char)print_version[ i ] );
            } else {
                if( data.length() > 0 ) {
                    if( flag ==  0 ) {
                        nmkHardVersion = data.toString();
                    } else if( flag == 1 ) {
                        nmkAppVersion = data.toString();
                    }
                    data.delete(0, data.length());
                    flag++;
                }
            }
        }

        int pos;
        // The hardware version needs a '#' after at least one character; pos 0 (leading '#') is
        // rejected like a missing one.
        pos = nmkHardVersion.indexOf('#');
        if( pos <= 0 ) {
            displayThread.changText(context.getResources().getString(R.string.print_update_downloadfileunknowhardversion),false);
            mUpdateBtn.setEnabled(true);
            return;
        }
        // Keeps only the text after the first '#', e.g. "HW#B12" becomes "B12", which must equal
        // the printer's bootVersion.
        nmkHardVersion = nmkHardVersion.substring(pos+1, nmkHardVersion.length() );
        if( !nmkHardVersion.equals(bootVersion)  ) {
            displayThread.changText(context.getResources().getString(R.string.print_update_downloadfilenotmatchprnter),false);
            mUpdateBtn.setEnabled(true);
            return;
        }

        // Only digits are kept, so "V1.2.05" becomes "1205" and is compared as the number 1205.
        StringBuffer newAppSb = new StringBuffer();
        long iNewApp = 0;
        for( i=0; i < nmkAppVersion.length(); i++ ) {
            if( ( nmkAppVersion.charAt(i) > '9' ) || ( nmkAppVersion.charAt(i) < '0' ) ) {
                continue;
            }
            newAppSb.append( nmkAppVersion.charAt(i) );
        }

        StringBuffer oldAppSb = new StringBuffer();
        long iOldApp = 0;
        for( i=0; i < appVersion.length(); i++ ) {
            if( ( appVersion.charAt(i) > '9' ) || ( appVersion.charAt(i) < '0' ) ) {
                continue;
            }
            oldAppSb.append( appVersion.charAt(i) );
        }
        // A version with no digits at all is reported as unknown.
        if( newAppSb.length() == 0 ) {
            displayThread.changText(context.getResources().getString(R.string.print_update_downloadfileunknowsoftversion),false);
            mUpdateBtn.setEnabled(true);
        } else {
            iNewApp = Long.parseLong(newAppSb.toString());
        }

        // A printer app version with no digits counts as 0, so any file with digits compares as
        // newer.
        if( oldAppSb.length() == 0 ) {
            iOldApp = 0;
        } else {
            iOldApp = Long.parseLong(oldAppSb.toString());
        }
        // E.g. file 1205 against printer 1204 is newer and continues; an equal or lower number
        // asks the user before going on.
        if( iNewApp < iOldApp ) {
            displayThread.changText(context.getResources().getString(R.string.print_update_cloudfileisold),false);
            mContinueLayout.setVisibility(View.VISIBLE);
        }
        else if ( iNewApp == iOldApp ) {
            displayThread.changText(context.getResources().getString(R.string.print_update_cloundfileisequalprinter),false);
            mContinueLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            displayThread.changText(context.getResources().getString(R.string.print_update_getprintrunstatus),true);
            getPrinterRunStatus();
        }
        // Leaves the buffer at position 0 for the later payload reads.
        nmkFileBuffer.rewind();
    }

    /**
     * Starts a worker thread that asks for the printer's run status until it reports BOOT.
     * getRunStatusFlag is the shared state: 1 = ask, 2 = waiting for reply, 3 = read failed, 0 =
     * BOOT confirmed. Replies come through mBtHandler and parseRunStatus on the UI thread; an APP
     * reply triggers the switch to updater mode and a reconnect.
     */
    private void getPrinterRunStatus() {

        final String cmd = "";
        // Set before the thread starts so its while loop runs at least once.
        getRunStatusFlag = 1;

        new Thread(new Runnable() {

                @Override
                public void run() {
                    long t = 0;
                    // 120000 ms = 2 minutes without a run-status reply ends the attempt with a
                    // "not supported" message; the wording depends on whether a mode switch was
                    // already requested.
                    int cmdTimeOut = 120000;

                    t = getRunStatusFlag;
                    readRunStatusTm = SystemClock.elapsedRealtime();

                    // Exits only when parseRunStatus sets the flag to 0 (BOOT); APP replies and
                    // failures put it back to a value that loops again.
                    while(getRunStatusFlag != 0) {
                        t = SystemClock.elapsedRealtime();
                        if( (t - readRunStatusTm) > cmdTimeOut ) {
                            if( bRestart > 0 ) {
                                displayThread.changText(context.getResources().getString(R.string.print_update_curbootnotsuportthisupdatemode),false);
                            }
                            else {
                                displayThread.changText(context.getResources().getString(R.string.print_update_curprintnotsuportthisupdatemode),false);
                            }
                            return;
                        }
                        // Marks a request as in flight; a reply or error from mBtHandler moves the
                        // flag off 2.
                        getRunStatusFlag = 2;
                        // Right after an APP reply (bRestart 1), the thread waits 1 s before
                        // reconnecting and then sets bRestart to 2. From then on each pass resets
                        // bReconnect and reconnects.
                        if( bRestart > 0 ) {
                            if( bRestart  == 1) {
                                try {
                                    Thread.sleep(1000);
                                } catch( Exception ex ) {

                                }
                                bRestart = 2;
                            }
                            bReconnect = 0;
                        }
                        // Calls connectWithoutPrint again until the receiver reports success
                        // (bReconnect 1); a failure (2) leaves the inner wait and starts another
                        // connect.
                        if(bRestart > 0) {
                            do {
                                printDesignActivity.connectWithoutPrint();
                                // 연결화 때까지 기다린다.
                                while( bReconnect == 0 ) {
                                    try {
                                        Thread.sleep(100);
                                    } catch( Exception ex ) {

                                    }
                                }
                            } while( bReconnect != 1 );
                        }

                        SendImpl.sendSyveVel(printDesignActivity.getPrintInterface(),mBtHandler,PrinteProtocal.NMK_INTERFACE_BLUETH,cmd);
                        // Polls every 100 ms until the reply changes the flag from 2, then pauses
                        // 100 ms before the loop checks the flag again.
                        SendImpl.sendSyveVel(printDesignActivity.getPrintInterface(),mBtHandler,PrinteProtocal.NMK_READ_RUNSTATUS,cmd);
                        t = SystemClock.elapsedRealtime();
                        // 0인 경우 BOOT 모드, 1인 경우 APP 모드이다.
                        while( getRunStatusFlag == 2 ) {
                            try {
                                Thread.sleep(100);
                            } catch( Exception ex ) {

                            }
                        }
                        t = SystemClock.elapsedRealtime();
                        try {
                            Thread.sleep(100);
                        } catch (Exception ex) {

                        }
                    }
                    // Payload size excludes the 60-byte header, e.g. a 60060-byte file sends 60000
                    // bytes.
                    int nmkFileSize = nmkFileBuffer.limit() - 60;
                    // BOOT 모드로 다운로드 시도
                    int retVal = 0;
                    displayThread.changText(context.getResources().getString(R.string.print_update_updatingpleasewait),true);
                    // Only announces the download; the payload itself is sent when the printer
                    // answers "NEXT" in parseDownload.
                    SendImpl.Download(printDesignActivity.getPrintInterface(), mBtHandler, "app.NMK", null, nmkFileSize, retVal, 0);
                }
            }).start();
    }

    /**
     * Shows the confirmation text and the OK/Cancel row; OK starts the connection that leads to
     * the firmware read.
     */
    private void update() {
        displayThread.changText(context.getResources().getString(R.string.print_update_areyousureupdate),false);
        mOkCancelLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Message codes that mUIHandler expects from FtpThread.
     */
    private final static int CONST_FTP_LIST = 0x89;
    private final static int CONST_FTP_INIT = 0x8B;
    private final static int CONST_FTP_ERROR = 0x8A;
    private final static int CONST_FTP_DOWNLOAD_PROGRESS = 5;
    private final static int CONST_FTP_DOWNLOAD_FINISH = 0x3ED;

    /**
     * Each call makes a new FtpThread, which reports to mUIHandler.
     */
    private void initFtpServer()
    {
        mFtpThread = new FtpThread(ftpLocal, ftpUser, ftpPwd );
        mFtpThread.beginthread(mUIHandler);
    }
    /**
     * Filled from the FTP listing in mUIHandler; download uses its first entry.
     */
    private List<FileStruct> mRemoteFilerList = new ArrayList<FileStruct>();
    /**
     * Builds ftpRootPath/bootName/bootVersion/, e.g. "/myfolder/NewPrinterApp/P1/2.0/", asks for
     * each level in turn and then lists the deepest one. The listing comes back as CONST_FTP_LIST.
     */
    public void getFileInfo(String bootName,String bootVersion) {
        if ( mRemoteFilerList != null ) {
            mRemoteFilerList.clear();
        }
        String path = String.format("%s",ftpRootPath);
        mFtpThread.createDirectory(path);
        path = String.format("%s%s/",ftpRootPath,bootName);
        mFtpThread.createDirectory(path);
        path += bootVersion;
        path += "/";
        mFtpThread.createDirectory(path);
        mFtpThread.getFileInfo(path);
    }
    /**
     * Makes one directory level with File.mkdir, so the parent must already exist; any exception
     * is logged and not passed on.
     */
    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (file.exists() == false)
                file.mkdir();
            else if (file.isDirectory() == false) {
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }


    /**
     * Uses the first listed file, saves it under DB_PATH/BarLabel/ with the same name, and removes
     * an older local copy first so the new download does not mix with it.
     */
    private void download() {
        if( mRemoteFilerList.size()<=0) {
            return;
        }
        fs = mRemoteFilerList.get(0);
        fs.localPath = DB_PATH + "BarLabel/";
        makeRootDirectory(fs.localPath);
        ArchiveStruct archive = new ArchiveStruct();
        archive.setSrcPath(fs.remotePath);
        archive.setSrcName(fs.name);
        archive.setDstPath(fs.localPath);
        archive.setDstName(fs.name);
        nmkFileName = fs.name;
        File f = new File(fs.localPath + fs.name);
        if ( f.exists() ) {
            f.delete();
        }
        mFtpThread.startDownload(archive);
    }

	/**
	 * Polls every 10 ms and sends text to mDisInfoHandler. With bStatic true the text is re-sent
	 * every 500 ms with a cycling count of dots. With bStatic false it is sent once per changText
	 * call.
	 */
	private class DisplayInfoThread extends Thread implements Runnable {
		
		/**
		 * The TextView argument is not kept; output goes only through mDisInfoHandler.
		 */
		public DisplayInfoThread(TextView tv) {
		}
		
		/**
		 * Called from the UI thread, the FTP handler and the run-status worker; it only sets the
		 * fields the display loop reads next.
		 */
		public void changText(String newString,boolean bstatic) {
			text = newString;
			bStatic = bstatic;

            bUpdate = true;
		}
		public boolean bStatic = true;
		public String text = "";
		private boolean bUpdate = true;
		/**
		 * Volatile so the onStop write is seen by the loop on this thread.
		 */
		private volatile boolean bExit = false;
		@Override
		public void run() {
			
			
			int i;
			long t1 = SystemClock.elapsedRealtime() ;
			long eTime = 500;
			int nDot = 0;
			String show_text ="";
			Message msg;
			while(!bExit) {
				
				// Each 500 ms tick adds nDot dots and then increments it. After 6 dots nDot
				// becomes 7 and is reset to 0, so the text shows 0 to 6 dots in turn.
				if ( bStatic ) {
					if ( ( SystemClock.elapsedRealtime() - t1 ) > eTime ) {
						show_text = text;
						for(i=0;i<nDot;i++)
						{
							show_text += ".";
						}
						nDot += 1;
						t1 = SystemClock.elapsedRealtime();
						if ( nDot > 6 ) {
							nDot = 0;
						}
						msg = new Message();
						msg.obj = show_text;
						msg.what = 0;
						mDisInfoHandler.sendMessage(msg);
						bUpdate = false;
					}
				}
				else if ( bUpdate ) {
					// Static text is posted once, and bUpdate stops it from being re-sent until
					// the next changText.
					msg = new Message();
					msg.obj = text;
					msg.what = 0;
					mDisInfoHandler.sendMessage(msg);
					bUpdate = false;
				}
				
				
				try {
					// The 10 ms sleep keeps the loop from spinning while still reacting quickly to
					// new text.
					Thread.sleep(10);
				} catch( Exception ex ) {
					
				}
			}
		}
	}
	/**
	 * One remote file from the FTP listing, plus the local folder chosen for it in download().
	 */
	private class FileStruct {
		public String name;
		public long size;
		public long process;
		public int flag;
        public String localPath;
        public String remotePath;
        public int position = 0;
	}

    /**
     * Handles the printer's run-status string under the lock. "APP" re-arms the worker loop and
     * sends the updater command. It also sets bRestart to 1 so the worker reconnects. "BOOT" sets
     * the flag to 0 so the worker leaves its loop and starts the download. Any other string
     * changes nothing, so the worker stays waiting until the timeout.
     */
    private void parseRunStatus(String runStatus) {
        lock.lock();
        // Resetting readRunStatusTm gives the printer a fresh 2 minutes to restart and reconnect
        // after the mode change.
        if (runStatus.equals("APP"))
        {
            readRunStatusTm = SystemClock.elapsedRealtime();
            getRunStatusFlag  = 1;
            displayThread.changText(context.getResources().getString(R.string.pirnt_update_converttoupdatestatus),true);
            bRestart = 1;
            SendImpl.sendSyveVel(printDesignActivity.getPrintInterface(),mBtHandler , PrinteProtocal.NMK_UPDATER,"");

        }
        else if (runStatus.equals("BOOT") ) {
            // Printer already in BOOT mode, so no restart is needed.
            readRunStatusTm = SystemClock.elapsedRealtime();
            displayThread.changText(context.getResources().getString(R.string.print_update_isupdatestatus),false);
            getRunStatusFlag  = 0;
        }
        lock.unlock();
    }

    // 블루투스 통지를 불러낸다.
    Handler mBtHandler = new Handler() {
        // what 1 carries a reply pack, and what 2 carries a failed command type in arg1; reply
        // packs with size 0 are ignored.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ResultPack rcvPack = (ResultPack) msg.obj;
                int nCmdType = rcvPack.cmdType;
                int nSize = rcvPack.size;
                if (nSize > 0) {
                    // A copy of the bytes, so later parsing does not depend on the pack's own
                    // array.
                    byte[] value = rcvPack.value.clone();
                    if (nCmdType == PrinteProtocal.getState(PrinteProtocal.NMK_READ_FIRMWARE)) {
                        parseFirmWare(value,nSize);
                    } else if (nCmdType == PrinteProtocal.getState(PrinteProtocal.NMK_READ_RUNSTATUS)) {
                        runStatus = new String(value);
                        parseRunStatus(runStatus);
                    } else if (nCmdType == PrinteProtocal.getState(PrinteProtocal.NMK_DOWNLOAD) ) {
                    }
                }
            } else if (msg.what == 2) {
                // A failed firmware read ends the flow; a failed run-status read only sets flag 3,
                // so the worker thread asks again.
                int nCmdType = msg.arg1;
                if (nCmdType == PrinteProtocal.getState(PrinteProtocal.NMK_READ_FIRMWARE)) {
                    displayThread.changText(context.getResources().getString(R.string.pinrt_update_error_getprinthardversion),false);
                    mUpdateBtn.setEnabled(true);
                } else if (nCmdType == PrinteProtocal.getState(PrinteProtocal.NMK_READ_RUNSTATUS)) {
                    getRunStatusFlag = 3;
                }
            }
        }
    };

    /**
     * Runs on the UI thread. A connection success with bRestart 0 starts a fresh update by reading
     * the firmware. During a restart it only reports the connection result to the waiting worker
     * thread.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("bt connect success")) {
                // The update button stays disabled from here until the flow ends in success,
                // failure or a user choice.
                if( bRestart == 0 ) {
                    mUpdateBtn.setEnabled(false);
                    displayThread.changText(context.getResources().getString(R.string.print_update_getprinthardversion),true);
                    SendImpl.sendSyveVel(printDesignActivity.getPrintInterface(), mBtHandler, PrinteProtocal.NMK_INTERFACE_BLUETH, "");
                    SendImpl.sendSyveVel(printDesignActivity.getPrintInterface(), mBtHandler, PrinteProtocal.NMK_READ_FIRMWARE, "");
                }
                else {
                    // Releases the worker's reconnect wait as a success.
                    bReconnect = 1;
                }

            }
            else if (action.equals("bt connect fail")) {
                // Failures outside a restart are ignored here.
                if( bRestart > 0 ) {
                    bReconnect = 2;
                }
            }
            if (action.equals("download result")) {
                // The reply is a ResultPack stored as a Serializable under the "Data" extra; an
                // empty pack is logged but not parsed.
                ResultPack rcvPack = (ResultPack) intent.getExtras().getSerializable("Data");
                int cmdType = rcvPack.cmdType;
                int nSize = rcvPack.size;
                if (nSize > 0) {
                    byte[] value = rcvPack.value.clone();
                    parseDownload(value,rcvPack.size);
                }
                Log.i("dlslfd","dslklfdksfldk");

            }
        }
    };

    /**
     * Printer replies are compared without regard to case. "NEXT" sends the payload, "OK" ends in
     * success and disconnects, and "ERROR" ends in failure. Any other reply is ignored.
     */
    private void parseDownload(byte[] arrValue,int size) {
        String returnStr = new String(arrValue);
        String strValue = returnStr.toUpperCase();
        // Sends every byte after the 60-byte header in one call, starting at position 60.
        if (strValue.equals("NEXT")) {
            nmkFileBuffer.rewind();
            int bufferLen = nmkFileBuffer.limit() - 60;
            byte[] src = new byte[bufferLen];
            nmkFileBuffer.position(60);
            nmkFileBuffer.get(src, 0, bufferLen);
            SendImpl.sendToPrint(printDesignActivity.getPrintInterface(),src);
        } else if (strValue.equals("OK")) {
            // Re-enables the update button and drops the Bluetooth link, since the printer is now
            // running the new firmware.
            displayThread.changText(context.getResources().getString(R.string.print_update_success),false);
            mUpdateBtn.setEnabled(true);
            Bluetooth.disconnectBluetooth(context);
        } else if (strValue.equals("ERROR")) {
            // Only re-enables the button; a new attempt starts again from the confirmation step.
            displayThread.changText(context.getResources().getString(R.string.print_update_fail),false);
            mUpdateBtn.setEnabled(true);
        }

    }
    /**
     * Splits the firmware reply into NUL-ended fields. Field 0 is bootName, field 1 is bootVersion
     * and field 4 is appVersion; fields 2 and 3 are skipped. It then connects to FTP and asks for
     * the listing of that version's folder.
     */
    private void parseFirmWare(byte[] arrValue,int size) {
        StringBuffer data = new StringBuffer();
        int nState = 0;
        for( int i=0; i<size; i++ ) {
            if( arrValue[ i ] != 0x00 ) {
                data.append( (char)arrValue[ i ] );
            } else {
                // An empty field (two NULs in a row) is still assigned to the current slot, but
                // nState does not advance, so the next non-empty text overwrites it.
                if( nState == 0 ) {
                    bootName = data.toString();

                } else if( nState == 1 ) {
                    bootVersion = data.toString();

                } else if( nState == 4 ) {
                    appVersion  = data.toString();		// APPバージョン

                }
                // Text after the last NUL is never assigned, since fields are only taken when a
                // NUL ends them.
                if( data.length() > 0 ) {
                    data.delete(0, data.length());
                    nState ++;
                }
            }
        }

        displayThread.changText(context.getResources().getString(R.string.print_update_connecting_server),true);
        iInitFtpServer = 0;
        initFtpServer();
        // Called right after initFtpServer, with the boot name and version just parsed choosing
        // the remote folder.
        getFileInfo(bootName,bootVersion);
    }
}

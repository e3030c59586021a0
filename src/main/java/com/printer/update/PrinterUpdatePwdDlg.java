/*
 * A confirmation dialog that checks an update password. On OK, if no reference text is cached yet,
 * an FtpThread fetches password.txt from PrinterUpdateDlg.ftpRootPath, and a background thread
 * polls until mUIHandler has stored the file contents or recorded a connect failure.
 * comparePassword posts the outcome to mUIHandler, which shows a toast or, on success, calls the
 * registered callback and dismisses the dialog. The constructor casts the context to
 * PrintDesignActivity.
 */
package com.printer.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valvolia.ftp.ArchiveStruct;
import com.valvolia.ftp.FtpThread;
import com.lvrenyang.printescheme.R;
import com.printer.mainframe.PrintDesignActivity;

import java.nio.ByteBuffer;

public class PrinterUpdatePwdDlg extends Dialog {
	
	private Context context;
	private PrintDesignActivity printDesignActivity;
	private FtpThread mFtpThread;
	private Handler mUIHandler;
	private String mStandardPassword="";
	/**
	 * This flag is volatile because the handler writes it and the polling thread reads it.
	 */
	private volatile boolean bFetchFailed = false;
	/**
	 * These are message codes for mUIHandler, handled in the same switch as 1008 and
	 * FtpThread.TYPE_CONNECT_FTP_FAIL.
	 */
	static final int PASSWORDERROR=12345;
	static final int PASSWORDNULL=12456;
	static final int PASSWORDOK=123456;
	
	private CbInterface cb = null;

	public PrinterUpdatePwdDlg(Context context) {
		super(context);
		
		this.context = context;	
		// This cast throws ClassCastException unless the dialog is shown from a
		// PrintDesignActivity.
		printDesignActivity = (PrintDesignActivity)context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);      
        setContentView(R.layout.dlg_updateprinter_confirm);       
        
        Button okBtn = (Button) findViewById(R.id.print_updateapp_confirm_okbtn);
        Button cancelBtn = (Button) findViewById(R.id.print_updateapp_confirm_cancelbtn);
        
        cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				PrinterUpdatePwdDlg.this.dismiss();
			}
		});
        
        okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				checkPassword();

			}
		});
        
     	// mUIHandler is created in onCreate, so checkPassword and the FTP thread can only post to
     	// it after the dialog has been created.
     	mUIHandler = new Handler() {
    	    public void handleMessage(Message msg) {
    	    	switch (msg.what) {
    	    	case PASSWORDERROR:
				
    	    		Toast.makeText(context,"\ufffd\ufffd\ufffd\ubcbb\ufffd\ufffd\u0237!",Toast.LENGTH_SHORT ).show(); 					
    	    		break;
    	    	case PASSWORDNULL:
    	    		
    	    		Toast.makeText(context,"\ufffd\ufffd\ufffd\ubcbb\ufffd\ufffd\u03aa\ufffd\ufffd!",Toast.LENGTH_SHORT ).show(); 					
    	    		break;
    	    	case 1008:
    	    		// password file contents received from the FTP thread
    	    		ByteBuffer obj = (ByteBuffer) msg.obj;
					// Rewinding and reading up to limit copies the whole received buffer from
					// position 0, which is then decoded with the platform charset.
					obj.rewind();
					byte[] strBuf = new byte[obj.limit()];
					obj.get(strBuf);
    	    		String readResult = new String(strBuf);
    	    		mStandardPassword=readResult;
	    	    	break;
    	    	case FtpThread.TYPE_CONNECT_FTP_FAIL:
    	    		bFetchFailed = true;
    	    		break;
    	    	case PASSWORDOK:
    	    		
    	    		// Success closes the dialog only when a callback was registered through
    	    		// setCallBack.
    	    		if(cb != null) {
    	    			cb.onOk();
    	    			PrinterUpdatePwdDlg.this.dismiss();
    	    		}
    	    		break;
    	    	}
    	    }
    	};
	}
	
	private void getPasswordFileDataFromFtp(){
		//获取升级密码
		initFtpServer();
		String strpath=String.format("%s", PrinterUpdateDlg.ftpRootPath);
		mFtpThread.createDirectory(strpath);
		ArchiveStruct archive = new ArchiveStruct();
		archive.setSrcPath(PrinterUpdateDlg.ftpRootPath);
		archive.setSrcName("password.txt");
		mFtpThread.getFileData(archive);	
		
	}
	
	public void setCallBack(CbInterface cb){
		this.cb = cb;
	}
	
	private void checkPassword(){
		// An empty mStandardPassword means nothing has been fetched yet, so each click re-fetches
		// until non-empty content arrives. After a connect failure the comparison runs against ""
		// and reports PASSWORDERROR.
		if(mStandardPassword.equals("")){			
			//获取升级密码			
			bFetchFailed = false;
			getPasswordFileDataFromFtp();			
			new Thread(new Runnable() {
				public void run() {
					
					// wait until the password file has been received or the fetch has failed
					while(mStandardPassword.equals("") && !bFetchFailed){
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
						}
					}
					// This runs on the polling thread, and the result reaches the UI only through
					// messages to mUIHandler.
					comparePassword();	
				}
			}).start();			
					
		}else{
			comparePassword();
		}			
	}
	
	private void comparePassword(){
		EditText ModelEt = (EditText) findViewById(R.id.editPassword);
		String strInPutpassword = ModelEt.getText().toString();
		if(strInPutpassword.equals("")){
			Message m = new Message();
			m.what = PASSWORDNULL;
			mUIHandler.sendMessage(m);	
		}else{			
			// The input is matched as a "password=<input>" entry inside the fetched file text.
			strInPutpassword="password="+strInPutpassword;
			boolean isamePwd=containsEntry(mStandardPassword, strInPutpassword);			
			if(isamePwd){
				Message m = new Message();
				m.what = PASSWORDOK;
				mUIHandler.sendMessage(m);				
			}else{
				Message m = new Message();
				m.what = PASSWORDERROR;
				mUIHandler.sendMessage(m);	
			}
		} 
	}
	
	/**
	 * Finds entry in text, where the character after the entry must be the end of the text or
	 * whitespace, so a shorter prefix does not match. For text "password=abc123\n", the entry
	 * "password=abc" stops at '1' and returns false, while "password=abc123" is followed by '\n'
	 * and returns true.
	 */
	private static boolean containsEntry(String text, String entry) {
		int from = 0;
		int idx;
		while ((idx = text.indexOf(entry, from)) != -1) {
			int end = idx + entry.length();
			if (end == text.length() || Character.isWhitespace(text.charAt(end)))
				return true;
			from = idx + 1;
		}
		return false;
	}
	
	/**
	 * Each fetch builds a new FtpThread with PrinterUpdateDlg's host and credentials. Its replies
	 * (1008 and TYPE_CONNECT_FTP_FAIL) arrive in mUIHandler.
	 */
	private void initFtpServer() {
		mFtpThread = new FtpThread(PrinterUpdateDlg.ftpLocal, PrinterUpdateDlg.ftpUser, PrinterUpdateDlg.ftpPwd);
		mFtpThread.beginthread(mUIHandler);
	}
	
	public interface CbInterface
	{
		abstract public void onOk();
	}
}

/*
 * Splash screen that decides where the app goes next. On create it picks the UI language from the
 * system locale and starts a worker thread that loads GlobalVar settings. If a printer type is
 * already stored, it leaves at once; otherwise it counts down five seconds and posts the remaining
 * seconds to mHandler for display. The countdown end, the skip button, the tutorial button and
 * onDestroy all go through quitThread, so only the first of them navigates. With no printer type,
 * the first-setting screen is opened for a result; with one, the design screen opens and the
 * splash finishes.
 */
package com.printer.mainframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.global.GlobalVar;
import com.selvono.design_new.FileOperate;
import com.lvrenyang.printescheme.R;
import com.printer.activex.IntentKind;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//主启动页
public class AppStart extends Activity {
    /**
     * When true, the ribbon image replaces the background and the tutorial button is hidden.
     */
    public static boolean  bWithoutLogo = false;
    /**
     * Set true only when leaving through the tutorial button, and false on skip or at the end of
     * the countdown.
     */
    public static boolean bShowCourse  = false;

	private Thread mThread;
	private String m_CurLanguage = "zh_CN";
	/**
	 * Stop flag shared by the countdown thread and the UI thread, hence volatile; it only ever
	 * changes from false to true, through quitThread.
	 */
	private volatile boolean bQuitThread = false;
	Context context = null;
	
	/**
	 * Runs on the main thread: arg1 100 marks a countdown tick, and arg2 holds whole seconds left,
	 * shown plus one, so 4 displays 5.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 100)
			{
				TextView tv_djs = (TextView)findViewById(R.id.tv_djs);
				String sdjs =  String.format("%d", msg.arg2 + 1);
				tv_djs.setText(sdjs);
			}
		}
	};
	
	/**
	 * Copies the ten bundled assets template/1.blx to 10.blx into BarLabel/Label/Local on external
	 * storage under the same names, pairing the two lists by index.
	 */
	private void copyTemplate() throws IOException
	{
        List<String> srcFileList = new ArrayList<String>();
        List<String> dstFileList = new ArrayList<String>();

        srcFileList.add("template/1.blx");
        srcFileList.add("template/2.blx");
        srcFileList.add("template/3.blx");
        srcFileList.add("template/4.blx");
        srcFileList.add("template/5.blx");
        srcFileList.add("template/6.blx");
        srcFileList.add("template/7.blx");
        srcFileList.add("template/8.blx");
        srcFileList.add("template/9.blx");
        srcFileList.add("template/10.blx");


        String dstRoot = Environment.getExternalStorageDirectory() + "/BarLabel/Label/Local/";



        // Creates BarLabel, then Label, then Local, parent first; any exception is swallowed, so
        // the copy loop runs regardless.
        try {
            FileOperate.createDir(Environment.getExternalStorageDirectory()+"/", "BarLabel");
            FileOperate.createDir(  Environment.getExternalStorageDirectory()+"/BarLabel", "/Label");
            FileOperate.createDir(  Environment.getExternalStorageDirectory()+"/BarLabel/Label", "/Local");
        }
        catch(Exception e)
        {

        }

        dstFileList.add(dstRoot + "1.blx");
        dstFileList.add(dstRoot + "2.blx");
        dstFileList.add(dstRoot + "3.blx");
        dstFileList.add(dstRoot + "4.blx");
        dstFileList.add(dstRoot + "5.blx");
        dstFileList.add(dstRoot + "6.blx");
        dstFileList.add(dstRoot + "7.blx");
        dstFileList.add(dstRoot + "8.blx");
        dstFileList.add(dstRoot + "9.blx");
        dstFileList.add(dstRoot + "10.blx");

        for (int i=0; i<srcFileList.size(); i++)
        {
            String outFileName = dstFileList.get(i);

            OutputStream myOutput = new FileOutputStream(outFileName);
            InputStream myInput = getAssets().open(srcFileList.get(i));

            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1 or 0; FileOutputStream truncates an
            // existing destination file.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
            myInput.close();
            myOutput.close();
        }



    }
	/**
	 * Maps "zh_CN" to Simplified Chinese and "en_US" to English; any other string falls back to
	 * the JVM default locale, and the result is written into owner's Resources configuration.
	 */
	public static void switchLanguage(Activity owner, String language) 
	{
        Resources resources = owner.getResources();// 获得res资源对象
        Configuration config = resources.getConfiguration();// 获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        if (language.equals("zh_CN")) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
            
        } else if (language.equals("en_US")) {
            config.locale = Locale.ENGLISH;
        }
        else
        {
        	config.locale = Locale.getDefault();
        }
        resources.updateConfiguration(config, dm);// 应用语言
    }
	
	
	/**
	 * Below API 24 uses Locale.getDefault; from 24 on it takes the first entry of the user's
	 * LocaleList.
	 */
	private Locale getSysPreferredLocale() {
        Locale locale = null;
        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion < 24) {
            locale = Locale.getDefault();
        } else {
            LocaleList locales = LocaleList.getDefault();
            locale = locales.get(0);
        }
        return locale;
    }
	
	String sLanguage = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		setContentView(R.layout.app_start);
		context = getBaseContext();
		//判断是否使用定制Logo
		if (bWithoutLogo)
		{
			ImageView iv = (ImageView) findViewById(R.id.img_bk);
			iv.setImageResource(R.drawable.p_ribbon);
		}
		
		//判断是否显示教程按钮
		TextView tv_teach = (TextView) findViewById(R.id.tv_teach);
		// The same flag hides the tutorial button; the click listener is attached either way.
		if (bWithoutLogo)
			tv_teach.setVisibility(View.GONE);
		tv_teach.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				showCourse();
			}
		});
		//跳过按钮
		TextView tv_skip = (TextView) findViewById(R.id.tv_skip);
		tv_skip.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				skip();
			}
		});
		
		//得到当前系统语言
		Locale locale = getSysPreferredLocale();
        // Only the language code is compared, so zh-TW and zh-CN both give "zh_CN", while any
        // other language, e.g. "fr", gives "en_US".
        String language = locale.getLanguage();
        if (language.toUpperCase().equals("ZH"))
        	sLanguage = "zh_CN";
        else
        	sLanguage = "en_US";
			
		// Taken on the UI thread before the worker starts, so the five seconds include the time
		// spent loading settings.
		final long begTm = System.currentTimeMillis();

		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Loads stored settings first; the g_TagPrinterType check below depends on this
				// having run.
				GlobalVar.getDefaultVar(context);
				
				// A stored printer type skips the countdown; quitThread still guards start, so a
				// racing skip tap cannot navigate a second time.
				if (!GlobalVar.g_TagPrinterType.equals("")) {
					// 直接进入主界面
					if (quitThread()) start("");
				}
				else
				{
					int delay = 5000;
					// 计算剩余时间
					int remain = delay;
					// Wakes about every millisecond, so mHandler receives many identical ticks per
					// second until five seconds pass or another path sets bQuitThread.
					while (remain > 0 && !bQuitThread) {
						// 发送显示时间
						int iRemain = (int) Math.ceil(remain / 1000);
						Message msg = mHandler.obtainMessage();
						msg.arg1 = 100;
						msg.arg2 = iRemain;
						mHandler.sendMessage(msg);

						// 睡眠1ms
						try {
							Thread.sleep(1);
						} catch (Exception e)
						{
							
						}

						// 计算剩余时间
						remain = delay - (int) (System.currentTimeMillis() - begTm);
					}
					if (quitThread()) {
						bShowCourse = false;
						start("");
					}
				}
			}
		});
		mThread.start();
	}

	private void skip()
	{
		if (!quitThread()) return;
		bShowCourse = false;
		start("");
	}
	
	private void showCourse()
	{
		if (!quitThread()) return;
		bShowCourse = true;
		start("course");
	}
	
	/**
	 * Synchronized test-and-set: the first caller gets true and every later call gets false, which
	 * is how each exit path claims the single navigation.
	 */
	private synchronized boolean quitThread()
	{
		if (bQuitThread) return false;
		bQuitThread = true;
		return true;
	}

	@Override
	protected void onDestroy() {
		quitThread();
		super.onDestroy();
	}

	/**
	 * Branches only on g_TagPrinterType: empty opens the first-setting screen for a result;
	 * otherwise the design screen opens.
	 */
	public void start(String mode)
	{
		if(GlobalVar.g_TagPrinterType.equals(""))
		{
			startFirstSettingActivity();
		}
		else
		{	
			startPrintDesignActivity();
		}
	}
	
	private void startFirstSettingActivity()
	{
		Intent intent = new Intent(this, FirstSettingActivity.class);
	    startActivityForResult(intent, IntentKind.FIRST_SETTING_PARAMETER);
	}
	
	/**
	 * Applies sLanguage before launching so the design screen is built in it, then finishes so
	 * back does not return to the splash.
	 */
	private void startPrintDesignActivity()
	{
		AppStart.switchLanguage(this, sLanguage);
		
		Intent intent = new Intent(this, PrintDesignActivity.class);
		startActivity(intent);
		
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// RESULT_OK means a printer kind was chosen and saved; any other result, including back,
		// closes the splash.
		if (requestCode == IntentKind.FIRST_SETTING_PARAMETER)
		{
			if (resultCode == RESULT_OK)
			{
				startPrintDesignActivity();
			}
			else
			{
				finish();
			}
		}
	}
}

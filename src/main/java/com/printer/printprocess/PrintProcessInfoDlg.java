/*
 * Dialog that shows print progress and decoded printer status while PrintDesignActivity prints.
 * Broadcasts drive it: "Print process" sets the progress text and starts the dot animation, "bt
 * data print process" counts a finished page, and "bt data print error" carries a ResultPack to
 * decode. mBtHandler takes ResultPacks, timeouts and animation text on the main thread.
 * DisplayThread appends one to three dots each second by posting to mBtHandler. Status text goes
 * into statusList, which PrintStatusAdapter renders. The receiver is registered in onCreate and
 * unregistered in onStop.
 */
package com.printer.printprocess;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lvrenyang.printescheme.R;
import com.printer.mainframe.PrintDesignActivity;
import com.syvevel.blueth.PrinteProtocal;
import com.syvevel.blueth.ResultPack;
import com.syvevel.blueth.SendImpl;

import java.util.ArrayList;
import java.util.List;

public class PrintProcessInfoDlg extends Dialog	{
	PrintStatusAdapter printStatusAdapter;
	private PrintDesignActivity printDesignActivity;
	/**
	 * Totals come from the second constructor and default to 1; current counters are 1-based.
	 */
	private int totalLabelNum = 1;
	private int totalCopyNum  = 1;
	private int curLabelNum = 1;
	private int curCopyNum = 1;
	List<String> statusList = new ArrayList<String>();
	Context context;
	ListView printStatusListVw;
	private String printOk;
	
	public PrintProcessInfoDlg(Context context)
	{
		super(context);
		this.context = context;
		printOk = context.getResources().getString(R.string.print_infomation_normal);
		// The context must be a PrintDesignActivity or this cast throws ClassCastException.
		printDesignActivity = (PrintDesignActivity)context;
	}
	
	public PrintProcessInfoDlg(Context context, int labelNum, int copyNum)
	{
		super(context);
		this.context = context;
		this.totalLabelNum = labelNum;
		this.totalCopyNum = copyNum;
		printOk = context.getResources().getString(R.string.print_infomation_normal);
		printDesignActivity = (PrintDesignActivity)context;
	}
	
	private void preparePrint(String sText)
	{
		TextView tvProcess = (TextView)findViewById(R.id.tv_printer_process);
		tvProcess.setText(sText);
	}
	
	/**
	 * With totalCopyNum 2 and totalLabelNum 3, the first page moves curCopyNum to 2 and clears the
	 * text; the second moves it to 3, shows "...:1-3", resets the copy count to 1 and advances
	 * curLabelNum to 2.
	 */
	private void finishPrintOnePage()
	{
		//更新打印进度
		String msgstr = "";
		curCopyNum++;
		if (curCopyNum > totalCopyNum)
		{
			msgstr = String.format("%s:%d-%d", context.getResources().getString(R.string.print_infomation_process), curLabelNum, totalLabelNum);
			curCopyNum = 1;
			curLabelNum++;
		}
		displayPrintProcess(msgstr);
	}
	
	private void displayPrintProcess(String sText)
	{
		TextView tvProcess = (TextView)findViewById(R.id.tv_printer_process);
		tvProcess.setText(sText);
	}
	
	/**
	 * Clears statusList on every call, so the list shows only the latest report; a size of -1
	 * means the send timed out.
	 */
	private void displayError(int cmd, int size, byte[] values)
	{
		statusList.clear();
		if (size == -1)
		{
			String statusText = context.getResources().getString(R.string.print_infomation_senddatatimeout_rebootandretry);
			statusList.add(statusText);
		}
		else if ((cmd == PrinteProtocal.NMK_READ_ERRSTATUS.getState() || cmd  == 0xFFFF)
				&& values != null && values.length >= 4)
		{
	        // Big-endian word, e.g. bytes 00 00 00 06 give status 6, which sets bits 1 and 2 and
	        // lists head-up and paper-out.
	        int status = ((values[0] & 0xff) << 24)
	                    | ((values[1] & 0xff) << 16)
	                    | ((values[2] & 0xff) << 8)
	                    | ((values[3] & 0xff) << 0);

	        // Status 0 broadcasts "bt data received" and shows the normal text, which getView
	        // colours green.
	        if (status == 0)
	        {
	        	Intent intent = new Intent("bt data received");
		        context.sendBroadcast(intent);
		        context.getResources().getString(R.string.print_infomation_normal);
	        	statusList.add(printOk);
	        }
	        else
	        {
		        // Bit 31 is the sign bit, so this test uses != 0; a > 0 test would always fail for
		        // it.
		        if ((status & (1 << 31)) != 0)
				{
					//10000000 00000000 00000000 00000000	正在打印
					String statusText = context.getResources().getString(R.string.print_infomation_printing);
					statusList.add(statusText);
				}
				
				if ((status & (1)) > 0)
				{
					//00000000 00000000 00000000 00000001	打印机暂停
					String statusText = context.getResources().getString(R.string.print_infomation_printerpause);
					statusList.add(statusText);
				}
				
				if ((status & (1<<1)) > 0)
				{
					//00000000 00000000 00000000 00000010	打印头抬起
					String statusText = context.getResources().getString(R.string.print_infomation_printheaderisup);
					statusList.add(statusText);
				}
				if ((status & (1<<2)) > 0)
				{		
					//00000000 00000000 00000000 00000100	纸张用完
					String statusText = context.getResources().getString(R.string.print_infomation_pageislose);
					statusList.add(statusText);
				}
				if ((status & (1<<3)) > 0)
				{		
					//00000000 00000000 00000000 00001000	碳带用完
					String statusText = context.getResources().getString(R.string.print_infomation_ribbonislose);
					statusList.add(statusText);
				}
				if ((status & (1<<4)) > 0)
				{		
					//00000000 00000000 00000000 00010000	碳带安装错误
					String statusText = context.getResources().getString(R.string.print_infomation_ribboniserror);
					statusList.add(statusText);
				}
				if ((status & (1<<5)) > 0)
				{		
					//00000000 00000000 00000000 00100000	黑线检测错误
					String statusText = context.getResources().getString(R.string.print_infomation_blineiserror);
					statusList.add(statusText);
				}
				if ((status & (1<<6)) > 0)
				{		
					//00000000 00000000 00000000 01000000	打印头温度过高
					String statusText = context.getResources().getString(R.string.print_infomation_printertemperaturehigh);
					statusList.add(statusText);
				}
				if ((status & (1<<7)) > 0)
				{			
					//00000000 00000000 00000000 10000000	电压过低
					String statusText = context.getResources().getString(R.string.print_infomation_printervoltageislow);
					statusList.add(statusText);
				}
				if ((status & (1<<8)) > 0)
				{		
					//00000000 00000000 00000001 00000000	打印机指令错误
					String statusText = context.getResources().getString(R.string.print_infomation_printerinstructioniserror);
					statusList.add(statusText);
				}
				if ((status & (1<<9)) > 0)
				{		
					//00000000 00000000 00000010 00000000	打印机的停止温度报错
					String statusText = context.getResources().getString(R.string.print_infomation_outsidetemperaturehigh);
					statusList.add(statusText);
				}
				
				// Only replies to the error-status read, not 0xFFFF, trigger a new read with
				// mBtHandler as the handler argument, so a non-zero status keeps being polled.
				if (cmd == PrinteProtocal.NMK_READ_ERRSTATUS.getState())
				{
					SendImpl.sendSyveVel(
							printDesignActivity.getPrintInterface(), mBtHandler,
							PrinteProtocal.NMK_READ_ERRSTATUS,
							"");
				}
	        }
		}
		
		// Also runs when nothing was added, which leaves the list empty after the clear above.
		printStatusAdapter.notifyDataSetChanged();
	}
		
	DisplayThread mDisplayThread = new DisplayThread();
	private class DisplayThread extends Thread implements Runnable {
		private volatile String showString = "";
		
		public void setShowString(String sText)
		{
			showString = sText;
		}
		
		/**
		 * Starts stopped, so nothing animates until a "Print process" broadcast calls startCount.
		 */
		private volatile boolean bStop = true;
		public void stopCount()
		{
			bStop = true;
		}
		public void startCount()
		{
			bStop = false;
		}
		
		/**
		 * Set from onStop; ending the loop lets the thread exit, and onStart then needs a new
		 * instance because a finished Thread cannot be started again.
		 */
		private volatile boolean bQuit = false;
		@Override
		public void run() {
			int index = 0;
			while(!bQuit)
			{
				if (!bStop)
				{
					String str = showString;
					// The index cycles 0, 1, 2, adding ".", "..", "..." to the base text each
					// second.
					if (index == 0)
						str += ".";
					else if (index == 1)
						str += "..";
					else if (index == 2)
						str += "...";
					
					index++;
					if (index==3)
						index = 0;
					
					Message msg = new Message();
					msg.what = 3;
					msg.obj = str;
					
					// Posted as what 3 so the TextView is updated on the main thread.
					mBtHandler.sendMessage(msg);
					
					// 睡眠
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}
				else
				{
					// While stopped, polls every 100 ms, so startCount or bQuit take effect
					// quickly.
					try {
						Thread.sleep(100);
					} catch (Exception e) {
					}
				}
			}
			Log.i("sldfkdskf", "sldgkgkfsklf");
		}
		
	}
		
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(MESSAGE_D)) {
				intent.getExtras();

			} 
			else if (action.equals("bt data print error")) {
				Bundle extras = intent.getExtras();
				Object data = null;
				try {
					// getSerializable can throw if the extra cannot be deserialized; data then
					// stays null and the broadcast is ignored.
					data = (extras != null) ? extras.getSerializable("Data") : null;
				} catch (RuntimeException e) {
					data = null;
				}
				if (data instanceof ResultPack) {
					ResultPack rcvPack = (ResultPack) data;
					int nCmdType = rcvPack.cmdType;
					int nSize = rcvPack.size;
					// Packs with size 0 or below or with no value are dropped; the bytes are
					// cloned before decoding.
					if (nSize > 0 && rcvPack.value != null) {
						byte[] bytes = rcvPack.value.clone();
						PrintProcessInfoDlg.this.displayError(nCmdType, nSize, bytes);
					}
				}
				
				Log.i("dlslfd", "dslklfdksfldk");
			}
			else if (action.equals("bt data print process")) {
				// A finished page advances the counters and pauses the dot animation until the
				// next "Print process".
				PrintProcessInfoDlg.this.finishPrintOnePage();
				mDisplayThread.stopCount();
			}
			else if (action.equals("Print process")) {
				String sText = intent.getStringExtra("tag");
				PrintProcessInfoDlg.this.preparePrint(sText);
				mDisplayThread.setShowString(sText);
				mDisplayThread.startCount();
			}
		}
	};
	
	public static final String MESSAGE_D = "message data";
	public Handler getHandler() {
		return mBtHandler;
	}
	Handler mBtHandler = new Handler() {
		public void handleMessage(Message msg) {
			// what 1 carries a ResultPack in obj, what 2 is a receive timeout, and what 3 is
			// animation text from DisplayThread.
			if (msg.what == 1) {
				ResultPack rcvPack = (ResultPack) msg.obj;
				int nCmdType = rcvPack.cmdType;
				int nSize = rcvPack.size;
				if (nSize > 0) {
					byte[] bytes = rcvPack.value.clone();
					PrintProcessInfoDlg.this.displayError(nCmdType, nSize, bytes);
				}
			} else if (msg.what == 2) {
				Intent intent = new Intent("bt data not received");
				// Shows the timeout message and then broadcasts "bt data not received" for other
				// listeners.
				PrintProcessInfoDlg.this.displayError(-1, -1, null);
				context.sendBroadcast(intent);
			}
			else if (msg.what == 3) {
				PrintProcessInfoDlg.this.preparePrint((String)(msg.obj));
			}
		}
	};
    public class PrintStatusAdapter extends BaseAdapter implements
            View.OnClickListener {
        private Context context;
        private List<String> mData;
        int selectItem;

        TextView m_tv_Status;

        public PrintStatusAdapter(Context context, List<String> list) {

            this.context = context;
            mData = list;
        }

        public int getCount() {
            return mData.size();
        }

        /**
         * Returns the position itself, not the status string.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        public int getSelectItem() {
            return selectItem;
        }

        /**
         * Reuses convertView through its ListViewHolder; text is red unless it equals printOk, in
         * which case it turns green.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewHolder holder = null;
            if (convertView == null) {
                holder = new ListViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.printer_status_sheet, null);
                holder.tvStatus = (TextView) convertView
                        .findViewById(R.id.tvStatus);

                convertView.setTag(holder);
            } else
                holder = (ListViewHolder) convertView.getTag();
            if (selectItem == position) {
                holder.tvStatus.setTextColor(Color.RED);
            } else {
                holder.tvStatus.setTextColor(Color.RED);
            }
            holder.tvStatus.setText(mData.get(position));
            holder.tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            
            if (holder.tvStatus.getText().equals(printOk))
            	holder.tvStatus.setTextColor(Color.GREEN);
            
            return convertView;
        }

        public final class ListViewHolder {
            public TextView tvStatus;
            public ImageView iconObj;
        }

        public void onClick(View v) {
            Log.e("eee", "fontselect adapter click");
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_print_process);
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Sizes the dialog to four fifths of the screen in each direction, e.g. 1080x1920 gives
		// 864x1536.
		params.width 	= PrintDesignActivity.getScreenSize().x * 4 / 5;
		params.height 	= PrintDesignActivity.getScreenSize().y * 4 / 5;
		getWindow().setAttributes(params);
		
		setCanceledOnTouchOutside(false);
		
		setTitle(context.getResources().getString(R.string.print_tip_printdata_states));
		
		Button retBtn = (Button) findViewById(R.id.print_process_returnbtn);
		retBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets mEndWaitPrint to 1 before dismissing, telling the activity to stop waiting
				// on the print.
				printDesignActivity.mEndWaitPrint = 1;
				PrintProcessInfoDlg.this.dismiss();
			}
		});
		printStatusListVw = (ListView) findViewById(R.id.lv_printer_status);
		printStatusAdapter = new PrintStatusAdapter(context, statusList);
		printStatusListVw.setAdapter(printStatusAdapter);
		
		//注册广播
		IntentFilter filter = new IntentFilter("bt data received");
		filter.addAction("bt data print error");
		filter.addAction("bt data print process");
		filter.addAction("Print process");
		// Registered on the activity context; onStop unregisters it.
		context.registerReceiver(mReceiver, filter);
		
		mDisplayThread.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Replaces the thread only if onStop made the previous one quit.
		if (mDisplayThread.bQuit) {
			mDisplayThread = new DisplayThread();
			mDisplayThread.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the animation loop and the broadcast handling together.
		mDisplayThread.bQuit = true;
		context.unregisterReceiver(mReceiver);
	}
}

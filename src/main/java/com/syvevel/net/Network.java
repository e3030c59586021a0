/*
 * Queues print commands and sends them in order through NetSendImpl. Each addCmd overload starts
 * the single SendThread on first use and appends a PrintCmdStruct under the shared lock. The
 * thread wakes every 10 ms, looks only at the head of cmdStructList and moves it on by one state.
 * OP_WAIT_SEND is written and becomes OP_SEND_FINISH when outtime is 0, or OP_WAIT_RESULT
 * otherwise. OP_WAIT_RESULT finishes once outtime ms have passed, and finished entries are
 * removed. A command with a timeout therefore holds back every later command until it expires.
 */
package com.syvevel.net;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.bluetooth.bluetoothselector.MedBluetooth;
import com.syvevel.blueth.PrintCmdStruct;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

public class Network
{
	/** Set by NetSendImpl.connect: the context of the send thread's error Toast. */
	static Context mContext = null;
	
	public static final String ACTION_DATA_DOWNLOAD_RESULT = "download result";//下载结果消息
    public static final String ACTION_DATA_PRINTERROR = "bt data print error";//有错误信息，打印失败
    public static final String ACTION_DATA_PRINTPROCESS = "bt data print process";//当前打印的个数
	
	/**
	 * Guards cmdStructList. The send thread keeps it held during writedirect's socket write, so
	 * addCmd blocks while a write is in progress.
	 */
	public static ReentrantLock lock = new ReentrantLock();
	
	private static SendThread sendThread = null;
	
	public static List<PrintCmdStruct> cmdStructList = new ArrayList<PrintCmdStruct>();	
	private static List<PrintCmdStruct> cmdStructTempList = new ArrayList<PrintCmdStruct>();
	
	private static ArrayList<String> printer_bluetooth_mac = new ArrayList<String>();

	private static ByteBuffer rcvBuf = ByteBuffer.allocate(1024);
	private static boolean bFindHead = false;
	private static boolean bConnected = false;

	/**
	 * Counted down once, when SendThread leaves its loop.
	 */
	private static CountDownLatch doneSignal = new CountDownLatch(1);
	
	public static class SendThread extends Thread 
	{
		private final CountDownLatch mDoneSignal;
		volatile boolean  bQuit =false;
		public SendThread(CountDownLatch downSignal)
		{
			mDoneSignal = downSignal;
			bQuit = false;
		}
		
		public void run() 
		{
			int cnt=0;
			android.os.Process.setThreadPriority(-19);
            while(!Thread.currentThread().isInterrupted())
            {
            	cnt=0;
            	lock.lock();
            	if(cmdStructList.size()>0)
            	{
            		PrintCmdStruct printCmdStruct = cmdStructList.get(0);
            		if(printCmdStruct.flag==PrintCmdStruct.Operate.OP_WAIT_SEND)
	            	{
	            		NetSendImpl.GetInst().writedirect(mContext, printCmdStruct.bytes);
                		// All of these state changes happen in one locked pass, so other threads
                		// taking the lock never see OP_SENDING or OP_SENDED.
                		printCmdStruct.flag = PrintCmdStruct.Operate.OP_SENDING;	
                		String logInfo = String.format("send id =%d",cnt+1);
	            		Log.d("Bluetooth Thread1",logInfo);
	            		printCmdStruct.sndTm = SystemClock.elapsedRealtime();
                		printCmdStruct.flag = PrintCmdStruct.Operate.OP_SENDED;	
                        if (printCmdStruct.outtime == 0)
                        	printCmdStruct.flag = PrintCmdStruct.Operate.OP_SEND_FINISH;	
                        else
                            printCmdStruct.flag = PrintCmdStruct.Operate.OP_WAIT_RESULT;	
	            	}
	            	else if(printCmdStruct.flag == PrintCmdStruct.Operate.OP_WAIT_RESULT)
	            	{
	            		// With sndTm 5000 and outtime 300, the entry finishes on the first pass
	            		// after elapsedRealtime exceeds 5300, checked at the 10 ms polling
	            		// granularity.
	            		if(SystemClock.elapsedRealtime()-printCmdStruct.sndTm>printCmdStruct.outtime)
	            		{
	            			printCmdStruct.getHandler();
	            			
	            			if(printCmdStruct.cmdType == 312)
	            			{
		        				printCmdStruct.getHandler();
	            			}
	            			printCmdStruct.flag = PrintCmdStruct.Operate.OP_SEND_FINISH;
	            		}
	            	}
	            	else if(printCmdStruct.flag == PrintCmdStruct.Operate.OP_SEND_FINISH)
	            	{
	            		// Removal happens one pass after finishing, so even a zero-timeout command
	            		// occupies the head for two passes, about 20 ms.
	            		cmdStructList.remove(0);
	            	}
		        	cnt++;
            	}    			
            	lock.unlock();        		
            	try 
            	{
                    Thread.sleep(10);
                } catch (InterruptedException ex) 
                {
                    // An interrupt during the sleep ends the loop, and the latch is then counted
                    // down.
                    break;
                }
            }
            mDoneSignal.countDown();
		}
	}
	

	
	public static void clear()
	{
		// Empties only the MAC list and leaves queued commands untouched.
		printer_bluetooth_mac.clear();
	}
	public static void addCmd(final Handler handler,final byte[] cmd,long outtime)
	{
    	// The first call to any overload starts the thread. Later calls only append.
    	if(sendThread == null) 
    	{
    		sendThread = new SendThread(doneSignal);
    		sendThread.start();
    	}
    	lock.lock();	
    	// The copy lets the caller reuse its array after queuing. outtime becomes the wait after
    	// sending.
    	byte[] sndcmd = cmd.clone();
    	PrintCmdStruct printCmdStruct = new PrintCmdStruct(sndcmd,outtime);
    	cmdStructList.add(printCmdStruct);
    	lock.unlock();
	}
	
	

	
	public static void addCmd(final Handler handler,final byte[] cmd)
	{
    	if(sendThread == null) 
    	{
    		sendThread = new SendThread(doneSignal);
    		sendThread.start();
    	}
    	lock.lock();	
    	byte[] sndcmd = cmd.clone();
    	// A zero outtime makes the command finish right after it is written, with no wait for a
    	// result.
    	PrintCmdStruct printCmdStruct = new PrintCmdStruct(sndcmd,0L);
    	cmdStructList.add(printCmdStruct);
    	lock.unlock();
	}
	public static void addCmd(final Handler handler,final PrintCmdStruct printCmdStruct)
	{
    	if(sendThread == null) 
    	{
    		sendThread = new SendThread(doneSignal);
    		sendThread.start();
    	}
    	lock.lock();	
    	// Unlike the byte-array overloads, this one queues the caller's own object, so the caller
    	// sees the send thread advance its flag.
    	cmdStructList.add(printCmdStruct);
    	lock.unlock();
	}
	
	public static int disconnectBluetooth(Context c)
	{
		// Always returns 0.
		MedBluetooth.disconnectAll();
		return 0;
	}

}

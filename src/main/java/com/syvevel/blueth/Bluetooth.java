/*
 * Queues outgoing Bluetooth printer commands, writes them from one background thread, and routes
 * framed replies back to the commands waiting for them. addCmd appends PrintCmdStruct entries to
 * cmdStructList under lock. SendThread polls the head of that list every 10 ms, writes it, and
 * then either finishes it or waits for a reply until its outtime passes. Incoming bytes reach
 * rcvBuf through the connectBluetooth callback or parseResultValue and are assembled into
 * '{'...'}' frames there. Each frame is decoded into a command number and payload, broadcast for a
 * few command values, and delivered to the matching waiting command's Handler. The queue, rcvBuf
 * and bFindHead are static, so every caller shares them.
 */
package com.syvevel.blueth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.bluetooth.bluetoothselector.BluetoothConnectWithDataManageCallback;
import com.bluetooth.bluetoothselector.GlobalData;
import com.bluetooth.bluetoothselector.MedBluetooth;
import com.syvevel.net.Network;
import com.ralvedex.RunLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

public class Bluetooth {
	public static final String ACTION_DATA_DOWNLOAD_RESULT = "download result";
	public static final String ACTION_DATA_PRINTPROCESS = "bt data print process";
	public static final String ACTION_DATA_PRINTERROR = "bt data print error";
	
	
	/**
	 * Guards cmdStructList for addCmd, SendThread and the receive callback in connectBluetooth;
	 * each of them reads or changes the list only while holding it.
	 */
	static ReentrantLock lock = new ReentrantLock();
	
	private static SendThread sendThread = null;
	/**
	 * Commands in send order. SendThread works only on index 0, so a command waiting for a reply
	 * holds back every later one until it finishes or times out.
	 */
	private static List<PrintCmdStruct> cmdStructList = new ArrayList<>();
	private static List<PrintCmdStruct> cmdStructTempList = new ArrayList<>();

	// 蓝牙打印机信息变量
	private static Context mContext;
	/**
	 * Addresses of connected devices, newest first. connectWithoutPrint and connectAndPrint reuse
	 * index 0.
	 */
	private static ArrayList<String> printer_bluetooth_mac = new ArrayList<String>();

	/**
	 * Holds one frame from '{' to '}'. A frame longer than 1024 bytes is dropped and the parser
	 * goes back to hunting for '{'.
	 */
	private static ByteBuffer rcvBuf = ByteBuffer.allocate(1024);
	/**
	 * True while bytes are skipped until the next '{'; false while a frame is being collected in
	 * rcvBuf.
	 */
	private static boolean bFindHead = false;

	private static boolean bConnected = false;

	
	/**
	 * SendThread counts this down when its loop ends, so a holder of the latch can wait for the
	 * thread to stop.
	 */
	private static CountDownLatch doneSignal = new CountDownLatch(1);
	public static void clear()
	{
		  printer_bluetooth_mac.clear(); 
	}

	/**
	 * Clones bytes so later changes by the caller do not reach the queued command. outtime is the
	 * reply wait in milliseconds, and 0 finishes the command as soon as it is written. The first
	 * addCmd call starts SendThread.
	 */
	public static void addCmd(Handler handler, byte[] bytes, long outtime) {
		if (sendThread == null) {
			sendThread = new SendThread(doneSignal);
			sendThread.start();
		}
		lock.lock();
		byte[] tempBuf = bytes.clone();
		PrintCmdStruct cmdStruct = new PrintCmdStruct(tempBuf, outtime);
		cmdStructList.add(cmdStruct);
		lock.unlock();
		return;
	}
	/**
	 * Same as the overload above with outtime 0: the command is written and then removed without
	 * waiting for a reply. The new command carries no handler, so nothing is reported back.
	 */
	public static void addCmd(Handler handler, byte[] bytes) {
		if (sendThread == null) {
			sendThread = new SendThread(doneSignal);
			sendThread.start();
		}
		lock.lock();
		byte[] tempBuf = bytes.clone();
		PrintCmdStruct cmdStruct = new PrintCmdStruct(tempBuf, 0);
		cmdStructList.add(cmdStruct);
		lock.unlock();
		return;
	}

	/**
	 * Queues the caller's own struct without copying it, keeping its handler, cmdType and timeout
	 * so a reply or timeout can be reported. Changes the caller makes to it later are seen by the
	 * send thread.
	 */
	public static void addCmd(Handler handler, PrintCmdStruct cmdStructTmp) {
		if (sendThread == null) {
			sendThread = new SendThread(doneSignal);

			sendThread.start();
		}				
		lock.lock();
		cmdStructList.add(cmdStructTmp);
		lock.unlock();
		return;
	}

	public static int disconnectBluetooth(Context context) {
		MedBluetooth.disconnectAll();
		return 0;
	}

	/**
	 * Decodes an already received pack the same way as the connectBluetooth callback, but matches
	 * replies against Network.cmdStructList. bFindHead is set at entry and rcvBuf is cleared on
	 * return, so a frame must start and end inside this one pack; a partial frame is lost.
	 */
	public static void parseResultValue(Context context, com.bluetooth.bluetoothselector.ReceivePack pack) {
	    int nCmd = 0;
	    int nSize = 0;
	    byte nBegin = '{';
	    byte nEnd = '}';
	    byte nSplit = '|';
	    
		bFindHead = true;
		int rcvCount = pack.bytesCnt;
		for (int i = 0; i < pack.bytesCnt; ++i) {
			if (i == 4092)
				i = 4092;
			// Bytes before '{' are discarded.
			if (bFindHead) {
				if (pack.bytes[i] == nBegin) {
					nSize = 0;
					bFindHead = false;
					rcvBuf.put(pack.bytes[i]);
				}
			}
			else {
				// The buffer filled before '}' arrived: the current byte and the whole frame are
				// thrown away, and the parser hunts for the next '{'.
				if (!rcvBuf.hasRemaining()) {
					rcvBuf.clear();
					bFindHead = true;
					continue;
				}
				rcvBuf.put(pack.bytes[i]);
				if (pack.bytes[i] == nEnd) {
					
					
					byte[] bytes = null;
					int bufPos = rcvBuf.position();
					int j = 1;
					// Looks for the first '|' after '{'. If there is none, j ends equal to bufPos
					// and no command or payload is decoded for this frame.
					for (j = 1; j < bufPos; ++j) {
						if (rcvBuf.get(j) == nSplit) {
							break;
						}
					}
					if (j < bufPos) {						
						// A '|' at index 5 marks a binary header. Bytes 1 to 4 form a big-endian
						// int whose high 16 bits are the command and low 16 bits the size, so 00
						// 02 00 05 gives command 2 and size 5.
						if (j == 5) {
							byte bt1 = rcvBuf.get(1);
							byte bt2 = rcvBuf.get(2);
							byte bt3 = rcvBuf.get(3);
							byte bt4 = rcvBuf.get(4);
							int nTmp = (bt1 & 0xff) << 24 | (bt2 & 0xff) << 16 | (bt3 & 0xff) << 8 | (bt4 & 0xff) << 0;
							nCmd = (nTmp >> 16) & 0xffff;
							nSize = nTmp & 0xffff;
						}
						else {
							// Otherwise the characters between '{' and '|' are read as a decimal
							// size, starting from the one nearest '|'. So "{21|" yields 12 while
							// "{3|" yields 3, and the command is taken to be NMK_DOWNLOAD.
							int m = j - 1;
							while (m > 0) {
								nSize = nSize * 10;
								nSize = nSize + (rcvBuf.get(m) - '0');
								--m;
							}
							nCmd = PrinteProtocal.NMK_DOWNLOAD.getState() ;
						}
						rcvBuf.position(j + 1);
						// The payload is copied only if the size fits between '|' and the end of
						// the frame, counting the '}'. For "{3|abc}", bufPos is 7 and j is 2, so 4
						// bytes are available and "abc" is copied; when it does not fit, bytes
						// stays null.
						if (nSize > 0 && nSize <= bufPos - (j + 1)) {
							bytes = new byte[nSize];
							rcvBuf.get(bytes, 0, nSize);
						}
					}
					 // Network's lock, held while broadcasting and notifying, so Network's send thread
					 // cannot advance or remove a command while it is being matched.
					 Network.lock.lock();
					 
				        Iterator<PrintCmdStruct> it = Network.cmdStructList.iterator();	
				        // Frames for NMK_DOWNLOAD, 65534 and 65535 are broadcast in addition to
				        // the handler matching below. The ResultPack stays empty when the frame
				        // had no payload.
				        if (nCmd == PrinteProtocal.NMK_DOWNLOAD.getState()) {
				        	ResultPack rtst = new ResultPack();
				        	if (bytes != null) {
				        		rtst.value = new byte[nSize];
				        		rtst.cmdType=nCmd;
				        		rtst.size=nSize;
				        		rtst.value = bytes.clone();
				        	}
					        Intent it1= new Intent(ACTION_DATA_DOWNLOAD_RESULT);
					        Bundle b = new Bundle();
					        b.putSerializable("Data", rtst);
					        it1.putExtras(b);
					        context.sendBroadcast(it1);
				        }
				        if (nCmd == 65534) {
				        	Log.i("dslklkdf","sldfkdsfk");
				        	ResultPack rtst = new ResultPack();
				        	if (bytes != null) {
				        		rtst.value = new byte[nSize];
				        		rtst.cmdType=nCmd;
				        		rtst.size=nSize;
				        		rtst.value = bytes.clone();
				        	}
					        Intent it1= new Intent(ACTION_DATA_PRINTPROCESS);
					        Bundle b = new Bundle();
					        b.putSerializable("Data", rtst);
					        it1.putExtras(b);
					        context.sendBroadcast(it1);
				        }				        
				        if (nCmd == 65535) {
				        	Log.i("dslklkdf","sldfkdsfk");
				        	ResultPack rtst = new ResultPack();
				        	if (bytes != null) {
				        		rtst.value = new byte[nSize];
				        		rtst.cmdType=nCmd;
				        		rtst.size=nSize;
				        		rtst.value = bytes.clone();
				        	}
					        Intent it1= new Intent(ACTION_DATA_PRINTERROR);
					        Bundle b = new Bundle();
					        b.putSerializable("Data", rtst);
					        it1.putExtras(b);
					        context.sendBroadcast(it1);
				        }				        
				        while (it.hasNext()) {
				            PrintCmdStruct cmdStruct = it.next();
				            // The loop does not stop at the first hit, so every waiting command
				            // with this cmdType receives the payload.
				            if (cmdStruct.flag == PrintCmdStruct.Operate.OP_WAIT_RESULT && cmdStruct.cmdType == nCmd) {
				                if (cmdStruct.receiveDataBuffer == null)
				                    cmdStruct.receiveDataBuffer = ByteBuffer.allocate(1024 * 1024);
				                // A payload that would overflow the 1 MiB buffer is left out, but
				                // the command can still complete below.
				                if (bytes != null && bytes.length <= cmdStruct.receiveDataBuffer.remaining()) {
				                	int pos = bytes.length;
				                	cmdStruct.receiveDataBuffer.put(bytes);
				                }
				                // A command flagged bManyTimesReceive keeps collecting while
				                // frames carry a payload, and the first frame with size 0
				                // completes it; other commands complete on their first matching
				                // frame. On completion everything collected is copied into a
				                // ResultPack, sent as message what 1, and the flag becomes
				                // OP_SEND_FINISH.
				                if (!(cmdStruct.bManyTimesReceive && nSize > 0)) {
				                	ResultPack rtst = new ResultPack();
				                	if (cmdStruct.receiveDataBuffer.position() > 0) {
					                    rtst.value = new byte[cmdStruct.receiveDataBuffer.position()];
					                    rtst.cmdType=nCmd;
					                    rtst.size=cmdStruct.receiveDataBuffer.position();
					                    cmdStruct.receiveDataBuffer.rewind();
				                		cmdStruct.receiveDataBuffer.get(rtst.value);
					                }
				                        
				                    Handler handler = cmdStruct.getHandler();
				                    if (handler != null) {
				                        Message msg = new Message();
				                        msg.what = 1;
				                        msg.obj=rtst;
				                        handler.sendMessage(msg);
				                    }
				                    cmdStruct.flag = PrintCmdStruct.Operate.OP_SEND_FINISH;
				                }
				            }
				        }
				        Network.lock.unlock();
			                
					rcvBuf.clear();
				}
			}
		}
		// The whole pack.bytes array, decoded as UTF-8, is also published in GlobalData.data. If
		// decoding throws, the initial value is kept.
		String value="";
		try {
			value = new String(pack.bytes,"utf-8");
		} catch(Exception e) {
			
		}
		GlobalData.data = value;	

		rcvBuf.clear();
}
	/**
	 * Starts the connection asynchronously and returns 1 at once. The outcome arrives later as a
	 * "bt connect success" or "bt connect fail" broadcast, and received data flows through
	 * dataMange. rcvBuf and bFindHead are not reset per pack here, so unlike in parseResultValue a
	 * frame may span several packs.
	 */
	public static int connectBluetooth(final Context context, String macName) {
		int retVal = 1;
		mContext=context;
		// A new connection starts by hunting for '{' with an empty rcvBuf.
		bFindHead = true;
		rcvBuf.clear();
		MedBluetooth.openBluetooth(mContext, "");

		RunLog.write("bluetooth: connect bluetooth");
		MedBluetooth.connectBluetooth(mContext, macName, new BluetoothConnectWithDataManageCallback() {
		
		        @Override
		        public void verfiy1() {
		        }
		
		        @Override
		        public void dataMange(com.bluetooth.bluetoothselector.ReceivePack pack, Exception e) {
		    	    int nCmd = 0;
		    	    int nSize = 0;
		    	    byte nBegin = '{';
		    	    byte nEnd = '}';
		    	    byte nSplit = '|';
		    	    
		    	    // On a receive error only a toast is shown and the pack is not parsed.
		    	    if (e != null) {
		    	    	Toast.makeText(context, "BT Send Error:", Toast.LENGTH_SHORT).show();
		    	    }
		    	    else {
				int rcvCount = pack.bytesCnt;

				for (int i = 0; i < pack.bytesCnt; ++i) {
					if (bFindHead) {
						if (pack.bytes[i] == nBegin) {
							nSize = 0;
							bFindHead = false;
							rcvBuf.put(pack.bytes[i]);
						}
					}
					else {
						if (!rcvBuf.hasRemaining()) {
							rcvBuf.clear();
							bFindHead = true;
							continue;
						}
						rcvBuf.put(pack.bytes[i]);
						if (pack.bytes[i] == nEnd) {
							
							
							byte[] bytes = null;
							int bufPos = rcvBuf.position();
							int j = 1;
							for (j = 1; j < bufPos; ++j) {
								if (rcvBuf.get(j) == nSplit) {
									break;
								}
							}
							if (j < bufPos) {						
								if (j == 5) {
									byte bt1 = rcvBuf.get(1);
									byte bt2 = rcvBuf.get(2);
									byte bt3 = rcvBuf.get(3);
									byte bt4 = rcvBuf.get(4);
									int nTmp = (bt1 & 0xff) << 24 | (bt2 & 0xff) << 16 | (bt3 & 0xff) << 8 | (bt4 & 0xff) << 0;
									nCmd = (nTmp >> 16) & 0xffff;
									nSize = nTmp & 0xffff;
								}
								else {
									int m = j - 1;
									while (m > 0) {
										nSize = nSize * 10;
										nSize = nSize + (rcvBuf.get(m) - '0');
										--m;
									}
									nCmd = PrinteProtocal.NMK_DOWNLOAD.getState() ;
								}
								rcvBuf.position(j + 1);
								if (nSize > 0 && nSize <= bufPos - (j + 1)) {
									bytes = new byte[nSize];
									rcvBuf.get(bytes, 0, nSize);
								}
							}
							 // Replies here are matched against this class's own queue. Holding
							 // its lock also keeps SendThread from timing out or removing a
							 // command in the middle of a match.
							 lock.lock();
							 
						        Iterator<PrintCmdStruct> it = cmdStructList.iterator();	
						        if (nCmd == PrinteProtocal.NMK_DOWNLOAD.getState()) {
						        	ResultPack rtst = new ResultPack();
						        	if (bytes != null) {
						        		rtst.value = new byte[nSize];
						        		rtst.cmdType=nCmd;
						        		rtst.size=nSize;
						        		rtst.value = bytes.clone();
						        	}
							        Intent it1= new Intent(ACTION_DATA_DOWNLOAD_RESULT);
							        Bundle b = new Bundle();
							        b.putSerializable("Data", rtst);
							        it1.putExtras(b);
							        context.sendBroadcast(it1);
						        }
						        if (nCmd == 65534) {
						        	Log.i("dslklkdf","sldfkdsfk");
						        	ResultPack rtst = new ResultPack();
						        	if (bytes != null) {
						        		rtst.value = new byte[nSize];
						        		rtst.cmdType=nCmd;
						        		rtst.size=nSize;
						        		rtst.value = bytes.clone();
						        	}
							        Intent it1= new Intent(ACTION_DATA_PRINTPROCESS);
							        Bundle b = new Bundle();
							        b.putSerializable("Data", rtst);
							        it1.putExtras(b);
							        context.sendBroadcast(it1);
						        }				        
						        if (nCmd == 65535) {
						        	Log.i("dslklkdf","sldfkdsfk");
						        	ResultPack rtst = new ResultPack();
						        	if (bytes != null) {
						        		rtst.value = new byte[nSize];
						        		rtst.cmdType=nCmd;
						        		rtst.size=nSize;
						        		rtst.value = bytes.clone();
						        	}
							        Intent it1= new Intent(ACTION_DATA_PRINTERROR);
							        Bundle b = new Bundle();
							        b.putSerializable("Data", rtst);
							        it1.putExtras(b);
							        context.sendBroadcast(it1);
						        }				        
						        while (it.hasNext()) {
						            PrintCmdStruct cmdStruct = it.next();
						            if (cmdStruct.flag == PrintCmdStruct.Operate.OP_WAIT_RESULT && cmdStruct.cmdType == nCmd) {
						                if (cmdStruct.receiveDataBuffer == null)
						                    cmdStruct.receiveDataBuffer = ByteBuffer.allocate(1024 * 1024);
						                if (bytes != null && bytes.length <= cmdStruct.receiveDataBuffer.remaining()) {
						                	int pos = bytes.length;
						                	cmdStruct.receiveDataBuffer.put(bytes);
						                }
						                if (!(cmdStruct.bManyTimesReceive && nSize > 0)) {
						                	ResultPack rtst = new ResultPack();
						                	if (cmdStruct.receiveDataBuffer.position() > 0) {
							                    rtst.value = new byte[cmdStruct.receiveDataBuffer.position()];
							                    rtst.cmdType=nCmd;
							                    rtst.size=cmdStruct.receiveDataBuffer.position();
							                    cmdStruct.receiveDataBuffer.rewind();
						                		cmdStruct.receiveDataBuffer.get(rtst.value);
							                }
						                        
						                    Handler handler = cmdStruct.getHandler();
						                    if (handler != null) {
						                        Message msg = new Message();
						                        msg.what = 1;
						                        msg.obj=rtst;
						                        handler.sendMessage(msg);
						                    }
						                    cmdStruct.flag = PrintCmdStruct.Operate.OP_SEND_FINISH;
						                }
						            }
						        }
						        lock.unlock();
					                
							rcvBuf.clear();
						}
					}
				}
				String value="";
				try {
					value = new String(pack.bytes,"utf-8");
				}
				catch(Exception e1) {
					
				}
				GlobalData.data = value;	
		    	    }
		       }

	
		        @Override
		        public void disconnected() {
		        }
		
		        @Override
		        public void connected(BluetoothSocket bs, BluetoothDevice device, Exception e) {
		        	if (e != null) {
						Intent it= new Intent("bt connect fail");
						context.sendBroadcast(it);
					}
					else {
						// The newest device goes to index 0. Each connection adds the address
						// again, so the list can hold duplicates.
						printer_bluetooth_mac.add(0, device.getAddress());
						bConnected = true;
						Intent it= new Intent("bt connect success");
						Bundle b = new Bundle();
						b.putSerializable("Data", null);
						it.putExtras(b);
						context.sendBroadcast(it);
					}
		        }
		    });

		return retVal ;
	}
	
	/**
	 * Reconnects to the most recently connected address, or passes an empty string when none is
	 * stored.
	 */
	public static int connectWithoutPrint(final Context context) {
		String mac;
		mContext=context;
		if (printer_bluetooth_mac.size() > 0)
			mac = printer_bluetooth_mac.get(0);
		else
			mac = "";
		connectBluetooth(context, mac);

		return 0;
	}

	/**
	 * Sends the success broadcast without making any connection attempt.
	 */
	public static int connectAndPrintWen(final Context context) {
		int retVal = 1;
		Intent it= new Intent("bt connect success");
		Bundle b = new Bundle();
		b.putSerializable("Data", null);
		it.putExtras(b);
		context.sendBroadcast(it);
		return retVal;
	}
	/**
	 * Same as connectWithoutPrint, but returns connectBluetooth's value, which is always 1.
	 */
	public static int connectAndPrint(final Context context) {
		int retVal = 1;
		String mac;
		mContext=context;
		if (printer_bluetooth_mac.size() > 0)
			mac = printer_bluetooth_mac.get(0);
		else
			mac = "";
		retVal = connectBluetooth(context, mac);

		return retVal ;
	}
	


	/**
	 * The single worker that moves each queued command through its states; addCmd creates it only
	 * while the static sendThread field is null.
	 */
	public static class SendThread extends Thread {
        private final CountDownLatch mDoneSignal;
        volatile boolean bQuit=false;
        public SendThread(CountDownLatch doneSignal) {
            mDoneSignal = doneSignal;
            bQuit = false;
        }

		public void run() {
			int i = 0;
			android.os.Process.setThreadPriority(-19);
			while (!isInterrupted()) {
				i = 0;
				lock.lock();
				// Only the head is handled on each pass, so each state change costs one 10 ms
				// pass: a command without a reply wait is written on one pass and removed on the
				// next.
				if (cmdStructList.size() > 0) {
					PrintCmdStruct cmdStruct = cmdStructList.get(0); 
					if (cmdStruct.flag  == PrintCmdStruct.Operate.OP_WAIT_SEND) {
						MedBluetooth.writedirect(mContext, cmdStruct.bytes );

						// OP_SENDING and OP_SENDED are set and overwritten while the lock is held.
						// Other lock holders therefore see only OP_WAIT_RESULT or OP_SEND_FINISH
						// after the write.
						cmdStruct.flag = PrintCmdStruct.Operate.OP_SENDING;
						String str = String.format("send id =%d", ++i);				
						Log.d("Bluetooth Thread1", str);
						cmdStruct.sndTm = SystemClock.elapsedRealtime();
						cmdStruct.flag = PrintCmdStruct.Operate.OP_SENDED;
						if (cmdStruct.outtime==0)
							cmdStruct.flag = PrintCmdStruct.Operate.OP_SEND_FINISH;
						else
							cmdStruct.flag = PrintCmdStruct.Operate.OP_WAIT_RESULT;
					}
					else if (cmdStruct.flag == PrintCmdStruct.Operate.OP_WAIT_RESULT) {
						// With outtime 500 and a send at elapsed time 1000, the first pass after
						// 1500 reports message what 2 with arg1 set to the cmdType and no object.
						if (SystemClock.elapsedRealtime() - cmdStruct.sndTm > cmdStruct.outtime ) {
							Handler handler = cmdStruct.getHandler();
							if (cmdStruct.cmdType == 312)
								handler = cmdStruct.getHandler();
							if (handler != null) {
								Message msg = new Message();
								msg.what = 2;
								msg.arg1=cmdStruct.cmdType;
								msg.obj = null;
								handler.sendMessage(msg);
							}
							cmdStruct.flag  = PrintCmdStruct.Operate.OP_SEND_FINISH;
						}
					}
					else if (cmdStruct.flag  == PrintCmdStruct.Operate.OP_SEND_FINISH) {
						cmdStructList.remove(0);
					}
				}
				lock.unlock();

				try {
					
					Thread.sleep(10);
				}
				catch (InterruptedException ie) {
					// An interrupt, whether caught in sleep or seen by the loop test, ends the
					// loop and counts down the latch.
					break;
				}
				
				
			}
			mDoneSignal.countDown();
		}
	}
}

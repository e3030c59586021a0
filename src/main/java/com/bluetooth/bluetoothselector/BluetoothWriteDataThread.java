/*
 * Runs a background writer that sends byte arrays to a connected Bluetooth socket. Callers queue
 * data with addWriteData. run fetches the socket's output stream and then, every 10 ms, takes the
 * lock and writes each queued buffer in order, logging the bytes, until the thread is interrupted.
 * writedirect sends at once under the same lock. On a normal exit run counts down the shared
 * latch.
 */
package com.bluetooth.bluetoothselector;

import android.bluetooth.BluetoothSocket;
import android.os.Environment;
import android.util.Log;

import com.file.FileOperate;
import com.syvevel.blueth.PrintCmdStruct;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

public class BluetoothWriteDataThread extends Thread {

	private static final String TAG = "BluetoothReadDataThread";

	private Boolean mStop = false;
	private BluetoothSocket mSocket;
	private ArrayList<ByteBuffer> mWriteList = new ArrayList<ByteBuffer>();
	private ArrayList<PrintCmdStruct> mWriteCmdStructList = new ArrayList<PrintCmdStruct>();
	/**
	 * Counted down once, when run's loop ends by interrupt. The early returns and the outer catch
	 * skip it.
	 */
	private final CountDownLatch mDoneSignal;
	private String mMacAddress;
	private OutputStream outputStream;
	private File file;
	/**
	 * Guards mWriteList and every write to outputStream.
	 */
	ReentrantLock lock;

	private BluetoothConnectWithDataManageCallback mConnectCallback;

	public BluetoothWriteDataThread(String macAddress, BluetoothSocket socket,
			BluetoothConnectWithDataManageCallback connectCallback,
			CountDownLatch doneSignal) {
		mDoneSignal = doneSignal;
		mSocket = socket;
		mMacAddress = macAddress;
		
		file = new File(Environment.getExternalStorageDirectory() + "/BarLabel", "sndLog.txt");
		
		// If deleting or creating the log file fails, the exception is swallowed and the thread is
		// still built.
		try {
			FileOperate.deleteFile(file);
			FileOperate.createFile(file);
		} catch (Exception e) {
		}
		
		lock = new ReentrantLock(); 
		mConnectCallback = connectCallback;
	}

	public void addWriteData(byte[] writeData) {
		lock.lock();
		// Copies the caller's bytes and rewinds to position 0 so the drain reads the whole array;
		// for example, 5 bytes give a buffer whose remaining() is 5. Appending at the tail keeps
		// first-in, first-out order.
		ByteBuffer buffer = ByteBuffer.allocate(writeData.length);
		buffer.put(writeData, 0, writeData.length);
		buffer.rewind();
		mWriteList.add(mWriteList.size(), buffer);
		lock.unlock();
	}

	/**
	 * Writes at once, bypassing the queue. outputStream is set by run(), so this must come after
	 * the thread has started. The lock keeps it from interleaving with a drain. Returns false if
	 * the write fails.
	 */
	public boolean writedirect(byte[] writeData) {
		lock.lock();
		try {
			outputStream.write(writeData);
			FileOperate.writeTxtFile(writeData, file);
		} catch (IOException e) {
			try {
				FileOperate.writeTxtFile("Write Direct Error: " + e.getMessage(), file);
			} catch (Exception e1) {
			}
			lock.unlock();
			return false;		
		}
		catch (Exception e) {
			lock.unlock();
			return false;
		}
		lock.unlock();
		return true;
	}
	
	// Overwrites the file with the given content
	public static boolean writeTxtFile(byte[] content, File strFilePath) throws Exception {
		// Returns true only if opening, writing and closing all succeed. On failure the trace is
		// printed and false is returned.
		boolean bool = false;
		RandomAccessFile raf = null;
		try {
			FileOutputStream fos = new FileOutputStream(strFilePath);
			fos.write(content);
			fos.close();
			bool = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (raf != null) {
				raf.close();
			}
		}
		return bool;
	}

	@Override
	public void run() {
		try {
			// Without a socket or a stream, the error goes to the callback and run returns without
			// touching the latch.
			if (mSocket == null) {
				mConnectCallback.internalDataMange(null, new Exception(
						"Socket \u03aa\ufffd\ufffd"));

				Log.d(TAG, "run: Socket == null");
				return;
			}

			outputStream = mSocket.getOutputStream();
			if (outputStream == null) {
				mConnectCallback.internalDataMange(null, new Exception(
						"OutputStream \ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd"));

				Log.d(TAG, "run: OutputStream == null");
				return;
			}

			// Drain the queued buffers to the socket every 10 ms until interrupted
			while (!isInterrupted()) {				
				lock.lock();
				try {
					// The whole queue is drained in one lock hold, so addWriteData waits until the
					// drain finishes.
					while (mWriteList.size() > 0) {
						ByteBuffer buffer = mWriteList.get(0);
						byte[] write = new byte[buffer.remaining()];
						buffer.get(write, 0, write.length);
						try {
							outputStream.write(write);
							FileOperate.writeTxtFile(write, FileOperate.GetInstance().file);
						} catch (IOException e) {
							// A failed write is logged, and its buffer is still removed below, so
							// that data is dropped rather than retried.
							FileOperate.writeTxtFile(String.valueOf(e.getMessage()).getBytes(), FileOperate.GetInstance().file);
						}
						mWriteList.remove(0);
					}
				} finally {
					lock.unlock();
				}
				try {
					// An interrupt during the sleep throws instead of setting the flag, so the
					// loop handles it by breaking out.
					Thread.sleep(10);
				} catch (InterruptedException ie) {
					break;
				}
			}
			
			mDoneSignal.countDown();
		} catch (Exception ex) {

		}
	}

	/**
	 * run checks only the interrupt flag, so closing the stream and socket here does not end its
	 * loop. The thread must also be interrupted for the latch to be counted down.
	 */
	public void stopThread() {
		try {
			outputStream.close();
			mSocket.close();
			mStop = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		mStop = true;
	}
}

/*
 * Holds one shared TCP connection to the printer. connect replaces any earlier socket on a
 * background thread and reports success or failure to the caller's handler. On success it starts a
 * ReceiveThread. writedirect pushes raw bytes to the socket and is called from Network's send
 * thread. The reader collects each run of bytes from '{' to '}' into a ReceivePack and passes it,
 * with the context saved by connect, to Bluetooth.parseResultValue.
 */
package com.syvevel.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.bluetooth.bluetoothselector.ReceivePack;
import com.syvevel.blueth.Bluetooth;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetSendImpl
{
	Context context;
	Socket m_socket;
	public static final int SOCKET_CONNECT_FAILED = -1;				//连接服务器失败
	public static final int SOCKET_CONNECT_SUCCESS = 1;				//连接服务器成功
	public static final int RECEIVE_THREAD = 2;
	
	OutputStream m_os;
	
	/*单例模式*/
	private static NetSendImpl s_Impl = new NetSendImpl();

	public static NetSendImpl GetInst()
	{
		return s_Impl;
	}

	public void connect(Context context,final Handler _handler,final String ipAddr, final int ipPort)
	{
		this.context = context;
		Network.mContext = context;
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// Closing the old socket makes a read blocked on it fail with an IOException,
					// which ends that socket's ReceiveThread.
					if(m_socket!=null) try { m_socket.close(); } catch(IOException e) {}
					m_socket = new Socket();
					InetSocketAddress socketAddress = new InetSocketAddress(ipAddr, ipPort);
					// The connect waits at most 10000 ms. A timeout, refusal or bad address sends
					// SOCKET_CONNECT_FAILED and returns before any reader is started.
					m_socket.connect(socketAddress,10000);
					m_os = m_socket.getOutputStream();
				}catch(Exception e) 
				{
					Message msg = new Message(); 
					msg.what = SOCKET_CONNECT_FAILED;
					if(_handler!=null)_handler.sendMessage(msg);
					return;
				}
				Message msg = new Message();
				msg.what = SOCKET_CONNECT_SUCCESS;
				if(_handler!=null)_handler.sendMessage(msg);	
				// a new socket needs its own reader
				rcvThread = null;
				buildReceiveThread();
			}
		}).start();
	}
	
	/**
	 * Starts a reader only when rcvThread is null, so repeated calls never run two readers. A
	 * failure in the ReceiveThread constructor is swallowed and leaves rcvThread null.
	 */
	public void buildReceiveThread()
	{
		try
		{
			if(rcvThread==null)
			{
				rcvThread = new ReceiveThread(m_socket,mMainHandler);		
				rcvThread.start();		
			}
		}catch(Exception e){}		
	}
	/**
	 * m_os is null until connect has succeeded. That failure and an IOException are shown as a
	 * Toast on the main thread (the caller is Network's send thread), and the method returns true
	 * in every case.
	 */
	public boolean writedirect(final Context context,byte[] data)
	{
		try
		{
			m_os.write(data);
		} catch (final Exception e)
		{
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
		}
		return true;
	}
	
    /**
     * A message with what == 1 calls buildReceiveThread, which does nothing while a reader already
     * exists.
     */
    public Handler mMainHandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
        	if(msg.what ==1)
        	{
        		buildReceiveThread();
        	}
          }  
    }; 
	
	ReceiveThread rcvThread = null;
	public class ReceiveThread extends Thread 
	{  
        InputStream is;  
        private DataInputStream dis;  
        private BufferedReader br = null;  
        int abc = -1;
        private Handler mHandler;  
  
        public ReceiveThread(Socket socket,Handler handler) 
        		throws Exception 
        {  
            super();  
            mHandler = handler;  
            is = socket.getInputStream();  
            abc = is.available();  
            byte[]bs= new byte[abc];  
            br = new BufferedReader(new InputStreamReader(socket.getInputStream()));//将字节流转换成字符流 
            dis = new DataInputStream(socket.getInputStream());  
            BufferedInputStream bufferedInputStream = new BufferedInputStream(  
                    socket.getInputStream());  
            DataInputStream dataInputStream = new DataInputStream(  
                    bufferedInputStream);  
        }  
        public void run() 
        {  
            // A one-byte buffer makes each read return a single byte, so every byte passes through
            // the packet checks below.
            byte[] inBytes = new byte[1];  
            
            	ReceivePack rcvPack = null;
            	boolean bFindHead = false;
            	try 
            	{  
            		while (dis.read(inBytes) != -1) 
            		{  
            			// A '{' opens a packet only when none is open. A '{' inside an open packet
            			// is kept as data, and bytes outside any packet are dropped by the
            			// continue below.
            			if(bFindHead==false&&inBytes[0]=='{')
            			{
            				rcvPack = new ReceivePack();
            				rcvPack.mac = "";
            				rcvPack.bytesCnt=0;
            				rcvPack.bytes = new byte[1024];
            				bFindHead=true;
            			}
            			if(rcvPack==null||bFindHead==false)
            			{
            				continue;
            			}
            			            			
            			rcvPack.bytes[rcvPack.bytesCnt++] = inBytes[0];
            			// The 1024-byte buffer wraps: when it fills, bytesCnt returns to 0 and
            			// later bytes overwrite from the start. A 1030-byte packet therefore ends
            			// with bytesCnt 6.
            			if(rcvPack.bytesCnt>=rcvPack.bytes.length)
            			{
            				rcvPack.bytesCnt=0;
            			}
            			// The closing '}' is stored before dispatch, so the input "{ab}" arrives
            			// with bytesCnt 4. The packet is then dropped so the next '{' starts a
            			// fresh one.
            			if(inBytes[0]=='}')
            			{
            				Bluetooth.parseResultValue(context,rcvPack);
            				bFindHead=false;
            				rcvPack = null;
            			}
            		}  
            	} catch (IOException e) 
            	{  
            		// An IOException drops any partial packet and ends the reader.
            		e.printStackTrace();  
            	}  
        }
	}
}

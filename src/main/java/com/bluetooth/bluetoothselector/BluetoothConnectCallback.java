/*
 * Subclasses implement connected and disconnected. internalConnected and internalDisconnected wrap
 * these hooks and decide which thread each one runs on.
 */
package com.bluetooth.bluetoothselector;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

public abstract class BluetoothConnectCallback 
{
	public abstract void connected(final BluetoothSocket socket, final BluetoothDevice device, final Exception e);
	public abstract void disconnected();

	// Delivers the connected callback on the main thread
	public void internalConnected(final BluetoothSocket socket, final BluetoothDevice device, final Exception e)
	{
		// Off the main looper, connected is posted through MedBluetooth.mHandler, so it runs
		// later, after this method has returned.
		if(Looper.myLooper()!= Looper.getMainLooper())
		{
			MedBluetooth.mHandler.post(new Runnable()
			{
				public void run()
				{
					connected(socket, device, e);				
				}
			});			
		}
		else connected(socket, device, e);		
	}
	
	/**
	 * Unlike connected, disconnected runs directly on the calling thread.
	 */
	public void internalDisconnected()
	{
		disconnected();
	}
}

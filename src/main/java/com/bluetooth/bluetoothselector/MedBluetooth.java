/*
 * Keeps a shared list of open printer links, one entry per connect, guarded by synchronizing on
 * the list itself. connectBluetooth either shows a device chooser on the calling thread or starts
 * a thread that runs connect. connect reuses a listed link or opens a socket, starts the link's
 * writer and reader threads, lists the link and reports through internalConnected. Each reader
 * passes reads to its link's current callback, and when its loop ends it unlists the link and
 * reports internalDisconnected.
 */
package com.bluetooth.bluetoothselector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.bluetooth.bluetoothselector.exceptions.BluetoothConnectFailedException;
import com.bluetooth.bluetoothselector.exceptions.BluetoothNotSupportException;
import com.lvrenyang.printescheme.R;
import com.printer.activex.InputDlg;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * The Bluetooth link to the printer: an RFCOMM socket to the serial-port service, a write thread
 * and a reader that hands each read to the caller's callback. A link stays open until the printer
 * drops it or disconnectAll; connecting again to the same printer reuses it.
 */
public class MedBluetooth {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Shared by connect, every reader thread, openLink, writedirect and disconnectAll; every
	 * access synchronizes on this list.
	 */
	private static final List<Link> mLinks = new ArrayList<Link>();

	private static class Link {
		String mac;
		BluetoothSocket socket;
		BluetoothWriteDataThread writer;
		Thread reader;
		/** The newest caller's callback gets the reads. */
		volatile BluetoothConnectWithDataManageCallback cb;
	}

	/**
	 * Throws BluetoothNotSupportException when there is no Bluetooth manager or no adapter;
	 * connect and chooseDevice turn that into a failed internalConnected, and openBluetooth
	 * swallows it.
	 */
	private static BluetoothAdapter adapter(Context context) throws BluetoothNotSupportException {
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
		if (adapter == null)
			throw new BluetoothNotSupportException(context.getString(R.string.error_bluetooth_not_supported));
		return adapter;
	}

	/**
	 * Switches the adapter on.
	 */
	public static void openBluetooth(Context context, String mac) {
		try {
			BluetoothAdapter adapter = adapter(context);
			if (!adapter.isEnabled())
				adapter.enable();
		} catch (Exception e) {
		}
	}

	/**
	 * Connects in the background and answers through cb; with mac "" the user picks a device first.
	 */
	public static void connectBluetooth(final Context context, String mac,
			final BluetoothConnectWithDataManageCallback cb) {
		// A null or empty address opens the chooser on the calling thread, which must be able to
		// build views and show a dialog; the chooser calls back here with the picked address.
		if (mac == null || mac.equals("")) {
			chooseDevice(context, cb);
			return;
		}
		final String address = mac;
		// connect blocks in socket.connect, so it runs on its own thread and cb is called from
		// that thread.
		new Thread(new Runnable() {
			public void run() {
				connect(context, address, cb);
			}
		}).start();
	}

	private static Link openLink(String mac) {
		synchronized (mLinks) {
			for (Link link : mLinks)
				if (link.mac.equals(mac))
					return link;
		}
		return null;
	}

	private static void connect(Context context, String mac, final BluetoothConnectWithDataManageCallback cb) {
		BluetoothDevice device = null;
		try {
			BluetoothAdapter adapter = adapter(context);
			device = adapter.getRemoteDevice(mac);
			Link open = openLink(mac);
			// Reuse swaps in the new callback, so the running reader sends later reads to this
			// caller and none to the earlier one; no new socket is opened.
			if (open != null) {
				open.cb = cb;
				cb.internalConnected(open.socket, device, null);
				return;
			}
			// A running discovery slows connection attempts, so it is cancelled first.
			adapter.cancelDiscovery();
			final BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			try {
				socket.connect();
			} catch (Exception e) {
				// The failed socket is closed before rethrowing, keeping the original message in
				// BluetoothConnectFailedException.
				try {
					socket.close();
				} catch (Exception ignored) {
				}
				throw new BluetoothConnectFailedException(e.getMessage());
			}
			final Link link = new Link();
			link.mac = mac;
			link.socket = socket;
			link.cb = cb;
			link.writer = new BluetoothWriteDataThread(mac, socket, cb, new CountDownLatch(1));
			link.writer.start();
			link.reader = new Thread(new Runnable() {
				public void run() {
					// One buffer serves every read; each pack gets a full clone, of which only the
					// first bytesCnt bytes come from this read.
					byte[] buf = new byte[1024];
					try {
						InputStream in = socket.getInputStream();
						int n;
						while (!Thread.currentThread().isInterrupted() && (n = in.read(buf)) >= 0) {
							if (n == 0)
								continue;
							ReceivePack pack = new ReceivePack();
							pack.mac = link.mac;
							pack.bytes = buf.clone();
							pack.bytesCnt = n;
							// cb is volatile and read for each pack, so a reuse in connect takes
							// effect on the next read.
							link.cb.internalDataMange(pack, null);
						}
					} catch (Exception e) {
					}
					// The printer dropped the link (or disconnectAll closed it): the next connect opens a new one.
					synchronized (mLinks) {
						// remove compares by identity, so a newer link to the same address is left
						// listed; once this link is gone the next connect to its address opens a
						// new socket.
						mLinks.remove(link);
					}
					link.writer.interrupt();
					link.cb.internalDisconnected();
				}
			});
			// The link is listed before its reader starts, so a reader that ends at once still
			// finds and removes it rather than leaving a dead entry.
			synchronized (mLinks) {
				mLinks.add(link);
			}
			link.reader.start();
			cb.internalConnected(socket, device, null);
		} catch (Exception e) {
			cb.internalConnected(null, device, e);
		}
	}

	/**
	 * The chooser: paired devices, then the devices a search finds (the search starts at once and
	 * its button stops or restarts it). OK on a device connects to it; anything else fails.
	 */
	private static void chooseDevice(final Context context, final BluetoothConnectWithDataManageCallback cb) {
		// items and macs are parallel lists indexed by list position; the two header rows carry an
		// empty address, which is how OK on a header is told apart from a device.
		final ArrayList<String> items = new ArrayList<String>();
		final ArrayList<String> macs = new ArrayList<String>();
		final BluetoothAdapter adapter;
		try {
			adapter = adapter(context);
			items.add(context.getString(R.string.choose_bt_paired_device) + "\n\n");
			macs.add("");
			for (BluetoothDevice d : adapter.getBondedDevices()) {
				items.add(d.getName() + "\n" + d.getAddress() + "\n"
						+ (openLink(d.getAddress()) != null ? context.getString(R.string.choose_bt_connected) : ""));
				macs.add(d.getAddress());
			}
			items.add(context.getString(R.string.choose_bt_serched_device) + "\n\n");
			macs.add("");
		} catch (Exception e) {
			cb.internalConnected(null, null, e);
			return;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.bluetooth_choose, null);
		ListView lv = (ListView) view.findViewById(R.id.lv_ble_device_list);
		final DeviceListAdapter deviceAdapter = new DeviceListAdapter(context, items);
		deviceAdapter.setSelectItem(-1);
		lv.setAdapter(deviceAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				deviceAdapter.setSelectItem(position);
			}
		});

		final Button scan = (Button) view.findViewById(R.id.refreshbtn);
		final BroadcastReceiver found = new BroadcastReceiver() {
			public void onReceive(Context c, Intent intent) {
				if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
					scan.setText(R.string.choose_bt_rescan);
					return;
				}
				BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Already listed addresses, paired ones included, are skipped; new devices are
				// only appended, keeping items and macs aligned.
				if (d == null || macs.contains(d.getAddress()))
					return;
				items.add(d.getName() + "\n" + d.getAddress() + "\n");
				macs.add(d.getAddress());
				deviceAdapter.notifyDataSetChanged();
			}
		};
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(found, filter);
		scan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					if (adapter.isDiscovering()) {
						adapter.cancelDiscovery();
						scan.setText(R.string.choose_bt_rescan);
					} else if (adapter.startDiscovery()) {
						scan.setText(R.string.choose_bt_stopscan);
					}
				} catch (SecurityException e) {
					// not allowed to search: the paired devices remain
				}
			}
		});
		// This goes through the same toggle, so if a search is already running it is cancelled
		// rather than started.
		scan.performClick();

		InputDlg dlg = new InputDlg(context, view, context.getString(R.string.choose_bt_title), "bluetooth");
		dlg.setClickListener(new InputDlg.IMyClick() {
			public void onInputDlgClick(String result, String tag) {
				context.unregisterReceiver(found);
				try {
					adapter.cancelDiscovery();
				} catch (SecurityException e) {
				}
				int sel = deviceAdapter.getSelectItem();
				// The picked address is non-empty here, so connectBluetooth goes straight to the
				// background connect.
				if (result.equals("ok") && sel >= 0 && !macs.get(sel).equals(""))
					connectBluetooth(context, macs.get(sel), cb);
				else
					cb.internalConnected(null, null, new BluetoothConnectFailedException(
							context.getString(R.string.choose_bt_connect_fail)));
			}
		});
		dlg.show();
	}

	/**
	 * Writes to every open link at once; false when none took the bytes.
	 */
	public static boolean writedirect(Context context, byte[] data) {
		// |= evaluates every writer even after one succeeds, so each link gets the bytes; with no
		// links ok stays false.
		boolean ok = false;
		synchronized (mLinks) {
			for (Link link : mLinks)
				ok |= link.writer.writedirect(data);
		}
		return ok;
	}

	/**
	 * Stops each writer, interrupts each reader and empties the list, so a later connect to the
	 * same address opens a new socket; each reader reports internalDisconnected itself when its
	 * loop ends.
	 */
	public static void disconnectAll() {
		synchronized (mLinks) {
			for (Link link : mLinks) {
				link.writer.interrupt();
				link.writer.stopThread();
				link.reader.interrupt();
			}
			mLinks.clear();
		}
	}
}

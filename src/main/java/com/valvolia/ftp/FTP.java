package com.valvolia.ftp;

import android.os.Message;
import android.util.Log;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One FTP session for one FtpThread request. The thread opens it, calls one request method and,
 * except after getFolderList and getFileList (which close it themselves), closes it. Results go to
 * the owner's UI handler through owner.SendMessage.
 */
public class FTP {
	private static final String TAG = "FTP";

	private static final int DEFAULT_PORT = 21;
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	// A progress message (5) is sent at most once per this many bytes, and once at the end.
	private static final int PROGRESS_STEP = 32 * 1024;

	// Stages reported in arg1 of TYPE_GETDOWNLIST (101) by getFolderList; arg2 is 0, the number
	// of folders found, the number of the folder being listed, and the number of folders.
	private static final int STAGE_LIST_FOLDERS = 0;
	private static final int STAGE_FOLDERS_LISTED = 1;
	private static final int STAGE_LIST_FILES = 2;
	private static final int STAGE_FINISHED = 3;

	private final FtpThread mOwner;
	private final String mHost;
	private final int mPort;
	private final String mUser;
	private final String mPwd;
	private final FTPClient mClient = new FTPClient();

	/**
	 * host may end with ":port" ("[addr]:port" for IPv6); without it the port is 21.
	 */
	public FTP(FtpThread owner, String host, String user, String pwd) {
		mOwner = owner;
		String name = host == null ? "" : host.trim();
		int port = DEFAULT_PORT;
		String portText = null;
		int end = name.indexOf(']');
		if (name.startsWith("[") && end > 0) {
			if (name.startsWith(":", end + 1)) {
				portText = name.substring(end + 2);
			}
			name = name.substring(1, end);
		} else if (name.indexOf(':') >= 0 && name.indexOf(':') == name.lastIndexOf(':')) {
			portText = name.substring(name.indexOf(':') + 1);
			name = name.substring(0, name.indexOf(':'));
		}
		if (portText != null) {
			try {
				int p = Integer.parseInt(portText);
				if (p > 0 && p < 65536) {
					port = p;
				}
			} catch (NumberFormatException e) {
				// not a port: 21 is kept
			}
		}
		mHost = name;
		mPort = port;
		mUser = user == null ? "" : user;
		mPwd = pwd == null ? "" : pwd;
	}

	/**
	 * Connects, logs in, and switches to passive mode and binary transfers. Any failure, a refused
	 * login included, leaves the client disconnected and throws.
	 */
	public void openConnect() throws IOException {
		mClient.setControlEncoding("UTF-8");
		mClient.setConnectTimeout(CONNECT_TIMEOUT);
		mClient.setDefaultTimeout(READ_TIMEOUT);
		mClient.setDataTimeout(READ_TIMEOUT);
		try {
			mClient.connect(mHost, mPort);
			if (!FTPReply.isPositiveCompletion(mClient.getReplyCode())) {
				throw new IOException("FTP server refused connection: " + mClient.getReplyString());
			}
			if (!mClient.login(mUser, mPwd)) {
				throw new IOException("FTP login failed: " + mClient.getReplyString());
			}
			mClient.enterLocalPassiveMode();
			if (!mClient.setFileType(FTPClient.BINARY_FILE_TYPE)) {
				throw new IOException("FTP binary mode refused: " + mClient.getReplyString());
			}
		} catch (IOException e) {
			disconnectQuietly();
			throw e;
		}
	}

	/**
	 * Logs out and disconnects; does nothing when not connected.
	 */
	public void closeConnect() throws IOException {
		if (!mClient.isConnected()) {
			return;
		}
		try {
			mClient.logout();
		} finally {
			mClient.disconnect();
		}
	}

	/**
	 * Lists the folders under path, each with its files, and sends TYPE_GETFOLDER_FINISH (104)
	 * with that List<FtpFileInfo>. Stages go out before as TYPE_GETDOWNLIST (101), arg1 0 to 3. A
	 * failed listing sends TYPE_CONNECT_FTP_FAIL (138) instead, so no partial list is taken for
	 * the server's content. Closes the connection.
	 */
	public void getFolderList(String path) {
		List<FtpFileInfo> folders = new ArrayList<FtpFileInfo>();
		try {
			sendStage(STAGE_LIST_FOLDERS, 0);
			for (FTPFile entry : list(path)) {
				if (entry.isDirectory()) {
					FtpFileInfo folder = toInfo(entry, joinPath(path, entry.getName()));
					folders.add(folder);
				}
			}
			sendStage(STAGE_FOLDERS_LISTED, folders.size());
			int number = 0;
			for (FtpFileInfo folder : folders) {
				sendStage(STAGE_LIST_FILES, ++number);
				folder.getFileInfoList().addAll(files(folder.getPath()));
			}
			sendStage(STAGE_FINISHED, folders.size());
			send(FtpThread.TYPE_GETFOLDER_FINISH, folders, 0, 0);
		} catch (IOException e) {
			Log.e(TAG, "getFolderList " + path + ": " + e);
			send(FtpThread.TYPE_CONNECT_FTP_FAIL, null, 0, 0);
		} finally {
			closeQuietly();
		}
	}

	/**
	 * Creates path and each missing parent; existing folders and failures are ignored. Sends
	 * nothing.
	 */
	public void createDirectory(String path) {
		if (path == null) {
			return;
		}
		StringBuilder current = new StringBuilder(path.startsWith("/") ? "/" : "");
		try {
			for (String part : path.split("/")) {
				if (part.length() == 0) {
					continue;
				}
				current.append(part);
				// false when it already exists
				mClient.makeDirectory(current.toString());
				current.append('/');
			}
		} catch (IOException e) {
			Log.e(TAG, "createDirectory " + path + ": " + e);
		}
	}

	/**
	 * Sends TYPE_FILE_FINISH (137) with a List<FtpFileInfo> of the plain files in path (folders
	 * left out), each with path as its path; a missing folder gives an empty list. A failed
	 * listing sends TYPE_CONNECT_FTP_FAIL (138). Closes the connection.
	 */
	public void getFileList(String path) {
		try {
			send(FtpThread.TYPE_FILE_FINISH, files(path), 0, 0);
		} catch (IOException e) {
			Log.e(TAG, "getFileList " + path + ": " + e);
			send(FtpThread.TYPE_CONNECT_FTP_FAIL, null, 0, 0);
		} finally {
			closeQuietly();
		}
	}

	/**
	 * Reads path/name into memory and sends TYPE_GETFILEDATA (1008) with a ByteBuffer of its bytes
	 * (position 0, limit = length). On failure throws and sends nothing.
	 */
	public void getFileData(String path, String name) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String remote = joinPath(path, name);
		if (!mClient.retrieveFile(remote, out)) {
			throw new IOException("FTP cannot read " + remote + ": " + mClient.getReplyString());
		}
		send(FtpThread.TYPE_GETFILEDATA, ByteBuffer.wrap(out.toByteArray()), 0, 0);
	}

	/**
	 * Copies srcPath/srcName to the local file dstPath/dstName, sending TYPE_DOWNLOAD (5) with
	 * arg1 bytes done and arg2 total bytes as it goes. TYPE_DOWNLOAD_FINISH (1005) follows in every
	 * case, since callers wait for it; after a failure the partial local file is deleted and the
	 * error is thrown.
	 */
	public void download(String srcPath, String srcName, String dstPath, String dstName)
			throws IOException {
		// set once the local file is opened, so a failure before that leaves an old file alone
		File written = null;
		boolean ok = false;
		try {
			if (dstName == null || dstName.length() == 0 || dstName.indexOf('/') >= 0
					|| dstName.indexOf('\\') >= 0 || dstName.equals(".") || dstName.equals("..")) {
				throw new IOException("bad local file name: " + dstName);
			}
			String remote = joinPath(srcPath, srcName);
			long total = remoteSize(remote);
			File dst = dstPath == null || dstPath.length() == 0
					? new File(dstName) : new File(dstPath, dstName);
			File parent = dst.getParentFile();
			if (parent != null && !parent.isDirectory()) {
				parent.mkdirs();
			}

			InputStream in = mClient.retrieveFileStream(remote);
			if (in == null) {
				throw new IOException("FTP cannot read " + remote + ": " + mClient.getReplyString());
			}
			long done = 0;
			OutputStream out = null;
			try {
				out = new FileOutputStream(dst);
				written = dst;
				send(FtpThread.TYPE_DOWNLOAD, null, 0, toInt(total > 0 ? total : 0));
				byte[] buf = new byte[8192];
				long lastSent = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					if (done - lastSent >= PROGRESS_STEP) {
						lastSent = done;
						send(FtpThread.TYPE_DOWNLOAD, null, toInt(done), toInt(total > 0 ? total : done));
					}
				}
			} finally {
				in.close();
				if (out != null) {
					out.close();
				}
			}
			if (!mClient.completePendingCommand()) {
				throw new IOException("FTP transfer failed: " + mClient.getReplyString());
			}
			send(FtpThread.TYPE_DOWNLOAD, null, toInt(done), toInt(total > 0 ? total : done));
			ok = true;
		} finally {
			if (!ok && written != null && written.exists()) {
				written.delete();
			}
			send(FtpThread.TYPE_DOWNLOAD_FINISH, null, 0, 0);
		}
	}

	// Size by SIZE, else by listing the file; 0 when neither tells.
	private long remoteSize(String remote) {
		try {
			String size = mClient.getSize(remote);
			if (size != null) {
				return Long.parseLong(size.trim());
			}
		} catch (IOException e) {
			// fall back to the listing
		} catch (NumberFormatException e) {
			// fall back to the listing
		}
		try {
			FTPFile[] files = mClient.listFiles(remote);
			if (files.length == 1 && files[0].isFile()) {
				return Math.max(files[0].getSize(), 0);
			}
		} catch (IOException e) {
			// unknown
		}
		return 0;
	}

	// Entries of path without "." and ".."; throws when the transfer fails.
	private List<FTPFile> list(String path) throws IOException {
		FTPFile[] entries = mClient.listFiles(path == null || path.length() == 0 ? null : path);
		List<FTPFile> result = new ArrayList<FTPFile>();
		if (entries == null) {
			return result;
		}
		for (FTPFile entry : entries) {
			if (entry == null) {
				continue;
			}
			String name = entry.getName();
			if (name == null || name.length() == 0 || name.equals(".") || name.equals("..")) {
				continue;
			}
			// some servers answer with full paths
			int slash = name.lastIndexOf('/');
			if (slash >= 0) {
				if (slash == name.length() - 1) {
					continue;
				}
				entry.setName(name.substring(slash + 1));
			}
			result.add(entry);
		}
		return result;
	}

	// The plain files of path (folders left out), each with path as its path.
	private List<FtpFileInfo> files(String path) throws IOException {
		List<FtpFileInfo> files = new ArrayList<FtpFileInfo>();
		for (FTPFile entry : list(path)) {
			if (entry.isFile()) {
				files.add(toInfo(entry, path == null ? "" : path));
			}
		}
		return files;
	}

	private static FtpFileInfo toInfo(FTPFile entry, String path) {
		FtpFileInfo info = new FtpFileInfo();
		info.setName(entry.getName());
		info.setPath(path);
		info.setIsDirectory(entry.isDirectory());
		info.setSize(entry.isDirectory() ? 0 : Math.max(entry.getSize(), 0));
		info.setDate(entry.getTimestamp() == null ? 0 : entry.getTimestamp().getTimeInMillis());
		return info;
	}

	private static String joinPath(String dir, String name) {
		if (dir == null || dir.length() == 0) {
			return name;
		}
		return dir.endsWith("/") ? dir + name : dir + "/" + name;
	}

	private static int toInt(long value) {
		return value > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) value;
	}

	private void sendStage(int stage, int count) {
		send(FtpThread.TYPE_GETDOWNLIST, null, stage, count);
	}

	private void send(int what, Object obj, int arg1, int arg2) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		mOwner.SendMessage(msg);
	}

	private void closeQuietly() {
		try {
			closeConnect();
		} catch (IOException e) {
			disconnectQuietly();
		}
	}

	private void disconnectQuietly() {
		if (mClient.isConnected()) {
			try {
				mClient.disconnect();
			} catch (IOException e) {
				// already gone
			}
		}
	}
}

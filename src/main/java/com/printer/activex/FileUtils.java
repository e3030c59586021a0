package com.printer.activex;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * A file path for a file:// or content:// Uri: the file itself, the provider's _data column,
	 * or else a copy of the content in the cache folder. Never null ("" when nothing can be read).
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null)
			return "";
		if ("file".equalsIgnoreCase(uri.getScheme()) || uri.getScheme() == null)
			return uri.getPath() == null ? "" : uri.getPath();

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).exists())
					return path;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}

		InputStream in = null;
		OutputStream out = null;
		try {
			String name = uri.getLastPathSegment() == null ? "content" : new File(uri.getLastPathSegment()).getName();
			File dst = new File(context.getCacheDir(), name);
			in = context.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			out.close();
			in.close();
			return dst.getAbsolutePath();
		} catch (Exception e) {
			return "";
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}
}

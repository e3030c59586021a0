/*
 * Builds file paths under the public Pictures directory and writes bytes there. getSavePath joins
 * the base directory, a subfolder looked up by type, and a name chosen by the naming rule plus an
 * extension looked up by key. It creates the subfolder when missing and returns null if that
 * fails. saveImageToFile and getOutFileUri both go through getSavePath; getOutFileUri always
 * passes the JPEG extension and the IMAGE folder.
 */
package com.camera;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FileOptionUtils {
	public static int NAMED_BY_TYPE_AND_STAMPTIME = 1;
	public static int NAMED_BY_TYPE_AND_DATE = 2;
	public static int NAMED_BY_SELF = 0;
	/**
	 * Resolved once, when the class loads.
	 */
	public static String VIDEO_BASE_FILE = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
			.getPath();

	// 按类型建立根目录
	public static Map<String, String> FILE_CONTENT_MAP = new HashMap<String, String>() {
		{
			put("VIDEO", "MyVideo");
			put("IMAGE", "MyPictures");
		}
	};

	public static Map<String, String> FILE_EXT_MAP = new HashMap<String, String>() {
		{
			put("3GP", ".3gp");
			put("MP3", ".mp3");
			put("MP4", ".mp4");
			put("AVI", ".avi");
			put("JPEG", ".jpg");
			put("PNG", ".png");
			put("JPEG1", ".jpeg");
		}
	};

	// 生成保存文件的完整路径，目录不存在且无法创建时返回 null

	public static String getSavePath(int rule, String name, String ext,
			String type) {
		// A type absent from FILE_CONTENT_MAP yields null, which concatenation turns into a folder
		// named "null"; an unknown ext likewise appends "null".
		String path = VIDEO_BASE_FILE + File.separator + FILE_CONTENT_MAP.get(type) + File.separator;
		File mediaStorageDir = new File(path);
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}
		
		if (rule == NAMED_BY_SELF) {// 自定义名称
			path += name + FILE_EXT_MAP.get(ext);
		} else if (rule == NAMED_BY_TYPE_AND_DATE) {// 命名方式：类型+日期
			String currDate = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			// Produces names like IMAGE_yyyyMMdd_HHmmss.jpg. Two saves within the same second get
			// the same path, and the later one overwrites the earlier.
			path += type + "_" + currDate + FILE_EXT_MAP.get(ext);
		} else {// 命名方式：类型+时间戳
			long timestamp = System.currentTimeMillis();
			path += type + "_" + timestamp + FILE_EXT_MAP.get(ext);
		}
		System.out.println(path);
		return path;
	}

	/** True when the whole buffer was written to the file. */
	public static boolean saveImageToFile(byte[] buffer, int rule, String name,
			String ext, String type) {
		// Returns false when the directory can't be made, when buffer is null (no file is opened),
		// or on any IOException.
		String path = getSavePath(rule, name, ext, type);
		if (path == null) {
			return false;
		}
		File file = new File(path);
		if(buffer != null) {
			try {
				FileOutputStream fos = new FileOutputStream(file);
				try {
					fos.write(buffer);
				} finally {
					// The stream is closed even if write throws. A failure in close also reaches
					// the catch and yields false.
					fos.close();
				}
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 保存为JPG格式的uri
	 * 
	 * @param rule
	 *            文件命名规则
	 * @param name
	 *            文件名称
	 * @param ext
	 *            文件扩展名（未使用）
	 * @param type
	 *            文件类型（未使用）
	 */
	public static Uri getOutFileUri(int rule, String name, String ext,
			String type) {
		// The ext and type arguments are ignored; the path is always a .jpg in the IMAGE folder.
		String path = getSavePath(rule, name, "JPEG", "IMAGE");
		if (path == null) {
			return null;
		}
		Uri localUri = Uri.fromFile(new File(path));
		return localUri;
	}

}

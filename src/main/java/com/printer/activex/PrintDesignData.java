/*
 * A plain holder for one print design's image: file path and name, the design it belongs to, the
 * bitmap, and where it was loaded from, defaulting to File; getName returns designName, not
 * fileName.
 */
package com.printer.activex;

import android.graphics.Bitmap;

public class PrintDesignData {
	public String filePath;// 图片路径
	public String fileName;// 图片文件名
	public String designName;// 对应打印任务的名字，用于给打印任务查询打印任务
	public Bitmap image;// 图片
	public LoadFrom loadFrom = LoadFrom.File;
	public enum LoadFrom {
		Db(""), // 从数据库加载
		File("file");// 从文件加载
 		String value;

		private LoadFrom(String value) {
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}
 	}
	public String getPath() {
		return filePath;
	}

	public String getName() {
		return designName;
	}

	public Bitmap getImage() {
		return image;
	}

	public LoadFrom getComeFrom() {
		return loadFrom;
	}
}

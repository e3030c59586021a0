/*
 * Holds one file or folder entry with the operation a sync is to apply and, for a folder, a list
 * of child entries. Equality looks only at name and size, so entries that differ in path, date or
 * type can compare equal.
 */
package com.valvolia.ftp;

import java.util.ArrayList;
import java.util.List;

/**
 * A file or folder of the FTP server or of the phone, with what a sync is to do with it and, for a
 * folder, its files.
 */
public class FtpFileInfo {
	public enum Operate {
		NOCHANGE, MODIFY, DELETE, ADD
	}

	private String name = "";
	private String path = "";
	private long size = 0;
	private long date = 0;
	private boolean isDirectory = false;
	private Operate flag = Operate.NOCHANGE;
	private List<FtpFileInfo> fileList = new ArrayList<FtpFileInfo>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public boolean getIsDirectory() {
		return isDirectory;
	}

	public void setIsDirectory(boolean isDirectory) {
		this.isDirectory = isDirectory;
	}

	public Operate getFlag() {
		return flag;
	}

	public void setFlag(Operate flag) {
		this.flag = flag;
	}

	/**
	 * Returns the list itself rather than a copy, which is how FTP.getFolderList fills a folder's
	 * files with addAll.
	 */
	public List<FtpFileInfo> getFileInfoList() {
		return fileList;
	}

	public void setFileList(List<FtpFileInfo> fileList) {
		// A null argument becomes an empty list, so getFileInfoList never returns null.
		this.fileList = fileList == null ? new ArrayList<FtpFileInfo>() : fileList;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof FtpFileInfo))
			return false;
		FtpFileInfo other = (FtpFileInfo) obj;
		// hashCode mixes the same two fields, which keeps it consistent with this test.
		return name.equals(other.name) && size == other.size;
	}

	@Override
	public int hashCode() {
		return name.hashCode() * 31 + (int) size;
	}
}

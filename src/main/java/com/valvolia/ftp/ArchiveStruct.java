/*
 * Holds the source path and name and the destination path and name for one transfer; FtpThread
 * reads the source pair for fetches and both pairs for downloads. Every field stays null until
 * set.
 */
package com.valvolia.ftp;

public class ArchiveStruct {
	private String mSrcName  = null;
	private String mSrcPath  = null;

	private String mDstName  = null;
	private String mDstPath  = null;

	public void setSrcPath(String path)
	{
		mSrcPath = path;
	}
	public String getSrcPath()
	{
		return mSrcPath;
	}
	public void setSrcName(String name)
	{
		mSrcName = name;
	}
	public String getSrcName()
	{
		return mSrcName;
	}

	public void setDstPath(String path)
	{
		mDstPath = path;
	}
	public String getDstPath()
	{
		return mDstPath;
	}
	public void setDstName(String name)
	{
		mDstName = name;
	}
	public String getDstName()
	{
		return mDstName;
	}
}

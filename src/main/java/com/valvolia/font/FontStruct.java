package com.valvolia.font;

/** One font of the font lists: on the download server (FontManagerActivity) or on the phone (FontSelectActivity). */
public class FontStruct {
	public String name;
	public long size;
	public String remotePath;
	public String localPath;
	/** 0 not downloaded, 1 waiting, 2 downloading, 3 done. */
	public int flag;
	public long process;
	public int position;
}

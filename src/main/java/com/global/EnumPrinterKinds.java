/*
 * Catalogue of supported printer kinds, each fixed at compile time with a tag string, a title
 * resource, a resolution code and page size limits and defaults. GlobalVar.matchPrinterKind finds
 * the kind whose tag equals the saved printer-type string and copies its resolution code into the
 * global dpi. getDefaultVar then uses that kind's default width and height as the fallback label
 * size. GlobalList wraps the kinds in list items so a chooser can look them up by tag or by the
 * enum constant.
 */
package com.global;

import com.lvrenyang.printescheme.R;

public enum EnumPrinterKinds{
	
	//                   		tag     				label		dpm		maxWidth	maxHeight	defaultWidth	defaultHeight
	D4021		("d4021",        R.string.d4021,        8,     104,	    200000,            80,               1000),
	D4022		("d4022",        R.string.d4022,        8,     104,	    200000,            80,               1000),
	D420		("d420",         R.string.d420,         8,     104,       200000,            80,               1000),
	D430		("d430",         R.string.d430,         12,    108,	    200000,            80,               1000),
	D461		("d461",         R.string.d461,         24,    105,       50000,             80,               1000),
	D421        ("d421",         R.string.d421,         8,     104,       30000,             80,               1000),
	D431        ("d431",         R.string.d431,         12,    108,       300,               80,               1000),
	D3212	    ("d3212",        R.string.d3212,        8,     80,        30000,             80,               1000),
	C898	    ("c898",         R.string.c898,         8,     104,       30000,             80,               1000),
	C899	    ("c899",         R.string.c899,         12,    104,       30000,             80,               2000),
	T420        ("t420",         R.string.t420,         8,     104,       200000,            90,               1000),
	T430        ("t4320",        R.string.t430,         12,    108,       200000,            100,              500 ),
	P320A       ("p320a",        R.string.p320a,        8,     72,        50000,             72,               76  );
	

	private		int		    	nameid;
	private		String			tag;
	/**
	 * dpm holds a resolution code that uses the same numbers as GlobalList.g_DpiList, where 8 is
	 * paired with the 203dpi entry and 12 with 300dpi; getDpi returns this same number.
	 */
	private		int				dpm;
	private		int				maxWidth;		//最大宽度
	private		int				maxHeight;		//最大高度
	private		int				defaultWidth;	//默认台签宽度
	private		int				defaultHeight;	//默认台签高度
	
	private     String          sensor;
	private     int             printMode;
	
	/**
	 * The tag comes first here but the title resource second, matching the column order of the
	 * table above. The tag is the key that GlobalVar.matchPrinterKind compares, so each kind needs
	 * a distinct tag for the match to be unambiguous.
	 */
	private EnumPrinterKinds(String tag, int nameid, int dpm, int maxWidth, int maxHeight, int defaultWidth, int defaultHeight){
		this.tag          = tag;
		this.nameid       = nameid;
		this.dpm          = dpm;				//默认分辨率
		this.maxWidth     = maxWidth;
		this.maxHeight    = maxHeight;
		this.defaultWidth = defaultWidth;
		this.defaultHeight= defaultHeight;
	}
	
	public String getTag(){
		return this.tag;
	}
	
	public int	getDpi(){
		return this.dpm;
	}
	
	public int  getMaxWidth(){		//返回最大台签宽度
		return this.maxWidth;
	}
	
	public int getMaxHeight(){
		return this.maxHeight;
	}
	
	public int getDefaultWidth(){
		return this.defaultWidth;
	}
	
	public int getDefaultHeight(){
		return this.defaultHeight;
	}	
}

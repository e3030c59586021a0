/*
 * Holds a raw list of controls and a visibility flag fixed at construction.
 */
package com.printer.activex;

import java.util.ArrayList;
import java.util.List;

/* 控件列表 */
public class ActiveXList {
	public List list;				//控件列表

	boolean bShow;			//是否显示
  
	public ActiveXList(boolean bShow)
	{
		list = new ArrayList();
		this.bShow = bShow;
	}  
}

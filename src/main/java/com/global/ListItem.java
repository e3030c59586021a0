/*
 * Holds one selectable option: a title resource id, up to three description resource ids, a tag
 * string, and an arbitrary value object used by GlobalList's lookups.
 */
package com.global;

public class ListItem
{
	int     titleResId    = 0;
	int     descr1ResId   = 0;
	/**
	 * No constructor sets descr2ResId or descr3ResId, so they remain 0 unless package code assigns
	 * them directly.
	 */
	int     descr2ResId   = 0;
	int     descr3ResId   = 0;
	String  tag           = "";
	/**
	 * Stays null for items built without a value, and findListIndexByObj never matches such items.
	 */
	Object  obj           = null;
	
	public ListItem(int titleResId, int descr1ResId, String tag){
		this.titleResId	 = titleResId;
		this.descr1ResId = descr1ResId;
		this.tag		 = tag;
	}
	
	public ListItem(int titleResId, int descr1ResId, String tag, Object obj){
		this.titleResId	 = titleResId;
		this.descr1ResId = descr1ResId;
		this.tag		 = tag;
		this.obj		 = obj;
	}
	

	public ListItem(int titleResId, String tag){
		this.titleResId	= titleResId;
		this.tag		= tag;
	}
	
	public ListItem(int titleResId, String tag, Object obj){
		this.titleResId	= titleResId;
		this.tag		= tag;
		this.obj		= obj;
	}


	public int getTitleResId(){
		return this.titleResId;
	}
	
	public int  getDescr1ResId(){
		return this.descr1ResId;
	}
	
	public int  getDescr2ResId(){
		return this.descr2ResId;
	}
	
	public int  getDescr3ResId(){
		return this.descr3ResId;
	}
	
	public String getTag(){
		return this.tag;
	}
	
	public Object getObj(){
		return this.obj;
	}
}

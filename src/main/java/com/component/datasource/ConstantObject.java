/*
 * Keeps an ordered list of constant strings that callers append to and read back by position.
 */
package com.component.datasource;

import java.util.ArrayList;
import java.util.List;

public class  ConstantObject {
	List<String> m_ConstantList = new ArrayList<String>();
	public ConstantObject(){

	}
	public void addContent(String content){
		m_ConstantList.add(content);
	}
	/**
	 * Any index outside 0..size-1, negative included, returns an empty string instead of throwing,
	 * so callers can probe past the end.
	 */
	public String getContent(int idx){
		if((idx<m_ConstantList.size()) && (idx>=0)){
			return m_ConstantList.get(idx);
		}else {
			return "";
		}
	}

	public int getCount(){
		return m_ConstantList.size();
	}
	public List<String> getConstantList() {
		return m_ConstantList;
	}
	public void setConstantList(List<String> constantList) {
		m_ConstantList = constantList;
	}
	
	
}

/*
 * Holds the settings of a serial value that counts up or down, and converts them to and from a
 * text form of seven newline-terminated fields. The fields go in this order: change type, step,
 * change frequency, auto-reset flag, limit, value after reset and current frequency. Both
 * generateSerialString overloads write that order, and analyzeSerialString reads fields back by
 * the same position. The static getContent and changeContent read or replace only the text before
 * the first newline of such a string.
 */
package com.component.datasource;

public class SerialObject{
	public static int SUB = 0;
	public static int ADD = 1;
	private int changeType = ADD;//serial_codec::SUB:减  serial_codec::ADD:加
	private int step = 0;//间隔
	private String limit = "";//限制值
	private String  valAfterReset = "";//重置后的值
	private int curFreq = 0;//保存文档时的走第几次数
	private int changeFreq = 1;//每几张票据走动一次
	private int autoReset;//达到限制值后是否重置
	public SerialObject(){

		curFreq = 0;
	}
	public SerialObject(String serialVal,int serialType,int serialStep,int changeFreq,int autoReset,String serialLimit,String valAfterReset){
		limit = serialLimit;
		step = serialStep;
		this.autoReset = autoReset;
		this.changeFreq = changeFreq;
		changeType = serialType;
		this.valAfterReset = valAfterReset;
	}

	/**
	 * Each value is followed by a newline, so analyzeSerialString sees all seven fields. For
	 * example (1,2,1,0,"999","1",0) gives "1\n2\n1\n0\n999\n1\n0\n".
	 */
	public static String generateSerialString(int serialType,int serialStep,int changeFreq,int autoReset,String serialLimit,String valAfterReset,int curFreq){
		String str = String.format("%d\n%d\n%d\n%d\n%s\n%s\n%d\n",  
				serialType,serialStep,changeFreq,autoReset,serialLimit, valAfterReset,curFreq);  
		return str;
	}
	
	public static String generateSerialString(SerialObject serialObject){
		String str = String.format("%d\n%d\n%d\n%d\n%s\n%s\n%d\n",  
				serialObject.changeType,serialObject.step,serialObject.changeFreq,serialObject.autoReset,serialObject.limit,serialObject.valAfterReset,serialObject.curFreq);  
		return str;
	}
	
	/**
	 * Fields are split at newlines, and text after the last newline is ignored. So a string
	 * without a trailing newline loses its final field, and any fields past the seventh are
	 * skipped.
	 */
	public static SerialObject analyzeSerialString(String serialString){
		String remaining = serialString;
		int pos = -1;
		SerialObject serialObject = new SerialObject();
		int idx = 0;
		pos = remaining.indexOf("\n");
		while(pos != -1){
			String valStr = remaining.substring(0,pos);
			valStr = valStr.trim();
			remaining = remaining.substring(pos+1);
			pos = remaining.indexOf("\n");
			// A field that is not an integer, such as an empty or text field, leaves iVal at 0
			// without an error. The two string fields at index 4 and 5 keep their trimmed text
			// instead.
			int iVal = 0;
			try{
				iVal = Integer.parseInt(valStr);
			}catch(Exception e){

			}
			if(idx == 0){
			 serialObject.changeType = iVal;	
			}else if(idx == 1){
				serialObject.step = iVal;
			}else if(idx == 2){
				serialObject.changeFreq = iVal;
			}else if(idx == 3){
				 serialObject.autoReset = iVal;
			}else if(idx == 4){
				serialObject.limit = valStr;
			}else if(idx == 5){
				serialObject.valAfterReset = valStr;
			}else if(idx == 6){
				serialObject.curFreq = iVal;
			}
			idx ++;
		}
		return serialObject;
	}
	
	/**
	 * Swaps the first line for content and keeps the rest, newline included, so
	 * changeContent("5\nabc","7") gives "7\nabc". A string with no newline, or one whose first
	 * line is empty (pos 0), returns "".
	 */
	public static String changeContent(String wholeStr,String content){
		String remaining = wholeStr;
		int pos = remaining.indexOf("\n");
		if(pos > 0){
			return content + remaining.substring(pos,remaining.length());
		}else{
			return "";
		}
	}
	/**
	 * Returns the text before the first newline, for example "5" from "5\nabc". With no newline,
	 * or an empty first line, it returns "".
	 */
	public static String getContent(String wholeStr){
		String remaining = wholeStr;
		int pos = remaining.indexOf("\n");
		if(pos > 0){
			return wholeStr.substring(0,pos);
		}else{
			return "";
		}
	}
	
	public void setCurFreq(int curStep){
		curFreq = curStep;
	}
	
	public void setChangeType(int changeType){
		this.changeType = changeType;
	}
	
	public void setChangeFreq(int freq){
		changeFreq = freq;
	}
	public void setStep(int step){
		this.step = step;
	}
	public int getStep(){
		return step;
	}
	public void setAutoReset(int value){
		autoReset = value;
	}
	public int getAutoReset(){
		return autoReset;
	}
	public void setLimit(String limit){
		this.limit = limit;
	}
	public String getLimit(){
		return limit;
	}
	public void setValAfterReset(String value){
		valAfterReset = value;
	}
	public String getValAfterReset(){
		return valAfterReset;
	}
	
	
	public int getCurFreq(){
		return curFreq;
	}
	public int getChangeType(){
		return this.changeType;
	}
	public int getChangeFreq(){
		return this.changeFreq;
	}
	public int isAutoReset(){
		return this.autoReset;
	}
	public String getLimt(){
		return limit;
	}
	
	
	
}//end class SerialObject

/*
 * Holds the settings for a changing serial value (add or subtract, step, change frequency,
 * auto-reset flag, limit, value after reset) plus the current frequency count and record id, and
 * converts them to and from newline-separated text. The generate methods write one value per line
 * in a fixed order, and analyzeSerialString reads lines back by position into a new object.
 * getContent and changeContent read or replace only the text before the first newline of a string.
 */
package com.printer.activex;

public class ExcelObject {
	/**
	 * SUB and ADD are the two values stored in changeType, and a new object starts as ADD.
	 */
	public static int SUB=0;
	public static int ADD=1;
	
	public ExcelObject() {
		curFreq = 0;
	}
	
	// serialVal is accepted but not stored
	public ExcelObject(String serialVal, int serialType, int serialStep, int changeFreq, int autoReset,
			String serialLimit, String valAfterReset) {
		// curFreq and curRecordId are not set here and keep their initial 0.
		limit = serialLimit;
		step = serialStep;
		this.autoReset = autoReset;
		this.changeFreq = changeFreq;
		changeType = serialType;
		this.valAfterReset = valAfterReset;
	}
	
	static public String generateSerialString(int changeType,int step,int changeFreq,int isAutoReset,String Limit,String valueAfterreset,int curFreq) {
		// Writes seven lines without a record id, so parsing this text leaves curRecordId at 0.
		// For example (1,1,1,0,"999","1",0) gives "1\n1\n1\n0\n999\n1\n0\n".
		return String.format("%d\n%d\n%d\n%d\n%s\n%s\n%d\n", changeType,step,changeFreq,isAutoReset,Limit,valueAfterreset,curFreq);
	}
	
	static public String generateSerialString(ExcelObject se) {
		// The newline after the last value is needed: analyzeSerialString only reads a value that
		// is followed by a newline.
		return String.format("%d\n%d\n%d\n%d\n%s\n%s\n%d\n%d\n", se.changeType,se.step,se.changeFreq,se.autoReset,se.limit,se.valAfterReset,se.curFreq,se.curRecordId);
	}
	
	/**
	 * Text after the last newline is ignored, so "1\n2" sets changeType to 1 and leaves step at 0.
	 * Lines past the eighth are ignored, and missing lines keep the defaults of the no-argument
	 * constructor.
	 */
	static public ExcelObject analyzeSerialString(String strVal) {
		int pos;
		String tempStr = strVal;
		ExcelObject se = new ExcelObject();
		int i=0;
		pos = tempStr.indexOf("\n");
		while(pos!=-1) {
			int val;
			String strCon = tempStr.substring(0, pos);
			strCon=strCon.trim();
			tempStr = tempStr.substring(pos+1);
			pos = tempStr.indexOf("\n");
			try {
				// Every line is parsed as a number, even the limit and valAfterReset lines, which
				// use the trimmed text instead. Text that is not a number becomes 0 for the int
				// fields.
				val = Integer.parseInt(strCon);
			} catch(Exception e) {
				val = 0;
			}
			if(i==0) {
				se.changeType = val;
			} else if(i==1) {
				se.step=val;
			} else if(i==2) {
				se.changeFreq=val;
			} else if(i==3) {
				se.autoReset=val;
			} else if(i==4) {
				se.limit =  strCon;
			} else if(i==5) {
				se.valAfterReset  =  strCon;
			} else if(i==6) {
				se.curFreq  =  val ;
			} else if(i==7) {
				se.curRecordId  =  val ;
			}
			
			++i;
		}
		return se;
	}
	
	/**
	 * Puts content in front of the part of wholeStr that starts at its first newline, so
	 * ("5\nabc","6") gives "6\nabc". If wholeStr has no newline or starts with one, the result is
	 * "" and content is dropped.
	 */
	static public String changeContent(String wholeStr,String content) {
		String tempStr = wholeStr;
		int pos;
		pos = tempStr.indexOf("\n");
		if(pos>0) {
			content=content+tempStr.substring(pos, tempStr.length());
		} else {
			return "";
		}
		return content;
	}
	
	/**
	 * For example "12\n1\n" gives "12". The result is "" when there is no newline or the string
	 * starts with one.
	 */
	static public String getContent(String wholeStr) {
		String tempStr = wholeStr;
		int pos;
		pos = tempStr.indexOf("\n");
		if(pos>0) {
			return wholeStr.substring(0, pos);
		}
		return "";
	}
	
	public void setCurRecordId(int curRecord) {
		curRecordId = curRecord;
	}
	
	public void setCurFreq(int curStep) {
		curFreq=curStep;
	}
	
	public void setChangeType(int changeType) {
		this.changeType=changeType;
	}
	
	public void setChangeFreq(int changeFeq) {
		this.changeFreq=changeFeq;
	}
	
	public void setStep(int step) {
		this.step=step;
	}
	
	public void setAutoReset(int autoReset) {
		this.autoReset=autoReset;
	}
	
	public void setLimit(String Limit) {
		this.limit=Limit;
	}
	
	public void setValAfterReset(String valAfterReset) {
		this.valAfterReset=valAfterReset;
	}
	
	public int getCurFreq() {
		return curFreq;
	}
	
	public int getCurRecordId() {
		return curRecordId ;
	}
	
	public int getChangeType() {
		return changeType;
	}
	
	public int getChangeFreq() {
		return changeFreq;
	}
	
	public int getStep() {
		return step;
	}
	
	/**
	 * Returns the raw int: 0 means no auto reset and any other value means auto reset.
	 */
	public int isAutoReset() {
		return autoReset;
	}
	
	public String getLimt() {
		return limit;
	}
	
	public String getValAfterReset() {
		return valAfterReset;
	}
	
	private int changeType=ADD;   // 0: minus, 1: add
	private int step =0;
	private int changeFreq=1;
	private int autoReset;   //  0: not, otherwise auto reset
	private String limit="";
	private String valAfterReset="";
	private int curFreq=0;
	/**
	 * Only the eight-line format written by generateSerialString(ExcelObject) carries this value.
	 */
	private int curRecordId=0;

}

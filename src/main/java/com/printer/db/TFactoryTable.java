/*
 * Holds one settings record: an id, a description, the numeric print settings (paper width and
 * height, density, speed, gap, offset) and ten numbered tag slots of four strings each. Callers
 * fill it through setters and read it back through getters. Numeric setters take strings and parse
 * them, so a record can be filled straight from text values, while the tag setters store strings
 * as given.
 */
package com.printer.db;

public class TFactoryTable {
	/**
	 * Fields have package access, so other classes in com.printer.db can read and write them
	 * directly without the accessors.
	 */
	int id;
	String description;
	int paperWidth;
	int paperHeight;
	int density;
	int printSpeed;
	/**
	 * The only fractional setting; every other numeric field is an int.
	 */
	float paperGap;
	int printOffset;

	/**
	 * Each slot has Name, Value, Head and Tail strings. They stay null until set, and this class
	 * never combines or checks them.
	 */
	String tag1Name;
	String tag1Value;
	String tag1Head;
	String tag1Tail;

	String tag2Name;
	String tag2Value;
	String tag2Head;
	String tag2Tail;

	String tag3Name;
	String tag3Value;
	String tag3Head;
	String tag3Tail;

	String tag4Name;
	String tag4Value;
	String tag4Head;
	String tag4Tail;

	String tag5Name;
	String tag5Value;
	String tag5Head;
	String tag5Tail;

	String tag6Name;
	String tag6Value;
	String tag6Head;
	String tag6Tail;

	String tag7Name;
	String tag7Value;
	String tag7Head;
	String tag7Tail;

	String tag8Name;
	String tag8Value;
	String tag8Head;
	String tag8Tail;

	String tag9Name;
	String tag9Value;
	String tag9Head;
	String tag9Tail;

	/**
	 * Slot 10 is the last; there is no collection or index, so adding a slot means adding four
	 * fields, four getters and four setters.
	 */
	String tag10Name;
	String tag10Value;
	String tag10Head;
	String tag10Tail;
	
	public int getId() {
		return id;
	}
	
	public String getDescription() {
		return description;
	}

	public int getPaperWidth() {
		return paperWidth;
	}

	public int getPaperHeight() {
		return paperHeight;
	}

	public int getDensity() {
		return density;
	}

	/**
	 * The accessor names say speed, while the field is printSpeed.
	 */
	public int getSpeed() {
		return printSpeed;
	}

	public float getPaperGap() {
		return paperGap;
	}

	public int getPrintOffset() {
		return printOffset;
	}

	/**
	 * The getters return the stored references unchanged, including null for unset tags.
	 */
	public String getTag1Name() {
		return tag1Name;
	}

	public String getTag1Value() {
		return tag1Value;
	}

	public String getTag1Head() {
		return tag1Head;
	}

	public String getTag1Tail() {
		return tag1Tail;
	}

	public String getTag2Name() {
		return tag2Name;
	}

	public String getTag2Value() {
		return tag2Value;
	}

	public String getTag2Head() {
		return tag2Head;
	}

	public String getTag2Tail() {
		return tag2Tail;
	}

	public String getTag3Name() {
		return tag3Name;
	}

	public String getTag3Value() {
		return tag3Value;
	}

	public String getTag3Head() {
		return tag3Head;
	}

	public String getTag3Tail() {
		return tag3Tail;
	}

	public String getTag4Name() {
		return tag4Name;
	}

	public String getTag4Value() {
		return tag4Value;
	}

	public String getTag4Head() {
		return tag4Head;
	}

	public String getTag4Tail() {
		return tag4Tail;
	}

	public String getTag5Name() {
		return tag5Name;
	}

	public String getTag5Value() {
		return tag5Value;
	}

	public String getTag5Head() {
		return tag5Head;
	}

	public String getTag5Tail() {
		return tag5Tail;
	}

	public String getTag6Name() {
		return tag6Name;
	}

	public String getTag6Value() {
		return tag6Value;
	}

	public String getTag6Head() {
		return tag6Head;
	}

	public String getTag6Tail() {
		return tag6Tail;
	}

	public String getTag7Name() {
		return tag7Name;
	}

	public String getTag7Value() {
		return tag7Value;
	}

	public String getTag7Head() {
		return tag7Head;
	}

	public String getTag7Tail() {
		return tag7Tail;
	}

	public String getTag8Name() {
		return tag8Name;
	}

	public String getTag8Value() {
		return tag8Value;
	}

	public String getTag8Head() {
		return tag8Head;
	}

	public String getTag8Tail() {
		return tag8Tail;
	}

	public String getTag9Name() {
		return tag9Name;
	}

	public String getTag9Value() {
		return tag9Value;
	}

	public String getTag9Head() {
		return tag9Head;
	}

	public String getTag9Tail() {
		return tag9Tail;
	}

	public String getTag10Name() {
		return tag10Name;
	}

	public String getTag10Value() {
		return tag10Value;
	}

	public String getTag10Head() {
		return tag10Head;
	}

	public String getTag10Tail() {
		return tag10Tail;
	}

	public void setId(int ids) {
		this.id = ids;
	}
	
	public void setDescription(String val) {
		this.description = val;
	}

	/**
	 * Parses with Integer.parseInt, so "384" becomes 384, while null, "" or "384mm" throws
	 * NumberFormatException and leaves the old value in place.
	 */
	public void setPaperWidth(String val) {
		this.paperWidth = Integer.parseInt(val);
	}

	public void setPaperHeight(String val) {
		this.paperHeight = Integer.parseInt(val);
	}

	public void setDensity(String val) {
		this.density = Integer.parseInt(val);
	}

	public void setSpeed(String val) {
		this.printSpeed = Integer.parseInt(val);
	}

	/**
	 * Parses with Float.parseFloat, so "2.5" becomes 2.5f; null throws NullPointerException and
	 * text that is not a number throws NumberFormatException.
	 */
	public void setPaperGap(String val) {
		this.paperGap = Float.parseFloat(val);
	}

	public void setPrintOffset(String val) {
		this.printOffset = Integer.parseInt(val);
	}

	/**
	 * The tag setters store the value with no parsing, trimming or null check.
	 */
	public void setTag1Name(String val) {
		tag1Name = val;
	}

	public void setTag1Value(String val) {
		tag1Value = val;
	}

	public void setTag1Head(String val) {
		tag1Head = val;
	}

	public void setTag1Tail(String val) {
		tag1Tail = val;
	}

	public void setTag2Name(String val) {
		tag2Name = val;
	}

	public void setTag2Value(String val) {
		tag2Value = val;
	}

	public void setTag2Head(String val) {
		tag2Head = val;
	}

	public void setTag2Tail(String val) {
		tag2Tail = val;
	}

	public void setTag3Name(String val) {
		tag3Name = val;
	}

	public void setTag3Value(String val) {
		tag3Value = val;
	}

	public void setTag3Head(String val) {
		tag3Head = val;
	}

	public void setTag3Tail(String val) {
		tag3Tail = val;
	}

	public void setTag4Name(String val) {
		tag4Name = val;
	}

	public void setTag4Value(String val) {
		tag4Value = val;
	}

	public void setTag4Head(String val) {
		tag4Head = val;
	}

	public void setTag4Tail(String val) {
		tag4Tail = val;
	}

	public void setTag5Name(String val) {
		tag5Name = val;
	}

	public void setTag5Value(String val) {
		tag5Value = val;
	}

	public void setTag5Head(String val) {
		tag5Head = val;
	}

	public void setTag5Tail(String val) {
		tag5Tail = val;
	}

	public void setTag6Name(String val) {
		tag6Name = val;
	}

	public void setTag6Value(String val) {
		tag6Value = val;
	}

	public void setTag6Head(String val) {
		tag6Head = val;
	}

	public void setTag6Tail(String val) {
		tag6Tail = val;
	}

	public void setTag7Name(String val) {
		tag7Name = val;
	}

	public void setTag7Value(String val) {
		tag7Value = val;
	}

	public void setTag7Head(String val) {
		tag7Head = val;
	}

	public void setTag7Tail(String val) {
		tag7Tail = val;
	}

	public void setTag8Name(String val) {
		tag8Name = val;
	}

	public void setTag8Value(String val) {
		tag8Value = val;
	}

	public void setTag8Head(String val) {
		tag8Head = val;
	}

	public void setTag8Tail(String val) {
		tag8Tail = val;
	}

	public void setTag9Name(String val) {
		tag9Name = val;
	}

	public void setTag9Value(String val) {
		tag9Value = val;
	}

	public void setTag9Head(String val) {
		tag9Head = val;
	}

	public void setTag9Tail(String val) {
		tag9Tail = val;
	}

	public void setTag10Name(String val) {
		tag10Name = val;
	}

	public void setTag10Value(String val) {
		tag10Value = val;
	}

	public void setTag10Head(String val) {
		tag10Head = val;
	}

	/**
	 * Like the other tag setters, this accepts null and empty strings as they are.
	 */
	public void setTag10Tail(String val) {
		tag10Tail = val;
	}
}

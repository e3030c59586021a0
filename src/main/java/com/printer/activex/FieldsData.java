/*
 * Plain holder for one column of a spreadsheet sheet: its file path, file name, sheet name, header
 * text as field name, alias, content, print record and a numeric id. Excel.readExcelFields fills
 * the sheet name, field name, id and file path, using the column index as the id. Most fields are
 * public and can be set directly or through the setters, but fieldsId and content are only
 * reachable through their accessors.
 */
package com.printer.activex;

public class FieldsData {

	// Fields variables
	private int fieldsId = 0;
	public int prtRecord = 0;
	public String filePath = new String();
	public String fileName = new String();
	public String sheetName = new String();
	public String fieldsName = new String();
	public String fieldsAlias = new String();
	private String content = "";

	/**
	 * When filled by Excel.readExcelFields, this is the zero-based column index of the header
	 * cell.
	 */
	public void setFieldsId(int id) {
		fieldsId = id;
	}

	public int getFieldsId() {
		return fieldsId;
	}
	
	public void setPrtRecord(int record) {
		prtRecord = record;
	}
	
	public int getPrtRecord() {
		return prtRecord;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getFileName() {
		return fileName;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public String getSheetName() {
		return sheetName;
	}
	
	public void setFieldName(String fieldName) {
		fieldsName = fieldName;
	}
	
	public String getFieldName() {
		return fieldsName;
	}
	
	public void setFieldAlias(String alias) {
		fieldsAlias = alias;
	}
	
	public String getFieldAlias() {
		return fieldsAlias;
	}
	
	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}

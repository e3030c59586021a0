/*
 * Reads Excel workbooks through the jxl library and writes single cells to a writable workbook.
 * Each read method opens the named file into the shared static wbook, reads what it needs, then
 * closes it, so no workbook stays open between calls. Every exception is printed and swallowed, so
 * callers get an empty string or a partly filled list instead of an error. setValueIntoCell and
 * closeFile are instance methods that work on the static wwbCopy, and edits made with
 * setValueIntoCell reach disk only when closeFile runs.
 */
package com.printer.activex;

import java.io.File;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/*
 * Read(Fetch Method), Write Execel
 */

public class Excel {
	static Workbook wbook;
	static WritableWorkbook wwbCopy;
	static WritableSheet shSheet;
	static String ExecutedTestCasesSheet;

	/**
	 * Opens and closes wbook before the sheet lookup, so the sheet is taken from wwbCopy, not from
	 * the file just read.
	 */
	public static void readExcel(String strFileName) {
		try {

			wbook = Workbook.getWorkbook(new File(strFileName));
			int iNoOfSheets = wbook.getNumberOfSheets();
			wbook.close();
			shSheet = wwbCopy.getSheet(0);
			int iCol = shSheet.getColumns();

		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	public static void readExcelSheet(String strFileName, List list) {
		try {

			wbook = Workbook.getWorkbook(new File(strFileName));
			int iNoOfSheets = wbook.getNumberOfSheets();
			// Appends one name per sheet in workbook order, after whatever the caller's list
			// already holds.
			for (int i=0; i<iNoOfSheets; ++i) {
				list.add(wbook.getSheet(i).getName());
			}
			wbook.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String readExcelFields(String strFileName, String sheetName, int iRowNo, int iColumnNo) {
		String strVal = "";
		try {
			wbook = Workbook.getWorkbook(new File(strFileName));
			Sheet sht1 = wbook.getSheet(sheetName);
			// jxl's getCell takes the column first and then the row, the reverse of this method's
			// parameter order.
			strVal = sht1.getCell(iColumnNo, iRowNo).getContents();
			// Skipped when an earlier step throws, so the workbook is then left open and the empty
			// string is returned.
			wbook.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strVal;
	}
	
	public static void readExcelFields(String strFileName, String sheetName, List list) {
		try {
			wbook = Workbook.getWorkbook(new File(strFileName));
			Sheet sht1 = wbook.getSheet(sheetName);
			int iCol = sht1.getColumns();
			// Row 0 is read as a header: each column gives one FieldsData whose id is the column
			// index. For example, headers "Name","Price" add two entries with ids 0 and 1.
			for (int i=0; i<iCol; ++i) {
				FieldsData data = new FieldsData();
				data.setSheetName(sheetName);
				data.setFieldName(sht1.getCell(i, 0).getContents());
				data.setFieldsId(i);
				data.setFilePath(strFileName);
				list.add(data);
			}
			wbook.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Write Excel - Function Update an individual cell of a sheet in the WritableWorkbook
	 */

	public void setValueIntoCell(String strSheet, int iColNo, int iRow, String strData) throws WriteException {

		WritableSheet wshTemp = wwbCopy.getSheet(strSheet);
		// Label also takes column before row; the text is staged in memory until closeFile writes
		// the workbook.
		Label labTemp = new Label(iColNo, iRow, strData);
		try {

			wshTemp.addCell(labTemp);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void closeFile() {
		try {
			// write must come before close, because closing the writable copy ends output to its
			// file.
			wwbCopy.write();
			wwbCopy.close();
			wbook.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

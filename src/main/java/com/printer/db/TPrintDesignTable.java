/*
 * Saves label designs to SQLite and rebuilds them from it. A master table, printdesign, maps each
 * design description to a generated per-design table name and a PNG thumbnail. Each per-design
 * table holds one row per property as a tagname/tagvalue pair, with image bytes in an image
 * column. insertNewDbTable writes each element's type row first, then its property rows, and load
 * replays the rows in cursor order, applying each property row to the element created most
 * recently. Dependency records are packed into "\n\r"-separated strings by generateDepndString and
 * split back by paraseDepnedStr.
 */
package com.printer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.component.ComponentBase;
import com.component.ComponentImage;
import com.component.ComponentLine;
import com.component.ComponentMultiGroupText;
import com.component.ComponentOneDCode;
import com.component.ComponentPage;
import com.component.ComponentShape;
import com.component.ComponentText;
import com.component.ComponentTwoDCode;
import com.component.datasource.SerialObject;
import com.nornedex.ExSurface;
import com.printer.activex.ActiveXBar;
import com.printer.activex.ActiveXBarcode;
import com.printer.activex.ActiveXBase;
import com.printer.activex.ActiveXBox;
import com.printer.activex.ActiveXEllipse;
import com.printer.activex.ActiveXImage;
import com.printer.activex.ActiveXPage;
import com.printer.activex.ActiveXQRCode;
import com.printer.activex.ActiveXText;
import com.printer.activex.ExcelObject;
import com.printer.activex.PaperLayout;
import com.printer.activex.PrintDesignData;
import com.vellerel.WorkareaView;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Locale;

public class TPrintDesignTable {
	/**
	 * Used to build the ActiveX views in load and to show toasts in the add methods.
	 */
	Context context;
	/**
	 * load only rebuilds elements when this is a PaperLayout; with the one-argument constructor it
	 * stays null and load returns 1.
	 */
	Object parent;
	/**
	 * Static counter shared by all instances, starting at a random value from 0 to 999. Both add
	 * methods append it to generated table names and advance it, so two designs created in the
	 * same second still get different names.
	 */
	static int pdId = (int)(Math.random() * 1000);
	String field = new String();
	@SuppressWarnings("unused")
	int id;
 	
	/**
	 * Leaves parent null, so load on this instance returns 1 without reading any design rows.
	 */
	public TPrintDesignTable(Context context)
	{
		this.context = context;
	}
	
	public TPrintDesignTable(Context context, Object parent)
	{
		this.context = context;
		this.parent = parent;
	}	
	
	/**从数据库中载入printdesign
	 * @param db
	 * @param dbdescription
	 * @return
	 */
	public int load(SQLiteDatabase db, String dbdescription, List fieldsList)
	{
		// Returns 0 after replaying every row. It returns 1 when no printdesign row matches or
		// parent is not a PaperLayout, and -1 when any exception escapes, such as Float.parseFloat
		// on a malformed LEFT value. On -1, elements created before the failure stay in fieldsList
		// and in the layout.
		int ret = 0;
		
		String dbname = "";
		
		String sql = "select * from printdesign where dbdescription=?";
		
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery(sql, new String[]{String.valueOf(dbdescription)});
	
			// Only the first matching printdesign row is used if several share the description.
			if(cursor.moveToFirst() == true)
			{
				dbname = cursor.getString(cursor.getColumnIndex("dbname"));
			}
			
			// No table is registered for this description; the finally block still closes the
			// cursor.
			if(dbname.equals("") == true)
				return 1;
			
			sql = "select * from " + dbname;
			
			// The lookup cursor is closed before the variable is reused, because finally only
			// closes the cursor the variable holds at the end.
			cursor.close();
			cursor = db.rawQuery(sql, null);
			// Holds the element created most recently. Property rows that arrive before any type
			// row are ignored through the null checks below.
			ActiveXBase activeX = null;
			if(parent instanceof PaperLayout)
			{
				PaperLayout paperLayout = (PaperLayout)parent;
				// Records which design table the layout was filled from.
				paperLayout.setLoadDesignName(dbname);
				
				if(cursor.moveToFirst() == true)
				{
					do{
						String tag = cursor.getString(cursor.getColumnIndex("tagname"));
						String tagvalue = cursor.getString(cursor.getColumnIndex("tagvalue"));
						int tagId = cursor.getInt(cursor.getColumnIndex("_id"));
						byte[] blob= cursor.getBlob(cursor.getColumnIndex("image"));
						
						// Stored tag names mix cases ("Text", "left", "rowspace",
						// "lineThinkness"), so they are compared uppercased. Locale.ROOT keeps the
						// result the same under any device locale, e.g. "lineThinkness" becomes
						// "LINETHINKNESS".
						tag = tag.toUpperCase(Locale.ROOT);
	
						// This test stands apart from the else-if chain below, so a PAGE row also
						// runs through that chain but matches none of its branches.
						if (tag.equals("PAGE"))
						{
							activeX = new ActiveXPage(context,"","Page");
							fieldsList.add(activeX);
							paperLayout.addView(activeX);
						}
						if (tag.equals("TEXT"))
						{
							activeX = new ActiveXText(context,paperLayout,"Text");
							fieldsList.add(activeX);
							paperLayout.addView(activeX);
						}
						else if (tag.equals("BARCODE"))
						{
							activeX = new ActiveXBarcode(context,paperLayout,"Barcode");
							fieldsList.add(activeX);
							paperLayout.addView(activeX);
						}
						else if (tag.equals("QRCODE"))
						{
							activeX = new ActiveXQRCode(context,paperLayout,"QRCode");
							fieldsList.add(activeX);
							paperLayout.addView(activeX);
						}
						
						else if(tag.equals("BOX"))
						{
							activeX = new ActiveXBox(context,paperLayout,"Box");
							fieldsList.add(activeX);
							paperLayout.addView(activeX);
						}
						else if(tag.equals("ELLIPSE"))
						{
							activeX = new ActiveXEllipse(context,paperLayout,"Ellipse");
							fieldsList.add(activeX);
							paperLayout.addView(activeX);
						}
						else if(tag.equals("BAR"))
						{
							activeX = new ActiveXBar(context,paperLayout,"Bar");
							fieldsList.add(activeX);
							paperLayout.addView(activeX);
						}
						else if(tag.equals("IMAGE"))
						{
							activeX = new ActiveXImage(context,paperLayout,"Image");
							fieldsList.add(activeX);
							paperLayout.addView(activeX);
						}	
						
						else if(tag.equals("OBJID"))
						{
							// Each branch from here sets one property on the current element and
							// does nothing if no element has been created yet.
							if(activeX != null)
								activeX.set_ObjId(tagvalue);
						}
						else if(tag.equals("LEFT"))
						{
							// Unlike the try-guarded tags further down, a non-numeric value here
							// throws to the outer catch and makes load return -1.
							if(activeX != null)
								activeX.set_Left(Float.parseFloat(tagvalue));
						}
						else if(tag.equals("TOP"))
						{
							if(activeX != null)
								activeX.set_Top(Float.parseFloat(tagvalue));
						}
						else if(tag.equals("WIDTH"))
						{
							if(activeX != null)
								activeX.set_Width(Float.parseFloat(tagvalue));
						}
						else if(tag.equals("HEIGHT"))
						{
							if(activeX != null)
								activeX.set_Height(Float.parseFloat(tagvalue));
						}	
						else if(tag.equals("FONTPATH"))
						{
							if(activeX != null)
								activeX.set_FontPath(tagvalue);
						}
						else if(tag.equals("FONTNAME"))
						{
							if(activeX != null)
								activeX.set_Fontname(tagvalue);
						}
						else if(tag.equals("FONTSIZE"))
						{
							if(activeX != null)
								activeX.set_Fontsize(Float.parseFloat(tagvalue));
						}
						else if(tag.equals("LOCK") && !cursor.getString(cursor.getColumnIndex("tagname")).equals("Lock"))
						{
							if(activeX != null)
								activeX.bLock = Integer.parseInt(tagvalue) == 1 ? true : false;
						}
						else if(tag.equals("ROTATION"))
						{
							if(activeX != null)
							{
								// A malformed rotation falls back to 0 and does not abort the
								// load.
								try
								{
									activeX.set_Rotation(Integer.parseInt(tagvalue));
								}
								catch(Exception e)
								{
									activeX.set_Rotation(0);
								}
							}
						}
						else if(tag.equals("LINETHINKNESS"))
						{
							if(activeX != null)
							{
								try
								{
									activeX.set_LineThinkness(Integer.parseInt(tagvalue));
								}
								catch(Exception e)
								{
									// A malformed line thickness falls back to 4.
									activeX.set_LineThinkness(4);
								}
							}
						}
						else if(tag.equals("RECTCIRCULAR"))
						{
							if(activeX != null)
							{
								try
								{
									activeX.set_RectCircular(Integer.parseInt(tagvalue));
								}
								catch(Exception e)
								{
									activeX.set_RectCircular(0);
								}
							}
						}
						else if(tag.equals("DEPEND"))
						{
							// The row's _id goes into the ExSurface so savePrintResult can later
							// rewrite this exact row's tagvalue.
							if(activeX != null)
								activeX.mDependList.add(paraseDepnedStr(activeX,tagvalue,tagId));
						}
						else if(tag.equals("LOCK"))
						{
							if(activeX != null)
							{
								// The page settings apply only when the current element is a page.
								// Their fallbacks for malformed values are: lock 1, density 3,
								// offset 3, sensor 0, gap size 3, speed 4.
								if(activeX instanceof ActiveXPage)
								{
									ActiveXPage activeXPage = (ActiveXPage)activeX;
									try
									{
										activeXPage.setLock(Integer.parseInt(tagvalue));
									}
									catch(Exception e)
									{
										activeXPage.setLock(1);
									}
								}
							}
						}
						else if(tag.equals("DENSITY"))
							{
							if(activeX != null)
							{
								if(activeX instanceof ActiveXPage)
								{
									ActiveXPage activeXPage = (ActiveXPage)activeX;
									try
									{
										activeXPage.setDensity(Float.parseFloat(tagvalue));
									}
									catch(Exception e)
									{
										activeXPage.setDensity(3);
									}
								}
							}
						}
						else if(tag.equals("OFFSET"))
						{
							if(activeX != null)
							{
								if(activeX instanceof ActiveXPage)
								{
									ActiveXPage activeXPage = (ActiveXPage)activeX;
									try
									{
										activeXPage.setOffset(Float.parseFloat(tagvalue));
									}
									catch(Exception e)
									{
										activeXPage.setOffset(3);
									}
								}
							}
						}
						else if(tag.equals("SENSOR"))
						{
							if(activeX != null)
							{
								if(activeX instanceof ActiveXPage)
								{
									ActiveXPage activeXPage = (ActiveXPage)activeX;
									try
									{
										activeXPage.setSensor(Integer.parseInt(tagvalue));
									}
									catch(Exception e)
									{
										activeXPage.setSensor(0);
									}
								}
							}
						}
						else if(tag.equals("GAPSIZE"))
						{
							if(activeX != null)
							{
								if(activeX instanceof ActiveXPage)
								{
									ActiveXPage activeXPage = (ActiveXPage)activeX;
									try
									{
										activeXPage.setGapSize(Float.parseFloat(tagvalue));
									}
									catch(Exception e)
									{
										activeXPage.setGapSize(3);
									}
								}
							}
						}
						else if(tag.equals("SPEED"))
						{
							if(activeX != null)
							{
								if(activeX instanceof ActiveXPage)
								{
									ActiveXPage activeXPage = (ActiveXPage)activeX;
									try
									{
										activeXPage.setSpeed(Integer.parseInt(tagvalue));
									}
									catch(Exception e)
									{
										activeXPage.setSpeed(4);
									}
								}
							}
						}
						else if(tag.equals("BLOB"))
						{
							// The writer stores the image as a row tagged "blob" whose bytes are
							// in the image column; tagvalue is not used for it.
							if(activeX != null)
							{
								if(activeX instanceof ActiveXImage)
								{
									ActiveXImage activeXImage = (ActiveXImage)activeX;
									byte[] imgBytes = cursor.getBlob(cursor.getColumnIndex("image"));
									
									Bitmap bmp = BitmapFactory.decodeByteArray(imgBytes, 0,blob.length);
									
									// The decoded PNG goes through gray2Binary before it becomes
									// the element's image.
									activeXImage.mImage = activeXImage.gray2Binary(bmp);
								}
							}
						}
						else if(tag.equals("BARCODEFORMAT"))
						{
							if(activeX != null)
							{
								if(activeX instanceof ActiveXBarcode)
								{
									ActiveXBarcode activeXBarcode = (ActiveXBarcode)activeX;
									// The stored format string is handed back to the barcode so it
									// switches to that type.
									activeXBarcode.changeBarcodeType(tagvalue);
								}
							}
						}
						else if(tag.equals("BARCODESHOWTEXT"))
						{
							if(activeX != null)
							{
								if(activeX instanceof ActiveXBarcode)
								{
									ActiveXBarcode activeXBarcode = (ActiveXBarcode)activeX;
									// The writer stores "1" or "0"; any value other than "1" turns
									// display text off.
									if(tagvalue.equals("1"))
										activeXBarcode.setBarcodeIsDisplayText(true);
									else
										activeXBarcode.setBarcodeIsDisplayText(false);
								}
							}
						}
						else if(tag.equals("QRCODEFORMAT"))
						{
							// instanceof is false for null, so no separate null check is needed
							// here.
							if(activeX instanceof ActiveXQRCode)
								((ActiveXQRCode)activeX).setBarcodeType(tagvalue);
						}
						else if(tag.equals("QRCODESHOWTEXT"))
						{
							if(activeX instanceof ActiveXQRCode)
								((ActiveXQRCode)activeX).setQRCodeIsDisplayText(tagvalue.equals("1"));
						}
						else if(tag.equals("ROWSPACE"))
						{
							if(activeX != null)
							{
								if(activeX instanceof ActiveXText)
								{
									ActiveXText activeXText = (ActiveXText)activeX;
									try
									{
										// A malformed row spacing falls back to 0; column spacing
										// below does the same.
										activeXText.SetRowSpace(Float.parseFloat(tagvalue));
									}
									catch(Exception e)
									{
										activeXText.SetRowSpace(0);
									}
								}
							}
						}
						else if(tag.equals("COLSPACE"))
						{
							if(activeX != null)
							{
								if(activeX instanceof ActiveXText)
								{
									ActiveXText activeXText = (ActiveXText)activeX;
									try
									{
										activeXText.SetColSpace(Float.parseFloat(tagvalue));
									}
									catch(Exception e)
									{
										activeXText.SetColSpace(0);
									}
								}
							}
						}
						else if (tag.equals("BOLD")) 
						{
							if (activeX != null) 
							{
								if (activeX instanceof ActiveXText) 
								{
									ActiveXText activeXText = (ActiveXText) activeX;
									try
									{
										// Bold and italic are stored as integers, and a malformed
										// value falls back to 0.
										activeXText.setBold(Integer.parseInt(tagvalue));
									}
									catch(Exception e)
									{
										activeXText.setBold(0);
									}
								}
							}
						}
						else if (tag.equals("ITALIC")) 
						{
							if (activeX != null) 
							{
								if (activeX instanceof ActiveXText) 
								{
									ActiveXText activeXText = (ActiveXText) activeX;
									try
									{
										activeXText.setItalic(Integer.parseInt(tagvalue));
									}
									catch(Exception e)
									{
										activeXText.setItalic(0);
									}
								}
							}
						}
					}while(cursor.moveToNext() == true);
				}
			}
			else
			{
				// The cursor opened above is still closed by the finally block.
				return 1;
			}
		}catch(Exception e)
		{
			return -1;
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}
		
		return ret;
	}	
	
	
	public Cursor load1(WorkareaView container, SQLiteDatabase db, String dbdescription)
	{
		// Gives the caller an open cursor over the whole design table, which the caller must
		// close. Returns null when a query throws or no table name is registered for the
		// description.
		String dbname = "";
		
		String sql = "select * from printdesign where dbdescription=?";
		Cursor cursor;
		try
		{
			cursor = db.rawQuery(sql, new String[]{String.valueOf(dbdescription)});
		}catch(Exception e)
		{
			return null;
		}
			
		if(cursor.moveToFirst() == true)
		{
			dbname = cursor.getString(cursor.getColumnIndex("dbname"));
		}
		
		// The lookup cursor is closed here on every path, before the design-table query reuses the
		// variable.
		cursor.close();
		if(dbname.equals("") == true)
			return null;
		
		sql = "select * from " + dbname;
		
		try
		{
			cursor = db.rawQuery(sql, null);
			
			return cursor;
		}catch(Exception e)
		{
			return null;
		}
	}		
	
	private ExSurface paraseDepnedStr(ActiveXBase activeX, String dependStr, int id)
	{
		// Splits a stored dependency into type, ObjName, ObjContent and Remark1 to Remark6 on
		// "\n\r". It stops at the first missing separator and returns the fields set so far.
		String tmpStr;
		// The appended separator ends the last field. For example "1\n\rA\n\rB" becomes
		// "1\n\rA\n\rB\n\r", which gives type 1, ObjName "A" and ObjContent "B", and then returns
		// because no fourth separator exists.
		String tmpStr1 = dependStr + "\n\r";
		
		ExSurface exSurface = new ExSurface();
		exSurface.setFieldId(id);
		
		int pos = tmpStr1.indexOf("\n\r");
		if(pos < 0)
			return exSurface;
		tmpStr = tmpStr1.substring(0, pos);
		tmpStr.trim();
		// A non-numeric type throws to the caller; inside load that makes load return -1.
		exSurface.type = Integer.parseInt(tmpStr);
		
		tmpStr1 = tmpStr1.substring(pos + 2, tmpStr1.length());
		pos = tmpStr1.indexOf("\n\r");
		if(pos < 0)
			return exSurface;
		tmpStr = tmpStr1.substring(0, pos);
		tmpStr.trim();
		exSurface.ObjName = tmpStr;
		
		tmpStr1 = tmpStr1.substring(pos + 2, tmpStr1.length());
		pos = tmpStr1.indexOf("\n\r");
		if(pos < 0)
			return exSurface;
		tmpStr = tmpStr1.substring(0, pos);
		tmpStr.trim();
		exSurface.ObjContent = tmpStr;
		
		tmpStr1 = tmpStr1.substring(pos + 2, tmpStr1.length());
		pos = tmpStr1.indexOf("\n\r");
		if(pos < 0)
			return exSurface;
		tmpStr = tmpStr1.substring(0, pos);
		tmpStr.trim();
		exSurface.Remark1 = tmpStr;

		tmpStr1 = tmpStr1.substring(pos + 2, tmpStr1.length());
		pos = tmpStr1.indexOf("\n\r");
		if(pos < 0)
			return exSurface;
		tmpStr = tmpStr1.substring(0, pos);
		tmpStr.trim();
		exSurface.Remark2 = tmpStr;
		
		tmpStr1 = tmpStr1.substring(pos + 2, tmpStr1.length());
		pos = tmpStr1.indexOf("\n\r");
		if(pos < 0)
			return exSurface;
		tmpStr = tmpStr1.substring(0, pos);
		tmpStr.trim();
		exSurface.Remark3 = tmpStr;
		
		tmpStr1 = tmpStr1.substring(pos + 2, tmpStr1.length());
		pos = tmpStr1.indexOf("\n\r");
		if(pos < 0)
			return exSurface;
		tmpStr = tmpStr1.substring(0, pos);
		tmpStr.trim();
		exSurface.Remark4 = tmpStr;

		tmpStr1 = tmpStr1.substring(pos + 2, tmpStr1.length());
		pos = tmpStr1.indexOf("\n\r");
		if(pos < 0)
			return exSurface;
		tmpStr = tmpStr1.substring(0, pos);
		tmpStr.trim();
		exSurface.Remark5 = tmpStr;
		
		tmpStr1 = tmpStr1.substring(pos + 2, tmpStr1.length());
		pos = tmpStr1.indexOf("\n\r");
		if(pos < 0)
			return exSurface;
		tmpStr = tmpStr1.substring(0, pos);
		tmpStr.trim();
		exSurface.Remark6 = tmpStr;
		
		// Any text after the ninth field is discarded.
		tmpStr1 = tmpStr1.substring(pos + 2, tmpStr1.length());
		
		// Only a record with all nine fields gets this far; the early returns above skip it. For
		// the two data-source types, Remark1 carries a newline-separated sub-record that is parsed
		// into a typed object.
		if(exSurface.type == ExSurface.SERIALDATA)
		{
			analyzeSerialString(exSurface, exSurface.getRemark1());
		}
		else if(exSurface.type == ExSurface.EXTDATA)
		{
			analyzeExtDbString(exSurface, exSurface.getRemark1());
		}
		return exSurface;
	}
	
	public void analyzeSerialString(ExSurface exSurface, String serialString)
	{
		// Reads "\n"-terminated lines by position into a SerialObject. Only text followed by "\n"
		// is consumed, so a last value without a trailing newline is ignored. For example
		// "1\n5\n2\n0\n99\n1\n" gives change type 1, step 5, frequency 2, auto-reset 0, limit "99"
		// and value after reset "1".
		String valStr = "";
		int	   iVal   = 0;
		
		String str = serialString;
		int pos = str.indexOf("\n");
		int idx = 0;
		
		SerialObject serialObject = new SerialObject();

		while(pos != -1)
		{
			valStr = str.substring(0,pos);
			valStr = valStr.trim();
			
			str = str.substring(pos + 1);
			
			pos = str.indexOf("\n");
			
			try
			{
				iVal = Integer.parseInt(valStr);
			}catch(Exception e)
			{
				// A non-numeric line counts as 0 for the integer settings; the limit and reset
				// value use the trimmed text instead.
				iVal = 0;
			}
			
			if(idx == 0)
				serialObject.setChangeType(iVal);
			else if(idx == 1)
				serialObject.setStep(iVal);
			else if(idx == 2)
				serialObject.setChangeFreq(iVal);
			else if(idx == 3)
				serialObject.setAutoReset(iVal);
			else if(idx == 4)
				serialObject.setLimit(valStr);
			else if(idx == 5)
				serialObject.setValAfterReset(valStr);
				
			// Lines after the sixth are read but ignored.
			idx++;
		}
		
		// Attached even when no line was parsed, in which case the object keeps its constructor
		// defaults.
		exSurface.setExtObj(serialObject);
	}
	
	public void analyzeExtDbString(ExSurface exSurface, String serialString)
	{
		String valStr = "";
		int	   iVal   = 0;
		
		String str = serialString;
		int pos = str.indexOf("\n");
		int idx = 0;
		
		ExcelObject extDbObject = new ExcelObject();

		while(pos != -1)
		{
			valStr = str.substring(0,pos);
			valStr = valStr.trim();
			
			str = str.substring(pos + 1);
			
			pos = str.indexOf("\n");
			
			try
			{
				iVal = Integer.parseInt(valStr);
			}catch(Exception e)
			{
				iVal = 0;
			}
			
			if(idx == 0)
				extDbObject.setChangeType(iVal);
			else if(idx == 1)
				extDbObject.setStep(iVal);
			else if(idx == 2)
				extDbObject.setChangeFreq(iVal);
			else if(idx == 3)
				extDbObject.setAutoReset(iVal);
			else if(idx == 4)
				extDbObject.setLimit(valStr);
			else if(idx == 5)
				extDbObject.setValAfterReset(valStr);
			else if(idx == 6)
				extDbObject.setCurFreq(iVal);
			else if(idx == 7)
				extDbObject.setCurRecordId(iVal);
				
			idx++;
		}
		
		exSurface.setExtObj(extDbObject);
	}	
	
	/**重新设计数据库
	 * @param db
	 * @param dbdescription
	 * @return
	 */
	public int modifyDb(SQLiteDatabase db, String dbdescription, List fieldsList, Bitmap bitmap)
	{
		// Refreshes the thumbnail of an existing design and then rebuilds its property table from
		// fieldsList. It always returns 0.
		int ret = 0;
		
		String dbname = "";
		
		ContentValues cv;
		
		cv = new ContentValues();
		
		String sql = "select * from printdesign where dbdescription=?";
		
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(dbdescription)});

		if(cursor.moveToFirst() == true)
		{
			dbname = cursor.getString(cursor.getColumnIndex("dbname"));
			
			cv.put("dbname", dbname);
			cv.put("dbdescription", dbdescription);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// bitmap is dereferenced here without a null check, unlike modifyPrintDesignSummary.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			cv.put("image", os.toByteArray());
			
			String[] args = {String.valueOf(dbdescription)};
			// dbname is written back unchanged, so the design keeps the same per-design table.
			db.update("printdesign", cv, "dbdescription=?", args);
		}
		cursor.close();
	
		// Drops and recreates the design table, so every earlier property row is replaced by the
		// current element list.
		insertNewDbTable(db,dbname,fieldsList);
		
		return ret;
	}	
	
	
	/**
	 * 修改缩略图等
	 * @param db
	 * @param dbdescription
	 * @param bitmap--为空时只修改名字用
	 * @return
	 */
	public String modifyPrintDesignSummary(SQLiteDatabase db, String dbdescription, Bitmap bitmap)
	{
		// Returns the design's table name. If no row matches, it registers a new design and
		// returns the newly generated name.
		String dbname = "";
		
		ContentValues cv;
		
		cv = new ContentValues();
		
		String sql = "select * from printdesign where dbdescription=?";
		
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(dbdescription)});

		if(cursor.moveToFirst() == true)
		{
			dbname = cursor.getString(cursor.getColumnIndex("dbname"));
			
			cv.put("dbname", dbname);
			cv.put("dbdescription", dbdescription);
			// With a null bitmap the image column is not in the update, so the stored thumbnail is
			// kept and only the name fields are rewritten.
			if(bitmap != null)
			{
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
				cv.put("image", os.toByteArray());
			}
			
			String[] args = {String.valueOf(dbdescription)};
			db.update("printdesign", cv, "dbdescription=?", args);
		}

		// A count of zero means the description was not found. The cursor is still open at this
		// point and is closed right after.
		if (cursor.getCount() == 0) {// 如果原来没有记录则增加新的记录
			dbname = addNewPrintDesignSummary(db, dbdescription, bitmap, 0);
		}
		cursor.close();

		return dbname;
	}
	
	/**
	 * 新增printdesign表的记录
	 * @param db
	 * @param dbdescription
	 * @param bitmap
	 * @return
	 */
	public String addNewPrintDesignSummary(SQLiteDatabase db, String dbdescription, Bitmap bitmap, int opType)
	{
		String sql;
		ContentValues cv;
		
		// The master table is created on first use, so this works on an empty database.
		sql= "CREATE TABLE if not exists printdesign("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ "dbname varCHAR,"
				+ "dbdescription VARCHAR,"
				+ "image  BLOB)";
		
		db.execSQL(sql);
	
		sql = "select * from printdesign where dbdescription=?";
		
		//生成设计表的表名
		String date = ActiveXBase.getDate("yyyyMMdd");
		String time = ActiveXBase.getTime("hhmmss");
		// The name is "PD", then the date and time strings, then the counter. For example, counter
		// 417 gives a name ending in "417", and the next call anywhere in the process uses 418.
		String dbname = String.format("PD%s%s%d", date,time,pdId++);
		
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(dbdescription)});

		// The name is generated and the counter advanced before this check, so a duplicate
		// description still consumes a number. A duplicate description gets "" back: no name is
		// registered for it.
		int count = cursor.getCount();
		cursor.close();
		if(count > 0)//如果已经有重复名称
		{
			// The fixed message shown to the user when the description already exists.
			String str = String.format("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0474\ufffd\ufffd\u06a3\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
			dbname = "";
		}			
		else
		{
			cv = new ContentValues();
			cv.put("dbname", dbname);
			cv.put("dbdescription", dbdescription);
			
			// With a null bitmap the row has no image. getAllPrintDesign then gets null from
			// readBitmap and lists the design without a thumbnail.
			if(bitmap != null)
			{
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
				cv.put("image", os.toByteArray());
			}
			db.insert("printdesign", null, cv);
		}		
		return dbname;
	}
	
	/**增加一条单据设计
	 * @param db
	 * @param dbdescription
	 * @return
	 */
	public int addNewDb(SQLiteDatabase db, String dbdescription, List fieldsList, Bitmap bitmap, int opType)
	{
		// Returns 0 whether or not the design was added; a duplicate description is reported only
		// through the toast.
		int res = 0;
		
		String sql;
		String dbname = "";
		
		sql= "CREATE TABLE if not exists printdesign("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ "dbname varCHAR,"
				+ "dbdescription VARCHAR,"
				+ "image  BLOB)";
		
		db.execSQL(sql);
	
		sql = "select * from printdesign where dbdescription=?";
		
		//生成设计表的表名
		String date = ActiveXBase.getDate("yyyyMMdd");
		String time = ActiveXBase.getTime("hhmmss");
		// The counter advances even when the description turns out to be a duplicate.
		dbname = String.format("PD%s%s%d", date,time,pdId++);
		
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(dbdescription)});

		if(cursor.getCount() > 0)//如果已经有重复名称
		{
			String str = String.format("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0474\ufffd\ufffd\u06a3\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}			
		else
		{
			// The master row is written first and the per-design table second, both under the same
			// generated name.
			insertNewDbName(db, dbname,dbdescription, bitmap);
			insertNewDbTable(db,dbname,fieldsList);
		}		
				
		cursor.close();
		return res;
	}
	
	public long insertNewDbName(SQLiteDatabase db,String dbname,String dbdescription, Bitmap bitmap)
	{
		// Returns the new row id, or -1 if SQLiteDatabase.insert fails. bitmap must not be null
		// because it is compressed without a check.
		long row;
		ContentValues cv = new ContentValues();
		
		cv.put("dbname", dbname);
		cv.put("dbdescription", dbdescription);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		cv.put("image", os.toByteArray());
		
		row = db.insert("printdesign", null, cv);
		
		return row;
	}
	
	
	public long insertNewDbTable(SQLiteDatabase db,String dbname,List activexList)
	{
		// Rewrites the whole design table from activexList. Each element gets its type row, then
		// type-specific rows, then the shared geometry, font and style rows, then one row per
		// dependency. load depends on the type row coming first to start a new element. Always
		// returns 0.
		ActiveXBase activeX;
		long ret = 0;
		
		String sql;
		
		// Dropping first makes the write a full replacement, not an append.
		sql= "DROP TABLE IF EXISTS " + dbname;
		db.execSQL(sql);

		sql= "CREATE TABLE if not exists " + dbname + "("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ "tagname VARCHAR,"
				+ "tagvalue VARCHAR,"
				+ "image  BLOB)";
		
		db.execSQL(sql);
	
		for(int i = 0;i < activexList.size();i++)
		{
			// One ContentValues is reused for all of an element's rows; each put replaces the
			// previous tagname and tagvalue.
			ContentValues cv = new ContentValues();
			activeX = (ActiveXBase)activexList.get(i);
			
			String tagname  = "";
			if(activeX instanceof ActiveXText)
			{
				tagname = "Text";
			}
			if(activeX instanceof ActiveXBarcode)
			{
				tagname = "Barcode";
			}
			if(activeX instanceof ActiveXBox)
			{
				tagname = "Box";
			}
			if(activeX instanceof ActiveXEllipse)
			{
				tagname="Ellipse";
			}
			if(activeX instanceof ActiveXBar)
			{
				tagname="Bar";
			}
			if(activeX instanceof ActiveXPage)
			{
				tagname="Page";
			}
			if(activeX instanceof ActiveXImage)
			{
				tagname="Image";
			}
			if(activeX instanceof ActiveXQRCode)
			{
				tagname="QRCode";
			}
			
			String tagvalue  = "";
			// The type row carries an empty value; load only uses its tag name to create the
			// element.
			cv.put("tagname",tagname);
			cv.put("tagvalue",tagvalue);
			db.insert(dbname, null, cv);	
			
			if(activeX instanceof ActiveXPage)//如果是页类型
			{
				ActiveXPage activeXPage = (ActiveXPage)activeX;
				tagname = "Density";
				// Locale.US forces a "." decimal separator so Float.parseFloat in load can read it
				// back; 3.5 is stored as "3.500000".
				tagvalue = String.format(Locale.US, "%f", activeXPage.getDensity());
				cv.put("tagname",tagname);
				cv.put("tagvalue",tagvalue);
				db.insert(dbname, null, cv);	
					
				tagname = "GapSize";
				tagvalue = String.format(Locale.US, "%f", activeXPage.getGapSize());
				cv.put("tagname",tagname);
				cv.put("tagvalue",tagvalue);
				db.insert(dbname, null, cv);	

				tagname = "Speed";
				tagvalue = String.format("%d", activeXPage.getSpeed());
				cv.put("tagname",tagname);
				cv.put("tagvalue",tagvalue);
				db.insert(dbname, null, cv);	
					
				tagname = "Sensor";
				tagvalue = String.format("%d", activeXPage.getSensor());
				cv.put("tagname",tagname);
				cv.put("tagvalue",tagvalue);
				db.insert(dbname, null, cv);	
					
				tagname = "Offset";
				tagvalue = String.format(Locale.US, "%f", activeXPage.getOffset());
				cv.put("tagname",tagname);
				cv.put("tagvalue",tagvalue);
				db.insert(dbname, null, cv);	
					
				// Capitalised "Lock" marks the page lock setting, kept apart from the lowercase
				// per-element "lock" row written below.
				tagname = "Lock";
				tagvalue = String.format("%d", activeXPage.getLock());
				cv.put("tagname",tagname);
				cv.put("tagvalue",tagvalue);
				db.insert(dbname, null, cv);	
			}
			if(activeX instanceof ActiveXImage)
			{
				ActiveXImage activeXImage = (ActiveXImage)activeX;
				// The image is stored in the image column; load finds it by the tag "blob" and
				// decodes it as a PNG.
				tagname = "blob";
				cv.put("tagname", tagname);
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				activeXImage.mImage.compress(Bitmap.CompressFormat.PNG, 100, os);
				cv.put("image", os.toByteArray());
				db.insert(dbname, null, cv);	
			}
			if(activeX instanceof ActiveXBarcode)//如果是条形码类型
			{
				ActiveXBarcode activeXBarcode = (ActiveXBarcode)activeX;
				tagname = "BarcodeFormat";
				tagvalue = activeXBarcode.getBarcodeCodeFormat();
				cv.put("tagname",tagname);
				cv.put("tagvalue",tagvalue);
				db.insert(dbname, null, cv);	
				
				tagname = "BarcodeShowText";
				boolean bShowText = activeXBarcode.isShowText();
				// Stored as "1" or "0", which load reads back with a comparison against "1".
				if(bShowText == true)
				{
					tagvalue = "1";
				}
				else
				{
					tagvalue = "0";
				}
				cv.put("tagname",tagname);
				cv.put("tagvalue",tagvalue);
				db.insert(dbname, null, cv);	
			}
			if(activeX instanceof ActiveXQRCode)//如果是二维码类型
			{
				ActiveXQRCode activeXQRCode = (ActiveXQRCode)activeX;
				tagname = "QRCodeFormat";
				tagvalue = activeXQRCode.getQRCodeFormat();
				cv.put("tagname",tagname);
				cv.put("tagvalue",tagvalue);
				db.insert(dbname, null, cv);	
				
				tagname = "QRCodeShowText";
				boolean bShowText = activeXQRCode.isShowText();
				if(bShowText == true)
				{
					tagvalue = "1";
				}
				else
				{
					tagvalue = "0";
				}
				cv.put("tagname",tagname);
				cv.put("tagvalue",tagvalue);
				db.insert(dbname, null, cv);	
			}
			
			if(activeX instanceof ActiveXText)//如果是文本类型
			{
				ActiveXText activeXText = (ActiveXText)activeX;
				// The lowercase tag names here match load's checks because load uppercases every
				// tag before comparing.
				tagvalue = String.format(Locale.US, "%f", activeXText.GetRowSpace());
				cv.put("tagname","rowspace");
				cv.put("tagvalue",tagvalue);
				db.insert(dbname, null, cv);	
				
				tagvalue = String.format(Locale.US, "%f", activeXText.GetColSpace());
				cv.put("tagname","colspace");
				cv.put("tagvalue",tagvalue);
				db.insert(dbname, null, cv);	
				
				tagvalue = String.format("%d", activeXText.getBold());
				cv.put("tagname", "bold");
				cv.put("tagvalue", tagvalue);
				db.insert(dbname, null, cv);
				
				tagvalue = String.format("%d", activeXText.getItalic());
				cv.put("tagname", "italic");
				cv.put("tagvalue", tagvalue);
				db.insert(dbname, null, cv);
			}
			
			// The rows from here on are written for every element, whatever its type.
			tagname = "objid";
			tagvalue = activeX.get_ObjId();
			cv.put("tagname",tagname);
			cv.put("tagvalue",tagvalue);
			db.insert(dbname, null, cv);
			
			tagname = "left";
			tagvalue = String.format(Locale.US, "%f", activeX.get_Left());
			cv.put("tagname", tagname);
			cv.put("tagvalue", tagvalue);
			db.insert(dbname, null, cv);
			
			tagname = "top";
			tagvalue = String.format(Locale.US, "%f", activeX.get_Top());
			cv.put("tagname", tagname);
			cv.put("tagvalue", tagvalue);
			db.insert(dbname, null, cv);
			
			tagname = "width";
			tagvalue = String.format(Locale.US, "%f", activeX.get_Width());
			cv.put("tagname", tagname);
			cv.put("tagvalue", tagvalue);
			db.insert(dbname, null, cv);
			
			tagname = "height";
			tagvalue = String.format(Locale.US, "%f", activeX.get_Height());
			cv.put("tagname", tagname);
			cv.put("tagvalue", tagvalue);
			db.insert(dbname, null, cv);
			
			tagname = "rotation";
			tagvalue = String.format("%d", activeX.get_Rotation());
			cv.put("tagname", tagname);
			cv.put("tagvalue", tagvalue);
			db.insert(dbname, null, cv);
			
			tagname = "lock";
			// The boolean lock flag is stored as 1 or 0.
			tagvalue = String.format("%d", activeX.bLock == true ? 1 : 0);
			cv.put("tagname", tagname);
			cv.put("tagvalue", tagvalue);
			db.insert(dbname, null, cv);
			
			tagname = "fontpath";
			tagvalue = activeX.get_FontPath();
			cv.put("tagname", tagname);
			cv.put("tagvalue", tagvalue);
			db.insert(dbname, null, cv);
			
			tagname = "fontname";
			tagvalue = activeX.get_Fontname();
			cv.put("tagname", tagname);
			cv.put("tagvalue", tagvalue);
			db.insert(dbname, null, cv);
			
			tagname = "fontsize";
			tagvalue = String.format(Locale.US, "%f", activeX.get_Fontsize());
			cv.put("tagname", tagname);
			cv.put("tagvalue", tagvalue);
			db.insert(dbname, null, cv);

			tagname = "lineThinkness";
			tagvalue = String.format("%d", activeX.get_LineThinkness());
			cv.put("tagname", tagname);
			cv.put("tagvalue", tagvalue);
			db.insert(dbname, null, cv);
			
			tagname = "rectCircular";
			tagvalue = String.format("%d", activeX.get_RectCircular());
			cv.put("tagname", tagname);
			cv.put("tagvalue", tagvalue);
			db.insert(dbname, null, cv);
			
			// An element without a dependency list skips only the dependency rows; its other rows
			// are already written.
			if(activeX.mDependList == null)
				continue;
			
			for(int m = 0;m < activeX.mDependList.size();m++)
			{
				tagname = "depend";
				ExSurface exSurface = activeX.mDependList.get(m);
				// Each dependency row gets a new _id at this insert, and load passes that id to
				// the rebuilt ExSurface.
				tagvalue = generateDepndString(exSurface);
				cv.put("tagname",tagname);
				cv.put("tagvalue",tagvalue);
				db.insert(dbname, null, cv);	
			}
		}
		
		return ret;
	}
	
	public long createNewDbDetail(SQLiteDatabase db, String dbname)
	{
		// Replaces any existing table of that name with an empty one using the property-table
		// schema. Always returns 0.
		int ret = 0;

		String sql;
		
		sql= "DROP TABLE IF EXISTS " + dbname;
		db.execSQL(sql);

		sql= "CREATE TABLE if not exists " + dbname + "("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ "tagname VARCHAR,"
				+ "tagvalue VARCHAR,"
				+ "image  BLOB)";
		
		db.execSQL(sql);

		return ret;
	}	
	
	public long insertNewDbDetail(SQLiteDatabase db, String dbname, List componentList)
	{
		// Writes components to the table through each component's own save method. Always returns
		// 0.
		long ret = 0;

		ComponentBase component;
		
		String sql;
		
		sql = "DROP TABLE IF EXISTS " + dbname;

		sql = "CREATE TABLE if not exists " + dbname + "("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ "tagname VARCHAR,"
				+ "tagvalue VARCHAR,"
				+ "image  BLOB)";
		
		// Only this CREATE IF NOT EXISTS statement runs, so an existing table keeps its rows and
		// the components' rows are added after them.
		db.execSQL(sql);
	
		for(int i = 0;i < componentList.size();i++)
		{
			ContentValues cv = new ContentValues();
			component = (ComponentBase)componentList.get(i);
			
			// Only the listed component types are saved; any other object in the list is skipped.
			if(component instanceof ComponentText 
					|| component instanceof ComponentPage 
					|| component instanceof ComponentImage
					|| component instanceof ComponentOneDCode
					|| component instanceof ComponentTwoDCode
					|| component instanceof ComponentShape
					|| component instanceof ComponentLine
					|| component instanceof ComponentMultiGroupText)
			{
				component.save(db,dbname);		
			}
			
		}
		
		return ret;
	}	
	
	private static String generateDepndString(ExSurface exSurface)
	{
		// Inverse of paraseDepnedStr: nine fields joined by "\n\r", with no trailing separator. A
		// null surface gives "", and a null field is written as the text "null" by String.format.
		// For example, type 2 with name "A" and empty strings elsewhere gives "2\n\rA" followed by
		// seven "\n\r" separators between empty fields.
		if(exSurface == null)
			return "";
		
		return String.format("%d\n\r%s\n\r%s\n\r%s\n\r%s\n\r%s\n\r%s\n\r%s\n\r%s",
				exSurface.getType(), 
				exSurface.getObjName(),
				exSurface.getObjContent(),
				exSurface.Remark1,
				exSurface.Remark2,
				exSurface.Remark3,
				exSurface.Remark4,
				exSurface.Remark5,
				exSurface.Remark6);
	}
	
	/**删除printdesign记录，并且删除记录
	 * @param db
	 * @param dbdescription
	 * @return
	 */
	public int deletePrintDesign(SQLiteDatabase db, String dbdescription)
	{
		// Deletes every printdesign row with this description, then drops the table named by the
		// first of them. Returns 1 when no table name was found; the master rows are deleted
		// either way.
		int ret = 0;
		
		String dbname = "";
		
		String sql = "select * from printdesign where dbdescription=?";
		
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(dbdescription)});
		
		if(cursor.moveToFirst() == true)
		{
			dbname = cursor.getString(cursor.getColumnIndex("dbname"));
		}

		cursor.close();
		sql = "delete from printdesign where dbdescription=?";
		db.execSQL(sql, new Object[]{String.valueOf(dbdescription)});
		
		if(dbname.equals("") == true)
			return 1;
		
		sql = "DROP TABLE IF EXISTS " + dbname;
		
		db.execSQL(sql);
		
		return ret;
	}
	
	/**获取全部的printdesign数据
	 * @param db
	 * @return
	 */
	public int getAllPrintDesign(String path, SQLiteDatabase db, List designList)
	{
		// Appends one entry per printdesign row to designList, each tagged with path and a
		// database source. Always returns 0; an exception stops the scan, is logged, and leaves
		// the entries added so far.
		int ret = 0;
		
		String sql = "select * from printdesign";
		Cursor cursor = null;
		
		try
		{
			cursor = db.rawQuery(sql, null);

			if(cursor.moveToFirst() == true)
			{
				do{
					PrintDesignData designData = new PrintDesignData();
					designData.filePath = path;
					designData.loadFrom = PrintDesignData.LoadFrom.Db;
					String designName = cursor.getString(cursor.getColumnIndex("dbdescription"));
					Bitmap bitmap = readBitmap(cursor);
					designData.designName = designName;
					if(bitmap != null)
					{
						int w = bitmap.getWidth();
						int h = bitmap.getHeight();
						int dsth,dstw;
						// Scales the shorter side to 100 and keeps the aspect ratio with integer
						// division. For example, 300x150 gives 200x100 and 150x300 gives 100x200;
						// a square image takes the else branch and becomes 100x100.
						if(w > h)
						{
							dsth = 100;
							dstw = dsth * w / h;
						}
						else
						{
							dstw = 100;
							dsth = dstw * h / w;
						}
						designData.image = android.graphics.Bitmap.createScaledBitmap(bitmap, dstw, dsth, true);
					}
					else
						designData.image = null;
					designList.add(designData);
					try
					{
						// Pauses 10 ms for each row, so listing 50 designs takes at least half a
						// second.
						Thread.sleep(10);
					}
					catch(Exception e)
					{
						
					}
				}while(cursor.moveToNext() == true);
			}
		
		}catch(Exception e)
		{
			Log.i("dskl", e.getMessage());
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}
		
		return ret;
	}	
	
	public int savePrintResult(SQLiteDatabase db, String designTbName, int fieldId, ExSurface exSurface)
	{
		// Overwrites the tagvalue of row fieldId in the design table with the serialized surface.
		// Returns 0 whether or not the update succeeds.
		int ret = 0;
		
		ContentValues cv = new ContentValues();
		
		String tagvalue = generateDepndString(exSurface);
		
		String sql = String.format("update %s set tagvalue=? where _id=%d", designTbName, fieldId);
		
		try
		{
		db.execSQL(sql, new Object[]{tagvalue});
		}catch(Exception e)
		{
			return 0;
		}
		
		return ret;
	}
	
	/**
	 * Returns null when the image column is null, since buff.length then throws, or when decoding
	 * fails; BitmapFactory also returns null for bytes it cannot decode.
	 */
	private Bitmap readBitmap(Cursor cursor) {
		try {
			byte[] buff = cursor.getBlob(cursor.getColumnIndex("image"));

			Bitmap b = BitmapFactory.decodeByteArray(buff, 0, buff.length);
			return b;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Unlike readBitmap there is no catch here, so a null image column throws to the caller.
	 */
	private Bitmap readLogBitmap(Cursor cursor) {
		byte[] buff = cursor.getBlob(cursor.getColumnIndex("image"));

		Bitmap b = BitmapFactory.decodeByteArray(buff, 0, buff.length);

		return b;
	}	
}

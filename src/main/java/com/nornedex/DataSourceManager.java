/*
 * Holds an ordered list of ExSurface data-source items and joins them into one string. getContent
 * walks the depend list in order and appends text by type. Constant and input items add their
 * stored text, while date and time items format the current clock through getDate and getTime.
 * Serial items add getContent, and external items look up their source type through SQLiteImpl,
 * then either read an Excel field or add the stored text. An external Excel item must carry an
 * ExcelObject as its extObj before getContent runs, because it is cast and asked for its record
 * id. The related list is only stored and returned here.
 */
package com.nornedex;

import android.content.Context;

import com.component.datasource.ConstantObject;
import com.printer.activex.Excel;
import com.printer.activex.ExcelObject;
import com.printer.activex.FieldsData;
import com.printer.db.SQLiteImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/***********************************************************************
* 该类为数据源管理类，主要处理与数据源有关的内容
*********************************************************************/
public class DataSourceManager {	
	/**
	 * Order matters: getContent concatenates items in this list's order.
	 */
	private List<ExSurface> mDependList;   // 依赖数据源链表
	private List<ExSurface> mRelatedList;  // 关联数据源链表
	
	public DataSourceManager()
	{
		mDependList=new ArrayList<ExSurface>();
		mRelatedList=new ArrayList<ExSurface>();
		
	}
	
	public List getDependList(){return mDependList;}
	public List getReleatedList() {return mRelatedList;}	
	public void addDependList(ExSurface exSurface){mDependList.add(exSurface);}
	public void addReleatedList(ExSurface exSurface){mRelatedList.add(exSurface);}
	/**
	 * The placeholder has empty name and content, and its type is not handled by getContent, so it
	 * adds no text.
	 */
	public void addReserveDepend()
	{
		/**
		 * 即添加一个备注信息以做保留
		*/
		ExSurface exSurface=new ExSurface();
		exSurface.type=ExSurface.RESERVEDATA;
		exSurface.ObjContent="";
		exSurface.ObjName="";
		mDependList.add(exSurface);		
		
	}
	
	/**
	 * fieldId is fixed at 0 for constants typed in directly.
	 */
	public void addScreenDataDepend(String content,String objName)
	{
		/**
		 * 添加一个由用户直接输入的常量数据源内容，
		 * objName为显示的对象名
		*/
		ExSurface exSurface=new ExSurface();
		exSurface.type=ExSurface.CONSTDATA;
		exSurface.fieldId=0;
		exSurface.ObjContent=content;
		exSurface.ObjName=objName;
		mDependList.add(exSurface);
	}
	
	/**
	 * True only when exactly two items are held and the first is a constant; the type of the
	 * second item is not checked.
	 */
	public boolean isOnlyHaveScreenDataSoruce()
	{
		if(mDependList.size()!=2)
			return false;
		ExSurface exSurface=mDependList.get(0);
		if(exSurface.type==ExSurface.CONSTDATA)
			return true;
		return false;
		
	}
	
	
	/**
	 * An idx outside the list throws IndexOutOfBoundsException; an item that is not a constant is
	 * left unchanged without notice.
	 */
	public void modifyScreenData(int idx,String content)
	{
		ExSurface exSurface=mDependList.get(idx);
		if(exSurface.type==ExSurface.CONSTDATA)
			exSurface.ObjContent=content;		
	}
	
	/**
	 * Returns the extObj of each constant item in list order, including null for any constant
	 * whose extObj was never set.
	 */
	public List<Object> getExtConstantObj()
	{
		List<Object> objList=new ArrayList<Object>();
		for(int i=0;i<mDependList.size();i++)
		{
			ExSurface exSurface=mDependList.get(i);
			if(exSurface.type==ExSurface.CONSTDATA)
			{				
				objList.add(exSurface.getExtObj());
			}
		}
		
		return objList;
		
	}
	
	/**
	 * Each constant item gets its own new ConstantObject, but all of them wrap the same passed-in
	 * list.
	 */
	public void setExtConstantObj(List<String> list_list_str)
	{
		for(int i=0;i<mDependList.size();i++)
		{
			ExSurface exSurface=mDependList.get(i);
			if(exSurface.type==ExSurface.CONSTDATA)
			{
				ConstantObject obj=new ConstantObject();
				obj.setConstantList(list_list_str);
				exSurface.setExtObj(obj);;
			}
		}		
	}

	
	/**
	 * Each type test is a separate if, so an item adds text at most once. Items of unhandled types
	 * add nothing.
	 */
	public String getContent(Context context)
	{
		String content="";
		for(int i=0;i<mDependList.size();i++)
		{
			ExSurface exSurface=mDependList.get(i);
			if(exSurface.type==ExSurface.CONSTDATA)
			{
				content+=exSurface.ObjContent;
			}			
			
			if(exSurface.type==ExSurface.OBJDATA)
			{
					
			}
				
			
			// The stored content is the format key passed to getDate.
			if(exSurface.type==ExSurface.DATEDATA)
			{
				String tmpStr=exSurface.ObjContent;
				String dataStr=getDate(tmpStr);
				content+=dataStr;
			}
			
			if(exSurface.type==ExSurface.TIMEDATA)
			{
				String tmpStr=exSurface.ObjContent;
				String dataStr=getTime(tmpStr);
				content+=dataStr;
			}
			
			if(exSurface.type==ExSurface.SERIALDATA)
			{
				String tmpStr=exSurface.getContent();
				content+=tmpStr;				
			}
			
			if(exSurface.type==ExSurface.INPUTDATA)
			{
				String tmpStr=exSurface.ObjContent;				
				content+=tmpStr;
			}
			
			// For example, "T>S>F" gives table T, sheet S and alias F. "T>F" gives table T, an
			// empty sheet and alias F.
			if(exSurface.type==ExSurface.EXTDATA)
			{
				String filedalias="";
				String sheetname="";
				String objName=exSurface.getObjName();
				String tbname,dstype;
				// 对象名格式：表名>工作表名>字段别名
				int pos=objName.indexOf(">");
				FieldsData data=new FieldsData();
				// A name with no '>' or one starting with '>' leaves pos at or below 0, so the
				// item adds nothing.
				if(pos>0)
				{
					tbname=objName.substring(0, pos);
					SQLiteImpl impl=new SQLiteImpl(context);
					dstype=impl.getExtDsType(tbname);
					dstype=dstype.toUpperCase();
					if(dstype.equals("EXCEL"))
					{
						// The table part is cut off, so the rest is parsed as sheet>alias.
						objName=objName.substring(pos+1,objName.length());
						pos=objName.indexOf(">");
						if(pos>0)
							sheetname=objName.substring(0,pos);
							
						// When no second '>' exists, pos is -1 and pos+1 is 0, so the whole
						// remainder becomes the alias.
						filedalias=objName.substring(pos+1, objName.length());
						// Fills data with the file path, sheet name and field ids that the Excel
						// read below needs.
						impl.getExtDsProperty(tbname, sheetname, filedalias, data);
						exSurface.getRemark1();
						ExcelObject extDbObject=(ExcelObject) exSurface.getExtObj(); 
						int recordId=extDbObject.getCurRecordId();
						// Reads the row at the item's current record id from the configured file
						// and sheet.
						String fieldsStr=Excel.readExcelFields(data.filePath,data.sheetName,recordId,data.getFieldsId());	
						content+=fieldsStr;						
					}else if(dstype.equals("CODE")){
						String codeStr=exSurface.getContent();				
						content+=codeStr;
					}
				}
				
			}
			
		}
		
		return content;
	}
	
	
	/**
	 *
	 * 函数功能：用于根据给定的格式输出日期
	 * 参数说明：format 日期的格式，字符串类型，用以描述按照什么样的格式输出
	 * 内容，未识别的格式按yyyy-M-d输出
	 *
	 */
	public static String getDate(String format)
	{
		String dateString="";
		// All fields come from one Calendar instance, so the parts are consistent with each other.
		Calendar calendar=Calendar.getInstance();
		int year=calendar.get(Calendar.YEAR);
		// Calendar months run from 0, so each format below prints month+1.
		int month=calendar.get(Calendar.MONTH);
		int day=calendar.get(Calendar.DATE);
		int weekDayidx=calendar.get(Calendar.DAY_OF_WEEK);
	    int hour=calendar.get(Calendar.HOUR);
		int min=calendar.get(Calendar.MINUTE);
		int second=calendar.get(Calendar.SECOND);
		
		if(format.equals("yyyy/M/d dddd"))
		{			
			// weekDayidx-1 turns Calendar's Sunday=1 into 0 and Saturday=7 into 6.
			dateString=String.format("%d/%d/%d \ufffd\ufffd\ufffd\ufffd%d", year,month+1,day,weekDayidx-1);
		}
		else if(format.equals("yyyy/M/d"))
		{			
			dateString=String.format("%d/%d/%d", year,month+1,day);			
		}
		else if(format.equals("yyyy-M-d"))
		{			
			dateString=String.format("%d-%d-%d", year,month+1,day);			
		}
		else if(format.equals("yyyy.M.d"))
		{			
			dateString=String.format("%d.%d.%d", year,month+1,day);			
		}
		else if(format.equals("yyyy-MM-dd"))
		{			
			dateString=String.format("%d-%02d-%02d", year,month+1,day);			
		}
		else if(format.equals("yyyy/MM/dd"))
		{			
			dateString=String.format("%d/%02d/%02d", year,month+1,day);			
		}
		else if(format.equals("yyyy.MM.dd"))
		{			
			dateString=String.format("%d.%02d.%02d", year,month+1,day);			
		}
		else if(format.equals("yyyyMMdd"))
		{			
			dateString=String.format("%d%02d%02d", year,month+1,day);			
		}
		else if(format.equals("yy-M-d"))
		{			
			// year%100 is printed with %d and no padding, so a year ending in 05 prints as 5.
			dateString=String.format("%d-%d-%d", year%100,month+1,day);			
		}
		else if(format.equals("yy/M/d"))
		{			
			dateString=String.format("%d/%d/%d", year%100,month+1,day);			
		}
		else if(format.equals("yy.M.d"))
		{			
			dateString=String.format("%d.%d.%d", year%100,month+1,day);			
		}
		else if(format.equals("yy/MM/dd"))
		{			
			dateString=String.format("%d/%02d/%02d", year%100,month+1,day);			
		}else
			dateString=String.format("%d-%d-%d", year,month+1,day);
		
		return dateString;
	}
	
	
	
	
	/**
	 * Formats the current time by a format key; any unknown key falls back to the hh:mm:ss layout.
	 */
	public static String getTime(String format)
	{
		String timeString="";
		Calendar calendar=Calendar.getInstance();
		int year=calendar.get(Calendar.YEAR);
		int month=calendar.get(Calendar.MONTH);
		int day=calendar.get(Calendar.DATE);
		int weekDayidx=calendar.get(Calendar.DAY_OF_WEEK);
	    // Calendar.HOUR_OF_DAY is the 24-hour field, 0 to 23.
	    int hour=calendar.get(Calendar.HOUR_OF_DAY);
		int min=calendar.get(Calendar.MINUTE);
		int second=calendar.get(Calendar.SECOND);
		
		// Keys that spell hh still print the 24-hour value, zero padded; for example, 2 pm gives
		// 14.
		if(format.equals("hh:mm:ss"))
		{
			timeString=String.format("%02d:%02d:%02d", hour,min,second);
		}
		else if(format.equals("hh:mm"))
		{
			timeString=String.format("%02d:%02d",hour,min);
		}
		else if(format.equals("hh"))
		{
			timeString=String.format("%02d", hour);
		}
		else if(format.equals("hhmmss"))
		{
			timeString=String.format("%02d%02d%02d", hour,min,second);
		}else
			timeString=String.format("%02d:%02d:%02d", hour,min,second);
		
		
		return timeString;
	}
}

/*
 * Serializable record for one data-source item. It holds a type code, a field id, an object name,
 * content text, six spare remark strings and an extension object. Fields are public and are also
 * reached through getters and setters. DataSourceManager reads type to decide how the item
 * renders.
 */
package com.nornedex;

import java.io.Serializable;

public class ExSurface implements Serializable {
	
	/* 数据源描述项，可序列化 */
	public static int OBJDATA=0;	
	/**
	 * Codes 0 to 7 pick how DataSourceManager.getContent renders an item; RESERVEDATA marks the
	 * placeholder added by addReserveDepend.
	 */
	public static int CONSTDATA=1;
	public static int VARDATA=2;
	public static int DATEDATA=3;
	public static int TIMEDATA=4;
	public static int EXTDATA=5;
	public static int INPUTDATA=6;
	public static int SERIALDATA=7;
	public static int RESERVEDATA=100;
	public int type;         // 数据源类型	
	public int fieldId;         // 字段id
	/**
	 * For external items the name holds table>sheet>alias, parsed by DataSourceManager.getContent.
	 */
	public String ObjName;    // 与类型对应的Object名称
	   // 对于常量对象，直接为内容。
	public String ObjContent;
	public String Remark1;
	public String Remark2;
	public String Remark3;
	public String Remark4;
	public String Remark5;
	public String Remark6;
	/**
	 * This field is not transient, so whatever object is stored here must itself be Serializable
	 * when the item is written, or writing fails with NotSerializableException.
	 */
	private Object extObj;          // 用于存入扩展对象
	
	public void setExtObj(Object obj){
		extObj=obj;        
	}	
	
	public Object getExtObj(){
		return extObj;
	}
	
	 
	public void setType(int type){
		this.type=type;
	}
	
	public void setFieldId(int fieldId){
		this.fieldId=fieldId;
	}
	
	public void setObjName(String objName){
		this.ObjName=objName;
	}

	public void setObjContent(String objContent){
		this.ObjContent=objContent;
	}
	
	public void setRemark1(String Remark1){this.Remark1=Remark1;}
	public void setRemark2(String Remark2){this.Remark2=Remark2;}
	public void setRemark3(String Remark3){this.Remark3=Remark3;}
	public void setRemark4(String Remark4){this.Remark4=Remark4;}
	public void setRemark5(String Remark5){this.Remark5=Remark5;}
	public void setRemark6(String Remark6){this.Remark6=Remark6;}
	
	public int getType(){
		return type;
	}
	
	public int getFieldId(){
		return fieldId;
	}
	
	public String getObjName(){
		return ObjName;
	}
	
	public String getObjContent(){
		return ObjContent;
	}
	
	public String getRemark1(){return Remark1;}
	public String getRemark2(){return Remark2;}
	public String getRemark3(){return Remark3;}
	public String getRemark4(){return Remark4;}
	public String getRemark5(){return Remark5;}
	public String getRemark6(){return Remark6;}
	
	/**
	 * Returns the same value as getObjContent; DataSourceManager uses it for serial and code
	 * items.
	 */
	public String getContent() {
		return ObjContent;
	}


}

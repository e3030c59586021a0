/*
 * Serializable record for one data field of a surface: a name, content, six free remark strings, a
 * field id, a type code and any external object. The type constants cover object text, constant
 * text, system variables, date, time, external data, keyboard input and serial numbers, and 100 is
 * kept apart as a reserved kind. getContent and getObjContent return the same value.
 */
package com.printer.activex;

import java.io.Serializable;

public class ExSurface implements Serializable {

    /**
     * type is meant to hold one of these codes, but setType stores any int without checking it
     * against them.
     */
    public static int OBJDATA  = 0;     // 控件可变文本
    public static int CONSTDATA = 1;    // 纯文本
    public static int VARDATA = 2;      // 内部变量，系统变量
    public static int DATEDATA = 3;     // 日期
    public static int TIMEDATA = 4;     // 时间
    public static int EXTDATA = 5;      // 外部数据
    public static int INPUTDATA = 6;    // 键盘输入
    public static int SERIALDATA = 7;   // 流水号
    public static int RESERVEDATA = 100;    // 预留类型


    public String ObjName;
    public String ObjContent;
    public String Remark1;
    public String Remark2;
    public String Remark3;
    public String Remark4;
    public String Remark5;
    public String Remark6;

    public int fieldId;
    public int type;

    /**
     * Stored by reference as an Object, so callers must cast it back to the type they stored.
     */
    private Object extObj;  //存储外部的对象

    public  void setExtObj(Object object)
    {
        this.extObj = object;
    }

    public Object getExtObj()
    {
        return this.extObj;
    }

    public void setType(int _type)
    {
        this.type = _type;
    }

    public void setFieldId(int _fieldId)
    {
        this.fieldId = _fieldId;
    }

    public void setObjName(String _ObjName)
    {
        this.ObjName = _ObjName;
    }

    public void setObjContent(String _ObjContent)
    {
        this.ObjContent = _ObjContent;
    }
    public void setRemark1(String str)
    {
        this.Remark1 = str;
    }
    public void setRemark2(String str)
    {
        this.Remark2 = str;
    }
    public void setRemark3(String str)
    {
        this.Remark3 = str;
    }
    public void setRemark4(String str)
    {
        this.Remark4 = str;
    }
    public void setRemark5(String str)
    {
        this.Remark5 = str;
    }
    public void setRemark6(String str)
    {
        this.Remark6 = str;
    }

    public int getType()
    {
        return this.type;
    }

    public int getFieldId()
    {
        return fieldId;
    }

    public String getObjName()
    {
        return ObjName;
    }

    public String getObjContent()
    {
        return ObjContent;
    }

    public String getRemark1()
    {
        return this.Remark1;
    }

    public String getRemark2()
    {
        return this.Remark2;
    }
    public String getRemark3()
    {
        return this.Remark3;
    }
    public String getRemark4()
    {
        return this.Remark4;
    }
    public String getRemark5()
    {
        return this.Remark5;
    }
    public String getRemark6()
    {
        return this.Remark6;
    }


    /**
     * Returns the same ObjContent value as getObjContent.
     */
    public String getContent()
    {
        return this.ObjContent;
    }
}

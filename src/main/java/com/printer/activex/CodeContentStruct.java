/*
 * Plain holder for one barcode field's name, alias and content, each with a getter and a setter;
 * all three are null until set.
 */
package com.printer.activex;

//条形码数据源
public class CodeContentStruct {
    String name1,alias1,content1;

    public void setName1(String name){
        this.name1 = name;
    }
    public String getName1(){
        return name1;
    }
    public void setAlias1(String alias){
        this.alias1 = alias;
    }
    public String getAlias1(){
        return alias1;
    }
    public void setContent1(String content){
        this.content1 = content;
    }
    public String getContent1(){
        return content1;
    }
}

/*
 * Plain holder for a font's name, path and size, whose getters and setters store and return values
 * unchanged; size stays zero until set.
 */
package com.valvolia.ftp;

public class FtpFontInfo {
    String name;
    String path;
    long size;

    public void setFontPath(String path)
    {
        this.path = path;
    }
    public String getFontPath()
    {
        return this.path;
    }

    public void setFontName(String name)
    {
        this.name = name;
    }
    public String getFontName()
    {
        return this.name;
    }

    public void setFontSize(long size)
    {
        this.size = size;
    }
    public long getFontSize()
    {
        return this.size;
    }
}

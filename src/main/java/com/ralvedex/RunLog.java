/*
 * Appends text lines to runlog.txt in the BarLabel folder of external storage. createLog sets the
 * shared static file, creates its folder, deletes any earlier log and creates an empty one. write
 * adds a line ending and calls writeStr, which opens the file in append mode for each call and
 * encodes the text as GBK.
 */
package com.ralvedex;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.locks.ReentrantLock;

public class RunLog {
	private static File file; 
	
	private static ReentrantLock lock = null;
	
    private static boolean deleteFile() throws Exception
    {
		boolean flag = true;		
		try 
    	{
    		if(file.exists()) file.delete();
		} catch (Exception e) 
		{
			flag = false;
		}
		return flag;
    }
	
    private static boolean createFile() throws Exception
    {
		try
		{
			if(!file.exists())	file.createNewFile();
		}catch(Exception e){ e.printStackTrace();}
    	return true;
		
    }	
    
	/**
	 * Must run before write (the application does at its start). Each call deletes the previous
	 * runlog.txt so the log starts empty.
	 */
	public static void createLog()
	{
		file = new File(Environment.getExternalStorageDirectory() + "/BarLabel", "runlog.txt");
		file.getParentFile().mkdirs();
		try {
			deleteFile();
		    createFile();
		} catch (Exception e) 
		{
		}
	}
	
    public static boolean write(String str)
    {
    	boolean flag = true;
    	// Each entry ends in CRLF, so "start" is stored as "start\r\n".
    	str+="\r\n";
    	try
    	{
    		// Returns writeStr's result: true once the bytes are written, and false if opening or
    		// writing failed.
    		flag = writeStr(str);
    	}catch(Exception e)
    	{
    		
    	}
    	return flag;
    }

	
	private static boolean writeStr(String str) throws Exception
	{
		boolean flag = false;  
		RandomAccessFile mm = null;  
			// Append mode keeps earlier entries. Try-with-resources closes the stream on both
			// paths, and any failure leaves flag false.
			try (FileOutputStream o = new FileOutputStream(file,true))
			{  
				o.write(str.getBytes("GBK"));  
				flag = true;  
			}catch(Exception e)
			{  
				e.printStackTrace();  
			}finally
			{  
				if(mm!=null)
				{  
					mm.close();  
				}  
			}   	   
			return flag;  
	}

	
}

/*
 * Provides static helpers that create folders and files, append text or bytes to a given file, and
 * pack ints and floats into four-byte little-endian form, plus an instance that owns one appending
 * output stream. createFile(String) opens that stream, writeBuf and saveComponentText write to it,
 * and close ends it. Until createFile(String) runs, output is null, so writeBuf returns false and
 * saveComponentText writes nothing. saveComponentText lays a ComponentText out as one fixed-size
 * record built from int2byte, float2byte and chars2bytes.
 */
package com.selvono.design_new;

import android.os.Environment;
import android.text.format.Time;

import com.component.ComponentPage;
import com.component.ComponentText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

public class FileOperate 
{
    public static FileOperate fileOperate = null;
    static public void createInstance() {

    }

    /**
     * Creates the shared instance on the first call with the no-argument constructor. That
     * constructor only points file at BarLabel/sndLog.txt under external storage and opens no
     * stream, so callers still need createFile(String) before writing.
     */
    static public FileOperate GetInstance()
    {
        if (fileOperate == null)
        {
            fileOperate = new FileOperate();
        }
        return fileOperate;
    }

    static final int COMPONENT_PAGE=0x00020001;
    static final int COMPONENT_PAGE_SIZE=1672;

    static final int COMPONENT_TEXT=0x00020002;
    static final int COMPONENT_TEXT_SIZE=3556;

	/**
	 * Null until createFile(String) runs; each later call closes the previous stream before
	 * opening a new one.
	 */
	FileOutputStream output;
    public File file;
    public FileOperate()
    {
        String filepath =Environment.getExternalStorageDirectory()+"/BarLabel";
        file = new File(filepath, "sndLog.txt");
    }
    public FileOperate(String strPath,String filetxt)
    {
        file = new File(strPath, filetxt);
    }

    static Time time = new Time();

    /**
     * Makes strPath with any missing parents and an empty log.txt inside it; the file name is
     * fixed to log.txt, creation errors are swallowed, and the result is true in every case.
     */
    public static boolean createFile(String strPath, String filetxt,File file)
	{
	    String path= strPath;
		File filePath= new File(path);
	    if(!filePath.exists())
		{
	    	filePath.mkdirs();
	    }

	    File file1 = new File(filePath, "log.txt");
	    if (!file1.exists())
		{
		    try
			{
		    	file1.createNewFile();
		    }
			catch (Exception e)
			{

		    }
		}

	    return true;
	}

    /**
     * Reports false only when exists or delete throws; a missing file, or a delete that simply
     * returns false, still yields true.
     */
    public static boolean deleteFile(File filename) throws Exception
	{
	    boolean bResult = true;
        try
		{
            if( filename.exists()) {
            	filename.delete();
            }

        }
		catch (Exception e)
		{
            bResult = false;
        }
        return bResult;
    }
    
    /**
     * Points file at the given path, creates the file if it is missing (a failure there is only
     * printed), closes any earlier stream and opens a new one in append mode; if opening fails,
     * the exception reaches the caller.
     */
    public boolean createFile(String filename) throws Exception
	{
	    file = new File(filename);
	    try
		{
		    if (!file.exists())
			{
		    	file.createNewFile();
		    }
		} 
		catch (Exception e)
		{
		    e.printStackTrace();
		}
		if (output != null)
		{
			output.close();
		}
		output = new FileOutputStream(file, true);
	    return true;
	}
	
	/**
	 * Follows the same steps as the three-argument createFile, with the folder fixed to barlabel
	 * under external storage; always returns true.
	 */
	public static boolean createFile() throws Exception
	{
		String strPath =Environment.getExternalStorageDirectory()+"/barlabel";
	    File filePath = new File(strPath);
	    if(!filePath.exists())
		{
	    	filePath.mkdirs();
	    }

	    File file = new File(filePath, "log.txt");
	    if (!file.exists())
		{
	    	try
			{
	    		file.createNewFile();
	    	}
			catch (Exception e)
			{

	    	}
	    }

	    return true;
	}
	
	/**
	 * Opens a fresh append stream on each call, writes an HH:MM:SS prefix and then the content,
	 * and closes the stream; any failure is printed and reported as false. Example: at 9:05:03 the
	 * line starts with 09:05:03 followed by four spaces.
	 */
	public static boolean writeTxtFile(String content, File fileName) throws Exception
	{
	    RandomAccessFile mm = null;
	    boolean flag = false;
	    try
		{
	        FileOutputStream o = new FileOutputStream(fileName, true);

	        time.setToNow();

        	String strInsertTime = String.format("%02d:%02d:%02d    ",
                    time.hour, time.minute, time.second);

            o.write(strInsertTime.getBytes());

            // The content is encoded as GBK, while the prefix uses the platform default charset;
            // the prefix holds only digits, colons and spaces.
            o.write(content.getBytes("GBK"));

			o.close();
			flag = true;
	    }
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
	    	if( mm != null)
			{
				mm.close();	
			}
		}
	    return flag;
	}

    /**
     * Writes the first len bytes of content to the stream opened by createFile(String); a null or
     * closed stream, or a len past the end of the array, ends in false rather than an exception.
     */
    public boolean writeBuf(byte[] content, int len) throws Exception
	{
	    RandomAccessFile mm = null;
	    boolean flag = false;
	    try
		{
	        output.write(content, 0, len);

	        flag = true;
	    }
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
	    	if( mm != null)
			{
				mm.close();	
			}
		}
	    return  flag;
	}

    /**
     * Appends content[offset, offset+len) with no time prefix, using a stream that is opened and
     * closed within the call.
     */
    public static boolean writeTxtFile(byte[] content, int offset, int len, File fileName) throws Exception
	{
	    RandomAccessFile mm = null;
	    boolean flag = false;
	    try {
	        FileOutputStream o = new FileOutputStream(fileName, true);

	        time.setToNow();
	        o.write(content, offset, len);

	        o.close();

	        flag = true;
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if (mm != null) {
	            mm.close();
	        }
	    }
	    return flag;
	}

    /**
     * Any failure, including a null stream, is swallowed; output keeps pointing at the closed
     * stream, so writeBuf returns false until createFile(String) opens another.
     */
    public void close()
	{
	    try
		{
	    	output.close();
	    }
		catch (Exception e)
		{

		}
	}
	
	/**
	 * Returns false when the file is missing or when building the File throws, for example on a
	 * null path.
	 */
	public static boolean fileIsExists(String strFile) 
	{ 
	    try 
		{
	    	File f=new File(strFile); 
	        if(!f.exists()) 
			{ 
	        	return false; 
	        } 
	    } 
		catch (Exception e) 
		{ 
	        return false; 
	    } 

	    return true; 
	} 

	/**
	 * Joins path and strFolder with no separator, so path must end in a slash: "/sdcard/" + "x"
	 * gives /sdcard/x, but "/sdcard" + "x" gives /sdcardx. Returns true even if mkdirs fails.
	 */
	public static boolean createDir(String path, String strFolder) throws Exception
	{
	    String destDirName = path + strFolder;

	    File file = new File(destDirName);
	    if (!file.exists())
		{
	    	file.mkdirs();
	    }

	    return true;
	}

	
	/**
	 * Little-endian order: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}, with each char holding one
	 * byte value.
	 */
	public static char[] int2char(int val)
    {
        char[] b = new char[32/8]; // 1 int = 4 byte
        b[0] = (char) (val & 0xff); // (低位)
        b[1] = (char) ((val >> 8) & 0xff);
        b[2] = (char) ((val >> 16) & 0xff);
        b[3] = (char) ((val >> 24) & 0xff);// (高位)

		return b;
    }

    /**
     * Uses the same order as int2char; 258 becomes {2, 1, 0, 0}, and byte2int turns it back.
     */
    public static byte[] int2byte(int val)
    {
        byte[] b = new byte[32/8]; // 1 int = 4 byte
        b[0] = (byte) (val & 0xff); // (低位)
        b[1] = (byte) ((val >> 8) & 0xff);
        b[2] = (byte) ((val >> 16) & 0xff);
        b[3] = (byte) ((val >> 24) & 0xff);// (高位)

        return b;
    }

    /**
     * Follows the same steps as float2byte but into chars; the reversal puts the highest part of
     * the bit pattern last.
     */
    public static char[] float2char(float f)
    {
        int fbit = Float.floatToIntBits(f);

        char[] b = new char[4];
        for (int i = 0; i < 4; i++)
        {
            b[i] = (char) (fbit >> (24 - i * 8));
        }

        int len = b.length;
        char[] dest = new char[len];
        System.arraycopy(b, 0, dest, 0, len);
        char temp;
        for (int i = 0; i < len / 2; ++i)
        {
            temp = dest[i];
            dest[i] = dest[len - i - 1];
            dest[len - i - 1] = temp;
        }

        return dest;

    }

    /**
     * Takes the IEEE bits high byte first, then reverses the copy to get little-endian order.
     * Example: 1.0f has bits 0x3F800000, b is {0x3F, 0x80, 0x00, 0x00}, and the result is {0x00,
     * 0x00, 0x80, 0x3F}.
     */
    public static byte[] float2byte(float f)
    {
        int fbit = Float.floatToIntBits(f);

        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++)
        {
            b[i] = (byte) (fbit >> (24 - i * 8));
        }

        int len = b.length;
        byte[] dest = new byte[len];
        System.arraycopy(b, 0, dest, 0, len);
        byte temp;
        for (int i = 0; i < len / 2; ++i)
        {
            temp = dest[i];
            dest[i] = dest[len - i - 1];
            dest[len - i - 1] = temp;
        }

        return dest;

    }

    /**
     * Builds the same little-endian bit pattern as byte2float, taking only the low 8 bits of each
     * of the four chars starting at ofst.
     */
    public static float char2float(char[] v, int ofst)
    {
        long l;
        l = v[ofst + 0];
        l &= 0xff;
        l |= ((long) v[ofst + 1] << 8);
        l &= 0xffff;
        l |= ((long) v[ofst + 2] << 16);
        l &= 0xffffff;
        l |= ((long) v[ofst + 3] << 24);
        return Float.intBitsToFloat((int)l);
    }

    /**
     * Inverse of float2byte; each mask drops the sign bits that widening a negative byte spreads
     * above its 8 bits. Example {0x00, 0x00, 0x80, 0x3F}: byte 0x80 widens to a negative long, the
     * 0xffffff mask keeps 0x800000, and adding 0x3F << 24 gives 0x3F800000, which is 1.0f.
     */
    public static float byte2float(byte[] v, int ofst)
    {
        long l;
        l = v[ofst + 0];
        l &= 0xff;
        l |= ((long) v[ofst + 1] << 8);
        l &= 0xffff;
        l |= ((long) v[ofst + 2] << 16);
        l &= 0xffffff;
        l |= ((long) v[ofst + 3] << 24);
        return Float.intBitsToFloat((int)l);
    }

    /**
     * Uses only the low 8 bits of each of the four chars from index, lowest first.
     */
    public static int char2int(char[] b, int index)
    {
        int x = (b[index] & 0xFF) << 0 |
                (b[index + 1] & 0xFF) << 8 |
                (b[index + 2] & 0xFF) << 16 |
                (b[index + 3] & 0xFF) << 24;
        return x;
    }

    /**
     * The & 0xFF stops a negative byte from sign-extending into the higher bytes; reads four
     * entries from index, lowest first.
     */
    public static int byte2int(byte[] b, int index)
    {
        int x = (b[index] & 0xFF) << 0 |
                (b[index + 1] & 0xFF) << 8 |
                (b[index + 2] & 0xFF) << 16 |
                (b[index + 3] & 0xFF) << 24;
        return x;
    }

    /**
     * Encodes as UTF-8, where a zero char takes one byte and a non-ASCII char two or three, so the
     * result is at least chars.length bytes long.
     */
    public static byte[] chars2bytes(char[] chars)
    {
        Charset cs = Charset.forName("UTF-8");
        CharBuffer cb = CharBuffer.allocate(chars.length);
        cb.put(chars);
        ((Buffer) cb).flip();
        ByteBuffer bb = cs.encode(cb);
        int len = bb.limit() - bb.position();
        byte[] buf = new byte[len];
        bb.get(buf);
        return buf;
    }

    /**
     * Decodes UTF-8; Charset.decode puts U+FFFD in place of malformed input instead of throwing.
     */
    public static char[] bytes2chars(byte[] bytes)
    {
        Charset cs = Charset.forName ("UTF-8");
        ByteBuffer bb = ByteBuffer.allocate(bytes.length);
        bb.put(bytes);
        ((Buffer) bb).flip();
        CharBuffer cb = cs.decode(bb);
        char[] chars = new char[cb.remaining()];
        cb.get(chars);
        return chars;
    }

	public void saveComponentPage(ComponentPage cp)
	{
	}

	// Writes the text component as a fixed-layout little-endian record to the open output stream
	public void saveComponentText(ComponentText text)
	{
	    int iType = COMPONENT_TEXT;
	    // Twice COMPONENT_TEXT_SIZE.
	    ByteBuffer sb = ByteBuffer.allocate(7112);
	    sb.put(int2byte(iType));
	    // Counts the bytes after the 8-byte type/size header. The record is 3564 bytes, and
	    // 3564 − 8 = 3556.
	    int iSize = COMPONENT_TEXT_SIZE;
	    sb.put(int2byte(iSize));

	    float flfWidth = 0.0f;
	    sb.put(float2byte(flfWidth));
	    float fStandardWidth = 0.0f;
	    sb.put(float2byte(fStandardWidth));
	    float fAveCharWidth = 0.0f;
	    sb.put(float2byte(fAveCharWidth));
	    int iFontHeight = 0;
	    sb.put(int2byte(iFontHeight));

	    // reserved
	    for (int i = 0; i < 11; i++)
	    {
	        sb.put(int2byte(0));
	    }

	    // LOGFONT
	    int logfont_lfHeight = (int) text.getFontSize();
	    sb.put(int2byte(logfont_lfHeight));
	    int logfont_lfWidth = 0;
	    sb.put(int2byte(logfont_lfWidth));
	    int logfont_lfEscapement = 0;
	    sb.put(int2byte(logfont_lfEscapement));
	    int logfont_lfOrientation = 0;
	    sb.put(int2byte(logfont_lfOrientation));
	    int logfont_lfWeight = text.getBold();
	    sb.put(int2byte(logfont_lfWeight));
	    // The byte casts keep only the low 8 bits of getItalic and getUnderLine.
	    byte logfont_lfItalic = (byte) text.getItalic();
	    sb.put(logfont_lfItalic);
	    byte logfont_lfUnderline = (byte) text.getUnderLine();
	    sb.put(logfont_lfUnderline);
	    byte logfont_lfStrikeOut = 0;
	    sb.put(logfont_lfStrikeOut);
	    byte logfont_lfCharSet = 0;
	    sb.put(logfont_lfCharSet);
	    byte logfont_lfOutPrecision = 0;
	    sb.put(logfont_lfOutPrecision);
	    byte logfont_lfClipPrecision = 0;
	    sb.put(logfont_lfClipPrecision);
	    byte logfont_lfQuality = 0;
	    sb.put(logfont_lfQuality);
	    byte logfont_lfPitchAndFamily = 0;
	    sb.put(logfont_lfPitchAndFamily);
	    // Copies the font name into 64 zeroed chars; a name longer than 64 chars makes arraycopy
	    // throw ArrayIndexOutOfBoundsException, which is not caught here.
	    char[] logfont_lfFace = new char[64];
	    char[] src_lfFace = text.getFontName().toCharArray();
	    System.arraycopy(src_lfFace, 0, logfont_lfFace, 0, src_lfFace.length);
	    // UTF-8 takes more than 64 bytes for a non-ASCII name, so the field is cut back to 64.
	    byte[] bt = chars2bytes(logfont_lfFace);
	    sb.put(Arrays.copyOf(bt, 64));

	    // text style
	    int textstyle_iStyle = text.getStyle().getId();
	    sb.put(int2byte(textstyle_iStyle));
	    int textstyle_iSizeType = 0;
	    sb.put(int2byte(textstyle_iSizeType));
	    int textstyle_iAutoSize = 1;
	    sb.put(int2byte(textstyle_iAutoSize));
	    int textstyle_iHoriAlign = 0;
	    sb.put(int2byte(textstyle_iHoriAlign));
	    int textstyle_iVertAlign = 0;
	    sb.put(int2byte(textstyle_iVertAlign));
	    int textstyle_iMinFontSize = 0;
	    sb.put(int2byte(textstyle_iMinFontSize));
	    int textstyle_iMaxFontSize = 0;
	    sb.put(int2byte(textstyle_iMaxFontSize));
	    int textstyle_fMinScale = 0;
	    sb.put(int2byte(textstyle_fMinScale));
	    int textstyle_fMaxSacle = 0;
	    sb.put(int2byte(textstyle_fMaxSacle));
	    int textstyle_iVerPosition = 0;
	    sb.put(int2byte(textstyle_iVerPosition));
	    int textstyle_iHorPosition = 0;
	    sb.put(int2byte(textstyle_iHorPosition));
	    int textstyle_bMirror = 0;
	    sb.put(int2byte(textstyle_bMirror));
	    int textstyle_bInverse = 0;
	    sb.put(int2byte(textstyle_bInverse));

	    // position and size
	    float fLeft = text.getLeft();
	    sb.put(float2byte(fLeft));
	    float fTop = text.getTop();
	    sb.put(float2byte(fTop));
	    float fCenterX = 0.0f;
	    sb.put(float2byte(fCenterX));
	    float fCenterY = 0.0f;
	    sb.put(float2byte(fCenterY));
	    float fWidth = text.getWidth();
	    sb.put(float2byte(fWidth));
	    float fHeight = text.getHeight();
	    sb.put(float2byte(fHeight));
	    float fAngle = text.getRotation();
	    sb.put(float2byte(fAngle));

	    int lfColor = 0;
	    sb.put(int2byte(lfColor));
	    int lbColor = 0;
	    sb.put(int2byte(lbColor));

	    // Uses the same scheme as the font name with a 160-char, 160-byte field; an object name
	    // longer than 160 chars throws from arraycopy.
	    char[] componentName = new char[160];
	    char[] src = text.getObjName().toCharArray();
	    System.arraycopy(src, 0, componentName, 0, src.length);
	    sb.put(Arrays.copyOf(chars2bytes(componentName), 160));

	    int iNonPrintElement = 0;
	    sb.put(int2byte(iNonPrintElement));
	    int iIsPrintVariant = 0;
	    sb.put(int2byte(iIsPrintVariant));
	    int iPrintAsInstruct = 0;
	    sb.put(int2byte(iPrintAsInstruct));
	    for (int i = 0; i < 7; i++)
	    {
	        sb.put(int2byte(0));
	    }

	    // barcode content
	    for (int i = 0; i < 1536; i++)
	    {
	        sb.put((byte) 0);
	    }

	    int iBitmapFont = 0;
	    sb.put(int2byte(iBitmapFont));
	    int iBitmapDots = 0;
	    sb.put(int2byte(iBitmapDots));
	    int iBitmapScale = 0;
	    sb.put(int2byte(iBitmapScale));
	    float fFontSize = 0.0f;
	    sb.put(float2byte(fFontSize));
	    int iReserve4 = 0;
	    sb.put(int2byte(iReserve4));
	    int iReserve5 = 0;
	    sb.put(int2byte(iReserve5));
	    int iReserve6 = 0;
	    sb.put(int2byte(iReserve6));
	    int iReserve7 = 0;
	    sb.put(int2byte(iReserve7));
	    int iReserve8 = 0;
	    sb.put(int2byte(iReserve8));
	    int iReserve9 = 0;
	    sb.put(int2byte(iReserve9));
	    int iReserve10 = 0;
	    sb.put(int2byte(iReserve10));

	    // script
	    for (int i = 0; i < 1536; i++)
	    {
	        sb.put((byte) 0);
	    }

	    ((Buffer) sb).flip();
	    sb.toString().toCharArray();
	    // After the flip, the limit equals the bytes actually written, so buf holds the record
	    // alone and not the whole 7112-byte allocation.
	    byte[] buf = new byte[sb.limit() - sb.position()];
	    sb.get(buf);
	    // A null stream or a write failure is swallowed, so the caller cannot tell whether the
	    // record was written.
	    try
	    {
	        output.write(buf);
	    }
	    catch (Exception e)
	    {

	    }
	}
}

/*
 * Reads and writes a label file laid out as a three-letter signature, a header padded to
 * jpegOffset, a tagged, length-prefixed JPEG preview, then a tagged, length-prefixed deflated
 * payload. Readers mark a buffered stream, check the signature with isBlxLabel, reset, and let
 * isHavePreview skip to jpegOffset and test the preview tag, so each later read takes the next
 * length field in file order. I/O errors and bad fields are logged or give null or false.
 */
package com.braberio.blxlabel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.TypeConvert.TypeConvert;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

public class BlxLabel {
	
	/**
	 * Absolute position of the preview tag; saveBlxLabel pads its header to this size so the skip
	 * from the file start lands on it.
	 */
	public final static int jpegOffset = 400;
	public final static byte jpegFlag[] =  {0x4a, 0x70, 0x65, 0x67};	
	public final static byte xdarFlag[] =  {0x58, 0x64, 0x61, 0x72};	
	
	
	/**
	 * Consumes three bytes and accepts each signature letter in either case, so a caller must
	 * reset the stream to read on from the start. A short read leaves zeros that match nothing,
	 * and an I/O error gives false.
	 */
	public static boolean isBlxLabel(BufferedInputStream s){
		byte cBlx[] = new byte[3];
		boolean bIs=false;
		try {
			s.read(cBlx, 0, 3);
	
			if ((cBlx[0]==0x42 || cBlx[0]==0x62) && (cBlx[1]==0x4c || cBlx[1]==0x6c) && (cBlx[2]==0x58 || cBlx[2]==0x78)){  
				bIs=true;
			}  		
		} catch (IOException e1) {
		}

		return bIs;
	}
	
	/**
	 * Needs the stream at the file start. Whether or not the tag matches, it leaves the stream
	 * four bytes past jpegOffset, where the preview length follows.
	 */
	public static boolean isHavePreview(BufferedInputStream s) {
		byte cBlx[] = new byte[4];
		boolean bIs=false;
		try {
			s.skip(jpegOffset);
			s.read(cBlx, 0, 4);
	
			if ((cBlx[0]==0x4a || cBlx[0]==0x6a) && (cBlx[1]==0x50 || cBlx[1]==0x70) && 
					(cBlx[2]==0x45 || cBlx[2]==0x65) && (cBlx[3]==0x47 || cBlx[3]==0x67)){  
				bIs=true;
			}  		
		} catch (IOException e1) {
		}

		return bIs;
	}
	
	/**
	 * Checks only the signature; a directory, a missing file or an I/O error gives false.
	 */
	public static boolean isBlxLabel(String strFileName){
		File f = new File(strFileName);
		long fileSize = f.length();
		boolean bIs=false;
		
		if(f.isDirectory()) { 
			Log.d("TestFile1",  "The File doesn't not exist.");
		}  
		else    
		{  
			try{  
				InputStream s = new FileInputStream(f);  
		    	BufferedInputStream buffstream = new BufferedInputStream(s);

				bIs = BlxLabel.isBlxLabel(buffstream); 
				s.close();
			}
	        catch (FileNotFoundException e)  
	        {  
				e.printStackTrace();
	        	Log.d("TestFile2", "The File doesn't not exist.");  
	        }  
	        catch (IOException e)  
	        {  
	        	Log.d("TestFile", e.getMessage());  
	        }  
	  
		}		
		
		return bIs;
	}
	
	public static ByteArrayInputStream getBlxCompressBuf(String strFileName)
	{
		File f = new File(strFileName);
		long fileSize = f.length();
		ByteArrayInputStream in=null;
		
		if(f.isDirectory()) { 
			Log.d("TestFile3",  "The File doesn't not exist.");
		}  
		else    
		{  
			try{  
				InputStream s = new FileInputStream(f);  
		    	BufferedInputStream buffstream = new BufferedInputStream(s);
				// The mark spans the whole file, so the reset below can return to byte zero after
				// the signature check.
				buffstream.mark((int) fileSize);

				if (BlxLabel.isBlxLabel(buffstream)== false) {
					s.close();
					return null;
				}
				buffstream.reset();
				
				if (BlxLabel.isHavePreview(buffstream)){
				
					byte cJpgSize[] = new byte[4];
					buffstream.read(cJpgSize, 0, 4);
					int n = TypeConvert.getInt(cJpgSize, true, 4);
					
					// Discards the preview byte by byte, stopping early at end of stream; with no
					// preview tag nothing is skipped, so the payload tag is read right after the
					// four bytes at jpegOffset.
					while (n-- > 0) {
						if (buffstream.read() < 0) break;
					}  
				}
				
				byte xdar[] = new byte[4];
				buffstream.read(xdar, 0, 4);
				String strxdar = new String(xdar);
				String strxdarFlag = new String(xdarFlag);

				// Tags compare ignoring case, as the signature and preview checks do.
				if (strxdar.equalsIgnoreCase(strxdarFlag) == false) {
					s.close();
					return null;		//data error.
				}
				
				byte[] cBufSize = new byte[4];
				buffstream.read(cBufSize, 0, 4);
				int nBufLen = TypeConvert.getInt(cBufSize, true, 4);
				
				// Rejects a length that is negative or exceeds the whole file, e.g. 9000 for a
				// 5000-byte file, before it sizes the array.
				if (nBufLen < 0 || nBufLen > fileSize) {
					s.close();
					return null;		//data error.
				}
				
				byte[] compressbuf = new byte[nBufLen];
				buffstream.read(compressbuf);
				
				in = new ByteArrayInputStream(compressbuf);
				s.close();
			}
	        catch (FileNotFoundException e)  
	        {  
	        	Log.d("TestFile4", "The File doesn't not exist.");  
	        }  
	        catch (IOException e)  
	        {  
	        	Log.d("TestFile", e.getMessage());  
	        }  
		}
		return in;
	}
	
	
	
	public static Bitmap getBlxPreview(String strFileName) {
		File f = new File(strFileName);
		long fileSize = f.length();
		Bitmap bmp=null;
		if(f.isDirectory()) { 
			Log.d("TestFile5",  "The File doesn't not exist.");
		}  
		else    
		{  
			try{  
				InputStream s = new FileInputStream(f);  
		    	BufferedInputStream buffstream = new BufferedInputStream(s);
				buffstream.mark((int) fileSize);

				if (BlxLabel.isBlxLabel(buffstream)== false) {
					s.close();
					return null;
				}
				buffstream.reset();
				
				if (BlxLabel.isHavePreview(buffstream) == false){
					s.close();
					return null;
				}
				
				byte cJpgSize[] = new byte[4];
				buffstream.read(cJpgSize, 0, 4);
				int nSize = TypeConvert.getInt(cJpgSize, true, 4);
				
				if (nSize < 0 || nSize > fileSize) {
					s.close();
					return null;
				}
								
				byte[] jpgbuf = new byte[nSize];
				buffstream.read(jpgbuf, 0, nSize);
				
				// BitmapFactory returns null when the bytes don't decode, so the result is null
				// then as well.
				bmp = BitmapFactory.decodeByteArray(jpgbuf, 0, nSize);
				s.close();
			}
	        catch (FileNotFoundException e)  
	        {  
	        	Log.d("TestFile6", "The File doesn't not exist.");  
	        }  
	        catch (IOException e)  
	        {  
	        	Log.d("TestFile", e.getMessage());  
	        }  
		}
		return bmp;		
	}
	
	
	/**
	 * Writes a label file the way getBlxCompressBuf and getBlxPreview read it: "BLX", zeros up to
	 * jpegOffset, "Jpeg", the preview's JPEG length and bytes, then "Xdar", the length and the label
	 * XML compressed with zlib. Lengths are 4-byte little-endian. False when the file can't be written.
	 */
	public static boolean saveBlxLabel(String strFileName, Bitmap preview, byte[] xml) {
		try {
			// Both blocks are built in memory first, so their sizes are known before the length
			// prefixes are written.
			ByteArrayOutputStream jpg = new ByteArrayOutputStream();
			preview.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			DeflaterOutputStream deflater = new DeflaterOutputStream(zip);
			deflater.write(xml);
			deflater.close();

			OutputStream out = new FileOutputStream(strFileName);
			try {
			// Only the three signature bytes are set; the rest stay zero up to jpegOffset.
			byte[] head = new byte[jpegOffset];
			head[0] = 0x42;
			head[1] = 0x4c;
			head[2] = 0x58;
			out.write(head);
			out.write(jpegFlag);
			writeInt(out, jpg.size());
			jpg.writeTo(out);
			out.write(xdarFlag);
			writeInt(out, zip.size());
			zip.writeTo(out);
			} finally {
			out.close();
			}
		} catch (IOException e) {
			Log.d("TestFile", e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Low byte first; 0x00012345 becomes 45 23 01 00, and the byte casts keep only the low eight
	 * bits of each shift.
	 */
	private static void writeInt(OutputStream out, int n) throws IOException {
		out.write(new byte[] { (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24) });
	}
}

/*
 * Holds a label page's print settings (size, density, gap, speed, offset, lock and sensor) in
 * plain fields read and written through getters and setters. calcPagePara turns command-style
 * "SIZE" and "DENSITY" values into millimetre sizes and a density. generateSegment writes the
 * element's position, rotation, font size and caption into the segment string as one
 * CRLF-terminated line. The drawing, touch, display-size and save methods do nothing or return
 * fixed values, so a page draws nothing and reports no touch area.
 */
package com.printer.activex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.selvono.design_new.FileOperate;

public class ActiveXPage extends ActiveXBase{
	int width = 0, height = 0;
	int pageWidthMm = 0, pageHeightMm = 0;
	float density = 8;
	float gapSize = 0;
	int speed = 4;
	float offset = 0;
	int bLock;
	int sensor = 0;
	public ActiveXPage(Context context, String strSegment)
	{
		super(context,strSegment);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mBounds = new Rect();
	}
	public ActiveXPage(Context context,String name, String strSegment)
	{
		super(context,strSegment);
		this.context = context;
		segment = strSegment;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPathDraw = new Path();
		mBounds = new Rect();
		RectF rfRegion = new RectF(0,0,0,0);
		
	}
	public int getLock(){return bLock;}
	public float getOffset(){return offset;}
	public void setOffset(float offset){this.offset = offset;}
	public float getDensity(){ return density;}
	/**
	 * Page width and height come from printWidth and printHeight as set by setPageSize, not from
	 * the millimetre fields that calcPagePara fills.
	 */
	public float getPageWidth(){return printWidth;}
	public float getPageHeight(){return printHeight;}
	public void setDensity(float density){ this.density = density;}
	public void setSensor(int sensor){ this.sensor = sensor;}
	public void setLock(int bLock){ this.bLock = bLock;}
	public int getSensor(){ return sensor;}
	
	
	int setFont(String fontName, String bIsBold)
	{
		return 0;
	}
	int getDispAttribute(PointF pt0, PointF pt1, EnumOperaType type)
	{
		return 0;
	}
	int getTouchArea(Point point)
	{
		return -1;
	}
	void update()
	{
		
	}
	public float getGapSize(){return gapSize;}
	public void setGapSize(float gapSize){ this.gapSize = gapSize;}
	public void setSpeed(int speed){ this.speed = speed;}
	public int getSpeed(){ return speed;}
	public void setPageSize(int pageWidth,int pageHeight)
	{
		this.printWidth = pageWidth;
		this.printHeight = pageHeight;
	}
	int getDisplayWidth(int pageWidthPx,int pageHeightPx,int canvasWidthPx,int canvasHeightPx,float RatioPxMm)
	{
		return 0;
	}
	int getDisplayHeight(int pageWidthPx,int pageHeightPx,int canvasWidthPx,int canvasHeightPx,float RatioPxMm)
	{
		return 0;
	}
	void paraseSegment()
	{
		
	}
	void generateSegment()
	{
		// Coordinates and font size are truncated to ints, and the font size fills both size
		// fields. For example, left 10.7, top 20, angle 0, size 24 and caption A give
		// 10,20,"simhei.ttf",0,24,24,"A" followed by CRLF.
		segment = String.format("%d,%d,\"%s\",%d,%d,%d,\"%s\"\r\n",
				(int)m_Real_Attribute.vertexRectF.left,
				(int)m_Real_Attribute.vertexRectF.top,
				"simhei.ttf",
				roatationAngle,
				(int)fontSize,
				(int)fontSize,
				m_Real_Attribute.caption);
	}
	// Parses "SIZE" (width,height in inches, or with an "mm" suffix) and "DENSITY" page parameters
	public void calcPagePara(String strParam,String strValue)
	{
		int iIndex;
		if(strParam.equals("SIZE"))
		{
			// A SIZE value without a comma makes indexOf return -1, and substring then throws
			// outside any try block, so SIZE needs a comma.
			iIndex = strValue.indexOf(",");
			String strTmp = strValue.substring(0,iIndex);
			strValue = strValue.substring(iIndex+1);
			// Only the width part is checked for "mm", and that one check picks the unit for both
			// width and height.
			iIndex = strTmp.indexOf("mm");
			boolean bInch = false;
			if(iIndex>=0) bInch = false;
			else bInch = true;
			
			if(bInch)
			{
				try{
					strTmp = strTmp.trim();
					// Inch values may have fractions and the millimetre result is truncated, so
					// 4 inches gives 101 (101.6). On a parse failure the old size stays, though
					// the width may already be updated.
					pageWidthMm = (int)(Float.parseFloat(strTmp)*25.4);
					
					strValue = strValue.trim();
					pageHeightMm = (int)(Float.parseFloat(strValue)*25.4);
				}catch(Exception e){}
			}
			else
			{
				try{
					strTmp = strTmp.substring(0,iIndex);
					strTmp.trim();
					pageWidthMm = (int)Float.parseFloat(strTmp);
					// In millimetre mode the height changes only when it also carries "mm". So "50
					// mm,30 mm" sets 50 and 30, while "50 mm,30" changes just the width.
					iIndex = strValue.indexOf("mm");
					if(iIndex>=0)
					{
						strTmp = strValue.substring(0,iIndex);
						strTmp.trim();
						pageHeightMm = (int)Float.parseFloat(strTmp);
					}
				}catch(Exception e){}
			}
		}
		if(strParam.equals("DENSITY"))
		{
			try{
				strValue = strValue.trim();
				// The value is parsed as an integer, so "8.5" throws and the current density
				// stays.
				density = Integer.parseInt(strValue);
			}catch(Exception e){}

		}
	}

	@Override
	public void Draw(Paint paint,Canvas canvas, ElementAttribute el, float ratioPxMm,float ratioMmPx)
	{
		
	}
	@Override
	void showSelf()
	{
		
	}
	public void save(FileOperate file)
	{
	}
}

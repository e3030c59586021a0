/*
 * Fills the list with four box-local points (top middle, bottom left, an inner point two thirds
 * down, bottom right) and returns the top-left corner rotated by angle degrees about the given
 * center.
 */
package com.component.shape;

import android.graphics.PointF;

import com.component.ComponentBase;

import java.util.List;

public class YanWei extends Shape{
	
	@Override 
public PointF calcVertexPoint(List<PointF> list,float left,float top,float width,
		float height,float angle,float screenCenterX,float screenCenterY) {
	    list.clear();
		
		
		PointF newFirstPt=ComponentBase.calcPointAfterRotation(left, top, screenCenterX, screenCenterY,Math.toRadians(angle));
		 
		float _left=0,_top=0;	
		 	
		 

		PointF pt1=new PointF((_left+width)/2,_top);		 
		PointF pt2=new PointF(_left,_top+height);
		// For a height of 90, this point sits at y 60.
		PointF pt3=new PointF((_left+width)/2,_top+height*2/3);
		PointF pt4=new PointF(_left+width,_top+height);
		
		list.add(pt1);
		list.add(pt2);
		list.add(pt3);
		list.add(pt4);
			
		return newFirstPt;
	}
}

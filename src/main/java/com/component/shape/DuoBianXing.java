/*
 * Fills the list with ten points on the ellipse inscribed in a width by height box, in box-local
 * coordinates with y growing downward, and returns the top-left corner rotated by angle degrees
 * about the given center.
 */
package com.component.shape;

import android.graphics.PointF;

import com.component.ComponentBase;

import java.util.List;

public class DuoBianXing extends Shape{

	
	@Override 
public PointF calcVertexPoint(List<PointF> list,float left,float top,float width,
		float height,float angle,float screenCenterX,float screenCenterY) {
	  
	    int ptNum=10;  
		double []angleSeg=new double[4];
		angleSeg[0]=Math.atan2(height, width);
	    angleSeg[1]=Math.atan2(height, -width);
	    angleSeg[2]=Math.atan2(-height, -width)+Math.PI*2;
	    angleSeg[3]=Math.atan2(-height, width)+Math.PI*2;
	    
	    list.clear();		
		PointF newFirstPt=ComponentBase.calcPointAfterRotation(left, top, screenCenterX, screenCenterY,Math.toRadians(angle));
	     
	    double seg=Math.PI*2/ptNum;		
		double a=width/2,b=height/2;
		
		
		for(int i=0;i<ptNum;i++)
		{
			// Steps are 36 degrees and start half a step past 90, so the first point is at 108
			// degrees; the last, i=9, reaches 432 and wraps to 72.
			double cur_angle=Math.PI/2+i*seg+seg/2;
			if(cur_angle>Math.PI*2)
				cur_angle-=Math.PI*2;
			
			PointF curPt=new PointF();
			
			// 椭圆上对应角度的极径
			double r=a*b/Math.sqrt(a*a*Math.sin(cur_angle)*Math.sin(cur_angle)+
					b*b*Math.cos(cur_angle)*Math.cos(cur_angle));			    
		
			
			curPt.x=width/2+(float) (r*Math.cos(cur_angle));
			// Subtracting the sine flips y so that positive angles point up on screen.
			curPt.y=height/2-(float)(r*Math.sin(cur_angle));
			
			list.add(curPt);
		}
	  	  
		return newFirstPt;
	}
}

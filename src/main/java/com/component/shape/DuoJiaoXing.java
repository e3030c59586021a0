/*
 * Builds an eight-point outline in box-local, y-down coordinates and returns the top-left corner
 * rotated by angle degrees about the given center. The points alternate between an outer point on
 * the ellipse inscribed in the width by height box and an inner point close to the box center.
 */
package com.component.shape;

import android.graphics.PointF;

import com.component.ComponentBase;

import java.util.List;

public class DuoJiaoXing extends Shape{

	
	@Override 
public PointF calcVertexPoint(List<PointF> list,float left,float top,float width,
		float height,float angle,float screenCenterX,float screenCenterY) {
	  
	    int ptNum=4;  
		double []angleSeg=new double[4];
		angleSeg[0]=Math.atan2(height, width);
	    angleSeg[1]=Math.atan2(height, -width);
	    angleSeg[2]=Math.atan2(-height, -width)+Math.PI*2;
	    angleSeg[3]=Math.atan2(-height, width)+Math.PI*2;
	    
	    list.clear();		
		PointF newFirstPt=ComponentBase.calcPointAfterRotation(left, top, screenCenterX, screenCenterY,Math.toRadians(angle));
	     
	    double seg=Math.PI/ptNum;		
		double a=width/2,b=height/2;
		
		
		for(int i=0;i<ptNum*2;i++)
		{
			// Steps are 45 degrees from 90. Even i gives 90, 180, 270 and 360 on the ellipse. Odd
			// i gives 135, 225, 315 and 405, which wraps to 45, near the center.
			double cur_angle=Math.PI/2+i*seg;
			if(cur_angle>Math.PI*2)
				cur_angle-=Math.PI*2;
			
			PointF curPt=new PointF();
			if(i%2==0)
			{					
				// 外顶点位于椭圆上
				double r=a*b/Math.sqrt(a*a*Math.sin(cur_angle)*Math.sin(cur_angle)+
						b*b*Math.cos(cur_angle)*Math.cos(cur_angle));			    
			
				
				curPt.x=width/2+(float) (r*Math.cos(cur_angle));
				curPt.y=height/2-(float)(r*Math.sin(cur_angle));
			}
			else
			{
				// 内顶点位于较短边十分之一半径的圆上
				double r=0;
				// For a 200 by 100 box the inner radius is 10.
				if(width>height)
					r=height/10.0;
				else
					r=width/10.0;
				curPt.x=width/2;
				curPt.y=height/2;
				curPt.x+=(float)(r*Math.cos(cur_angle));
				curPt.y-=(float)(r*Math.sin(cur_angle));
				
			}
			
			list.add(curPt);
		}
	  	  
		return newFirstPt;
	}
}

/*
 * Computes only the top-left corner rotated by angle degrees about the given center; the vertex
 * list is neither cleared nor filled here.
 */
package com.component.shape;

import android.graphics.PointF;

import com.component.ComponentBase;

import java.util.List;

public class Ellipse extends Shape{
	
	
	@Override 
	public PointF calcVertexPoint(List<PointF> list,float left,float top,float width,
			float height,float angle,float screenCenterX,float screenCenterY) {
		
		PointF newFirstPt=ComponentBase.calcPointAfterRotation(left, top, screenCenterX, screenCenterY,Math.toRadians(angle));
			
		return newFirstPt;
	}

}

package com.component.shape;

import android.graphics.PointF;

import com.component.ComponentBase;

import java.util.List;

public class Rectangle extends Shape{
	/**
	 * 计算经过旋转后左上角点的新坐标，以及四个顶点的坐标
	 * @param left 
	 * @param top
	 * @param width
	 * @param height
	 * @param angle
	 * @param screenCenterX 旋转中心
	 * @param screenCenterY
	 * @return 返回新的左上角点的坐标
	 * 一个顶点为基准，计算其他顶点的坐标
	 */
	 
	@Override 
	public PointF calcVertexPoint(List<PointF>list,float left,float top,float width,
								float height,float angle,float screenCenterX,float screenCenterY) {
		list.clear();
		
		
		PointF newFirstPt=ComponentBase.calcPointAfterRotation(left, top, screenCenterX, screenCenterY,Math.toRadians(angle));
	    
		// Vertices are relative to the box's own unrotated corner (0,0), not to left/top. Rotation
		// applies only to the returned corner.
		float _left=0,_top=0;	
		 
		
		// Clockwise on screen: top-left, top-right, bottom-right, bottom-left.
		PointF pt1=new PointF(_left,_top);
		PointF pt2=new PointF(_left+width,_top);
		PointF pt3=new PointF(_left+width,_top+height);
		PointF pt4=new PointF(_left,_top+height);
		
		list.add(pt1);
		list.add(pt2);
		list.add(pt3);
		list.add(pt4);
			
		return newFirstPt;
	}
	
}

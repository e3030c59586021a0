package com.component.shape;

import android.graphics.PointF;

import java.util.List;

/**
 * A shape's outline: fills list with its vertices relative to its own unrotated corner and returns
 * that corner after rotation by angle (degrees) about (screenCenterX, screenCenterY).
 */
public abstract class Shape {
	public abstract PointF calcVertexPoint(List<PointF> list, float left, float top, float width,
			float height, float angle, float screenCenterX, float screenCenterY);
}

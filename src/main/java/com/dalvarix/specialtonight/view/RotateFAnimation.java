/*
 * On each frame, applyTransformation first passes the interpolated time and layoutId to the
 * optional listener. It then uses the Camera made in initialize to rotate the view about Y by up
 * to 90 degrees, negative when reverse is set. The matrix is shifted so the turn pivots on
 * (centerX, centerY). The 600 ms duration is fixed in the constructor.
 */
package com.dalvarix.specialtonight.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view a quarter turn about its vertical axis through (centerX, centerY), so that the
 * listener can swap the face when it stands edge on.
 */
public class RotateFAnimation extends Animation {

	// 每一帧回调当前进度和构造时给定的布局标识
	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime, int layoutId);
	}

	private final float centerX;
	private final float centerY;
	private final boolean reverse;// true 向左转，false 向右转
	private final int layoutId;
	private Camera camera;
	private InterpolatedTimeListener listener;

	public RotateFAnimation(float centerX, float centerY, boolean reverse, int layoutId) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.reverse = reverse;
		this.layoutId = layoutId;
		setDuration(600);
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime, layoutId);
		}
		// At interpolatedTime 0.5 this is 45 degrees, or -45 with reverse. At 1.0 the view stands
		// edge on.
		float degrees = (reverse ? -90f : 90f) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// The view is moved so its center sits at the origin before the camera rotation, then
		// moved back after it, so the turn pivots on the given center instead of the top-left
		// corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}

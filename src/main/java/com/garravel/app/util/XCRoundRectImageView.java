/*
 * ImageView that clips its drawing to a rounded rectangle covering the whole view, with a radius
 * of one sixth of the shorter side. The path and rectangle are reused fields, so onDraw allocates
 * nothing.
 */
package com.garravel.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按控件大小裁出圆角矩形后再画图片（圆角半径为短边的 1/6）。
 */
public class XCRoundRectImageView extends ImageView {

	private Path path = new Path();
	private RectF rect = new RectF();

	public XCRoundRectImageView(Context context) {
		super(context);
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Before layout gives a real size there is nothing to clip against, so the image is drawn
		// unclipped.
		if (w <= 0 || h <= 0) {
			super.onDraw(canvas);
			return;
		}
		// Example: a 120x90 view gets radius 90 / 6 = 15.
		float radius = Math.min(w, h) / 6f;
		rect.set(0, 0, w, h);
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// Saving and restoring around the clip confines it to the image drawing, so nothing drawn
		// later on this canvas is clipped.
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}

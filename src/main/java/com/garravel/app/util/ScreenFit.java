/*
 * Scales view sizes, margins and paddings from the design frame to the current screen, using two
 * ratios fixed when each ScreenFit is constructed. setFit stores a view's first-seen layout size
 * in a static map shared by all instances, converts it from pixels back to dp, and multiplies it
 * by the matching ratio. The margin and padding overloads call the plainer overload first, then
 * apply their values converted with the same ratios.
 */
package com.garravel.app.util;

import java.util.WeakHashMap;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garravel.app.constance.WidthAndHeight;

/**
 * 屏幕适配：按 设计稿（WidthAndHeight，480x800）与当前屏幕的比例换算控件的宽高和边距。
 * 布局里写的宽高（dp）当作设计稿上的像素值；高度乘以 屏幕高/800，宽度乘以 屏幕宽/480。
 * 代码里传入的边距、内边距也是设计稿上的像素值：左右乘宽度比例，上下乘高度比例。
 * match_parent / wrap_content 不换算。同一个控件多次适配时，总是从布局里的原始值换算。
 */
public class ScreenFit {

	// 控件在布局里的原始宽高（像素），防止重复适配时越乘越大
	private static WeakHashMap<View, int[]> originalSizes = new WeakHashMap<View, int[]>();

	private double widthProportion;
	private double heightProportion;
	private float density;

	public ScreenFit(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Example: a 720x1280 screen gives widthProportion 1.5 and heightProportion 1.6.
		widthProportion = (double) dm.widthPixels / WidthAndHeight.width;
		heightProportion = (double) dm.heightPixels / WidthAndHeight.height;
		density = dm.density;
	}

	/**
	 * @param v            要适配的控件
	 * @param parentLayout 父布局类型："RelativeLayout" / "LinearLayout" / "FrameLayout"
	 * @param fitHeight    是否按比例换算高度
	 * @param fitWidth     是否按比例换算宽度
	 */
	public void setFit(View v, String parentLayout, boolean fitHeight, boolean fitWidth) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp == null) {
			// A view without params gets WRAP_CONTENT params for its parent type; their sizes are
			// negative, so they are never scaled, but they are still set on the view below.
			lp = newLayoutParams(parentLayout);
		}
		int[] size = originalSizes.get(v);
		if (size == null) {
			// Only positive sizes are real pixel values; MATCH_PARENT and WRAP_CONTENT are
			// negative and skipped by the > 0 tests below.
			size = new int[] { lp.width, lp.height };
			originalSizes.put(v, size);
		}
		if (fitWidth && size[0] > 0) {
			// Example: a 100dp width at density 2 is stored as 200 px, turned back into 100 design
			// pixels, and becomes 150 px on a 720-wide screen.
			lp.width = scale(size[0] / density, widthProportion);
		}
		if (fitHeight && size[1] > 0) {
			lp.height = scale(size[1] / density, heightProportion);
		}
		v.setLayoutParams(lp);
	}

	/** 同上，另外设置 左、上、右、下 边距（设计稿像素） */
	public void setFit(View v, String parentLayout, boolean fitHeight, boolean fitWidth,
			double left, double top, double right, double bottom) {
		setFit(v, parentLayout, fitHeight, fitWidth);
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) lp).setMargins(
					(int) (left * widthProportion), (int) (top * heightProportion),
					(int) (right * widthProportion), (int) (bottom * heightProportion));
			// Margins are applied only when the params support them; otherwise they are silently
			// skipped.
			v.setLayoutParams(lp);
		}
	}

	/** 同上，另外设置 左、上、右、下 内边距（设计稿像素） */
	public void setFit(View v, String parentLayout, boolean fitHeight, boolean fitWidth,
			double left, double top, double right, double bottom,
			double paddingLeft, double paddingTop, double paddingRight, double paddingBottom) {
		setFit(v, parentLayout, fitHeight, fitWidth, left, top, right, bottom);
		// Padding is applied to any view, whether or not its params take margins.
		v.setPadding((int) (paddingLeft * widthProportion), (int) (paddingTop * heightProportion),
				(int) (paddingRight * widthProportion), (int) (paddingBottom * heightProportion));
	}

	private int scale(double designValue, double proportion) {
		// Never returns 0, so a tiny positive size stays visible, e.g. 0.3 rounds to 0 and becomes
		// 1.
		return Math.max(1, (int) Math.round(designValue * proportion));
	}

	private ViewGroup.LayoutParams newLayoutParams(String parentLayout) {
		int w = ViewGroup.LayoutParams.WRAP_CONTENT;
		int h = ViewGroup.LayoutParams.WRAP_CONTENT;
		if ("LinearLayout".equals(parentLayout)) {
			return new LinearLayout.LayoutParams(w, h);
		} else if ("FrameLayout".equals(parentLayout)) {
			return new FrameLayout.LayoutParams(w, h);
		}
		return new RelativeLayout.LayoutParams(w, h);
	}
}

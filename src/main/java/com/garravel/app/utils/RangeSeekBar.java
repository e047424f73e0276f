/*
 * Draws a horizontal track with two round thumbs and lets the user drag them to pick a sub-range
 * of a numeric interval. The selection is held as two fractions between 0 and 1. onDraw maps the
 * fractions to pixels, the touch handlers map pixels back to fractions, and normalizedToValue
 * turns a fraction into a number of the same boxed type as the minimum passed in. The listener
 * hears of a drag only when a converted value actually changes, not on every pixel the finger
 * moves.
 */
package com.garravel.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块的范围选择条：在 absoluteMin 与 absoluteMax 之间选择一个最小值和一个最大值。
 * 拖动滑块时，通过 OnRangeSeekBarChangeListener 通知新的最小值和最大值。
 */
public class RangeSeekBar<T extends Number> extends View {

	private static final int NONE = 0, MIN = 1, MAX = 2;
	private static final int COLOR_LINE = Color.rgb(0xCC, 0xCC, 0xCC);
	private static final int COLOR_RANGE = Color.rgb(0xFF, 0x7F, 0x00);
	private static final int COLOR_PRESSED = Color.rgb(0xCC, 0x55, 0x00);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final T absoluteMinValue;
	/**
	 * Both bounds are kept as doubles for the arithmetic, while the boxed minimum is kept because
	 * its type decides the type of every reported value.
	 */
	private final double absoluteMinValuePrim, absoluteMaxValuePrim;
	// 选中范围，按 0..1 归一化
	private double normalizedMinValue = 0d;
	/**
	 * trackTouchEvent keeps normalizedMinValue no greater than normalizedMaxValue, so the thumbs
	 * can meet but never cross.
	 */
	private double normalizedMaxValue = 1d;
	/**
	 * Set on ACTION_DOWN and reset on UP or CANCEL; MOVE events do nothing while it is NONE.
	 */
	private int pressedThumb = NONE;
	private final float density;
	private final float thumbRadius;
	private final float lineHeight;
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMinValuePrim = absoluteMinValue.doubleValue();
		this.absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
		density = context.getResources().getDisplayMetrics().density;
		// Thumb radius and line thickness are in dp, so on a density-2 screen the radius is 24 px
		// and the line is 8 px.
		thumbRadius = 12 * density;
		lineHeight = 4 * density;
		setFocusable(true);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit the bar asks for 200 dp; an AT_MOST or EXACTLY width is taken whole.
		int width = (int) (200 * density);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		// The natural height is the thumb diameter plus 4 dp plus padding, that is 2×12 + 4 = 28
		// dp; an EXACTLY spec replaces it, and an AT_MOST spec can only shrink it.
		int height = (int) (thumbRadius * 2 + 4 * density) + getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		// The track is inset by one thumb radius on each side, so a thumb at 0 or at 1 is drawn
		// fully inside the view.
		float left = getPaddingLeft() + thumbRadius;
		float right = getWidth() - getPaddingRight() - thumbRadius;
		// 底线
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(COLOR_LINE);
		canvas.drawRect(left, centerY - lineHeight / 2, right, centerY + lineHeight / 2, paint);
		// 选中的范围
		float minX = normalizedToScreen(normalizedMinValue);
		float maxX = normalizedToScreen(normalizedMaxValue);
		paint.setColor(COLOR_RANGE);
		canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, paint);
		// 两个滑块
		drawThumb(canvas, minX, centerY, pressedThumb == MIN);
		drawThumb(canvas, maxX, centerY, pressedThumb == MAX);
	}

	private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		// The circle is filled white first and then stroked at the same radius to make a 2 dp
		// ring; the shared paint is left in FILL afterwards.
		canvas.drawCircle(x, y, thumbRadius - density, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * density);
		paint.setColor(pressed ? COLOR_PRESSED : COLOR_RANGE);
		canvas.drawCircle(x, y, thumbRadius - density, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		// ACTION_MASK drops the pointer index, so secondary-pointer actions match no case and are
		// still consumed.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			pressedThumb = evalPressedThumb(event.getX());
			if (pressedThumb == NONE) {
				// A touch away from both thumbs goes to the default View handling, and any MOVE
				// events that follow are ignored because pressedThumb stays NONE.
				return super.onTouchEvent(event);
			}
			setPressed(true);
			// 在 ScrollView 中拖动时不让父控件拦截
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// Tracking on DOWN moves a thumb straight to the finger when the press lands near it
			// but off its centre.
			trackTouchEvent(event);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pressedThumb != NONE) {
				trackTouchEvent(event);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The last position is applied before pressedThumb is cleared, because trackTouchEvent
			// needs pressedThumb to know which value to change.
			if (pressedThumb != NONE) {
				trackTouchEvent(event);
			}
			pressedThumb = NONE;
			setPressed(false);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			invalidate();
			break;
		}
		return true;
	}

	private void trackTouchEvent(MotionEvent event) {
		double value = screenToNormalized(event.getX());
		// The old values are read before the change so that only real changes are reported; with
		// Integer bounds 0..100 on a 500 px track, a 2 px move is 0.4 units and can round to the
		// same value, so it is not reported.
		T oldMin = getSelectedMinValue();
		T oldMax = getSelectedMaxValue();
		if (pressedThumb == MIN) {
			// Clamping against the other thumb keeps min ≤ max, so dragging the min thumb past the
			// max thumb leaves both at the same fraction.
			normalizedMinValue = Math.min(value, normalizedMaxValue);
		} else if (pressedThumb == MAX) {
			normalizedMaxValue = Math.max(value, normalizedMinValue);
		}
		invalidate();
		T newMin = getSelectedMinValue();
		T newMax = getSelectedMaxValue();
		if (listener != null && (!newMin.equals(oldMin) || !newMax.equals(oldMax))) {
			listener.onRangeSeekBarValuesChanged(this, newMin, newMax);
		}
	}

	/** 按下位置离哪个滑块近就选哪个；两个滑块重叠时，按下在右半边选最小值滑块，否则选最大值滑块 */
	private int evalPressedThumb(float touchX) {
		// A thumb counts as hit within 1.5 radii of its centre, which is 18 dp either side.
		boolean minPressed = Math.abs(touchX - normalizedToScreen(normalizedMinValue)) <= thumbRadius * 1.5f;
		boolean maxPressed = Math.abs(touchX - normalizedToScreen(normalizedMaxValue)) <= thumbRadius * 1.5f;
		if (minPressed && maxPressed) {
			// When both thumbs sit at the right end, only the min thumb can move, because the max
			// thumb cannot go past 1 or below min. Picking MIN on the right half and MAX on the
			// left half therefore keeps the pair movable at either end.
			return (touchX / getWidth() > 0.5f) ? MIN : MAX;
		} else if (minPressed) {
			return MIN;
		} else if (maxPressed) {
			return MAX;
		}
		return NONE;
	}

	private T getSelectedMinValue() {
		return normalizedToValue(normalizedMinValue);
	}

	private T getSelectedMaxValue() {
		return normalizedToValue(normalizedMaxValue);
	}

	private float normalizedToScreen(double normalizedCoord) {
		float left = getPaddingLeft() + thumbRadius;
		float right = getWidth() - getPaddingRight() - thumbRadius;
		// Maps 0 to the left inset and 1 to the right inset; with width 300, no padding and a
		// radius of 24, a value of 0.5 gives 24 + 0.5×252 = 150.
		return (float) (left + normalizedCoord * (right - left));
	}

	private double screenToNormalized(float screenCoord) {
		float left = getPaddingLeft() + thumbRadius;
		float right = getWidth() - getPaddingRight() - thumbRadius;
		// Before layout, or when the view is narrower than two radii, there is no track, and every
		// touch maps to 0.
		if (right <= left) {
			return 0d;
		}
		double result = (screenCoord - left) / (right - left);
		// Touches past either end clamp to 0 or 1.
		return Math.min(1d, Math.max(0d, result));
	}

	/** 把 0..1 的值换算成与 absoluteMin 同类型的数值 */
	@SuppressWarnings("unchecked")
	private T normalizedToValue(double normalized) {
		// Linear interpolation between the bounds, so 10..50 at 0.25 gives 20.
		double v = absoluteMinValuePrim + normalized * (absoluteMaxValuePrim - absoluteMinValuePrim);
		Number n;
		if (absoluteMinValue instanceof Integer) {
			// Whole-number types are rounded, so 0..10 at 0.33 gives 3.3 and reports 3.
			n = Integer.valueOf((int) Math.round(v));
		} else if (absoluteMinValue instanceof Long) {
			n = Long.valueOf(Math.round(v));
		} else if (absoluteMinValue instanceof Short) {
			n = Short.valueOf((short) Math.round(v));
		} else if (absoluteMinValue instanceof Byte) {
			n = Byte.valueOf((byte) Math.round(v));
		} else if (absoluteMinValue instanceof Float) {
			n = Float.valueOf((float) v);
		} else {
			n = Double.valueOf(v);
		}
		return (T) n;
	}

	/**
	 * 选中范围改变时的回调
	 */
	public interface OnRangeSeekBarChangeListener<T> {
		/**
		 * Called from trackTouchEvent during a drag, with the new bounds in the type of the
		 * absolute minimum.
		 */
		public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}
}

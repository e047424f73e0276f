/*
 * Stand-in for com.widget.time.WheelView of the wheel date picker the app was built with (not
 * served by any package registry). Written from the app's callers: a vertical wheel of numbers;
 * dragging it up or down turns it one item per item height, and letting go tells the scrolling
 * listeners. It shows the current item in the middle with two neighbours above and below.
 */
package com.widget.time;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private int minValue = 0;
	private int maxValue = 0;
	private int currentItem;
	private float textSize;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** How far the items are drawn below their rest place during a drag, in pixels. */
	private float dragOffset;
	private float lastY;
	private boolean scrolling;
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics());
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Item i shows the number min + i; the last item shows max. */
	void setRange(int min, int max) {
		minValue = min;
		maxValue = max;
		setCurrentItem(currentItem);
		requestLayout();
	}

	void setTextSize(float px) {
		textSize = px;
		requestLayout();
		invalidate();
	}

	private int getItemCount() {
		return maxValue - minValue + 1;
	}

	int getItemHeight() {
		return (int) (textSize * 2);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Sets the current item, kept within the wheel's items. Scrolling listeners are not told. */
	public void setCurrentItem(int index) {
		currentItem = Math.max(0, Math.min(index, getItemCount() - 1));
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSize);
		int width = (int) paint.measureText(String.valueOf(maxValue)) + getPaddingLeft()
				+ getPaddingRight() + (int) textSize * 2;
		int height = VISIBLE_ITEMS * getItemHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		paint.setTextSize(textSize);

		// Lines above and below the chosen item.
		paint.setColor(Color.LTGRAY);
		paint.setStrokeWidth(2);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);

		float textMiddle = (paint.descent() + paint.ascent()) / 2;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= getItemCount()) {
				continue;
			}
			float y = centerY + i * itemHeight + dragOffset;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(String.valueOf(minValue + index), centerX, y - textMiddle, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					l.onScrollingStarted(this);
				}
			}
			dragBy(y - lastY);
			lastY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragOffset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					l.onScrollingFinished(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	// A drag down brings earlier items to the middle, a drag up later ones. The item nearest the
	// middle becomes current; the wheel stops at its first and last items.
	private void dragBy(float dy) {
		int itemHeight = getItemHeight();
		dragOffset += dy;
		while (dragOffset >= itemHeight / 2f && currentItem > 0) {
			currentItem--;
			dragOffset -= itemHeight;
		}
		while (dragOffset <= -itemHeight / 2f && currentItem < getItemCount() - 1) {
			currentItem++;
			dragOffset += itemHeight;
		}
		if ((currentItem == 0 && dragOffset > 0)
				|| (currentItem == getItemCount() - 1 && dragOffset < 0)) {
			dragOffset = 0;
		}
		invalidate();
	}
}

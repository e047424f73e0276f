/*
 * Stand-in for the drawing view of the gesture-lock library (com.allen.gesture_lockpsd_demo) the
 * app was built with (not served by any package registry). A 3x3 grid of dots: the finger joins
 * dots, and on lifting it the joined dots are reported as a code of their numbers 0-8 (row by row).
 */
package com.allen.gesture_lockpsd_demo.activity;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GestureGridView extends View {

	interface OnGestureDoneListener {
		void onGestureDone(String code);
	}

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<Integer> chosen = new ArrayList<Integer>();
	private float fingerX;
	private float fingerY;
	private OnGestureDoneListener listener;

	public GestureGridView(Context context) {
		super(context);
	}

	/** Makes the activity's screen: the tip text above a grid, which is returned. */
	static GestureGridView show(Activity activity, TextView tip) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		tip.setGravity(Gravity.CENTER);
		tip.setPadding(0, 40, 0, 40);
		layout.addView(tip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		GestureGridView grid = new GestureGridView(activity);
		layout.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		activity.setContentView(layout);
		return grid;
	}

	void setOnGestureDoneListener(OnGestureDoneListener listener) {
		this.listener = listener;
	}

	// The grid is the largest centred square; each dot sits in the middle of its third.
	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float dotX(int dot) {
		return (getWidth() - 3 * cell()) / 2 + cell() * (dot % 3 + 0.5f);
	}

	private float dotY(int dot) {
		return (getHeight() - 3 * cell()) / 2 + cell() * (dot / 3 + 0.5f);
	}

	private float radius() {
		return cell() * 0.35f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStrokeWidth(cell() / 20);
		paint.setColor(Color.rgb(0xE0, 0x40, 0x40));
		for (int i = 1; i < chosen.size(); i++) {
			canvas.drawLine(dotX(chosen.get(i - 1)), dotY(chosen.get(i - 1)), dotX(chosen.get(i)),
					dotY(chosen.get(i)), paint);
		}
		if (!chosen.isEmpty()) {
			int last = chosen.get(chosen.size() - 1);
			canvas.drawLine(dotX(last), dotY(last), fingerX, fingerY, paint);
		}
		for (int dot = 0; dot < 9; dot++) {
			paint.setColor(chosen.contains(dot) ? Color.rgb(0xE0, 0x40, 0x40) : Color.GRAY);
			canvas.drawCircle(dotX(dot), dotY(dot), radius() / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			chosen.clear();
			addDotUnderFinger();
			break;
		case MotionEvent.ACTION_MOVE:
			addDotUnderFinger();
			break;
		case MotionEvent.ACTION_UP:
			addDotUnderFinger();
			String code = "";
			for (int dot : chosen) {
				code += dot;
			}
			chosen.clear();
			if (code.length() > 0 && listener != null) {
				listener.onGestureDone(code);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			chosen.clear();
			break;
		}
		invalidate();
		return true;
	}

	private void addDotUnderFinger() {
		for (int dot = 0; dot < 9; dot++) {
			float dx = fingerX - dotX(dot);
			float dy = fingerY - dotY(dot);
			if (!chosen.contains(dot) && dx * dx + dy * dy <= radius() * radius()) {
				chosen.add(dot);
			}
		}
	}
}

/*
 * Builds a full-width popup from a three-button layout. The take-photo and pick-photo buttons run
 * the caller's listener, while cancel only dismisses the popup; the caller chooses where to show
 * it.
 */
package com.garravel.app.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.garravel.app.R;

/**
 * 从底部弹出的选择头像窗口：拍照 / 从相册选择 / 取消。
 * 拍照和相册按钮交给调用者的 OnClickListener 处理。
 */
public class SelectPicPopupWindow extends PopupWindow {

	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private View mMenuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		mMenuView = inflater.inflate(R.layout.test, null);
		btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// 取消按钮：关闭窗口
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// Both buttons share one listener, so the caller tells camera from gallery by the id of
		// the clicked view.
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 点击窗口外部时关闭
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// Outside-touch dismissal depends on a background being set on older platform versions;
		// this one dims what lies behind the buttons with translucent black.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}

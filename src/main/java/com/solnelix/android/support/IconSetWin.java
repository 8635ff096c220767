/*
 * Bottom pop-up menu for setting an icon, with take-photo, pick-photo and cancel buttons. Take and
 * pick both go to the caller's one listener, which tells them apart by view id. Cancel, or a tap
 * above the panel, closes the window.
 */
package com.solnelix.android.support;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cherrytechs.hongjiu.R;

public class IconSetWin extends PopupWindow{

	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private View mMenuView;

	@SuppressWarnings("deprecation")
	public IconSetWin(Activity context, OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// It is inflated with no parent, so its root layout params are not applied, and the window
		// sets its own size below.
		mMenuView = inflater.inflate(R.layout.pi_popupwindow, null);

		btn_take_photo = (Button) mMenuView.findViewById(R.id.pi_takepic);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.pi_selectpic);
		btn_cancel = (Button) mMenuView.findViewById(R.id.pi_cancle);
		// 取消按钮
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		
		// 设置按钮监听
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);
		/* 设置弹出窗口特征 */
		// 设置视图
		this.setContentView(this.mMenuView);
		// 设置弹出窗体的宽和高
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);

		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The top of the pi_popwin panel marks where the dimmed area ends. A finger lifted
				// above that line closes the menu, and touches on the panel itself are left alone.
				int height = mMenuView.findViewById(R.id.pi_popwin).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true takes every touch on the root view, including ones that close
				// nothing.
				return true;
			}
		});

	}

}

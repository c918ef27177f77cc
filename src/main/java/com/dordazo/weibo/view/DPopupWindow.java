/*
 * Shows a full-width bottom menu from the alert_dialog layout with two action buttons and a cancel
 * button. Cancel dismisses the window itself, while both action buttons share the caller's
 * listener, which has to tell them apart by view id. Lifting a finger above the pop_layout panel
 * also dismisses the window.
 */
package com.dordazo.weibo.view;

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

import com.dordazo.weibo.R;

public class DPopupWindow extends PopupWindow {
	private Button btn_cancel_exit, btn_login_user_exit,btn_paizhao;
	private View mMenuView;

	@SuppressWarnings("deprecation")
	public DPopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);
		btn_login_user_exit = (Button) mMenuView.findViewById(R.id.btn_login_user_exit);
		btn_cancel_exit = (Button) mMenuView.findViewById(R.id.btn_cancel_exit);
		btn_paizhao = (Button) mMenuView.findViewById(R.id.btn_paizhao);
		// 取消按钮
		btn_cancel_exit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				dismiss();
			}
		});
		// 设置按钮监听
		btn_login_user_exit.setOnClickListener(itemsOnClick);
		btn_paizhao.setOnClickListener(itemsOnClick);
		// 设置PopupWindow的View
		this.setContentView(mMenuView);
		// 设置PopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置PopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置PopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置PopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Dismisses only on ACTION_UP when y lies above pop_layout's top offset: with that
				// top at 300 px, a release at y=120 closes the window and one at y=450 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true claims each touch that reaches the menu view, so the later
				// ACTION_UP is delivered here and can be checked.
				return true;
			}
		});

	}

}

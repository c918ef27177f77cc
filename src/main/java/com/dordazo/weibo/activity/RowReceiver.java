/*
 * Turns row-click broadcasts into navigation. The constructor registers for the three actions
 * through the activity, and onReceive looks up the row by its position extra. It then starts
 * either the author's page, passing the nickname, or the image viewer, passing a picture URL.
 */
package com.dordazo.weibo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.bean.Content;
import com.dordazo.weibo.bean.MyPinglun;

import java.util.List;

/** 列表一行里点头像 (txAction)、图片 (datuAction)、原文图片 (zfdtAction) 的广播: 按 position 打开那行作者的页面或原图 */
public class RowReceiver extends BroadcastReceiver {
	BaseActivity activity;
	List<?> list;
	String txAction, datuAction;

	public RowReceiver(BaseActivity activity, List<?> list, String txAction, String datuAction, String zfdtAction) {
		this.activity = activity;
		this.list = list;
		this.txAction = txAction;
		this.datuAction = datuAction;
		activity.register(this, txAction, datuAction, zfdtAction);
	}

	/** 广播所指的一行 */
	protected Object row(Intent intent) {
		// Without a "position" extra this falls back to row 0.
		return list.get(intent.getIntExtra("position", 0));
	}

	/** 同一界面可能开着几个: 只有用户正看着 (窗口有焦点) 的那个接 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!activity.hasWindowFocus()) {
			return;
		}
		String action = intent.getAction();
		Object row = row(intent);
		Intent i = new Intent();
		if (action.equals(txAction)) {
			i.setClass(activity, OtherActivity.class);
			// Any row that is not a Content is cast to MyPinglun, so the list must hold only these
			// two types.
			i.putExtra("nickName", (row instanceof Content ? ((Content) row).getUserInfo() : ((MyPinglun) row)
					.getUserInfo()).getNickName());
		} else {
			// Image actions assume a Content row; zfdtAction, which matches neither stored action,
			// takes the retweeted status's picture, so that status must be non-null.
			Content content = (Content) row;
			i.setClass(activity, MaxImageActivity.class);
			i.putExtra("url", action.equals(datuAction) ? content.getOriginalPic() : content.getRetweetedStatus()
					.getOriginalPic());
		}
		activity.startActivityForAnima(i, activity.getParent());
	}
}

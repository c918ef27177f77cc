/*
 * Lists the comments under one post. `getView` hands each `MyPinglun` to the static `bind`, which
 * inflates a `detailpl_item` row when none is recycled. `bind` fills in the avatar, nickname,
 * relative time and the comment body; the body has clickable @nickname and keyword spans that
 * broadcast the two action strings given to the constructor. Tapping the avatar broadcasts
 * `txAction` with the row's position, so the receiver must look the comment up in the same list.
 */
package com.dordazo.weibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordazo.weibo.R;
import com.dordazo.weibo.activity.HomeTabActivity;
import com.dordazo.weibo.bean.MyPinglun;
import com.dordazo.weibo.bean.UserInfo;
import com.dordazo.weibo.utils.NewTextUtil;
import com.dordazo.weibo.utils.TimeUtil;
import com.dordazo.weibo.view.RoundAngleImageView;
import com.dordazo.weibo.view.TextViewFixTouchConsume;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

/** 微博正文页的评论列表 */
public class DetailPlAdapter extends BaseAdapter {
	Context context;
	List<MyPinglun> list;
	/**
	 * Broadcast actions: `txAction` for avatar taps; the other two go to `NewTextUtil` for
	 * nickname and keyword links.
	 */
	String txAction, nickNameAction, keyWordsAction;

	public DetailPlAdapter(Context context, List<MyPinglun> list, String txAction, String nickNameAction,
			String keyWordsAction) {
		this.context = context;
		this.list = list;
		this.txAction = txAction;
		this.nickNameAction = nickNameAction;
		this.keyWordsAction = keyWordsAction;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyPinglun pinglun = list.get(position);
		return bind(context, convertView, position, pinglun.getUserInfo(), pinglun.getReplyTime(),
				pinglun.getReplyBody(), txAction, nickNameAction, keyWordsAction);
	}

	/** 一行 detailpl_item: 头像、昵称、时间、内容; 点头像发出 txAction (position) */
	static View bind(final Context context, View convertView, final int position, UserInfo user, long time,
			String body, final String txAction, String nickNameAction, String keyWordsAction) {
		// There is no view holder. Each bind looks the views up again and sets a new avatar
		// listener, so a recycled row reports its current position, not the old one.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.detailpl_item, null);
		}
		RoundAngleImageView touxiang = (RoundAngleImageView) convertView.findViewById(R.id.di_iv_touxiang);
		// `feixin` is the placeholder until the profile image loads.
		UrlImageViewHelper.setUrlDrawable(touxiang, user.getProfileImageUrl(), R.drawable.feixin);
		touxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(txAction);
				intent.putExtra("position", position);
				context.sendBroadcast(intent);
			}
		});
		((TextView) convertView.findViewById(R.id.di_tv_name)).setText(user.getNickName());
		((TextView) convertView.findViewById(R.id.di_tv_time)).setText(TimeUtil.getTimeStr(time));
		TextView content = (TextView) convertView.findViewById(R.id.di_tv_content);
		// The font size is read from `HomeTabActivity.zitidaxiao` on every bind, so a size change
		// shows once rows are rebound.
		content.setTextSize(HomeTabActivity.zitidaxiao);
		content.setText(NewTextUtil.formatContent(body, context, nickNameAction, keyWordsAction));
		// Gives the @nickname and keyword spans their tap handling inside the text.
		content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		// Setting a movement method makes the `TextView` focusable, so focus is turned off again
		// to keep row clicks working in the list.
		content.setFocusable(false);
		return convertView;
	}
}

/*
 * Chat adapter: each message picks the left or right bubble layout from msgType, and declaring two
 * view types keeps recycled rows from mixing them up. Every bind fills the send time, the text and
 * the avatar.
 */
package com.dordazo.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordazo.weibo.R;
import com.dordazo.weibo.bean.ChatMsgEntity;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** 私信对话: 对方的在左, 我的在右 */
public class ChatMsgViewAdapter extends BaseAdapter {
	Context context;
	List<ChatMsgEntity> list;
	/**
	 * Formats to minute precision, year first, in the default locale and time zone.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> list) {
		super();
		this.context = context;
		this.list = list;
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
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 for msgType true, which uses the left layout, and 1 otherwise; this must agree
		// with the layout chosen in getView.
		return list.get(position).getMsgType() ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = list.get(position);
		Holder holder;
		// Because getViewTypeCount is 2, a recycled convertView always comes from a row of the
		// same type, so only a newly inflated view needs the msgType check.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					entity.getMsgType() ? R.layout.chatting_item_msg_text_left
							: R.layout.chatting_item_msg_text_right, null);
			holder = new Holder();
			holder.tv_sendtime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// java.util.Date takes date as milliseconds since the epoch.
		holder.tv_sendtime.setText(format.format(new Date(entity.getDate())));
		holder.tv_chatcontent.setText(entity.getMessage());
		// The feixin drawable stands in while the avatar loads.
		UrlImageViewHelper.setUrlDrawable(holder.iv_userhead, entity.getImgUrl(), R.drawable.feixin);
		return convertView;
	}

	private class Holder {
		TextView tv_sendtime;
		TextView tv_chatcontent;
		ImageView iv_userhead;
	}
}

/*
 * Conversation list rows: each bind fills the avatar, nickname, time and text from one PrivateMsg,
 * so a recycled row keeps nothing from its previous use.
 */
package com.dordazo.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordazo.weibo.R;
import com.dordazo.weibo.bean.PrivateMsg;
import com.dordazo.weibo.utils.TimeUtil;
import com.dordazo.weibo.view.RoundAngleImageView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

/** 私信会话列表: 对方头像、昵称、最后一条私信和它的时间 */
public class SixinAdapter extends BaseAdapter {
	Context context;
	List<PrivateMsg> list;

	public SixinAdapter(Context context, List<PrivateMsg> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// All rows share one layout, so any convertView can be reused as it is.
			convertView = LayoutInflater.from(context).inflate(R.layout.sixin_item, null);
		}
		PrivateMsg msg = list.get(position);
		// feixin shows while the avatar loads; getUserInfo must be non-null here and for the
		// nickname below.
		UrlImageViewHelper.setUrlDrawable((RoundAngleImageView) convertView.findViewById(R.id.si_iv_tx), msg
				.getUserInfo().getProfileImageUrl(), R.drawable.feixin);
		((TextView) convertView.findViewById(R.id.si_tv_name)).setText(msg.getUserInfo().getNickName());
		((TextView) convertView.findViewById(R.id.si_tv_time)).setText(TimeUtil.getTimeStr(msg.getPosttime()));
		((TextView) convertView.findViewById(R.id.si_tv_content)).setText(msg.getContentBody());
		return convertView;
	}
}

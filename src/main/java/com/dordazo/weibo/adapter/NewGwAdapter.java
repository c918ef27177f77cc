/*
 * Question-and-answer rows: one layout per row, filled from the answer side when an answer exists
 * and from the question side otherwise. The footer always names the account the question was put
 * to.
 */
package com.dordazo.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordazo.weibo.R;
import com.dordazo.weibo.activity.HomeTabActivity;
import com.dordazo.weibo.bean.GuanWei;
import com.dordazo.weibo.utils.TimeUtil;

import java.util.List;

/** 向官微的提问: 已回复的显示官微的回答和所答的提问, 未回复的显示提问 */
public class NewGwAdapter extends BaseAdapter {
	Context context;
	List<GuanWei> list;

	public NewGwAdapter(Context context, List<GuanWei> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.new_gw_item, null);
		}
		GuanWei gw = list.get(position);
		GuanWei.QuesContent ques = gw.getQuesContent();
		GuanWei.GwContent answer = gw.getGwContent();
		TextView name = (TextView) convertView.findViewById(R.id.wi_tv_name);
		TextView time = (TextView) convertView.findViewById(R.id.wi_tv_time);
		TextView content = (TextView) convertView.findViewById(R.id.wi_tv_content);
		TextView zhuanfa = (TextView) convertView.findViewById(R.id.wi_tv_zhuanfa);
		// The text size comes from the static HomeTabActivity.zitidaxiao and is read on every
		// bind, so a change applies to each row the next time it is drawn.
		content.setTextSize(HomeTabActivity.zitidaxiao);
		// A null GwContent means unanswered; an answered row shows the account's name and the
		// answer, with the quoted question below as "@asker :question".
		if (answer != null) {
			name.setText(gw.getGwNickName());
			time.setText(TimeUtil.getTimeStr(answer.getPosttime()));
			content.setText(answer.getContentBody());
			// Visibility is set in both branches because a recycled row may come from the other
			// kind.
			zhuanfa.setVisibility(View.VISIBLE);
			zhuanfa.setText("@" + gw.getQuesNickName() + " :" + ques.getContentBody());
		} else {
			name.setText(gw.getQuesNickName());
			time.setText(TimeUtil.getTimeStr(ques.getPosttime()));
			content.setText(ques.getContentBody());
			zhuanfa.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.wi_tv_from)).setText("向" + gw.getGwNickName() + "提问");
		return convertView;
	}
}

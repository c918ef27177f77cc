/*
 * Lists comments received (`shoudao` true) or sent. Each call to `getView` inflates a
 * `pinglun_item` row if none is recycled. It then shows the commenter's avatar, name and time, the
 * comment text with clickable nickname and keyword spans using the fixed comment broadcast
 * actions, and the body of the commented post as plain text. Tapping the avatar broadcasts
 * `WEIBO_PL_TX` with the position and "shoudao" or "fachu". This lets one receiver serve both
 * lists and look the comment up in the right one.
 */
package com.dordazo.weibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordazo.weibo.Constants;
import com.dordazo.weibo.R;
import com.dordazo.weibo.activity.HomeTabActivity;
import com.dordazo.weibo.bean.MyPinglun;
import com.dordazo.weibo.utils.NewTextUtil;
import com.dordazo.weibo.utils.TimeUtil;
import com.dordazo.weibo.view.RoundAngleImageView;
import com.dordazo.weibo.view.TextViewFixTouchConsume;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

/**
 * 收到的评论 (shoudao 为 true) 或发出的评论: 评论人、时间、评论内容和所评的微博; 点头像发出 pl_touxiang (position, which)
 */
public class PinglunAdapter extends BaseAdapter {
	Context context;
	List<MyPinglun> list;
	/**
	 * Chooses only the "which" value in the avatar broadcast; the rows look the same in both
	 * modes.
	 */
	boolean shoudao;

	public PinglunAdapter(Context context, List<MyPinglun> list, boolean shoudao) {
		this.context = context;
		this.list = list;
		this.shoudao = shoudao;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// There is no view holder; the views are looked up again on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pinglun_item, null);
		}
		MyPinglun pinglun = list.get(position);
		RoundAngleImageView touxiang = (RoundAngleImageView) convertView.findViewById(R.id.wi_iv_touxiang);
		UrlImageViewHelper.setUrlDrawable(touxiang, pinglun.getUserInfo().getProfileImageUrl(), R.drawable.feixin);
		// The listener is replaced on each bind, so a recycled row sends its current position.
		touxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Constants.WEIBO_PL_TX);
				intent.putExtra("position", position);
				// The receiver needs this to tell which of the two lists the position refers to.
				intent.putExtra("which", shoudao ? "shoudao" : "fachu");
				context.sendBroadcast(intent);
			}
		});
		((TextView) convertView.findViewById(R.id.pi_tv_name)).setText(pinglun.getUserInfo().getNickName());
		((TextView) convertView.findViewById(R.id.pi_tv_date)).setText(TimeUtil.getTimeStr(pinglun.getReplyTime()));
		TextView content = (TextView) convertView.findViewById(R.id.pi_tv_content);
		content.setTextSize(HomeTabActivity.zitidaxiao);
		// Unlike the other adapters, the link actions are fixed constants rather than passed in by
		// the caller.
		content.setText(NewTextUtil.formatContent(pinglun.getReplyBody(), context, Constants.TIP_COMMENT_NICK_BRODCAST,
				Constants.TIP_COMMENT_KEYWORD_BRODCAST));
		content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		// The movement method above makes the text focusable; focus is turned off again so the row
		// keeps its item clicks.
		content.setFocusable(false);
		((TextView) convertView.findViewById(R.id.wi_tv_zhuanfa)).setText("原微博：" + pinglun.getContentBody());
		return convertView;
	}
}

/*
 * Binds the post timeline. Each row shows the author's avatar, name, time, formatted body, source,
 * repost count and comment count. When the post is a repost, it also shows a block with the
 * original author and body. Pictures come from two places: a single thumbnail (`tupian` /
 * `shitu`), used only when the post has no image list, and a grid of nine slots. The grid is
 * filled from the post's own image list, or from the original's when the post has none. Taps on
 * the avatar and on the thumbnails broadcast the action strings from the constructor with the row
 * position; a null action leaves that view without a listener.
 */
package com.dordazo.weibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordazo.weibo.R;
import com.dordazo.weibo.activity.HomeTabActivity;
import com.dordazo.weibo.bean.Content;
import com.dordazo.weibo.bean.ImageList;
import com.dordazo.weibo.bean.RetweetedStatus;
import com.dordazo.weibo.utils.NewTextUtil;
import com.dordazo.weibo.utils.TimeUtil;
import com.dordazo.weibo.view.RoundAngleImageView;
import com.dordazo.weibo.view.TextViewFixTouchConsume;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

/**
 * 微博列表: 点头像、@昵称、#话题#、图片、原文图片时发出给定的广播 (position / nickName / keyWords); 没给的不能点
 */
public class NewHomeAdapter extends BaseAdapter {
	Context context;
	List<Content> list;
	/**
	 * `datuAction` is sent from the post's thumbnail and `zfdtAction` from the original's
	 * thumbnail.
	 */
	String txAction, nickNameAction, keyWordsAction, datuAction, zfdtAction;

	public NewHomeAdapter(Context context, List<Content> list, String txAction, String nickNameAction,
			String keyWordsAction, String datuAction, String zfdtAction) {
		this.context = context;
		this.list = list;
		this.txAction = txAction;
		this.nickNameAction = nickNameAction;
		this.keyWordsAction = keyWordsAction;
		this.datuAction = datuAction;
		this.zfdtAction = zfdtAction;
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
		Holder holder;
		// The views are looked up only when a row is first inflated and kept in a `Holder` on the
		// tag; recycled rows reuse it.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.new_weibo_item, null);
			holder = new Holder();
			holder.touxiang = (RoundAngleImageView) convertView.findViewById(R.id.wi_iv_touxiang);
			holder.name = (TextView) convertView.findViewById(R.id.wi_tv_name);
			holder.time = (TextView) convertView.findViewById(R.id.wi_tv_time);
			holder.content = (TextView) convertView.findViewById(R.id.wi_tv_content);
			holder.tupian = (ImageView) convertView.findViewById(R.id.wi_iv_tupian);
			holder.zf = (LinearLayout) convertView.findViewById(R.id.wi_ll_zf);
			holder.zhuanfa = (TextView) convertView.findViewById(R.id.wi_tv_zhuanfa);
			holder.shitu = (ImageView) convertView.findViewById(R.id.wi_iv_shitu);
			holder.from = (TextView) convertView.findViewById(R.id.wi_tv_from);
			holder.zfnum = (TextView) convertView.findViewById(R.id.wi_tv_zfnum);
			holder.pinglun = (TextView) convertView.findViewById(R.id.wi_tv_pinglun);
			int[] ids = { R.id.imas1, R.id.imas2, R.id.imas3, R.id.imas4, R.id.imas5, R.id.imas6, R.id.imas7,
					R.id.imas8, R.id.imas9 };
			// Exactly nine grid slots are bound, matching the nine ids above and the size of
			// `Holder.imas`.
			for (int i = 0; i < 9; i++) {
				holder.imas[i] = (ImageView) convertView.findViewById(ids[i]);
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Content content = list.get(position);
		UrlImageViewHelper.setUrlDrawable(holder.touxiang, content.getUserInfo().getProfileImageUrl(),
				R.drawable.feixin);
		holder.name.setText(content.getUserInfo().getNickName());
		holder.time.setText(TimeUtil.getTimeStr(content.getPostTime()));
		holder.content.setTextSize(HomeTabActivity.zitidaxiao);
		holder.content.setText(NewTextUtil.formatContent(content.getContentBody(), context, nickNameAction,
				keyWordsAction));
		holder.content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		holder.content.setFocusable(false);
		holder.from.setText("来自" + content.getSource());
		holder.zfnum.setText("转发(" + content.getForwardedNum() + ")");
		holder.pinglun.setText("评论(" + content.getReplyNum() + ")");

		List<ImageList> images = content.getImageList();
		// The single thumbnail shows only when the image list is null. With images null and
		// thumbnail "a.jpg", the thumbnail is shown. With any non-null list, even an empty one,
		// `showPic` gets null and hides it.
		showPic(holder.tupian, images == null ? content.getThumbnailPic() : null, datuAction, position);
		RetweetedStatus retw = content.getRetweetedStatus();
		// A null retweet hides the whole repost block, so recycled rows do not keep an old
		// original.
		if (retw != null) {
			holder.zf.setVisibility(View.VISIBLE);
			holder.zhuanfa.setTextSize(HomeTabActivity.zitidaxiao);
			// The original author is put in front as "@nick :body", so the nickname becomes a
			// clickable span like any other mention.
			holder.zhuanfa.setText(NewTextUtil.formatContent("@" + retw.getUserInfo().getNickName() + " :"
					+ retw.getContentBody(), context, nickNameAction, keyWordsAction));
			holder.zhuanfa.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
			holder.zhuanfa.setFocusable(false);
			// The same rule as above applies to the original: its thumbnail is shown only when it
			// has no image list.
			showPic(holder.shitu, retw.getImageList() == null ? retw.getThumbnailPic() : null, zfdtAction, position);
			// The post's own list has priority; the original's images fill the grid only when the
			// post has none.
			if (images == null) {
				images = retw.getImageList();
			}
		} else {
			holder.zf.setVisibility(View.GONE);
		}
		// With 3 images, slots 0–2 are shown and 3–8 hidden; with 12 images, only the first nine
		// are shown.
		for (int i = 0; i < 9; i++) {
			if (images != null && i < images.size()) {
				holder.imas[i].setVisibility(View.VISIBLE);
				// `smallPicName` is a path relative to the host, so the host is prepended here.
				UrlImageViewHelper.setUrlDrawable(holder.imas[i], "http://t.people.com.cn/"
						+ images.get(i).getSmallPicName(), R.drawable.loading);
			} else {
				holder.imas[i].setVisibility(View.GONE);
			}
		}

		// With a null `txAction` no listener is set here, so the avatar is not tappable.
		if (txAction != null) {
			holder.touxiang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					send(txAction, position);
				}
			});
		}
		return convertView;
	}

	private void showPic(ImageView iv, String url, final String action, final int position) {
		// A null or empty URL hides the view and returns before any listener is set.
		if (url == null || url.length() == 0) {
			iv.setVisibility(View.GONE);
			return;
		}
		iv.setVisibility(View.VISIBLE);
		UrlImageViewHelper.setUrlDrawable(iv, url, R.drawable.loading);
		// The listener is replaced on every bind, so a recycled view sends its current position.
		if (action != null) {
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					send(action, position);
				}
			});
		}
	}

	/**
	 * Only the position is sent; the receiver has to read the item from the same list.
	 */
	private void send(String action, int position) {
		Intent intent = new Intent(action);
		intent.putExtra("position", position);
		context.sendBroadcast(intent);
	}

	/**
	 * Caches the row's views so that binding does not search the layout again.
	 */
	private class Holder {
		RoundAngleImageView touxiang;
		TextView name, time, content, zhuanfa, from, zfnum, pinglun;
		ImageView tupian, shitu;
		LinearLayout zf;
		ImageView[] imas = new ImageView[9];
	}
}

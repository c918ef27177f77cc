/*
 * Binds a list of UserInfo objects to rows built from the fans_item layout, showing each user's
 * profile image and nickname. Rows are recycled: the first time a row is inflated, its two child
 * views are cached in a Holder stored in the row's tag, and later calls read that Holder back
 * instead of searching the view tree again. getItemId returns the position itself.
 */
package com.dordazo.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordazo.weibo.R;
import com.dordazo.weibo.bean.UserInfo;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.dordazo.weibo.view.RoundAngleImageView;

import java.util.List;

public class FansAdapter extends BaseAdapter {
	Context context;
	List<UserInfo> list;

	public FansAdapter(Context context, List<UserInfo> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		UserInfo userInfo = list.get(position);
		if (list != null && list.size() > 0) {
			Holder holder;
			// No row to reuse, so inflate one and cache its avatar and name views in a new Holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fans_item, null);
				holder = new Holder();
				holder.fi_iv_tx = (RoundAngleImageView) convertView
						.findViewById(R.id.fi_iv_tx);
				holder.fi_tv_name = (TextView) convertView
						.findViewById(R.id.fi_tv_name);
				convertView.setTag(holder);

			} else {
				// A recycled row already carries the Holder attached when it was first inflated.
				holder = (Holder) convertView.getTag();
			}
			// UrlImageViewHelper loads the profile image from its URL into the avatar view, with
			// R.drawable.feixin as the default drawable.
			UrlImageViewHelper.setUrlDrawable(holder.fi_iv_tx, userInfo.getProfileImageUrl(), R.drawable.feixin);
			holder.fi_tv_name.setText(userInfo.getNickName().toString());
		}
		return convertView;

	}

	private class Holder {
		RoundAngleImageView fi_iv_tx;
		TextView fi_tv_name;
	}
}

/*
 * Rows of names from the list; tapping one opens SelectSxActivity with the row's 1-based number as
 * shengfenId.
 */
package com.dordazo.weibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.dordazo.weibo.activity.SelectSxActivity;

import java.util.List;

public class XzSfAdapter extends BaseAdapter {
	Context context;
	List<String> list;

	public XzSfAdapter(Context context, List<String> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shengfen_item, null);
		}
		((TextView) convertView.findViewById(R.id.shengfen)).setText(list.get(position));
		// A new listener is set on every bind because a recycled row would otherwise keep the
		// captured position of the row it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// context must be a BaseActivity, since the click casts it to start the next
				// screen.
				Intent intent = new Intent(context, SelectSxActivity.class);
				// 1-based: the first row sends 1 and the tenth sends 10, so list order decides
				// which id is sent.
				intent.putExtra("shengfenId", position + 1);
				((BaseActivity) context).startActivityForAnima(intent);
			}
		});
		return convertView;
	}
}

/*
 * Shows a list of Group objects as rows that each hold a name and a ToggleButton. A toggle is on
 * when its group's id is in the static FzActivity.checkId list. Toggling adds the id to that list
 * or removes it, then refreshes the list view. Rows are reused from convertView and are inflated
 * only when none is given.
 */
package com.dordazo.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dordazo.weibo.R;
import com.dordazo.weibo.activity.FzActivity;
import com.dordazo.weibo.bean.Group;

import java.util.List;

public class FzAdapter extends BaseAdapter {
	Context context;
	List<Group> list;
	/**
	 * Position of the last toggled row, or -1 until one is toggled.
	 */
	int checkPos = -1;

	public FzAdapter(Context context, List<Group> list) {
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
		final int pos = position;
		if (list != null && list.size() > 0) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fz_item, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.name);
			ToggleButton check = (ToggleButton) convertView
					.findViewById(R.id.check);
			name.setText(list.get(position).getGroupName());
			// The old listener is removed before setChecked, so restoring the state on a recycled
			// row does not fire a listener bound to another position and change checkId.
			check.setOnCheckedChangeListener(null);
			check.setChecked(FzActivity.checkId.contains(list.get(position).getGroupId()));
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean ischecked) {
					checkPos = pos;
					if (ischecked) {
						FzActivity.checkId.add(list.get(pos).getGroupId());
					} else {
						// The id is wrapped in an Integer so the value is removed; on a List, a
						// bare int argument would select remove(int index).
						FzActivity.checkId.remove(Integer.valueOf(list.get(pos).getGroupId()));
					}
					// Redraws the rows so each toggle again matches checkId.
					notifyDataSetChanged();
				}
			});

		}
		return convertView;
	}

}

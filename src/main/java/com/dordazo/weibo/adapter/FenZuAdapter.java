/*
 * Backs an editor for group names whose state lives in FenZuActivity's static lists; each row
 * writes edits and removals straight into those lists. Positions below group.size() are existing
 * groups, whose ids are in groupId; higher positions are newly added names in addGroup, offset by
 * groupName.size(). allGroup and data mirror the whole row list by position, so each edit or
 * removal updates them at the same index. A fresh view and TextWatcher are created for every call,
 * with no recycling.
 */
package com.dordazo.weibo.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.dordazo.weibo.R;
import com.dordazo.weibo.activity.FenZuActivity;

import java.util.List;

public class FenZuAdapter extends BaseAdapter {
	Context context;
	List<String> list;
	int caozuoCount;

	public FenZuAdapter(Context context, List<String> list) {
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
		// The final copy lets the watcher and click listener use this row's position.
		final int pos = position;
		String string = list.get(position);
		View view = LayoutInflater.from(context).inflate(
							R.layout.fenzu_item, null);
		final EditText name = (EditText) view.findViewById(R.id.fenzu_et);
		TextWatcher mTextWatcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// only edits typed by the user are recorded, not setText below
				if (name.isFocused()) {
					// For an existing group, the name is updated under its id in the group map,
					// and the new name and id are appended as a pair to reGroupName and reGroupId
					// on every change.
					if (pos < FenZuActivity.group.size()) {
						FenZuActivity.group.get(pos).put(
								FenZuActivity.groupId.get(pos),
								s.toString().trim());
						FenZuActivity.reGroupName.add(s.toString().trim());
						FenZuActivity.reGroupId.add(FenZuActivity.groupId
								.get(pos));
					} else {
						// For a new group, the list position is shifted into addGroup: with three
						// existing names, position 4 maps to addGroup slot 1.
						FenZuActivity.addGroup.set(pos
								- FenZuActivity.groupName.size(), s.toString()
								.trim());
					}
					FenZuActivity.allGroup.set(pos, s.toString().trim());
					FenZuActivity.data.set(pos, s.toString().trim());

				}
			}
		};
		name.addTextChangedListener(mTextWatcher);
		final ImageView yichu = (ImageView) view.findViewById(R.id.fenzu_iv);

		name.setText(string);
		yichu.setTag(position);

		yichu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pos < FenZuActivity.group.size()) {
					// Drops every pending rename recorded for this group's id. The i-- after
					// removal makes the loop check the entry that shifted into slot i.
					for (int i = 0; i < FenZuActivity.reGroupName.size(); i++) {
						if (FenZuActivity.reGroupId.get(i) == FenZuActivity.groupId
								.get(pos)) {
							FenZuActivity.reGroupName.remove(i);
							FenZuActivity.reGroupId.remove(i--);
						}
					}
					// group, groupId and groupName lose the same index, so they stay aligned by
					// position.
					FenZuActivity.group.remove(pos);
					FenZuActivity.groupId.remove(pos);
					FenZuActivity.groupName.remove(pos);
				} else {
					FenZuActivity.addGroup.remove(pos
							- FenZuActivity.groupName.size());
				}
				FenZuActivity.data.remove(pos);
				FenZuActivity.allGroup.remove(pos);

				// Rows after the removed one move down one position and are rebuilt with their new
				// pos.
				notifyDataSetChanged();
			}
		});

		return view;
	}

}

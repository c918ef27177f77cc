/*
 * Groups friends for an expandable list by the first letter of the pinyin spelling of their
 * nickname. `sort()` copies the list and orders it by letter, with "#" last and ties broken by the
 * full lowercase spelling. It then walks the sorted copy to build `HashList`'s parallel key and
 * value lists, so the groups come out in A–Z order followed by "#". The group and child accessors
 * read only that grouping, so changes to the list appear only after `notifyDataSetChanged`, which
 * runs `sort()` again.
 */
package com.dordazo.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordazo.weibo.R;
import com.dordazo.weibo.bean.UserInfo;
import com.dordazo.weibo.utils.CharacterParser;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** 好友按拼音首字母分组 (A-Z, 其余归入 #) */
public class PinyinAdapter extends BaseExpandableListAdapter {
	Context context;
	List<UserInfo> list;
	/**
	 * Holds the grouping; `getAssort` exposes it so callers can, for example, find a letter's
	 * group index.
	 */
	AssortPinyinList assort = new AssortPinyinList();
	CharacterParser characterParser = CharacterParser.getInstance();

	public PinyinAdapter(Context context, List<UserInfo> list) {
		super();
		this.context = context;
		this.list = list;
		sort();
	}

	private void sort() {
		HashList hashList = assort.getHashList();
		// Cleared before each regrouping so that sorting again does not add duplicate groups.
		hashList.keys.clear();
		hashList.values.clear();
		// The copy is sorted, so the caller's list keeps its own order.
		List<UserInfo> sorted = new ArrayList<UserInfo>(list);
		Collections.sort(sorted, new Comparator<UserInfo>() {
			@Override
			public int compare(UserInfo a, UserInfo b) {
				String ka = getFirstChar(a), kb = getFirstChar(b);
				if (!ka.equals(kb)) {
					// "#" against "B" gives 1, so "#" goes after every letter; "A" against "B"
					// falls through to `compareTo` and is negative.
					return ka.equals("#") ? 1 : kb.equals("#") ? -1 : ka.compareTo(kb);
				}
				// Within one letter, friends are ordered by the whole lowercase spelling, e.g.
				// "li" before "liu".
				return characterParser.getSpelling(a.getNickName()).toLowerCase()
						.compareTo(characterParser.getSpelling(b.getNickName()).toLowerCase());
			}
		});
		for (UserInfo user : sorted) {
			String key = getFirstChar(user);
			int index = hashList.indexOfKey(key);
			// Because the input is sorted, each key is added the first time it appears, and the
			// keys end up in sorted order.
			if (index == -1) {
				hashList.keys.add(key);
				hashList.values.add(new ArrayList<UserInfo>());
				index = hashList.keys.size() - 1;
			}
			hashList.values.get(index).add(user);
		}
	}

	private String getFirstChar(UserInfo user) {
		String spelling = characterParser.getSpelling(user.getNickName()).toUpperCase();
		// The spelling is uppercased first. A spelling "zhang" gives "Z"; an empty spelling or one
		// starting with "1" gives "#".
		if (spelling.length() > 0 && spelling.charAt(0) >= 'A' && spelling.charAt(0) <= 'Z') {
			return spelling.substring(0, 1);
		}
		return "#";
	}

	public AssortPinyinList getAssort() {
		return assort;
	}

	@Override
	public void notifyDataSetChanged() {
		// The groups are rebuilt before the base class notifies, so the views it refreshes read
		// the new groups.
		sort();
		super.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return assort.getHashList().keys.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return assort.getHashList().values.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return assort.getHashList().keys.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return assort.getHashList().values.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the position within the group only, so it repeats across groups;
		// `hasStableIds` returns false to match.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_group_item, null);
			// 分组标题不可收起
			convertView.setClickable(true);
		}
		((TextView) convertView.findViewById(R.id.name)).setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.friend_item, null);
		}
		UserInfo user = (UserInfo) getChild(groupPosition, childPosition);
		UrlImageViewHelper.setUrlDrawable((ImageView) convertView.findViewById(R.id.head),
				user.getProfileImageUrl(), R.drawable.feixin);
		((TextView) convertView.findViewById(R.id.name)).setText(user.getNickName());
		return convertView;
	}

	public static class AssortPinyinList {
		/**
		 * Created once per adapter, and `sort()` clears and refills it each time.
		 */
		HashList hashList = new HashList();

		public HashList getHashList() {
			return hashList;
		}
	}

	/** 首字母 → 该字母下的好友 */
	public static class HashList {
		/**
		 * Parallel lists: `keys.get(i)` is the letter for the friends in `values.get(i)`.
		 */
		List<String> keys = new ArrayList<String>();
		List<List<UserInfo>> values = new ArrayList<List<UserInfo>>();

		public int indexOfKey(String key) {
			// A linear search; -1 means the letter has no group yet.
			return keys.indexOf(key);
		}
	}
}

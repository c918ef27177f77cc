/*
 * Compose screen for a new post, with optional topic or @ prefill, emoji pages and a grid of
 * chosen pictures. Picture paths arrive by permission-protected broadcast from the picture
 * screens. They are kept both in the application's shared upPic list and in imageItem, which backs
 * the grid. send copies the text and paths into a SendWbHttp task, flags the upload on the
 * application object and closes the screen at once. The task posts a GBK multipart form with the
 * stored credentials and announces success or failure by broadcast.
 */
package com.dordazo.weibo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.Constants;
import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.dordazo.weibo.adapter.GridViewPicAdapter;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 写微博
 */
public class SendWbActivity extends BaseActivity {
	ImageView hb_iv_write, back;
	Button hb_btn_right;
	ImageView weiboUpdater_bottom_face, weiboUpdater_bottom_keyboard;
	ViewPager viewPager;
	// NewAtFriendActivity 回传好友的结果码
	final int FRIEND_RESULT = 2;
	EditText weiboUpdater_edit;
	GridView picGridView;
	GridViewPicAdapter adapter;
	// 已选图片, 最后一项是添加按钮
	ArrayList<HashMap<String, Object>> imageItem;
	WbApplication wb;
	SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.newwrite, 1);
		setHeaderBar("发微博", "button", "发送");
		wb = (WbApplication) getApplicationContext();
		// upPic is shared through the application object; clearing it starts each compose with no
		// pictures.
		wb.upPic.clear();
		share = getSharedPreferences("myself", MODE_PRIVATE);
		findView();
		String huati = getIntent().getStringExtra("huati");
		String at = getIntent().getStringExtra("at");
		// A topic wins over an @ name when both are given; either way the cursor goes to the end.
		if (huati != null) {
			weiboUpdater_edit.setText("#" + huati + "#");
		} else if (at != null) {
			weiboUpdater_edit.setText("@" + at + " ");
		}
		weiboUpdater_edit.setSelection(weiboUpdater_edit.length());
		// One receiver is registered with two filters, and only senders holding SEND_PIC reach it.
		// The single unregister in onDestroy removes both filters.
		registerReceiver(picReceiver, new IntentFilter("com.dordazo.weibo.send.duotu"),
				"com.dordazo.weibo.permission.SEND_PIC", null);
		registerReceiver(picReceiver, new IntentFilter("com.dordazo.weibo.send.duotuxiugai"),
				"com.dordazo.weibo.permission.SEND_PIC", null);
	}

	public void findView() {
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		hb_btn_right = (Button) findViewById(R.id.hb_btn_right);
		hb_btn_right.setOnClickListener(this);
		weiboUpdater_edit = (EditText) findViewById(R.id.weiboUpdater_edit);
		findViewById(R.id.weiboUpdater_bottom_pic).setOnClickListener(this);
		findViewById(R.id.weiboUpdater_bottom_topic).setOnClickListener(this);
		findViewById(R.id.weiboUpdater_bottom_at).setOnClickListener(this);
		weiboUpdater_bottom_face = (ImageView) findViewById(R.id.weiboUpdater_bottom_face);
		weiboUpdater_bottom_face.setOnClickListener(this);
		weiboUpdater_bottom_keyboard = (ImageView) findViewById(R.id.weiboUpdater_bottom_keyboard);
		weiboUpdater_bottom_keyboard.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		picGridView = (GridView) findViewById(R.id.picGridView);
		imageItem = new ArrayList<HashMap<String, Object>>();
		// The grid starts with just the add button; chosen pictures are inserted before it.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemImage", BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.compose_pic_add)));
		imageItem.add(map);
		adapter = new GridViewPicAdapter(mContext, imageItem, this);
		picGridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.hb_btn_right:
			send();
			break;
		case R.id.weiboUpdater_bottom_pic:
			showPic(new Intent(mContext, SelectPicActivity.class));
			break;
		case R.id.weiboUpdater_bottom_topic:
			int index = weiboUpdater_edit.getSelectionStart();
			// Inserts the two marks at the cursor and puts the cursor between them; for example,
			// at position 4 the marks fill 4 and 5 and the cursor sits at 5.
			weiboUpdater_edit.getText().insert(index, "##");
			weiboUpdater_edit.setSelection(index + 1);
			break;
		case R.id.weiboUpdater_bottom_at:
			// The chosen friend is handled in onActivityResult, by result code.
			startActivityForResult(new Intent(mContext, NewAtFriendActivity.class), FRIEND_RESULT);
			break;
		case R.id.weiboUpdater_bottom_face:// 点击表情按钮
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					weiboUpdater_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			weiboUpdater_bottom_face.setVisibility(View.GONE);
			weiboUpdater_bottom_keyboard.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
			// The emoji pages are built only once, on the first open.
			if (viewPager.getAdapter() == null) {
				showImage();
			}
			break;
		case R.id.weiboUpdater_bottom_keyboard:// 点击键盘按钮
			weiboUpdater_bottom_keyboard.setVisibility(View.GONE);
			weiboUpdater_bottom_face.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(weiboUpdater_edit, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// NewAtFriendActivity reports a chosen friend with result code 2 and the name in "friend".
		// The name is inserted at the cursor with a trailing space.
		if (resultCode == FRIEND_RESULT) {
			weiboUpdater_edit.getText().insert(weiboUpdater_edit.getSelectionStart(), data.getStringExtra("friend") + " ");
		}
	}

	/** 表情页: 每页27个表情和一个删除键 */
	public void showImage() {
		final ArrayList<GridView> grids = new ArrayList<GridView>();
		int[] pages = { R.layout.grid1, R.layout.grid2, R.layout.grid3, R.layout.grid4, R.layout.grid5 };
		for (int p = 0; p < pages.length; p++) {
			// Each page covers 28 slots and page p starts at p*28, so the five pages start at 0,
			// 28, 56, 84 and 112. The last page stops at the end of the array.
			final int start = p * 28;
			GridView gView = (GridView) LayoutInflater.from(this).inflate(pages[p], null);
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			for (int i = start; i < start + 28 && i < Constants.expressionImgs.length; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("image", Constants.expressionImgs[i]);
				listItems.add(listItem);
			}
			gView.setAdapter(new SimpleAdapter(this, listItems, R.layout.singleexpression, new String[] { "image" },
					new int[] { R.id.image }));
			gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					int index = weiboUpdater_edit.getSelectionStart();
					Editable edit = weiboUpdater_edit.getEditableText();
					// start is fixed per page, so position 3 on the third page (start 56) maps to
					// index 59.
					String name = Constants.expressionImgNames[start + position];
					if (!name.equals("删除")) {
						SpannableString spannableString = new SpannableString(name);
						// The name text is kept and an ImageSpan draws the picture over it, so the
						// text that is sent carries the name itself.
						spannableString.setSpan(new ImageSpan(mContext, Constants.expressionImgs[start + position]), 0,
								name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						edit.insert(index, spannableString);
					} else if (index > 0) {
						// 删掉光标前的一个表情或一个字
						int faceStart = edit.charAt(index - 1) == ']' ? edit.toString().lastIndexOf("[", index - 1) : -1;
						// Example: "hi[ab]" with the cursor at 6 has ']' at 5, so it finds '[' at
						// 2 and deletes 2 to 6, leaving "hi". Without a ']', only one character is
						// removed.
						edit.delete(faceStart >= 0 ? faceStart : index - 1, index);
					}
				}
			});
			grids.add(gView);
		}
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key object is its own GridView, so a view matches only itself.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return grids.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(grids.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(grids.get(position));
				// The same GridView instances are added and removed as the pages scroll, so each
				// one keeps its adapter.
				return grids.get(position);
			}
		});
	}

	private void send() {
		String text = weiboUpdater_edit.getText().toString();
		// Either some text or at least one picture is required.
		if (text.trim().length() == 0 && wb.upPic.size() == 0) {
			Toast.makeText(mContext, "请输入微博内容", 2000).show();
			return;
		}
		// Flags on the application object tell other screens that an upload is running;
		// onPostExecute clears going, and sets fail when the upload fails.
		wb.going = true;
		wb.fail = false;
		sendBroadcast(new Intent("com.dordazo.weibo.intent.action.sswb.going"));
		// The path list is copied, so later edits to upPic do not change this upload.
		new SendWbHttp(text, new ArrayList<String>(wb.upPic)).execute();
		// The screen closes before the upload finishes; the task reports back only through the
		// application flags and broadcasts.
		exit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(picReceiver);
	}

	BroadcastReceiver picReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.dordazo.weibo.send.duotu")) {
				// 选好的图片放在添加按钮前面
				for (String url : intent.getStringArrayListExtra("url")) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemImage", url);
					// Inserting at upPic.size() before adding the path keeps the add button last.
					// With two pictures chosen, the next goes to index 2 and the button moves to
					// 3.
					imageItem.add(wb.upPic.size(), map);
					wb.upPic.add(url);
				}
				adapter.notifyDataSetChanged();
			} else {
				// The other action removes the path given under "xiugaiurl" from upPic.
				wb.upPic.remove(intent.getStringExtra("xiugaiurl"));
			}
		}
	};

	class SendWbHttp extends AsyncTask<Void, Void, Integer> {
		String text;
		ArrayList<String> pics;

		SendWbHttp(String text, ArrayList<String> pics) {
			this.text = text;
			this.pics = pics;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int code = 0;
			try {
				Charset gbk = Charset.forName("GBK");
				// GBK is used for both the part headers and every text part.
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, gbk);
				reqEntity.addPart("userName", new StringBody(share.getString("loginName", ""), gbk));
				reqEntity.addPart("password", new StringBody(share.getString("password", ""), gbk));
				reqEntity.addPart("message", new StringBody(text, gbk));
				reqEntity.addPart("sourceCode", new StringBody("16", gbk));
				for (String pic : pics) {
					// Each picture becomes a separate "upload" part sent as image/jpeg.
					reqEntity.addPart("upload", new FileBody(new File(pic), "image/jpeg"));
				}
				// post throws on network or parse errors, and the catch leaves code at 0.
				code = post("https://api.microblog.example/statuses/update.action", reqEntity).getJSONObject("status")
						.getInt("code");
			} catch (Exception e) {
			}
			return code;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			wb.going = false;
			// Only status 1 counts as sent; the matching success or fail action is broadcast for
			// other screens.
			if (result == 1) {
				sendBroadcast(new Intent("com.dordazo.weibo.intent.action.send.succeed"));
			} else {
				wb.fail = true;
				sendBroadcast(new Intent("com.dordazo.weibo.intent.action.sswb.fail"));
			}
		}
	}
}

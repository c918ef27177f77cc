/*
 * Shows a private-message conversation with one other user, with an emoji panel and per-message
 * deletion. onCreate posts a profile request for the signed-in user; setData stores that profile
 * in me and then requests the conversation; setChatData parses the reply into data1 and binds it
 * to the list through ChatMsgViewAdapter. send() adds the typed message to data1 straight away and
 * posts it to the server through ChatSendHttp. Tapping a list row opens a dialog whose delete
 * choice runs DeletePriHttp, which removes data1[position] only when the server answers with code
 * 1. showImage builds five GridView pages of emoji that insert named image spans into the edit
 * box, and the dot row tracks the current page.
 */
package com.dordazo.weibo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.Constants;
import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.dordazo.weibo.adapter.ChatMsgViewAdapter;
import com.dordazo.weibo.bean.ChatMsgEntity;
import com.dordazo.weibo.bean.UserInfo;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.dordazo.weibo.net.toolbox.JsonObjectRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back, send, emoji and keyboard buttons, all dispatched
 * through onClick.
 */
public class ChatActivity extends BaseActivity implements OnClickListener {

	private ListView mListView;
	private Button mBtnSend;
	private EditText mEditTextContent;
	/**
	 * Filled by setData from the profile response; setChatData compares its userId with each
	 * message's sendUserId, so the profile must be parsed before the conversation.
	 */
	UserInfo me;
	/**
	 * Avatar URL for the signed-in user's own messages, taken from me after the profile response
	 * has been parsed.
	 */
	String myImaUrl;
	int deletePriStatus;
	/**
	 * Written by DeletePriHttp on its background thread and read in onPostExecute; it stays 0 when
	 * the request or the parsing fails.
	 */
	int deleteStatus;

	/**
	 * List index of the row whose delete dialog was opened last; DeletePriHttp reads it only when
	 * the server answers, not when the request starts.
	 */
	int position;
	private TextView mFriendName;

	LinearLayout fans_loadingLayout;
	LinearLayout write_ll_bottom;
	ImageView hb_iv_write;
	ImageView chat_biaoqing;
	ImageView chat_jianpan;
	ImageView back;
	ProgressBar hb_fresh_loading;

	/**
	 * Row of page-indicator dots; it needs at least count children, because findView casts the
	 * first count children to ImageView.
	 */
	private LinearLayout pointLLayout;
	ViewPager viewPager;
	/**
	 * Parallel to expressionImages: the name at an index is the text inserted for the image at the
	 * same index.
	 */
	String[] expressionImageNames;
	int[] expressionImages;
	GridView gView1, gView2, gView3, gView4, gView5;
	/**
	 * The pages handed to the ViewPager, in page order; the pager adapter indexes this list
	 * directly.
	 */
	ArrayList<GridView> grids;
	/**
	 * Dot views: the disabled dot marks the current page.
	 */
	ImageView[] imgs;

	/**
	 * Index of the page whose dot is disabled; only setcurrentPoint changes it after findView.
	 */
	private int currentItem;

	/**
	 * Must match both the number of dot views and the five pages that showImage builds.
	 */
	private final int count = 5;

	/**
	 * The chat partner's id, read from the launching intent; 0 when the extra is absent.
	 */
	int userId;
	/**
	 * Backing list for mAdapter: it holds the parsed history and every message sent locally, and
	 * its indexes match the list rows used by showItem.
	 */
	private List<ChatMsgEntity> data1;
	/**
	 * Created only after data1 has its first entry, either in setChatData or in send(), so code
	 * that calls notifyDataSetChanged expects data1 to be non-empty.
	 */
	private ChatMsgViewAdapter mAdapter;

	/**
	 * Preferences that supply the signed-in user's id, login name and password for every request.
	 */
	SharedPreferences share;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setView(R.layout.chat, 1);
		Intent intent = getIntent();
		// Chat partner's id; the signed-in user's own id comes from preferences instead.
		userId = intent.getIntExtra("userId", 0);
		String nickName = intent.getStringExtra("nickName");
		setHeaderBar(nickName, null, null);
		me = new UserInfo();
		// Must be read before findView and the requests, because the requests take their
		// parameters from these preferences.
		share = getSharedPreferences("myself", MODE_PRIVATE);
		data1 = new ArrayList<ChatMsgEntity>();
		mContext = this;
		// Resizes the layout when the keyboard opens, so the input bar stays visible, and keeps
		// the keyboard closed when the screen first opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Binds the views before any request is queued, because both response callbacks write to
		// fans_loadingLayout and the list.
		findView();

		// When isConnectNet is false, no request is sent, so setData and setChatData never run.
		if (isConnectNet) {
			// First step of the chain: a successful profile response goes to setData, which then
			// starts the conversation request.
			Listener<JSONObject> responseListener = new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					setData(response);
				}
			};
			ErrorListener errorListener = new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					fans_loadingLayout.setVisibility(View.GONE);
					// Only the loading layout is hidden here; the list is not shown, because
					// setChatData is never reached.
					Toast.makeText(mContext, "获取私信信息失败", 2000).show();
				}
			};
			WbApplication wb = (WbApplication) getApplicationContext();
			String url = "http://t.people.com.cn/users/show.action";
			Map<String, String> map = new HashMap<String, String>();
			// Asks for the signed-in user's own profile, using the id stored in preferences with 0
			// as the default, not the chat partner's id.
			map.put("userId", share.getInt("userId", 0) + "");
			map.put("sourceCode", "16");
			try {
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
						Request.Method.POST, url, null, responseListener,
						errorListener, map);
				wb.mQueue.add(jsonObjectRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// start() runs even when building the request threw and nothing was added.
			wb.mQueue.start();
		}
	}

	public void findView() {
		write_ll_bottom = (LinearLayout) findViewById(R.id.write_ll_bottom);
		pointLLayout = (LinearLayout) findViewById(R.id.llayout);

		// Takes the first count children of the dot row in order; with fewer children than count,
		// getChildAt returns null and the cast dot cannot be enabled.
		imgs = new ImageView[count];

		for (int i = 0; i < count; i++) {
			imgs[i] = (ImageView) pointLLayout.getChildAt(i);
			imgs[i].setEnabled(true);
			imgs[i].setTag(i);
		}
		// Page 0 is selected at start, so its dot begins disabled and all the others enabled.
		currentItem = 0;
		imgs[currentItem].setEnabled(false);

		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		hb_fresh_loading = (ProgressBar) findViewById(R.id.hb_fresh_loading);
		back.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.listview);
		mBtnSend = (Button) findViewById(R.id.chat_send);
		fans_loadingLayout = (LinearLayout) findViewById(R.id.fans_loadingLayout);
		mBtnSend.setOnClickListener(this);

		mEditTextContent = (EditText) findViewById(R.id.chat_editmessage);
		// chat_biaoqing, chat_jianpan and viewPager are assigned further down this method; the
		// listener only runs on a later touch, so they are set by then.
		mEditTextContent.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent m) {
				// 点击编辑框的时候 让表情和按钮都消失
				chat_biaoqing.setVisibility(View.VISIBLE);
				chat_jianpan.setVisibility(View.GONE);
				write_ll_bottom.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);
				// Returning false lets the EditText still handle the touch itself, so it gains
				// focus and moves the caret.
				return false;
			}
		});
		chat_biaoqing = (ImageView) findViewById(R.id.chat_biaoqing);
		chat_jianpan = (ImageView) findViewById(R.id.chat_jianpan);

		chat_biaoqing.setOnClickListener(this);
		chat_jianpan.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.chat_viewpager);

		// A tap on any message row offers the delete dialog for that row.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showItem(position);
			}

		});

	}

	/**
	 * Saves the row index in a field because the dialog callback and the later DeletePriHttp
	 * result both read it after this method has returned.
	 */
	private void showItem(int position) {
		this.position = position;
		String[] items = { "删除", "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setItems(items,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is 0 for the delete entry and 1 for cancel; cancel has no case, so
						// the dialog just closes.
						switch (which) {
						case 0:
							new DeletePriHttp()
									.execute(data1.get(ChatActivity.this.position)
											.getMsgId() + "");
							break;
						}
					}
				});
		builder.create().show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_biaoqing:// 点击表情按钮
			// Hides the keyboard first so the emoji pager can take its place at the bottom.
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			chat_jianpan.setVisibility(View.VISIBLE);
			chat_biaoqing.setVisibility(View.GONE);
			write_ll_bottom.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);

			// Every press rebuilds all five pages and a new pager adapter.
			showImage();

			break;
		case R.id.chat_jianpan:// 点击键盘按钮
			chat_jianpan.setVisibility(View.GONE);
			chat_biaoqing.setVisibility(View.VISIBLE);
			write_ll_bottom.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
			// 显示软键盘
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.showSoftInput(mEditTextContent, 0);

			break;
		case R.id.chat_send:
			send();// 发送消息
			break;
		case R.id.back:
			exit();
			break;
		}
	}

	public void showImage() {
		// Index i of expressionImages and index i of expressionImageNames describe the same emoji;
		// every page below depends on that pairing.
		expressionImages = Constants.expressionImgs;
		expressionImageNames = Constants.expressionImgNames;
		grids = new ArrayList<GridView>();

		LayoutInflater inflater = LayoutInflater.from(this);
		grids = new ArrayList<GridView>();
		gView1 = (GridView) inflater.inflate(R.layout.grid1, null);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Page 1 shows array entries 0 to 27: 28 cells, which fill four rows of seven.
		for (int i = 0; i < 28; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", expressionImages[i]);
			listItems.add(listItem);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.singleexpression, new String[] { "image" },
				new int[] { R.id.image });
		gView1.setAdapter(simpleAdapter);
		// Seven columns per row; with 28 cells the last cell, position 27, is the bottom-right
		// one.
		gView1.setNumColumns(7);
		gView1.setVerticalSpacing(10);
		gView1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		gView1.setGravity(Gravity.CENTER);
		// A transparent selector, so a pressed cell shows no highlight box.
		gView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 27 is handled as backspace instead of inserting an emoji.
				if (position != 27) {
					Bitmap bitmap = null;
					// On this page the array index equals the grid position: for example, position
					// 5 decodes expressionImages[5].
					bitmap = BitmapFactory.decodeResource(getResources(),
							expressionImages[position
									% expressionImages.length]);

					// Scales the decoded bitmap to 90% of its size in both directions before it
					// goes into the span.
					Matrix matrix = new Matrix();
					matrix.postScale(0.9f, 0.9f);
					Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);

					// The span draws the bitmap over the emoji's name text; the text itself stays
					// in the Editable.
					ImageSpan imageSpan = new ImageSpan(ChatActivity.this,
							resizeBmp);
					String str = expressionImageNames[position].substring(0,
							expressionImageNames[position].length());

					SpannableString spannableString = new SpannableString(str);
					// The span covers the whole name, so the name shows as one image, while send()
					// still reads and sends the plain name text.
					spannableString.setSpan(imageSpan, 0,
							expressionImageNames[position].length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					int index = mEditTextContent.getSelectionStart();// 获取光标所在位置
					Editable edit = mEditTextContent.getEditableText();// 获取EditText的文字
					// Inserts at the caret only when the caret is strictly inside the text; a
					// caret at position 0 or at the end appends, so a caret at 0 adds the emoji to
					// the end, not the start.
					if (index <= 0 || index >= mEditTextContent.length()) {
						edit.append(spannableString);
					} else
						edit.insert(index, spannableString);// 光标所在位置插入文字
				} else {

					// Backspace: it does nothing when the caret is at 0 or the box is empty.
					int index = mEditTextContent.getSelectionStart();
					Editable edit = mEditTextContent.getEditableText();
					if (index > 0 && mEditTextContent.getText().toString().length() != 0) {
						// When the character before the caret is ']', the text back to the nearest
						// '[' is removed as one unit; for example, with "hi[ab]" and the caret at
						// 6, lastIndexOf gives 2 and delete(2, 6) leaves "hi".
						if (mEditTextContent.getText().toString()
								.charAt(index - 1) == ']') {
							String temp = mEditTextContent.getText().toString()
									.substring(0, index);
							int lastIndexOf = temp.lastIndexOf("[");
							// Without any '[' before the caret, only the ']' itself is removed.
							edit.delete(lastIndexOf < 0 ? index - 1 : lastIndexOf, index);
						} else {
							edit.delete(index - 1, index);
						}
					}
				}

			}
		});
		grids.add(gView1);

		gView2 = (GridView) inflater.inflate(R.layout.grid2, null);
		List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
		// Page 2 holds array entries 28 to 55, so every lookup on this page adds 28 to the grid
		// position.
		for (int i = 28; i < 56; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", expressionImages[i]);
			listItems2.add(listItem);
		}
		SimpleAdapter simpleAdapter2 = new SimpleAdapter(this, listItems2,
				R.layout.singleexpression, new String[] { "image" },
				new int[] { R.id.image });
		gView2.setAdapter(simpleAdapter2);
		gView2.setNumColumns(7);
		gView2.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gView2.setVerticalSpacing(10);
		gView2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		gView2.setGravity(Gravity.CENTER);
		gView2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (position != 27) {
					Bitmap bitmap = null;
					// For example, grid position 3 gives 3 % length + 28 = 31, the same index that
					// the name lookup below uses.
					bitmap = BitmapFactory.decodeResource(getResources(),
							expressionImages[position
									% expressionImages.length + 28]);

					Matrix matrix = new Matrix();
					matrix.postScale(0.9f, 0.9f);
					Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);

					ImageSpan imageSpan = new ImageSpan(ChatActivity.this,
							resizeBmp);
					String str = expressionImageNames[position + 28].substring(
							0, expressionImageNames[position + 28].length());

					SpannableString spannableString = new SpannableString(str);
					spannableString.setSpan(imageSpan, 0,
							expressionImageNames[position + 28].length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					int index = mEditTextContent.getSelectionStart();// 获取光标所在位置
					Editable edit = mEditTextContent.getEditableText();// 获取EditText的文字
					if (index <= 0 || index >= mEditTextContent.length()) {
						edit.append(spannableString);
					} else
						edit.insert(index, spannableString);// 光标所在位置插入文字
				} else {

					int index = mEditTextContent.getSelectionStart();
					Editable edit = mEditTextContent.getEditableText();
					if (index > 0 && mEditTextContent.getText().toString().length() != 0) {
						if (mEditTextContent.getText().toString()
								.charAt(index - 1) == ']') {
							String temp = mEditTextContent.getText().toString()
									.substring(0, index);
							int lastIndexOf = temp.lastIndexOf("[");
							edit.delete(lastIndexOf < 0 ? index - 1 : lastIndexOf, index);
						} else {
							edit.delete(index - 1, index);
						}
					}
				}

			}
		});
		grids.add(gView2);

		gView3 = (GridView) inflater.inflate(R.layout.grid3, null);
		List<Map<String, Object>> listItems3 = new ArrayList<Map<String, Object>>();
		// Page 3 holds entries 56 to 83, and its lookups add 56.
		for (int i = 56; i < 84; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", expressionImages[i]);
			listItems3.add(listItem);
		}
		SimpleAdapter simpleAdapter3 = new SimpleAdapter(this, listItems3,
				R.layout.singleexpression, new String[] { "image" },
				new int[] { R.id.image });
		gView3.setAdapter(simpleAdapter3);
		gView3.setNumColumns(7);
		gView3.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gView3.setVerticalSpacing(10);
		gView3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		gView3.setGravity(Gravity.CENTER);
		gView3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != 27) {
					Bitmap bitmap = null;
					bitmap = BitmapFactory.decodeResource(getResources(),
							expressionImages[position
									% expressionImages.length + 56]);

					Matrix matrix = new Matrix();
					matrix.postScale(0.9f, 0.9f);
					Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);

					ImageSpan imageSpan = new ImageSpan(ChatActivity.this,
							resizeBmp);
					String str = expressionImageNames[position + 56].substring(
							0, expressionImageNames[position + 56].length());

					SpannableString spannableString = new SpannableString(str);
					spannableString.setSpan(imageSpan, 0,
							expressionImageNames[position + 56].length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					int index = mEditTextContent.getSelectionStart();// 获取光标所在位置
					Editable edit = mEditTextContent.getEditableText();// 获取EditText的文字
					if (index <= 0 || index >= mEditTextContent.length()) {
						edit.append(spannableString);
					} else
						edit.insert(index, spannableString);// 光标所在位置插入文字
				} else {

					int index = mEditTextContent.getSelectionStart();
					Editable edit = mEditTextContent.getEditableText();
					if (index > 0 && mEditTextContent.getText().toString().length() != 0) {
						if (mEditTextContent.getText().toString()
								.charAt(index - 1) == ']') {
							String temp = mEditTextContent.getText().toString()
									.substring(0, index);
							int lastIndexOf = temp.lastIndexOf("[");
							edit.delete(lastIndexOf < 0 ? index - 1 : lastIndexOf, index);
						} else {
							edit.delete(index - 1, index);
						}
					}
				}

			}
		});
		grids.add(gView3);

		gView4 = (GridView) inflater.inflate(R.layout.grid4, null);
		List<Map<String, Object>> listItems4 = new ArrayList<Map<String, Object>>();
		// Page 4 holds entries 84 to 111, and its lookups add 84.
		for (int i = 84; i < 112; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", expressionImages[i]);
			listItems4.add(listItem);
		}
		SimpleAdapter simpleAdapter4 = new SimpleAdapter(this, listItems4,
				R.layout.singleexpression, new String[] { "image" },
				new int[] { R.id.image });
		gView4.setAdapter(simpleAdapter4);
		gView4.setNumColumns(7);
		gView4.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gView4.setVerticalSpacing(10);
		gView4.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		gView4.setGravity(Gravity.CENTER);
		gView4.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (position != 27) {
					Bitmap bitmap = null;
					bitmap = BitmapFactory.decodeResource(getResources(),
							expressionImages[position
									% expressionImages.length + 84]);

					Matrix matrix = new Matrix();
					matrix.postScale(0.9f, 0.9f);
					Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);

					ImageSpan imageSpan = new ImageSpan(ChatActivity.this,
							resizeBmp);
					String str = expressionImageNames[position + 84].substring(
							0, expressionImageNames[position + 84].length());

					SpannableString spannableString = new SpannableString(str);
					spannableString.setSpan(imageSpan, 0,
							expressionImageNames[position + 84].length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					int index = mEditTextContent.getSelectionStart();// 获取光标所在位置
					Editable edit = mEditTextContent.getEditableText();// 获取EditText的文字
					if (index <= 0 || index >= mEditTextContent.length()) {
						edit.append(spannableString);
					} else
						edit.insert(index, spannableString);// 光标所在位置插入文字
				} else {

					int index = mEditTextContent.getSelectionStart();
					Editable edit = mEditTextContent.getEditableText();
					if (index > 0 && mEditTextContent.getText().toString().length() != 0) {
						if (mEditTextContent.getText().toString()
								.charAt(index - 1) == ']') {
							String temp = mEditTextContent.getText().toString()
									.substring(0, index);
							int lastIndexOf = temp.lastIndexOf("[");
							edit.delete(lastIndexOf < 0 ? index - 1 : lastIndexOf, index);
						} else {
							edit.delete(index - 1, index);
						}
					}
				}

			}
		});
		grids.add(gView4);

		gView5 = (GridView) inflater.inflate(R.layout.grid5, null);
		List<Map<String, Object>> listItems5 = new ArrayList<Map<String, Object>>();
		// The last page takes every entry from 112 to the end of the array, so its cell count
		// depends on the array's length.
		for (int i = 112; i < expressionImages.length; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", expressionImages[i]);
			listItems5.add(listItem);
		}
		SimpleAdapter simpleAdapter5 = new SimpleAdapter(this, listItems5,
				R.layout.singleexpression, new String[] { "image" },
				new int[] { R.id.image });
		gView5.setAdapter(simpleAdapter5);
		gView5.setNumColumns(7);
		gView5.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gView5.setVerticalSpacing(10);
		gView5.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		gView5.setGravity(Gravity.CENTER);
		gView5.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// On this page position 7, not 27, is the backspace cell; other positions map to
				// index position + 112.
				if (position != 7) {
					Bitmap bitmap = null;
					bitmap = BitmapFactory.decodeResource(getResources(),
							expressionImages[position
									% expressionImages.length + 112]);

					Matrix matrix = new Matrix();
					matrix.postScale(0.9f, 0.9f);
					Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);

					ImageSpan imageSpan = new ImageSpan(ChatActivity.this,
							resizeBmp);
					String str = expressionImageNames[position + 112]
							.substring(
									0,
									expressionImageNames[position + 112]
											.length());

					SpannableString spannableString = new SpannableString(str);
					spannableString.setSpan(imageSpan, 0,
							expressionImageNames[position + 112].length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					int index = mEditTextContent.getSelectionStart();// 获取光标所在位置
					Editable edit = mEditTextContent.getEditableText();// 获取EditText的文字
					if (index <= 0 || index >= mEditTextContent.length()) {
						edit.append(spannableString);
					} else
						edit.insert(index, spannableString);// 光标所在位置插入文字
				} else {

					int index = mEditTextContent.getSelectionStart();
					Editable edit = mEditTextContent.getEditableText();
					if (index > 0 && mEditTextContent.getText().toString().length() != 0) {
						if (mEditTextContent.getText().toString()
								.charAt(index - 1) == ']') {
							String temp = mEditTextContent.getText().toString()
									.substring(0, index);
							int lastIndexOf = temp.lastIndexOf("[");
							edit.delete(lastIndexOf < 0 ? index - 1 : lastIndexOf, index);
						} else {
							edit.delete(index - 1, index);
						}
					}
				}

			}
		});
		grids.add(gView5);

		// Serves the prebuilt grids: each page's view is also its key object, which is why
		// isViewFromObject compares by identity.
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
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

			// Adds the stored grid for the page to the pager and returns that same view as the
			// page's key.
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(grids.get(position),
						new LayoutParams(LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT));
				return grids.get(position);
			}
		};
		viewPager.setAdapter(mPagerAdapter);
		// Keeps the dot row in step with the page the user swipes to.
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

	}

	/**
	 * 发送消息
	 */
	private void send() {
		// The raw text, including the name text behind any emoji spans, is what gets sent.
		String contString = mEditTextContent.getText().toString();
		// An empty box sends nothing and leaves the send button visible.
		if (contString.length() == 0) return;
		// The send button stays hidden until ChatSendHttp's onPostExecute shows it again, which
		// blocks a second send while one is running.
		mBtnSend.setVisibility(View.GONE);
		hb_fresh_loading.setVisibility(View.VISIBLE);
		// The message is posted in the background while the lines below add it to the list at
		// once, without waiting for the server.
		new ChatSendHttp().execute(contString);
		if (contString.length() > 0) {
			ChatMsgEntity entity = new ChatMsgEntity();
			// msgType false marks a message sent by the signed-in user, matching how setChatData
			// tags messages whose sendUserId is the user's own.
			entity.setMsgType(false);
			entity.setImgUrl(myImaUrl);

			entity.setMessage(mEditTextContent.getText().toString());
			entity.setDate(new Date().getTime());

			data1.add(entity);
			// More than one entry means an adapter already exists; a first entry has no adapter
			// yet, so one is created and attached.
			if (data1.size() > 1) {
				mAdapter.notifyDataSetChanged();// 通知ListView，数据已发生改变
			} else {
				mAdapter = new ChatMsgViewAdapter(mContext, data1);
				mListView.setAdapter(mAdapter);// 刷新ListView
			}
			// Cleared only after the entity has copied the text.
			mEditTextContent.setText("");// 清空编辑框数据
			// Scrolls to the message just added, which is the last row.
			mListView.setSelection(mListView.getCount() - 1);// 发送一条消息时，ListView显示选择最后一项

		}
	}

	// 当ViewPager中页面的状态发生改变时调用
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// 点的效果
		public void onPageSelected(int arg0) {
			// The pager reports the page index and setcurrentPoint moves the disabled dot to it.
			setcurrentPoint(arg0);
		}
	}

	private void setcurrentPoint(int index) {
		// Ignores indexes outside 0 to count - 1 and reselecting the current page, so exactly one
		// dot stays disabled.
		if (index < 0 || index > count - 1 || currentItem == index) {
			return;
		}
		// Re-enables the old dot before disabling the new one; for example, going from page 0 to
		// page 2 enables imgs[0] and disables imgs[2].
		imgs[currentItem].setEnabled(true);
		imgs[index].setEnabled(false);

		currentItem = index;

	}

	public void setData(JSONObject response) {
		try {
			// Reads result.status.code; only code 1 fills me from result.data.
			JSONObject contents = response.getJSONObject("result");
			int status = contents.getJSONObject("status").getInt("code");
			// Any other code, and any parsing exception, leaves me at its defaults, and the
			// conversation request below still goes out.
			if (status == 1) {
				JSONObject userJb = (JSONObject) contents.get("data");
				me.setUserId(userJb.getInt("userId"));
				me.setGender(userJb.getInt("gender"));
				me.setFollowerNum(userJb.getInt("followerNum"));
				me.setFocusNum(userJb.getInt("focusNum"));
				me.setMsgNum(userJb.getInt("msgNum"));
				me.setFavNum(userJb.getInt("favNum"));
				me.setIsValidate(userJb.getInt("isValidate"));
				me.setIsMyFocus(userJb.getInt("isMyFocus"));
				me.setIsFocusMe(userJb.getInt("isFocusMe"));
				me.setOnlineStatus(userJb.getInt("onlineStatus"));
				me.setAllowAllActMsg(userJb.getInt("allowAllActMsg"));
				me.setAllowAllComment(userJb.getInt("allowAllComment"));
				me.setNickName(userJb.getString("nickName"));
				me.setLocation(userJb.getString("location"));
				me.setUserInfo(userJb.getString("userInfo"));
				me.setProfileImageUrl(userJb.getString("profileImageUrl"));
				me.setPersonUrl(userJb.getString("personUrl"));
				me.setCreatedAt(userJb.getString("createdAt"));
				me.setAvatarLargeUrl(userJb.getString("avatarLargeUrl"));

			}
		} catch (Exception e) {
		}
		// Read after parsing, so it is whatever profileImageUrl me holds, set or not.
		myImaUrl = me.getProfileImageUrl();
		Listener<JSONObject> responseListener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				setChatData(response);
			}
		};
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(mContext, "获取私信信息失败", 2000).show();
			}
		};

		WbApplication wb = (WbApplication) getApplicationContext();
		// Second request of the chain: the conversation with the chat partner, authenticated with
		// the stored login name and password.
		String url = "https://t.people.com.cn/private/usertimeline.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId + "");
		map.put("userName", share.getString("loginName", ""));
		map.put("password", share.getString("password", ""));
		map.put("sourceCode", "16");
		try {
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					Request.Method.POST, url, null, responseListener, errorListener,
					map);
			wb.mQueue.add(jsonObjectRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		wb.mQueue.start();
	}

	/**
	 * Turns the conversation response into ChatMsgEntity rows in data1, then binds them and
	 * reveals the list.
	 */
	public void setChatData(JSONObject response) {
		try {
			JSONObject contents = response.getJSONObject("result");
			boolean testStatus = contents.getJSONObject("status").getInt(
					"code") == 1;
			if (testStatus) {
				JSONObject data = contents.getJSONObject("data");
				// A data object that prints as "[]" is treated as an empty conversation, and no
				// users or messages are parsed.
				if (!(data.toString().equals("[]"))) {
					JSONArray jsonarray = data.getJSONArray("user");
					// The user entries are kept only to supply the avatar for messages from the
					// other side.
					UserInfo[] userinfo = new UserInfo[jsonarray.length()];
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonObject = jsonarray.getJSONObject(i);
						userinfo[i] = new UserInfo();
						userinfo[i].setUserId(jsonObject.getInt("userId"));
						userinfo[i].setGender(jsonObject.getInt("gender"));
						userinfo[i].setFollowerNum(jsonObject
								.getInt("followerNum"));
						userinfo[i].setFocusNum(jsonObject.getInt("focusNum"));
						userinfo[i].setMsgNum(jsonObject.getInt("msgNum"));
						userinfo[i].setFavNum(jsonObject.getInt("favNum"));
						userinfo[i].setIsValidate(jsonObject
								.getInt("isValidate"));
						userinfo[i].setIsMyFocus(jsonObject
								.getInt("isMyFocus"));
						userinfo[i].setIsFocusMe(jsonObject
								.getInt("isFocusMe"));
						userinfo[i].setOnlineStatus(jsonObject
								.getInt("onlineStatus"));
						userinfo[i].setAllowAllActMsg(jsonObject
								.getInt("allowAllActMsg"));
						userinfo[i].setAllowAllComment(jsonObject
								.getInt("allowAllComment"));
						userinfo[i].setNickName(jsonObject.getString("nickName"));
						userinfo[i].setLocation(jsonObject.getString("location"));
						userinfo[i].setUserInfo(jsonObject.getString("userInfo"));
						// The profile image URL for these users is taken from their avatarLargeUrl
						// field.
						userinfo[i].setProfileImageUrl(jsonObject
								.getString("avatarLargeUrl"));
						userinfo[i].setPersonUrl(jsonObject
								.getString("personUrl"));
						userinfo[i].setCreatedAt(jsonObject
								.getString("createdAt"));
						userinfo[i].setAvatarLargeUrl(jsonObject
								.getString("avatarLargeUrl"));
					}
					// The messages are read from the privatemsg array of the same data object.
					JSONArray jsonArray = (JSONArray) data.get("privatemsg");
					ChatMsgEntity[] privateMsg = new ChatMsgEntity[jsonArray
							.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						// A JSONException in one message skips only that message; the ones before
						// and after it are still added.
						try {
							privateMsg[i] = new ChatMsgEntity();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							privateMsg[i].setMsgId(jsonObject
									.getInt("privMsgId"));
							privateMsg[i].setDate(jsonObject
									.getLong("posttime"));
							privateMsg[i].setMessage(jsonObject
									.getString("contentBody"));
							// A message whose sender is the signed-in user gets msgType false and
							// the user's own avatar; every other message gets msgType true.
							if (jsonObject.getInt("sendUserId") == me
									.getUserId()) {
								privateMsg[i].setMsgType(false);
								privateMsg[i].setImgUrl(myImaUrl);
							} else {
								privateMsg[i].setMsgType(true);
								// Incoming messages all use the avatar of the last user entry,
								// whatever their sender id.
								privateMsg[i].setImgUrl(userinfo[userinfo.length - 1]
										.getProfileImageUrl());
							}
							data1.add(privateMsg[i]);
						} catch (JSONException je) {
						}
					}
				}
			}
		} catch (Exception e) {
		}

		// With nothing parsed the list gets no adapter, and mAdapter stays null until send()
		// creates one.
		if (data1.size() != 0) {
			// The order of data1 is reversed before binding, and the list is then scrolled to its
			// final row.
			Collections.reverse(data1);
			mAdapter = new ChatMsgViewAdapter(mContext, data1);
			mListView.setAdapter(mAdapter);
			mListView.setSelection(mAdapter.getCount() - 1);
		}
		// The loading layout is hidden and the list shown whether or not parsing succeeded.
		fans_loadingLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Posts one message in the background and returns the server's status code; onPostExecute then
	 * restores the send button.
	 */
	class ChatSendHttp extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Stays 0 when any step below throws, so onPostExecute treats a network or parsing
			// failure the same as a rejection.
			int code = 0;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				// Allows up to 10 seconds to connect and 20 seconds of socket inactivity on the
				// read.
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpRequest = new HttpPost("https://t.people.com.cn/private/create.action");
				List<NameValuePair> params11 = new ArrayList<NameValuePair>();
				params11.add(new BasicNameValuePair("userId", userId + ""));
				params11.add(new BasicNameValuePair("userName", share.getString(
						"loginName", "")));
				params11.add(new BasicNameValuePair("password", share.getString(
						"password", "")));
				params11.add(new BasicNameValuePair("msgContent", params[0]));
				params11.add(new BasicNameValuePair("sourceCode", "16"));

				// The form fields, including the message text, are URL-encoded as GBK.
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(
						params11, "GBK");
				httpRequest.setEntity(ientity);

				HttpResponse httpResponse = httpclient
						.execute(httpRequest);
				HttpEntity entity = httpResponse.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();

				// The whole response body is joined line by line and parsed as one JSON object,
				// read as result.status.code.
				JSONObject response = new JSONObject(sb.toString());

				JSONObject contents = response.getJSONObject("result");
				code = contents.getJSONObject("status").getInt("code");

			} catch (Exception e) {

			}

			return code;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Both branches restore the send button and hide the spinner; the local copy that
			// send() added stays in the list either way.
			if (result == 1) {
				mBtnSend.setVisibility(View.VISIBLE);
				hb_fresh_loading.setVisibility(View.GONE);
				Toast.makeText(mContext, "发送成功", 1000).show();
			} else {
				mBtnSend.setVisibility(View.VISIBLE);
				hb_fresh_loading.setVisibility(View.GONE);
				Toast.makeText(mContext, "发送失败", 1000).show();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Deletes the message at the saved position on the server, and removes its row locally only on
	 * a code 1 reply.
	 */
	class DeletePriHttp extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Reset before each request, so a failure here cannot leave a success code from an
			// earlier delete.
			deleteStatus = 0;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpRequest = new HttpPost("https://t.people.com.cn/private/destroy.action");
				List<NameValuePair> params11 = new ArrayList<NameValuePair>();
				params11.add(new BasicNameValuePair("userName", share.getString(
						"loginName", "")));
				params11.add(new BasicNameValuePair("password", share.getString(
						"password", "")));
				// The message id passed in by the dialog, taken from data1 at the saved position.
				params11.add(new BasicNameValuePair("msgId", params[0]));
				params11.add(new BasicNameValuePair("sourceCode", "16"));

				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(
						params11, "GBK");
				httpRequest.setEntity(ientity);

				HttpResponse httpResponse = httpclient
						.execute(httpRequest);
				HttpEntity entity = httpResponse.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();

				JSONObject response = new JSONObject(sb.toString());

				JSONObject contents = response.getJSONObject("result");
				JSONObject status = (JSONObject) contents.get("status");
				// status.code is copied into the shared field that onPostExecute reads on the UI
				// thread.
				deleteStatus = status.getInt("code");

			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only code 1 removes the row; any other value, including the default 0, counts as
			// failure.
			if (deleteStatus == 1) {
				// Removes by the saved index, so data1 and the list rows must not have shifted
				// since the dialog was opened.
				data1.remove(position);
				mAdapter.notifyDataSetChanged();
				Toast.makeText(mContext, "私信删除成功", 2000).show();
			} else {
				// On failure the spinner is also hidden and data1 is left unchanged.
				hb_fresh_loading.setVisibility(View.GONE);
				Toast.makeText(mContext, "私信删除失败", 2000).show();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}

	class DeleteHttp extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			deletePriStatus = 0;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpRequest = new HttpPost(
						"https://t.people.com.cn/private/destroy.action");
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				params1.add(new BasicNameValuePair("userName", share.getString(
						"loginName", "")));
				params1.add(new BasicNameValuePair("password", share.getString(
						"password", "")));
				params1.add(new BasicNameValuePair("sourceCode", "16"));
				params1.add(new BasicNameValuePair("msgId", params[0]));

				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(
						params1, "GBK");
				httpRequest.setEntity(ientity);

				HttpResponse httpResponse = httpclient
						.execute(httpRequest);
				HttpEntity entity = httpResponse.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();

				JSONObject response = new JSONObject(sb.toString());

				JSONObject contents = response.getJSONObject("result");
				JSONObject status = (JSONObject) contents.get("status");
				deletePriStatus = status.getInt("code");

			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (deletePriStatus == 1) {
				data1.remove(position);
				mAdapter.notifyDataSetChanged();
				Toast.makeText(mContext, "私信删除成功", 2000).show();
			} else {
				Toast.makeText(mContext, "私信删除失败", 2000).show();
			}
		}
	}
}

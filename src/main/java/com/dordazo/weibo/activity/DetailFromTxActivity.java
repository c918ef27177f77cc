/*
 * Shows one post, picked by the contentId in the launching Intent, with its author and body and
 * two tabs: forwards and comments. When online, onCreate binds the views and starts ZfHttp. ZfHttp
 * loads the post into singleContent and its repost timeline into data2 on a worker thread; its
 * onPostExecute then fills the header through setData and attaches a HomeAdapter to mylist.
 * Comments load only on the first tap of the comment tab, which runs DetailHttp to fill data1 and
 * attach a DetailPlAdapter to mylist1. The bookmark button runs ScHttp, which posts the stored
 * login and the post id and reports the outcome in a toast.
 */
package com.dordazo.weibo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.dordazo.weibo.adapter.DetailPlAdapter;
import com.dordazo.weibo.adapter.HomeAdapter;
import com.dordazo.weibo.bean.Content;
import com.dordazo.weibo.bean.MyPinglun;
import com.dordazo.weibo.bean.RetweetedStatus;
import com.dordazo.weibo.bean.UserInfo;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.dordazo.weibo.utils.PeopleTCoderUtil;
import com.dordazo.weibo.view.RoundAngleImageView;
import com.dordazo.weibo.view.ScrollListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the three action buttons, which findView registers with this
 * activity.
 */
public class DetailFromTxActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The post being shown. It is null until ZfHttp's first request succeeds and is set back to
	 * null if that request fails; onPostExecute treats null as a load error.
	 */
	Content singleContent;

	RelativeLayout detail1_re_all, detail_re_author;
	LinearLayout loadingLayout, nd_tv_scroll, nd_more_loading, nd_ll_top1,
			noshuju;
	TextView name, zhengwen, nd_rb1, nd_rb2, yichang;
	RoundAngleImageView touxiang;
	Button detail1_btn_zf, detail1_btn_pl, detail1_btn_sc, detail_btn_zf,
			detail_btn_pl, detail_btn_sc;
	/**
	 * Read from the launching Intent, or 0 when the extra is absent. It is sent with the status
	 * and comment requests and handed to the forward and comment screens.
	 */
	int contentId;
	ScrollListView mylist, mylist1;
	/**
	 * Repost entries for mylist, appended by ZfHttp; data1 below holds comments for mylist1,
	 * appended by DetailHttp. Each adapter is built over the list itself, so later additions show
	 * after a refresh.
	 */
	List<Content> data2;
	List<MyPinglun> data1;
	DetailPlAdapter plAdapter;
	HomeAdapter zfAdapter;
	/**
	 * Private "myself" preferences; the tasks read userId, loginName and password from here.
	 */
	SharedPreferences share;
	/**
	 * Code from the last bookmark request. Only 1 counts as success; the reset value 0 and any
	 * other code show the failure toast.
	 */
	int scStatus;
	/**
	 * checkZf/checkPl record which tab is active, starting on forwards. firstZf/firstPl stay true
	 * until each list's adapter has been created.
	 */
	boolean checkZf, checkPl, firstZf, firstPl;
	ImageView hb_iv_write, back;

	final int length = 2;
	int rb_id[] = new int[] { R.id.nd_rb1, R.id.nd_rb2 };

	private boolean exit;

	private boolean firstCreate;

	@Override
	public void onCreate(Bundle save) {
		super.onCreate(save);
		mContext = this;
		mApp = WbApplication.getSelf();
		setView(R.layout.detail1, 1);
		setHeaderBar("微博正文", null, null);

		share = getSharedPreferences("myself", Context.MODE_PRIVATE);
		data1 = new ArrayList<MyPinglun>();
		data2 = new ArrayList<Content>();
		contentId = getIntent().getIntExtra("contentId", 0);
		findView();

		// 判断网络
		if (isConnectNet) {
			// Only the forward task starts here; comments wait for the first tap on the comment
			// tab.
			new ZfHttp().execute();
		} else {
			// Offline, no request is made and the loading view is swapped for the empty-state
			// panel with a message.
			loadingLayout.setVisibility(View.GONE);
			noshuju.setVisibility(View.VISIBLE);
			yichang.setText("亲，没有网络你让我咋整");
		}
	}

	/**
	 * Binds the views and wires the listeners. It also sets the tab flags, so it must run before
	 * any task or tap reads them.
	 */
	private void findView() {
		firstZf = true;
		firstPl = true;
		checkZf = true;
		checkPl = false;
		yichang = (TextView) findViewById(R.id.yichang);
		noshuju = (LinearLayout) findViewById(R.id.noshuju);
		nd_more_loading = (LinearLayout) findViewById(R.id.nd_more_loading);
		mylist = (ScrollListView) findViewById(R.id.mylist);
		mylist1 = (ScrollListView) findViewById(R.id.mylist1);
		detail_re_author = (RelativeLayout) findViewById(R.id.detail1_re_author);
		detail1_re_all = (RelativeLayout) findViewById(R.id.detail1_re_all);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		touxiang = (RoundAngleImageView) findViewById(R.id.detail1_iv_tx);
		name = (TextView) findViewById(R.id.detail1_tv_name);
		zhengwen = (TextView) findViewById(R.id.detail1_tv_content);
		nd_rb1 = (TextView) findViewById(R.id.nd_rb1);
		nd_rb2 = (TextView) findViewById(R.id.nd_rb2);
		// 按钮
		detail1_btn_zf = (Button) findViewById(R.id.detail1_btn_zf);
		detail1_btn_pl = (Button) findViewById(R.id.detail1_btn_pl);
		detail1_btn_sc = (Button) findViewById(R.id.detail1_btn_sc);
		detail1_btn_zf.setOnClickListener(this);
		detail1_btn_pl.setOnClickListener(this);
		detail1_btn_sc.setOnClickListener(this);

		// The header's write icon is hidden and its back arrow shown for this screen.
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);

		// The click listener is installed on the first touch-down rather than up front. It reads
		// singleContent at click time to pass the author's nickname to OtherActivity.
		detail_re_author.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext, OtherActivity.class);
							intent.putExtra("nickName", singleContent
									.getUserInfo().getNickName());
							startActivityForAnima(intent, getParent());
						}
					});
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs and can deliver the click set above.
				return false;
			}
		});

		// Forward tab: acts only while the comment tab is active and just swaps list visibility,
		// because the forward list was already loaded in onCreate.
		nd_rb1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkZf && checkPl) {
					checkZf = true;
					checkPl = false;
					mylist.setVisibility(View.VISIBLE);
					mylist1.setVisibility(View.GONE);
				}
			}
		});
		nd_rb2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkZf && !checkPl) {
					checkZf = false;
					checkPl = true;
					// On the first visit the forward list is hidden, the inline loader shown and
					// comments fetched; DetailHttp.onPostExecute then reveals mylist1. Later
					// visits only swap visibility.
					if (firstPl) {
						mylist.setVisibility(View.GONE);
						nd_more_loading.setVisibility(View.VISIBLE);
						new DetailHttp().execute();
					} else {
						mylist1.setVisibility(View.VISIBLE);
						mylist.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Fills the header from singleContent. Its only caller, ZfHttp.onPostExecute, checks that
	 * singleContent is non-null first. The tab labels carry counts: a replyNum of 12 gives the
	 * comment tab the text "评论 12".
	 */
	public void setData() {

		name.setText(singleContent.getUserInfo().getNickName());
		zhengwen.setText(singleContent.getContentBody());
		String tupianURL = singleContent.getUserInfo().getProfileImageUrl();
		// 图片加载
		UrlImageViewHelper.setUrlDrawable(touxiang, tupianURL,
				R.drawable.feixin);
		nd_rb2.setText("评论 " + singleContent.getReplyNum());
		nd_rb1.setText("转发 " + singleContent.getForwardedNum());
	}

	/**
	 * Forward and comment open their compose screens with the Intent's contentId; bookmark starts
	 * ScHttp. Any other id matches no case and does nothing after super.onClick.
	 */
	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		int viewId = arg0.getId();
		Intent intent = new Intent();
		switch (viewId) {
		case R.id.detail1_btn_zf:
			intent.putExtra("contentId", contentId);
			intent.setClass(this, SendZfActivity.class);
			startActivityForAnima(intent, getParent());
			break;
		case R.id.detail1_btn_pl:
			intent.putExtra("contentId", contentId);
			intent.setClass(this, SendPlActivity.class);
			startActivityForAnima(intent, getParent());
			break;
		case R.id.detail1_btn_sc:// 收藏
			new ScHttp().execute();
			break;
		}
	}

	/**
	 * Bookmarks the shown post with one form POST on a worker thread, then toasts the result on
	 * the UI thread.
	 */
	class ScHttp extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... arg0) {
			// Reset first, so any failure below leaves 0 and produces the failure toast.
			scStatus = 0;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpRequest = new HttpPost(
						"https://t.people.com.cn/favorites/create.action");
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				// The stored login name and password, or "" when absent, each go through
				// PeopleTCoderUtil.encrypt with the same key argument before being sent.
				PeopleTCoderUtil des = new PeopleTCoderUtil();
				String userName = des.encrypt(share.getString("loginName", ""),
						"YOUR_CODER_KEY");
				String password = des.encrypt(share.getString("password", ""),
						"YOUR_CODER_KEY");
				params.add(new BasicNameValuePair("userName", userName));
				params.add(new BasicNameValuePair("password", password));
				// The id comes from the loaded post, not the Intent. If singleContent is still
				// null this throws inside the try, so scStatus stays 0.
				params.add(new BasicNameValuePair("contentId", singleContent
						.getContentId()
						+ ""));

				// Form fields are encoded as GBK, the same as in the other requests.
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(params,
						"GBK");
				httpRequest.setEntity(ientity);
				HttpResponse response = httpclient.execute(httpRequest);

				HttpEntity entity = response.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				// Expects {"result":{"status":{"code":n}}}. A missing key, bad JSON or I/O error
				// falls into the empty catch.
				JSONObject jsb = new JSONObject(sb.toString());
				JSONObject jsb1 = jsb.getJSONObject("result");
				JSONObject status = (JSONObject) jsb1.get("status");
				scStatus = status.getInt("code");
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (scStatus == 1) {
				Toast.makeText(mContext, "收藏成功", 1000).show();
			} else {
				Toast.makeText(mContext, "收藏失败", 1000).show();
			}
		}
	}

	// 转发Task
	class ZfHttp extends AsyncTask<String, Void, Void> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Runs on the UI thread after doInBackground. Because of the null check below, the main
		 * panel appears only once the post itself has loaded, even if the repost list failed.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (singleContent == null) {// 微博没取到
				loadingLayout.setVisibility(View.GONE);
				noshuju.setVisibility(View.VISIBLE);
				yichang.setText("出错了");
				return;
			}
			// Header and adapter setup happen once. The adapter wraps data2 directly, so the items
			// added in doInBackground appear with the notify below.
			if (firstZf) {
				setData();
				int length = data2.size();
				firstZf = false;

				zfAdapter = new HomeAdapter(mContext, data2);
				mylist.setAdapter(zfAdapter);
			}
			zfAdapter.notifyDataSetChanged();

			// The main panel replaces the loading view.
			detail1_re_all.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * Sends two POSTs in sequence, the post itself and then its repost timeline. Both carry
		 * the stored userId (0 if none), are form-encoded in GBK and read the whole body before
		 * parsing.
		 */
		@Override
		protected Void doInBackground(String... arg0) {

			JSONArray contents;
			JSONObject result;

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpRequest = new HttpPost(
						"http://t.people.com.cn/statuses/show.action");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId", share.getInt(
						"userId", 0)
						+ ""));
				params.add(new BasicNameValuePair("contentId", contentId + ""));

				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(params,
						"GBK");
				httpRequest.setEntity(ientity);
				HttpResponse response = httpclient.execute(httpRequest);

				HttpEntity entity = response.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				// result.data must be a single post object. getInt/getString throw on any missing
				// key, and the catch then nulls singleContent.
				JSONObject jsb = new JSONObject(sb.toString());
				result = jsb.getJSONObject("result");
				JSONObject item = (JSONObject) result.get("data");
				singleContent = new Content();
				UserInfo userInfo = new UserInfo();
				singleContent.setContentId(item.getInt("contentId"));
				singleContent
						.setForwardedNum(item.getInt("forwardedNum"));
				singleContent.setReplyNum(item.getInt("replyNum"));
				singleContent.setFavoriteTime(item.getInt("favoriteTime"));
				singleContent.setContentBody(item.getString("contentBody"));
				singleContent.setPostTime(item.getLong("postTime"));
				singleContent.setSource(item.getString("source"));
				singleContent.setSourceLink(item.getString("sourceLink"));
				singleContent.setThumbnailPic(item
						.getString("thumbnailPic"));
				singleContent.setMiddlePic(item.getString("middlePic"));
				singleContent.setOriginalPic(item.getString("originalPic"));
				singleContent.setVideoFlashUrl(item
						.getString("videoFlashUrl"));
				singleContent.setVideoPic(item.getString("videoPic"));

				JSONObject userJb = item.getJSONObject("user");
				userInfo.setUserId(userJb.getInt("userId"));
				userInfo.setGender(userJb.getInt("gender"));
				userInfo.setFollowerNum(userJb.getInt("followerNum"));
				userInfo.setFocusNum(userJb.getInt("focusNum"));
				userInfo.setMsgNum(userJb.getInt("msgNum"));
				userInfo.setFavNum(userJb.getInt("favNum"));
				userInfo.setIsValidate(userJb.getInt("isValidate"));
				userInfo.setIsMyFocus(userJb.getInt("isMyFocus"));
				userInfo.setIsFocusMe(userJb.getInt("isFocusMe"));
				userInfo.setOnlineStatus(userJb.getInt("onlineStatus"));
				userInfo.setAllowAllActMsg(userJb.getInt("allowAllActMsg"));
				userInfo.setAllowAllComment(userJb.getInt("allowAllComment"));
				userInfo.setNickName(userJb.getString("nickName"));
				userInfo.setLocation(userJb.getString("location"));
				userInfo.setUserInfo(userJb.getString("userInfo"));
				// Avatar URLs are rewritten to a larger size. "p/u_middle.jpg" has "middle" at
				// length-10..length-4, so it becomes "p/u_big.gif". Otherwise the last five
				// characters are replaced: "p/u_s.jpg" becomes "p/u_b.jpg". URLs under 5
				// characters are kept as they are.
				String peopleUrl = userJb.getString("profileImageUrl");
				String url = peopleUrl;
				// The length check keeps substring from receiving a negative start index on short
				// URLs.
				if (peopleUrl.length() >= 10 && peopleUrl.substring(peopleUrl.length() - 10,
						peopleUrl.length() - 4).equals("middle")) {
					url = peopleUrl.substring(0, peopleUrl.length() - 10)
							+ "big.gif";
				} else if (peopleUrl.length() >= 5) {
					url = peopleUrl.substring(0, peopleUrl.length() - 5)
							+ "b.jpg";
				}
				userInfo.setProfileImageUrl(url);
				userInfo.setPersonUrl(userJb.getString("personUrl"));
				userInfo.setCreatedAt(userJb.getString("createdAt"));
				userInfo.setAvatarLargeUrl(userJb.getString("avatarLargeUrl"));
				singleContent.setUserInfo(userInfo);
			} catch (Exception e) {
				singleContent = null;
			}

			// 转发列表
			try {
				// If the first request failed, singleContent is null and the contentId line below
				// throws inside this try, so the method returns early with data2 untouched.
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpRequest = new HttpPost(
						"http://t.people.com.cn/statuses/reposttimeline.action");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId", share.getInt(
						"userId", 0)
						+ ""));
				params.add(new BasicNameValuePair("contentId",
						singleContent.getContentId() + ""));

				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(params,
						"GBK");
				httpRequest.setEntity(ientity);
				HttpResponse response = httpclient.execute(httpRequest);

				HttpEntity entity = response.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				JSONObject jsb = new JSONObject(sb.toString());
				result = jsb.getJSONObject("result");
				// result.data must be an array. Any failure returns before the loop, leaving data2
				// empty while the post may still display.
				contents = (JSONArray) result.get("data");
			} catch (Exception e) {
				return null;
			}
			// content is only scratch storage; each parsed item is appended to data2. An item
			// missing a key throws JSONException and is skipped, so data2 can hold fewer entries
			// than the array.
			Content[] content = new Content[contents.length()];
			for (int i = 0; i < contents.length(); i++) {

				try {
					UserInfo userInfo = new UserInfo();
					UserInfo commentUser = new UserInfo();
					RetweetedStatus retw = new RetweetedStatus();
					JSONObject item = contents.getJSONObject(i);
					content[i] = new Content();

					content[i].setContentId(item.getInt("contentId"));
					content[i].setForwardedNum(item
							.getInt("forwardedNum"));
					content[i].setReplyNum(item.getInt("replyNum"));
					content[i].setFavoriteTime(item.getInt("favoriteTime"));
					content[i].setContentBody(item.getString("contentBody"));
					content[i].setPostTime(item.getLong("postTime"));
					content[i].setSource(item.getString("source"));
					content[i].setSourceLink(item.getString("sourceLink"));
					content[i].setThumbnailPic(item
							.getString("thumbnailPic"));
					content[i].setMiddlePic(item.getString("middlePic"));
					content[i].setOriginalPic(item.getString("originalPic"));
					content[i].setVideoFlashUrl(item
							.getString("videoFlashUrl"));
					content[i].setVideoPic(item.getString("videoPic"));

					JSONObject userJb = item.getJSONObject("user");

					userInfo.setUserId(userJb.getInt("userId"));
					userInfo.setGender(userJb.getInt("gender"));
					userInfo.setFollowerNum(userJb.getInt("followerNum"));
					userInfo.setFocusNum(userJb.getInt("focusNum"));
					userInfo.setMsgNum(userJb.getInt("msgNum"));
					userInfo.setFavNum(userJb.getInt("favNum"));
					userInfo.setIsValidate(userJb.getInt("isValidate"));
					userInfo.setIsMyFocus(userJb.getInt("isMyFocus"));
					userInfo.setIsFocusMe(userJb.getInt("isFocusMe"));
					userInfo.setOnlineStatus(userJb.getInt("onlineStatus"));
					userInfo.setAllowAllActMsg(userJb.getInt("allowAllActMsg"));
					userInfo.setAllowAllComment(userJb
							.getInt("allowAllComment"));
					userInfo.setNickName(userJb.getString("nickName"));
					userInfo.setLocation(userJb.getString("location"));
					userInfo.setUserInfo(userJb.getString("userInfo"));
					String peopleUrl = userJb.getString("profileImageUrl");
					String url = peopleUrl;
					if (peopleUrl.length() >= 10 && peopleUrl.substring(peopleUrl.length() - 10,
							peopleUrl.length() - 4).equals("middle")) {
						url = peopleUrl.substring(0, peopleUrl.length() - 10)
								+ "big.gif";
					} else if (peopleUrl.length() >= 5) {
						url = peopleUrl.substring(0, peopleUrl.length() - 5)
								+ "b.jpg";
					}
					userInfo.setProfileImageUrl(url);
					userInfo.setPersonUrl(userJb.getString("personUrl"));
					userInfo.setCreatedAt(userJb.getString("createdAt"));
					userInfo.setAvatarLargeUrl(userJb
							.getString("avatarLargeUrl"));
					content[i].setUserInfo(userInfo);

					// retweetedStatus is optional. When present, its author and text go into a
					// RetweetedStatus; its author's avatar URL is stored without the rewrite, and
					// fewer post fields are read than for the outer item.
					if (item.has("retweetedStatus")) {
						JSONObject retwJb = item
								.getJSONObject("retweetedStatus");
						JSONObject commUserJb = retwJb.getJSONObject("user");
						commentUser.setUserId(commUserJb.getInt("userId"));
						commentUser.setGender(commUserJb.getInt("gender"));
						commentUser.setFollowerNum(commUserJb
								.getInt("followerNum"));
						commentUser.setFocusNum(commUserJb.getInt("focusNum"));
						commentUser.setMsgNum(commUserJb.getInt("msgNum"));
						commentUser.setFavNum(commUserJb.getInt("favNum"));
						commentUser
								.setIsValidate(commUserJb.getInt("isValidate"));
						commentUser
								.setIsMyFocus(commUserJb.getInt("isMyFocus"));
						commentUser.setIsFocusMe(commUserJb.getInt("isFocusMe"));
						commentUser.setOnlineStatus(commUserJb
								.getInt("onlineStatus"));
						commentUser.setAllowAllActMsg(commUserJb
								.getInt("allowAllActMsg"));
						commentUser.setAllowAllComment(commUserJb
								.getInt("allowAllComment"));
						commentUser.setNickName(commUserJb
								.getString("nickName"));
						commentUser
								.setLocation(commUserJb.getString("location"));
						commentUser.setUserInfo(commUserJb
								.getString("userInfo"));
						commentUser.setProfileImageUrl(commUserJb
								.getString("profileImageUrl"));
						commentUser
								.setPersonUrl(commUserJb.getString("personUrl"));
						commentUser.setCreatedAt(commUserJb
								.getString("createdAt"));
						commentUser.setAvatarLargeUrl(commUserJb
								.getString("avatarLargeUrl"));
						retw.setUserInfo(commentUser);

						retw.setContentId(retwJb.getInt("contentId"));
						retw.setForwardedNum(retwJb.getInt("forwardedNum"));
						retw.setReplyNum(retwJb.getInt("replyNum"));
						retw.setFavoriteTime(retwJb.getInt("favoriteTime"));
						retw.setContentBody(retwJb.getString("contentBody"));
						retw.setPostTime(retwJb.getLong("postTime"));
						retw.setSource(retwJb.getString("source"));
						retw.setThumbnailPic(retwJb.getString("thumbnailPic"));
						retw.setMiddlePic(retwJb.getString("middlePic"));
						retw.setOriginalPic(retwJb.getString("originalPic"));
						content[i].setRetweetedStatus(retw);
					}
					data2.add(content[i]);
				} catch (JSONException e) {
				}
			}
			return null;
		}

	}

	/**
	 * Fetches the comment list for contentId and appends each comment to data1. It is started only
	 * from the comment tab's first tap.
	 */
	class DetailHttp extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... arg0) {

			JSONArray contents = null;

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpRequest = new HttpPost(
						"http://t.people.com.cn/comments/show.action");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId", "116"));
				params.add(new BasicNameValuePair("contentId", contentId + ""));

				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(params,
						"GBK");
				httpRequest.setEntity(ientity);
				HttpResponse response = httpclient.execute(httpRequest);

				HttpEntity entity = response.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				JSONObject jsb = new JSONObject(sb.toString());
				JSONObject result = jsb.getJSONObject("result");
				// A failed request or bad body returns early with data1 empty. onPostExecute still
				// runs and shows an empty comment list.
				contents = (JSONArray) result.get("data");

			} catch (Exception e) {
				return null;
			}

			MyPinglun[] pinglun = new MyPinglun[contents.length()];
			for (int i = 0; i < contents.length(); i++) {
				// Each comment keeps only its id, body, time, post id and the commenter's id,
				// nickname and avatar. A JSONException skips that one comment and the rest
				// continue.
				try {
					UserInfo userInfo = new UserInfo();
					JSONObject item = contents.getJSONObject(i);
					pinglun[i] = new MyPinglun();

					pinglun[i].setReplyId(item.getInt("replyId"));
					pinglun[i].setReplyBody(item.getString("replyBody"));
					pinglun[i].setReplyTime(item.getLong("replyTime"));
					pinglun[i].setContentId(item.getInt("contentId"));
					JSONObject userJb = item.getJSONObject("user");
					userInfo.setUserId(userJb.getInt("userId"));
					userInfo.setNickName(userJb.getString("nickName"));
					// Same avatar rewrite as in ZfHttp: "...middle.xxx" becomes "...big.gif", and
					// otherwise the last five characters become "b.jpg".
					String peopleUrl = userJb.getString("profileImageUrl");
					String url = peopleUrl;
					if (peopleUrl.length() >= 10 && peopleUrl.substring(peopleUrl.length() - 10,
							peopleUrl.length() - 4).equals("middle")) {
						url = peopleUrl.substring(0, peopleUrl.length() - 10)
								+ "big.gif";
					} else if (peopleUrl.length() >= 5) {
						url = peopleUrl.substring(0, peopleUrl.length() - 5)
								+ "b.jpg";
					}
					userInfo.setProfileImageUrl(url);
					pinglun[i].setUserInfo(userInfo);
					data1.add(pinglun[i]);
				} catch (JSONException e) {

				}

			}

			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Runs on the UI thread. On the first run it builds DetailPlAdapter over data1, passing it
		 * three intent action strings for its own use.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (firstPl) {
				int length = data1.size();
				firstPl = false;
				plAdapter = new DetailPlAdapter(mContext, data1, "com.dordazo.weibo.intent.action.dtwbpl.touxiang", "com.dordazo.weibo.intent.action.dtwbpl.nickName", "com.dordazo.weibo.intent.action.dtwbpl.keyWords");
				mylist1.setAdapter(plAdapter);
			}

			// Hides the inline loader and shows mylist1 in place of mylist, completing the switch
			// that the comment tab started.
			nd_more_loading.setVisibility(View.GONE);
			mylist.setVisibility(View.GONE);
			mylist1.setVisibility(View.VISIBLE);
		}

	}
}

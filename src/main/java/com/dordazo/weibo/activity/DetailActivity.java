/*
 * Shows one post taken from HomeTabActivity.data1 at the index passed as the "position" extra: the
 * author's name, avatar and body, and the repost and comment counts. It then loads the list of
 * reposts over HTTP and, the first time the comment tab is opened, the list of comments. Three
 * AsyncTasks post GBK form parameters, read the whole response into a string and parse a JSON
 * object under "result". The background step builds the beans, and onPostExecute updates the views
 * on the main thread. mylist (reposts, fed by data2) and mylist1 (comments, fed by data1) share
 * one area, and the check and first flags decide which list is visible and whether an adapter
 * still has to be built.
 */
package com.dordazo.weibo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.dordazo.weibo.utils.AsyncBitmapLoader;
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
 * 微博正文
 * @DetailActivity
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener{
	LinearLayout nd_ll_top1, noshuju, nd_more_loading, nd_tv_scroll, loadingLayout;
	TextView yichang, nd_rb1, nd_rb2;
	ScrollListView mylist, mylist1;
	RelativeLayout detail1_re_all, detail_re_author;
	TextView name, zhengwen;
	RoundAngleImageView touxiang;
	Button detail_btn_zf, detail_btn_pl, detail_btn_sc, detail1_btn_zf, detail1_btn_pl, detail1_btn_sc;

	ImageView hb_iv_write, back;
	
	private boolean firstCreate;
	private boolean exit;
	
	/**
	 * data1 backs the comment adapter and data2 backs the repost adapter. Loads only append to
	 * them, and nothing in this class clears them.
	 */
	List<MyPinglun> data1;
	List<Content> data2;
	
	AsyncBitmapLoader imageLoader;
	int position;
	/**
	 * checkZf and checkPl are kept opposite, so the true one names the visible tab. firstZf and
	 * firstPl stay true until the first load of that list has built its adapter.
	 */
	boolean checkZf, checkPl, firstZf, firstPl;
	HomeAdapter zfAdapter;
	DetailPlAdapter plAdapter;
	/**
	 * Status code from the favourite request. Only 1 is treated as success.
	 */
	int scStatus;
	final int length = 2;
	int[] rb_id = { R.id.nd_rb1, R.id.nd_rb2 };
	@Override
	public void onCreate(Bundle save) {
		super.onCreate(save);
		mContext = this;
		mApp = WbApplication.getSelf();
		setView(R.layout.detail1, 1);
		setHeaderBar("微博正文", null, null);
		data1 = new ArrayList<MyPinglun>();
		data2 = new ArrayList<Content>();
		imageLoader = new AsyncBitmapLoader();
		// Defaults to 0 when the extra is absent. The value indexes HomeTabActivity.data1 in every
		// request and click below, so that list must still hold the item.
		position = getIntent().getIntExtra("position", 0);
		// Views and flags must be set before any task starts, because ZfHttp.onPostExecute uses
		// mylist, detail1_re_all and loadingLayout.
		findView();
		if (isConnectNet) {
			// "0" is the maxId for the first page of reposts.
			new ZfHttp().execute("0");
		} else {
			// Without a connection no request is made, and the loading view is replaced by the
			// empty-state message.
			loadingLayout.setVisibility(View.GONE);
			noshuju.setVisibility(View.VISIBLE);
			yichang.setText("亲，没有网络你让我咋整");
		}
	}

	/** 初始化控件以及监听事件 */
	private void findView() {
		// The screen opens on the repost tab, and both first flags are raised so the first result
		// of each task builds its adapter.
		firstZf = true;
		firstPl = true;
		checkZf = true;
		checkPl = !checkZf;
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
		detail1_btn_zf = (Button) findViewById(R.id.detail1_btn_zf);
		detail1_btn_pl = (Button) findViewById(R.id.detail1_btn_pl);
		detail1_btn_sc = (Button) findViewById(R.id.detail1_btn_sc);
		detail1_btn_zf.setOnClickListener(this);
		detail1_btn_pl.setOnClickListener(this);
		detail1_btn_sc.setOnClickListener(this);
		
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		/** 点击作者区域打开用户页面 */
		detail_re_author.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The click listener is attached on ACTION_DOWN, and onTouch returns false so the
				// event still reaches the view's own click handling. The tap that attached the
				// listener therefore also triggers it.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext, OtherActivity.class);
							intent.putExtra("nickName", HomeTabActivity.data1.get(position).getUserInfo().getNickName());
							startActivityForAnima(intent, getParent());
						}
					});
				} 
				return false;
			}
		});
		/** 转发界面的按钮点击事件 */
		nd_rb1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        // Reposts were loaded on create, so switching back only swaps visibility.
		        if(!checkZf&&checkPl) {   //当前显示评论时才切换
		        	checkZf=!checkZf;      //改变原来状态
		        	checkPl=!checkPl;
					mylist.setVisibility(View.VISIBLE);
					mylist1.setVisibility(View.GONE);
				}
			}
		});
		/** 评论界面的按钮点击事件 */
		nd_rb2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkZf&&!checkPl){
					checkZf=!checkZf;
					checkPl=!checkPl;

					// Only the first visit to the comment tab fetches comments. Later visits reuse
					// data1 and plAdapter and just swap visibility.
					if (firstPl) {
						mylist.setVisibility(View.GONE);
						nd_more_loading.setVisibility(View.VISIBLE);
						new PLHttp().execute();
					} else {
						mylist1.setVisibility(View.VISIBLE);
						mylist.setVisibility(View.GONE);
					}
				}  
			}
		});
		
		name.setText(HomeTabActivity.data1.get(position).getUserInfo().getNickName());  
		zhengwen.setText(HomeTabActivity.data1.get(position).getContentBody());  
		String tupianURL=HomeTabActivity.data1.get(position).getUserInfo().getProfileImageUrl();
		// Whatever loadBitmap returns is applied right away on the line below. The callback sets
		// the image if the bitmap arrives later.
		Bitmap bitmap1 = imageLoader.loadBitmap(touxiang, tupianURL, new AsyncBitmapLoader.ImageCallBack() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		touxiang.setImageBitmap(bitmap1);
		
		// The counts come from the home list item and are not updated from the lists loaded here.
		nd_rb2.setText("评论 "+HomeTabActivity.data1.get(position).getReplyNum());
		nd_rb1.setText("转发 "+HomeTabActivity.data1.get(position).getForwardedNum());
	}
	
	/** 监听 */
	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		int viewId = arg0.getId();
		Intent intent = new Intent();
		switch (viewId) {
		case R.id.detail1_btn_zf:
			// Both the repost and the comment buttons pass the shown post's contentId to the
			// screen they open.
			intent.putExtra("contentId", HomeTabActivity.data1.get(position).getContentId());
			intent.setClass(this, SendZfActivity.class);
			startActivityForAnima(intent, getParent());
		break;

		case R.id.detail1_btn_pl:
			intent.putExtra("contentId", HomeTabActivity.data1.get(position).getContentId());
			intent.setClass(this, SendPlActivity.class);
			startActivityForAnima(intent, getParent());
		break;
		
		case R.id.detail1_btn_sc:
			new ScHttp().execute();
		break;
		default:
		break;
		}

	};
	
	/** 添加收藏 */
	class ScHttp extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			// Reset before each request, so any exception thrown below leaves 0 and onPostExecute
			// reports failure.
			scStatus = 0;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpRequest = new HttpPost("https://t.people.com.cn/favorites/create.action");
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();// 要传递的参数
				// Login name and password are read from the "myself" preferences, with "" when
				// absent, and encrypted before they are sent.
				String userName = new PeopleTCoderUtil().encrypt(getSharedPreferences("myself", Context.MODE_PRIVATE).getString("loginName", ""), "YOUR_ENCRYPT_KEY");
				String password = new PeopleTCoderUtil().encrypt(getSharedPreferences("myself", Context.MODE_PRIVATE).getString("password", ""), "YOUR_ENCRYPT_KEY");
				params1.add(new BasicNameValuePair("userName", userName));
				params1.add(new BasicNameValuePair("password", password));
				params1.add(new BasicNameValuePair("contentId", ""+HomeTabActivity.data1.get(position).getContentId()));

				// The form body is encoded as GBK, as in the other two requests.
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(params1, "GBK");
				httpRequest.setEntity(ientity);
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				HttpEntity entity = httpResponse.getEntity();

				BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));// 读取json串
				StringBuffer sb = new StringBuffer();
				String line = "";
				// The whole body is read line by line. Line breaks are dropped, which does not
				// change the JSON.
				while ((line = reader.readLine()) != null)
					sb.append(line);
				reader.close();
				JSONObject result = new JSONObject(sb.toString());
				JSONObject data = result.getJSONObject("result");
				// The expected shape is result.status.code. A missing key throws and is swallowed,
				// so scStatus stays 0.
				JSONObject contents = (JSONObject) data.get("status");
				scStatus = contents.getInt("code");
				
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
	
	/** 转发List */
	class ZfHttp extends AsyncTask<String, Void, Void> {
		List<Content> rows = new ArrayList<Content>();// 后台取到的, 主线程里加进列表
		@Override
		protected Void doInBackground(String... params) {
			JSONArray contents = null;

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpRequest = new HttpPost("http://t.people.com.cn/statuses/reposttimeline.action");
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();// 要传递的参数
				params1.add(new BasicNameValuePair("userId", "270827"));
				params1.add(new BasicNameValuePair("contentId", ""+HomeTabActivity.data1.get(position).getContentId()));
				// Each page asks for 2 reposts. maxId is "0" for the first page and afterwards the
				// contentId of the last loaded repost, passed from the footer.
				params1.add(new BasicNameValuePair("count", "2"));
				params1.add(new BasicNameValuePair("maxId", params[0]));

				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(params1, "GBK");
				httpRequest.setEntity(ientity);
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				HttpEntity entity = httpResponse.getEntity();

				BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));// 读取json串
				StringBuffer sb = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null)
					sb.append(line);
				reader.close();
				JSONObject result = new JSONObject(sb.toString());
				JSONObject data = result.getJSONObject("result");
				// The reposts are expected as an array at result.data. When anything fails,
				// contents stays null.
				contents = (JSONArray) data.get("data");

			} catch (Exception e) {
			}
			// 请求或解析失败时没有数据
			if (contents == null) {
				// Returning with rows empty still lets onPostExecute build the list and hide the
				// loading view.
				return null;
			}
			// A slot whose item throws JSONException stays null. Only fully parsed items reach
			// rows, which is what the list shows.
			Content[] content = new Content[contents.length()];
			for (int i = 0; i < contents.length(); i++) {// 遍历每个微博
				try {
					UserInfo userInfo = new UserInfo();
					UserInfo commentUser = new UserInfo();
					RetweetedStatus retw = new RetweetedStatus();
					JSONObject item = contents.getJSONObject(i);
					content[i] = new Content();

					content[i].setContentId(item.getInt("contentId")); // contentId
					content[i].setForwardedNum(item.getInt("forwardedNum")); // 转发人数
					content[i].setReplyNum(item.getInt("replyNum")); // 评论人数
					content[i].setFavoriteTime(item.getInt("favoriteTime")); // favoriteTime
					content[i].setContentBody(item.getString("contentBody")); // 正文
					content[i].setPostTime(item.getLong("postTime")); // 毫秒数
					content[i].setSource(item.getString("source")); // 来源
					content[i].setSourceLink(item.getString("sourceLink")); // 来源链接
					content[i].setThumbnailPic(item.getString("thumbnailPic")); // 小图
					content[i].setMiddlePic(item.getString("middlePic")); // 中图
					content[i].setOriginalPic(item.getString("originalPic")); // 主图
					content[i].setVideoFlashUrl(item.getString("videoFlashUrl")); // videoFlashUrl
					content[i].setVideoPic(item.getString("videoPic")); // videoPic

					JSONObject userJb = item.getJSONObject("user"); // 微博主人
					userInfo.setUserId(userJb.getInt("userId")); // userId
					userInfo.setGender(userJb.getInt("gender")); // 性别
					userInfo.setFollowerNum(userJb.getInt("followerNum")); // 粉丝数
					userInfo.setFocusNum(userJb.getInt("focusNum")); // 关注数
					userInfo.setMsgNum(userJb.getInt("msgNum")); // 微博数
					userInfo.setFavNum(userJb.getInt("favNum")); // 收藏数
					userInfo.setIsValidate(userJb.getInt("isValidate")); // isValidate
					userInfo.setIsMyFocus(userJb.getInt("isMyFocus")); // isMyFocus
					userInfo.setIsFocusMe(userJb.getInt("isFocusMe")); // isFocusMe
					userInfo.setOnlineStatus(userJb.getInt("onlineStatus")); // onlineStatus
					userInfo.setAllowAllActMsg(userJb.getInt("allowAllActMsg")); // allowAllActMsg
					userInfo.setAllowAllComment(userJb.getInt("allowAllComment")); // allowAllComment
					userInfo.setNickName(userJb.getString("nickName")); // 昵称
					userInfo.setLocation(userJb.getString("location")); // 地点
					userInfo.setUserInfo(userJb.getString("userInfo")); // userInfo
					
					String peopleUrl = userJb.getString("profileImageUrl");
					// The avatar URL is switched to a larger image. If the last 10 characters are
					// "middle" plus 4 more, they are replaced: ".../middle.gif" becomes
					// ".../big.gif". Otherwise the last 5 characters are replaced with "b.jpg":
					// ".../a_s.jpg" becomes ".../a_b.jpg". The length checks keep substring in
					// range, and URLs shorter than 5 are left as they are.
					if (peopleUrl.length() >= 10 && peopleUrl.substring(peopleUrl.length() - 10, peopleUrl.length() - 4).equals("middle")) {
						peopleUrl = peopleUrl.substring(0, peopleUrl.length() - 10) + "big.gif";
					} else if (peopleUrl.length() >= 5) {
						peopleUrl = peopleUrl.substring(0, peopleUrl.length() - 5) + "b.jpg";
					}
					
					userInfo.setProfileImageUrl(peopleUrl); // 头像
					userInfo.setPersonUrl(userJb.getString("personUrl")); // personUrl
					userInfo.setCreatedAt(userJb.getString("createdAt")); // createdAt
					userInfo.setAvatarLargeUrl(userJb.getString("avatarLargeUrl")); // 大头像
					content[i].setUserInfo(userInfo);

					// The original post is optional. Without it, retweetedStatus is never set, and
					// that author's avatar URL is stored unchanged.
					if (item.has("retweetedStatus")) { // 原微博
						JSONObject retwJb = item.getJSONObject("retweetedStatus");

						JSONObject commUserJb = retwJb.getJSONObject("user"); // 原微博主人
						commentUser.setUserId(commUserJb.getInt("userId")); // userId
						commentUser.setGender(commUserJb.getInt("gender")); // 性别
						commentUser.setFollowerNum(commUserJb.getInt("followerNum")); // 粉丝数
						commentUser.setFocusNum(commUserJb.getInt("focusNum")); // 关注数
						commentUser.setMsgNum(commUserJb.getInt("msgNum")); // 微博数
						commentUser.setFavNum(commUserJb.getInt("favNum")); // 收藏数
						commentUser.setIsValidate(commUserJb.getInt("isValidate")); // isValidate
						commentUser.setIsMyFocus(commUserJb.getInt("isMyFocus")); // isMyFocus
						commentUser.setIsFocusMe(commUserJb.getInt("isFocusMe")); // isFocusMe
						commentUser.setOnlineStatus(commUserJb.getInt("onlineStatus")); // onlineStatus
						commentUser.setAllowAllActMsg(commUserJb.getInt("allowAllActMsg")); // allowAllActMsg
						commentUser.setAllowAllComment(commUserJb.getInt("allowAllComment")); // allowAllComment
						commentUser.setNickName(commUserJb.getString("nickName")); // 昵称
						commentUser.setLocation(commUserJb.getString("location")); // 地点
						commentUser.setUserInfo(commUserJb.getString("userInfo")); // userInfo
						commentUser.setProfileImageUrl(commUserJb.getString("profileImageUrl")); // 头像
						commentUser.setPersonUrl(commUserJb.getString("personUrl")); // personUrl
						commentUser.setCreatedAt(commUserJb.getString("createdAt")); // createdAt
						commentUser.setAvatarLargeUrl(commUserJb.getString("avatarLargeUrl")); // 大头像
						retw.setUserInfo(commentUser);

						retw.setContentId(retwJb.getInt("contentId")); // contentId
						retw.setForwardedNum(retwJb.getInt("forwardedNum")); // 转发人数
						retw.setReplyNum(retwJb.getInt("replyNum")); // 评论人数
						retw.setFavoriteTime(retwJb.getInt("favoriteTime")); // favoriteTime
						retw.setContentBody(retwJb.getString("contentBody")); // 正文
						retw.setPostTime(retwJb.getLong("postTime")); // 毫秒数
						retw.setSource(retwJb.getString("source")); // 来源
						retw.setThumbnailPic(retwJb.getString("thumbnailPic")); // 小图
						retw.setMiddlePic(retwJb.getString("middlePic")); // 中图
						retw.setOriginalPic(retwJb.getString("originalPic")); // 主图
						content[i].setRetweetedStatus(retw);
					}
					// Any missing or mistyped key above throws before this line, so only that
					// repost is dropped.
					rows.add(content[i]);
				} catch (JSONException e) {
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Rows are moved into data2 here, on the main thread, before the adapter is notified.
			data2.addAll(rows);
			// Only the first result creates the adapter and the "more" footer. Later pages only
			// call notifyDataSetChanged.
			if (firstZf) {
				firstZf = false;
				zfAdapter = new HomeAdapter(mContext, data2);
				mylist.setAdapter(zfAdapter);
				
				View v = LayoutInflater.from(mContext).inflate(R.layout.detailbottom, null);
				Log.i("madui", "madui");
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tap on the footer requests the next page after the last loaded
						// repost, or the first page again when nothing has loaded.
						new ZfHttp().execute(data2.isEmpty() ? "0" : ""+(data2.get(data2.size()-1).getContentId()));
					}
				});
				Log.i("madui", "madui1");
				mylist.addFooterView(v);
				Log.i("madui", "madui2");
			}
			zfAdapter.notifyDataSetChanged();
			// This runs after every load, including failed ones, so the loading view is always
			// replaced by the detail area.
			detail1_re_all.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
		}
	}
	
	/** 评论List */
	class PLHttp extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			JSONArray contents1 = null;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpRequest = new HttpPost("http://t.people.com.cn/comments/show.action");
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();// 要传递的参数
				params1.add(new BasicNameValuePair("userId", "116"));
				params1.add(new BasicNameValuePair("contentId", ""+HomeTabActivity.data1.get(position).getContentId()));
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(params1, "GBK");
				httpRequest.setEntity(ientity);
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				HttpEntity entity = httpResponse.getEntity();

				BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));// 读取json串
				StringBuffer sb = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null)
					sb.append(line);
				reader.close();
				JSONObject result = new JSONObject(sb.toString());
				JSONObject data = result.getJSONObject("result");
				// The comments are expected as an array at result.data. No paging parameter is
				// sent, so the whole response is one load.
				contents1 = (JSONArray) data.get("data");
			} catch (Exception e) {
			}
			// 请求或解析失败时没有数据
			if (contents1 == null) {
				return null;
			}
			
			MyPinglun[] pinglun = new MyPinglun[contents1.length()];
			for (int i = 0; i < contents1.length(); i++) {// 遍历每条评论
				try {
					UserInfo userInfo = new UserInfo();
					JSONObject item = contents1.getJSONObject(i); 
					pinglun[i] = new MyPinglun();

					pinglun[i].setReplyId(item.getInt("replyId")); 	// replyId
					pinglun[i].setReplyBody(item.getString("replyBody")); 					// 评论内容
					pinglun[i].setReplyTime(item.getLong("replyTime"));	// 毫秒数
					pinglun[i].setContentId(item.getInt("contentId")); // contentId
					
					JSONObject userJb = item.getJSONObject("user"); 							// 评论者
					userInfo.setUserId(userJb.getInt("userId")); 		// userId
					userInfo.setNickName(userJb.getString("nickName")); 					// 昵称
					// Same avatar URL rewrite as in ZfHttp, for the comment's author.
					String peopleUrl = userJb.getString("profileImageUrl");
					if (peopleUrl.length() >= 10 && peopleUrl.substring(peopleUrl.length() - 10, peopleUrl.length() - 4).equals("middle")) {
						peopleUrl = peopleUrl.substring(0, peopleUrl.length() - 10) + "big.gif";
					} else if (peopleUrl.length() >= 5) {
						peopleUrl = peopleUrl.substring(0, peopleUrl.length() - 5) + "b.jpg";
					}
					userInfo.setProfileImageUrl(peopleUrl); // 头像
					pinglun[i].setUserInfo(userInfo);
					// Each fully parsed comment is appended straight to data1. A JSONException
					// drops only that comment.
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

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The adapter is built once and gets data1 together with three action strings.
			if (firstPl) {
				data1.size();
				firstPl = false;
				plAdapter = new DetailPlAdapter(mContext, data1, "com.dordazo.weibo.intent.action.dtwbpl.touxiang", "com.dordazo.weibo.intent.action.dtwbpl.nickName", "com.dordazo.weibo.intent.action.dtwbpl.keyWords");
				mylist1.setAdapter(plAdapter);
			}
			// Runs even after a failed or empty load, so the loading view is hidden and the
			// comment list shown either way.
			nd_more_loading.setVisibility(View.GONE);
			mylist.setVisibility(View.GONE);
			mylist1.setVisibility(View.VISIBLE);
		}
	}

}

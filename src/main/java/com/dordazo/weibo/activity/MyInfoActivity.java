/*
 * Shows the signed-in user's own profile and lets each row open a separate editor screen. onCreate
 * inflates the layout and binds the views through findView. When the base class reports a
 * connection, it posts the stored user id through the application's shared Volley queue.
 * setData(JSONObject) parses the reply into the single UserDetail instance, and setData() copies
 * that into the labels before the loading panel gives way to the content panel. onClick seeds each
 * editor with the current value and a request code, and onActivityResult matches request and
 * result codes to write the edited value back into both the label and the UserDetail, so the two
 * stay in step without a refetch.
 */
package com.dordazo.weibo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.dordazo.weibo.bean.UserDetail;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordazo.weibo.net.toolbox.JsonObjectRequest;
import com.dordazo.weibo.view.RoundAngleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Rows that findView registers with this activity as click listener; gexing is additionally
	 * made unclickable when urlChangeCount is positive or a new personal URL comes back from its
	 * editor.
	 */
	RelativeLayout touxiang, nicheng, suozaidi, jiaxiang, xingbie, shengri,
			xingzuo, boke, qq, msn, gexing, jieshao, xuexiao, gongzuo;
	/**
	 * Value labels filled in bulk by setData() and overwritten one at a time by onActivityResult.
	 */
	TextView my_nicheng, my_suozaidi, my_jiaxiang, my_xingbie, my_shengri,
			my_xingzuo, my_boke, my_qq, my_msn, my_yuming, my_jieshao,
			my_xuexiao, my_xueyuan, my_danwei, my_bumen;
	/**
	 * my_all holds the profile content and becomes visible only after a successful parse;
	 * loadingLayout is hidden on every completion path, success or failure.
	 */
	LinearLayout my_all, loadingLayout;
	ImageView ima_yuming;
	ImageView back, hb_iv_write;
	RoundAngleImageView my_touxiang;
	/**
	 * The one in-memory copy of the profile: onClick reads it to build editor extras and
	 * onActivityResult writes edits into it, so it must be updated alongside the labels.
	 */
	UserDetail userdetail;
	SharedPreferences share;
	/**
	 * Assigned only from the avatar editor's result and read only in that branch.
	 */
	boolean isChange;
	String photoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.yonghu_my, 1);
		setHeaderBar("我的资料", null, null);
		findView();
		userdetail = new UserDetail();
		// Private preferences file holding the user id sent with the request; a missing id is read
		// as 0.
		share = getSharedPreferences("myself", Context.MODE_PRIVATE);
		isChange = false;
		// isConnectNet is inherited from BaseActivity; when it is false no request is sent and
		// userdetail keeps its empty defaults.
		if (isConnectNet) {
			Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// Parsing and view updates both happen in setData(JSONObject), which also
					// handles a non-success status code.
					setData(response);
				}
			};

			// Network or HTTP failure: the loading panel is hidden and the same failure toast as
			// the parse path is shown, leaving my_all hidden.
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					loadingLayout.setVisibility(View.GONE);
					Toast.makeText(mContext, "获取信息失败", 2000).show();
				}
			};
			WbApplication wb = (WbApplication) this.getApplicationContext();
			String url = "http://microblog.example/users/show.action";
			Map<String, String> map = new HashMap<String, String>();
			// Both ids carry the same stored value, since this screen only ever requests the
			// user's own profile.
			map.put("userId", share.getInt("userId", 0) + "");
			map.put("myUserId", share.getInt("userId", 0) + "");
			map.put("sourceCode", "16");
			try {
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
						Request.Method.POST, url, null, responseListener,
						errorListener, map);
				// The parameter map goes in as the request's last constructor argument; if
				// construction throws, the trace is printed and nothing is queued, yet start()
				// below still runs.
				wb.mQueue.add(jsonObjectRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The queue lives on the application object, so it is shared with other screens rather
			// than owned by this activity.
			wb.mQueue.start();
		}
	}

	/**
	 * Called from onCreate before any other method, because every other method dereferences these
	 * view fields without null checks.
	 */
	public void findView() {
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		// The header's write icon is hidden and its back icon shown for this screen.
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		my_all = (LinearLayout) findViewById(R.id.my_all);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		touxiang = (RelativeLayout) findViewById(R.id.touxiang);
		nicheng = (RelativeLayout) findViewById(R.id.nicheng);
		suozaidi = (RelativeLayout) findViewById(R.id.suozaidi);
		jiaxiang = (RelativeLayout) findViewById(R.id.jiaxiang);
		xingbie = (RelativeLayout) findViewById(R.id.xingbie);
		shengri = (RelativeLayout) findViewById(R.id.shengri);
		xingzuo = (RelativeLayout) findViewById(R.id.xingzuo);
		boke = (RelativeLayout) findViewById(R.id.boke);
		qq = (RelativeLayout) findViewById(R.id.qq);
		msn = (RelativeLayout) findViewById(R.id.msn);
		gexing = (RelativeLayout) findViewById(R.id.gexing);
		jieshao = (RelativeLayout) findViewById(R.id.jieshao);
		xuexiao = (RelativeLayout) findViewById(R.id.xuexiao);
		gongzuo = (RelativeLayout) findViewById(R.id.gongzuo);
		my_nicheng = (TextView) findViewById(R.id.my_nicheng);
		my_suozaidi = (TextView) findViewById(R.id.my_suozaidi);
		my_jiaxiang = (TextView) findViewById(R.id.my_jiaxiang);
		my_xingbie = (TextView) findViewById(R.id.my_xingbie);
		my_shengri = (TextView) findViewById(R.id.my_shengri);
		my_xingzuo = (TextView) findViewById(R.id.my_xingzuo);
		my_boke = (TextView) findViewById(R.id.my_boke);
		my_qq = (TextView) findViewById(R.id.my_qq);
		my_msn = (TextView) findViewById(R.id.my_msn);
		my_yuming = (TextView) findViewById(R.id.my_yuming);
		my_jieshao = (TextView) findViewById(R.id.my_jieshao);
		my_xuexiao = (TextView) findViewById(R.id.my_xuexiao);
		my_xueyuan = (TextView) findViewById(R.id.my_xueyuan);
		my_danwei = (TextView) findViewById(R.id.my_danwei);
		my_bumen = (TextView) findViewById(R.id.my_bumen);
		my_touxiang = (RoundAngleImageView) findViewById(R.id.my_touxiang);
		ima_yuming = (ImageView) findViewById(R.id.ima_yuming);
		touxiang.setOnClickListener(this);
		suozaidi.setOnClickListener(this);
		jiaxiang.setOnClickListener(this);
		xingbie.setOnClickListener(this);
		shengri.setOnClickListener(this);
		xingzuo.setOnClickListener(this);
		boke.setOnClickListener(this);
		qq.setOnClickListener(this);
		msn.setOnClickListener(this);
		gexing.setOnClickListener(this);
		jieshao.setOnClickListener(this);
		xuexiao.setOnClickListener(this);
		gongzuo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first; ids not matched below leave the fresh Intent unused.
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		// Request codes pair with onActivityResult: 1 avatar, 8 city, 9 sex, 10 constellation, 11
		// shared text editor, 12 school, 13 work, 19 birthday.
		case R.id.touxiang:
			intent.putExtra("personImageUrl", userdetail.getAvatarLargeUrl());
			intent.setClass(MyInfoActivity.this, SetTouXiangActivity.class);
			startActivityForResultAndAnima(intent, 1, getParent());
			break;
		// Both city rows use request code 8 and differ in the choose extra (1 here, 0 for
		// jiaxiang); onActivityResult then uses the result code, 7 or 8, to pick the field.
		case R.id.suozaidi:
			intent.putExtra("choose", 1);
			intent.setClass(MyInfoActivity.this, SetCityActivity.class);
			startActivityForResultAndAnima(intent, 8, getParent());
			break;
		case R.id.jiaxiang:
			intent.putExtra("choose", 0);
			intent.setClass(MyInfoActivity.this, SetCityActivity.class);
			startActivityForResultAndAnima(intent, 8, getParent());
			break;
		case R.id.xingbie:
			intent.setClass(MyInfoActivity.this, SetsexActivity.class);
			// The sex extra is normalised to 1, 0 or 2; for example a gender of 5 is sent as sex
			// 2, while the raw 5 still travels in the gender extra.
			if (userdetail.getGender() == 1) {
				intent.putExtra("sex", 1);
			} else if (userdetail.getGender() == 0) {
				intent.putExtra("sex", 0);
			} else {
				intent.putExtra("sex", 2);
			}
			intent.putExtra("gender", userdetail.getGender());
			startActivityForResultAndAnima(intent, 9, getParent());
			break;
		case R.id.shengri:
			intent.setClass(MyInfoActivity.this, SetBrithActivity.class);
			startActivityForResultAndAnima(intent, 19, getParent());
			break;
		case R.id.xingzuo:
			intent.setClass(MyInfoActivity.this, SetXzActivity.class);
			startActivityForResultAndAnima(intent, 10, getParent());
			break;
		case R.id.boke:
			// Null fields are sent as "" so the editor always receives a string. The edit extra (0
			// blog, 1 QQ, 2 MSN, 3 personal URL, 4 intro) selects the field, all sharing request
			// code 11.
			if (userdetail.getRelateBlog() != null) {
				intent.putExtra("text", userdetail.getRelateBlog());
			} else {
				intent.putExtra("text", "");
			}
			intent.putExtra("edit", 0);
			intent.setClass(MyInfoActivity.this, SetInfoActivity.class);
			startActivityForResultAndAnima(intent, 11, getParent());
			break;
		case R.id.qq:
			if (userdetail.getQq() != null) {
				intent.putExtra("text", userdetail.getQq());
			} else {
				intent.putExtra("text", "");
			}
			intent.putExtra("edit", 1);
			intent.setClass(MyInfoActivity.this, SetInfoActivity.class);
			startActivityForResultAndAnima(intent, 11, getParent());
			break;
		case R.id.msn:
			if (userdetail.getMsn() != null) {
				intent.putExtra("text", userdetail.getMsn());
			} else {
				intent.putExtra("text", "");
			}
			intent.putExtra("edit", 2);
			intent.setClass(MyInfoActivity.this, SetInfoActivity.class);
			startActivityForResultAndAnima(intent, 11, getParent());
			break;
		case R.id.gexing:
			if (userdetail.getPersonUrl() != null) {
				intent.putExtra("text", userdetail.getPersonUrl());
			} else {
				intent.putExtra("text", "");
			}
			intent.putExtra("edit", 3);
			intent.setClass(MyInfoActivity.this, SetInfoActivity.class);
			startActivityForResultAndAnima(intent, 11, getParent());
			break;
		case R.id.jieshao:
			if (userdetail.getUserInfo() != null) {
				intent.putExtra("text", userdetail.getUserInfo());
			} else {
				intent.putExtra("text", "");
			}
			intent.putExtra("edit", 4);
			intent.setClass(MyInfoActivity.this, SetInfoActivity.class);
			startActivityForResultAndAnima(intent, 11, getParent());
			break;
		case R.id.xuexiao:
			// School and department are sent as two separate extras, each with null replaced by
			// "".
			if (userdetail.getSchoolName() != null) {
				intent.putExtra("school", userdetail.getSchoolName());
			} else {
				intent.putExtra("school", "");
			}
			if (userdetail.getSchoolDepartment() != null) {
				intent.putExtra("xueyuan", userdetail.getSchoolDepartment());
			} else {
				intent.putExtra("xueyuan", "");
			}
			intent.setClass(MyInfoActivity.this, SetSchoolActivity.class);
			startActivityForResultAndAnima(intent, 12, getParent());
			break;
		case R.id.gongzuo:
			intent.setClass(MyInfoActivity.this, SetWorkActivity.class);
			// Same null-to-empty handling for company and department, under request code 13.
			if (userdetail.getCompanyName() != null) {
				intent.putExtra("danwei", userdetail.getCompanyName());
			} else {
				intent.putExtra("danwei", "");
			}
			if (userdetail.getCompanyDepartment() != null) {
				intent.putExtra("bumen", userdetail.getCompanyDepartment());
			} else {
				intent.putExtra("bumen", "");
			}
			startActivityForResultAndAnima(intent, 13, getParent());
			break;
		}
	}

	/**
	 * Must run after userdetail is filled. Location and hometown are concatenated with "" before
	 * lookup, so a null becomes the string "null", which getLocation turns into blank.
	 */
	public void setData() {
		my_nicheng.setText(userdetail.getNickName());
		my_suozaidi.setText(getLocation(userdetail.getLocation() + ""));
		my_jiaxiang.setText(getLocation(userdetail.getHometown() + ""));
		// Gender 1 and 0 get the two gender labels; any other value leaves the label blank.
		if (userdetail.getGender() == 1) {
			my_xingbie.setText("男");
		} else if (userdetail.getGender() == 0) {
			my_xingbie.setText("女");
		} else {
			my_xingbie.setText("");
		}
		my_shengri.setText(userdetail.getBirthday());
		my_xingzuo.setText(userdetail.getConstellation());
		my_boke.setText(userdetail.getRelateBlog());
		my_qq.setText(userdetail.getQq());
		my_msn.setText(userdetail.getMsn());
		// A positive change count locks the personal URL row and hides its indicator, the same
		// state onActivityResult sets after a URL edit.
		if (userdetail.getUrlChangeCount() > 0) {
			gexing.setClickable(false);
			ima_yuming.setVisibility(View.GONE);
		}
		my_yuming.setText(userdetail.getPersonUrl());
		my_jieshao.setText(userdetail.getUserInfo());
		my_xuexiao.setText(userdetail.getSchoolName());
		my_xueyuan.setText(userdetail.getSchoolDepartment());
		my_danwei.setText(userdetail.getCompanyName());
		my_bumen.setText(userdetail.getCompanyDepartment());
		// The avatar loads asynchronously; R.drawable.feixin is shown until the image arrives or
		// if it cannot be loaded.
		UrlImageViewHelper.setUrlDrawable(my_touxiang, userdetail.getAvatarLargeUrl(),
				R.drawable.feixin);
	}

	// Maps a province code to the province name
	public String getLocation(String location) {
		// Codes are compared as exact strings, so "011" or " 11" match no province.
		String locations;
		if (location.equals("11")) {
			locations = "北京";
		} else if (location.equals("12")) {
			locations = "天津";
		} else if (location.equals("13")) {
			locations = "河北";
		} else if (location.equals("14")) {
			locations = "山西";
		} else if (location.equals("15")) {
			locations = "内蒙古";
		} else if (location.equals("21")) {
			locations = "辽宁";
		} else if (location.equals("22")) {
			locations = "吉林";
		} else if (location.equals("23")) {
			locations = "黑龙江";
		} else if (location.equals("31")) {
			locations = "上海";
		} else if (location.equals("32")) {
			locations = "江苏";
		} else if (location.equals("33")) {
			locations = "浙江";
		} else if (location.equals("34")) {
			locations = "安徽";
		} else if (location.equals("35")) {
			locations = "福建";
		} else if (location.equals("36")) {
			locations = "江西";
		} else if (location.equals("37")) {
			locations = "山东";
		} else if (location.equals("41")) {
			locations = "河南";
		} else if (location.equals("42")) {
			locations = "湖北";
		} else if (location.equals("43")) {
			locations = "湖南";
		} else if (location.equals("44")) {
			locations = "广东";
		} else if (location.equals("45")) {
			locations = "广西";
		} else if (location.equals("46")) {
			locations = "海南";
		} else if (location.equals("50")) {
			locations = "重庆";
		} else if (location.equals("51")) {
			locations = "四川";
		} else if (location.equals("52")) {
			locations = "贵州";
		} else if (location.equals("53")) {
			locations = "云南";
		} else if (location.equals("54")) {
			locations = "西藏";
		} else if (location.equals("61")) {
			locations = "陕西";
		} else if (location.equals("62")) {
			locations = "甘肃";
		} else if (location.equals("63")) {
			locations = "青海";
		} else if (location.equals("64")) {
			locations = "宁夏";
		} else if (location.equals("65")) {
			locations = "新疆";
		} else if (location.equals("71")) {
			locations = "台湾";
		} else if (location.equals("81")) {
			locations = "香港";
		} else if (location.equals("82")) {
			locations = "澳门";
		} else if (location.equals("91")) {
			locations = "国外";
		} else if (location.equals("")) {
			locations = "";
		} else {
			locations = "";
		}
		return locations;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch tests request and result codes together, so an editor that returns any other
		// result code, such as a cancel, changes nothing.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 1) {
			// The avatar is replaced only when the editor flags a change; otherwise the current
			// URL and image stay.
			isChange = data.getBooleanExtra("isChange", false);
			if (isChange) {
				userdetail.setAvatarLargeUrl(data.getStringExtra("personImageUrl"));
				UrlImageViewHelper.setUrlDrawable(my_touxiang,
						userdetail.getAvatarLargeUrl(), R.drawable.feixin);
			}

		}
		// Work editor returns company and department together, and both label and model are
		// updated.
		if (requestCode == 13 && resultCode == 13) {
			String danwei = data.getStringExtra("danwei");
			String bumen = data.getStringExtra("bumen");
			my_danwei.setText(danwei);
			my_bumen.setText(bumen);
			userdetail.setCompanyName(danwei);
			userdetail.setCompanyDepartment(bumen);
		}
		if (requestCode == 12 && resultCode == 12) {
			String xuexiao = data.getStringExtra("xuexiao");
			String xueyuan = data.getStringExtra("xueyuan");
			my_xuexiao.setText(xuexiao);
			my_xueyuan.setText(xueyuan);
			userdetail.setSchoolName(xuexiao);
			userdetail.setSchoolDepartment(xueyuan);
		}
		// Request 11 branches are told apart by result code alone: 7 blog, 8 QQ, 9 MSN, 10
		// personal URL, 11 intro.
		if (requestCode == 11 && resultCode == 9) {
			String msn = data.getStringExtra("msn");
			my_msn.setText(msn);
			userdetail.setMsn(msn);
		}
		if (requestCode == 11 && resultCode == 11) {
			String info = data.getStringExtra("userInfo");
			my_jieshao.setText(info);
			userdetail.setUserInfo(info);
		}
		if (requestCode == 11 && resultCode == 10) {
			String personUrl = data.getStringExtra("personUrl");
			// Unlike setData(), which shows personUrl as stored, this label gets a fixed prefix.
			// The row is then locked as if urlChangeCount were positive.
			my_yuming.setText("http://microblog.example/" + personUrl);
			gexing.setClickable(false);
			ima_yuming.setVisibility(View.GONE);
			userdetail.setPersonUrl(personUrl);
		}
		if (requestCode == 11 && resultCode == 8) {
			String qq = data.getStringExtra("qq");
			my_qq.setText(qq);
			userdetail.setQq(qq);
		}
		if (requestCode == 11 && resultCode == 7) {
			String relateBlog = data.getStringExtra("relateBlog");
			my_boke.setText(relateBlog);
			userdetail.setRelateBlog(relateBlog);
		}
		if (requestCode == 10 && resultCode == 10) {
			String xingzuo = data.getStringExtra("xingzuo");
			my_xingzuo.setText(xingzuo);
			userdetail.setConstellation(xingzuo);
		}
		if (requestCode == 9 && resultCode == 9) {
			// A missing sex defaults to 2; for 2 or any other value the label is cleared but
			// userdetail keeps its old gender, so the next click sends the previous value.
			int sex = data.getIntExtra("sex", 2);
			if (sex == 0) {
				my_xingbie.setText("女");
				userdetail.setGender(sex);
			} else if (sex == 1) {
				my_xingbie.setText("男");
				userdetail.setGender(sex);
			} else {
				my_xingbie.setText("");
			}
		}
		// Result 8 updates hometown and 7 updates location. The returned city string is stored and
		// shown as is, without the getLocation lookup that setData() applies.
		if (requestCode == 8 && resultCode == 8) {
			String city = data.getStringExtra("city");
			my_jiaxiang.setText(city);
			userdetail.setHometown(city);
		}
		if (requestCode == 8 && resultCode == 7) {
			String city = data.getStringExtra("city");
			my_suozaidi.setText(city);
			userdetail.setLocation(city);
		}
		// Birthday result; the extra key is spelled "brith" and must match what the editor
		// returns.
		if (requestCode == 19 && resultCode == 19) {
			String brith = data.getStringExtra("brith");
			my_shengri.setText(brith);
			userdetail.setBirthday(brith);
		}
	}

	/**
	 * Expects result.status.code and result.data. A code other than 1, or any missing key or wrong
	 * type (a JSON exception, or a cast failure on data), ends in the same failure toast with
	 * my_all still hidden.
	 */
	public void setData(JSONObject response) {
		try {
			JSONObject obj = response.getJSONObject("result");
			JSONObject status = obj.getJSONObject("status");
			if (status.getInt("code") == 1) {
				// Every key below is read with a strict getter, so one absent field aborts the
				// whole parse into the catch block.
				JSONObject contents = (JSONObject) obj.get("data");
				userdetail.setUserId(contents.getInt("userId"));
				userdetail.setGender(contents.getInt("gender"));
				userdetail.setLocation(contents.getString("location"));
				userdetail.setHometown(contents.getString("hometown"));
				userdetail.setUrlChangeCount(contents.getInt("urlChangeCount"));
				userdetail.setNickName(contents.getString("nickName"));
				userdetail.setPersonUrl(contents.getString("personUrl"));
				userdetail.setBirthday(contents.getString("birthday"));
				userdetail.setUserInfo(contents.getString("userInfo"));
				userdetail.setConstellation(contents
						.getString("constellation"));
				userdetail.setQq(contents.getString("qq"));
				userdetail.setMsn(contents.getString("msn"));
				userdetail.setRelateBlog(contents.getString("relateBlog"));
				userdetail.setCompanyName(contents.getString("companyName"));
				userdetail.setCompanyDepartment(contents
						.getString("companyDepartment"));
				userdetail.setSchoolName(contents.getString("schoolName"));
				userdetail.setSchoolDepartment(contents
						.getString("schoolDepartment"));
				userdetail.setValidateInfo(contents.getString("validateInfo"));
				userdetail.setAvatarLargeUrl(contents
						.getString("avatarLargeUrl"));
				// Labels are filled before the content panel is revealed, so the user never sees
				// it half empty.
				setData();
				my_all.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
			} else {
				loadingLayout.setVisibility(View.GONE);
				Toast.makeText(mContext, "获取信息失败", 2000).show();
			}
		} catch (Exception e) {
			// Any exception here, including one thrown while filling views, is handled like a
			// failed request.
			loadingLayout.setVisibility(View.GONE);
			Toast.makeText(mContext, "获取信息失败", 2000).show();
		}
	}

}

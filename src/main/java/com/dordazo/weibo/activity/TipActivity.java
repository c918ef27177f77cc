/*
 * Hosts four child activities as swipeable pages, with a radio button bar kept in step with the
 * pager. onCreate finds the views, then initView sends a status request whose result is written to
 * the application's type field. initView also starts each child through the local activity manager
 * and keeps their decor views as pages. Swiping checks the matching radio button through
 * setSelector, and checking a button moves the pager, so each drives the other. Page order 0 to 3
 * is fixed by pageViews and radioArray and must match the switch in the radio listener.
 */
package com.dordazo.weibo.activity;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordazo.weibo.net.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TipActivity extends ActivityGroup implements View.OnClickListener {

	RadioButton gw;
	RadioButton msg_atme;
	RadioButton msg_comment;
	RadioButton msg_letter;
	/**
	 * Number of tabs. radioArray and pageViews each hold this many entries.
	 */
	final int length = 4;
	RadioButton[] radioArray;
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private RadioGroup radioGroup;
	Context mContext;
	WbApplication wb;
	SharedPreferences share;
	int type = -1;

	/**
	 * Must run after onCreate has looked up the four radio buttons, because radioArray copies
	 * those references here.
	 */
	void initView() {
		wb = (WbApplication) getApplicationContext();
		share = this.getSharedPreferences("myself", Context.MODE_PRIVATE);
		Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
			public void onResponse(final JSONObject response) {
				try {
					JSONObject result = response.getJSONObject("result");
					// Stores result.data on the shared application object. A malformed response or
					// a network error leaves wb.type unchanged.
					wb.type = result.getInt("data");
				} catch (Exception e) {
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
			}
		};
		String url = "http://t.microblog.example/dhgw/getUserDhgwStatus.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", share.getInt("userId", 0) + "");
		try {
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					Request.Method.POST, url, null, responseListener, errorListener,
					map);
			wb.mQueue.add(jsonObjectRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		wb.mQueue.start();
		pageViews = new ArrayList<View>();
		// Each child is started under a fixed id and only its decor view is kept. The pager shows
		// these views, while the child activities stay owned by this group.
		View view00 = getLocalActivityManager()
				.startActivity("activity00",
						new Intent(TipActivity.this, GuanweiTip1Activity.class))
				.getDecorView();
		View view01 = getLocalActivityManager()
				.startActivity("activity01",
						new Intent(TipActivity.this, AtActivity.class))
				.getDecorView();
		View view02 = getLocalActivityManager()
				.startActivity("activity02",
						new Intent(TipActivity.this, CommentsActivity.class))
				.getDecorView();
		View view03 = getLocalActivityManager()
				.startActivity("activity03",
						new Intent(TipActivity.this, PriMgActivity.class))
				.getDecorView();

		pageViews.add(view00);
		pageViews.add(view01);
		pageViews.add(view02);
		pageViews.add(view03);

		// Index i here must be the same tab as page i in pageViews and as setCurrentItem(i) in the
		// radio listener.
		radioArray = new RadioButton[length];
		radioArray[0] = gw;
		radioArray[1] = msg_atme;
		radioArray[2] = msg_comment;
		radioArray[3] = msg_letter;

	}

	/**
	 * Checks the button at index id; an id outside 0 to length-1 checks nothing. Checking a button
	 * also fires the radio listener, which calls setCurrentItem for the page already shown.
	 */
	public void setSelector(int id) {

		for (int i = 0; i < length; i++) {
			if (id == i) {
				radioArray[i].setChecked(true);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		viewPager = (ViewPager) findViewById(R.id.pager);
		// ViewPager treats a limit below 1 as 1, so the neighbouring pages stay attached.
		viewPager.setOffscreenPageLimit(0);
		gw = (RadioButton) findViewById(R.id.gw);
		msg_atme = (RadioButton) findViewById(R.id.msg_atme);
		msg_comment = (RadioButton) findViewById(R.id.msg_comment);
		msg_letter = (RadioButton) findViewById(R.id.msg_letter);
		mContext = this;
		initView();
		// Runs before the radio listener is set, so checking the first tab here causes no page
		// change.
		setSelector(0);
		viewPager.setAdapter(new myPagerView());
		viewPager.clearAnimation();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				setSelector(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {

						switch (checkId) {
							case R.id.gw:
								viewPager.setCurrentItem(0);
								break;

							case R.id.msg_comment:
								viewPager.setCurrentItem(2);
								break;

							case R.id.msg_letter:
								viewPager.setCurrentItem(3);
								break;
							case R.id.msg_atme:
								viewPager.setCurrentItem(1);
								break;
							default:
								break;

						}
					}
				});

	}

	@Override
	public void onClick(View v) {

	}

	class myPagerView extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the stored views themselves, so instantiateItem returns the view and an
			// identity check is enough.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Detaches the page's view from the pager without discarding it, so instantiateItem can
		 * add the same view back later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Applies the push-left animation to the transition away from this screen.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

}

/*
 * Builds one inflated image view per page on demand and keeps an "n/total" label in step with the
 * current page.
 */
package com.dordazo.weibo.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

/** 多图浏览: image_urls 的图片, 从第 image_index 张开始 */
public class ImagePagerActivity extends BaseActivity {
	ViewPager pager;
	TextView indicator;
	ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		// Must be present, since getCount and the label call size() on it.
		urls = getIntent().getStringArrayListExtra("image_urls");
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a fresh view that is added to the container and returned as its own
				// key, which is why isViewFromObject compares by identity and destroyItem removes
				// that same view.
				View page = LayoutInflater.from(mContext).inflate(R.layout.image_detail_fragment, null);
				UrlImageViewHelper.setUrlDrawable((ImageView) page.findViewById(R.id.image), urls.get(position),
						R.drawable.loading);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setText((position + 1) + "/" + urls.size());
			}
		});
		// The label is set here directly because onPageSelected does not fire when the requested
		// index is already current; for example, index 2 with 5 URLs shows "3/5".
		int index = getIntent().getIntExtra("image_index", 0);
		pager.setCurrentItem(index);
		indicator.setText((index + 1) + "/" + urls.size());
	}
}

/*
 * Lets the user pick one of three text sizes (21, 18 or 15) on a settings screen, saves the choice
 * and broadcasts it when it changes. findView reads the stored flags from the "zihao" preferences
 * and the size from the "daxiao" preferences, then records the starting choice in yuanshi and
 * wires the click handlers. Each row click updates the check marks and stages new values in the
 * two editors. Only the header save button commits them, and it sends a broadcast only when the
 * pick differs from the starting one.
 */
package com.dordazo.weibo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;

public class ZiHaoSetActivity extends BaseActivity implements View.OnClickListener {
	ImageView hb_iv_write, back, set_iv_da, set_iv_zhong, set_iv_xiao;
	RelativeLayout da, zhong, xiao;
	Button save;
	/**
	 * These mirror the preference keys of the same names; after any row click exactly one of them
	 * is true.
	 */
	boolean isDa, isZhong, isXiao;
	SharedPreferences.Editor edit, zitiSizeEdit;
	SharedPreferences share, zitiSize;
	float textSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zihao_set,
				1);
		setHeaderBar("设置", "button", "保存");
		mContext = this;
		findView();
	}

	/**
	 * Both use 1 for large, 2 for medium and 3 for small: yuanshi holds the choice when the screen
	 * opened, now holds the current pick, and save compares the two.
	 */
	int yuanshi, now;

	public void findView() {
		share = getSharedPreferences("zihao", MODE_PRIVATE);
		zitiSize = getSharedPreferences("daxiao", MODE_PRIVATE);
		textSize = zitiSize.getFloat("size", 18);
		isDa = share.getBoolean("isDa", false);
		isZhong = share.getBoolean("isZhong", true);
		isXiao = share.getBoolean("isXiao", false);
		// If the stored flags were somehow both isDa and isXiao, isDa wins; with nothing stored
		// the defaults give medium (2).
		if (isDa) {
			yuanshi = 1;
		} else if (isXiao) {
			yuanshi = 3;
		} else {
			yuanshi = 2;
		}
		// until the user picks a size, the current one is the stored one
		now = yuanshi;
		edit = share.edit();
		zitiSizeEdit = zitiSize.edit();
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		da = (RelativeLayout) findViewById(R.id.da);
		zhong = (RelativeLayout) findViewById(R.id.zhong);
		xiao = (RelativeLayout) findViewById(R.id.xiao);
		set_iv_xiao = (ImageView) findViewById(R.id.set_iv_xiao);
		set_iv_zhong = (ImageView) findViewById(R.id.set_iv_zhong);
		set_iv_da = (ImageView) findViewById(R.id.set_iv_da);
		save = (Button) findViewById(R.id.hb_btn_right);
		// Each check mark is hidden unless its flag is set, so with empty preferences only the
		// medium mark stays visible.
		if (!isDa) {
			set_iv_da.setVisibility(View.GONE);
		}
		if (!isZhong) {
			set_iv_zhong.setVisibility(View.GONE);
		}
		if (!isXiao) {
			set_iv_xiao.setVisibility(View.GONE);
		}
		da.setOnClickListener(this);
		zhong.setOnClickListener(this);
		xiao.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		// Row clicks only stage values in the editors; nothing is written to preferences until the
		// save case commits them.
		case R.id.da:
			set_iv_da.setVisibility(View.VISIBLE);
			set_iv_xiao.setVisibility(View.GONE);
			set_iv_zhong.setVisibility(View.GONE);
			isDa = true;
			isXiao = false;
			isZhong = false;
			edit.putBoolean("isDa", true);
			edit.putBoolean("isZhong", false);
			edit.putBoolean("isXiao", false);
			zitiSizeEdit.putFloat("size", 21);
			now = 1;
			break;
		case R.id.zhong:
			isDa = false;
			isXiao = false;
			isZhong = true;

			edit.putBoolean("isDa", false);
			edit.putBoolean("isZhong", true);
			edit.putBoolean("isXiao", false);
			zitiSizeEdit.putFloat("size", 18);
			now = 2;
			set_iv_da.setVisibility(View.GONE);
			set_iv_xiao.setVisibility(View.GONE);
			set_iv_zhong.setVisibility(View.VISIBLE);

			break;
		case R.id.xiao:
			isDa = false;
			isXiao = true;
			isZhong = false;
			edit.putBoolean("isDa", false);
			edit.putBoolean("isZhong", false);
			edit.putBoolean("isXiao", true);
			zitiSizeEdit.putFloat("size", 15);
			now = 3;
			set_iv_da.setVisibility(View.GONE);
			set_iv_xiao.setVisibility(View.VISIBLE);
			set_iv_zhong.setVisibility(View.GONE);
			break;
		case R.id.hb_btn_right:
			// Both editors commit synchronously before the broadcast is sent.
			edit.commit();
			zitiSizeEdit.commit();
			// Example: opened on medium (2), picked small (3), then saved, so the broadcast
			// carries textSize 15; picking medium again sets now back to 2, and no broadcast is
			// sent.
			if (yuanshi != now) {
				Intent intent = new Intent();

				if(now ==1){
					
					// The extra is an int, while the preferences store the same size as a float.
					intent.putExtra("textSize", 21);
				}else if(now ==3){
					intent.putExtra("textSize", 15);
				}else{
					intent.putExtra("textSize", 18);
				}
				intent.setAction("com.dordazo.weibo.change.textsize");
				mContext.sendBroadcast(intent);

			}
			exit();
			break;

		default:
			break;
		}
	}
}

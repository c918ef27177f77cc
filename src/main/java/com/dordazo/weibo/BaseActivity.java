package com.dordazo.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import com.dordazo.weibo.view.BaseLayout;

public class BaseActivity extends Activity implements View.OnClickListener {

	protected Context mContext;
	protected boolean isConnectNet;
	protected WbApplication mApp;
	private BaseLayout baseLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		isConnectNet = info != null && info.isConnected();
	}

	public void setView(int layout, int type) {
		baseLayout = new BaseLayout(this, layout, type);
		setContentView(baseLayout);
		if (baseLayout.back != null) {
			baseLayout.back.setOnClickListener(this);
		}
	}

	public void setHeaderBar(String title, String rightOrRightImageView, String rightBtnText) {
		baseLayout.setTitleAndButton(title, rightOrRightImageView, rightBtnText);
	}

	public void startActivityForAnima(Intent intent) {
		startActivityForAnima(intent, null);
	}

	public void startActivityForAnima(Intent intent, Activity parent) {
		Activity activity = parent == null ? this : parent;
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void startActivityForResultAndAnima(Intent intent, int requestCode, Activity parent) {
		Activity activity = parent == null ? this : parent;
		startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void showPic(Intent intent) {
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	public void exit() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			exit();
		}
	}
}

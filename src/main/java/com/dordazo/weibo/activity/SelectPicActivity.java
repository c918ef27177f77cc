/*
 * Picture-source dialog. The camera option writes a new JPEG to external storage. On success it
 * broadcasts the photo's path under the SEND_PIC permission, on the action handled by the write
 * screen's receiver. The album option opens ImageActivity, and any other click closes the dialog.
 */
package com.dordazo.weibo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片: 拍照或从相册选择
 */
public class SelectPicActivity extends BaseActivity {
	// 拍照的请求码
	final int TAKE_PHOTO = 2;
	// 从相册选择的请求码
	final int PICK_PHOTO = 1;
	/**
	 * Path of the photo being taken. It is saved across recreation because the camera result may
	 * arrive in a new instance of this activity.
	 */
	String photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_layout);
		// Restores the path saved in onSaveInstanceState.
		photoPath = savedInstanceState == null ? null : savedInstanceState.getString("photoPath");
		findViewById(R.id.dialog_layout).setOnClickListener(this);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// The file is named by the current time in milliseconds, so each shot gets its own
			// file.
			photoPath = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg")
					.getPath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
			startActivityForResult(intent, TAKE_PHOTO);
			break;
		case R.id.btn_pick_photo:
			startActivityForResult(new Intent(mContext, ImageActivity.class), PICK_PHOTO);
			break;
		// The background and the cancel button both close the dialog.
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
			// 拍的照片和相册选的图片一样交给写微博页面
			ArrayList<String> url = new ArrayList<String>();
			url.add(photoPath);
			Intent intent = new Intent("com.dordazo.weibo.send.duotu");
			intent.putStringArrayListExtra("url", url);
			sendBroadcast(intent, "com.dordazo.weibo.permission.SEND_PIC");
		}
		// A canceled result leaves the dialog open for another choice; any other result closes it,
		// album results included.
		if (resultCode != RESULT_CANCELED) {
			finish();
		}
	}
}

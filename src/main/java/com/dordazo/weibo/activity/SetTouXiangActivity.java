/*
 * Lets the user replace their avatar. The current image is loaded from `personImageUrl`. The
 * choose button opens the gallery with request code 1, and `onActivityResult` keeps the picked
 * `photoUri` and previews it. Save runs `SetTouXiangHttp`, which sends a GBK multipart form
 * (stored login name and password, a source code and the picked image stream), reads `status.code`
 * and, on 1, replaces `personImageUrl` with the returned large avatar URL. The shared `status`
 * field is written on the background thread and later read by `onPostExecute` and the back button.
 * The back button returns `isChange` and the new URL only when the last upload succeeded.
 */
package com.dordazo.weibo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class SetTouXiangActivity extends BaseActivity {
	ImageView hb_iv_write, back, touxiang;
	Button save, xuanze;
	ProgressBar hb_fresh_loading;
	SharedPreferences share;
	String personImageUrl;
	Uri photoUri;
	/**
	 * 0 before each upload, then the server's status code; 1 means the avatar was changed.
	 */
	int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.settouxiang, 1);
		setHeaderBar("设置", "button", "保存");
		// Holds the "loginName" and "password" that go into the upload form.
		share = getSharedPreferences("myself", MODE_PRIVATE);
		personImageUrl = getIntent().getStringExtra("personImageUrl");
		findView();
	}

	public void findView() {
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		save = (Button) findViewById(R.id.hb_btn_right);
		hb_fresh_loading = (ProgressBar) findViewById(R.id.hb_fresh_loading);
		touxiang = (ImageView) findViewById(R.id.touxiang);
		xuanze = (Button) findViewById(R.id.xuanze);
		UrlImageViewHelper.setUrlDrawable(touxiang, personImageUrl, R.drawable.feixin);
		xuanze.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is the one `onActivityResult` checks for.
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save.setVisibility(View.GONE);
				hb_fresh_loading.setVisibility(View.VISIBLE);
				new SetTouXiangHttp().execute();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A screen left without a successful upload sets no result, so the caller sees no
				// change.
				if (status == 1) {
					Intent intent = new Intent();
					intent.putExtra("isChange", true);
					intent.putExtra("personImageUrl", personImageUrl);
					// Result code 1 with `isChange` true plus the new large avatar URL lets the
					// caller refresh its own image.
					setResult(1, intent);
				}
				exit();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result leaves `photoUri` and the preview as they were.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			photoUri = data.getData();
			try {
				// If the stream cannot be opened or decoded, the exception is dropped and the old
				// preview stays.
				touxiang.setImageBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(photoUri)));
			} catch (Exception e) {
			}
		}
	}

	class SetTouXiangHttp extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// Reset first, so an exception thrown before the code is read reports failure in
			// `onPostExecute`.
			status = 0;
			try {
				Charset gbk = Charset.forName("GBK");
				// GBK is used for the part text, so Chinese login names are encoded in that
				// charset.
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, gbk);
				// Missing preferences send empty strings rather than failing.
				reqEntity.addPart("userName", new StringBody(share.getString("loginName", ""), gbk));
				reqEntity.addPart("password", new StringBody(share.getString("password", ""), gbk));
				reqEntity.addPart("sourceCode", new StringBody("16", gbk));
				reqEntity.addPart("upload", new InputStreamBody(getContentResolver().openInputStream(photoUri), "image/jpeg", "touxiang.jpg"));
				JSONObject result = post("https://microblog.example/users/updateAvatar.action", reqEntity);
				// The JSON is expected as `{"status":{"code":..}}`; a missing key throws and is
				// caught, leaving `status` at 0.
				status = result.getJSONObject("status").getInt("code");
				if (status == 1) {
					// Only on success does the new URL replace the old one that the back button
					// returns.
					personImageUrl = result.getJSONObject("data").getString("avatarLargeUrl");
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			save.setVisibility(View.VISIBLE);
			hb_fresh_loading.setVisibility(View.GONE);
			// Reads the `status` written in `doInBackground`; `onPostExecute` runs after it on the
			// UI thread.
			if (status == 1) {
				Toast.makeText(mContext, "修改成功", 2000).show();
			} else {
				Toast.makeText(mContext, "修改失败", 2000).show();
			}
		}
	}
}

/*
 * Shows the logged-in user's groups and adds the user named in the intent to the chosen groups.
 * onCreate starts FenzuHttp, which fetches the groups in the background and then binds them to
 * FzAdapter and swaps the loading view for the list. Pressing ok starts SetFenzuHttp with the ids
 * in the static checkId list and closes the screen at once; the task still shows its result toast
 * afterwards.
 */
package com.dordazo.weibo.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.dordazo.weibo.adapter.FzAdapter;
import com.dordazo.weibo.bean.Group;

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
import org.json.JSONObject;

public class FzActivity extends BaseActivity implements View.OnClickListener {
	ListView listview;
	List<Group> groups;
	LinearLayout loadingLayout;
	SharedPreferences share;
	LinearLayout fz_ll_all;
	/**
	 * Public and static so other classes can fill it; SetFenzuHttp joins whatever ids it holds,
	 * and onCreate empties it for each new screen.
	 */
	public static ArrayList<Integer> checkId;
	Button ok,cancle;
	/**
	 * Shared by both tasks: 1 means success, and any other value is shown as failure.
	 */
	int status;

	/**
	 * The user to add to groups, sent as focusId; it is 0 when the intent has no such extra.
	 */
	int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fz);
		mContext = FzActivity.this;

		userId = getIntent().getIntExtra("userId", 0);
		share = getSharedPreferences("myself", MODE_PRIVATE);
		listview = (ListView) findViewById(R.id.fz_list);
		groups = new ArrayList<Group>();
		checkId = new ArrayList<Integer>();
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		fz_ll_all = (LinearLayout) findViewById(R.id.fz_ll_all);
		ok = (Button)findViewById(R.id.ok);
		cancle = (Button)findViewById(R.id.cancle);
		new FenzuHttp().execute();
		
		ok.setOnClickListener(this);
		cancle.setOnClickListener(this);

	}

	class FenzuHttp extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpRequest = new HttpPost(
						"http://microblog.example/friendships/groups/show.action");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// The list is fetched for the logged-in user's id from preferences, not for the
				// userId from the intent.
				nameValuePairs.add(new BasicNameValuePair("userId",share.getInt("userId", 0)+""));
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						nameValuePairs, "GBK");
				httpRequest.setEntity(formEntity);

				HttpResponse httpResponse = httpclient.execute(httpRequest);
				HttpEntity entity = httpResponse.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));

				StringBuffer sb = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				JSONObject result = new JSONObject(sb.toString());
				JSONObject result1 = result.getJSONObject("result");
				// status is set before the data array is read, so a parse error after this line
				// leaves a success code with only the groups parsed so far.
				status = result1.getJSONObject("status").getInt("code");

				JSONArray contents = (JSONArray) result1.get("data");
				Group[] group = new Group[contents.length()];
				for (int i = 0; i < contents.length(); i++) {
					group[i] = new Group();
					JSONObject any = contents.getJSONObject(i);
					group[i].setGroupId(any.getInt("groupId"));
					group[i].setGroupName(any.getString("groupName"));
					// groups is filled on the background thread and handed to the adapter only in
					// onPostExecute.
					groups.add(group[i]);
				}

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The adapter is built even on failure, so the list shows whatever groups were parsed,
			// possibly none.
			if (status != 1) {
				Toast.makeText(mContext, "获取分组失败", 2000).show();
			}
			FzAdapter adapter = new FzAdapter(mContext, groups);
			listview.setAdapter(adapter);
			loadingLayout.setVisibility(View.GONE);
			fz_ll_all.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.ok:
			// finish runs at once; the task keeps running, and its toast uses mContext after the
			// screen has closed.
			new SetFenzuHttp().execute();
			FzActivity.this.finish();
			break;
		case R.id.cancle:
			FzActivity.this.finish();
			break;
		}
	}

	class SetFenzuHttp extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			// Reset so any exception below is reported as failure.
			FzActivity.this.status = 0;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpRequest = new HttpPost(
						"https://microblog.example/friendships/groups/addmember.action");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("userName", share.getString("loginName", "")));
				nameValuePairs.add(new BasicNameValuePair("password", share.getString("password", "")));
				nameValuePairs.add(new BasicNameValuePair("focusId",userId+""));
				
				String groupIdStr = "";
				// Ids are joined with commas and the last comma cut off, so [2, 6] gives "2,6";
				// with no ids the substring end is -1, which throws into the catch and leads to
				// the failure toast.
				for(int i = 0; i < checkId.size(); i++){
					groupIdStr = groupIdStr + checkId.get(i) + ",";
				}
				nameValuePairs.add(new BasicNameValuePair("groupIdStr", groupIdStr.substring(0, groupIdStr.length()-1)));
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						nameValuePairs, "GBK");
				httpRequest.setEntity(formEntity);

				HttpResponse httpResponse = httpclient.execute(httpRequest);
				HttpEntity entity = httpResponse.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				JSONObject result = new JSONObject(sb.toString());
				JSONObject result1 = result.getJSONObject("result");
				JSONObject status = result1.getJSONObject("status");
				FzActivity.this.status = status.getInt("code");

			} catch (Exception e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(FzActivity.this.status == 1){
				Toast.makeText(mContext, "分组成功", 2000).show();
			}else{
				Toast.makeText(mContext, "分组失败", 2000).show();
			}
		}
	}

}

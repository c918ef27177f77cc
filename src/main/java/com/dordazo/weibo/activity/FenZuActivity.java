/*
 * Lets the user edit their friend groups and sends the edits to the server in batches. onCreate
 * copies parallel name and id arrays from the launching intent into several public static lists.
 * It shows the names in a list whose footer row appends unnamed placeholders. On save, the handler
 * compares the current lists with the orGroupId snapshot and the added names to build comma-joined
 * delete, create and rename requests, each run by its own AsyncTask. The running counter tracks
 * tasks still in flight, and a successful task that finds it at zero sends a refresh broadcast.
 */
package com.dordazo.weibo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.dordazo.weibo.adapter.FenZuAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONObject;

public class FenZuActivity extends BaseActivity {
	
	/**
	 * Static working state, rebuilt on every onCreate so other classes can reach it; on save,
	 * groupId is compared against the orGroupId snapshot to find deletions.
	 */
	public static List<Integer> groupId, reGroupId, reNameId;
	public static List<String> reGroupName;
	public static List<Map<Integer, String>> group, groupName;
	
	/**
	 * Snapshot of the ids the screen opened with; a deletion is an id present here but missing
	 * from groupId, and successful deletes remove ids from here so they are not sent again.
	 */
	public List<Integer> orGroupId;
	public List<String> orGroupName;
	/**
	 * Names already created on the server during this screen's life; create requests skip them, so
	 * saving twice does not create them twice.
	 */
	public List<String> sentGroup = new ArrayList<String>();
	
	RelativeLayout footer;
	EditText footer_et;
	ListView listview;
	ImageView add, back, hb_iv_write;
	Button save;
	FenZuAdapter adapter;
	
	/**
	 * Result codes written by the background tasks; 1 means success, and the reset value 0 remains
	 * when the request or the parsing throws.
	 */
	int createStatus, updateStatus, deleteStatus;
	SharedPreferences share;
	/**
	 * Backing list handed to the adapter, so adding to it and calling notifyDataSetChanged shows a
	 * new row.
	 */
	public static List data;
	/**
	 * addGroup holds names added through the footer; allGroup holds every name and is what the
	 * duplicate check on save reads.
	 */
	public static List<String> addGroup, allGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.fenzu, 1);
		setHeaderBar("分组管理", "button", "保存");
		share = getSharedPreferences("myself", MODE_PRIVATE);
		mContext = FenZuActivity.this;
		Intent intent = getIntent();
		
		groupId = new ArrayList<Integer>();
		orGroupId = new ArrayList<Integer>();
		groupName = new ArrayList<Map<Integer,String>>();
		reGroupName = new ArrayList<String>();
		reGroupId = new ArrayList<Integer>();
		orGroupName= new ArrayList<String>();
		addGroup= new ArrayList<String>();
		allGroup= new ArrayList<String>();
		reNameId= new ArrayList<Integer>();
		group= new ArrayList<Map<Integer,String>>();
		// Both extras are required: the loop runs over name.length, so id needs at least as many
		// entries, and a missing name array throws here.
		String[] name = intent.getStringArrayExtra("groupName");
		int[] id = intent.getIntArrayExtra("groupId");
		for (int i = 0; i < name.length; i++) {
			// Each map holds a single entry keyed by the group id, and the same map object goes
			// into both group and groupName.
			Map<Integer, String> map = new HashMap<Integer, String>();
			map.put(id[i], name[i]);
			group.add(map);
			groupName.add(map);
			groupId.add(id[i]);
			orGroupId.add(id[i]);
			orGroupName.add(name[i]);
			allGroup.add(name[i]);
		}
		
		listview = (ListView) findViewById(R.id.fenzu_list);
		save = (Button) findViewById(R.id.hb_btn_right);
		footer = (RelativeLayout) LayoutInflater.from(FenZuActivity.this).inflate(R.layout.fenzu_item, null);
		footer_et = (EditText) footer.findViewById(R.id.fenzu_et);
		// The footer reuses the item layout, but its text field is made inert so the row only
		// shows a hint beside the add icon.
		footer_et.setFocusable(false);
		footer_et.setClickable(false);
		add = (ImageView) footer.findViewById(R.id.fenzu_iv);
		add.setImageResource(R.drawable.add_selector);
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Adds the placeholder to the shown rows, the pending-create list and the
				// duplicate-check list together; two taps add the same name twice, which the save
				// check rejects while both remain.
				data.add("未命名");
				addGroup.add("未命名");
				allGroup.add("未命名");
				Map<Integer, String> map = new HashMap<Integer, String>();
				adapter.notifyDataSetChanged();
			}
		});
		footer_et.setHint("点击左侧图标新建分组");
		
		data = new ArrayList();
		// Reads each name back through the id it was stored under, so data keeps the intent's
		// order.
		for (int i = 0; i < group.size(); i++) {
			data.add(group.get(i).get(id[i]));
		}
		
		// The footer is added before setAdapter, which older platform versions require; false
		// makes the row not selectable.
		listview.addFooterView(footer, null, false);
		adapter = new FenZuAdapter(FenZuActivity.this, data);
		listview.setAdapter(adapter);
		
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				boolean isChange = false;
				// Each save re-arms the broadcast so the tasks started below can send one refresh
				// when the last of them finishes.
				isSend = true;

				// A set drops repeats, so its size equals the list's only when every name differs;
				// for example [A, B, A] gives 2 against 3, and the toast is shown instead of any
				// request.
				HashSet<String> result = new HashSet<String>();
				for (String s : allGroup) {
					result.add(s);
				}
				
				if(result.size() == allGroup.size()){
					isChange = true;
				}
				
				if(isChange){
					
					for(int i = 0; i < allGroup.size(); i++){
						for(int j = i + 1; j < allGroup.size(); j++){
							if(allGroup.get(i).equals(allGroup.get(j))){
								isReName = false;
								break;
							}
						}
					}
					
					// Fewer current ids than original ones means some were removed; for example
					// orGroupId [3, 5, 7] and groupId [3, 7] build "5," and then "5".
					if(groupId.size() < orGroupId.size()){
						String deleteId = "";
						String newDeleteId = null;
						for(int i = 0; i < orGroupId.size(); i++){
							if(!groupId.contains(orGroupId.get(i))){
								deleteId = deleteId + orGroupId.get(i) +",";
							}
						}
						if(deleteId.endsWith(",")){
							newDeleteId = deleteId.substring(0, deleteId.length()-1);
						}
						// onPostExecute runs on the UI thread after this handler returns, so by
						// the time any task finishes, running already counts every task this click
						// started.
						running++;
						new DeletetHttp().execute(newDeleteId);
					}
					
					if(addGroup.size() != 0){
						String addName = "";
						String newAddName = null;
						for(int i = 0; i < addGroup.size(); i++){
							// Names in sentGroup were created by an earlier save and are skipped;
							// if all are skipped, addName stays empty and no create request is
							// made.
							if(!sentGroup.contains(addGroup.get(i))){
								addName = addName + addGroup.get(i) + ",";
							}
						}
						if(addName.endsWith(",")){
							newAddName = addName.substring(0, addName.length()-1);
							running++;
							new CreatHttp().execute(newAddName);
						}
					}
					
					// reGroupName and reGroupId are read with the same index, so reGroupId needs
					// at least as many entries; names [a, b] with ids [4, 9] become "a,b" and
					// "4,9".
					if(reGroupName.size() !=0 ){
						
						String reNameString = "";
						String reNameIdString = "";
						
						for(int i = 0; i < reGroupName.size(); i++){
							reNameString = reNameString + reGroupName.get(i) + ",";
							reNameIdString = reNameIdString + reGroupId.get(i) + ",";
						}
						
						String newReNameString = "";
						if(reNameString.endsWith(",")){
							newReNameString = reNameString.substring(0, reNameString.length()-1);
						}
						
						String newreNameIdString = "";
						if(reNameString.endsWith(",")){
							newreNameIdString = reNameIdString.substring(0, reNameIdString.length()-1);
						}
						
						running++;
						// Ids go first and names second, matching how UpdatetHttp reads params[0]
						// and params[1].
						new UpdatetHttp().execute(newreNameIdString, newReNameString);
					}
				}else{
					Toast.makeText(mContext, "分组名称不能重复", 2000).show();
				}
			}
		});
		
		hb_iv_write = (ImageView)findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView)findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
	}
	
	boolean isReName = true;
	
	/**
	 * Posts the comma-joined new names to the batch-create endpoint; groupNameStr keeps them so
	 * onPostExecute can record them in sentGroup.
	 */
	class CreatHttp extends AsyncTask<String, Void, Void> {
		String groupNameStr;

		@Override
		protected Void doInBackground(String... params) {
			// Reset first so a thrown request or parse error leaves 0, which onPostExecute reports
			// as a failure.
			createStatus = 0;
			groupNameStr = params[0];
			try {
				HttpClient httpclient = new DefaultHttpClient();
				// Allows 10 seconds to connect and 20 seconds of waiting between reads.
				httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpRequest = new HttpPost("https://microblog.example/friendships/groups/batchcreate.action");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("userName", share.getString("loginName", "")));
				nameValuePairs.add(new BasicNameValuePair("password", share.getString("password", "")));
				nameValuePairs.add(new BasicNameValuePair("groupNameStr", params[0]));
				nameValuePairs.add(new BasicNameValuePair("sourceCode", "16"));
				// The form is encoded as GBK, so non-ASCII group names reach the server in that
				// charset.
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs, "GBK");
				httpRequest.setEntity(formEntity);

				HttpResponse httpResponse = httpclient.execute(httpRequest);
				HttpEntity entity = httpResponse.getEntity();
				BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));

				StringBuffer sb = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				// Expects the body to be an object with result.status.code; a missing key throws
				// into the empty catch and leaves the status at 0.
				JSONObject result = new JSONObject(sb.toString());
				JSONObject result1 = result.getJSONObject("result");
				createStatus = result1.getJSONObject("status").getInt("code");

			} catch (Exception e) {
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
			// Decremented before the status check, so a failed task still releases its place in
			// running.
			running--;
			if (createStatus != 1) {
				Toast.makeText(mContext, "分组保存失败", 2000).show();
				return;
			}
			// Splitting on commas undoes the join done in the save handler, so each created name
			// is skipped by later saves.
			sentGroup.addAll(Arrays.asList(groupNameStr.split(",")));
			// Only the task that finds running at zero while isSend is still set sends the
			// refresh, and clearing isSend keeps it to one broadcast per save.
			if (isSend && running == 0) {
				isSend = false;
				Intent intent = new Intent();
				intent.setAction("com.dordazo.weibo.fresh.fenzu");
				FenZuActivity.this.mContext.sendBroadcast(intent);
			}
		}
	}
	
	 /**
	  * Posts index-aligned ids and names to the batch-update endpoint; params[0] is the id string
	  * and params[1] the name string.
	  */
	 class UpdatetHttp extends AsyncTask<String, Void, Void>{
		 
		 @Override
		protected Void doInBackground(String... params) {
			updateStatus = 0;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpRequest = new HttpPost("https://microblog.example/friendships/groups/batchupdate.action");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("userName", share.getString("loginName", "")));
				nameValuePairs.add(new BasicNameValuePair("password", share.getString("password", "")));
				nameValuePairs.add(new BasicNameValuePair("groupNameStr", params[1]));
				nameValuePairs.add(new BasicNameValuePair("groupIdStr", params[0]));
				nameValuePairs.add(new BasicNameValuePair("sourceCode", "16"));
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs, "GBK");
				httpRequest.setEntity(formEntity);

				HttpResponse httpResponse = httpclient.execute(httpRequest);
				HttpEntity entity = httpResponse.getEntity();
				BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));

				StringBuffer sb = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				JSONObject result = new JSONObject(sb.toString());
				JSONObject result1 = result.getJSONObject("result");
				updateStatus = result1.getJSONObject("status").getInt("code");

			} catch (Exception e) {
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
			running--;
			if (updateStatus != 1) {
				Toast.makeText(mContext, "分组保存失败", 2000).show();
				return;
			}
			if (isSend && running == 0) {
				isSend = false;
				Intent intent = new Intent();
				intent.setAction("com.dordazo.weibo.fresh.fenzu");
				FenZuActivity.this.mContext.sendBroadcast(intent);
			}
		}
	}
	
	 /**
	  * Posts comma-joined ids to the batch-destroy endpoint and, on success, removes them from
	  * orGroupId.
	  */
	 class DeletetHttp extends AsyncTask<String, Void, Void>{
		 String groupIdStr;
		 
		 @Override
		protected Void doInBackground(String... params) {
			deleteStatus = 0;
			groupIdStr = params[0];
			try {
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpRequest = new HttpPost("https://microblog.example/friendships/groups/batchdestroy.action");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("userName", share.getString("loginName", "")));
				nameValuePairs.add(new BasicNameValuePair("password", share.getString("password", "")));
				nameValuePairs.add(new BasicNameValuePair("groupIdStr", params[0]));
				nameValuePairs.add(new BasicNameValuePair("sourceCode", "16"));
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs, "GBK");
				httpRequest.setEntity(formEntity);
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				HttpEntity entity = httpResponse.getEntity();
				BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));

				StringBuffer sb = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				JSONObject result = new JSONObject(sb.toString());
				JSONObject result1 = result.getJSONObject("result");
				deleteStatus = result1.getJSONObject("status").getInt("code");

			} catch (Exception e) {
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
			running--;
			if (deleteStatus != 1) {
				Toast.makeText(mContext, "分组保存失败", 2000).show();
				return;
			}
			for (String id : groupIdStr.split(",")) {
				// Integer.valueOf makes this call remove(Object), which drops the id by value; an
				// int argument would be taken as a list index.
				orGroupId.remove(Integer.valueOf(id));
			}
			if (isSend && running == 0) {
				isSend = false;
				Intent intent = new Intent();
				intent.setAction("com.dordazo.weibo.fresh.fenzu");
				FenZuActivity.this.mContext.sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * isSend starts true and is set true again on every save; running counts tasks started and not
	 * yet finished.
	 */
	boolean isSend = true;
	int running;

}

package com.dordazo.weibo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.MediaChooserConstants;
import com.dordazo.weibo.R;
import com.dordazo.weibo.adapter.GridViewAdapter;
import com.dordazo.weibo.bean.MediaModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public class VideoActivity extends BaseActivity{
	GridView mVideoGridView;	
	GridViewAdapter mVideoAdapter;	
	ImageView hb_iv_write;
	ImageView back;
	ArrayList<MediaModel> mGalleryModelList;
	int mDataColumnIndex;
	Cursor mCursor;	
	
	static final Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	static final String MEDIA_DATA = MediaStore.Video.Media.DATA;
	String photoUri = null;
	Context context;
	SharedPreferences share;
	Button hb_btn_right;
	ArrayList<String> mSelectedItems = new ArrayList<String>();
	final String[] columns = {MediaStore.Video.Media.DATA ,MediaStore.Video.Media._ID};
	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
		setView(R.layout.view_grid_layout_media_chooser,1);
		share = getSharedPreferences("myself",MODE_PRIVATE);
		context=this;
		mGalleryModelList = new ArrayList<MediaModel>();		
		findView();
		initVideos();
	}
	
	public void findView(){
		mVideoGridView = (GridView) findViewById(R.id.gridViewFromMediaChooser);
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back=(ImageView) findViewById(R.id.back);
		hb_btn_right = (Button) findViewById(R.id.hb_btn_right);
		hb_btn_right.setText("完成");
		
		hb_btn_right.setVisibility(View.VISIBLE);
		hb_btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("url", photoUri);
				Log.i("url", String.valueOf(photoUri));
				setResult(5, intent);
				finish();
			}
		});
		
		back.setVisibility(View.VISIBLE);
	}
	
	private void initVideos(String bucketName){
		try{		
			String searchParams = null;
			//查询指定的相册视频
			searchParams = "bucket_display_name = ?";
			
			String[] columns = {MediaStore.Video.Media.DATA ,MediaStore.Video.Media._ID};
			mCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					columns, searchParams, new String[] { String.valueOf(bucketName) }, "datetaken DESC");
			
			setAdapter();
			
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
	
	public void initVideos(){
		try{
			String[] proj = { MediaStore.Video.Media.DATA,
					MediaStore.Video.Media._ID };
			mCursor = getContentResolver().query(MEDIA_EXTERNAL_CONTENT_URI, proj,
					null, null, "datetaken DESC");		
			setAdapter();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void setAdapter() {
		int count = mCursor.getCount();
		if (count > 0) {
			mDataColumnIndex =
					mCursor.getColumnIndex(MediaStore.Video.Media.DATA);
			mCursor.moveToFirst();
			mGalleryModelList = new ArrayList<MediaModel>();
			for (int i = 0; i < count; i++) {
				mCursor.moveToPosition(i);
				String url = mCursor.getString(mDataColumnIndex);
				mGalleryModelList.add(new MediaModel(url, false));				
			}
			
			mVideoAdapter = new GridViewAdapter(VideoActivity.this, 0, mGalleryModelList, true);
			mVideoGridView.setAdapter(mVideoAdapter);
		}
		
		mVideoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GridViewAdapter adapter = (GridViewAdapter) parent.getAdapter();

				for (int i = 0; i < adapter.getCount(); i++) {
					MediaModel galleryModels = (MediaModel) adapter.getItem(i);
					galleryModels.status = false;
				}

				MediaModel galleryModel = (MediaModel) adapter.getItem(position);
				
				long size = MediaChooserConstants.checkMediaFileSize(new File(galleryModel.url.toString()), true);
				
				if(size==0){
					Toast.makeText(context, "该文件无效",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(size>500){
					Toast.makeText(context, "最大长传文件为500MB",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				galleryModel.status = true;
				adapter.notifyDataSetChanged();				
				photoUri=galleryModel.url.toString();
				 
			}
		});
		
		
	}
	public interface OnVideoSelectedListener{
		public void onVideoSelected(int position);
	}

	OnVideoSelectedListener mCallback;
	
	class SendVedioHttp extends AsyncTask<String, String, Void>{

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			HttpClient httpclient;
			HttpPost httpReqest;
			try {
				httpclient = new DefaultHttpClient();
				httpReqest = new HttpPost("https://api.microblog.example/statuses/sendVideoMsg.action");
				httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				String userName=share.getString("loginName","");
				String password=share.getString("password","");
				File file=new File(photoUri);
				ContentBody fileBody =new FileBody(file,"video/mp4");
				
				StringBody userName1=new StringBody(userName,Charset.forName("GBK"));
				StringBody password1=new StringBody(password,Charset.forName("GBK"));
				StringBody message=new StringBody("", Charset.forName("GBK"));
				StringBody from=new StringBody("16", Charset.forName("GBK"));
				
				reqEntity.addPart("userName", userName1);
				reqEntity.addPart("password",password1);
				reqEntity.addPart("message",message);
				reqEntity.addPart("sourceCode",from);
				reqEntity.addPart("upload", fileBody);

				
				
				httpReqest.setEntity(reqEntity);
				HttpResponse response= httpclient.execute(httpReqest);				
				HttpEntity resEntity = response.getEntity();
				
				
					
					BufferedReader reader=new BufferedReader(new InputStreamReader(resEntity.getContent()));
					String line=null;
					StringBuffer sb=new StringBuffer();
					while((line=reader.readLine())!=null){
						sb.append(line);
					}
					reader.close();
					Log.i("sb", sb.toString());
					
				
			} catch (Exception e) {
				Log.i("eeee", e.toString());
			}
			
			return null;
		}
	}
	
}

/*
 * Lists the device's external images, most recently taken first, in a grid where tapping an image
 * toggles whether it is selected. Selected file paths collect in photoUrl, in the order they were
 * tapped, and are capped together with wb.upPic. The right header button broadcasts the path list,
 * stores the paths as the activity result, and closes the screen.
 */
package com.dordazo.weibo.activity;

import android.content.Intent;
import android.database.Cursor;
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
import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.dordazo.weibo.adapter.ImageGridViewAdapter;
import com.dordazo.weibo.bean.MediaModel;

import java.util.ArrayList;

public class ImageActivity extends BaseActivity implements View.OnClickListener{
     Cursor       mImageCursor;
     ImageGridViewAdapter    mImageAdapter;
     GridView         mImageGridView;
     ArrayList<MediaModel>  mGalleryModelList;
     WbApplication wb;
     /**
      * The initial capacity of 9 only sizes the list; the real limit is checked in the grid's
      * click handler.
      */
     ArrayList<String> photoUrl;
     ImageView back,hb_iv_write;
	 Button hb_btn_right;
     @Override
     public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setView(R.layout.view_grid_layout_media_chooser,1);
          wb=(WbApplication)this.getApplicationContext();
          photoUrl=new ArrayList<String>(9);
          mImageGridView   =  (GridView) findViewById(R.id.gridViewFromMediaChooser);
          hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
          hb_btn_right = (Button) findViewById(R.id.hb_btn_right);
          hb_iv_write.setVisibility(View.GONE);
          back = (ImageView) findViewById(R.id.back);
          hb_btn_right.setText("完成");
          back.setVisibility(View.GONE);
          hb_btn_right.setVisibility(View.VISIBLE);
          // The back view is hidden, and onClick handles only hb_btn_right, so a back click does
          // nothing.
          back.setOnClickListener(this);
          hb_btn_right.setOnClickListener(this);
          initPhoneImages();
     } 
     
     @Override
    public void onClick(View v) {
    	 switch (v.getId()) {
	       case R.id.hb_btn_right:
	    	// An empty selection shows a hint and keeps the screen open.
	    	if(photoUrl.size()==0){
	    		Toast.makeText(mContext, "请至少选择一张图片", 3000).show();
	    		break;
	    	}
        	wb.canSend = false;
 			if(photoUrl.size()>0){
 				Intent	intent = new Intent();
 					intent.setAction("com.dordazo.weibo.send.duotu");
 					intent.putStringArrayListExtra("url", photoUrl);
 					mContext.sendBroadcast(intent);
 			}
 			// The result holds "size" plus one key per index. For example, two picks give size=2,
 			// "0" holding the first path and "1" the second. The same intent is passed to
 			// setResult on each pass.
 			Intent	intent = new Intent();
 			for (int i = 0; i < photoUrl.size(); i++) {
 				intent.putExtra("size", photoUrl.size());
 				intent.putExtra(i+"",photoUrl.get(i));
 				setResult(1,intent);
 			}
 			finish();
 			break;
 		}
	}
	private void initPhoneImages() {
          try {
               String[] proj = { MediaStore.Images.Media.DATA,MediaStore.Images.Media._ID,};//uri路径，uri对应id
               // Only the file path and id are requested, sorted by date taken, newest first. A
               // failed query is logged and leaves the grid empty.
               mImageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, "datetaken DESC");
               setAdapter(mImageCursor); 
          }
          catch(Exception e) {
               e.printStackTrace();
          }
     }
     private void setAdapter(Cursor imagecursor) {
          // With no images, no adapter is set, but the click listener below is still installed.
          if(imagecursor.getCount()>0) {
               mGalleryModelList = new ArrayList<MediaModel>();
               for(int i=0; i<imagecursor.getCount(); i++){
                    imagecursor.moveToPosition(i);
                   boolean status=false;
                   int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA); 
                   String picurl= imagecursor.getString(dataColumnIndex).toString();
                   Log.i("tupian", picurl);
                   mGalleryModelList.add(new MediaModel(picurl,status));
               }
               mImageAdapter = new ImageGridViewAdapter(mContext,0,mGalleryModelList,false);
               mImageGridView.setAdapter(mImageAdapter);
          }
          mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				ImageGridViewAdapter adapter = (ImageGridViewAdapter)parent.getAdapter();
				MediaModel galleryModel=adapter.getItem(position);
				// Adds are blocked once the images picked here plus wb.upPic reach nine. For
				// example, 6 picked plus 3 in upPic is 9 > 8, so the tenth add is refused.
				// Deselecting is never blocked.
				if((photoUrl.size()+wb.upPic.size())>8&&!galleryModel.status){
					Toast.makeText(mContext, "最多选择九张图片", 3000).show();
				}else{
					if(!galleryModel.status){
						photoUrl.add(galleryModel.getUrl());
					}else{
						photoUrl.remove(photoUrl.indexOf(galleryModel.getUrl()));
					}
					// The selected flag is flipped only after photoUrl is updated, so the list and
					// the grid's check marks change together.
					adapter.getItem(position).status=!adapter.getItem(position).status;
					adapter.notifyDataSetChanged();
				}
			}
		});
     }
}

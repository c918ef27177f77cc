/*
 * Shows the pictures chosen for a post in a grid. Each entry's "ItemImage" is either a Bitmap,
 * such as the add tile decoded from compose_pic_add, or a path string shown as a thumbnail a third
 * of the screen wide. getView caps the list at nine entries, dropping the trailing add tile when
 * the count passes nine and adding a new one when it falls below nine; isHaveAddPic tracks which
 * state the list is in. Deleting a picture removes it and sends a broadcast with its path, and
 * tapping the last tile opens SelectPicActivity through sendWbActivity.showPic. A new view is
 * inflated on every call.
 */
package com.dordazo.weibo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.dordazo.weibo.activity.SelectPicActivity;
import com.dordazo.weibo.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GridViewPicAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this list with the caller's list, so the additions and removals
	 * below change that shared list.
	 */
	private ArrayList<HashMap<String, Object>> imageItem = new ArrayList<HashMap<String, Object>>(10);
	private ImageView imageViewPic;
	private ImageView imageViewDel;
	/**
	 * Whether the trailing add tile is currently in the list.
	 */
	private boolean isHaveAddPic = true;
	private Context mContext;
	LayoutInflater viewInflater;
	private BaseActivity sendWbActivity;
	private int mWidth;
	private ProgressBar picProgress;

	public int getCount() {
		return imageItem.size();
	}

	public GridViewPicAdapter(Context mContext, ArrayList<HashMap<String, Object>> imageItem,
			BaseActivity sendWbActivity) {
		this.imageItem = imageItem;
		this.mContext = mContext;
		this.sendWbActivity = sendWbActivity;
	}

	public Object getItem(int position) {
		return imageItem.get(position).get("ItemImage");
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// The screen width is read on each call to size thumbnails: a width of 1080 gives 360 by
		// 360.
		Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		mWidth = display.getWidth();
		viewInflater = LayoutInflater.from(mContext);
		View view = viewInflater.inflate(R.layout.write_pic, null);
		imageViewPic = (ImageView) view.findViewById(R.id.ima);
		imageViewDel = (ImageView) view.findViewById(R.id.imadel);
		picProgress = (ProgressBar) view.findViewById(R.id.pic_progress);
		// Read before the trimming below, so it is the entry that sat at this position before the
		// list changed.
		final Object ItemImage = imageItem.get(position).get("ItemImage");
		Log.i("wb.upPicSize2=", getCount() + "");
		// drop the trailing add button when the grid is full, put it back once there is room again
		if (getCount() > 9) {
			// With ten entries, the last one, the add tile, is removed, leaving nine.
			imageItem.remove(getCount() - 1);
			isHaveAddPic = false;
		}
		// For example, after a deletion leaves eight pictures with no add tile, a new one is
		// appended to give nine.
		if (isHaveAddPic == false && getCount() < 9) {
			HashMap<String, Object> imaMap = new HashMap<String, Object>();
			imaMap.put("ItemImage",
					BitmapFactory.decodeStream(mContext.getResources().openRawResource(R.drawable.compose_pic_add)));
			imageItem.add(imaMap);
			isHaveAddPic = true;
		}
		if (ItemImage instanceof Bitmap) {
			imageViewPic.setImageBitmap((Bitmap) ItemImage);
			// A Bitmap tile never shows the delete button.
			imageViewDel.setVisibility(View.GONE);
			Log.i("wb.upPicSizePosition=", position + "");
			// When there are fewer than two entries or more than nine, the Bitmap tile's image is
			// hidden.
			if (getCount() > 9 || getCount() < 2)
				imageViewPic.setVisibility(View.GONE);
		} else {
			imageViewPic.setImageBitmap(ImageUtils.getImageThumbnail(ItemImage.toString(), mWidth / 3, mWidth / 3));
		}
		imageViewDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the entry from the shared list and broadcasts its value under
				// "xiugaiurl" to receivers that hold the SEND_PIC permission.
				imageItem.remove(position);
				Intent intent = new Intent();
				intent.setAction("com.dordazo.weibo.send.duotuxiugai");
				intent.putExtra("xiugaiurl", ItemImage.toString());
				mContext.sendBroadcast(intent, "com.dordazo.weibo.permission.SEND_PIC");
				notifyDataSetChanged();
			}
		});
		if (getCount() <= 9) {
			// Only the last entry gets the picker listener, and only while the list holds nine or
			// fewer entries.
			if (position == getCount() - 1) {
				imageViewPic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, SelectPicActivity.class);
						// The current list is passed along under "selectedPic".
						intent.putExtra("selectedPic", imageItem);
						sendWbActivity.showPic(intent);
					}
				});

			}

		}
		return view;
	}

}

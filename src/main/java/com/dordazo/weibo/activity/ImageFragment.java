/*
 * Lists the device's external-storage images newest first in a grid and lets the user toggle them.
 * Each tap flips that cell's MediaModel.status, adds or drops its path in mSelectedItems, redraws
 * the grid and reports the new count to the host activity.
 */
package com.dordazo.weibo.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dordazo.weibo.R;
import com.dordazo.weibo.adapter.GridViewAdapter;
import com.dordazo.weibo.bean.MediaModel;

import java.util.ArrayList;

public class ImageFragment extends Fragment {
	ArrayList<MediaModel> mGalleryModelList = new ArrayList<MediaModel>();
	/**
	 * Paths in tap order: a path is added when its cell turns on and removed when it turns off.
	 */
	ArrayList<String> mSelectedItems = new ArrayList<String>();
	OnImageSelectedListener mCallback;

	public interface OnImageSelectedListener {
		public void onImageSelected(int count);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnImageSelectedListener, or this cast throws
		// ClassCastException on attach.
		mCallback = (OnImageSelectedListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_grid_layout_media_chooser, container, false);
		GridView mImageGridView = (GridView) view.findViewById(R.id.gridViewFromMediaChooser);
		try {
			// Only column 0, the file path, is read below.
			String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
			Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					proj, null, null, "datetaken DESC");
			while (cursor.moveToNext()) {
				mGalleryModelList.add(new MediaModel(cursor.getString(0), false));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mImageGridView.setAdapter(new GridViewAdapter(getActivity(), 0, mGalleryModelList, false));
		mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GridViewAdapter adapter = (GridViewAdapter) parent.getAdapter();
				MediaModel galleryModel = adapter.getItem(position);
				// A second tap on the same cell unselects it; for example, select A and B, tap A
				// again, and the listener is told 1.
				galleryModel.status = !galleryModel.status;
				if (galleryModel.status) {
					mSelectedItems.add(galleryModel.getUrl());
				} else {
					mSelectedItems.remove(galleryModel.getUrl());
				}
				adapter.notifyDataSetChanged();
				mCallback.onImageSelected(mSelectedItems.size());
			}
		});
		return view;
	}
}

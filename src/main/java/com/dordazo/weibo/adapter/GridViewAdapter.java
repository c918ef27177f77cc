/*
 * Grid-cell adapter for the media chooser: each cell shows a thumbnail of the file path in its
 * MediaModel and a check mark that mirrors its status. Changing status and then calling
 * notifyDataSetChanged therefore updates the grid.
 */
package com.dordazo.weibo.adapter;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.dordazo.weibo.R;
import com.dordazo.weibo.bean.MediaModel;
import com.dordazo.weibo.utils.ImageUtils;

import java.util.List;

public class GridViewAdapter extends ArrayAdapter<MediaModel> {
	private Context mContext;
	private List<MediaModel> mGalleryModelList;
	/**
	 * When true, cells use video frame thumbnails; otherwise they use image thumbnails sized to a
	 * third of the screen.
	 */
	private boolean mIsFromVideo;

	public GridViewAdapter(Context context, int resource, List<MediaModel> categories, boolean isFromVideo) {
		super(context, resource, categories);
		mGalleryModelList = categories;
		mContext = context;
		mIsFromVideo = isFromVideo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_grid_item_media_chooser, null);
			holder = new Holder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
			holder.checkBoxTextView = (CheckedTextView) convertView
					.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A third of the screen width in pixels; for example, 1080 gives 360 by 360 thumbnails.
		int mWidth = mContext.getResources().getDisplayMetrics().widthPixels / 3;
		String url = mGalleryModelList.get(position).url.toString();
		if (mIsFromVideo) {
			// MINI_KIND asks the platform for its smaller video frame size.
			holder.imageView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(url,
					MediaStore.Video.Thumbnails.MINI_KIND));
		} else {
			holder.imageView.setImageBitmap(ImageUtils.getImageThumbnail(url, mWidth, mWidth));
		}
		// Set on every bind, since a recycled cell would still show the previous row's check.
		holder.checkBoxTextView.setChecked(mGalleryModelList.get(position).status);
		return convertView;
	}

	private class Holder {
		ImageView imageView;
		CheckedTextView checkBoxTextView;
	}
}

/*
 * Identical cells to GridViewAdapter; the resource id and the video flag are passed straight
 * through.
 */
package com.dordazo.weibo.adapter;

import android.content.Context;

import com.dordazo.weibo.bean.MediaModel;

import java.util.List;

public class ImageGridViewAdapter extends GridViewAdapter {

	public ImageGridViewAdapter(Context context, int resource, List<MediaModel> categories, boolean isFromVideo) {
		super(context, resource, categories, isFromVideo);
	}
}

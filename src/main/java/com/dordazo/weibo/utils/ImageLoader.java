/*
 * Shows a remote image in an ImageView through UrlImageViewHelper, with the loading drawable
 * displayed as a placeholder while the URL is fetched.
 */
package com.dordazo.weibo.utils;

import android.content.Context;
import android.widget.ImageView;

import com.dordazo.weibo.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class ImageLoader {

	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView) {
		UrlImageViewHelper.setUrlDrawable(imageView, url, R.drawable.loading);
	}
}

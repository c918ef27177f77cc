/*
 * Fetches a bitmap from a URL on a new thread and passes it to a callback. Decoded bitmaps are
 * cached by URL behind soft references, so the garbage collector may reclaim them under memory
 * pressure.
 */
package com.dordazo.weibo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** 异步加载图片, 已加载过的从内存缓存中取 */
public class AsyncBitmapLoader {

	/**
	 * Synchronized because the download threads write to the map while callers read it.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	public Bitmap loadBitmap(final ImageView imageView, final String imageURL, final ImageCallBack imageCallBack) {
		// A URL whose soft reference has been cleared counts as a miss and is downloaded again.
		if (imageCache.containsKey(imageURL) && imageCache.get(imageURL).get() != null) {
			return imageCache.get(imageURL).get();
		}
		// The no-argument Handler binds to the calling thread's Looper, so the callback runs on
		// the caller's thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				imageCallBack.imageLoad(imageView, (Bitmap) msg.obj);
			}
		};
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream is = new URL(imageURL).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					// If decoding fails or anything throws, nothing is cached and the callback
					// never runs.
					if (bitmap != null) {
						imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
						handler.sendMessage(handler.obtainMessage(0, bitmap));
					}
				} catch (Exception e) {
				}
			}
		}.start();
		// Null means the bitmap will arrive later through imageCallBack, not that loading failed.
		return null;
	}

	public interface ImageCallBack {
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}
}

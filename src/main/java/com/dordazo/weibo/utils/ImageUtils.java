/*
 * Builds a thumbnail of an image file at an exact width and height, decoding it at reduced
 * resolution first to save memory.
 */
package com.dordazo.weibo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

public class ImageUtils {

	/** 按宽高取图片的缩略图 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		// The factor follows the smaller ratio so both sides stay at least the target size: a
		// 2000x1500 file for 200x200 gives min(10, 7) = 7. A width or height of 0 throws
		// ArithmeticException.
		int be = Math.min(options.outWidth / width, options.outHeight / height);
		options.inJustDecodeBounds = false;
		// An image smaller than the target gives 0, which becomes 1 so the file decodes at full
		// size.
		options.inSampleSize = be <= 0 ? 1 : be;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		if (bitmap == null) {
			return null;
		}
		// Centre-crops and scales to exactly width by height; the recycle option frees the
		// intermediate bitmap.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}

/*
 * Writes error-level log lines only in debug builds; release builds drop them.
 */
package com.dordazo.weibo.utils;

import android.util.Log;

import com.dordazo.weibo.BuildConfig;

public class UtilsLog {

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg);
		}
	}
}

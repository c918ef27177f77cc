/*
 * Turns an epoch-millisecond time into a relative label or a calendar label, with finer wording
 * the closer the time is to now.
 */
package com.dordazo.weibo.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	/** 微博时间: 刚刚, N分钟前, 今天 HH:mm, MM-dd HH:mm, yyyy-MM-dd HH:mm */
	public static String getTimeStr(long time) {
		long now = System.currentTimeMillis();
		// Whole minutes, truncated: 90 seconds ago gives 1 and "1分钟前". A future time gives a count
		// below 1 and takes the first branch.
		long minutes = (now - time) / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		Calendar c = Calendar.getInstance();
		Calendar t = Calendar.getInstance();
		t.setTimeInMillis(time);
		if (c.get(Calendar.YEAR) != t.get(Calendar.YEAR)) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
		}
		// This is reached only within the same year, so an equal day-of-year means the same date.
		if (c.get(Calendar.DAY_OF_YEAR) == t.get(Calendar.DAY_OF_YEAR)) {
			return "今天 " + new SimpleDateFormat("HH:mm").format(new Date(time));
		}
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}
}

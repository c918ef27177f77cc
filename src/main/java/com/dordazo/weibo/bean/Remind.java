/*
 * Pairs a remind type with its count. Both are plain ints that start at 0 and are only stored and
 * returned.
 */
package com.dordazo.weibo.bean;

public class Remind {
	int remindType,remindCount;

	public int getRemindType() {
		return remindType;
	}

	public void setRemindType(int remindType) {
		this.remindType = remindType;
	}

	public int getRemindCount() {
		return remindCount;
	}

	public void setRemindCount(int remindCount) {
		this.remindCount = remindCount;
	}
	
}

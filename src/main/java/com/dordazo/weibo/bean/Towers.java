/*
 * Holds one region entry: a sub id, a top id, a sub name and a checked flag. The fields are
 * public, so they can be written directly as well as through the setters, which only assign.
 */
package com.dordazo.weibo.bean;

public class Towers {
	public int regionSubId,regionTopId;
	public String regionSubName;
	/**
	 * Starts false and changes only when a caller sets it.
	 */
	public boolean checked;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getRegionSubId() {
		return regionSubId;
	}

	public void setRegionSubId(int regionSubId) {
		this.regionSubId = regionSubId;
	}

	public int getRegionTopId() {
		return regionTopId;
	}

	public void setRegionTopId(int regionTopId) {
		this.regionTopId = regionTopId;
	}

	public String getRegionSubName() {
		return regionSubName;
	}

	public void setRegionSubName(String regionSubName) {
		this.regionSubName = regionSubName;
	}
	
}

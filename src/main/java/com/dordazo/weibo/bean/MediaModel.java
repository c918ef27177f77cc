/*
 * A chooser entry: a media file path and whether it is selected.
 */
package com.dordazo.weibo.bean;

public class MediaModel {
	public String url;
	public boolean status;

	public MediaModel(String url, boolean status) {
		this.url = url;
		this.status = status;
	}

	public String getUrl() {
		return url;
	}
}

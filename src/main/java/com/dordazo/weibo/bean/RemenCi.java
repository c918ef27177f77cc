/*
 * Stores a name that its setter wraps in # marks.
 */
package com.dordazo.weibo.bean;

public class RemenCi {
	String topName;

	public String getTopName() {
		return topName;
	}

	/**
	 * Wraps on every call: setTopName("abc") stores "#abc#", passing that result back in stores
	 * "##abc##", and null becomes "#null#". Same-package code that writes topName directly skips
	 * the wrapping.
	 */
	public void setTopName(String topName) {
		this.topName = "#"+topName+"#";
	}
	

}

/*
 * One picture entry as held in Content's imageList: an id, an imageNo, and the names of the full
 * and small versions.
 */
package com.dordazo.weibo.bean;

public class ImageList {

	int imageId;
	int imageNo;
	String picName;
	String smallPicName;

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public int getImageNo() {
		return imageNo;
	}

	public void setImageNo(int imageNo) {
		this.imageNo = imageNo;
	}

	public String getPicName() {
		return picName;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	public String getSmallPicName() {
		return smallPicName;
	}

	public void setSmallPicName(String smallPicName) {
		this.smallPicName = smallPicName;
	}
}

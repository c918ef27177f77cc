/*
 * Holds one private message: its id, the sender id, its text, a numeric post time and a UserInfo
 * reference, plus a totalCount carried alongside. The accessors only assign and return.
 */
package com.dordazo.weibo.bean;

public class PrivateMsg {
	/**
	 * totalCount is stored on each message and isn't computed from anything here.
	 */
	int privMsgId,sendUserId,totalCount;
	String contentBody;
	long posttime;
	/**
	 * Null until setUserInfo runs; the getter returns the same reference.
	 */
	UserInfo userInfo;

	public String getContentBody() {
		return contentBody;
	}

	public void setContentBody(String contentBody) {
		this.contentBody = contentBody;
	}

	public long getPosttime() {
		return posttime;
	}

	public void setPosttime(long posttime) {
		this.posttime = posttime;
	}

	public int getPrivMsgId() {
		return privMsgId;
	}

	public void setPrivMsgId(int privMsgId) {
		this.privMsgId = privMsgId;
	}

	public int getSendUserId() {
		return sendUserId;
	}

	public void setSendUserId(int sendUserId) {
		this.sendUserId = sendUserId;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}

/*
 * A reply record: its id, body and time, plus the id and body of the content it belongs to and the
 * author as a UserInfo.
 */
package com.dordazo.weibo.bean;

public class MyPinglun {

	int replyId;
	String replyBody;
	long replyTime;
	int contentId;
	String contentBody;
	/**
	 * RowReceiver reads the nickname from this when the avatar on a reply row is tapped, so it
	 * must be non-null there.
	 */
	UserInfo userInfo;

	public int getReplyId() {
		return replyId;
	}

	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}

	public String getReplyBody() {
		return replyBody;
	}

	public void setReplyBody(String replyBody) {
		this.replyBody = replyBody;
	}

	public long getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(long replyTime) {
		this.replyTime = replyTime;
	}

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public String getContentBody() {
		return contentBody;
	}

	public void setContentBody(String contentBody) {
		this.contentBody = contentBody;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}

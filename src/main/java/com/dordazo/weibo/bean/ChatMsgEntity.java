/*
 * One chat message as ChatMsgViewAdapter reads it: a side flag, an avatar URL, the text and a send
 * time.
 */
package com.dordazo.weibo.bean;

/** 一条私信: msgType 为 true 是对方发来的, false 是我发的 */
public class ChatMsgEntity {

	int msgId;
	boolean msgType;
	String imgUrl;
	String message;
	/**
	 * Milliseconds since the epoch; the adapter wraps this in java.util.Date for display.
	 */
	long date;

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}

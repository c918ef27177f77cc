/*
 * Plain mutable holder for one user's profile and relationship data. Counters and flags are stored
 * as int, text and URLs as String, and signTime as long. Each getter and setter reads or writes
 * its field directly with no checks or conversion, so any value is stored as given, including null
 * strings and negative counts. The fields are package-private, so code in the same package can
 * also read and write them without the accessors. Only string conversion is customized, and it
 * yields the nickname alone.
 */
package com.dordazo.weibo.bean;

public class UserInfo {

	int userId;
	int gender;
	int followerNum;
	int focusNum;
	int msgNum;
	int favNum;
	/**
	 * The is... and allow... fields hold ints rather than booleans, so callers compare them
	 * against whatever codes the data uses, and no range is enforced here.
	 */
	int isValidate;
	int isMyFocus;
	int isFocusMe;
	int onlineStatus;
	int allowAllActMsg;
	int allowAllComment;
	String nickName;
	String location;
	String userInfo;
	String profileImageUrl;
	String personUrl;
	/**
	 * createdAt is kept as the raw string and is not parsed here, so it cannot go to
	 * TimeUtil.getTimeStr, which takes a long, without a conversion.
	 */
	String createdAt;
	String avatarLargeUrl;
	long signTime;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getFollowerNum() {
		return followerNum;
	}

	public void setFollowerNum(int followerNum) {
		this.followerNum = followerNum;
	}

	public int getFocusNum() {
		return focusNum;
	}

	public void setFocusNum(int focusNum) {
		this.focusNum = focusNum;
	}

	public int getMsgNum() {
		return msgNum;
	}

	public void setMsgNum(int msgNum) {
		this.msgNum = msgNum;
	}

	public int getFavNum() {
		return favNum;
	}

	public void setFavNum(int favNum) {
		this.favNum = favNum;
	}

	public int getIsValidate() {
		return isValidate;
	}

	public void setIsValidate(int isValidate) {
		this.isValidate = isValidate;
	}

	public int getIsMyFocus() {
		return isMyFocus;
	}

	public void setIsMyFocus(int isMyFocus) {
		this.isMyFocus = isMyFocus;
	}

	public int getIsFocusMe() {
		return isFocusMe;
	}

	public void setIsFocusMe(int isFocusMe) {
		this.isFocusMe = isFocusMe;
	}

	public int getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public int getAllowAllActMsg() {
		return allowAllActMsg;
	}

	public void setAllowAllActMsg(int allowAllActMsg) {
		this.allowAllActMsg = allowAllActMsg;
	}

	public int getAllowAllComment() {
		return allowAllComment;
	}

	public void setAllowAllComment(int allowAllComment) {
		this.allowAllComment = allowAllComment;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	public String getPersonUrl() {
		return personUrl;
	}

	public void setPersonUrl(String personUrl) {
		this.personUrl = personUrl;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getAvatarLargeUrl() {
		return avatarLargeUrl;
	}

	public void setAvatarLargeUrl(String avatarLargeUrl) {
		this.avatarLargeUrl = avatarLargeUrl;
	}

	public long getSignTime() {
		return signTime;
	}

	public void setSignTime(long signTime) {
		this.signTime = signTime;
	}

	@Override
	public String toString() {
		// Only nickName is returned, so a list or a string concatenation shows the nickname; if
		// nickName was never set this returns null, and concatenation prints "null".
		return nickName;
	}
}

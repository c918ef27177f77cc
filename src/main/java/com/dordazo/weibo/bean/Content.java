/*
 * Data holder for one post: counts, text, source, media links, author and an optional retweeted
 * post, with plain getters and setters and no checks. RowReceiver reads the author's nickname and
 * the original pictures from it. DetailAdapter passes the author, post time and body to row
 * binding.
 */
package com.dordazo.weibo.bean;

import java.util.List;

public class Content {

	int contentId;
	int isForward;
	int atMeId;
	int forwardedNum;
	int replyNum;
	int favoriteTime;
	String contentBody;
	String source;
	String sourceLink;
	String thumbnailPic;
	String middlePic;
	/**
	 * The full-size picture that RowReceiver opens for the picture action; thumbnailPic and
	 * middlePic hold the smaller sizes.
	 */
	String originalPic;
	String videoFlashUrl;
	String videoPic;
	long postTime;
	/**
	 * RowReceiver and DetailAdapter read this without a null check, so rows shown there need an
	 * author.
	 */
	UserInfo userInfo;
	/**
	 * RowReceiver dereferences this for the retweet-picture action, so that broadcast needs a
	 * non-null value here.
	 */
	RetweetedStatus retweetedStatus;
	/**
	 * One entry per attached picture, each with an id, an imageNo and full and small picture
	 * names.
	 */
	List<ImageList> imageList;

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public int getIsForward() {
		return isForward;
	}

	public void setIsForward(int isForward) {
		this.isForward = isForward;
	}

	public int getAtMeId() {
		return atMeId;
	}

	public void setAtMeId(int atMeId) {
		this.atMeId = atMeId;
	}

	public int getForwardedNum() {
		return forwardedNum;
	}

	public void setForwardedNum(int forwardedNum) {
		this.forwardedNum = forwardedNum;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}

	public int getFavoriteTime() {
		return favoriteTime;
	}

	public void setFavoriteTime(int favoriteTime) {
		this.favoriteTime = favoriteTime;
	}

	public String getContentBody() {
		return contentBody;
	}

	public void setContentBody(String contentBody) {
		this.contentBody = contentBody;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourceLink() {
		return sourceLink;
	}

	public void setSourceLink(String sourceLink) {
		this.sourceLink = sourceLink;
	}

	public String getThumbnailPic() {
		return thumbnailPic;
	}

	public void setThumbnailPic(String thumbnailPic) {
		this.thumbnailPic = thumbnailPic;
	}

	public String getMiddlePic() {
		return middlePic;
	}

	public void setMiddlePic(String middlePic) {
		this.middlePic = middlePic;
	}

	public String getOriginalPic() {
		return originalPic;
	}

	public void setOriginalPic(String originalPic) {
		this.originalPic = originalPic;
	}

	public String getVideoFlashUrl() {
		return videoFlashUrl;
	}

	public void setVideoFlashUrl(String videoFlashUrl) {
		this.videoFlashUrl = videoFlashUrl;
	}

	public String getVideoPic() {
		return videoPic;
	}

	public void setVideoPic(String videoPic) {
		this.videoPic = videoPic;
	}

	public long getPostTime() {
		return postTime;
	}

	public void setPostTime(long postTime) {
		this.postTime = postTime;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public RetweetedStatus getRetweetedStatus() {
		return retweetedStatus;
	}

	public void setRetweetedStatus(RetweetedStatus retweetedStatus) {
		this.retweetedStatus = retweetedStatus;
	}

	public List<ImageList> getImageList() {
		return imageList;
	}

	public void setImageList(List<ImageList> imageList) {
		this.imageList = imageList;
	}
}

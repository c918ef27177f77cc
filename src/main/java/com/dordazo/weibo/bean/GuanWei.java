/*
 * Models one item with two sides, in the manner of its own comments: a question side made of the
 * ques* fields plus a QuesContent, and an answer side made of the gw* fields plus a GwContent. It
 * also holds a type, a total, two boolean flags and vote counts. The two inner classes are
 * non-static, so each instance is tied to an enclosing GuanWei and is created as outer.new
 * QuesContent() or outer.new GwContent(). Every member is plain state behind a getter and setter.
 * No method derives one field from another, so callers must keep related fields consistent
 * themselves, such as the timestamp and the display date.
 */
package com.dordazo.weibo.bean;

public class GuanWei {
	
	/**
	 * type is a bare int. Nothing here maps its values to kinds of item, so its meaning lives
	 * entirely with the code that sets and reads it.
	 */
	int type;
	/**
	 * total is stored independently of gwYes and gwNo. Setting the vote counts does not update it,
	 * nor does setting it change them.
	 */
	int total;
	/**
	 * Both flags default to false. Their accessors follow the boolean bean pattern
	 * isZan()/setZan(), so bean introspection exposes them as properties named zan and cai, not
	 * isZan and isCai.
	 */
	boolean isZan,isCai;
	
	//提问
	int quesUserId;
	/**
	 * quesContentId is separate from quesContent.contentId and the two are not linked. Code that
	 * replaces quesContent must also set this field when the two ids need to match.
	 */
	int quesContentId;
	int gwUserId;
	/**
	 * quesAddTime is a long, unlike the display string quesAddDate. For example, setting
	 * quesAddTime to a new value leaves quesAddDate unchanged, so both must be set together.
	 */
	long quesAddTime;//时间戳
	String quesUserName;
	String quesNickName;
	String quesPersonUrl;
	/**
	 * quesAddDate is a String kept apart from quesAddTime, so its format is whatever the setter
	 * was given.
	 */
	String quesAddDate;//显示时间
	/**
	 * quesContent is public as well as reachable through getQuesContent/setQuesContent, so code
	 * may assign it directly. Either way it stays null until something stores an instance.
	 */
	public QuesContent quesContent;
	
	//官微回答
	int gwContentId;
	String gwUserName;
	String gwNickName;
	String gwPersonUrl;
	/**
	 * At this level the answer side has no long timestamp, so gwAddDate is its only time.
	 * gwContent carries its own posttime separately.
	 */
	String gwAddDate;//显示时间
	/**
	 * Like quesContent, gwContent is public and null by default. Nothing in this class creates it,
	 * so readers must check for null before calling its getters.
	 */
	public GwContent gwContent;
	
	
	/**
	 * The next four values are ints with no defined range or meaning in this class. gwIsAnswer in
	 * particular is a number, not a boolean, and is not tied to whether gwContent is set.
	 */
	int gwDiqu;
	int gwShixian;
	int gwZhineng;
	int gwIsAnswer;
	
	//投票
	int pkId;
	/**
	 * gwYes and gwNo are independent counters. Their setters replace them wholesale; there is no
	 * increment method and no overflow check.
	 */
	int gwYes;
	int gwNo;
	
	
	public boolean isZan() {
		return isZan;
	}
	public void setZan(boolean isZan) {
		this.isZan = isZan;
	}
	public boolean isCai() {
		return isCai;
	}
	public void setCai(boolean isCai) {
		this.isCai = isCai;
	}
	public GwContent getGwContent() {
		return gwContent;
	}
	public void setGwContent(GwContent gwContent) {
		this.gwContent = gwContent;
	}
	public int getPkId() {
		return pkId;
	}
	public void setPkId(int pkId) {
		this.pkId = pkId;
	}
	public int getQuesUserId() {
		return quesUserId;
	}
	public void setQuesUserId(int quesUserId) {
		this.quesUserId = quesUserId;
	}
	public int getQuesContentId() {
		return quesContentId;
	}
	public void setQuesContentId(int quesContentId) {
		this.quesContentId = quesContentId;
	}
	public int getGwUserId() {
		return gwUserId;
	}
	public void setGwUserId(int gwUserId) {
		this.gwUserId = gwUserId;
	}
	public int getGwDiqu() {
		return gwDiqu;
	}
	public void setGwDiqu(int gwDiqu) {
		this.gwDiqu = gwDiqu;
	}
	public int getGwShixian() {
		return gwShixian;
	}
	public void setGwShixian(int gwShixian) {
		this.gwShixian = gwShixian;
	}
	public int getGwZhineng() {
		return gwZhineng;
	}
	public void setGwZhineng(int gwZhineng) {
		this.gwZhineng = gwZhineng;
	}
	public int getGwIsAnswer() {
		return gwIsAnswer;
	}
	public void setGwIsAnswer(int gwIsAnswer) {
		this.gwIsAnswer = gwIsAnswer;
	}
	public int getGwContentId() {
		return gwContentId;
	}
	public void setGwContentId(int gwContentId) {
		this.gwContentId = gwContentId;
	}
	public int getGwYes() {
		return gwYes;
	}
	public void setGwYes(int gwYes) {
		this.gwYes = gwYes;
	}
	public int getGwNo() {
		return gwNo;
	}
	public void setGwNo(int gwNo) {
		this.gwNo = gwNo;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public String getQuesUserName() {
		return quesUserName;
	}
	public void setQuesUserName(String quesUserName) {
		this.quesUserName = quesUserName;
	}
	public String getQuesNickName() {
		return quesNickName;
	}
	public void setQuesNickName(String quesNickName) {
		this.quesNickName = quesNickName;
	}
	public String getQuesPersonUrl() {
		return quesPersonUrl;
	}
	public void setQuesPersonUrl(String quesPersonUrl) {
		this.quesPersonUrl = quesPersonUrl;
	}
	public String getQuesAddDate() {
		return quesAddDate;
	}
	public void setQuesAddDate(String quesAddDate) {
		this.quesAddDate = quesAddDate;
	}
	public String getGwUserName() {
		return gwUserName;
	}
	public void setGwUserName(String gwUserName) {
		this.gwUserName = gwUserName;
	}
	public String getGwNickName() {
		return gwNickName;
	}
	public void setGwNickName(String gwNickName) {
		this.gwNickName = gwNickName;
	}
	public String getGwPersonUrl() {
		return gwPersonUrl;
	}
	public void setGwPersonUrl(String gwPersonUrl) {
		this.gwPersonUrl = gwPersonUrl;
	}
	public String getGwAddDate() {
		return gwAddDate;
	}
	public void setGwAddDate(String gwAddDate) {
		this.gwAddDate = gwAddDate;
	}
	/**
	 * Returns the stored long as is; no conversion to or from quesAddDate happens here.
	 */
	public long getQuesAddTime() {
		return quesAddTime;
	}
	public void setQuesAddTime(long quesAddTime) {
		this.quesAddTime = quesAddTime;
	}
	public QuesContent getQuesContent() {
		return quesContent;
	}
	public void setQuesContent(QuesContent quesContent) {
		this.quesContent = quesContent;
	}
	/**
	 * Holds the question's post data. As a non-static inner class it keeps a hidden reference to
	 * the enclosing GuanWei and cannot be constructed without one. An instance created from one
	 * GuanWei can still be stored in another through setQuesContent.
	 */
	public class QuesContent {
		int contentId;
		String showType;
		String sourceLink;
		String showTime;
		String msgUserImage;
		String userValidate;
		String personUrl;
		String nickName;
		String contentBody;
		/**
		 * contentBodyDB sits beside contentBody as a second text field, and neither is computed
		 * from the other.
		 */
		String contentBodyDB;
		String picName;
		String smallPicName;
		String forwardNickName;
		String forwardShowType;
		String forwardSourceLink;
		String forwardShowTime;
		String forwardUserPersonUrl;
		/**
		 * forwardReadNum is a String whereas readNum is an int, so comparing or summing them needs
		 * a parse first.
		 */
		String forwardReadNum;
		
		/**
		 * isDianzan is an int, like the isAllow*, isStar and isPlay fields, so true/false checks
		 * must compare it to a number. dianzanCount is not adjusted when isDianzan changes.
		 */
		int isDianzan;
		int dianzanCount;
		int forwardIsDianzan;
		int forwardDianzanCount;
		int sourceForwardNum;
		int sourceCommentNum;
		int forwardGosoSynchronise;
		int isOnLine;
		int forwardreturncode;
		int voteTotal;//投票数量
		int crowdReplyNum;
		
		int isAllowMsg;
		int isAllowForward;
		int isAllowComment;
		/**
		 * replyCount and replyNum both exist and are kept separately; neither setter touches the
		 * other.
		 */
		int replyCount;
		int quanziId;
		int playId;
		int isPlay;
		int isStar;//是否明星用户
		int priority;
		int readNum;//浏览数量
		int upStar;
		/**
		 * forwardContentId is declared int here but String in GwContent, so copying it between the
		 * two classes needs an explicit conversion.
		 */
		int forwardContentId;//转发的微博Id
		int forwardedNum;//转发数
		int replyNum;//评论数
		
		boolean isMe;//是否个人登录用户
		boolean isForwardMe;//转发是否是个人登陆用户
		boolean yesDel;
		
		/**
		 * posttime is written in lower case, unlike postTime in Comment, so the bean property
		 * names differ between the two classes.
		 */
		long posttime;
		
		
		public int getContentId() {
			return contentId;
		}
		public void setContentId(int contentId) {
			this.contentId = contentId;
		}
		public String getShowType() {
			return showType;
		}
		public void setShowType(String showType) {
			this.showType = showType;
		}
		public String getSourceLink() {
			return sourceLink;
		}
		public void setSourceLink(String sourceLink) {
			this.sourceLink = sourceLink;
		}
		public String getShowTime() {
			return showTime;
		}
		public void setShowTime(String showTime) {
			this.showTime = showTime;
		}
		public String getMsgUserImage() {
			return msgUserImage;
		}
		public void setMsgUserImage(String msgUserImage) {
			this.msgUserImage = msgUserImage;
		}
		public String getUserValidate() {
			return userValidate;
		}
		public void setUserValidate(String userValidate) {
			this.userValidate = userValidate;
		}
		public String getPersonUrl() {
			return personUrl;
		}
		public void setPersonUrl(String personUrl) {
			this.personUrl = personUrl;
		}
		public String getForwardNickName() {
			return forwardNickName;
		}
		public void setForwardNickName(String forwardNickName) {
			this.forwardNickName = forwardNickName;
		}
		public String getForwardShowType() {
			return forwardShowType;
		}
		public void setForwardShowType(String forwardShowType) {
			this.forwardShowType = forwardShowType;
		}
		public String getForwardSourceLink() {
			return forwardSourceLink;
		}
		public void setForwardSourceLink(String forwardSourceLink) {
			this.forwardSourceLink = forwardSourceLink;
		}
		public String getForwardShowTime() {
			return forwardShowTime;
		}
		public void setForwardShowTime(String forwardShowTime) {
			this.forwardShowTime = forwardShowTime;
		}
		public String getForwardUserPersonUrl() {
			return forwardUserPersonUrl;
		}
		public void setForwardUserPersonUrl(String forwardUserPersonUrl) {
			this.forwardUserPersonUrl = forwardUserPersonUrl;
		}
		public String getContentBodyDB() {
			return contentBodyDB;
		}
		public void setContentBodyDB(String contentBodyDB) {
			this.contentBodyDB = contentBodyDB;
		}
		public String getForwardReadNum() {
			return forwardReadNum;
		}
		public void setForwardReadNum(String forwardReadNum) {
			this.forwardReadNum = forwardReadNum;
		}
		public String getNickName() {
			return nickName;
		}
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		public String getContentBody() {
			return contentBody;
		}
		public void setContentBody(String contentBody) {
			this.contentBody = contentBody;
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
		public int getIsDianzan() {
			return isDianzan;
		}
		public void setIsDianzan(int isDianzan) {
			this.isDianzan = isDianzan;
		}
		public int getDianzanCount() {
			return dianzanCount;
		}
		public void setDianzanCount(int dianzanCount) {
			this.dianzanCount = dianzanCount;
		}
		public int getForwardIsDianzan() {
			return forwardIsDianzan;
		}
		public void setForwardIsDianzan(int forwardIsDianzan) {
			this.forwardIsDianzan = forwardIsDianzan;
		}
		public int getForwardDianzanCount() {
			return forwardDianzanCount;
		}
		public void setForwardDianzanCount(int forwardDianzanCount) {
			this.forwardDianzanCount = forwardDianzanCount;
		}
		public int getSourceForwardNum() {
			return sourceForwardNum;
		}
		public void setSourceForwardNum(int sourceForwardNum) {
			this.sourceForwardNum = sourceForwardNum;
		}
		public int getSourceCommentNum() {
			return sourceCommentNum;
		}
		public void setSourceCommentNum(int sourceCommentNum) {
			this.sourceCommentNum = sourceCommentNum;
		}
		public int getForwardGosoSynchronise() {
			return forwardGosoSynchronise;
		}
		public void setForwardGosoSynchronise(int forwardGosoSynchronise) {
			this.forwardGosoSynchronise = forwardGosoSynchronise;
		}
		public int getIsOnLine() {
			return isOnLine;
		}
		public void setIsOnLine(int isOnLine) {
			this.isOnLine = isOnLine;
		}
		public int getForwardreturncode() {
			return forwardreturncode;
		}
		public void setForwardreturncode(int forwardreturncode) {
			this.forwardreturncode = forwardreturncode;
		}
		public int getVoteTotal() {
			return voteTotal;
		}
		public void setVoteTotal(int voteTotal) {
			this.voteTotal = voteTotal;
		}
		
		public int getCrowdReplyNum() {
			return crowdReplyNum;
		}
		public void setCrowdReplyNum(int crowdReplyNum) {
			this.crowdReplyNum = crowdReplyNum;
		}
		public int getIsAllowMsg() {
			return isAllowMsg;
		}
		public void setIsAllowMsg(int isAllowMsg) {
			this.isAllowMsg = isAllowMsg;
		}
		public int getIsAllowForward() {
			return isAllowForward;
		}
		public void setIsAllowForward(int isAllowForward) {
			this.isAllowForward = isAllowForward;
		}
		public int getIsAllowComment() {
			return isAllowComment;
		}
		public void setIsAllowComment(int isAllowComment) {
			this.isAllowComment = isAllowComment;
		}
		public int getReplyCount() {
			return replyCount;
		}
		public void setReplyCount(int replyCount) {
			this.replyCount = replyCount;
		}
		public int getQuanziId() {
			return quanziId;
		}
		public void setQuanziId(int quanziId) {
			this.quanziId = quanziId;
		}
		public int getPlayId() {
			return playId;
		}
		public void setPlayId(int playId) {
			this.playId = playId;
		}
		public int getIsPlay() {
			return isPlay;
		}
		public void setIsPlay(int isPlay) {
			this.isPlay = isPlay;
		}
		public int getIsStar() {
			return isStar;
		}
		public void setIsStar(int isStar) {
			this.isStar = isStar;
		}
		public int getPriority() {
			return priority;
		}
		public void setPriority(int priority) {
			this.priority = priority;
		}
		public int getReadNum() {
			return readNum;
		}
		public void setReadNum(int readNum) {
			this.readNum = readNum;
		}
		public int getUpStar() {
			return upStar;
		}
		public void setUpStar(int upStar) {
			this.upStar = upStar;
		}
		public int getForwardContentId() {
			return forwardContentId;
		}
		public void setForwardContentId(int forwardContentId) {
			this.forwardContentId = forwardContentId;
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
		/**
		 * isMe()/setMe follow the boolean bean pattern and give a property named me. isForwardMe
		 * and isYesDel likewise give forwardMe and yesDel.
		 */
		public boolean isMe() {
			return isMe;
		}
		public void setMe(boolean isMe) {
			this.isMe = isMe;
		}
		public boolean isForwardMe() {
			return isForwardMe;
		}
		public void setForwardMe(boolean isForwardMe) {
			this.isForwardMe = isForwardMe;
		}
		public boolean isYesDel() {
			return yesDel;
		}
		public void setYesDel(boolean yesDel) {
			this.yesDel = yesDel;
		}
		/**
		 * Returns 0 when never set, so an unset time cannot be told apart from a zero timestamp.
		 */
		public long getPosttime() {
			return posttime;
		}
		public void setPosttime(long posttime) {
			this.posttime = posttime;
		}
		
	}
	
	
	
	/**
	 * Holds the answer's post data and is also a non-static inner class bound to an enclosing
	 * GuanWei. It shares most fields with QuesContent. It lacks voteTotal, crowdReplyNum, the
	 * isAllow* fields, isStar, priority, readNum, upStar, forwardedNum and forwardReadNum, and it
	 * adds userId and forwardIsVideo.
	 */
	public class GwContent {
		
		int contentId;
		String showType;
		String sourceLink;
		String showTime;
		String msgUserImage;
		String userValidate;
		String personUrl;
		String nickName;
		String contentBody;
		String contentBodyDB;
		String picName;
		String smallPicName;
		String forwardNickName;
		String forwardShowType;
		String forwardSourceLink;
		String forwardShowTime;
		String forwardUserPersonUrl;
		/**
		 * forwardContentId is a String here but an int in QuesContent. An id set as text, for
		 * example "42", is returned exactly as that text with no parsing.
		 */
		String forwardContentId;//转发的微博Id
		
		/**
		 * userId is separate from the outer gwUserId, and nothing keeps the two equal.
		 */
		int userId;
		int isDianzan;
		int dianzanCount;
		int forwardIsDianzan;
		int forwardDianzanCount;
		int sourceForwardNum;
		int sourceCommentNum;
		int forwardGosoSynchronise;
		int isOnLine;
		int forwardreturncode;
		
		int replyCount;
		int quanziId;
		int playId;
		int isPlay;
		int replyNum;
		
		boolean isMe;//是否个人登录用户
		boolean isForwardMe;//转发是否是个人登录用户
		boolean yesDel;
		
		long posttime;
		
		
		public int getIsDianzan() {
			return isDianzan;
		}
		public void setIsDianzan(int isDianzan) {
			this.isDianzan = isDianzan;
		}
		public int getDianzanCount() {
			return dianzanCount;
		}
		public void setDianzanCount(int dianzanCount) {
			this.dianzanCount = dianzanCount;
		}
		public int getForwardIsDianzan() {
			return forwardIsDianzan;
		}
		public void setForwardIsDianzan(int forwardIsDianzan) {
			this.forwardIsDianzan = forwardIsDianzan;
		}
		public int getForwardDianzanCount() {
			return forwardDianzanCount;
		}
		public void setForwardDianzanCount(int forwardDianzanCount) {
			this.forwardDianzanCount = forwardDianzanCount;
		}
		public int getSourceForwardNum() {
			return sourceForwardNum;
		}
		public void setSourceForwardNum(int sourceForwardNum) {
			this.sourceForwardNum = sourceForwardNum;
		}
		public int getSourceCommentNum() {
			return sourceCommentNum;
		}
		public void setSourceCommentNum(int sourceCommentNum) {
			this.sourceCommentNum = sourceCommentNum;
		}
		/**
		 * Reads forwardIsVideo, which is declared further down. Java lets a method use a field
		 * declared later in the class body.
		 */
		public int getForwardIsVideo() {
			return forwardIsVideo;
		}
		public void setForwardIsVideo(int forwardIsVideo) {
			this.forwardIsVideo = forwardIsVideo;
		}
		public int getForwardGosoSynchronise() {
			return forwardGosoSynchronise;
		}
		public void setForwardGosoSynchronise(int forwardGosoSynchronise) {
			this.forwardGosoSynchronise = forwardGosoSynchronise;
		}
		public int getIsOnLine() {
			return isOnLine;
		}
		public void setIsOnLine(int isOnLine) {
			this.isOnLine = isOnLine;
		}
		public int getForwardreturncode() {
			return forwardreturncode;
		}
		public void setForwardreturncode(int forwardreturncode) {
			this.forwardreturncode = forwardreturncode;
		}
		/**
		 * This field is declared among the methods, yet it is initialised to 0 like the other
		 * fields before any method can run.
		 */
		int forwardIsVideo;
		
		public int getReplyCount() {
			return replyCount;
		}
		public void setReplyCount(int replyCount) {
			this.replyCount = replyCount;
		}
		public int getQuanziId() {
			return quanziId;
		}
		public void setQuanziId(int quanziId) {
			this.quanziId = quanziId;
		}
		public int getPlayId() {
			return playId;
		}
		public void setPlayId(int playId) {
			this.playId = playId;
		}
		public int getIsPlay() {
			return isPlay;
		}
		public void setIsPlay(int isPlay) {
			this.isPlay = isPlay;
		}
		public int getContentId() {
			return contentId;
		}
		public void setContentId(int contentId) {
			this.contentId = contentId;
		}
		public int getUserId() {
			return userId;
		}
		public void setUserId(int userId) {
			this.userId = userId;
		}
		/**
		 * Only replyNum and replyCount exist here; the forwardedNum count from QuesContent has no
		 * counterpart in this class.
		 */
		public int getReplyNum() {
			return replyNum;
		}
		public void setReplyNum(int replyNum) {
			this.replyNum = replyNum;
		}
		/**
		 * Same bean naming as in QuesContent: isMe, isForwardMe and isYesDel map to properties me,
		 * forwardMe and yesDel.
		 */
		public boolean isMe() {
			return isMe;
		}
		public void setMe(boolean isMe) {
			this.isMe = isMe;
		}
		public boolean isForwardMe() {
			return isForwardMe;
		}
		public void setForwardMe(boolean isForwardMe) {
			this.isForwardMe = isForwardMe;
		}
		public boolean isYesDel() {
			return yesDel;
		}
		public void setYesDel(boolean yesDel) {
			this.yesDel = yesDel;
		}
		public String getShowType() {
			return showType;
		}
		public void setShowType(String showType) {
			this.showType = showType;
		}
		public String getSourceLink() {
			return sourceLink;
		}
		public void setSourceLink(String sourceLink) {
			this.sourceLink = sourceLink;
		}
		public String getShowTime() {
			return showTime;
		}
		public void setShowTime(String showTime) {
			this.showTime = showTime;
		}
		public String getMsgUserImage() {
			return msgUserImage;
		}
		public void setMsgUserImage(String msgUserImage) {
			this.msgUserImage = msgUserImage;
		}
		public String getUserValidate() {
			return userValidate;
		}
		public void setUserValidate(String userValidate) {
			this.userValidate = userValidate;
		}
		public String getPersonUrl() {
			return personUrl;
		}
		public void setPersonUrl(String personUrl) {
			this.personUrl = personUrl;
		}
		public String getForwardNickName() {
			return forwardNickName;
		}
		public void setForwardNickName(String forwardNickName) {
			this.forwardNickName = forwardNickName;
		}
		public String getForwardShowType() {
			return forwardShowType;
		}
		public void setForwardShowType(String forwardShowType) {
			this.forwardShowType = forwardShowType;
		}
		public String getForwardSourceLink() {
			return forwardSourceLink;
		}
		public void setForwardSourceLink(String forwardSourceLink) {
			this.forwardSourceLink = forwardSourceLink;
		}
		public String getForwardShowTime() {
			return forwardShowTime;
		}
		public void setForwardShowTime(String forwardShowTime) {
			this.forwardShowTime = forwardShowTime;
		}
		public String getForwardUserPersonUrl() {
			return forwardUserPersonUrl;
		}
		public void setForwardUserPersonUrl(String forwardUserPersonUrl) {
			this.forwardUserPersonUrl = forwardUserPersonUrl;
		}
		public String getContentBodyDB() {
			return contentBodyDB;
		}
		public void setContentBodyDB(String contentBodyDB) {
			this.contentBodyDB = contentBodyDB;
		}
		public String getNickName() {
			return nickName;
		}
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		public String getContentBody() {
			return contentBody;
		}
		public void setContentBody(String contentBody) {
			this.contentBody = contentBody;
		}
		public String getSmallPicName() {
			return smallPicName;
		}
		public void setSmallPicName(String smallPicName) {
			this.smallPicName = smallPicName;
		}
		public String getPicName() {
			return picName;
		}
		public void setPicName(String picName) {
			this.picName = picName;
		}
		/**
		 * Returns the stored text as is; callers needing a number must parse it and handle null or
		 * non-numeric values.
		 */
		public String getForwardContentId() {
			return forwardContentId;
		}
		public void setForwardContentId(String forwardContentId) {
			this.forwardContentId = forwardContentId;
		}
		/**
		 * posttime defaults to 0 when never set, so a reader cannot tell an unset time from a zero
		 * timestamp.
		 */
		public long getPosttime() {
			return posttime;
		}
		public void setPosttime(long posttime) {
			this.posttime = posttime;
		}
		
	}

}

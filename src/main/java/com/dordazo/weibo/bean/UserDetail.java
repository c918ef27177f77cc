/*
 * Profile record holding identity, location, contact, work, school and avatar fields, with plain
 * accessors and no checks.
 */
package com.dordazo.weibo.bean;

public class UserDetail {

	int userId;
	int gender;
	int urlChangeCount;
	String location;
	String hometown;
	String nickName;
	String personUrl;
	/**
	 * Kept as text, not parsed into a date.
	 */
	String birthday;
	/**
	 * A String here, unlike the UserInfo objects that Content and MyPinglun hold under the same
	 * name.
	 */
	String userInfo;
	String constellation;
	String qq;
	String msn;
	String relateBlog;
	String companyName;
	String companyDepartment;
	String schoolName;
	String schoolDepartment;
	String validateInfo;
	/**
	 * The large avatar's URL, separate from the profile image URL that SixinAdapter reads from
	 * UserInfo.
	 */
	String avatarLargeUrl;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getUrlChangeCount() {
		return urlChangeCount;
	}

	public void setUrlChangeCount(int urlChangeCount) {
		this.urlChangeCount = urlChangeCount;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPersonUrl() {
		return personUrl;
	}

	public void setPersonUrl(String personUrl) {
		this.personUrl = personUrl;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getMsn() {
		return msn;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}

	public String getRelateBlog() {
		return relateBlog;
	}

	public void setRelateBlog(String relateBlog) {
		this.relateBlog = relateBlog;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyDepartment() {
		return companyDepartment;
	}

	public void setCompanyDepartment(String companyDepartment) {
		this.companyDepartment = companyDepartment;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getSchoolDepartment() {
		return schoolDepartment;
	}

	public void setSchoolDepartment(String schoolDepartment) {
		this.schoolDepartment = schoolDepartment;
	}

	public void setValidateInfo(String validateInfo) {
		this.validateInfo = validateInfo;
	}

	public String getAvatarLargeUrl() {
		return avatarLargeUrl;
	}

	public void setAvatarLargeUrl(String avatarLargeUrl) {
		this.avatarLargeUrl = avatarLargeUrl;
	}
}

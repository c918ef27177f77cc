/*
 * Holds a user id, login name, nickname and password, package-private, without accessors.
 */
package com.dordazo.weibo.bean;

public class MyInfo {
	
	int userId;
	String loginName;
	String nickName;
	String password;
}

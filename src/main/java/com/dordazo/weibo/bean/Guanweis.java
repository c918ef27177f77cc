/*
 * A nickname and user id pair; the fields and accessors keep the underscore style, for example
 * getNick_name.
 */
package com.dordazo.weibo.bean;

public class Guanweis {
	String nick_name;
	int user_id;

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

}

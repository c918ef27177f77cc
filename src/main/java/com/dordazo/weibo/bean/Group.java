/*
 * A group's numeric id and display name, with plain accessors.
 */
package com.dordazo.weibo.bean;

public class Group {

	int groupId;
	String groupName;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}

/*
 * Holds one trade entry with a sub id, a top id, a sub name and a checked flag. It has the same
 * shape as Towers, but its fields are package-private, and its setters only assign.
 */
package com.dordazo.weibo.bean;

public class Zhineng {
	/**
	 * false until setChecked(true) is called.
	 */
	boolean checked;
	int tradeSubId,tradeTopId;
	String tradeSubName;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getTradeSubId() {
		return tradeSubId;
	}

	public void setTradeSubId(int tradeSubId) {
		this.tradeSubId = tradeSubId;
	}

	public int getTradeTopId() {
		return tradeTopId;
	}

	public void setTradeTopId(int tradeTopId) {
		this.tradeTopId = tradeTopId;
	}

	public String getTradeSubName() {
		return tradeSubName;
	}

	public void setTradeSubName(String tradeSubName) {
		this.tradeSubName = tradeSubName;
	}
	
}

/*
 * Process-wide application object: onCreate stores the instance for getSelf and builds one Volley
 * request queue, and the public fields are mutable state that any screen can read or change.
 */
package com.dordazo.weibo;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

public class WbApplication extends Application {

	/**
	 * Null until onCreate runs, so getSelf returns null before then.
	 */
	private static WbApplication self;
	public RequestQueue mQueue;
	/** 1 = 官微账号 */
	public int type;
	public boolean canSend = true;
	public ArrayList<String> upPic = new ArrayList<String>();
	public int upPicSize;
	public int upPicSizePosition;
	public String nickName;
	public String keyWords;
	public boolean going;
	public boolean fail;
	public int weihuifuNum;
	public int yihuifuNum;

	@Override
	public void onCreate() {
		super.onCreate();
		self = this;
		mQueue = Volley.newRequestQueue(this);
	}

	public static WbApplication getSelf() {
		return self;
	}
}

/*
 * Plain activity whose creation only calls the superclass; it sets no content view.
 */
package com.dordazo.weibo.activity;

import android.app.Activity;
import android.os.Bundle;

public class WritePicLayout extends Activity{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}

}

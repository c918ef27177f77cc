/*
 * Hosts an ImageFragment in R.id.li and implements its image-selection callback with an empty
 * body.
 */
package com.dordazo.weibo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.dordazo.weibo.R;

public class SelectMediaActivity extends FragmentActivity implements
		ImageFragment.OnImageSelectedListener {
	FragmentManager fragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_media);

		fragmentManager = getSupportFragmentManager();
		// Looking up the "pic" tag first avoids stacking a second fragment when the activity is
		// recreated and the fragment manager restores the existing one.
		if (fragmentManager.findFragmentByTag("pic") == null) {
			fragmentManager.beginTransaction()
					.replace(R.id.li, new ImageFragment(), "pic").commit();
		}
	}

	@Override
	public void onImageSelected(int count) {

	}

}

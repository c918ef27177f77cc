package com.dordazo.weibo;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Robolectric's own getParent() always answers null: the children of an ActivityGroup keep their parent here. */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {

	@Implementation
	protected Activity getParent() {
		// mParent is the field Activity is given when started inside an ActivityGroup. It stays
		// null for a top-level activity.
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}

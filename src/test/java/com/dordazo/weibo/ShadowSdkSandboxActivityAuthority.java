/*
 * Answers false for every intent, so starting an embedded activity through LocalActivityManager is
 * handled as an ordinary start.
 */
package com.dordazo.weibo;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Without it LocalActivityManager.startActivity throws under Robolectric on SDK 35. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}

/*
 * Starts StubServer, opens the app through its launcher intent and signs in on the login screen
 * with the name from the user system property, or a default, and the password secret. The activity
 * the login starts is then built, each tab of its radio group is checked in turn, and the text of
 * the tab content is printed before the server is stopped.
 */
package com.dordazo.weibo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dordazo.weibo.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start: `mvn test -Dtest=Launch` runs the stand-in and the app, signs in and prints each tab. */
@RunWith(WbTest.Runner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		StubServer.start();
		Intent start = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dordazo.weibo");
		final Activity login = open(start);
		((EditText) login.findViewById(R.id.login_et_name)).setText(System.getProperty("user", "小明"));
		((EditText) login.findViewById(R.id.login_et_password)).setText("secret");
		login.findViewById(R.id.login_btn_login).performClick();
		WbTest.waitFor(() -> login.isFinishing());
		final Activity main = open(shadowOf(login).getNextStartedActivity());
		System.out.println("== " + main.getClass().getSimpleName());
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.radio_group);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			RadioButton tab = (RadioButton) tabs.getChildAt(i);
			tab.setChecked(true);
			// Real-time pause so each tab's background loading can answer before its texts are
			// read.
			Thread.sleep(1500);
			WbTest.waitFor(() -> true);
			View body = main.findViewById(android.R.id.tabcontent);
			System.out.println("== " + tab.getText() + ": " + WbTest.texts(body));
		}
		StubServer.stop();
	}

	@SuppressWarnings("unchecked")
	static Activity open(Intent intent) throws Exception {
		// The intent must name its component; that class is loaded and built with the intent, so
		// its extras reach the activity.
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}
}

/*
 * Drives LoginActivity through Robolectric against StubServer's store. Each test checks what a
 * sign-in leaves behind: the stored user, the "myself" shared preferences and the next started
 * activity. login builds and sets up a fresh LoginActivity, fills in both fields and clicks the
 * button, so every call starts from the view state that setup produced. myself reads the
 * preferences file the assertions compare against, where an unset userId reads as 0.
 */
package com.dordazo.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.dordazo.weibo.activity.LoginActivity;
import com.dordazo.weibo.activity.MainActivity;
import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends WbTest {

	static LoginActivity login(String name, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.login_et_name)).setText(name);
		((EditText) a.findViewById(R.id.login_et_password)).setText(password);
		a.findViewById(R.id.login_btn_login).performClick();
		return a;
	}

	static SharedPreferences myself() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("myself", Context.MODE_PRIVATE);
	}

	@Test
	public void signInMakesTheAccountAndOpensMain() throws Exception {
		// The store holds no 小明 at this point, so the checks below expect the login to create the
		// account and to take its nick name from the login name.
		final LoginActivity a = login("小明", "secret");
		waitFor(() -> a.isFinishing());
		User u = StubServer.store.userByLogin("小明");
		assertEquals(u.userId, myself().getInt("userId", 0));
		assertEquals("小明", myself().getString("loginName", null));
		assertEquals("secret", myself().getString("password", null));
		assertEquals("小明", myself().getString("nickName", null));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void wrongPasswordOrEmptyNameSavesNothing() throws Exception {
		StubServer.store.addUser("小明", "secret", "小明");
		final LoginActivity a = login("小明", "other");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("失败"));
		// 0 is the default given to getInt, so this passes only while no userId has been saved.
		assertEquals(0, myself().getInt("userId", 0));
		assertNull(shadowOf(a).getNextStartedActivity());

		ShadowToast.reset();
		int users = StubServer.store.users.size();
		// An empty name is expected to toast at once; the sleep gives any request that did start
		// time to add a user before the count is compared again.
		LoginActivity b = login("", "secret");
		assertNotNull(ShadowToast.getLatestToast());
		Thread.sleep(200);
		assertEquals(users, StubServer.store.users.size());
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	@Test
	public void startAgainSignedInOpensMainAtOnce() {
		// The assertions come straight after setup with no waiting, so the move to MainActivity
		// has to happen during setup itself.
		signIn("小明");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(a.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}

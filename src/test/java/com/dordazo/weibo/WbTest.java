package com.dordazo.weibo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Runs the stand-in server for each test class and empties it before each test. */
@RunWith(WbTest.Runner.class)
public abstract class WbTest {

	/** Takes org.apache.http from httpclient: android-all's few old org.apache.http.conn.ssl classes break its https. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// Classes in this package are left to the ordinary class loader, so the httpclient
			// jar's copies are used.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http.").build();
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Before
	public void emptyServer() {
		// Users, weibos and files from an earlier test in the same class would otherwise show up
		// in this one.
		StubServer.reset();
	}

	/** makes the account on the stand-in and saves the prefs that LoginActivity saves */
	public static User signIn(String name) {
		User u = StubServer.store.addUser(name, "pw", name);
		RuntimeEnvironment.getApplication().getSharedPreferences("myself", Context.MODE_PRIVATE).edit()
				.putInt("userId", u.userId).putString("loginName", name).putString("password", "pw")
				.putString("nickName", name).commit();
		return u;
	}

	/** idles the main looper until the condition holds (the network answers arrive there) */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Idles before each check, so queued answers run first. 500 tries with a 20 ms sleep give
		// about 10 s.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		// One last check after the final sleep, failing with "timed out".
		assertTrue("timed out", condition.call());
	}

	/** waits until the AsyncTasks started so far have run their background part */
	public static void backgroundDone() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs its tasks one at a time, in order. This latch opens only once every
		// earlier background part has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	/** the texts a view shows, in order */
	public static String texts(View v) {
		// A view that is INVISIBLE or GONE adds nothing, and neither do its children.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			// Buttons and EditTexts are TextViews too. Each text is followed by one space, so
			// labels 关于 and 注销 give "关于 注销 ".
			return ((TextView) v).getText() + " ";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}

/*
 * Opens each settings screen with Robolectric, clicks its rows, and checks what it shows, what it
 * saves in SharedPreferences and which broadcasts or activities follow. prefs() reads a private
 * preference file by name. shown() joins every visible text of a screen. checks() turns the
 * visibility of check marks into a string of 1s and 0s, in the order of the ids given. The message
 * and font screens are tested by saving with hb_btn_right and then reading the choice back in a
 * new instance.
 */
package com.dordazo.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.dordazo.weibo.activity.AboutActivity;
import com.dordazo.weibo.activity.CheckNewActivity;
import com.dordazo.weibo.activity.HeimdActivity;
import com.dordazo.weibo.activity.LoginActivity;
import com.dordazo.weibo.activity.MsgSetActivity;
import com.dordazo.weibo.activity.SetActivity;
import com.dordazo.weibo.activity.TuiSSetActivity;
import com.dordazo.weibo.activity.ZiHaoSetActivity;
import com.dordazo.weibo.stub.StubServer;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends WbTest {

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	static String shown(Activity a) {
		return texts(a.findViewById(android.R.id.content));
	}

	/**
	 * Example: if only the middle mark is visible, checks(a, da, zhong, xiao) gives "010".
	 */
	static String checks(Activity a, int... ids) {
		String s = "";
		for (int id : ids) {
			s += a.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
		}
		return s;
	}

	/**
	 * The order follows the keys isOpen, isTdwd, isPl, isSx, isXfs and isTsy checked at the end of
	 * messageSettingsAreSaved. set_iv_jsts is the master switch.
	 */
	static final int[] MSG_CHECKS = { R.id.set_iv_jsts, R.id.set_iv_tdwd, R.id.set_iv_pl, R.id.set_iv_sx,
			R.id.set_iv_xfs, R.id.set_iv_tsy };

	@Test
	public void messageSettingsAreSaved() {
		MsgSetActivity a = Robolectric.buildActivity(MsgSetActivity.class).setup().get();
		a.findViewById(R.id.tdwd).performClick();
		a.findViewById(R.id.pl).performClick();
		a.findViewById(R.id.hb_btn_right).performClick();
		assertTrue(a.isFinishing());
		// All six start checked. Turning off tdwd and pl and saving gives "100111" in a fresh
		// instance.
		assertEquals("100111", checks(Robolectric.buildActivity(MsgSetActivity.class).setup().get(), MSG_CHECKS));

		// the master switch turns every row off and keeps them off; back drops what was not saved
		MsgSetActivity b = Robolectric.buildActivity(MsgSetActivity.class).setup().get();
		b.findViewById(R.id.jsts).performClick();
		b.findViewById(R.id.sx).performClick();
		// Once the master switch is off, clicking sx does not turn its row back on.
		assertEquals("000000", checks(b, MSG_CHECKS));
		b.findViewById(R.id.back).performClick();
		assertFalse(prefs("tuisong").contains("isOpen"));
		MsgSetActivity c = Robolectric.buildActivity(MsgSetActivity.class).setup().get();
		c.findViewById(R.id.jsts).performClick();
		c.findViewById(R.id.sx).performClick();
		c.findViewById(R.id.hb_btn_right).performClick();
		for (String key : new String[] { "isOpen", "isTdwd", "isPl", "isSx", "isXfs", "isTsy" }) {
			// With true as the default, a missing key fails just as a true one would, so each of
			// the six must have been written as false.
			assertFalse(key, prefs("tuisong").getBoolean(key, true));
		}
	}

	@Test
	public void fontSizeIsSavedAndAnnounced() {
		Application app = RuntimeEnvironment.getApplication();
		ZiHaoSetActivity a = Robolectric.buildActivity(ZiHaoSetActivity.class).setup().get();
		// The middle size is checked before anything has been saved.
		assertEquals("010", checks(a, R.id.set_iv_da, R.id.set_iv_zhong, R.id.set_iv_xiao));
		a.findViewById(R.id.xiao).performClick();
		a.findViewById(R.id.hb_btn_right).performClick();
		assertTrue(a.isFinishing());
		// The small size is saved as exactly 15 as a float under daxiao, and it is sent as the int
		// extra textSize in the broadcast.
		assertEquals(15f, prefs("daxiao").getFloat("size", 0), 0);
		assertTrue(prefs("zihao").getBoolean("isXiao", false));
		// The default true means isZhong must be stored as false, not just left absent.
		assertFalse(prefs("zihao").getBoolean("isZhong", true));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("com.dordazo.weibo.change.textsize", sent.get(0).getAction());
		assertEquals(15, sent.get(0).getIntExtra("textSize", 0));

		// the same size again is saved without an announcement
		shadowOf(app).clearBroadcastIntents();
		ZiHaoSetActivity b = Robolectric.buildActivity(ZiHaoSetActivity.class).setup().get();
		// The new instance reads back the small size saved above.
		assertEquals("001", checks(b, R.id.set_iv_da, R.id.set_iv_zhong, R.id.set_iv_xiao));
		b.findViewById(R.id.xiao).performClick();
		b.findViewById(R.id.hb_btn_right).performClick();
		// Choosing the size that is already saved sends no broadcast.
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}

	@Test
	public void settingsRowsOpenTheirScreensAndSignOutLeadsToLogin() throws Exception {
		signIn("小明");
		SetActivity s = Robolectric.buildActivity(SetActivity.class).setup().get();
		// shown() lists the header title and then each row label, in layout order.
		assertEquals("设置 消息设置 字号设置 检查新版本 关于 注销 ", shown(s));
		int[] rows = { R.id.msg, R.id.ziti, R.id.jiance, R.id.guanyu };
		Class<?>[] screens = { MsgSetActivity.class, ZiHaoSetActivity.class, CheckNewActivity.class, AboutActivity.class };
		// rows[i] must open screens[i], and each started screen is launched to check that it does
		// not finish at once.
		for (int i = 0; i < rows.length; i++) {
			s.findViewById(rows[i]).performClick();
			Intent next = shadowOf(s).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertFalse(Launch.open(next).isFinishing());
		}
		s.findViewById(R.id.zhuxiao).performClick();
		assertTrue(s.isFinishing());
		// Sign-out empties myself, the file that signIn fills.
		assertTrue(prefs("myself").getAll().isEmpty());
		assertEquals("com.dordazo.weibo.intent.action.EXIT_APP",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		Activity login = Launch.open(next);
		assertFalse(login.isFinishing());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_et_name).getVisibility());
	}

	@Test
	public void aboutPushAndBlacklistShowTheirContent() {
		assertEquals("关于 人民微博 版本 2.3.0 人民网旗下的微博客户端 ",
				shown(Robolectric.buildActivity(AboutActivity.class).setup().get()));
		assertEquals("推送提醒 保存 接收新消息推送提醒 ",
				shown(Robolectric.buildActivity(TuiSSetActivity.class).setup().get()));
		HeimdActivity h = Robolectric.buildActivity(HeimdActivity.class).setup().get();
		ListView list = (ListView) h.findViewById(R.id.hmd_list);
		// getView(8, null, list) builds the ninth row directly, without it being on screen.
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("北京 ", texts(list.getAdapter().getView(8, null, list)));
	}

	@Test
	public void checkNewComparesWithTheServersEdition() throws Exception {
		final CheckNewActivity same = Robolectric.buildActivity(CheckNewActivity.class).setup().get();
		// The edition check answers asynchronously, and waitFor idles the main looper until the
		// text appears.
		waitFor(() -> shown(same).contains("已是最新版本"));
		assertEquals("检查新版本 当前版本 2.3.0 已是最新版本 ", shown(same));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// When the server reports 2.31 instead of the app's 2.3.0, a download dialog appears, and
		// shown() no longer includes 已是最新版本.
		StubServer.store.edition = "2.31";
		CheckNewActivity newer = Robolectric.buildActivity(CheckNewActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("有新版本，是否下载更新?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("检查新版本 当前版本 2.3.0 ", shown(newer));
	}
}

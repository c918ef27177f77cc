/*
 * Robolectric tests for asking an official account a question. The first test walks SendGwActivity
 * through the province, city and account pickers and back to the send screen. It then checks that
 * the question and its weibo land in StubServer.store. The second test aims the send screen at an
 * ordinary user and checks that both an empty question and the send itself are refused.
 */
package com.dordazo.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordazo.weibo.activity.SelectGwActivity;
import com.dordazo.weibo.activity.SelectShengfenActivity;
import com.dordazo.weibo.activity.SelectSxActivity;
import com.dordazo.weibo.activity.SendGwActivity;
import com.dordazo.weibo.stub.Store;
import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AskGwTest extends WbTest {

	/**
	 * Builds and starts the activity that `from` launched most recently, from the intent
	 * Robolectric recorded, so each step moves on to the next screen.
	 */
	static <A extends Activity> A next(Activity from, Class<A> c) {
		return Robolectric.buildActivity(c, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	@Test
	public void askAnOfficialAccountChosenByProvinceAndCity() throws Exception {
		User me = signIn("小明");
		SendGwActivity start = Robolectric.buildActivity(SendGwActivity.class).setup().get();
		start.findViewById(R.id.hb_btn_right).performClick();
		// Sending before any account is chosen only shows this toast.
		assertEquals("请选择一个官微", ShadowToast.getTextOfLatestToast());
		start.findViewById(R.id.select_gw).performClick();

		SelectShengfenActivity sf = next(start, SelectShengfenActivity.class);
		ListView provinces = (ListView) sf.findViewById(R.id.xzsf_list);
		waitFor(() -> provinces.getChildCount() > 0);
		assertEquals("北京市 ", texts(provinces.getChildAt(0)));
		provinces.getChildAt(0).performClick();

		SelectSxActivity sx = next(sf, SelectSxActivity.class);
		ListView cities = (ListView) sx.findViewById(R.id.listview);
		// Four rows are expected, with 媒体 first and then three districts, so position 1 is 东城区.
		waitFor(() -> cities.getChildCount() == 4);
		assertEquals("媒体 东城区 西城区 朝阳区 ", texts(cities));
		cities.performItemClick(null, 1, 1);

		SelectGwActivity gw = next(sx, SelectGwActivity.class);
		ListView accounts = (ListView) gw.findViewById(R.id.fans_list);
		waitFor(() -> accounts.getChildCount() == 2);
		assertEquals("东城发布 东城交通 ", texts(accounts));
		// Position 0 is 东城发布, which the send screen then shows in gw_name.
		accounts.performItemClick(null, 0, 0);

		SendGwActivity ask = next(gw, SendGwActivity.class);
		assertEquals("东城发布", ((TextView) ask.findViewById(R.id.gw_name)).getText().toString());
		((EditText) ask.findViewById(R.id.weiboUpdater_edit)).setText("路灯坏了什么时候修？");
		// Cleared so that waitFor below sees only the toast from this send.
		ShadowToast.reset();
		ask.findViewById(R.id.hb_btn_right).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ask.isFinishing());
		// The question records the asker, the chosen account's userId and the body. A status with
		// the same body exists under its contentId.
		Store.Question q = StubServer.store.questions.get(0);
		assertEquals(me.userId, q.userId);
		assertEquals(StubServer.store.userByNick("东城发布").userId, q.gwUserId);
		assertEquals("路灯坏了什么时候修？", q.body);
		assertEquals("路灯坏了什么时候修？", StubServer.store.status(q.contentId).body);
	}

	@Test
	public void emptyQuestionOrAnOrdinaryUserIsRefused() throws Exception {
		signIn("小明");
		User hong = StubServer.store.addUser("hong", "pw", "小红");
		// The extras name 小红, an ordinary user created with addUser, as the account to ask.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SendGwActivity.class).putExtra("nickName", "小红")
				.putExtra("userId", hong.userId);
		SendGwActivity ask = Robolectric.buildActivity(SendGwActivity.class, i).setup().get();
		ask.findViewById(R.id.hb_btn_right).performClick();
		assertEquals("请输入您要咨询的问题", ShadowToast.getTextOfLatestToast());
		((EditText) ask.findViewById(R.id.weiboUpdater_edit)).setText("你好");
		ShadowToast.reset();
		ask.findViewById(R.id.hb_btn_right).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		// A failed send keeps the screen open and stores no question.
		assertFalse(ask.isFinishing());
		assertTrue(StubServer.store.questions.isEmpty());
	}
}

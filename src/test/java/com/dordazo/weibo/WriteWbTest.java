package com.dordazo.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dordazo.weibo.activity.SendWbActivity;
import com.dordazo.weibo.stub.Store;
import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WriteWbTest extends WbTest {

	static List<Intent> broadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	@Test
	public void writeWeiboWithText() throws Exception {
		User me = signIn("小明");
		User hong = StubServer.store.addUser("hong", "pw", "小红");
		SendWbActivity a = Robolectric.buildActivity(SendWbActivity.class).setup().get();
		((EditText) a.findViewById(R.id.weiboUpdater_edit)).setText("今天 #天气# 真好 @小红 你看");
		a.findViewById(R.id.hb_btn_right).performClick();
		assertTrue(a.isFinishing());
		waitFor(() -> broadcasts().size() == 2);
		assertEquals("com.dordazo.weibo.intent.action.sswb.going", broadcasts().get(0).getAction());
		assertEquals("com.dordazo.weibo.intent.action.send.succeed", broadcasts().get(1).getAction());
		Store.Status st = StubServer.store.statuses.get(0);
		assertEquals(me.userId, st.userId);
		assertEquals("今天 #天气# 真好 @小红 你看", st.body);
		assertEquals(1, StubServer.store.mentions.size());
		assertEquals(hong.userId, StubServer.store.mentions.get(0).userId);
		assertEquals(st.contentId, StubServer.store.mentions.get(0).contentId);
	}

	@Test
	public void emptyWeiboIsRefused() throws Exception {
		signIn("小明");
		SendWbActivity a = Robolectric.buildActivity(SendWbActivity.class).setup().get();
		((EditText) a.findViewById(R.id.weiboUpdater_edit)).setText("   ");
		a.findViewById(R.id.hb_btn_right).performClick();
		assertEquals("请输入微博内容", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		Thread.sleep(200);
		assertTrue(StubServer.store.statuses.isEmpty());
	}
}

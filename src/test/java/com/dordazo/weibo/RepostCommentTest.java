/*
 * Tests the repost and comment screens against the stub server's store. The `weibo` helper seeds a
 * status by appending it to the store, so tests can address later statuses by list index. `to`
 * builds the intent that names the target status, and `send` types, sets the "also repost/comment"
 * checkbox, sends and waits for a toast. After each send, a test inspects the store's statuses,
 * comments and mentions.
 */
package com.dordazo.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dordazo.weibo.activity.SendPlActivity;
import com.dordazo.weibo.activity.SendZfActivity;
import com.dordazo.weibo.stub.Store;
import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RepostCommentTest extends WbTest {

	static Store.Status weibo(User u, String body, int retweetId) {
		Store.Status st = new Store.Status();
		st.contentId = StubServer.store.id();
		st.userId = u.userId;
		st.body = body;
		st.retweetId = retweetId;
		st.time = StubServer.store.now();
		// Statuses are appended in order, so index 0 is the first seeded status and later sends
		// follow it.
		StubServer.store.statuses.add(st);
		return st;
	}

	static Intent to(Class<?> c, int contentId) {
		return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("contentId", contentId);
	}

	/** types the text, sets the check and sends; waits for the answer's toast */
	static <A extends Activity> A send(A a, int edit, String text, boolean check) throws Exception {
		EditText et = (EditText) a.findViewById(edit);
		// Text is appended, not set, so any body the screen prefilled from its extras is kept.
		et.getText().append(text);
		((CheckBox) a.findViewById(R.id.weiboUpdater_check)).setChecked(check);
		// The toast is cleared so the wait only returns on this send's answer.
		ShadowToast.reset();
		a.findViewById(R.id.hb_btn_right).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return a;
	}

	@Test
	public void repostWithAndWithoutComment() throws Exception {
		User me = signIn("小明");
		Store.Status orig = weibo(StubServer.store.addUser("hong", "pw", "小红"), "原文", 0);
		SendZfActivity a = send(Robolectric.buildActivity(SendZfActivity.class, to(SendZfActivity.class, orig.contentId))
				.setup().get(), R.id.weiboUpdater_edit, "转发一下", false);
		assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		Store.Status zf = StubServer.store.statuses.get(1);
		assertEquals(me.userId, zf.userId);
		assertEquals("转发一下", zf.body);
		assertEquals(orig.contentId, zf.retweetId);
		assertTrue(StubServer.store.comments.isEmpty());

		send(Robolectric.buildActivity(SendZfActivity.class, to(SendZfActivity.class, orig.contentId)).setup().get(),
				R.id.weiboUpdater_edit, "也评论", true);
		// Checked, the repost adds a third status and also a comment on the original.
		assertEquals(3, StubServer.store.statuses.size());
		Store.Comment c = StubServer.store.comments.get(0);
		assertEquals(orig.contentId, c.contentId);
		assertEquals("也评论", c.body);
	}

	@Test
	public void repostARepostQuotesIt() throws Exception {
		signIn("小明");
		User hong = StubServer.store.addUser("hong", "pw", "小红");
		Store.Status orig = weibo(hong, "原文", 0);
		Store.Status zf = weibo(StubServer.store.addUser("gang", "pw", "小刚"), "好", orig.contentId);
		// The nickName and contentBody extras make the screen prefill a quote of the repost: "//@"
		// + nick + ":" + body.
		Intent i = to(SendZfActivity.class, zf.contentId).putExtra("nickName", "小刚").putExtra("contentBody", "好");
		SendZfActivity a = Robolectric.buildActivity(SendZfActivity.class, i).setup().get();
		assertEquals("//@小刚:好", ((EditText) a.findViewById(R.id.weiboUpdater_edit)).getText().toString());
		// Sending with no extra text posts just the prefilled quote.
		send(a, R.id.weiboUpdater_edit, "", false);
		Store.Status mine = StubServer.store.statuses.get(2);
		assertEquals("//@小刚:好", mine.body);
		// The new status points at the original status, not at the intermediate repost, and the
		// quoted user gets a mention.
		assertEquals(orig.contentId, mine.retweetId);
		assertEquals(StubServer.store.userByNick("小刚").userId, StubServer.store.mentions.get(0).userId);
	}

	@Test
	public void commentWithAndWithoutRepost() throws Exception {
		User me = signIn("小明");
		Store.Status orig = weibo(StubServer.store.addUser("hong", "pw", "小红"), "原文", 0);
		SendPlActivity a = send(Robolectric.buildActivity(SendPlActivity.class, to(SendPlActivity.class, orig.contentId))
				.setup().get(), R.id.sendpl_text, "说得好", false);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		Store.Comment c = StubServer.store.comments.get(0);
		assertEquals(me.userId, c.userId);
		assertEquals(orig.contentId, c.contentId);
		assertEquals("说得好", c.body);
		// Unchecked, commenting adds no status.
		assertEquals(1, StubServer.store.statuses.size());

		send(Robolectric.buildActivity(SendPlActivity.class, to(SendPlActivity.class, orig.contentId)).setup().get(),
				R.id.sendpl_text, "转了", true);
		assertEquals(2, StubServer.store.comments.size());
		Store.Status zf = StubServer.store.statuses.get(1);
		assertEquals("转了", zf.body);
		assertEquals(orig.contentId, zf.retweetId);
	}

	@Test
	public void replyToACommenter() throws Exception {
		signIn("小明");
		Store.Status orig = weibo(StubServer.store.addUser("hong", "pw", "小红"), "原文", 0);
		// A nickName extra makes the comment a reply, prefixed with "回复@" + nick + ":".
		Intent i = to(SendPlActivity.class, orig.contentId).putExtra("nickName", "小刚");
		SendPlActivity a = Robolectric.buildActivity(SendPlActivity.class, i).setup().get();
		send(a, R.id.sendpl_text, "谢谢", false);
		assertEquals("回复@小刚:谢谢", StubServer.store.comments.get(0).body);
	}

	@Test
	public void emptyCommentOrAMissingWeiboIsNotSent() throws Exception {
		signIn("小明");
		Store.Status orig = weibo(StubServer.store.addUser("hong", "pw", "小红"), "原文", 0);
		SendPlActivity pl = Robolectric.buildActivity(SendPlActivity.class, to(SendPlActivity.class, orig.contentId))
				.setup().get();
		// Clicking send with an empty box shows a prompt toast and leaves the screen open.
		pl.findViewById(R.id.hb_btn_right).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertFalse(pl.isFinishing());

		// Id 999999 was never added to the store, so the repost is expected to fail.
		SendZfActivity zf = send(Robolectric.buildActivity(SendZfActivity.class, to(SendZfActivity.class, 999999))
				.setup().get(), R.id.weiboUpdater_edit, "转", false);
		assertEquals("转发失败", ShadowToast.getTextOfLatestToast());
		assertFalse(zf.isFinishing());
		assertTrue(StubServer.store.comments.isEmpty());
		// Neither failed attempt may write anything, leaving only the seeded status.
		assertEquals(1, StubServer.store.statuses.size());
	}
}

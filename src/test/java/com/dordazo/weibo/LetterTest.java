/*
 * Tests private letters on the two chat screens against StubServer.store. letter() puts letters in
 * the store, chat() opens ChatActivity or SendsxActivity with the other user's id and nickname,
 * and rows() and lettersIn() read back what the screen shows and what the store holds. Each test
 * compares the two after sends, deletes and emoji input. Failures are forced by stopping the
 * server, which a finally block starts again so later tests find it running.
 */
package com.dordazo.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordazo.weibo.activity.ChatActivity;
import com.dordazo.weibo.activity.SendsxActivity;
import com.dordazo.weibo.stub.Store.Letter;
import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LetterTest extends WbTest {

	/**
	 * Appends a letter with a fresh id and the store's time; letters keeps call order, which
	 * lettersIn() reports and letters.get(i) relies on.
	 */
	static Letter letter(User from, User to, String body) {
		Letter l = new Letter();
		l.id = StubServer.store.id();
		l.from = from.userId;
		l.to = to.userId;
		l.body = body;
		l.time = StubServer.store.now();
		StubServer.store.letters.add(l);
		return l;
	}

	static <T extends Activity> T chat(Class<T> c, User with) {
		// The extras userId and nickName name the other party; the same helper serves either chat
		// screen.
		Intent i = new Intent().putExtra("userId", with.userId).putExtra("nickName", with.nickName);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** the rows the list shows, each "text<" (from the other) or "text>" (mine) */
	static String rows(ListView list) {
		ListAdapter a = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		// Each row is inflated anew from the adapter with no recycled view, so rows off screen are
		// read too; a null adapter gives an empty string.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			TextView text = (TextView) a.getView(i, null, list).findViewById(R.id.tv_chatcontent);
			sb.append(text.getText()).append(a.getItemViewType(i) == 0 ? "<" : ">").append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * Bodies of every stored letter, space-separated, in store order.
	 */
	static String lettersIn() {
		StringBuilder sb = new StringBuilder();
		for (Letter l : StubServer.store.letters) {
			sb.append(l.body).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void openConversationShowsLettersBothWaysOldestFirst() throws Exception {
		User me = signIn("小明");
		User li = StubServer.store.addUser("李四", "pw", "李四");
		User wang = StubServer.store.addUser("王五", "pw", "王五");
		letter(me, li, "你好");
		letter(li, me, "你好啊");
		// A third user's letter to the signed-in user must not show in this conversation.
		letter(wang, me, "别人的");
		letter(me, li, "吃了吗");
		ChatActivity a = chat(ChatActivity.class, li);
		final ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("你好> 你好啊< 吃了吗>", rows(list));
		// The window's text begins with the other party's name.
		assertTrue(texts(a.getWindow().getDecorView()).startsWith("李四"));
	}

	@Test
	public void sendLetterShowsAtOnceAndIsStored() throws Exception {
		signIn("小明");
		User li = StubServer.store.addUser("李四", "pw", "李四");
		final ChatActivity a = chat(ChatActivity.class, li);
		final ListView list = (ListView) a.findViewById(R.id.listview);
		// 0 is View.VISIBLE, so this waits until the loading layout is hidden or gone.
		waitFor(() -> a.findViewById(R.id.fans_loadingLayout).getVisibility() != 0);
		EditText box = (EditText) a.findViewById(R.id.chat_editmessage);

		// Sending an empty box: after 300 ms of real time, nothing is stored and no toast has
		// appeared.
		a.findViewById(R.id.chat_send).performClick();
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals("", lettersIn());
		assertEquals(null, ShadowToast.getLatestToast());

		box.requestFocus();
		shadowOf(a).setCurrentFocus(box); // Robolectric answers getCurrentFocus() from this, not the window
		box.setText("明天见");
		a.findViewById(R.id.chat_send).performClick();
		// The letter shows and the box is cleared before the server answers; the toast and the
		// store are checked afterwards.
		assertEquals("明天见>", rows(list));
		assertEquals("", box.getText().toString());
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("明天见", lettersIn());
		assertEquals(li.userId, StubServer.store.letters.get(0).to);

		// an emoji from the emoji pages; the last cell of a page deletes the whole [..] before the cursor
		a.findViewById(R.id.chat_biaoqing).performClick();
		final ViewPager pager = (ViewPager) a.findViewById(R.id.chat_viewpager);
		waitFor(() -> pager.getChildCount() > 0);
		// The emoji pager has 5 pages.
		assertEquals(5, pager.getAdapter().getCount());
		GridView page = (GridView) pager.getChildAt(0);
		// Each click inserts at the cursor, so item 1 then item 0 give the two tags in that order;
		// item 27, the page's last cell, then removes the whole second tag, not just its ].
		page.performItemClick(null, 1, 1);
		page.performItemClick(null, 0, 0);
		assertEquals("[哈哈][微笑]", box.getText().toString());
		page.performItemClick(null, 27, 27);
		assertEquals("[哈哈]", box.getText().toString());
		a.findViewById(R.id.chat_send).performClick();
		// The second send holds only the tag that is left.
		waitFor(() -> StubServer.store.letters.size() == 2);
		assertEquals("明天见 [哈哈]", lettersIn());
		assertEquals("明天见> [哈哈]>", rows(list));
	}

	@Test
	public void deleteLetter() throws Exception {
		User me = signIn("小明");
		User li = StubServer.store.addUser("李四", "pw", "李四");
		letter(me, li, "第一封");
		letter(li, me, "第二封");
		ChatActivity a = chat(ChatActivity.class, li);
		final ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		// Position 1 is the letter from the other party; dialog item 0 deletes it.
		list.performItemClick(null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> "私信删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("第一封", lettersIn());
		assertEquals("第一封>", rows(list));

		// a delete that fails after one that worked says so and keeps the letter
		StubServer.stop();
		// With the server stopped, the delete request fails; the finally block starts it again
		// even if waitFor throws.
		try {
			list.performItemClick(null, 0, 0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			waitFor(() -> "私信删除失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			StubServer.start();
		}
		assertEquals("第一封>", rows(list));
	}

	/** the emoji delete key after a ']' with no '[' before it deletes that one character */
	@Test
	public void emojiDeleteAfterALoneBracket() throws Exception {
		signIn("小明");
		final ChatActivity a = chat(ChatActivity.class, StubServer.store.addUser("李四", "pw", "李四"));
		EditText box = (EditText) a.findViewById(R.id.chat_editmessage);
		box.requestFocus();
		shadowOf(a).setCurrentFocus(box);
		box.setText("好]");
		// The cursor sits after the ], and no [ comes before it, so only that one character is
		// deleted.
		box.setSelection(2);
		a.findViewById(R.id.chat_biaoqing).performClick();
		final ViewPager pager = (ViewPager) a.findViewById(R.id.chat_viewpager);
		waitFor(() -> pager.getChildCount() > 0);
		((GridView) pager.getChildAt(0)).performItemClick(null, 27, 27);
		assertEquals("好", box.getText().toString());
	}

	/** letters sent while the conversation still loads come after it, in the order sent */
	@Test
	public void lettersSentWhileLoadingFollowTheConversation() throws Exception {
		User me = signIn("小明");
		User li = StubServer.store.addUser("李四", "pw", "李四");
		letter(me, li, "你好");
		letter(li, me, "你好啊");
		final SendsxActivity a = chat(SendsxActivity.class, li);
		EditText box = (EditText) a.findViewById(R.id.chat_editmessage);
		// Both letters are sent right after the screen is built, before its conversation has
		// loaded.
		for (String s : new String[] { "一", "二" }) {
			box.setText(s);
			a.findViewById(R.id.chat_send).performClick();
		}
		waitFor(() -> !a.findViewById(R.id.fans_loadingLayout).isShown());
		// The history comes first, then the sent letters in send order.
		assertEquals("你好> 你好啊< 一> 二>", rows((ListView) a.findViewById(R.id.listview)));
		waitFor(() -> lettersIn().equals("你好 你好啊 一 二"));
	}

	@Test
	public void olderChatScreenLoadsAndSends() throws Exception {
		User me = signIn("小明");
		User li = StubServer.store.addUser("李四", "pw", "李四");
		letter(me, li, "你好");
		letter(li, me, "你好啊");
		final SendsxActivity a = chat(SendsxActivity.class, li);
		final ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("你好> 你好啊<", rows(list));
		assertFalse(a.findViewById(R.id.fans_loadingLayout).isShown());

		((EditText) a.findViewById(R.id.chat_editmessage)).setText("再见");
		a.findViewById(R.id.chat_send).performClick();
		// The sent letter shows at once, after the loaded history.
		assertEquals("你好> 你好啊< 再见>", rows(list));
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("你好 你好啊 再见", lettersIn());
		// Index 2 is the new letter, the third in the store.
		assertEquals(me.userId, StubServer.store.letters.get(2).from);
	}
}

/*
 * Robolectric tests for editing one's groups in FenZuActivity and putting a user into groups in
 * FzActivity, checked against the groups in StubServer.store. As the traces below show, the icon
 * on a group row removes that group, and the icon on the row after the last group adds one named
 * 未命名. Saving writes the changes and broadcasts com.dordazo.weibo.fresh.fenzu. Failures, duplicate
 * names and a repeated save are covered as well.
 */
package com.dordazo.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dordazo.weibo.activity.FenZuActivity;
import com.dordazo.weibo.activity.FzActivity;
import com.dordazo.weibo.activity.HomeTabActivity;
import com.dordazo.weibo.stub.Store.Group;
import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class GroupTest extends WbTest {

	static Group group(User owner, String name) {
		// Created directly in the store with an id from store.id().
		Group g = new Group();
		g.groupId = StubServer.store.id();
		g.owner = owner.userId;
		g.groupName = name;
		StubServer.store.groups.add(g);
		return g;
	}

	/**
	 * The names of the groups u owns, in store order and space-separated, such as "同事 同学".
	 */
	static String groupsOf(User u) {
		StringBuilder sb = new StringBuilder();
		for (Group g : StubServer.store.groups) {
			if (g.owner == u.userId) {
				sb.append(g.groupName).append(' ');
			}
		}
		return sb.toString().trim();
	}

	static View row(ListView list, int i) {
		// Lets pending main-thread work run first, so the child for row i exists.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return list.getChildAt(i);
	}

	/** waits until the tasks started so far have run in the background and told the screen */
	static void tasksDone() throws Exception {
		backgroundDone();
		waitFor(() -> true);
	}

	/** FenZuActivity on these groups, with the extras 首页's group menu gives it */
	static FenZuActivity fenZu(Group... groups) {
		// Parallel arrays, so ids[i] and names[i] describe the same group, in the order given.
		int[] ids = new int[groups.length];
		String[] names = new String[groups.length];
		for (int i = 0; i < groups.length; i++) {
			ids[i] = groups[i].groupId;
			names[i] = groups[i].groupName;
		}
		Intent intent = new Intent().putExtra("groupId", ids).putExtra("groupName", names);
		return Robolectric.buildActivity(FenZuActivity.class, intent).setup().get();
	}

	static void rename(ListView list, int i, String name) {
		EditText et = (EditText) row(list, i).findViewById(R.id.fenzu_et);
		et.requestFocus();
		et.setText(name);
	}

	@Test
	public void createRenameAndDeleteGroups() throws Exception {
		User me = signIn("小明");
		Group a = group(me, "同事");
		Group b = group(me, "同学");
		FenZuActivity f = fenZu(a, b);
		ListView list = (ListView) f.findViewById(R.id.fenzu_list);

		// Trace: rows 同事 and 同学 are renamed 朋友 and 老同学. Row 1's icon then removes 老同学, leaving row
		// 1 as the add row, and two clicks on it add two 未命名. Saving with that duplicate is
		// refused.
		rename(list, 0, "朋友");
		rename(list, 1, "老");
		rename(list, 1, "老同学");
		row(list, 1).findViewById(R.id.fenzu_iv).performClick();
		View add = row(list, 1).findViewById(R.id.fenzu_iv);
		add.performClick();
		add.performClick();
		f.findViewById(R.id.hb_btn_right).performClick();
		assertEquals("分组名称不能重复", ShadowToast.getTextOfLatestToast());
		// Gives any wrongly sent save time to reach the store before checking that nothing
		// changed.
		Thread.sleep(300);
		assertEquals("同事 同学", groupsOf(me));

		// Removes the second 未命名 and names the remaining one 家人. Store order is then 朋友 in a's
		// place and the new 家人 after it, because 同学 was deleted.
		row(list, 2).findViewById(R.id.fenzu_iv).performClick();
		rename(list, 1, "家人");
		f.findViewById(R.id.hb_btn_right).performClick();
		waitFor(() -> groupsOf(me).equals("朋友 家人"));
		assertEquals(a.groupName, "朋友");
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > 0);
		assertEquals("com.dordazo.weibo.fresh.fenzu",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	/** a second 保存 sends again nothing that the first has done */
	@Test
	public void secondSaveSendsNothingAgain() throws Exception {
		User me = signIn("小明");
		Group a = group(me, "同事");
		Group b = group(me, "同学");
		FenZuActivity f = fenZu(a, b);
		ListView list = (ListView) f.findViewById(R.id.fenzu_list);
		// Row 0's icon removes 同事, so row 1 becomes the add row and adds 未命名.
		row(list, 0).findViewById(R.id.fenzu_iv).performClick();
		row(list, 1).findViewById(R.id.fenzu_iv).performClick();
		f.findViewById(R.id.hb_btn_right).performClick();
		tasksDone();
		assertEquals("同学 未命名", groupsOf(me));
		f.findViewById(R.id.hb_btn_right).performClick();
		tasksDone();
		assertEquals("同学 未命名", groupsOf(me));
		// Neither save showed any toast.
		assertEquals(null, ShadowToast.getLatestToast());
	}

	/** with the stand-in down, loading the groups and saving them say they failed */
	@Test
	public void failuresSaySo() throws Exception {
		User me = signIn("小明");
		Group a = group(me, "同事");
		// From here every request fails until the finally block restarts the server.
		StubServer.stop();
		try {
			final FzActivity fz = Robolectric.buildActivity(FzActivity.class,
					new Intent().putExtra("userId", me.userId)).setup().get();
			waitFor(() -> fz.findViewById(R.id.fz_ll_all).isShown());
			assertEquals("获取分组失败", ShadowToast.getTextOfLatestToast());
			FenZuActivity f = fenZu(a);
			rename((ListView) f.findViewById(R.id.fenzu_list), 0, "朋友");
			f.findViewById(R.id.hb_btn_right).performClick();
			waitFor(() -> "分组保存失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			StubServer.start();
		}
		// Failed saves send no refresh broadcast.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
	}

	@Test
	public void putUserIntoGroups() throws Exception {
		User me = signIn("小明");
		User li = StubServer.store.addUser("李四", "pw", "李四");
		Group a = group(me, "同事");
		Group b = group(me, "同学");
		group(li, "别人的");
		final FzActivity f = Robolectric.buildActivity(FzActivity.class, new Intent().putExtra("userId", li.userId))
				.setup().get();
		waitFor(() -> f.findViewById(R.id.fz_ll_all).isShown());
		ListView list = (ListView) f.findViewById(R.id.fz_list);
		// Only the signed-in user's groups are offered, not 李四's 别人的, and each starts as 未选.
		assertEquals("同事 未选 同学 未选", texts(row(list, 0)) + texts(row(list, 1)).trim());

		// Checks 同学, so only group b gets 李四 after 确定.
		row(list, 1).findViewById(R.id.check).performClick();
		f.findViewById(R.id.ok).performClick();
		assertTrue(f.isFinishing());
		waitFor(() -> "分组成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(b.members.contains(li.userId));
		assertTrue(a.members.isEmpty());
	}

	@Test
	public void renameByClearingAndTyping() throws Exception {
		User me = signIn("小明");
		group(me, "同事");
		group(me, "同学");
		group(me, "驴友");
		HomeTabActivity home = HomeTest.home();
		// The home screen has loaded the three groups into its private groups field.
		waitFor(() -> ((List<?>) ReflectionHelpers.getField(home, "groups")).size() == 3);
		home.findViewById(R.id.fenzu_new).performClick();
		final ListView groups = (ListView) HomeTest.popup().getContentView().findViewById(R.id.lvGroup);
		// Position 3, after the three groups, is the menu entry that starts FenZuActivity through
		// the tab host parent.
		groups.getAdapter().getView(3, null, groups).performClick();
		FenZuActivity f = Robolectric.buildActivity(FenZuActivity.class,
				shadowOf(home.getParent()).getNextStartedActivity()).setup().get();
		ListView list = (ListView) f.findViewById(R.id.fenzu_list);
		// Clearing and retyping step by step ends with row 0 named 老同事.
		for (String name : new String[] { "同", "", "老", "老同", "老同事" }) {
			rename(list, 0, name);
		}
		// The first click removes 驴友, making row 2 the add row. The second click adds a 未命名 there,
		// which is then renamed 家人.
		row(list, 2).findViewById(R.id.fenzu_iv).performClick();
		row(list, 2).findViewById(R.id.fenzu_iv).performClick();
		rename(list, 2, "家人");
		f.findViewById(R.id.hb_btn_right).performClick();
		waitFor(() -> groupsOf(me).equals("老同事 同学 家人"));
		// The home menu, without its last entry, refreshes to match the store.
		waitFor(() -> {
			String shown = "";
			for (int i = 0; i < groups.getAdapter().getCount() - 1; i++) {
				shown += groups.getAdapter().getItem(i) + " ";
			}
			return shown.trim().equals(groupsOf(me));
		});
	}

	@Test
	public void pickAGroupPastTheFirstScreen() throws Exception {
		User me = signIn("小明");
		User li = StubServer.store.addUser("李四", "pw", "李四");
		Group last = null;
		for (int i = 1; i <= 15; i++) {
			last = group(me, "分组" + i);
		}
		final FzActivity f = Robolectric.buildActivity(FzActivity.class, new Intent().putExtra("userId", li.userId))
				.setup().get();
		waitFor(() -> f.findViewById(R.id.fz_ll_all).isShown());
		ListView list = (ListView) f.findViewById(R.id.fz_list);
		// Scrolls so that position 14, the fifteenth group, is visible, and row() lets the list
		// lay out.
		list.setSelection(14);
		row(list, 0);
		String shown = "", own = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			shown += texts(list.getChildAt(i));
			// Visible child i shows group number firstVisible + i + 1, since positions start at 0.
			own += "分组" + (list.getFirstVisiblePosition() + i + 1) + " 未选 ";
		}
		assertEquals(own, shown);
		assertEquals(14, list.getLastVisiblePosition());

		row(list, list.getChildCount() - 1).findViewById(R.id.check).performClick();
		f.findViewById(R.id.ok).performClick();
		waitFor(() -> "分组成功".equals(ShadowToast.getTextOfLatestToast()));
		for (Group g : StubServer.store.groups) {
			// Only the last group gained 李四.
			assertEquals(g == last, g.members.contains(li.userId));
		}
	}
}

/*
 * Drives MainActivity's 搜索 tab through its UI against StubServer data, and checks what the result
 * lists show and which screens a tap starts. searchTab() finds and opens the tab. search() types
 * into the box, presses the button and returns once the loading view is hidden. next() reads
 * started intents from the parent MainActivity, since the tab's activity runs inside it. For user
 * search, a test opens the type popup and picks its focuseach entry before searching. Weibo
 * results land in ns_list and user results in ns_list1, and a load_more_view row in each list
 * fetches the next page.
 */
package com.dordazo.weibo;

import static com.dordazo.weibo.HomeTest.layout;
import static com.dordazo.weibo.HomeTest.popup;
import static com.dordazo.weibo.HomeTest.post;
import static com.dordazo.weibo.HomeTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dordazo.weibo.activity.Detail2Activity;
import com.dordazo.weibo.activity.MainActivity;
import com.dordazo.weibo.activity.OtherActivity;
import com.dordazo.weibo.activity.RealSearchActivity;
import com.dordazo.weibo.activity.SearActivity;
import com.dordazo.weibo.activity.SeaPerReActivity;
import com.dordazo.weibo.bean.UserInfo;
import com.dordazo.weibo.stub.Store;
import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends WbTest {

	/** the 搜索 tab of a new MainActivity */
	static SearActivity searchTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.radio_group);
		// Tabs are found by label, not by a fixed index. If no tab reads 搜索, getChildAt runs past
		// the last child, returns null and the test fails.
		int i = 0;
		while (!((RadioButton) tabs.getChildAt(i)).getText().toString().equals("搜索")) {
			i++;
		}
		tabs.getChildAt(i).performClick();
		// The embedded activity is registered under "tab" plus its index, so the same i must serve
		// both the click and this lookup.
		return (SearActivity) main.getLocalActivityManager().getActivity("tab" + i);
	}

	/** types the words into the box and presses 搜索, as the user does */
	static void search(SearActivity s, String words) throws Exception {
		EditText box = (EditText) s.findViewById(R.id.sear_edit);
		shadowOf(s).setCurrentFocus(box);
		box.setText(words);
		// The label is checked only after text is set: with an empty box the same button reads 取消,
		// as cancelLeaves shows.
		assertEquals("搜索", ((Button) s.findViewById(R.id.ns_btn_search)).getText().toString());
		s.findViewById(R.id.ns_btn_search).performClick();
		// Returning only once the loading view is GONE lets callers read the lists directly. A
		// failing search must hide it too, or waitFor times out, as aSearchFailingEndsItsLoading
		// relies on.
		waitFor(() -> s.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		layout();
	}

	static Intent next(SearActivity s) {
		// Activities started from the tab are recorded on its parent, so the parent's shadow is
		// asked, not that of s.
		return shadowOf(s.getParent()).getNextStartedActivity();
	}

	@Test
	public void searchWeibos() throws Exception {
		User me = signIn("小明");
		User hua = user("春天的花", me);
		post(hua, "冬天");
		Store.Status first = post(hua, "春天来了");
		// 冬天 does not match, so 21 posts contain 春天: 春天来了 plus these twenty. One user name, 春天的花,
		// matches as well.
		for (int i = 1; i <= 20; i++) {
			post(me, "第" + i + "个春天");
		}
		SearActivity s = searchTab();
		search(s, "春天");
		ListView list = (ListView) s.findViewById(R.id.ns_list);
		assertEquals("春天的花 粉丝数:1 ", texts(HomeTest.row(list, 0)));
		assertTrue(texts(HomeTest.row(list, 1)).startsWith("小明 刚刚 第20个春天"));
		// 22 is the matching user row at 0, one page of 20 weibos from 第20个春天 down to 第1个春天, and
		// the load_more_view row. 春天来了 is left for the next page.
		assertEquals(22, list.getCount());

		// a weibo opens its page, the user on top theirs
		ListsTest.tap(list, 1);
		Intent page = next(s);
		assertEquals(Detail2Activity.class.getName(), page.getComponent().getClassName());
		// Row 1 is the newest post, made twenty posts after first, so the test expects its
		// contentId to be first.contentId + 20.
		assertEquals(first.contentId + 20, page.getIntExtra("contentId", 0));
		HomeTest.row(list, 0).performClick();
		assertEquals("春天的花", next(s).getStringExtra("nickName"));

		// 更多: the older ones
		list.setSelection(list.getCount() - 1);
		layout();
		list.findViewById(R.id.load_more_view).performClick();
		// One row more: the 21st weibo, 春天来了, is appended, and it ends the bodies.
		waitFor(() -> list.getCount() == 23);
		assertTrue(HomeTest.bodies(list).endsWith("第1个春天 / 春天来了 / "));

		// nothing found
		search(s, "秋天");
		assertEquals(0, list.getCount());
	}

	@Test
	public void aSearchFindingNothingEmptiesTheList() throws Exception {
		User me = signIn("小明");
		post(me, "春天来了");
		user("张娜");
		user("张敏");
		SearActivity s = searchTab();
		search(s, "春天");
		ListView weibos = (ListView) s.findViewById(R.id.ns_list);
		// No user name here contains 春天, so the single post is the only row.
		assertEquals(1, weibos.getCount());
		search(s, "秋天");
		assertEquals(0, weibos.getCount());
		// No toast: an answer with no hits is not reported as a failure, unlike in
		// aSearchFailingEndsItsLoading.
		assertNull(ShadowToast.getLatestToast());

		s.findViewById(R.id.ns_ll_stype).performClick();
		popup().getContentView().findViewById(R.id.focuseach).performClick();
		search(s, "张");
		ListView users = (ListView) s.findViewById(R.id.ns_list1);
		// 张娜 and 张敏 both match, and the signed-in 小明 does not.
		assertEquals(2, users.getCount());
		search(s, "赵");
		assertEquals(0, users.getCount());
	}

	@Test
	public void moreUsersAfterASmallerSearch() throws Exception {
		signIn("小明");
		user("王芳");
		user("王强");
		for (int i = 1; i <= 23; i++) {
			user("张" + i);
		}
		SearActivity s = searchTab();
		s.findViewById(R.id.ns_ll_stype).performClick();
		popup().getContentView().findViewById(R.id.focuseach).performClick();
		// The smaller 王 search, with two hits, runs first, so the 张 search must page correctly
		// after it.
		search(s, "王");
		search(s, "张");
		ListView list = (ListView) s.findViewById(R.id.ns_list1);
		// 21 is the first page of 20 out of the 23 张 users, plus the load_more_view row.
		assertEquals(21, list.getCount());
		ListsTest.more(list, 24);
		// Index 22 holds the 23rd user, so every user has been loaded after ListsTest.more.
		assertEquals("张23", ((UserInfo) list.getItemAtPosition(22)).getNickName());
	}

	@Test
	public void searchUsers() throws Exception {
		signIn("小明");
		for (int i = 1; i <= 21; i++) {
			user("小张" + i);
		}
		SearActivity s = searchTab();
		s.findViewById(R.id.ns_ll_stype).performClick();
		popup().getContentView().findViewById(R.id.focuseach).performClick();
		// The type selector now reads 用户, showing that the popup choice switched to user search.
		assertEquals("用户 ", texts(s.findViewById(R.id.ns_ll_stype)));
		search(s, "小张");
		ListView list = (ListView) s.findViewById(R.id.ns_list1);
		assertEquals(View.VISIBLE, list.getVisibility());
		// 21 is 20 users on the first page plus the load_more_view row. 小张21 waits for the next
		// page.
		assertEquals(21, list.getCount());
		assertEquals("小张1 ", texts(HomeTest.row(list, 0)));

		// 更多: the next page
		list.setSelection(list.getCount() - 1);
		layout();
		list.findViewById(R.id.load_more_view).performClick();
		waitFor(() -> list.getCount() == 22);
		assertEquals("小张21", ((UserInfo) list.getItemAtPosition(20)).getNickName());

		list.setSelection(0);
		// After scrolling back to the top, row 1 is the second user, 小张2, whose page opens in
		// OtherActivity.
		ListsTest.tap(list, 1);
		Intent other = next(s);
		assertEquals(OtherActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("小张2", other.getStringExtra("nickName"));
	}

	@Test
	public void cancelLeaves() throws Exception {
		signIn("小明");
		SearActivity s = searchTab();
		Button b = (Button) s.findViewById(R.id.ns_btn_search);
		// With the box empty the button reads 取消, and pressing it finishes the tab's activity
		// instead of searching.
		assertEquals("取消", b.getText().toString());
		b.performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void seaPerReShowsTheDordazoUsers() throws Exception {
		user("dordazo");
		user("小明");
		user("dordazo2");
		final SeaPerReActivity s = Robolectric.buildActivity(SeaPerReActivity.class).setup().get();
		// pr_loadingLayout is hidden once the user list has arrived.
		waitFor(() -> s.findViewById(R.id.pr_loadingLayout).getVisibility() == View.GONE);
		assertEquals("搜索结果", ((TextView) s.findViewById(R.id.hb_tv_header)).getText().toString());
		// Only names containing dordazo are listed, in the order they were created. 小明 is left
		// out.
		assertEquals("dordazo dordazo2 ", texts(s.findViewById(R.id.pr_list)));
	}

	@Test
	public void realSearchShowsItsTwoLists() throws Exception {
		RealSearchActivity r = Robolectric.buildActivity(RealSearchActivity.class).setup().get();
		layout();
		ViewGroup pages = (ViewGroup) r.findViewById(R.id.sl);
		assertEquals(2, pages.getChildCount());
		// The second page of sl holds a fixed list of four titles that needs no server data.
		assertEquals("火影忍者 灌篮高手 网球王子 西游记 ", texts(pages.getChildAt(1)));
		assertEquals("微博 用户 ", texts(r.findViewById(R.id.rg)));
	}

	@Test
	public void aSearchFailingEndsItsLoading() throws Exception {
		signIn("小明");
		SearActivity s = searchTab();
		// With the server stopped, both a weibo search and a user search must still end their
		// loading, or search() times out. The finally restarts the server so that later tests in
		// this class find it running.
		StubServer.stop();
		try {
			search(s, "春天");
			assertEquals("获取信息失败", ShadowToast.getTextOfLatestToast());
			s.findViewById(R.id.ns_ll_stype).performClick();
			popup().getContentView().findViewById(R.id.focuseach).performClick();
			search(s, "小张");
		} finally {
			StubServer.start();
		}
		// no network at all
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		// A fresh tab searches with no active network. The toast then asks for a connection rather
		// than reporting 获取信息失败.
		search(searchTab(), "春天");
		assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
	}
}

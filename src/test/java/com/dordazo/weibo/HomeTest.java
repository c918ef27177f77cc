/*
 * Drives the home tab and the screens it opens through Robolectric, against the data kept in
 * StubServer.store. Helpers put users, follows and weibos straight into the store, home() builds
 * MainActivity and waits for the first page, and the tests then click, pull or scroll the lists
 * and read back texts, banners, popups, toasts and started intents. Data must be in the store
 * before home() is called; anything added later shows only after a pull or 更多. List counts include
 * the pull header at position 0 and the 更多 footer at the end, so the first weibo is row 1.
 * ListsTest reuses several of these static helpers.
 */
package com.dordazo.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dordazo.weibo.activity.HomeHtActivity;
import com.dordazo.weibo.activity.HomeTabActivity;
import com.dordazo.weibo.activity.MainActivity;
import com.dordazo.weibo.activity.MaxImageActivity;
import com.dordazo.weibo.activity.NewMyWbActivity;
import com.dordazo.weibo.activity.OtherActivity;
import com.dordazo.weibo.activity.SendGwActivity;
import com.dordazo.weibo.activity.SendWbActivity;
import com.dordazo.weibo.activity.ZiHaoSetActivity;
import com.dordazo.weibo.bean.Content;
import com.dordazo.weibo.stub.Store;
import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends WbTest {

	/**
	 * Appends a weibo with a fresh id and the store's current time; statuses keeps call order,
	 * which tests rely on when they index it (statuses.get(20) is the 21st post), and the picture
	 * URLs go into pics in the order given.
	 */
	static Store.Status post(User u, String body, String... pics) {
		Store.Status st = new Store.Status();
		st.contentId = StubServer.store.id();
		st.userId = u.userId;
		st.body = body;
		st.time = StubServer.store.now();
		for (String p : pics) {
			st.pics.add(p);
		}
		StubServer.store.statuses.add(st);
		return st;
	}

	/** a picture of that width on the stand-in, by its URL */
	static String pic(int width) throws Exception {
		// The image is width by 5 pixels, so pic(8) and pic(9) encode to different PNG bytes and
		// give a weibo two distinct pictures.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		return StubServer.store.putFile(png.toByteArray(), "png");
	}

	static User user(String name, User... followedBy) {
		// Password "pw" and a nickname equal to the login name; each user in followedBy gets a
		// Follow pointing at the new user, which is what puts the new user's weibos on their home
		// timeline.
		User u = StubServer.store.addUser(name, "pw", name);
		for (User f : followedBy) {
			Store.Follow follow = new Store.Follow();
			follow.from = f.userId;
			follow.to = u.userId;
			StubServer.store.follows.add(follow);
		}
		return u;
	}

	/** the 首页 tab of a new MainActivity, its first page shown */
	static HomeTabActivity home() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		// tab0 is the first tab's activity inside MainActivity's LocalActivityManager.
		final HomeTabActivity home = (HomeTabActivity) main.getLocalActivityManager().getActivity("tab0");
		// loadingLayout turns GONE once the first page has arrived; layout() then creates the rows
		// so row() can find them.
		waitFor(() -> home.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		layout();
		return home;
	}

	/** lets the views lay out (frames wait for the clock) */
	static void layout() {
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}

	/** a finger drags the list down from its top, past its header, and lets go (the window in touch mode,
	 * as a finger puts it: out of it the list may keep its first row selected at the top, headers scrolled away) */
	static void pull(ListView list) {
		// ensureTouchMode is not public API, hence the reflective call on the view root.
		ReflectionHelpers.callInstanceMethod(list.getViewRootImpl(), "ensureTouchMode",
				ClassParameter.from(boolean.class, true));
		// Starting at position 0 brings the header back to the top so the drag reaches it.
		list.setSelection(0);
		layout();
		long t = SystemClock.uptimeMillis();
		// One DOWN at y 10, then 13 moves at y 40, 70 … 400 timed t+40 to t+400 ms, and UP at y
		// 400 after 500 ms: a 390-pixel drag down.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 40; y <= 400; y += 30) {
			list.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	static String shown(HomeTabActivity home) {
		// A layout pass first, so rows that have just arrived are there; the text covers header
		// and footer too.
		layout();
		return texts(home.findViewById(R.id.ht_list));
	}

	/** the weibos a list holds, by their text */
	static String bodies(ListView list) {
		StringBuilder sb = new StringBuilder();
		// Only Content items count, which skips the header and footer positions; an empty list
		// gives "".
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof Content) {
				sb.append(((Content) list.getItemAtPosition(i)).getContentBody()).append(" / ");
			}
		}
		return sb.toString();
	}

	/** the row shown for that position of the list */
	static View row(ListView list, int position) {
		layout();
		// Only laid-out rows are children of the list, so this is null for a position off screen;
		// tests scroll there with setSelection first.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String banner(HomeTabActivity home) {
		// Returns "" while fresh_num is hidden, so callers can poll until a banner appears.
		return home.findViewById(R.id.fresh_num).getVisibility() == View.VISIBLE
				? ((TextView) home.findViewById(R.id.num)).getText().toString() : "";
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void homeTimeline() throws Exception {
		User me = signIn("小明");
		User hong = user("小红", me);
		User gang = user("小刚");
		post(gang, "看不见");
		post(hong, "最早的一条");
		for (int i = 1; i <= 18; i++) {
			post(i % 2 == 0 ? me : hong, "第" + i + "条");
		}
		post(hong, "一张 #春天#", pic(8));
		post(me, "两张", pic(8), pic(9));
		HomeTabActivity home = home();
		final ListView list = (ListView) home.findViewById(R.id.ht_list);
		// 21 weibos reach this user, their own and the followed user's, while the unfollowed one's
		// stays out; 22 rows are the header, the 20 newest and the footer, so one weibo is left
		// for the next page.
		assertEquals(22, list.getCount());
		// Row 1 is the newest weibo, the two-picture one; row 2 is the one-picture one.
		View two = row(list, 1), one = row(list, 2);
		assertEquals("小明 刚刚 两张 来自人民微博 转发(0) 评论(0) ", texts(two));
		// Two pictures hide the single image view and show the imas row up to its second image;
		// one picture uses wi_iv_tupian and hides imas1.
		assertEquals(View.GONE, two.findViewById(R.id.wi_iv_tupian).getVisibility());
		assertEquals(View.VISIBLE, two.findViewById(R.id.imas2).getVisibility());
		assertEquals(View.GONE, two.findViewById(R.id.imas3).getVisibility());
		assertEquals("小红 刚刚 一张 #春天# 来自人民微博 转发(0) 评论(0) ", texts(one));
		assertEquals(View.VISIBLE, one.findViewById(R.id.wi_iv_tupian).getVisibility());
		assertEquals(View.GONE, one.findViewById(R.id.imas1).getVisibility());

		// 更多: the older ones below
		list.setSelection(list.getCount() - 1);
		layout();
		// The setSelection above scrolls to the end, so after layout the footer is a child of the
		// list and findViewById can reach it.
		list.findViewById(R.id.load_more_view).performClick();
		// One more row: the oldest weibo, the one the first page did not hold.
		waitFor(() -> list.getCount() == 23);
		assertTrue(bodies(list).endsWith("第2条 / 第1条 / 最早的一条 / "));
		assertTrue(!bodies(list).contains("看不见"));

		// pull to refresh: the newer ones on top, and how many
		post(me, "刚发的");
		post(gang, "还是看不见");
		list.setSelection(1);
		layout();
		pull(list);
		waitFor(() -> list.getCount() == 24);
		assertEquals("刷新了1条微博", banner(home));
		assertTrue(texts(row(list, 1)).startsWith("小明 刚刚 刚发的"));
	}

	@Test
	public void groupSelector() throws Exception {
		User me = signIn("小明");
		User hong = user("小红", me);
		User gang = user("小刚", me);
		// A group owned by the signed-in user that holds only the second followed user; choosing
		// it narrows the list to that member's weibos.
		Store.Group g = new Store.Group();
		g.groupId = StubServer.store.id();
		g.owner = me.userId;
		g.groupName = "同学";
		g.members.add(gang.userId);
		StubServer.store.groups.add(g);
		post(hong, "小红说");
		post(gang, "小刚说");
		post(me, "我说");
		HomeTabActivity home = home();
		home.findViewById(R.id.fenzu_new).performClick();
		PopupWindow pop = popup();
		ListView groups = (ListView) pop.getContentView().findViewById(R.id.lvGroup);
		assertEquals("同学", groups.getAdapter().getItem(0));
		groups.performItemClick(null, 0, 0);
		// Choosing a group closes the popup and reloads the list, which stays hidden until the
		// reload ends.
		assertTrue(!pop.isShowing());
		waitFor(() -> home.findViewById(R.id.ht_list).getVisibility() == View.VISIBLE);
		// The replaceAll cuts the two space-separated tokens of the update time after 最近更新:, so
		// the expected text does not depend on the clock.
		assertEquals("下拉刷新 最近更新: 小刚 刚刚 小刚说 来自人民微博 转发(0) 评论(0) 更多 ",
				shown(home).replaceAll("最近更新:[^ ]* [^ ]*", "最近更新:"));

		home.findViewById(R.id.fenzu_new).performClick();
		// groupAll in the same popup's content view brings back the whole timeline, newest first.
		pop.getContentView().findViewById(R.id.groupAll).performClick();
		waitFor(() -> home.findViewById(R.id.ht_list).getVisibility() == View.VISIBLE);
		assertEquals("我说 / 小刚说 / 小红说 / ", bodies((ListView) home.findViewById(R.id.ht_list)));
	}

	@Test
	public void emptyTimelineSaysSo() throws Exception {
		signIn("小明");
		HomeTabActivity home = home();
		// With nothing to show, the list is hidden and the noshuju view holds the message instead.
		assertEquals(View.GONE, home.findViewById(R.id.ht_list).getVisibility());
		assertEquals("还没有微博 ", texts(home.findViewById(R.id.noshuju)));
	}

	@Test
	public void writeMenu() throws Exception {
		User me = signIn("小明");
		HomeTabActivity home = home();
		home.findViewById(R.id.hb_iv_write).performClick();
		// faweibo starts SendWbActivity; the started intent is then built into a real activity so
		// the send runs end to end.
		popup().getContentView().findViewById(R.id.faweibo).performClick();
		Intent write = shadowOf(home).getNextStartedActivity();
		assertEquals(SendWbActivity.class.getName(), write.getComponent().getClassName());
		SendWbActivity send = Robolectric.buildActivity(SendWbActivity.class, write).setup().get();
		((EditText) send.findViewById(R.id.weiboUpdater_edit)).setText("新微博");
		send.findViewById(R.id.hb_btn_right).performClick();
		// The sending banner is short-lived: running one main-looper task at a time, at most 20,
		// stops as soon as any banner shows, before the success text can replace it.
		for (int i = 0; i < 20 && banner(home).isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals("正在发送微博,请稍后", banner(home));
		waitFor(() -> banner(home).equals("微博发送成功"));
		// The sent weibo shows up only after a pull refresh.
		pull((ListView) home.findViewById(R.id.ht_list));
		waitFor(() -> shown(home).contains("小明 刚刚 新微博"));

		home.findViewById(R.id.hb_iv_write).performClick();
		popup().getContentView().findViewById(R.id.guanwei).performClick();
		assertEquals(SendGwActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent()
				.getClassName());

		// an official account may not write to official accounts
		me.type = 1;
		// A fresh home screen is built after the change; waitFor holds until the application's
		// type field reads 1, and from then on guanwei shows a toast and starts nothing.
		HomeTabActivity gw = home();
		waitFor(() -> ((WbApplication) gw.getApplication()).type == 1);
		gw.findViewById(R.id.hb_iv_write).performClick();
		popup().getContentView().findViewById(R.id.guanwei).performClick();
		assertEquals("对不起，官微账号不能发布官微", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(gw).getNextStartedActivity());
	}

	@Test
	public void backAsksToQuit() throws Exception {
		signIn("小明");
		HomeTabActivity home = home();
		MainActivity main = (MainActivity) home.getParent();
		// Back goes to MainActivity, the tab host, which asks before closing.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出程序吗?", shadowOf(dialog).getMessage());
		// The dialog alone does not finish the activity; only its positive button does.
		assertTrue(!main.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> main.isFinishing());
	}

	@Test
	public void newerVersionOffersTheDownload() throws Exception {
		signIn("小明");
		home();
		// Half a second of real time lets the first screen's background work answer, so the
		// missing dialog is not just a check made too early.
		Thread.sleep(500);
		layout();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With the store's edition raised, the next home screen offers the download, and its
		// positive button starts an intent whose data is the download URL.
		StubServer.store.edition = "2.31";
		HomeTabActivity home = home();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新版本，是否下载更新?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		layout();
		assertEquals("https://static.microblog.example/t.apk",
				shadowOf(home).getNextStartedActivity().getDataString());
	}

	/** a finger on that word's link in the text */
	static void tap(TextView text, String word) {
		Spanned s = (Spanned) text.getText();
		// Only the first occurrence of the word is used, and only the span over its first
		// character, so the word must be in the text with a link starting there.
		int at = s.toString().indexOf(word);
		s.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
		layout();
	}

	@Test
	public void linksInRowsOpenTheirScreens() throws Exception {
		User me = signIn("小明");
		String p = pic(8);
		// The picture weibo is posted first, so it sits in row 2, and row 1 holds the followed
		// user's newer weibo with the mention and the topic.
		post(me, "一张", p);
		post(user("王芳", me), "@小明 说 #春天# 来了");
		HomeTabActivity home = home();
		ListView list = (ListView) home.findViewById(R.id.ht_list);
		TextView text = (TextView) row(list, 1).findViewById(R.id.wi_tv_content);
		// The mention opens OtherActivity with the name carried in nickName without its @.
		tap(text, "@小明");
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(OtherActivity.class.getName() + " 小明", next.getComponent().getClassName() + " "
				+ next.getStringExtra("nickName"));
		// The topic opens HomeHtActivity with keyWords set to the word without its # marks.
		tap(text, "#春天#");
		next = shadowOf(home).getNextStartedActivity();
		assertEquals(HomeHtActivity.class.getName() + " 春天", next.getComponent().getClassName() + " "
				+ next.getStringExtra("keyWords"));
		row(list, 2).findViewById(R.id.wi_iv_tupian).performClick();
		layout();
		next = shadowOf(home).getNextStartedActivity();
		assertEquals(MaxImageActivity.class.getName() + " " + p, next.getComponent().getClassName() + " "
				+ next.getStringExtra("url"));

		// the 我 tab: my weibo's picture opens the big one
		final ListView mine = (ListView) PeopleTest.myTab().findViewById(R.id.newmywblist);
		// The 我 tab lists only the user's own weibo; its list has header views, so that weibo sits
		// at position getHeaderViewsCount().
		waitFor(() -> bodies(mine).equals("一张 / "));
		mine.setSelection(mine.getHeaderViewsCount());
		row(mine, mine.getHeaderViewsCount()).findViewById(R.id.wi_iv_tupian).performClick();
		layout();
		next = shadowOf(home).getNextStartedActivity();
		assertEquals(MaxImageActivity.class.getName() + " " + p, next.getComponent().getClassName() + " "
				+ next.getStringExtra("url"));
	}

	@Test
	public void newTextSizeShowsOnHomeOnReturn() throws Exception {
		post(signIn("小明"), "字大一点");
		HomeTabActivity home = home();
		ListView list = (ListView) home.findViewById(R.id.ht_list);
		// Tab 2 is checked before the text-size screen is used and tab 0 again afterwards, so the
		// home tab takes up the change on its return.
		RadioGroup tabs = (RadioGroup) home.getParent().findViewById(R.id.radio_group);
		((RadioButton) tabs.getChildAt(2)).setChecked(true);
		ZiHaoSetActivity z = Robolectric.buildActivity(ZiHaoSetActivity.class).setup().get();
		z.findViewById(R.id.da).performClick();
		z.findViewById(R.id.hb_btn_right).performClick();
		layout();
		((RadioButton) tabs.getChildAt(0)).setChecked(true);
		TextView content = (TextView) row(list, 1).findViewById(R.id.wi_tv_content);
		// 21 sp in pixels for this display's metrics, within 0.01 pixel to allow for float
		// rounding.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 21, home.getResources().getDisplayMetrics()),
				content.getTextSize(), 0.01);
	}

	/** 更多 brings older weibos with all their pictures, a repost's too */
	@Test
	public void olderWeibosKeepTheirPictures() throws Exception {
		User me = signIn("小明");
		Store.Status two = post(me, "两张", pic(8), pic(9));
		// The repost's retweetId points at the two-picture weibo.
		post(me, "转两张").retweetId = two.contentId;
		for (int i = 1; i <= 20; i++) {
			post(me, "第" + i + "条");
		}
		// 22 weibos against a 20-weibo page: 更多 brings the two oldest, the repost and its source.
		final ListView list = (ListView) home().findViewById(R.id.ht_list);
		list.setSelection(list.getCount() - 1);
		layout();
		list.findViewById(R.id.load_more_view).performClick();
		waitFor(() -> bodies(list).endsWith("第1条 / 转两张 / 两张 / "));
		// The last item is the footer, so getCount()-2 is the two-picture weibo and getCount()-3
		// the repost, whose retweeted status carries the pictures.
		assertEquals(2, ((Content) list.getItemAtPosition(list.getCount() - 2)).getImageList().size());
		assertEquals(2, ((Content) list.getItemAtPosition(list.getCount() - 3)).getRetweetedStatus().getImageList()
				.size());
	}

	/** 首页 and 我 take their receivers with them when they go */
	@Test
	public void screensLetGoOfTheirReceivers() throws Exception {
		signIn("小明");
		// Receivers registered by the sign-in are counted first; building and destroying each
		// screen must leave that number unchanged.
		int n = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
		Robolectric.buildActivity(HomeTabActivity.class).setup().destroy();
		Robolectric.buildActivity(NewMyWbActivity.class).setup().destroy();
		assertEquals(n, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
	}
}

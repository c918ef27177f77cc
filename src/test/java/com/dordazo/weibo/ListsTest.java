/*
 * Exercises the other weibo lists (a topic's weibos, favourites, browsing and hot reposts) with
 * helpers that open a screen and wait for its first page, fetch more through the footer, and hold
 * a finger on a row for a given time. Data goes straight into StubServer.store through the
 * HomeTest and DetailTest helpers before a screen is built. Row counts include the pull header and
 * the 更多 footer, and a first page holds 20 weibos. Failure paths stop the server and start it
 * again in finally blocks.
 */
package com.dordazo.weibo;

import static com.dordazo.weibo.HomeTest.bodies;
import static com.dordazo.weibo.HomeTest.layout;
import static com.dordazo.weibo.HomeTest.post;
import static com.dordazo.weibo.HomeTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.dordazo.weibo.activity.Detail2Activity;
import com.dordazo.weibo.activity.HomeHtActivity;
import com.dordazo.weibo.activity.RmzfActivity;
import com.dordazo.weibo.activity.ScActivity;
import com.dordazo.weibo.activity.SendWbActivity;
import com.dordazo.weibo.activity.SuiBiankkActivity;
import com.dordazo.weibo.stub.Store;
import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ListsTest extends WbTest {

	/** the screen, its first page shown in the list of that id */
	static ListView open(Class<? extends Activity> screen, Intent intent, int listId) throws Exception {
		// Each of these screens shows loadingLayout until its first page arrives; the caller gives
		// the id of the list that screen uses.
		final Activity a = Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true).get();
		waitFor(() -> a.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		layout();
		return (ListView) a.findViewById(listId);
	}

	/** 更多 at the list's end, until it holds that many rows */
	static void more(final ListView list, final int count) throws Exception {
		// Selecting the last row puts the footer on screen as a child findViewById can reach;
		// count is the expected total, header and footer included.
		list.setSelection(list.getCount() - 1);
		layout();
		list.findViewById(R.id.load_more_view).performClick();
		waitFor(() -> list.getCount() == count);
	}

	/** a finger put on the row and lifted that much later */
	static void press(ListView list, int position, long ms) {
		View row = HomeTest.row(list, position);
		// The touch lands at x 10, at the row's vertical centre.
		int y = row.getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Idling the looper moves the clock on by ms between DOWN and UP, so the hold time decides
		// between a tap and a long press; the 200 ms afterwards let the click or dialog callbacks
		// run.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	static void tap(ListView list, int position) {
		press(list, position, 50);
	}

	static void longPress(ListView list, int position) {
		// Twice the platform long-press timeout, well past the moment the long press fires.
		press(list, position, ViewConfiguration.getLongPressTimeout() * 2);
	}

	/**
	 * Returns the status itself so a call can wrap post(...) in one expression.
	 */
	static Store.Status fav(User u, Store.Status st) {
		Store.Favorite f = new Store.Favorite();
		f.userId = u.userId;
		f.contentId = st.contentId;
		f.time = StubServer.store.now();
		StubServer.store.favorites.add(f);
		return st;
	}

	@Test
	public void topic() throws Exception {
		User me = signIn("小明");
		User hong = user("小红");
		post(hong, "没有话题");
		// 21 of the 22 weibos carry the topic: the first page shows the newest 20, which with
		// header and footer makes 22 rows, and 更多 brings the last one.
		for (int i = 1; i <= 21; i++) {
			post(i % 2 == 0 ? me : hong, "第" + i + "条 #春天#");
		}
		ListView list = open(HomeHtActivity.class, new Intent().putExtra("keyWords", "春天"), R.id.more_weibo_list);
		Activity ht = (Activity) list.getContext();
		assertEquals(22, list.getCount());
		// 21 is odd, so the newest topic weibo belongs to the other user.
		assertTrue(texts(HomeTest.row(list, 1)).startsWith("小红 刚刚 第21条 #春天#"));
		more(list, 23);
		assertTrue(bodies(list).endsWith("第2条 #春天# / 第1条 #春天# / "));

		post(me, "新的 #春天#");
		list.setSelection(1);
		layout();
		HomeTest.pull(list);
		waitFor(() -> list.getCount() == 24);
		assertTrue(bodies(list).startsWith("新的 #春天# / 第21条"));
		tap(list, 1);
		Intent page = shadowOf(ht).getNextStartedActivity();
		assertEquals(Detail2Activity.class.getName(), page.getComponent().getClassName());
		// Index 22 is the weibo just posted: index 0 has no topic and 1 to 21 are the numbered
		// ones.
		assertEquals(StubServer.store.statuses.get(22).contentId, page.getIntExtra("contentId", 0));

		ht.findViewById(R.id.hb_btn_right).performClick();
		Intent write = shadowOf(ht).getNextStartedActivity();
		assertEquals(SendWbActivity.class.getName(), write.getComponent().getClassName());
		// The write button passes the topic in the huati extra.
		assertEquals("春天", write.getStringExtra("huati"));
	}

	@Test
	public void topicWithoutWeibosSaysSo() throws Exception {
		signIn("小明");
		ListView list = open(HomeHtActivity.class, new Intent().putExtra("keyWords", "秋天"), R.id.more_weibo_list);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("没有相关微博 ", texts(((Activity) list.getContext()).findViewById(R.id.noshuju)));
	}

	@Test
	public void favourites() throws Exception {
		User me = signIn("小明");
		User hong = user("小红");
		// Three favourites, two of them this user's; the other user's favourite and the weibo
		// nobody favourited must not show.
		Store.Status a = fav(me, post(hong, "第一条"));
		post(hong, "没收藏");
		fav(hong, post(me, "她收藏的"));
		fav(me, post(me, "第二条"));
		ListView list = open(ScActivity.class, new Intent(), R.id.ht_list);
		assertEquals("第二条 / 第一条 / ", bodies(list));

		// Position 2 is the older favourite.
		longPress(list, 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消收藏", shadowOf(dialog).getItems()[0]);
		shadowOf(dialog).clickOnItem(0);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("收藏删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("第二条 / ", bodies(list));
		// Two favourites remain: the other user's and the one still listed.
		assertEquals(2, StubServer.store.favorites.size());
		assertTrue(StubServer.store.favorites.stream().noneMatch(f -> f.contentId == a.contentId));
		// the long press opens no page
		assertEquals(null, shadowOf((Activity) list.getContext()).getNextStartedActivity());

		// a favourite gone meanwhile
		StubServer.store.favorites.removeIf(f -> f.userId == me.userId);
		// This user's favourites were removed from the store while the screen still lists one, so
		// its delete must fail and the row stay; toasts are reset so the wait below sees only the
		// new one.
		ShadowToast.reset();
		longPress(list, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("收藏删除失败", ShadowToast.getTextOfLatestToast());
		assertEquals("第二条 / ", bodies(list));
	}

	@Test
	public void justBrowse() throws Exception {
		User me = signIn("小明");
		User hong = user("小红");
		for (int i = 1; i <= 21; i++) {
			// Every third weibo is the signed-in user's, so 第21条, the newest, is theirs.
			post(i % 3 == 0 ? me : hong, "第" + i + "条");
		}
		ListView list = open(SuiBiankkActivity.class, new Intent(), R.id.ht_list);
		assertEquals(22, list.getCount());
		assertTrue(texts(HomeTest.row(list, 1)).startsWith("小明 刚刚 第21条"));
		more(list, 23);
		assertTrue(bodies(list).endsWith("第3条 / 第2条 / 第1条 / "));
		// Back to the top after 更多 so row 1 is on screen; statuses index 20 is the 21st post.
		list.setSelection(0);
		tap(list, 1);
		assertEquals(StubServer.store.statuses.get(20).contentId,
				shadowOf((Activity) list.getContext()).getNextStartedActivity().getIntExtra("contentId", 0));
	}

	@Test
	public void hotReposts() throws Exception {
		User me = signIn("小明");
		User hong = user("小红");
		Store.Status cold = post(hong, "没人转");
		// Each numbered weibo is reposted once, except 热5 three times and 热9 twice; the reposts
		// are weibos too but must not be listed.
		for (int i = 1; i <= 21; i++) {
			Store.Status st = post(hong, "热" + i);
			for (int n = 0; n < (i == 5 ? 3 : i == 9 ? 2 : 1); n++) {
				DetailTest.repost(me, st, "转发");
			}
		}
		ListView list = open(RmzfActivity.class, new Intent(), R.id.ht_list);
		assertEquals(22, list.getCount());
		// Ordered by repost count, then newest first among equal counts: 热5, 热9, then 热21
		// downwards.
		assertTrue(bodies(list).startsWith("热5 / 热9 / 热21 / 热20 / "));
		assertTrue(texts(HomeTest.row(list, 1)).startsWith("小红 刚刚 热5"));
		more(list, 23);
		assertTrue(bodies(list).endsWith("热2 / 热1 / "));
		assertTrue(!bodies(list).contains(cold.body) && !bodies(list).contains("转发"));
	}

	@Test
	public void aWeiboMissingAFieldIsLeftOut() throws Exception {
		User me = signIn("小明");
		// Both weibos qualify for every list (favourite, topic, reposted, with bad reposted twice
		// so it would rank first); then every status except good, reposts included, loses its
		// source, so each of the four lists keeps only good.
		Store.Status good = fav(me, post(me, "好 #春天#"));
		Store.Status bad = fav(me, post(me, "坏 #春天#"));
		DetailTest.repost(me, good, "转发");
		DetailTest.repost(me, bad, "转发");
		DetailTest.repost(me, bad, "转发");
		for (Store.Status st : StubServer.store.statuses) {
			st.source = st == good ? st.source : null;
		}
		assertEquals("好 #春天# / ", bodies(open(SuiBiankkActivity.class, new Intent(), R.id.ht_list)));
		assertEquals("好 #春天# / ", bodies(open(ScActivity.class, new Intent(), R.id.ht_list)));
		assertEquals("好 #春天# / ", bodies(open(RmzfActivity.class, new Intent(), R.id.ht_list)));
		assertEquals("好 #春天# / ", bodies(open(HomeHtActivity.class, new Intent().putExtra("keyWords", "春天"),
				R.id.more_weibo_list)));
	}

	@Test
	public void favouritesFailing() throws Exception {
		User me = signIn("小明");
		fav(me, post(me, "第一条"));
		fav(me, post(me, "第二条"));
		final ListView list = open(ScActivity.class, new Intent(), R.id.ht_list);
		// Row 1 is the newer favourite; its delete succeeds, and the toast is then cleared.
		longPress(list, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		ShadowToast.reset();
		// the server out of reach: the earlier success is not told again
		StubServer.stop();
		try {
			longPress(list, 1);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			waitFor(() -> ShadowToast.getLatestToast() != null);
		} finally {
			StubServer.start();
		}
		// The failure toast is the latest one, and the older favourite stays listed.
		assertEquals("收藏删除失败", ShadowToast.getTextOfLatestToast());
		assertEquals("第一条 / ", bodies(list));
		// a refresh the server refuses ends
		RuntimeEnvironment.getApplication().getSharedPreferences("myself", 0).edit().putInt("userId", 0).commit();
		// commit() writes synchronously, so the pull reads the userId of 0 just stored.
		HomeTest.pull(list);
		waitFor(() -> PeopleTest.refreshed(list));
	}

	/** the screen's 更多 fails once, then brings the next page */
	static void failThenMore(Class<? extends Activity> screen) throws Exception {
		final ListView list = open(screen, new Intent(), R.id.ht_list);
		list.setSelection(list.getCount() - 1);
		layout();
		final View foot = list.findViewById(R.id.load_more_view);
		// While the server is stopped the footer click fails, and the footer shows its
		// load_more_tv text again once the failed load ends.
		StubServer.stop();
		try {
			foot.performClick();
			waitFor(() -> foot.findViewById(R.id.load_more_tv).getVisibility() == View.VISIBLE);
		} finally {
			StubServer.start();
		}
		// 30 weibos: 20 on the first page plus header and footer make 22, and the retried 更多
		// brings the other 10, for 32.
		more(list, 32);
	}

	@Test
	public void moreAgainAfterAFailedMore() throws Exception {
		User me = signIn("小明");
		for (int i = 1; i <= 30; i++) {
			post(me, "第" + i + "条");
		}
		failThenMore(SuiBiankkActivity.class);
		// Each of the 30 weibos is reposted once, so the hot list also holds 30 and the same 32
		// applies; the reposts themselves are not listed.
		for (int i = 0; i < 30; i++) {
			DetailTest.repost(me, StubServer.store.statuses.get(i), "转发");
		}
		failThenMore(RmzfActivity.class);
	}
}

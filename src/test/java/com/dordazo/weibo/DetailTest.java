/*
 * Robolectric tests for the weibo detail screens. Each test seeds users, posts, reposts and
 * comments directly into StubServer.store, opens a screen, waits for its background load, and
 * checks what the views show or what the store holds afterwards. The static helpers here build
 * store records and read lists back as text, alongside the post, user, pic, layout and row helpers
 * imported from HomeTest. Tests that stop StubServer restart it in a finally block, so later tests
 * find it running.
 */
package com.dordazo.weibo;

import static com.dordazo.weibo.HomeTest.layout;
import static com.dordazo.weibo.HomeTest.pic;
import static com.dordazo.weibo.HomeTest.post;
import static com.dordazo.weibo.HomeTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordazo.weibo.activity.Detail2Activity;
import com.dordazo.weibo.activity.DetailActivity;
import com.dordazo.weibo.activity.DetailFromTxActivity;
import com.dordazo.weibo.activity.HomeTabActivity;
import com.dordazo.weibo.activity.ImagePagerActivity;
import com.dordazo.weibo.activity.MaxImageActivity;
import com.dordazo.weibo.activity.SendZfActivity;
import com.dordazo.weibo.bean.Content;
import com.dordazo.weibo.bean.MyPinglun;
import com.dordazo.weibo.stub.Store;
import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends WbTest {

	static Store.Comment comment(User u, Store.Status st, String body) {
		// Written straight into the store, bypassing the app, with an id from store.id() and the
		// store's current time.
		Store.Comment c = new Store.Comment();
		c.commentId = StubServer.store.id();
		c.contentId = st.contentId;
		c.userId = u.userId;
		c.body = body;
		c.time = StubServer.store.now();
		StubServer.store.comments.add(c);
		return c;
	}

	static Store.Status repost(User u, Store.Status st, String body) {
		Store.Status r = post(u, body);
		// A repost is an ordinary post whose retweetId holds the original's contentId.
		r.retweetId = st.contentId;
		return r;
	}

	/** the weibo's page, its reposts shown */
	static Detail2Activity page(Intent intent) throws Exception {
		final Detail2Activity d = Robolectric.buildActivity(Detail2Activity.class, intent).setup().get();
		// The loading panel hides when the first load ends, and layout() then runs before callers
		// read rows.
		waitFor(() -> d.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		layout();
		return d;
	}

	static Detail2Activity page(Store.Status st) throws Exception {
		// Opens the page with only the contentId extra.
		return page(new Intent().putExtra("contentId", st.contentId));
	}

	/** the comments tab, loaded */
	static ListView comments(Detail2Activity d) throws Exception {
		// nd_rb2 switches to the comments tab, and a non-null adapter shows that the comments
		// arrived.
		d.findViewById(R.id.nd_rb2).performClick();
		final ListView pl = (ListView) d.findViewById(R.id.detail2_list1);
		waitFor(() -> pl.getAdapter() != null);
		layout();
		return pl;
	}

	/** what a list of weibos or comments holds, by their text */
	static String items(ListView list) {
		StringBuilder sb = new StringBuilder();
		// Walks every adapter position, headers and footers included, and keeps only Content and
		// MyPinglun items. Two reposts therefore read "第二次 / 第一次 / ", with a trailing separator.
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			if (o instanceof Content || o instanceof MyPinglun) {
				sb.append(o instanceof Content ? ((Content) o).getContentBody() : ((MyPinglun) o).getReplyBody())
						.append(" / ");
			}
		}
		return sb.toString();
	}

	static Activity open(Intent intent, Class<? extends Activity> screen) {
		// Fails early, naming both classes, if the tap started a different screen than expected.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static int shownWidth(final ImageView iv) throws Exception {
		// The image arrives asynchronously, so this waits for a BitmapDrawable before reading its
		// pixel width. The tests compare that width with the number they gave pic().
		waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
		return ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void openWeiboFromTimeline() throws Exception {
		User me = signIn("小明");
		User hong = user("小红", me);
		Store.Status st = post(hong, "你好 @小明", pic(8));
		repost(me, st, "转发一下");
		comment(me, st, "不错");
		comment(hong, st, "谢谢");
		HomeTabActivity home = HomeTest.home();
		((ListView) home.findViewById(R.id.ht_list)).performItemClick(null, 2, 0);
		Detail2Activity d = page(shadowOf(home).getNextStartedActivity());
		ListView zf = (ListView) d.findViewById(R.id.detail2_list);
		// Row 1 of the repost list is the weibo itself: author, time, source and body, then 1
		// repost and 2 comments.
		assertEquals("小红 刚刚 人民微博 你好 @小明  1  2 ", texts(HomeTest.row(zf, 1)));
		assertEquals(View.VISIBLE, d.findViewById(R.id.detail2_iv_tupian).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.zhuanfa_bg).getVisibility());
		// Only the one repost is listed.
		assertEquals("转发一下 / ", items(zf));
		assertEquals("小明 刚刚 转发一下 ", texts(HomeTest.row(zf, 2)));

		final ListView pl = comments(d);
		// Switching tabs hides the repost list.
		assertEquals(View.GONE, zf.getVisibility());
		// Comments are listed newest first.
		assertEquals("谢谢 / 不错 / ", items(pl));
		assertEquals("小红 刚刚 谢谢 ", texts(HomeTest.row(pl, 2)));

		// pull to refresh: the newer comments on top
		comment(hong, st, "再来");
		pl.setSelection(2);
		HomeTest.pull(pl);
		// The refresh brings the comment added after loading to the top.
		waitFor(() -> items(pl).equals("再来 / 谢谢 / 不错 / "));
	}

	@Test
	public void favouriteAWeibo() throws Exception {
		User me = signIn("小明");
		Store.Status st = post(user("小红"), "收藏我");
		Detail2Activity d = page(st);
		d.findViewById(R.id.detail1_btn_sc).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// Exactly one favourite exists, recording the signed-in user and this weibo.
		assertEquals(1, StubServer.store.favorites.size());
		assertEquals(me.userId, StubServer.store.favorites.get(0).userId);
		assertEquals(st.contentId, StubServer.store.favorites.get(0).contentId);

		// once is enough
		ShadowToast.reset();
		d.findViewById(R.id.detail1_btn_sc).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// Favouriting the same weibo again is refused and adds no record.
		assertEquals("收藏失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, StubServer.store.favorites.size());
	}

	@Test
	public void deleteACommentOnMyWeibo() throws Exception {
		User me = signIn("小明");
		User hong = user("小红");
		Store.Status mine = post(me, "我的");
		comment(hong, mine, "第一");
		comment(me, mine, "第二");
		comment(hong, mine, "第三");
		Detail2Activity d = page(mine);
		ListView pl = comments(d);
		// Comments run newest first from position 2, so position 3 is 第二, the signed-in user's own
		// comment on their own weibo.
		pl.getOnItemLongClickListener().onItemLongClick(pl, null, 3, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除", shadowOf(dialog).getItems()[0]);
		shadowOf(dialog).clickOnItem(0);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Only 第二 is gone, from both the list and the store, which leaves 3 - 1 = 2 comments.
		assertEquals("第三 / 第一 / ", items(pl));
		assertEquals(2, StubServer.store.comments.size());

		// on another's weibo a long press offers nothing
		ShadowAlertDialog.reset();
		Store.Status hers = post(hong, "她的");
		comment(me, hers, "路过");
		ListView other = comments(page(hers));
		// Position 2 is 路过, the user's own comment, yet on someone else's weibo no dialog appears.
		other.getOnItemLongClickListener().onItemLongClick(other, null, 2, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void pictures() throws Exception {
		User me = signIn("小明");
		Store.Status one = post(me, "一张", pic(8));
		Detail2Activity d = page(one);
		// A single picture shows in detail2_iv_tupian, and tapping it opens MaxImageActivity at
		// width 8, as posted.
		d.findViewById(R.id.detail2_iv_tupian).performClick();
		Activity max = open(shadowOf(d).getNextStartedActivity(), MaxImageActivity.class);
		assertEquals(8, shownWidth((ImageView) max.findViewById(R.id.imag)));

		// a repost: the original's picture
		Detail2Activity r = page(repost(me, one, "转发"));
		// A repost shows the original as "@author :body", and detail2_iv_shitu opens the
		// original's picture.
		assertEquals("@小明 :一张", ((TextView) r.findViewById(R.id.detail2_tv_zhuanfa)).getText().toString());
		r.findViewById(R.id.detail2_iv_shitu).performClick();
		max = open(shadowOf(r).getNextStartedActivity(), MaxImageActivity.class);
		assertEquals(8, shownWidth((ImageView) max.findViewById(R.id.imag)));

		// several: the grid, and the pager from the one tapped
		Detail2Activity m = page(post(me, "三张", pic(6), pic(7), pic(9)));
		// With three pictures, the single view hides and the grid shows: imas3 is visible, imas4
		// is not, and imas2 holds the second picture, width 7.
		assertEquals(View.GONE, m.findViewById(R.id.detail2_iv_tupian).getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.imas3).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.imas4).getVisibility());
		assertEquals(7, shownWidth((ImageView) m.findViewById(R.id.imas2)));
		m.findViewById(R.id.imas2).performClick();
		Activity pager = open(shadowOf(m).getNextStartedActivity(), ImagePagerActivity.class);
		layout();
		ViewPager vp = (ViewPager) pager.findViewById(R.id.pager);
		// The pager opens at index 1, the tapped second picture, and its indicator counts from 1,
		// so it reads 2/3.
		assertEquals(1, vp.getCurrentItem());
		assertEquals("2/3", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
		vp.setCurrentItem(2);
		assertEquals("3/3", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
		layout();
		// After moving to index 2 and laying out, the last child page shows the third picture,
		// width 9.
		assertEquals(9, shownWidth((ImageView) vp.getChildAt(vp.getChildCount() - 1).findViewById(R.id.image)));
	}

	@Test
	public void deletedWeiboSaysSo() throws Exception {
		signIn("小明");
		// No status was posted under 4242 in this test, so the detail block hides and the message
		// shows instead.
		Detail2Activity d = page(new Intent().putExtra("contentId", 4242));
		assertEquals(View.GONE, d.findViewById(R.id.detail1_re_all).getVisibility());
		assertEquals("原微博已被删除", ((TextView) d.findViewById(R.id.yichang)).getText().toString());
	}

	/** DetailActivity (a timeline row by position) and DetailFromTxActivity (by contentId) */
	@Test
	public void olderWeiboPages() throws Exception {
		User me = signIn("小明");
		User hong = user("小红", me);
		Store.Status st = post(hong, "旧页面");
		repost(me, st, "转了");
		comment(me, st, "评了");
		// DetailActivity is opened by timeline position rather than by id, so the home timeline is
		// loaded first, and position 1 is then expected to be 小红's weibo.
		HomeTest.home();
		Activity a = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("position", 1)).setup().get();
		Activity b = Robolectric.buildActivity(DetailFromTxActivity.class,
				new Intent().putExtra("contentId", st.contentId)).setup().get();
		for (final Activity d : new Activity[] { a, b }) {
			waitFor(() -> d.findViewById(R.id.detail1_re_all).getVisibility() == View.VISIBLE);
			layout();
			// replaceAll drops everything from " 小明 " onwards, leaving the author, body and the
			// counts of 1 repost and 1 comment.
			assertEquals("小红 旧页面 转发 1 评论 1 ", texts(d.findViewById(R.id.detail1_re_all)).replaceAll(" 小明 .*", " "));
			assertEquals("转了 / ", items((ListView) d.findViewById(R.id.mylist)));
			d.findViewById(R.id.nd_rb2).performClick();
			waitFor(() -> d.findViewById(R.id.mylist1).getVisibility() == View.VISIBLE);
			assertEquals("评了 / ", items((ListView) d.findViewById(R.id.mylist1)));
		}
	}

	@Test
	public void pulledRepostsComeOnTop() throws Exception {
		User me = signIn("小明");
		Store.Status st = post(me, "原文");
		repost(me, st, "第一次");
		final ListView zf = (ListView) page(st).findViewById(R.id.detail2_list);
		// Added after the page loaded, so only the pull can bring it in, and it appears above the
		// older repost.
		repost(me, st, "第二次");
		HomeTest.pull(zf);
		waitFor(() -> items(zf).equals("第二次 / 第一次 / "));
	}

	/** with the server gone: a favourite fails, and pages that can't load say so and don't break */
	@Test
	public void whenTheServerIsGone() throws Exception {
		User me = signIn("小明");
		Store.Status st = post(user("小红", me), "收藏我");
		repost(me, st, "转了");
		Detail2Activity d = page(st);
		d.findViewById(R.id.detail1_btn_sc).performClick();
		assertEquals("收藏成功", PeopleTest.toast());
		// Loads the timeline while the server still runs, before DetailActivity is opened by
		// position below.
		HomeTest.home();
		// Every request fails from here until the finally block restarts the server, which also
		// runs if an assertion fails.
		StubServer.stop();
		final DetailActivity old;
		try {
			d.findViewById(R.id.detail1_btn_sc).performClick();
			assertEquals("收藏失败", PeopleTest.toast());
			final Activity none = Robolectric.buildActivity(Detail2Activity.class,
					new Intent().putExtra("contentId", st.contentId)).setup().get();
			final Activity tx = Robolectric.buildActivity(DetailFromTxActivity.class,
					new Intent().putExtra("contentId", st.contentId)).setup().get();
			old = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("position", 1)).setup().get();
			// Both id-based pages end showing 出错了 in noshuju, while the position-based page still
			// shows its weibo block.
			waitFor(() -> texts(none.findViewById(R.id.noshuju)).equals("出错了 ")
					&& texts(tx.findViewById(R.id.noshuju)).equals("出错了 ")
					&& old.findViewById(R.id.detail1_re_all).isShown());
			// The repost button works even on pages that failed to load. Detail2Activity opens
			// SendZfActivity, and DetailFromTxActivity's intent carries the weibo's contentId.
			none.findViewById(R.id.detail1_btn_zf).performClick();
			open(shadowOf(none).getNextStartedActivity(), SendZfActivity.class);
			tx.findViewById(R.id.detail1_btn_zf).performClick();
			assertEquals(st.contentId, shadowOf(tx).getNextStartedActivity().getIntExtra("contentId", 0));
		} finally {
			StubServer.start();
		}
		// the older page's 更多 loads the reposts from the start
		final ListView zf = (ListView) old.findViewById(R.id.mylist);
		// The last adapter position is the 更多 footer. Building its view and clicking it, with the
		// server back, loads the reposts.
		zf.getAdapter().getView(zf.getCount() - 1, null, zf).performClick();
		waitFor(() -> items(zf).equals("转了 / "));
	}

	/** someone without an avatar: his weibo, reposts and comments show all the same */
	@Test
	public void aUserWithoutAvatar() throws Exception {
		User hong = user("小红", signIn("小明"));
		// An empty avatar address, and each page below must still list the repost and the comment.
		hong.avatar = "";
		Store.Status st = post(hong, "没头像");
		repost(hong, st, "转了");
		comment(hong, st, "评了");
		HomeTest.home();
		Detail2Activity d = page(st);
		assertEquals("转了 / ", items((ListView) d.findViewById(R.id.detail2_list)));
		assertEquals("评了 / ", items(comments(d)));
		Activity a = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("position", 1)).setup().get();
		Activity b = Robolectric.buildActivity(DetailFromTxActivity.class,
				new Intent().putExtra("contentId", st.contentId)).setup().get();
		for (final Activity o : new Activity[] { a, b }) {
			waitFor(() -> o.findViewById(R.id.detail1_re_all).isShown());
			assertEquals("转了 / ", items((ListView) o.findViewById(R.id.mylist)));
			o.findViewById(R.id.nd_rb2).performClick();
			waitFor(() -> o.findViewById(R.id.mylist1).isShown());
			assertEquals("评了 / ", items((ListView) o.findViewById(R.id.mylist1)));
		}
	}
}

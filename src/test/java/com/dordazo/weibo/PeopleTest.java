/*
 * Tests the user screens against data written straight into StubServer.store. These are the 我 tab
 * (NewMyWbActivity), the older MyWbActivity, OtherActivity, the fans and follows lists, and
 * MoreWbActivity. follow and add seed users and relations. myTab, other and people build a screen
 * and wait out its loading layout, and text, next, name, toast, menu and lines read back what it
 * shows or starts. Most tests read the screen, change the store or tap, then check both the screen
 * and the store. Tests that stop StubServer restart it in a finally block, so the server is up for
 * the tests after them.
 */
package com.dordazo.weibo;

import static com.dordazo.weibo.HomeTest.bodies;
import static com.dordazo.weibo.HomeTest.layout;
import static com.dordazo.weibo.HomeTest.popup;
import static com.dordazo.weibo.HomeTest.post;
import static com.dordazo.weibo.HomeTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dordazo.weibo.activity.ChatActivity;
import com.dordazo.weibo.activity.Detail2Activity;
import com.dordazo.weibo.activity.FansActivity;
import com.dordazo.weibo.activity.FzActivity;
import com.dordazo.weibo.activity.GuanZhuActivity;
import com.dordazo.weibo.activity.MainActivity;
import com.dordazo.weibo.activity.MoreWbActivity;
import com.dordazo.weibo.activity.MyInfoActivity;
import com.dordazo.weibo.activity.MyWbActivity;
import com.dordazo.weibo.activity.NewMyWbActivity;
import com.dordazo.weibo.activity.OtherActivity;
import com.dordazo.weibo.activity.ScActivity;
import com.dordazo.weibo.activity.SendGwActivity;
import com.dordazo.weibo.activity.SendWbActivity;
import com.dordazo.weibo.activity.SetActivity;
import com.dordazo.weibo.bean.UserInfo;
import com.dordazo.weibo.stub.Store;
import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PeopleTest extends WbTest {

	/**
	 * Stamps the follow with the store's current time and returns from, so a new user can be made
	 * a fan in one expression, as in follow(add(name), me).
	 */
	static User follow(User from, User to) {
		Store.Follow f = new Store.Follow();
		f.from = from.userId;
		f.to = to.userId;
		f.time = StubServer.store.now();
		StubServer.store.follows.add(f);
		return from;
	}

	/**
	 * Every user added here has the password "pw" and a nick name equal to the login name.
	 */
	static User add(String name) {
		return StubServer.store.addUser(name, "pw", name);
	}

	/** the 我 tab of a new MainActivity, loaded */
	static NewMyWbActivity myTab() throws Exception {
		// Finds the 我 tab by its label, not by a fixed index, checks it and takes its activity
		// from the manager under "tab" plus that index. It returns only after the loading layout
		// is hidden and the weibo count text is non-empty, so callers can read the header at once.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.radio_group);
		int i = 0;
		while (!((RadioButton) tabs.getChildAt(i)).getText().equals("我")) {
			i++;
		}
		((RadioButton) tabs.getChildAt(i)).setChecked(true);
		final NewMyWbActivity my = (NewMyWbActivity) main.getLocalActivityManager().getActivity("tab" + i);
		waitFor(() -> !my.findViewById(R.id.user_loadingLayout).isShown());
		layout();
		waitFor(() -> text(my, R.id.user_tv_sum).length() > 0);
		return my;
	}

	/**
	 * Only the nick name is passed, so the page looks the user up by name. A name no user has
	 * gives the not-found text checked at the end of anotherUsersPageRefreshedFailedOrNotFound.
	 */
	static OtherActivity other(String nickName) throws Exception {
		final OtherActivity o = Robolectric.buildActivity(OtherActivity.class,
				new Intent().putExtra("nickName", nickName)).setup().get();
		waitFor(() -> !o.findViewById(R.id.user_loadingLayout).isShown());
		layout();
		return o;
	}

	/** a fans or follows list, its first page loaded */
	static ListView people(Class<? extends Activity> c, User of, User me) throws Exception {
		// userId is whose fans or follows are listed, and myUserId is the viewer. Callers reach
		// the activity through list.getContext().
		Activity a = Robolectric.buildActivity(c, new Intent().putExtra("userId", of.userId)
				.putExtra("myUserId", me.userId)).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.fans_list);
		waitFor(() -> !a.findViewById(R.id.fans_loadingLayout).isShown());
		return list;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent next(Activity a, Class<? extends Activity> screen) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	static String name(ListView list, int position) {
		return ((UserInfo) list.getItemAtPosition(position)).getNickName();
	}

	/**
	 * Resets after reading, so the next call waits for a new toast rather than returning this one
	 * again.
	 */
	static String toast() throws Exception {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		String t = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return t;
	}

	/** the lines of OtherActivity's ... menu */
	static ListView menu(OtherActivity o) {
		o.findViewById(R.id.hb_iv_fresh).performClick();
		return (ListView) popup().getContentView().findViewById(R.id.fz_cz_list);
	}

	static String lines(ListView menu) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < menu.getCount(); i++) {
			sb.append(((Map<?, ?>) menu.getItemAtPosition(i)).get("text")).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void myTabShowsMeAndMyWeibos() throws Exception {
		User me = signIn("小明");
		// location holds a code, and the header is expected to show it as the place name asserted
		// below.
		me.info.put("location", "11");
		me.info.put("userInfo", "你好");
		follow(me, add("小红"));
		follow(add("小刚"), me);
		follow(add("小李"), me);
		for (int i = 1; i <= 6; i++) {
			post(me, "第" + i + "条");
		}
		// A blank favorite carrying 小明's id is enough to make the favorites count 1.
		StubServer.store.favorites.add(new Store.Favorite());
		StubServer.store.favorites.get(0).userId = me.userId;
		NewMyWbActivity my = myTab();
		assertEquals("小明 北京 你好", text(my, R.id.user_tv_name) + " " + text(my, R.id.user_tv_location) + " "
				+ text(my, R.id.user_tv_info));
		// The expected counts: 1 followed (小红), 2 fans (小刚 and 小李), 1 favorite and 6 weibos.
		assertEquals("1 2 1 共6条", text(my, R.id.user_tv_guanzhu) + " " + text(my, R.id.user_tv_fensi) + " "
				+ text(my, R.id.user_tv_sc) + " " + text(my, R.id.user_tv_sum));
		// The badge counts the two fans.
		waitFor(() -> text(my, R.id.mt_tv_popNum).equals("2"));
		final ListView list = (ListView) my.findViewById(R.id.newmywblist);
		// Of six weibos the tab lists five, newest first; 第1条 is left for 更多微博.
		assertEquals("第6条 / 第5条 / 第4条 / 第3条 / 第2条 / ", bodies(list));

		post(me, "第7条");
		pull(list);
		waitFor(() -> bodies(list).startsWith("第7条 / 第6条 / ") && text(my, R.id.user_tv_sum).equals("共7条"));

		// Weibo rows start at position 2, so after the refresh position 2 is 第7条, statuses.get(6).
		list.performItemClick(null, 2, 0);
		assertEquals(StubServer.store.statuses.get(6).contentId, next(my, Detail2Activity.class).getIntExtra(
				"contentId", 0));

		// 更多微博: all of them
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		// The footer clicked above is 更多微博. It passes my id on, and MoreWbActivity lists all seven
		// weibos.
		Intent more = next(my, MoreWbActivity.class);
		assertEquals(me.userId, more.getIntExtra("myUserId", 0));
		final ListView all = (ListView) Robolectric.buildActivity(MoreWbActivity.class, more).setup().get()
				.findViewById(R.id.more_weibo_list);
		waitFor(() -> all.getAdapter() != null);
		assertEquals("第7条 / 第6条 / 第5条 / 第4条 / 第3条 / 第2条 / 第1条 / ", bodies(all));
	}

	@Test
	public void myTabOpensItsScreens() throws Exception {
		User me = signIn("小明");
		follow(add("小刚"), me);
		NewMyWbActivity my = myTab();
		// Each click is followed by next, which uses up that click's intent, so the screens are
		// checked in click order.
		my.findViewById(R.id.hb_btn_right).performClick();
		next(my, SetActivity.class);
		my.findViewById(R.id.hb_iv_write).performClick();
		popup().getContentView().findViewById(R.id.faweibo).performClick();
		next(my, SendWbActivity.class);
		my.findViewById(R.id.hb_iv_write).performClick();
		popup().getContentView().findViewById(R.id.guanwei).performClick();
		next(my, SendGwActivity.class);
		my.findViewById(R.id.user_btn_gz).performClick();
		next(my, MyInfoActivity.class);
		my.findViewById(R.id.user_ll_sc).performClick();
		next(my, ScActivity.class);
		my.findViewById(R.id.user_ll_gz).performClick();
		assertEquals(me.userId, next(my, GuanZhuActivity.class).getIntExtra("myUserId", 0));

		// 粉丝: the new-fans badge goes, and stays gone once my fans were seen
		waitFor(() -> text(my, R.id.mt_tv_popNum).equals("1"));
		// Opening the fans hides the badge at once. A new 我 tab built afterwards shows no badge
		// either.
		my.findViewById(R.id.user_ll_fans).performClick();
		assertFalse(my.findViewById(R.id.mt_tv_popNum).isShown());
		Intent fans = next(my, FansActivity.class);
		final ListView list = (ListView) Robolectric.buildActivity(FansActivity.class, fans).setup().get()
				.findViewById(R.id.fans_list);
		waitFor(() -> list.getAdapter() != null);
		// Position 1 is the first fan, after the row at position 0.
		assertEquals("小刚", name(list, 1));
		assertFalse(myTab().findViewById(R.id.mt_tv_popNum).isShown());
	}

	@Test
	public void deleteMyWeiboByLongPress() throws Exception {
		User me = signIn("小明");
		for (int i = 1; i <= 3; i++) {
			post(me, "第" + i + "条");
		}
		NewMyWbActivity my = myTab();
		ListView list = (ListView) my.findViewById(R.id.newmywblist);
		// With the profile rows first, position 2 is 第3条 and position 3 is 第2条, the one removed.
		// The header count drops with each delete.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除", shadowOf(dialog).getItems()[0]);
		shadowOf(dialog).clickOnItem(0);
		assertEquals("微博删除成功", toast());
		assertEquals("第3条 / 第1条 / ", bodies(list));
		assertEquals("共2条", text(my, R.id.user_tv_sum));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("微博删除成功", toast());
		assertEquals("第1条 / ", bodies(list));
		assertEquals("共1条", text(my, R.id.user_tv_sum));
		assertEquals(1, StubServer.store.statuses.size());
		assertEquals("第1条", StubServer.store.statuses.get(0).body);
	}

	@Test
	public void myOlderPageAsScreenOrTab() throws Exception {
		User me = signIn("小明");
		post(me, "第1条");
		post(me, "第2条");
		// wb 0 and wb 1 build the same page, but only wb 0 shows the back button.
		for (int wb = 0; wb <= 1; wb++) {
			final MyWbActivity my = Robolectric.buildActivity(MyWbActivity.class, new Intent().putExtra("wb", wb))
					.setup().get();
			waitFor(() -> my.findViewById(R.id.nd_myscroll).isShown());
			assertEquals(wb == 0, my.findViewById(R.id.back).isShown());
			assertEquals("小明 共2条", text(my, R.id.user_tv_name) + " " + text(my, R.id.user_tv_sum));
			// Rows here are children of a plain ViewGroup, two per weibo (four for two weibos), so
			// child 2 is the second weibo, 第1条.
			ViewGroup rows = (ViewGroup) my.findViewById(R.id.nwi_ll_bottom);
			assertTrue(texts(rows).startsWith("小明 刚刚 第2条 人民微博 0 0 "));
			assertTrue(texts(rows).contains("小明 刚刚 第1条 "));
			rows.getChildAt(2).performClick();
			assertEquals(StubServer.store.statuses.get(0).contentId, next(my, Detail2Activity.class)
					.getIntExtra("contentId", 0));
		}
		// a long press deletes that weibo
		MyWbActivity my = Robolectric.buildActivity(MyWbActivity.class).setup().get();
		final ViewGroup rows = (ViewGroup) my.findViewById(R.id.nwi_ll_bottom);
		waitFor(() -> rows.getChildCount() == 4);
		// Deleting child 2 removes 第1条 and leaves the two children of 第2条.
		rows.getChildAt(2).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("微博删除成功", toast());
		assertEquals(2, rows.getChildCount());
		assertTrue(texts(rows).contains("第2条"));
		assertEquals("共1条", text(my, R.id.user_tv_sum));
	}

	@Test
	public void anotherUsersPage() throws Exception {
		User me = signIn("小明");
		User hong = add("小红");
		hong.info.put("location", "31");
		hong.info.put("userInfo", "我是小红");
		post(hong, "一");
		post(me, "我的");
		post(hong, "二");
		// 小红 follows 小刚 and nobody follows her, so she has 0 fans, 1 follow and 2 weibos; 我的
		// belongs to 小明.
		follow(hong, add("小刚"));
		OtherActivity o = other("小红");
		assertEquals("小红 上海 我是小红", text(o, R.id.user_tv_name) + " " + text(o, R.id.user_tv_location) + " "
				+ text(o, R.id.user_tv_info));
		assertEquals("0 1 共2条 加关注", text(o, R.id.user_tv_fensi) + " " + text(o, R.id.user_tv_guanzhu) + " "
				+ text(o, R.id.user_tv_sum) + " " + text(o, R.id.user_btn_gz));
		ListView list = (ListView) o.findViewById(R.id.otherwblist);
		assertEquals("二 / 一 / ", bodies(list));
		// Weibo rows start at position 2 here too, so 3 is the older 一, statuses.get(0).
		list.performItemClick(null, 3, 0);
		assertEquals(StubServer.store.statuses.get(0).contentId, next(o, Detail2Activity.class).getIntExtra(
				"contentId", 0));

		ListView menu = menu(o);
		assertEquals("@他 发私信", lines(menu));
		menu.performItemClick(null, 0, 0);
		assertEquals("小红", next(o, SendWbActivity.class).getStringExtra("at"));
		menu(o).performItemClick(null, 1, 0);
		assertEquals(hong.userId, next(o, ChatActivity.class).getIntExtra("userId", 0));

		// whom she follows, seen by me
		o.findViewById(R.id.user_ll_gz).performClick();
		Intent gz = next(o, GuanZhuActivity.class);
		assertEquals(hong.userId, gz.getIntExtra("userId", 0));
		assertEquals(me.userId, gz.getIntExtra("myUserId", 0));
		o.findViewById(R.id.user_ll_fans).performClick();
		assertEquals(hong.userId, next(o, FansActivity.class).getIntExtra("userId", 0));

		// neither follows the other: 已关注 and back
		o.findViewById(R.id.user_btn_gz).performClick();
		// The menu list read by lines below is the same popup list, checked again without
		// reopening the menu.
		assertEquals("关注成功", toast());
		assertEquals("已关注 @他 发私信 分组", text(o, R.id.user_btn_gz) + " " + lines(menu));
		o.findViewById(R.id.user_btn_gz).performClick();
		// Unfollowing asks first, and the dialog's positive button confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("取消关注成功", toast());
		assertEquals("加关注 @他 发私信", text(o, R.id.user_btn_gz) + " " + lines(menu));
		assertFalse(StubServer.store.follows(me.userId, hong.userId));
	}

	@Test
	public void followUnfollowAndRemoveAFan() throws Exception {
		User me = signIn("小明");
		User hong = follow(add("小红"), me);
		OtherActivity o = other("小红");
		ListView menu = menu(o);
		assertEquals("@他 发私信 移除粉丝", lines(menu));
		popup().dismiss();

		o.findViewById(R.id.user_btn_gz).performClick();
		assertEquals("关注成功", toast());
		assertTrue(StubServer.store.follows(me.userId, hong.userId));
		// Following a fan makes the button read 相互关注 rather than 已关注.
		assertEquals("相互关注", text(o, R.id.user_btn_gz));
		menu = menu(o);
		assertEquals("@他 发私信 分组", lines(menu));
		menu.performItemClick(null, 2, 0);
		assertEquals(hong.userId, next(o, FzActivity.class).getIntExtra("userId", 0));

		o.findViewById(R.id.user_btn_gz).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("取消关注成功", toast());
		assertFalse(StubServer.store.follows(me.userId, hong.userId));
		assertEquals("加关注", text(o, R.id.user_btn_gz));

		menu = menu(o);
		assertEquals("@他 发私信 移除粉丝", lines(menu));
		menu.performItemClick(null, 2, 0);
		assertEquals("移除粉丝成功", toast());
		assertFalse(StubServer.store.follows(hong.userId, me.userId));
		assertEquals("@他 发私信", lines(menu(o)));
	}

	@Test
	public void fansAndMutualFansPageThrough() throws Exception {
		User me = signIn("小明");
		// 22 fans, of whom 10 and 20 are followed back. The first page holds the 20 newest, a
		// count of 22 with the two extra rows, and the footer loads 粉丝2 and 粉丝1 to reach 24.
		for (int i = 1; i <= 22; i++) {
			User f = follow(add("粉丝" + i), me);
			if (i % 10 == 0) {
				follow(me, f);
			}
		}
		final ListView list = people(FansActivity.class, me, me);
		assertEquals(22, list.getCount());
		assertEquals("粉丝22", name(list, 1));
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		waitFor(() -> list.getCount() == 24);
		assertEquals("粉丝1", name(list, 22));

		// The refresh adds only the new fan on top, making 25.
		follow(add("粉丝23"), me);
		pull(list);
		waitFor(() -> list.getCount() == 25);
		assertEquals("粉丝23", name(list, 1));
		// nothing newer, nothing older: the list stays as it is
		final View head = list.getAdapter().getView(0, null, list);
		final View foot = list.getAdapter().getView(list.getCount() - 1, null, list);
		// With nothing newer or older, this refresh and load more must end with the count still 25
		// and no empty-state view.
		pull(list);
		foot.performClick();
		waitFor(() -> foot.findViewById(R.id.loading_layout).getVisibility() == View.GONE
				&& ((TextView) head.findViewById(R.id.head_tipsTextView)).getText().equals("下拉刷新"));
		assertEquals(25, list.getCount());
		assertFalse(((Activity) list.getContext()).findViewById(R.id.noshuju).isShown());
		list.performItemClick(null, 1, 0);
		assertEquals("粉丝23", next((Activity) list.getContext(), OtherActivity.class).getStringExtra("nickName"));

		// 互相关注: those I follow back
		Activity a = (Activity) list.getContext();
		// The 分组 popup switches to fans_list1, which has no extra rows: item 0 is 粉丝20 and item 1
		// is 粉丝10.
		a.findViewById(R.id.hb_re_fenzu).performClick();
		popup().getContentView().findViewById(R.id.focuseach).performClick();
		ListView each = (ListView) a.findViewById(R.id.fans_list1);
		assertTrue(each.isShown());
		assertEquals(2, each.getCount());
		assertEquals("粉丝20", name(each, 0));
		each.performItemClick(null, 1, 0);
		assertEquals("粉丝10", next(a, OtherActivity.class).getStringExtra("nickName"));
	}

	@Test
	public void mutualFansTakeInTheNextPage() throws Exception {
		User me = signIn("小明");
		// Only 粉丝1 and 粉丝21 are followed back. 粉丝1 lies beyond the first page of 20, so the mutual
		// list holds 1 until load more fetches the second page, and then 2.
		for (int i = 1; i <= 21; i++) {
			User f = follow(add("粉丝" + i), me);
			if (i == 1 || i == 21) {
				follow(me, f);
			}
		}
		final ListView list = people(FansActivity.class, me, me);
		Activity a = (Activity) list.getContext();
		a.findViewById(R.id.hb_re_fenzu).performClick();
		popup().getContentView().findViewById(R.id.focuseach).performClick();
		ListView each = (ListView) a.findViewById(R.id.fans_list1);
		assertEquals(1, each.getCount());
		a.findViewById(R.id.hb_re_fenzu).performClick();
		popup().getContentView().findViewById(R.id.focusme).performClick();
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		waitFor(() -> list.getCount() == 23);
		a.findViewById(R.id.hb_re_fenzu).performClick();
		popup().getContentView().findViewById(R.id.focuseach).performClick();
		assertEquals(2, each.getCount());
		assertEquals("粉丝1", name(each, 1));
	}

	@Test
	public void whomAUserFollowsPagesThrough() throws Exception {
		User me = signIn("小明");
		User hong = add("小红");
		// 21 follows: the first page of 20 plus two extra rows gives 22, and load more adds 关注1
		// for 23.
		for (int i = 1; i <= 21; i++) {
			follow(hong, add("关注" + i));
		}
		final ListView list = people(GuanZhuActivity.class, hong, me);
		assertEquals(22, list.getCount());
		assertEquals("关注21", name(list, 1));
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		waitFor(() -> list.getCount() == 23);
		assertEquals("关注1", name(list, 21));

		follow(hong, add("关注22"));
		pull(list);
		waitFor(() -> list.getCount() == 24);
		assertEquals("关注22", name(list, 1));
		// After the refresh position 1 is 关注22, so position 2 is 关注21.
		list.performItemClick(null, 2, 0);
		assertEquals("关注21", next((Activity) list.getContext(), OtherActivity.class).getStringExtra("nickName"));
	}

	@Test
	public void noWeibosNoFansNoFollows() throws Exception {
		User me = signIn("小明");
		User hong = add("小红");
		OtherActivity o = other("小红");
		ListView list = (ListView) o.findViewById(R.id.otherwblist);
		assertTrue(list.isShown());
		assertEquals("", bodies(list));
		assertEquals("共0条", text(o, R.id.user_tv_sum));
		NewMyWbActivity my = myTab();
		final ListView mine = (ListView) my.findViewById(R.id.newmywblist);
		assertEquals("", bodies(mine));
		assertEquals("共0条", text(my, R.id.user_tv_sum));
		// my first weibo comes with a refresh, below my header
		post(me, "第1条");
		// Before this refresh the list holds no weibo. setSelection(2) brings the first weibo row
		// into view so that texts shows it after the 共1条 header.
		pull(mine);
		waitFor(() -> bodies(mine).equals("第1条 / ") && text(my, R.id.user_tv_sum).equals("共1条"));
		mine.setSelection(2);
		layout();
		assertTrue(texts(mine).contains("共1条 小明 刚刚 第1条 "));

		// Neither list has anything for 小明, and each shows its own empty message in yichang.
		for (Class<? extends Activity> c : new Class[] { FansActivity.class, GuanZhuActivity.class }) {
			Activity a = (Activity) people(c, me, me).getContext();
			assertTrue(a.findViewById(R.id.noshuju).isShown());
			assertEquals(c == FansActivity.class ? "您还没有粉丝" : "您还没有关注的人", text(a, R.id.yichang));
		}
		// Only userId is given here, for 小红, who has no weibo.
		final MoreWbActivity more = Robolectric.buildActivity(MoreWbActivity.class,
				new Intent().putExtra("userId", hong.userId)).setup().get();
		waitFor(() -> more.findViewById(R.id.noshuju).isShown());
		assertEquals("还没有微博", text(more, R.id.yichang));
	}

	@Test
	public void aFirstWeiboOnAnotherUsersPage() throws Exception {
		signIn("小明");
		User hong = add("小红");
		OtherActivity o = other("小红");
		final ListView list = (ListView) o.findViewById(R.id.otherwblist);
		post(hong, "第1条");
		pull(list);
		waitFor(() -> bodies(list).equals("第1条 / "));
		list.setSelection(2);
		// The list is scrolled to position 2 first, the only weibo row, before ListsTest.tap taps
		// it.
		ListsTest.tap(list, 2);
		assertEquals(StubServer.store.statuses.get(0).contentId, next(o, Detail2Activity.class).getIntExtra(
				"contentId", 0));
	}

	/** the list's pull-to-refresh is over */
	static boolean refreshed(ListView list) {
		// True whenever the header reads 下拉刷新, which also holds before any pull. It shows a
		// refresh ended only when one has been started.
		View head = list.getAdapter().getView(0, null, list);
		return ((TextView) head.findViewById(R.id.head_tipsTextView)).getText().equals("下拉刷新");
	}

	@Test
	public void aFanOrFollowMissingAFieldIsLeftOut() throws Exception {
		User me = signIn("小明");
		follow(add("小刚"), me);
		follow(me, add("小红"));
		// 小李 is both a fan and followed. Without his avatar he is left out of both lists, so 小刚
		// and 小红 come first.
		User li = follow(add("小李"), me);
		follow(me, li);
		li.avatar = null;
		assertEquals("小刚", name(people(FansActivity.class, me, me), 1));
		assertEquals("小红", name(people(GuanZhuActivity.class, me, me), 1));
	}

	@Test
	public void fansAndFollowsThatFailEndTheirSpinners() throws Exception {
		User me = signIn("小明");
		User hong = add("小红");
		follow(hong, add("关注1"));
		final ListView list = people(GuanZhuActivity.class, hong, me);
		// she follows nobody now: the server says no, and the refresh ends
		StubServer.store.follows.clear();
		// With the follows cleared the refresh is refused, and the header still has to return to
		// 下拉刷新.
		pull(list);
		waitFor(() -> refreshed(list));
		// an avatar address too short to make the large one of
		User gang = follow(add("小刚"), me);
		follow(me, gang);
		// 小刚 appears in both of my lists with the avatar "a.jpg", which makes each list's load
		// fail with its own toast.
		gang.avatar = "a.jpg";
		people(FansActivity.class, me, me);
		assertEquals("获取粉丝列表失败", toast());
		people(GuanZhuActivity.class, me, me);
		assertEquals("获取关注列表失败", toast());
	}

	@Test
	public void anotherUsersPageRefreshedFailedOrNotFound() throws Exception {
		signIn("小明");
		User hong = add("小红");
		post(hong, "一");
		OtherActivity o = other("小红");
		final ListView list = (ListView) o.findViewById(R.id.otherwblist);
		post(hong, "二");
		// The loop below runs main-looper tasks one at a time and sleeps when idle, for at most
		// 500 rounds. After every step the list's count must equal its adapter's, so each change
		// of the rows must reach the list in that same task.
		pull(list);
		// the list hears of each change of its rows, answer by answer
		for (int i = 0; i < 500 && !bodies(list).equals("二 / 一 / "); i++) {
			if (shadowOf(android.os.Looper.getMainLooper()).isIdle()) {
				Thread.sleep(20);
			} else {
				shadowOf(android.os.Looper.getMainLooper()).runOneTask();
			}
			assertEquals(list.getAdapter().getCount(), list.getCount());
		}
		assertEquals("二 / 一 / ", bodies(list));
		// With the server stopped the refresh fails with 获取信息失败, yet the header still returns to
		// 下拉刷新.
		StubServer.stop();
		try {
			pull(list);
			assertEquals("获取信息失败", toast());
			assertTrue(refreshed(list));
		} finally {
			StubServer.start();
		}
		assertEquals("哎呦，怎么找不到了", text(other("没有这个人"), R.id.yichang));
	}

	/** a delete that fails after one that went through says so, and the weibo stays */
	@Test
	public void aFailedDeleteAfterADoneOne() throws Exception {
		User me = signIn("小明");
		for (int i = 1; i <= 3; i++) {
			post(me, "第" + i + "条");
		}
		ListView list = (ListView) myTab().findViewById(R.id.newmywblist);
		// The new tab and the older page show the same three weibos. Each deletes one: 第3条 at list
		// position 2, then 第2条 at child 2 of the older page.
		MyWbActivity old = Robolectric.buildActivity(MyWbActivity.class).setup().get();
		final ViewGroup rows = (ViewGroup) old.findViewById(R.id.nwi_ll_bottom);
		waitFor(() -> rows.getChildCount() == 6);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("微博删除成功", toast());
		rows.getChildAt(2).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("微博删除成功", toast());
		StubServer.stop();
		try {
			// With the server down, deleting 第2条 from the tab and the stale 第3条 row on the older
			// page both fail and leave the rows in place.
			list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			assertEquals("微博删除失败", toast());
			assertEquals("第2条 / 第1条 / ", bodies(list));
			rows.getChildAt(0).performLongClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			assertEquals("微博删除失败", toast());
			assertEquals(4, rows.getChildCount());
		} finally {
			StubServer.start();
		}
	}

	/** my older page takes a new avatar with few weibos; without the server my pages say so */
	@Test
	public void myPagesWhenThingsChange() throws Exception {
		post(signIn("小明"), "第1条");
		MyWbActivity old = Robolectric.buildActivity(MyWbActivity.class).setup().get();
		final ViewGroup rows = (ViewGroup) old.findViewById(R.id.nwi_ll_bottom);
		waitFor(() -> rows.getChildCount() == 2);
		// A new avatar broadcast to a page with a single weibo must leave that row's text as it
		// was.
		old.sendBroadcast(new Intent("com.dordazo.weibo.change.iamge").putExtra("imageUrl", "http://t.people.com.cn/a.png"));
		layout();
		assertTrue(texts(rows).startsWith("小明 刚刚 第1条 "));
		StubServer.stop();
		try {
			final MyWbActivity none = Robolectric.buildActivity(MyWbActivity.class).setup().get();
			waitFor(() -> none.findViewById(R.id.noshuju).isShown());
			assertEquals("出错了", text(none, R.id.yichang));
			final NewMyWbActivity my = Robolectric.buildActivity(NewMyWbActivity.class).setup().get();
			// The test waits for three toasts from the new page's failed requests, after which its
			// loading layout must be hidden.
			waitFor(() -> ShadowToast.shownToastCount() == 3);
			assertFalse(my.findViewById(R.id.user_loadingLayout).isShown());
		} finally {
			StubServer.start();
		}
	}
}

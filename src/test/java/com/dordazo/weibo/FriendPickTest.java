/*
 * Robolectric tests for the screens that pick a followed user: the pinyin-grouped contact list
 * with search, the pick-to-write and pick-to-@ lists, and the list of people followed. Each test
 * seeds follows directly into StubServer.store through follow(), builds the activity and waits for
 * its load. It then reads the visible rows back with names(), or checks the intent the pick
 * started or returned.
 */
package com.dordazo.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dordazo.weibo.activity.ChatActivity;
import com.dordazo.weibo.activity.MyGuanzActivity;
import com.dordazo.weibo.activity.NewAtFriendActivity;
import com.dordazo.weibo.activity.NewWriteFriendActivity;
import com.dordazo.weibo.activity.WritePriActivity;
import com.dordazo.weibo.stub.Store.Follow;
import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class FriendPickTest extends WbTest {

	static User follow(User me, String name) {
		// The name serves as login and nickname. The Follow from me to the new user is stamped
		// with the store's current time.
		User u = StubServer.store.addUser(name, "pw", name);
		Follow f = new Follow();
		f.from = me.userId;
		f.to = u.userId;
		f.time = StubServer.store.now();
		StubServer.store.follows.add(f);
		return u;
	}

	/** the rows a list shows once laid out, without its header and footer */
	static String names(ListView list) {
		// Lets pending main-thread work run for 100 ms, so the list has laid out its children
		// before they are read.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Maps each child to its adapter position and skips headers and footers. For example,
			// with one header and the first visible position at 0, child 0 is skipped and child 1
			// is kept.
			int pos = list.getFirstVisiblePosition() + i;
			if (pos >= list.getHeaderViewsCount() && pos < list.getCount() - list.getFooterViewsCount()) {
				sb.append(texts(list.getChildAt(i)));
			}
		}
		return sb.toString().trim();
	}

	static void assertOpensChatWith(Intent next, User u) {
		// Checks the screen opened and the userId and nickName extras it carries.
		assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(u.userId, next.getIntExtra("userId", 0));
		assertEquals(u.nickName, next.getStringExtra("nickName"));
	}

	@Test
	public void pickContactByPinyinLetterOrSearch() throws Exception {
		User me = signIn("小明");
		User zhang = follow(me, "张三");
		follow(me, "李四");
		follow(me, "7号");
		final WritePriActivity a = Robolectric.buildActivity(WritePriActivity.class).setup().get();
		waitFor(() -> a.findViewById(R.id.linear_all).isShown());
		ExpandableListView elist = (ExpandableListView) a.findViewById(R.id.elist);
		// Follows are grouped under the first pinyin letter of the nickname, with letters in
		// order, and a nickname starting with a digit goes under # at the end.
		assertEquals("L 李四 Z 张三 # 7号", names(elist));

		EditText search = (EditText) a.findViewById(R.id.edit_search);
		// Search matches pinyin as well as Chinese characters, and clearing the field shows the
		// grouped list again.
		search.setText("zhang");
		ListView found = (ListView) a.findViewById(R.id.search_list);
		assertEquals("张三", names(found));
		search.setText("李");
		assertEquals("李四", names(found));
		search.setText("");
		assertTrue(elist.isShown());

		// The search list still holds its last result, 李四, so position 0 opens a chat with 李四.
		found.performItemClick(null, 0, 0);
		assertOpensChatWith(shadowOf(a).getNextStartedActivity(), StubServer.store.userByNick("李四"));
		// The grouped rows run L, 李四, Z, 张三, so child 3 is 张三.
		elist.performItemClick(elist.getChildAt(3), 3, 3);
		assertOpensChatWith(shadowOf(a).getNextStartedActivity(), zhang);
	}

	/** a friend's picture address too short to read: the loading panel goes and says so */
	@Test
	public void friendsThatCannotBeReadSaySo() throws Exception {
		follow(signIn("小明"), "张三").avatar = "a.jpg";
		final WritePriActivity a = Robolectric.buildActivity(WritePriActivity.class).setup().get();
		// Here the loading panel re_all hides without showing friends, and a toast reports the
		// failure.
		waitFor(() -> !a.findViewById(R.id.re_all).isShown());
		assertEquals("获取好友列表失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickFriendToWriteOpensChat() throws Exception {
		User me = signIn("小明");
		User li = follow(me, "李四");
		follow(me, "张三");
		final NewWriteFriendActivity a = Robolectric.buildActivity(NewWriteFriendActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.fans_list);
		waitFor(() -> list.getAdapter() != null);
		// Newest follow first: 张三 was followed after 李四.
		assertEquals("张三 李四", names(list));
		// Position 2 holds the second name shown, 李四.
		list.performItemClick(null, 2, 2);
		assertOpensChatWith(shadowOf(a).getNextStartedActivity(), li);
	}

	@Test
	public void pickFriendToAtComesBackAsResult() throws Exception {
		User me = signIn("小明");
		for (int i = 1; i <= 22; i++) {
			follow(me, "好友" + i);
		}
		final NewAtFriendActivity a = Robolectric.buildActivity(NewAtFriendActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.fans_list);
		waitFor(() -> list.getAdapter() != null);
		// 20 a page, newest follow first; the footer loads the older ones
		assertEquals(22, list.getAdapter().getCount());
		a.findViewById(R.id.load_more_view).performClick();
		// The 22 entries are 20 friends plus 2 that are not friends. 更多 adds the last 2 follows
		// for 24, with the oldest, 好友1, at position 22.
		waitFor(() -> list.getAdapter().getCount() == 24);
		assertEquals("好友1", ((com.dordazo.weibo.bean.UserInfo) list.getAdapter().getItem(22)).getNickName());

		// Newest first, positions 1, 2 and 3 hold 好友22, 好友21 and 好友20. The tap returns "@好友20"
		// with result code 2 and closes the screen.
		list.performItemClick(null, 3, 3);
		assertTrue(a.isFinishing());
		assertEquals(2, shadowOf(a).getResultCode());
		assertEquals("@好友20", shadowOf(a).getResultIntent().getStringExtra("friend"));
	}

	@Test
	public void pullToRefreshBringsNewFollowsOnTop() throws Exception {
		User me = signIn("小明");
		follow(me, "李四");
		final NewWriteFriendActivity a = Robolectric.buildActivity(NewWriteFriendActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.fans_list);
		waitFor(() -> list.getAdapter() != null);
		follow(me, "王五");
		long t = SystemClock.uptimeMillis();
		// A synthetic drag from y 10 down to 400, released there, triggers the pull refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 400, 0));
		waitFor(() -> list.getAdapter().getCount() == 4);
		// The follow added after loading, 王五, comes in at position 1.
		assertEquals("王五", ((com.dordazo.weibo.bean.UserInfo) list.getAdapter().getItem(1)).getNickName());
	}

	@Test
	public void peopleIFollow() throws Exception {
		User me = signIn("小明");
		follow(me, "李四");
		follow(me, "张三");
		StubServer.store.addUser("王五", "pw", "王五");
		final MyGuanzActivity a = Robolectric.buildActivity(MyGuanzActivity.class).setup().get();
		final View loading = a.findViewById(R.id.fans_loadingLayout);
		waitFor(() -> !loading.isShown());
		// 王五 exists but is not followed, so only the two follows show, newest first.
		assertEquals("张三 李四", names((ListView) a.findViewById(R.id.fans_list)));
	}
}

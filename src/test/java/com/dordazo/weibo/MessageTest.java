/*
 * Exercises the 消息 tab of MainActivity and the older message screens against data written straight
 * into StubServer's store: 官微 questions, @ mentions, comments received and sent, and private
 * letters. The helpers question and mention, together with the imported post, comment and letter,
 * seed the store. tip and page then open the tab and one pager page through the local activity
 * manager's ids. rows flattens every row to text so a whole list can be compared as one string.
 * Counts are taken as adapter count minus 2 and item clicks start at position 1, so each list
 * carries one row before its data rows and one after.
 */
package com.dordazo.weibo;

import static com.dordazo.weibo.DetailTest.comment;
import static com.dordazo.weibo.HomeTest.layout;
import static com.dordazo.weibo.HomeTest.popup;
import static com.dordazo.weibo.HomeTest.post;
import static com.dordazo.weibo.HomeTest.pull;
import static com.dordazo.weibo.HomeTest.user;
import static com.dordazo.weibo.LetterTest.letter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dordazo.weibo.activity.AtActivity;
import com.dordazo.weibo.activity.ChatActivity;
import com.dordazo.weibo.activity.CommentsActivity;
import com.dordazo.weibo.activity.Detail2Activity;
import com.dordazo.weibo.activity.GuanweiTip1Activity;
import com.dordazo.weibo.activity.GuanweiTipActivity;
import com.dordazo.weibo.activity.MainActivity;
import com.dordazo.weibo.activity.NewTipActivity;
import com.dordazo.weibo.activity.NewWriteFriendActivity;
import com.dordazo.weibo.activity.OtherActivity;
import com.dordazo.weibo.activity.PriMgActivity;
import com.dordazo.weibo.activity.TipActivity;
import com.dordazo.weibo.stub.Store;
import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MessageTest extends WbTest {

	/** the 消息 tab of a MainActivity */
	static TipActivity tip(MainActivity main) {
		((RadioGroup) main.findViewById(R.id.radio_group)).getChildAt(1).performClick();
		// The 消息 radio button is child 1 of the group; its tab activity is then found in the
		// manager under the id "tab1".
		layout();
		return (TipActivity) main.getLocalActivityManager().getActivity("tab1");
	}

	static TipActivity tip() {
		return tip(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	/** a page of the 消息 tab, shown and loaded (and the 官微 page, which may toast) */
	static Activity page(TipActivity tip, int i, int radio) throws Exception {
		// After the radio click it waits on two loading layouts: the 官微 page, activity00, and page
		// i's own. With i = 0 both ids are activity00 and the same wait runs twice. The toast
		// reset afterwards drops any toast from the 官微 load, so the caller's toast checks see only
		// their own.
		tip.findViewById(radio).performClick();
		for (String id : new String[] { "activity00", "activity0" + i }) {
			final Activity a = tip.getLocalActivityManager().getActivity(id);
			waitFor(() -> a.findViewById(R.id.tt_loadingLayout).getVisibility() == View.GONE);
		}
		layout();
		ShadowToast.reset();
		return tip.getLocalActivityManager().getActivity("activity0" + i);
	}

	/** what each row of the list shows */
	static String rows(ListView list) {
		// Builds a fresh view for each non-null item and appends its trimmed text followed by " /
		// ". Null items add nothing, and with no adapter the result is "". Two rows A and B give
		// "A / B / ", always with a trailing separator.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) != null) {
				sb.append(texts(list.getAdapter().getView(i, null, list)).trim()).append(" / ");
			}
		}
		return sb.toString();
	}

	/**
	 * Gives the question a fresh id and the store's current time. It also posts the body as the
	 * asker's status, so the question has a contentId that Detail2Activity can be opened with. A
	 * null answer leaves it in the 未回复 list.
	 */
	static Store.Question question(User asker, User gw, String body, String answer) {
		Store.Question q = new Store.Question();
		q.id = StubServer.store.id();
		q.userId = asker.userId;
		q.gwUserId = gw.userId;
		q.body = body;
		q.contentId = post(asker, body).contentId;
		q.answer = answer;
		q.time = StubServer.store.now();
		StubServer.store.questions.add(q);
		return q;
	}

	/**
	 * The @ in the body is only text. The Mention record, pointing at the new status' contentId,
	 * is what ties the status to the mentioned user.
	 */
	static Store.Status mention(User from, User to, String body) {
		Store.Status st = post(from, body);
		Store.Mention m = new Store.Mention();
		m.atMeId = StubServer.store.id();
		m.userId = to.userId;
		m.contentId = st.contentId;
		StubServer.store.mentions.add(m);
		return st;
	}

	/**
	 * Reads the next started intent, so every call uses up one. A missing extra reads as 0 and
	 * cannot match a real id.
	 */
	static void opens(Activity from, Class<? extends Activity> screen, String key, int value) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(value, next.getIntExtra(key, 0));
	}

	@Test
	public void messagesTabOpensOnGuanweiAndSwitchesPages() throws Exception {
		signIn("小明");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first six characters are "首页 消息 ", the labels of the first two tabs; the labels
		// after them are ignored.
		assertEquals("首页 消息 ", texts(main.findViewById(R.id.radio_group)).substring(0, 6));
		TipActivity tip = tip(main);
		ViewPager pager = (ViewPager) tip.findViewById(R.id.pager);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(((RadioButton) tip.findViewById(R.id.gw)).isChecked());
		// The 私信 page, activity03, already exists before it is shown, so the pages are created up
		// front.
		assertTrue(tip.getLocalActivityManager().getActivity("activity03") instanceof PriMgActivity);
		// a swipe to the left: @我
		pager.beginFakeDrag();
		// A drag to the left of 80% of the pager's width moves it on by one page, and the matching
		// radio button follows the page.
		pager.fakeDragBy(-pager.getWidth() * 0.8f);
		pager.endFakeDrag();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(((RadioButton) tip.findViewById(R.id.msg_atme)).isChecked());
		tip.findViewById(R.id.msg_letter).performClick();
		// The 私信 button jumps straight to page 3.
		assertEquals(3, pager.getCurrentItem());
	}

	@Test
	public void guanweiQuestions() throws Exception {
		User me = signIn("小明");
		User gw = user("东城发布");
		// The 未回复 list holds the 21 unanswered questions. The first page shows 20 of them, from
		// 井盖丢了 down to 问题2, and load more brings in 问题1. 路灯坏了 is answered, so it appears only
		// under 已回复.
		for (int i = 1; i <= 20; i++) {
			question(me, gw, "问题" + i, null);
		}
		Store.Question answered = question(me, gw, "路灯坏了", "已派人修理");
		Store.Question last = question(me, gw, "井盖丢了", null);
		TipActivity tip = tip();
		Activity page = page(tip, 0, R.id.gw);
		final ListView list = (ListView) page.findViewById(R.id.commentList);
		assertTrue(rows(list).startsWith("小明 刚刚 井盖丢了 向东城发布提问 / 小明 刚刚 问题20 "));
		assertEquals(20, list.getAdapter().getCount() - 2);
		// Moving the selection to the last row lays out the load-more footer so that it can be
		// found and clicked.
		list.setSelection(list.getCount() - 1);
		layout();
		list.findViewById(R.id.load_more_view).performClick();
		waitFor(() -> list.getAdapter().getCount() - 2 == 21);
		assertTrue(rows(list).endsWith("小明 刚刚 问题2 向东城发布提问 / 小明 刚刚 问题1 向东城发布提问 / "));
		// Position 1 is the newest row, 井盖丢了, so the detail opens on the status that question was
		// posted as.
		list.performItemClick(null, 1, 0);
		opens(page, Detail2Activity.class, "contentId", last.contentId);

		// 已回复 from the popup
		page.findViewById(R.id.nt_ll_pl).performClick();
		popup().getContentView().findViewById(R.id.focuseach).performClick();
		waitFor(() -> rows(list).startsWith("东城发布"));
		assertEquals("东城发布 刚刚 已派人修理 @小明 :路灯坏了 向东城发布提问 / ", rows(list));
		list.performItemClick(null, 1, 0);
		opens(page, Detail2Activity.class, "contentId", answered.contentId);

		// refresh: one more answered
		last.answer = "明天补上";
		// The answer is set on the stored object itself, so the next refresh reads it; the 已回复
		// list then holds two questions, newest on top.
		layout();
		pull(list);
		waitFor(() -> rows(list).startsWith("东城发布 刚刚 明天补上 @小明 :井盖丢了"));
		assertEquals(2, list.getAdapter().getCount() - 2);
	}

	@Test
	public void guanweiNoAnswerYetSaysSo() throws Exception {
		User me = signIn("小明");
		question(me, user("东城发布"), "路灯坏了", null);
		Activity page = page(tip(), 0, R.id.gw);
		final ListView list = (ListView) page.findViewById(R.id.commentList);
		page.findViewById(R.id.nt_ll_pl).performClick();
		popup().getContentView().findViewById(R.id.focuseach).performClick();
		// With nothing answered the list is hidden and noshuju is shown instead. Going back to 未回复
		// must undo both.
		waitFor(() -> list.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, page.findViewById(R.id.noshuju).getVisibility());
		// back to 未回复: the question again
		page.findViewById(R.id.nt_ll_pl).performClick();
		popup().getContentView().findViewById(R.id.focusme).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.noshuju).getVisibility());
		assertEquals("小明 刚刚 路灯坏了 向东城发布提问 / ", rows(list));
	}

	@Test
	public void atMe() throws Exception {
		User me = signIn("小明");
		User hong = user("小红");
		// Two mentions and one status that mentions nobody: only the two mentions are listed,
		// newest first. Position 2 is therefore the older 早 @小明, whose contentId is first's.
		Store.Status first = mention(hong, me, "早 @小明");
		mention(hong, me, "晚上好 @小明");
		post(hong, "没有提到谁");
		Activity page = page(tip(), 1, R.id.msg_atme);
		final ListView list = (ListView) page.findViewById(R.id.atmeList);
		assertEquals("小红 刚刚 晚上好 @小明 来自人民微博 转发(0) 评论(0) / 小红 刚刚 早 @小明 来自人民微博 转发(0) 评论(0) / ",
				rows(list));
		list.performItemClick(null, 2, 0);
		opens(page, Detail2Activity.class, "contentId", first.contentId);

		// The long-press listener is called directly for position 2. Item 0 of the dialog, 删除,
		// removes that mention from the store as well as from the list, leaving one of each.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除", shadowOf(dialog).getItems()[0]);
		shadowOf(dialog).clickOnItem(0);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("晚上好 @小明 / ", HomeTest.bodies(list));
		assertEquals(1, StubServer.store.mentions.size());

		// refresh: a new one on top
		mention(hong, me, "新的 @小明");
		// The refresh must put the new mention above the one left.
		pull(list);
		waitFor(() -> HomeTest.bodies(list).equals("新的 @小明 / 晚上好 @小明 / "));
	}

	@Test
	public void comments() throws Exception {
		User me = signIn("小明");
		User hong = user("小红");
		Store.Status mine = post(me, "我的微博");
		Store.Status hers = post(hong, "她的微博");
		// Two of the four comments are by 小红 and two by 小明. The received list is expected to show
		// hers and the sent list his, each newest first.
		comment(hong, mine, "写得好");
		comment(me, mine, "谢谢");
		comment(me, hers, "赞同");
		comment(hong, hers, "回复@小明:多谢");
		Activity page = page(tip(), 2, R.id.msg_comment);
		final ListView got = (ListView) page.findViewById(R.id.commentList);
		assertEquals("小红 刚刚 回复@小明:多谢 原微博：她的微博 / 小红 刚刚 写得好 原微博：我的微博 / ", rows(got));
		got.performItemClick(null, 2, 0);
		opens(page, Detail2Activity.class, "contentId", mine.contentId);
		// refresh: the newer one on top, none twice
		comment(hong, mine, "再来");
		// Three data rows after the refresh: the new comment is added once and the earlier two are
		// not repeated.
		pull(got);
		waitFor(() -> got.getAdapter().getCount() - 2 == 3);
		assertTrue(rows(got).startsWith("小红 刚刚 再来 原微博：我的微博 / 小红 刚刚 回复@小明:多谢"));

		// 发出的评论 from the popup
		page.findViewById(R.id.nt_ll_pl).performClick();
		popup().getContentView().findViewById(R.id.focuseach).performClick();
		final ListView sent = (ListView) page.findViewById(R.id.commentList1);
		waitFor(() -> sent.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, got.getVisibility());
		assertEquals("小明 刚刚 赞同 原微博：她的微博 / 小明 刚刚 谢谢 原微博：我的微博 / ", rows(sent));

		// delete one; one the server no longer has stays
		sent.getOnItemLongClickListener().onItemLongClick(sent, null, 1, 0);
		// Deleting row 1 of the sent list removes 赞同 from the store, taking it from five comments
		// to four, and from the list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("评论删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("小明 刚刚 谢谢 原微博：我的微博 / ", rows(sent));
		assertEquals(4, StubServer.store.comments.size());
		// Once the store is emptied the server no longer knows 谢谢, so its delete fails with a
		// failure toast and the row stays.
		StubServer.store.comments.clear();
		ShadowToast.reset();
		sent.getOnItemLongClickListener().onItemLongClick(sent, null, 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("评论删除失败", ShadowToast.getTextOfLatestToast());
		assertEquals("小明 刚刚 谢谢 原微博：我的微博 / ", rows(sent));
	}

	@Test
	public void letters() throws Exception {
		User me = signIn("小明");
		User li = user("李四");
		User wang = user("王五");
		letter(li, me, "在吗");
		letter(wang, me, "你好");
		letter(me, li, "在的");
		Activity page = page(tip(), 3, R.id.msg_letter);
		final ListView list = (ListView) page.findViewById(R.id.primsgList);
		assertEquals("李四 刚刚 在的 / 王五 刚刚 你好 / ", rows(list));
		list.performItemClick(null, 2, 0);
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(wang.userId, chat.getIntExtra("userId", 0));
		assertEquals("王五", chat.getStringExtra("nickName"));
		// refresh: the conversation with a new letter moves up
		letter(wang, me, "吃了吗");
		pull(list);
		waitFor(() -> rows(list).equals("王五 刚刚 吃了吗 / 李四 刚刚 在的 / "));

		page.findViewById(R.id.nt_ll_fsx).performClick();
		assertEquals(NewWriteFriendActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	/** a closed messages screen keeps no receiver */
	@Test
	public void closedScreensKeepNoReceiver() throws Exception {
		signIn("小明");
		// Each screen is created and destroyed in turn. Any receiver for this action still
		// registered on the application makes the count nonzero, and the failure names that class.
		Intent size = new Intent("com.dordazo.weibo.change.textsize");
		for (Class<? extends Activity> c : Arrays.asList(AtActivity.class, CommentsActivity.class,
				GuanweiTip1Activity.class, GuanweiTipActivity.class, NewTipActivity.class)) {
			Robolectric.buildActivity(c).setup().destroy();
			assertEquals(c.getSimpleName(), 0,
					shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(size).size());
		}
	}

	/** comments the stand-in refuses (it no longer knows me): the spinner stops and says so */
	@Test
	public void refusedCommentsStopTheSpinner() throws Exception {
		signIn("小明");
		// Clearing the users after signIn leaves the saved login pointing at a user the store no
		// longer has.
		StubServer.store.users.clear();
		final Activity a = Robolectric.buildActivity(CommentsActivity.class).setup().get();
		waitFor(() -> !a.findViewById(R.id.tt_loadingLayout).isShown());
		assertEquals("获取评论信息失败", ShadowToast.getTextOfLatestToast());
	}

	/** NewTip's @ list: a refresh changes the rows on the main thread, where the list hears of it */
	@Test
	public void newTipRefreshChangesRowsOnTheMainThread() throws Exception {
		User me = signIn("小明");
		User hong = user("小红");
		mention(hong, me, "早 @小明");
		NewTipActivity nt = Robolectric.buildActivity(NewTipActivity.class).setup().get();
		final ListView at = (ListView) nt.findViewById(R.id.msg_atList);
		waitFor(() -> at.getAdapter() != null);
		// The second mention arrives after the first load, so only the refresh can bring it in.
		// The list's own count and its adapter's count must agree once the background work is
		// done.
		mention(hong, me, "晚上好 @小明");
		pull(at);
		backgroundDone();
		assertEquals(at.getCount(), at.getAdapter().getCount());
		waitFor(() -> HomeTest.bodies(at).equals("晚上好 @小明 / 早 @小明 / "));
	}

	/** NewTipActivity (@我, 评论, 私信 in one screen) and GuanweiTipActivity, started by themselves */
	@Test
	public void olderMessageScreens() throws Exception {
		User me = signIn("小明");
		User hong = user("小红");
		User gw = user("东城发布");
		mention(hong, me, "你好 @小明");
		Store.Status mine = post(me, "我的微博");
		comment(hong, mine, "写得好");
		comment(me, mine, "谢谢");
		letter(hong, me, "在吗");
		// Twenty-one unanswered questions, one more than a page, plus one answered.
		// GuanweiTipActivity is expected to show 20 at first and 21 after load more, and the
		// answered one only under 已回复.
		for (int i = 1; i <= 20; i++) {
			question(me, gw, "问题" + i, null);
		}
		question(me, gw, "路灯坏了", null);
		question(me, gw, "井盖丢了", "已补上");

		NewTipActivity nt = Robolectric.buildActivity(NewTipActivity.class).setup().get();
		final ListView at = (ListView) nt.findViewById(R.id.msg_atList);
		waitFor(() -> at.getAdapter() != null);
		assertEquals("你好 @小明 / ", HomeTest.bodies(at));
		// the avatar: that user's page
		at.getAdapter().getView(1, null, at).findViewById(R.id.wi_iv_touxiang).performClick();
		layout();
		// The avatar of row 1, built fresh by getView, belongs to 小红, so her page is the one
		// started.
		Intent other = shadowOf(nt).getNextStartedActivity();
		assertEquals(OtherActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("小红", other.getStringExtra("nickName"));

		nt.findViewById(R.id.msg_comment).performClick();
		final ListView pl = (ListView) nt.findViewById(R.id.msg_commentList);
		waitFor(() -> rows(pl).equals("小红 刚刚 写得好 原微博：我的微博 / "));
		nt.findViewById(R.id.nt_ll_pl).performClick();
		popup().getContentView().findViewById(R.id.focuseach).performClick();
		waitFor(() -> rows(pl).equals("小明 刚刚 谢谢 原微博：我的微博 / "));
		// Every row in the sent list is by 小明, so the avatar opens his own page.
		pl.getAdapter().getView(1, null, pl).findViewById(R.id.wi_iv_touxiang).performClick();
		layout();
		assertEquals("小明", shadowOf(nt).getNextStartedActivity().getStringExtra("nickName"));

		nt.findViewById(R.id.msg_letter).performClick();
		final ListView sx = (ListView) nt.findViewById(R.id.msg_sixinList);
		waitFor(() -> rows(sx).equals("小红 刚刚 在吗 / "));

		GuanweiTipActivity g = Robolectric.buildActivity(GuanweiTipActivity.class).setup().get();
		final ListView list = (ListView) g.findViewById(R.id.commentList);
		waitFor(() -> g.findViewById(R.id.tt_loadingLayout).getVisibility() == View.GONE);
		assertTrue(rows(list).startsWith("小明 刚刚 路灯坏了 向东城发布提问 / 小明 刚刚 问题20 "));
		list.setSelection(list.getCount() - 1);
		layout();
		list.findViewById(R.id.load_more_view).performClick();
		waitFor(() -> list.getAdapter().getCount() - 2 == 21);
		assertTrue(rows(list).endsWith("小明 刚刚 问题1 向东城发布提问 / "));
		g.findViewById(R.id.nt_ll_pl).performClick();
		popup().getContentView().findViewById(R.id.focuseach).performClick();
		waitFor(() -> rows(list).equals("东城发布 刚刚 已补上 @小明 :井盖丢了 向东城发布提问 / "));
		g.findViewById(R.id.nt_ll_pl).performClick();
		popup().getContentView().findViewById(R.id.focusme).performClick();
		// Back on 未回复, all 21 are shown again, the second page included.
		assertEquals(21, list.getAdapter().getCount() - 2);
	}
}

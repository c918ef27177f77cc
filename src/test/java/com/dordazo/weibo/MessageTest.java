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

import com.dordazo.weibo.activity.ChatActivity;
import com.dordazo.weibo.activity.Detail2Activity;
import com.dordazo.weibo.activity.MainActivity;
import com.dordazo.weibo.activity.NewWriteFriendActivity;
import com.dordazo.weibo.activity.PriMgActivity;
import com.dordazo.weibo.activity.TipActivity;
import com.dordazo.weibo.stub.Store;
import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MessageTest extends WbTest {

	/** the 消息 tab of a MainActivity */
	static TipActivity tip(MainActivity main) {
		((RadioGroup) main.findViewById(R.id.radio_group)).getChildAt(1).performClick();
		layout();
		return (TipActivity) main.getLocalActivityManager().getActivity("tab1");
	}

	static TipActivity tip() {
		return tip(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	/** a page of the 消息 tab, shown and loaded */
	static Activity page(TipActivity tip, int i, int radio) throws Exception {
		tip.findViewById(radio).performClick();
		final Activity a = tip.getLocalActivityManager().getActivity("activity0" + i);
		waitFor(() -> a.findViewById(R.id.tt_loadingLayout).getVisibility() == View.GONE);
		layout();
		return a;
	}

	/** what each row of the list shows */
	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) != null) {
				sb.append(texts(list.getAdapter().getView(i, null, list)).trim()).append(" / ");
			}
		}
		return sb.toString();
	}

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

	static Store.Status mention(User from, User to, String body) {
		Store.Status st = post(from, body);
		Store.Mention m = new Store.Mention();
		m.atMeId = StubServer.store.id();
		m.userId = to.userId;
		m.contentId = st.contentId;
		StubServer.store.mentions.add(m);
		return st;
	}

	static void opens(Activity from, Class<? extends Activity> screen, String key, int value) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(value, next.getIntExtra(key, 0));
	}

	@Test
	public void messagesTabOpensOnGuanweiAndSwitchesPages() throws Exception {
		signIn("小明");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("首页 消息 ", texts(main.findViewById(R.id.radio_group)).substring(0, 6));
		TipActivity tip = tip(main);
		ViewPager pager = (ViewPager) tip.findViewById(R.id.pager);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(((RadioButton) tip.findViewById(R.id.gw)).isChecked());
		assertTrue(tip.getLocalActivityManager().getActivity("activity03") instanceof PriMgActivity);
		// a swipe to the left: @我
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() * 0.8f);
		pager.endFakeDrag();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(((RadioButton) tip.findViewById(R.id.msg_atme)).isChecked());
		tip.findViewById(R.id.msg_letter).performClick();
		assertEquals(3, pager.getCurrentItem());
	}
}

/*
 * Drives the profile screens against the in-process stub server: one test per case covers viewing
 * your own or another user's profile, editing each field through its editor screen, a failed save,
 * a profile that cannot load and changing the avatar. The helpers seed a signed-in user's stored
 * info, start the profile screen and wait until its content is visible, then run each edit as one
 * round trip. That round trip opens the editor, fills it, saves, checks the toast, goes back and
 * hands the editor's result to the profile screen. Each test then compares the rendered text
 * against the store's `User` record.
 */
package com.dordazo.weibo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.dordazo.weibo.activity.MyInfoActivity;
import com.dordazo.weibo.activity.SetTouXiangActivity;
import com.dordazo.weibo.activity.ZiliaoActivity;
import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends WbTest {

	static MyInfoActivity myInfo() throws Exception {
		// The screen loads asynchronously, so callers may only read its rows after `my_all` turns
		// visible.
		final MyInfoActivity my = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		waitFor(() -> my.findViewById(R.id.my_all).getVisibility() == View.VISIBLE);
		return my;
	}

	/** taps a row of MyInfo, fills its editor, saves (with the toast expected), goes back and hands the result on */
	static Activity edit(MyInfoActivity my, int row, String toast, Consumer<Activity> fill) throws Exception {
		// Clicking a row starts its editor for a result; that intent is captured here and launched
		// by hand, since Robolectric does not run the started activity.
		my.findViewById(row).performClick();
		IntentForResult started = shadowOf(my).getNextStartedActivityForResult();
		final Activity e = Launch.open(started.intent);
		fill.accept(e);
		// The toast is cleared before saving so the wait below sees only the toast raised by this
		// save.
		ShadowToast.reset();
		e.findViewById(R.id.hb_btn_right).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		e.findViewById(R.id.back).performClick();
		assertTrue(e.isFinishing());
		// Passing the editor's result code and intent back to the profile screen lets it refresh
		// its rows; the editor is returned so callers can check that result code.
		shadowOf(my).receiveResult(started.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		return e;
	}

	static Consumer<Activity> type(final int id, final String text) {
		return e -> ((EditText) e.findViewById(id)).setText(text);
	}

	static Consumer<Activity> tap(final int id) {
		return e -> e.findViewById(id).performClick();
	}

	static User withProfile(String name) {
		User u = signIn(name);
		// Key/value pairs stored into the user's info map; the array must have even length because
		// the loop steps by two. The numeric location and hometown codes are expected to show as
		// place names on screen.
		String[] kv = { "location", "11", "hometown", "43", "birthday", "1988-2-3", "constellation", "水瓶座", "relateBlog",
				"blog.example/a", "qq", "10001", "msn", "a@msn.example", "personUrl", "xm", "userInfo", "你好",
				"schoolName", "清华大学", "schoolDepartment", "物理系", "companyName", "人民网", "companyDepartment", "技术部" };
		for (int i = 0; i < kv.length; i += 2) {
			u.info.put(kv[i], kv[i + 1]);
		}
		return u;
	}

	@Test
	public void viewMyProfile() throws Exception {
		withProfile("小明");
		MyInfoActivity my = myInfo();
		assertEquals("头像 昵称 小明 所在地 北京 家乡 湖南 性别 男 生日 1988-2-3 星座 水瓶座 博客 blog.example/a QQ 10001 "
				+ "MSN a@msn.example 个性域名 xm 个人介绍 你好 学校 清华大学 物理系 工作 人民网 技术部 ",
				texts(my.findViewById(R.id.my_all)));
		// With a personal URL already set, the row is expected not to be clickable.
		assertTrue(!my.findViewById(R.id.gexing).isClickable());
	}

	@Test
	public void viewAnotherUsersProfile() throws Exception {
		User other = withProfile("小红");
		// Setting gender to 0 is expected to render as the other gender label than the default
		// user in the previous test.
		other.gender = 0;
		signIn("小明");
		final ZiliaoActivity z = Robolectric
				.buildActivity(ZiliaoActivity.class, new Intent().putExtra("userId", other.userId)).setup().get();
		waitFor(() -> z.findViewById(R.id.yh_all).getVisibility() == View.VISIBLE);
		assertEquals("头像 昵称 小红 所在地 北京 家乡 湖南 性别 女 生日 1988-2-3 星座 水瓶座 博客 blog.example/a QQ 10001 "
				+ "MSN a@msn.example 个性域名 xm 个人介绍 你好 学校 清华大学 学院 物理系 单位 人民网 部门 技术部 ",
				texts(z.findViewById(R.id.yh_all)));

		// no such user: the stand-in refuses and the screen says so
		Robolectric.buildActivity(ZiliaoActivity.class, new Intent().putExtra("userId", 99999)).setup();
		// An unknown id is expected to produce the load-failure toast.
		waitFor(() -> "获取信息失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void editEachFieldThroughItsEditor() throws Exception {
		User u = signIn("小明");
		MyInfoActivity my = myInfo();
		// DatePicker months are zero-based, so month 4 is saved and shown as 1990-5-20.
		edit(my, R.id.shengri, "修改成功", e -> ((DatePicker) e.findViewById(R.id.date_picker)).updateDate(1990, 4, 20));
		edit(my, R.id.suozaidi, "修改成功", tap(R.id.setcity_radio33));
		edit(my, R.id.jiaxiang, "修改成功", tap(R.id.setcity_radio34));
		edit(my, R.id.xingbie, "修改成功", tap(R.id.nv));
		edit(my, R.id.xingzuo, "修改成功", tap(R.id.setxz_radio5));
		edit(my, R.id.boke, "修改成功", type(R.id.edit, "blog.example/xm"));
		edit(my, R.id.qq, "修改成功", type(R.id.edit, "12345"));
		edit(my, R.id.msn, "修改成功", type(R.id.edit, "xm@msn.example"));
		edit(my, R.id.gexing, "修改成功", type(R.id.edit, "xiaoming"));
		edit(my, R.id.jieshao, "修改成功", type(R.id.edit, "我是小明"));
		edit(my, R.id.xuexiao, "修改成功", type(R.id.setxue_xx, "北京大学").andThen(type(R.id.setxue_xy, "中文系")));
		edit(my, R.id.gongzuo, "修改成功", type(R.id.setwork_dw, "人民网").andThen(type(R.id.setwork_bm, "编辑部")));
		// The personal URL is shown with a site prefix but stored bare, as the `stored` map below
		// expects.
		assertEquals("头像 昵称 小明 所在地 河南 家乡 河北 性别 女 生日 1990-5-20 星座 双子座 博客 blog.example/xm QQ 12345 "
				+ "MSN xm@msn.example 个性域名 http://microblog.example/xiaoming 个人介绍 我是小明 学校 北京大学 中文系 "
				+ "工作 人民网 编辑部 ", texts(my.findViewById(R.id.my_all)));
		Map<String, String> stored = new HashMap<String, String>();
		String[] kv = { "birthday", "1990-5-20", "location", "41", "hometown", "13", "constellation", "双子座",
				"relateBlog", "blog.example/xm", "qq", "12345", "msn", "xm@msn.example", "personUrl", "xiaoming",
				"userInfo", "我是小明", "schoolName", "北京大学", "schoolDepartment", "中文系", "companyName", "人民网",
				"companyDepartment", "编辑部" };
		for (int i = 0; i < kv.length; i += 2) {
			stored.put(kv[i], kv[i + 1]);
		}
		assertEquals(stored, u.info);
		assertEquals(0, u.gender);
	}

	@Test
	public void failedSaveSaysSoAndChangesNothing() throws Exception {
		User u = signIn("小明");
		MyInfoActivity my = myInfo();
		// Overwriting the saved password makes the server reject the save while the screen itself
		// still loads.
		RuntimeEnvironment.getApplication().getSharedPreferences("myself", Context.MODE_PRIVATE).edit()
				.putString("password", "wrong").commit();
		Activity e = edit(my, R.id.qq, "修改失败", type(R.id.edit, "12345"));
		// After a failed save the editor returns RESULT_CANCELED, so the profile row stays empty
		// and the store is untouched.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(e).getResultCode());
		assertEquals("", texts(my.findViewById(R.id.my_qq)).trim());
		assertTrue(u.info.isEmpty());
	}

	@Test
	public void aProfileThatCannotBeLoadedSaysSo() throws Exception {
		// no such user (the stand-in answers code 0), then a user without an avatar (a key MyInfo reads is missing)
		User u = signIn("小明");
		u.avatar = null;
		// Both cases run in one loop: an id the store lacks, then the real user whose avatar was
		// cleared.
		for (int userId : new int[] { 99999, u.userId }) {
			RuntimeEnvironment.getApplication().getSharedPreferences("myself", Context.MODE_PRIVATE).edit()
					.putInt("userId", userId).commit();
			ShadowToast.reset();
			MyInfoActivity my = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
			waitFor(() -> "获取信息失败".equals(ShadowToast.getTextOfLatestToast()));
			// Even on failure the loading overlay must be hidden.
			assertEquals(View.GONE, my.findViewById(R.id.loadingLayout).getVisibility());
		}
	}

	@Test
	public void aSaveThatFailsAfterOneThatWorkedSaysSo() throws Exception {
		User u = signIn("小明");
		MyInfoActivity my = myInfo();
		my.findViewById(R.id.qq).performClick();
		Activity e = Launch.open(shadowOf(my).getNextStartedActivityForResult().intent);
		String[] toasts = { "修改成功", "修改失败" };
		try {
			// The first pass saves "12340" with the server up and then stops it, so the second
			// pass ("12341") must fail.
			for (int i = 0; i < 2; i++) {
				((EditText) e.findViewById(R.id.edit)).setText("1234" + i);
				ShadowToast.reset();
				e.findViewById(R.id.hb_btn_right).performClick();
				waitFor(() -> ShadowToast.getLatestToast() != null);
				assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
				StubServer.stop();
			}
		} finally {
			// The server is restarted even if an assertion fails, so later tests still have it.
			StubServer.start();
		}
		e.findViewById(R.id.back).performClick();
		// After the second save fails the result is RESULT_CANCELED, yet the store keeps the first
		// value.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(e).getResultCode());
		assertEquals("12340", u.info.get("qq"));
	}

	@Test
	public void changeTheAvatar() throws Exception {
		final User u = signIn("小明");
		final MyInfoActivity my = myInfo();
		final File png = File.createTempFile("touxiang", ".png");
		// A 7x7 PNG gives a size the test can check again after the avatar is uploaded and
		// reloaded.
		ImageIO.write(new BufferedImage(7, 7, BufferedImage.TYPE_INT_RGB), "png", png);
		edit(my, R.id.touxiang, "修改成功", e -> {
			e.findViewById(R.id.xuanze).performClick();
			IntentForResult pick = shadowOf(e).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			// The gallery pick is answered directly with a file URI, standing in for the system
			// picker.
			shadowOf(e).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		});
		assertTrue(u.avatar.startsWith("http://static.microblog.example/upload/"));
		assertArrayEquals(Files.readAllBytes(png.toPath()),
				StubServer.store.files.get(u.avatar.substring("http://static.microblog.example".length())));
		waitFor(() -> ((ImageView) my.findViewById(R.id.my_touxiang)).getDrawable() instanceof BitmapDrawable);
		// A width of 7 shows that the uploaded image itself was loaded into the avatar view.
		assertEquals(7, ((BitmapDrawable) ((ImageView) my.findViewById(R.id.my_touxiang)).getDrawable()).getBitmap()
				.getWidth());
	}
}

/*
 * Writes weibos through SendWbActivity, with text, topics, mentions, emoji and pictures, and
 * checks what StubServer.store records and which broadcasts the app sends. Picture flows are
 * walked by hand. The intent SendWbActivity starts is built into SelectPicActivity, whose picker
 * intent is built into ImageActivity or whose camera intent is answered with a file. Each result
 * is then handed back with receiveResult. Media answers the app's picture queries as MediaStore's
 * media provider, over files made by png(). A send counts as done once the send.succeed broadcast
 * appears, and file() maps a stored picture URL back to the bytes the store holds.
 */
package com.dordazo.weibo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dordazo.weibo.activity.ImageActivity;
import com.dordazo.weibo.activity.NewAtFriendActivity;
import com.dordazo.weibo.activity.SelectPicActivity;
import com.dordazo.weibo.activity.SendWbActivity;
import com.dordazo.weibo.stub.Store;
import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class WriteWbTest extends WbTest {

	/**
	 * Broadcasts collect over the whole test, so a send's broadcasts stay in this list after later
	 * sends.
	 */
	static List<Intent> broadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	static boolean sent(String action) {
		// True if any broadcast so far had the action, however early it was sent.
		for (Intent i : broadcasts()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void writeWeiboWithText() throws Exception {
		User me = signIn("小明");
		User hong = StubServer.store.addUser("hong", "pw", "小红");
		SendWbActivity a = Robolectric.buildActivity(SendWbActivity.class).setup().get();
		((EditText) a.findViewById(R.id.weiboUpdater_edit)).setText("今天 #天气# 真好 @小红 你看");
		// The activity finishes at once and the send continues after it, which is why the test
		// then waits for send.succeed.
		a.findViewById(R.id.hb_btn_right).performClick();
		assertTrue(a.isFinishing());
		waitFor(() -> sent("com.dordazo.weibo.intent.action.send.succeed"));
		assertTrue(sent("com.dordazo.weibo.intent.action.sswb.going"));
		Store.Status st = StubServer.store.statuses.get(0);
		assertEquals(me.userId, st.userId);
		assertEquals("今天 #天气# 真好 @小红 你看", st.body);
		// @小红 matches the nickname 小红, not the login hong, and yields one mention tied to the new
		// status.
		assertEquals(1, StubServer.store.mentions.size());
		assertEquals(hong.userId, StubServer.store.mentions.get(0).userId);
		assertEquals(st.contentId, StubServer.store.mentions.get(0).contentId);
	}

	@Test
	public void writeWeiboWithPicturesPickedAndOneRemoved() throws Exception {
		signIn("小明");
		// Three sizes give three files with different bytes, so the stored pictures can be told
		// apart.
		File[] files = { png(10), png(20), png(30) };
		// The provider must be registered before any screen queries MediaStore for pictures.
		Media.setup(files);
		SendWbActivity a = Robolectric.buildActivity(SendWbActivity.class).setup().get();
		a.findViewById(R.id.weiboUpdater_bottom_pic).performClick();
		SelectPicActivity select = Robolectric
				.buildActivity(SelectPicActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		select.findViewById(R.id.btn_pick_photo).performClick();
		IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
		ImageActivity images = Robolectric.buildActivity(ImageActivity.class, pick.intent).setup().get();
		GridView grid = (GridView) images.findViewById(R.id.gridViewFromMediaChooser);
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(null, i, i);
		}
		images.findViewById(R.id.hb_btn_right).performClick();
		assertTrue(images.isFinishing());
		// Robolectric does not pass results between activities by itself, so ImageActivity's
		// result code and intent are delivered to SelectPicActivity here.
		shadowOf(select).receiveResult(pick.intent, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
		assertTrue(select.isFinishing());
		GridView pics = (GridView) a.findViewById(R.id.picGridView);
		// Four cells for three pictures: while under nine, the grid shows one cell more than there
		// are pictures.
		waitFor(() -> pics.getChildCount() == 4);
		// Removing cell 1 drops files[1], leaving files[0] and files[2], in that order, for the
		// send.
		pics.getChildAt(1).findViewById(R.id.imadel).performClick();
		waitFor(() -> pics.getChildCount() == 3);
		((EditText) a.findViewById(R.id.weiboUpdater_edit)).setText("两张图");
		a.findViewById(R.id.hb_btn_right).performClick();
		waitFor(() -> sent("com.dordazo.weibo.intent.action.send.succeed"));
		List<String> stored = StubServer.store.statuses.get(0).pics;
		assertEquals(2, stored.size());
		assertArrayEquals(Files.readAllBytes(files[0].toPath()), file(stored.get(0)));
		assertArrayEquals(Files.readAllBytes(files[2].toPath()), file(stored.get(1)));
	}

	@Test
	public void takeAPhotoForTheWeibo() throws Exception {
		signIn("小明");
		Media.setup();
		SendWbActivity a = Robolectric.buildActivity(SendWbActivity.class).setup().get();
		a.findViewById(R.id.weiboUpdater_bottom_pic).performClick();
		SelectPicActivity select = Robolectric
				.buildActivity(SelectPicActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		select.findViewById(R.id.btn_take_photo).performClick();
		IntentForResult camera = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		Files.copy(png(40).toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// RESULT_OK with null data, as a camera returns after writing to EXTRA_OUTPUT.
		shadowOf(select).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertTrue(select.isFinishing());
		GridView pics = (GridView) a.findViewById(R.id.picGridView);
		// Two cells: the photo plus the extra cell.
		waitFor(() -> pics.getChildCount() == 2);
		a.findViewById(R.id.hb_btn_right).performClick();
		waitFor(() -> sent("com.dordazo.weibo.intent.action.send.succeed"));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), file(StubServer.store.statuses.get(0).pics.get(0)));
		// A picture alone is enough to send, with an empty body, unlike the blank text in
		// emptyWeiboIsRefused.
		assertEquals("", StubServer.store.statuses.get(0).body);
	}

	@Test
	public void aPhotoTakenWhileSelectPicIsRecreatedIsKept() throws Exception {
		signIn("小明");
		Media.setup();
		Robolectric.buildActivity(SendWbActivity.class).setup();
		// The controller is kept so the activity can be recreated while the camera intent is out.
		ActivityController<SelectPicActivity> select = Robolectric.buildActivity(SelectPicActivity.class).setup();
		select.get().findViewById(R.id.btn_take_photo).performClick();
		IntentForResult camera = shadowOf(select.get()).getNextStartedActivityForResult();
		String photo = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		// recreate() builds a new SelectPicActivity instance. That instance must still know the
		// output path in order to add the photo when the result arrives.
		select.recreate();
		shadowOf(select.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(() -> WbApplication.getSelf().upPic.size() == 1);
		// upPic on the application receives the very path that was handed to the camera.
		assertEquals(photo, WbApplication.getSelf().upPic.get(0));
	}

	@Test
	public void nineIsTheMostPicturesAndNoneIsRefused() throws Exception {
		signIn("小明");
		File[] files = new File[10];
		for (int i = 0; i < files.length; i++) {
			// Ten distinct files, one more than can be chosen.
			files[i] = png(10 + i);
		}
		Media.setup(files);
		SendWbActivity a = Robolectric.buildActivity(SendWbActivity.class).setup().get();
		ImageActivity images = Robolectric.buildActivity(ImageActivity.class).setup().get();
		images.findViewById(R.id.hb_btn_right).performClick();
		// Confirming with nothing selected is refused with a toast, and the activity stays open.
		assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
		GridView grid = (GridView) images.findViewById(R.id.gridViewFromMediaChooser);
		for (int i = 0; i < 10; i++) {
			grid.performItemClick(null, i, i);
		}
		// The tenth click is refused, and nine stay selected.
		assertEquals("最多选择九张图片", ShadowToast.getTextOfLatestToast());
		images.findViewById(R.id.hb_btn_right).performClick();
		GridView pics = (GridView) a.findViewById(R.id.picGridView);
		// Nine cells for nine pictures: no extra cell is shown once the limit is reached.
		waitFor(() -> pics.getChildCount() == 9);
		assertEquals(9, WbApplication.getSelf().upPic.size());
		a.findViewById(R.id.hb_btn_right).performClick();
		waitFor(() -> sent("com.dordazo.weibo.intent.action.send.succeed"));
		assertEquals(9, StubServer.store.statuses.get(0).pics.size());
	}

	@Test
	public void aRefusedSendIsReported() throws Exception {
		signIn("小明");
		// The server's password no longer matches the pw that signIn saved, so the server refuses
		// the send.
		StubServer.store.userByLogin("小明").password = "changed";
		SendWbActivity a = Robolectric.buildActivity(SendWbActivity.class).setup().get();
		((EditText) a.findViewById(R.id.weiboUpdater_edit)).setText("你好");
		a.findViewById(R.id.hb_btn_right).performClick();
		waitFor(() -> sent("com.dordazo.weibo.intent.action.sswb.fail"));
		// On refusal the application has fail set and going cleared, and no status is stored.
		assertTrue(WbApplication.getSelf().fail);
		assertFalse(WbApplication.getSelf().going);
		assertTrue(StubServer.store.statuses.isEmpty());
	}

	static byte[] file(String url) {
		// Stored picture URLs begin with the static host, and the rest of the URL is the key into
		// store.files.
		return StubServer.store.files.get(url.substring("http://static.microblog.example".length()));
	}

	static File png(int size) throws Exception {
		// Each call writes a new temp file holding a size by size PNG whose TYPE_INT_RGB pixels
		// are all zero, so different sizes give different bytes.
		File f = File.createTempFile("pic", ".png");
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** the phone's pictures and videos, as MediaStore answers them */
	public static class Media extends ContentProvider {
		/**
		 * Shared by every query until the next setup.
		 */
		static File[] files;

		static void setup(File... f) {
			files = f;
			// Registers this provider under the authority media, the one MediaStore URIs use, so
			// the app's picture queries reach query() below.
			Robolectric.setupContentProvider(Media.class, "media");
		}

		@Override
		public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
			// Every query gets every file, whatever the URI, projection, selection or order. _data
			// holds the path and _id counts from 1. After setup() with no files the cursor is
			// empty.
			MatrixCursor c = new MatrixCursor(new String[] { "_data", "_id" });
			for (int i = 0; i < files.length; i++) {
				c.addRow(new Object[] { files[i].getPath(), i + 1 });
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/** MediaStore.scanFile, which starting the camera calls for a file:// output */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			// Type, insert, delete and update are answered with null or 0 and change nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String sel, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String sel, String[] args) {
			return 0;
		}
	}

	@Test
	public void startWithATopicOrAnAt() throws Exception {
		signIn("小明");
		User hong = StubServer.store.addUser("hong", "pw", "小红");
		// The huati extra starts the text as #天气#.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SendWbActivity.class).putExtra("huati", "天气");
		SendWbActivity a = Robolectric.buildActivity(SendWbActivity.class, i).setup().get();
		EditText edit = (EditText) a.findViewById(R.id.weiboUpdater_edit);
		assertEquals("#天气#", edit.getText().toString());
		edit.getText().append("晴");
		// Trace: after appending 晴 the text is #天气#晴. The topic button adds ## with the cursor
		// between the two marks, so inserting 周末 at the selection gives #天气#晴#周末#.
		a.findViewById(R.id.weiboUpdater_bottom_topic).performClick();
		edit.getText().insert(edit.getSelectionStart(), "周末");
		a.findViewById(R.id.hb_btn_right).performClick();
		waitFor(() -> sent("com.dordazo.weibo.intent.action.send.succeed"));
		assertEquals("#天气#晴#周末#", StubServer.store.statuses.get(0).body);

		i = new Intent(RuntimeEnvironment.getApplication(), SendWbActivity.class).putExtra("at", "小红");
		a = Robolectric.buildActivity(SendWbActivity.class, i).setup().get();
		edit = (EditText) a.findViewById(R.id.weiboUpdater_edit);
		assertEquals("@小红 ", edit.getText().toString());
		edit.getText().append("你好");
		a.findViewById(R.id.hb_btn_right).performClick();
		// sent(send.succeed) is already true from the first send, so the second waits for the
		// broadcast count to reach four, two for each send.
		waitFor(() -> broadcasts().size() == 4);
		// mentions.get(0) is the only mention, because the first weibo had none.
		assertEquals(hong.userId, StubServer.store.mentions.get(0).userId);
		assertEquals("@小红 你好", StubServer.store.statuses.get(1).body);
	}

	@Test
	public void atAFriendPickedThroughNewAtFriendAndEmoji() throws Exception {
		User me = signIn("小明");
		User hong = FriendPickTest.follow(me, "小红");
		SendWbActivity a = Robolectric.buildActivity(SendWbActivity.class).setup().get();
		EditText edit = (EditText) a.findViewById(R.id.weiboUpdater_edit);
		edit.setText("你好");
		a.findViewById(R.id.weiboUpdater_bottom_at).performClick();
		IntentForResult at = shadowOf(a).getNextStartedActivityForResult();
		NewAtFriendActivity friends = Robolectric.buildActivity(NewAtFriendActivity.class, at.intent).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.fans_list);
		// The friend list fills asynchronously and has an adapter once loaded.
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, 1, 1);
		shadowOf(a).receiveResult(at.intent, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
		// The picked name lands at the start with a trailing space, ahead of the 你好 already typed.
		assertEquals("@小红 你好", edit.getText().toString());

		a.findViewById(R.id.weiboUpdater_bottom_face).performClick();
		ViewPager pages = (ViewPager) a.findViewById(R.id.viewpager);
		assertEquals(View.VISIBLE, pages.getVisibility());
		// There are five pages of emoji. The first page is read once the pager has created a
		// child.
		assertEquals(5, pages.getAdapter().getCount());
		waitFor(() -> pages.getChildCount() > 0);
		GridView first = (GridView) pages.getChildAt(0);
		// Moving the cursor to the end makes the emoji append after 你好.
		edit.setSelection(edit.length());
		first.performItemClick(null, 0, 0);
		first.performItemClick(null, 1, 1);
		assertEquals("@小红 你好[微笑][哈哈]", edit.getText().toString());
		// Item 27 acts as a delete key: it removes the whole last token [哈哈], not just its closing
		// bracket.
		first.performItemClick(null, 27, 27);
		assertEquals("@小红 你好[微笑]", edit.getText().toString());
		a.findViewById(R.id.hb_btn_right).performClick();
		waitFor(() -> sent("com.dordazo.weibo.intent.action.send.succeed"));
		assertEquals("@小红 你好[微笑]", StubServer.store.statuses.get(0).body);
		assertEquals(hong.userId, StubServer.store.mentions.get(0).userId);
	}

	@Test
	public void deleteKeyAfterABracketWithoutItsOpening() throws Exception {
		signIn("小明");
		SendWbActivity a = Robolectric.buildActivity(SendWbActivity.class).setup().get();
		EditText edit = (EditText) a.findViewById(R.id.weiboUpdater_edit);
		edit.setText("1]2]");
		edit.setSelection(edit.length());
		a.findViewById(R.id.weiboUpdater_bottom_face).performClick();
		ViewPager pages = (ViewPager) a.findViewById(R.id.viewpager);
		waitFor(() -> pages.getChildCount() > 0);
		((GridView) pages.getChildAt(0)).performItemClick(null, 27, 27);
		// With the cursor after 1]2] the delete key finds no [ for the last ], so it removes only
		// that one character, giving 1]2.
		assertEquals("1]2", edit.getText().toString());
	}

	@Test
	public void emptyWeiboIsRefused() throws Exception {
		signIn("小明");
		SendWbActivity a = Robolectric.buildActivity(SendWbActivity.class).setup().get();
		((EditText) a.findViewById(R.id.weiboUpdater_edit)).setText("   ");
		a.findViewById(R.id.hb_btn_right).performClick();
		assertEquals("请输入微博内容", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The pause gives any send that had started time to reach the server before the store is
		// checked.
		Thread.sleep(200);
		assertTrue(StubServer.store.statuses.isEmpty());
	}
}

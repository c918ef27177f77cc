/*
 * Checks the two media pickers against files handed to WriteWbTest.Media.setup. VideoActivity
 * refuses an empty video and returns the chosen one's path, and SelectMediaActivity marks a tapped
 * image as checked.
 */
package com.dordazo.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckedTextView;
import android.widget.GridView;

import com.dordazo.weibo.WriteWbTest.Media;
import com.dordazo.weibo.activity.SelectMediaActivity;
import com.dordazo.weibo.activity.VideoActivity;
import com.dordazo.weibo.bean.MediaModel;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MediaPickTest extends WbTest {

	@Test
	public void pickAVideoInVideoActivity() throws Exception {
		// Only the second temp file gets 4096 zero bytes, so item 0 is the zero-length file that
		// the picker is expected to reject with a toast.
		File empty = File.createTempFile("empty", ".mp4");
		File video = File.createTempFile("video", ".mp4");
		Files.write(video.toPath(), new byte[4096]);
		Media.setup(empty, video);
		VideoActivity a = Robolectric.buildActivity(VideoActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridViewFromMediaChooser);
		grid.performItemClick(null, 0, 0);
		assertEquals("该文件无效", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, 1, 1);
		assertTrue(((MediaModel) grid.getAdapter().getItem(1)).status);
		a.findViewById(R.id.hb_btn_right).performClick();
		assertTrue(a.isFinishing());
		// The confirm button finishes with result code 5 and the picked file's path under "url".
		assertEquals(5, shadowOf(a).getResultCode());
		assertEquals(video.getPath(), shadowOf(a).getResultIntent().getStringExtra("url"));
	}

	@Test
	public void pickAnImageInSelectMediaActivity() throws Exception {
		Media.setup(WriteWbTest.png(10), WriteWbTest.png(20));
		SelectMediaActivity a = Robolectric.buildActivity(SelectMediaActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridViewFromMediaChooser);
		// Item views are built asynchronously, so both children must exist before a click can
		// target child 1.
		waitFor(() -> grid.getChildCount() == 2);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		waitFor(() -> ((CheckedTextView) grid.getChildAt(1)
				.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView)).isChecked());
		// Item 0 stays unselected, so the click selected only the tapped image.
		assertFalse(((MediaModel) grid.getAdapter().getItem(0)).status);
	}
}

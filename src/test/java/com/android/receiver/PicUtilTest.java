/*
 * Runs PicUtil, a singleton, against a local wallpaper server holding three images in category
 * "a", under Robolectric with external storage mounted. typeDir names the folder for category "a"
 * under "screenlock" and the package name. One test fills that folder by hand and checks which
 * paths auto-change broadcasts. The other lets autoDownload fill the folder from the server and
 * then broadcasts the result.
 */
package com.android.receiver;

import static com.android.receiver.Served.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicUtilTest {
	Served served;
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		served = new Served(3, 0);
	}

	@After
	public void tearDown() {
		served.server.stop();
	}

	File typeDir() {
		return new File(Environment.getExternalStorageDirectory(), "screenlock/" + app.getPackageName() + "/a");
	}

	@Test
	public void autoChangeBroadcastsADownloadedImageOrTheThemesOwnNeverTheSameTwice() throws Exception {
		typeDir().mkdirs();
		String x = Files.write(new File(typeDir(), "x.png").toPath(), new byte[] { 1 }).toString();
		String y = Files.write(new File(typeDir(), "y.jpg").toPath(), new byte[] { 2 }).toString();
		// A file that is not an image; the expected set at the end shows it is never chosen.
		Files.write(new File(typeDir(), "notes.txt").toPath(), new byte[] { 3 });
		PicUtil util = PicUtil.getInstance(app, app);
		util.setAutoChange(app, app.getPackageName(), true, "a");

		Set<String> seen = new HashSet<String>();
		String last = null;
		for (int i = 0; i < 40; i++) {
			util.autoChange(app, app.getPackageName());
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			String path = new JSONObject(sent.get(sent.size() - 1).getStringExtra("message")).getString("path");
			assertNotEquals(last, path);
			seen.add(path);
			last = path;
		}
		// Forty rounds are enough to see all three choices, and the empty path is the only one
		// that does not come from the folder.
		assertEquals(new HashSet<String>(Arrays.asList(x, y, "")), seen);
	}

	@Test
	public void autoDownloadFetchesTheListThenOneImageOfTheCategory() throws Exception {
		PicUtil util = PicUtil.getInstance(app, app);
		util.autoDownload();
		// With auto-change off, the call and a pause for any background work leave no folder at
		// all.
		Thread.sleep(300);
		assertFalse(typeDir().exists());

		util.setAutoChange(app, app.getPackageName(), true, "a");
		util.autoDownload();
		Thread.sleep(300);
		// The first call after enabling only fetches the list, so no image is there yet.
		assertNull(typeDir().list());
		assertTrue(await(() -> {
			util.autoDownload();
			String[] names = typeDir().list();
			// An "ing" suffix marks a file still being written, so the loop waits for exactly one
			// finished file.
			return names != null && names.length == 1 && !names[0].endsWith("ing");
		}));
		File got = typeDir().listFiles()[0];
		assertArrayEquals(Files.readAllBytes(new File(served.root, "a/" + got.getName()).toPath()),
				Files.readAllBytes(got.toPath()));
		util.autoChange(app, app.getPackageName());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// No broadcast came earlier in this test, so the first one is the auto-change to the
		// downloaded file.
		assertEquals(got.getPath(), new JSONObject(sent.get(0).getStringExtra("message")).getString("path"));
	}
}

/*
 * Drives PicWallpaperUtil against a local server holding eight images in category "a". The tests
 * cover the auto-change settings it keeps, changePic with and without a chosen image, and the
 * daily cap on autoDownload. lastPath reads the "path" field of the JSON in the "message" extra of
 * the latest broadcast, which is how each test sees which image was applied. Downloads run in the
 * background, so tests poll with await rather than asserting at once.
 */
package com.android.receiver;

import static com.android.receiver.Served.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicWallpaperUtilTest {
	Served served;
	Application app = RuntimeEnvironment.getApplication();
	PicWallpaperUtil util;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		served = new Served(8, 0);
		// Taken after Served is built, because its constructor clears the stored instance; an
		// instance taken earlier would be the one the reset drops.
		util = PicWallpaperUtil.getInstance(app, app);
	}

	@After
	public void tearDown() {
		served.server.stop();
	}

	File typeDir() {
		return new File(Environment.getExternalStorageDirectory(), "screenlock/" + app.getPackageName() + "/a");
	}

	String lastPath() throws Exception {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return new JSONObject(sent.get(sent.size() - 1).getStringExtra("message")).getString("path");
	}

	@Test
	public void setAutoChangeIsKeptAndChangePicBroadcastsADownloadedImage() throws Exception {
		typeDir().mkdirs();
		String x = Files.write(new File(typeDir(), "x.jpeg").toPath(), new byte[] { 1 }).toString();
		util.setAutoChange(app, app.getPackageName(), true, "a");
		assertTrue(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getBoolean("isAutoChange", false));
		assertEquals("a", app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("autoChangeType", ""));
		// With one image in the folder, successive calls alternate between its path and the empty
		// path.
		util.changePic(app, app.getPackageName());
		assertEquals(x, lastPath());
		util.changePic(app, app.getPackageName());
		assertEquals("", lastPath());
	}

	@Test
	public void changePicDownloadsWithProgressAndCountsA416AsDone() throws Exception {
		PicType type = new PicType();
		type.setType("a");
		ImgData data = new ImgData();
		data.setLarge_img("http://data.wallpapers.example/img/a/a03.png");
		List<String> events = new ArrayList<String>();
		PicUtil.PicChangeCallBack callBack = new PicUtil.PicChangeCallBack() {
			public void onChanging(int percent) {
				events.add("" + percent);
			}

			public void onChangeSuccess() {
				events.add("ok");
			}

			public void onChangeFailed() {
				events.add("failed");
			}

			public boolean isNeedChange() {
				return true;
			}
		};
		util.changePic(app, app.getPackageName(), type, data, callBack);
		assertTrue(await(() -> events.contains("ok")));
		// The last percent reported, just before "ok", is 100.
		assertEquals("100", events.get(events.size() - 2));
		File saved = new File(typeDir(), "a03.png");
		assertEquals(saved.getPath(), lastPath());
		assertArrayEquals(Files.readAllBytes(new File(served.root, "a/a03.png").toPath()), Files.readAllBytes(saved.toPath()));

		// a whole file left under its download name: the server answers 416
		events.clear();
		saved.renameTo(new File(saved.getPath() + "ing"));
		util.changePic(app, app.getPackageName(), type, data, callBack);
		// The resumed request finds nothing left to fetch, yet the callback still reports "ok" and
		// the file ends up under its final name.
		assertTrue(await(() -> events.contains("ok")));
		assertTrue(saved.exists());

		data.setLarge_img("http://data.wallpapers.example/img/a/missing.png");
		util.changePic(app, app.getPackageName(), type, data, callBack);
		assertTrue(await(() -> events.contains("failed")));
	}

	@Test
	public void autoDownloadFetchesTheListThenAtMostFiveImagesADay() throws Exception {
		util.setAutoChange(app, app.getPackageName(), true, "a");
		util.autoDownload();
		// The first call only fetches the list, so nothing is saved yet.
		assertNull(typeDir().list());
		// once the list is in, a call starts a download
		assertTrue(await(() -> {
			util.autoDownload();
			return !util.downloadMap.isEmpty();
		}));
		// Each round waits for downloadMap to empty before calling again, and 200 rounds give far
		// more chances than the eight images served.
		for (int i = 0; i < 200; i++) {
			assertTrue(await(() -> util.downloadMap.isEmpty()));
			util.autoDownload();
		}
		assertTrue(await(() -> util.downloadMap.isEmpty()));
		// Eight images were on offer, so five files and five listed paths come from the daily cap,
		// not from running out.
		assertEquals(5, typeDir().list().length);
		assertEquals(5, util.pathList.size());
	}
}

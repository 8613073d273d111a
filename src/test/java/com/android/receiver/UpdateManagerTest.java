/*
 * Exercises UpdateManager's static downloadApk, which fetches an APK from the local server, shows
 * progress in a notification keyed by R.string.app_name, and opens the package installer when
 * done. Its isDownloading flag is static and outlives a test, so setUp clears it. text reads one
 * extra of that notification, which is how the tests follow the progress.
 */
package com.android.receiver;

import static com.android.receiver.Served.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.cc.theme.doge.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	Served served;
	Application app = RuntimeEnvironment.getApplication();
	ShadowNotificationManager notifications = shadowOf(
			(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		served = new Served(0, 0);
		UpdateManager.isDownloading = false;
	}

	@After
	public void tearDown() {
		served.server.stop();
	}

	String text(String key) {
		return String.valueOf(notifications.getNotification(R.string.app_name).extras.getCharSequence(key));
	}

	@Test
	public void downloadsOnceShowsProgressAndOpensTheInstaller() throws Exception {
		File apk = new File(served.root, "apk/update.apk");
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), new byte[200000]);
		UpdateManager.downloadApk(app, "http://data.wallpapers.example/img/apk/update.apk");
		// The second call comes while the first is still running, and only one installer launch
		// follows.
		UpdateManager.downloadApk(app, "http://data.wallpapers.example/img/apk/update.apk");
		List<String> shown = new ArrayList<String>();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Running the main looper one task at a time records the notification after each update,
		// so intermediate percentages are seen; when the looper is idle, a short sleep lets the
		// download thread post more work.
		for (int i = 0; i < 5000 && shadowOf(app).peekNextStartedActivity() == null; i++) {
			if (looper.isIdle()) {
				Thread.sleep(2);
			} else {
				looper.runOneTask();
				shown.add(text(Notification.EXTRA_TEXT));
			}
		}
		// A value from 1% to 99% shows that progress was reported before completion.
		assertTrue(shown.stream().anyMatch(text -> text.matches("[1-9][0-9]?%")));
		assertTrue(shown.contains("100%"));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File saved = new File(install.getData().getPath());
		// The opened file is the whole 200000-byte download.
		assertEquals(200000, saved.length());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(app.getString(R.string.download_ok), text(Notification.EXTRA_TITLE));
	}

	@Test
	public void aFailedDownloadCancelsTheNotificationAndAllowsAnother() throws Exception {
		UpdateManager.downloadApk(app, "http://data.wallpapers.example/img/apk/missing.apk");
		assertTrue(await(() -> !UpdateManager.isDownloading));
		// Waiting on the flag is enough: by then the notification is gone and no installer was
		// requested.
		assertNull(notifications.getNotification(R.string.app_name));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}

/*
 * Drives SettingView, the overlay that lists wallpaper categories as tabs and their images as
 * pages of thumbnails, against a local server with twenty images in "a" and seven in "b". open
 * builds and attaches the view the way the lock-screen app does and starts loading. loaded then
 * waits until loading has ended, the view is still attached and thumbnails exist. The helpers find
 * thumbnails by their ImgData tag, tabs as children of the bottom layout, and saved images under
 * the package's "screenlock" folder. The tests cover paging, tab switching, choosing an image, the
 * auto-change checkbox, and closing on a tap outside or on a server failure.
 */
package com.android.receiver;

import static com.android.receiver.Served.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingViewTest {
	Served served;
	Activity activity;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		served = new Served(20, 7);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		served.server.stop();
	}

	/** As the lock-screen app does it: create, add to the window, load. */
	SettingView open() {
		SettingView view = SettingViewCreater.createSettingView(activity, activity, activity.getPackageName());
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
		view.loadBackgrounds();
		return view;
	}

	SettingView loaded() throws Exception {
		SettingView view = open();
		assertTrue(await(() -> !view.loading && view.getParent() != null && thumbnails(view).size() > 0));
		return view;
	}

	/**
	 * Collects views tagged with an ImgData and descends only into untagged groups, so the
	 * children of a tagged group are not searched.
	 */
	static List<View> thumbnails(View view) {
		List<View> found = new ArrayList<View>();
		if (view.getTag() instanceof ImgData) {
			found.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(thumbnails(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}

	/**
	 * Matches on the last path segment of the large image URL; a name that is not found fails the
	 * test with that name as the message.
	 */
	static View thumbnail(SettingView view, String name) {
		for (View v : thumbnails(view)) {
			if (((ImgData) v.getTag()).getLarge_img().endsWith("/" + name)) {
				return v;
			}
		}
		throw new AssertionError(name);
	}

	static ViewGroup tab(SettingView view, int i) {
		return (ViewGroup) view.mainView.bottomLayout.getChildAt(i);
	}

	/**
	 * A tab's third child is the arrow that marks the shown category.
	 */
	static boolean arrowShown(ViewGroup tab) {
		return tab.getChildAt(2).getVisibility() == View.VISIBLE;
	}

	File saveDir() {
		return new File(Environment.getExternalStorageDirectory(), "screenlock/" + activity.getPackageName());
	}

	List<Intent> broadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	@Test
	public void loadsOneTabACategorySixThumbnailsAPageAndThreeDots() throws Exception {
		SettingView view = loaded();
		assertEquals(2, view.mainView.bottomLayout.getChildCount());
		assertFalse(arrowShown(tab(view, 0)));
		assertTrue(arrowShown(tab(view, 1)));
		// The view opens on the second category, "b", and only that tab shows the arrow.
		assertEquals("b", view.currentCategory.getType());
		ViewPager pager = (ViewPager) view.mainView.middleLayout.getChildAt(0);
		// Seven images at six a page give two pages: six on the first and one on the second.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(6, thumbnails(pager.getChildAt(0)).size());
		assertEquals(7, thumbnails(pager).size());
		assertEquals(3, view.mainView.pointLayout.getChildCount());
		// the thumbnails are fetched from the server
		assertTrue(await(() -> ((android.widget.ImageView) thumbnail(view, "b00.png")).getDrawable() != null));
	}

	@Test
	public void lastPageFetchesTheNextAndTabsSwitchImagesAndCheckbox() throws Exception {
		PicUtil.getInstance(activity, activity).setAutoChange(activity, activity.getPackageName(), true, "a");
		SettingView view = loaded();
		assertFalse(view.mainView.checkBox.isChecked());

		tab(view, 0).performClick();
		assertEquals("a", view.currentCategory.getType());
		assertTrue(arrowShown(tab(view, 0)));
		assertFalse(arrowShown(tab(view, 1)));
		// The checkbox follows whether the shown category is the auto-change one, which was set to
		// "a" before loading.
		assertTrue(view.mainView.checkBox.isChecked());
		ViewPager pager = (ViewPager) view.mainView.middleLayout.getChildAt(0);
		assertEquals(3, pager.getAdapter().getCount());

		// Moving to the last page fetches the next batch, and all twenty images then need four
		// pages: six, six, six and two.
		pager.setCurrentItem(2);
		assertTrue(await(() -> pager.getAdapter().getCount() == 4));
		assertEquals(20, view.currentImages.size());
		assertEquals(1, view.currentCategory.getPage_num());

		tab(view, 1).performClick();
		assertFalse(view.mainView.checkBox.isChecked());
		assertEquals(2, pager.getAdapter().getCount());
	}

	@Test
	public void tappingAThumbnailDownloadsBroadcastsAndCloses() throws Exception {
		SettingView view = loaded();
		thumbnail(view, "b00.png").performClick();
		assertTrue(await(() -> view.getParent() == null));
		// The bar had switched to determinate and reached 100 before the view closed.
		assertFalse(view.progressBar.isIndeterminate());
		assertEquals(100, view.progressBar.getProgress());
		File saved = new File(saveDir(), "b/b00.png");
		assertArrayEquals(Files.readAllBytes(new File(served.root, "b/b00.png").toPath()),
				Files.readAllBytes(saved.toPath()));
		Intent sent = broadcasts().get(0);
		assertEquals("com.ralvavex.screen.start.theme.postsetting", sent.getAction());
		JSONObject message = new JSONObject(sent.getStringExtra("message"));
		assertEquals(4, message.getInt("type"));
		assertEquals(saved.getPath(), message.getString("path"));

		// downloaded already: used at once, with no download
		SettingView again = loaded();
		thumbnail(again, "b00.png").performClick();
		// There is no await here: an image that is already saved is broadcast and the view closes
		// within the click.
		assertNull(again.getParent());
		assertEquals(2, broadcasts().size());

		// a failed download closes the overlay and sends nothing
		SettingView failing = loaded();
		// Deleted after the list loaded, so the thumbnail exists but its download fails.
		new File(served.root, "b/b01.png").delete();
		thumbnail(failing, "b01.png").performClick();
		assertTrue(await(() -> failing.getParent() == null));
		assertEquals(2, broadcasts().size());
		assertFalse(new File(saveDir(), "b/b01.png").exists());
	}

	@Test
	public void checkboxTurnsAutoChangeOnAndOffForTheShownCategory() throws Exception {
		SettingView view = loaded();
		android.content.SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(),
				Context.MODE_PRIVATE);
		view.mainView.checkBox.performClick();
		assertTrue(prefs.getBoolean("isAutoChange", false));
		assertEquals("b", prefs.getString("autoChangeType", ""));
		// The singleton PicUtil reports the setting the checkbox just wrote.
		assertTrue(PicUtil.getInstance(activity, activity).isAutoChange());

		view.mainView.checkBox.performClick();
		assertFalse(prefs.getBoolean("isAutoChange", true));
		assertFalse(PicUtil.getInstance(activity, activity).isAutoChange());

		// moved to another category, auto-change fetches that category's images
		view.mainView.checkBox.performClick();
		// After switching to "a", the next click stores "a" as the auto-change type.
		tab(view, 0).performClick();
		view.mainView.checkBox.performClick();
		assertEquals("a", prefs.getString("autoChangeType", ""));
		PicUtil.getInstance(activity, activity).autoDownload();
		File aDir = new File(saveDir(), "a");
		// Waits for one finished file, whose name lacks the "ing" download suffix.
		assertTrue(await(() -> aDir.list() != null && aDir.list().length == 1 && !aDir.list()[0].endsWith("ing")));
		assertTrue(aDir.list()[0].startsWith("a"));
	}

	@Test
	public void failingOrBadServerAndTapOutsideCloseTheOverlay() throws Exception {
		SettingView view = loaded();
		long now = SystemClock.uptimeMillis();
		// The down alone keeps the overlay; it closes on the matching up.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertNotNull(view.getParent());
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		assertNull(view.getParent());

		HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bad.createContext("/", exchange -> {
			byte[] body = "<html>not json</html>".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		bad.start();
		// The test relies on this property to send the next view's HTTP requests to the stub,
		// which answers 200 with HTML instead of JSON.
		System.setProperty("http.proxyPort", String.valueOf(bad.getAddress().getPort()));
		SettingView badView = open();
		assertTrue(await(() -> badView.getParent() == null));

		// With the stub stopped the requests cannot connect, so the view closes without ever
		// marking itself loaded.
		bad.stop(0);
		SettingView failing = open();
		assertTrue(await(() -> failing.getParent() == null));
		assertFalse(failing.loaded);
	}
}

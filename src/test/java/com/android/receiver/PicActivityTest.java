/*
 * Robolectric tests that launch PicActivity with a JSON detail extra and drive its chooser through
 * shadows: camera, gallery or skip. They check the shown bitmap's size after decoding and
 * rotation, and the crop frame's ratio before and after the delayed runnable. They also check the
 * broadcast sent on confirm or skip, whose message carries type, position and path. The helpers
 * build the launch intent, write test PNGs, read the cropper's bitmap and the latest dialog, and
 * run the main looper. External storage is marked mounted before each test.
 */
package com.android.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.cc.theme.doge.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicActivityTest {
	/**
	 * Each result broadcast must carry this action; message asserts it.
	 */
	static final String ACTION = "com.ralvavex.screen.start.theme.postsetting";

	@Before
	public void mountStorage() {
		// Mounted storage lets the camera request an output file and lets the save write under the
		// external directory; one test removes it to reach the thumbnail path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static PicActivity start(String detail) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicActivity.class);
		intent.putExtra("detail", detail);
		intent.putExtra("main_pack", "com.ralvavex.screen");
		ActivityController<PicActivity> controller = Robolectric.buildActivity(PicActivity.class, intent);
		// setup runs the lifecycle through resume and visible, so the chooser dialog is already
		// showing when this returns.
		return controller.setup().get();
	}

	static PicActivity start() {
		// The default target is 720x1280, which gives the 0.56 frame ratio checked later, and
		// position "2" comes back in each broadcast.
		return start("{\"width\":720,\"height\":1280,\"position\":\"2\"}");
	}

	static File png(File file, int w, int h) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// A solid opaque fill; only the PNG's width and height matter to the assertions.
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static Bitmap shown(PicActivity activity) {
		// Reads the bitmap held by the cropper's inner ImageView, which shows the effect of
		// decoding and rotation.
		ImageView view = activity.cropView.findViewById(com.edmodo.cropper.R.id.ImageView_image);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static AlertDialog chooser() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static void idle() {
		// Runs the main-looper tasks that are due now; delayed ones, such as the frame lock, need
		// idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<Intent> broadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	static JSONObject message(Intent intent) throws Exception {
		assertEquals(ACTION, intent.getAction());
		assertEquals("com.cc.theme.doge", intent.getStringExtra("packageName"));
		return new JSONObject(intent.getStringExtra("message"));
	}

	/** Picks from the gallery and lets the delayed runnable fix the frame. */
	static void pickFromGallery(PicActivity activity, int w, int h) throws Exception {
		// Item 1 is the gallery; its request must use code 998 and be wrapped in a chooser intent.
		shadowOf(chooser()).clickOnItem(1);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(998, request.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
		File file = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png"), w, h);
		// Replies with a file Uri, so the activity decodes the PNG from the cache directory.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	@Test
	public void chooserOpensAtOnceWithCameraGallerySkip() {
		PicActivity activity = start();
		AlertDialog dialog = chooser();
		assertTrue(dialog.isShowing());
		ListAdapter items = dialog.getListView().getAdapter();
		// The three items come from take_pic_arr, in that order.
		assertEquals(3, items.getCount());
		String[] expected = activity.getResources().getStringArray(R.array.take_pic_arr);
		for (int i = 0; i < 3; i++) {
			assertEquals(expected[i], items.getItem(i).toString());
		}
		assertEquals("Camera", expected[0]);
		assertEquals("Skip", expected[2]);
	}

	@Test
	public void galleryImageIsShownAndFrameFixedAfterTheDelay() throws Exception {
		PicActivity activity = start();
		pickFromGallery(activity, 400, 400);
		assertEquals(400, shown(activity).getWidth());
		// Before the delay the frame still follows the square image, so its ratio is 1.
		idle();
		RectF before = activity.cropView.getActualCropRect();
		assertEquals(1f, before.width() / before.height(), 0.01f);

		// After 1000 ms the runnable locks the frame to 720:1280, about 0.56.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		RectF after = activity.cropView.getActualCropRect();
		assertEquals(0.56f, after.width() / after.height(), 0.01f);
	}

	@Test
	public void cameraLoadsTheSavedPhotoOrElseTheThumbnail() throws Exception {
		PicActivity activity = start();
		shadowOf(chooser()).clickOnItem(0);
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", request.getAction());
		Uri output = request.getParcelableExtra("output");
		// The activity reads the photo from the output Uri, so the test writes it there before
		// replying.
		png(new File(output.getPath()), 300, 200);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
		assertEquals(300, shown(activity).getWidth());

		// With storage removed, no output Uri is requested, so the image comes from the data
		// extra's thumbnail and is shown at 64x48.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		activity = start();
		shadowOf(chooser()).clickOnItem(0);
		request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertNull(request.getParcelableExtra("output"));
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
		assertEquals(64, shown(activity).getWidth());
		assertEquals(48, shown(activity).getHeight());
	}

	@Test
	public void largePicturesAreDecodedAtAFractionThatStillCoversTheTarget() throws Exception {
		// 200 / 4 = 50 still covers 40, 200 / 8 would not.
		String detail = "{\"width\":30,\"height\":40}";
		PicActivity activity = start(detail);
		pickFromGallery(activity, 300, 200);
		// 300 / 4 = 75: the 300x200 picture is decoded at a quarter of its size, and the camera
		// route below gives the same result.
		assertEquals(75, shown(activity).getWidth());

		activity = start(detail);
		shadowOf(chooser()).clickOnItem(0);
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		png(new File(((Uri) request.getParcelableExtra("output")).getPath()), 300, 200);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
		assertEquals(75, shown(activity).getWidth());
	}

	@Test
	public void rotateTurnsTheImageBy90Degrees() throws Exception {
		PicActivity activity = start();
		pickFromGallery(activity, 300, 200);
		// button2 rotates the image, so a 300x200 image becomes 200x300.
		activity.findViewById(R.id.button2).performClick();
		assertEquals(200, shown(activity).getWidth());
		assertEquals(300, shown(activity).getHeight());
	}

	@Test
	public void confirmWritesTheScaledPngAndBroadcastsItsPath() throws Exception {
		PicActivity activity = start();
		pickFromGallery(activity, 400, 400);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// A file where the folder belongs fails the save: the dialog closes and nothing is sent.
		File blocker = new File(Environment.getExternalStorageDirectory(), "screenlock");
		assertTrue(blocker.createNewFile());
		activity.findViewById(R.id.button1).performClick();
		Dialog saving = ShadowDialog.getLatestDialog();
		// The save finishes asynchronously, so the loop sleeps and runs the looper until the
		// dialog closes, for at most 200 × 50 ms = 10 s.
		for (int i = 0; i < 200 && saving.isShowing(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertFalse(saving.isShowing());
		assertTrue(broadcasts().isEmpty());
		assertFalse(activity.isFinishing());

		// With the blocking file gone, the second confirm succeeds and finishes the activity.
		blocker.delete();
		activity.findViewById(R.id.button1).performClick();
		for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(activity.isFinishing());
		JSONObject message = message(broadcasts().get(0));
		// Type 4 and the detail's position come back, and the PNG is scaled to the detail's
		// 720x1280 under screenlock/<package>.
		assertEquals(4, message.getInt("type"));
		assertEquals("2", message.getString("position"));
		File saved = new File(message.getString("path"));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "screenlock/com.cc.theme.doge"),
				saved.getParentFile());
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved.getPath(), options);
		assertEquals("image/png", options.outMimeType);
		assertEquals(720, options.outWidth);
		assertEquals(1280, options.outHeight);
	}

	@Test
	public void skipBroadcastsAnEmptyPathAndBackClosesSilently() throws Exception {
		PicActivity activity = start();
		// Item 2 skips: the activity finishes and broadcasts type 4 with an empty path.
		shadowOf(chooser()).clickOnItem(2);
		assertTrue(activity.isFinishing());
		JSONObject message = message(broadcasts().get(0));
		assertEquals(4, message.getInt("type"));
		assertEquals("", message.getString("path"));
		assertEquals("2", message.getString("position"));

		activity = start();
		// Back cancels the chooser: the activity finishes, and the broadcast count stays at the
		// one sent by skip.
		chooser().onBackPressed();
		idle();
		assertTrue(activity.isFinishing());
		assertEquals(1, broadcasts().size());
	}

	@Test
	public void badDetailClosesTheScreen() throws Exception {
		// A detail without width makes the activity finish at launch.
		assertTrue(start("{\"height\":1280}").isFinishing());

		// A zero height passes launch, but the screen closes once an image is picked.
		PicActivity activity = start("{\"width\":720,\"height\":0}");
		assertFalse(activity.isFinishing());
		pickFromGallery(activity, 100, 100);
		assertTrue(activity.isFinishing());
	}
}

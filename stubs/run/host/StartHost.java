/*
 * Starts the lock-screen app stand-in (LockScreenHost) under Robolectric, the Android host here,
 * and plays the user: it shows the settings overlay and taps its first thumbnail, then the crop
 * screen's chooser, picks a sample image from the gallery and confirms. Each screen's content is
 * printed and drawn to target/<screen>.png. Run it as the README says; -Ddetail gives the detail.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.receiver.ImgData;
import com.android.receiver.PicActivity;
import com.cc.theme.doge.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartHost {
	static final String SAMPLES = "stubs/wallpapers";

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String detail = System.getProperty("detail", "{\"width\":720,\"height\":1280,\"position\":\"2\"}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockScreenHost.class)
				.putExtra("detail", detail).putExtra("wallpapers", SAMPLES);
		LockScreenHost host = Robolectric.buildActivity(LockScreenHost.class, intent).setup().get();
		View[] first = new View[1];
		await(() -> (first[0] = firstThumbnail(host.overlay)) != null && ((ImageView) first[0]).getDrawable() != null);
		show("overlay", host.getWindow().getDecorView());
		if (first[0] != null) {
			System.out.println("tap the first thumbnail");
			first[0].performClick();
			await(() -> host.overlay.getParent() == null);
		}

		PicActivity crop = Robolectric.buildActivity(PicActivity.class, shadowOf(host).getNextStartedActivity())
				.setup().get();
		if (crop.isFinishing()) {
			System.out.println("the crop screen closed at once: the detail has no width or height");
			return;
		}
		AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		idle();
		show("chooser", chooser.getWindow().getDecorView());
		System.out.println("pick gallery, which hands back " + SAMPLES + "/city/city1.png");
		shadowOf(chooser).clickOnItem(1);
		ShadowActivity.IntentForResult gallery = shadowOf(crop).getNextStartedActivityForResult();
		shadowOf(crop).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(SAMPLES, "city/city1.png").getAbsoluteFile())));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		show("crop", crop.getWindow().getDecorView());
		System.out.println("confirm");
		crop.findViewById(R.id.button1).performClick();
		await(crop::isFinishing);
		idle();
	}

	static View firstThumbnail(View view) {
		if (view.getTag() instanceof ImgData) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = firstThumbnail(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
	}

	/** Prints the screen's texts, buttons and thumbnails, and draws it to target/<name>.png. */
	static void show(String name, View root) throws Exception {
		System.out.println("== " + name + " ==");
		print(root, "");
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("drawn to " + png);
	}

	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof CheckBox) {
			System.out.println(indent + "checkbox [" + (((CheckBox) view).isChecked() ? "x" : " ") + "] "
					+ ((CheckBox) view).getText());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
		} else if (view.getTag() instanceof ImgData) {
			System.out.println(indent + "thumbnail " + ((ImgData) view.getTag()).getSmall_img());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + (view instanceof TextView ? "" : " "));
		}
	}
}

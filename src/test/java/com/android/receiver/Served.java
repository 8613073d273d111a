package com.android.receiver;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import server.WallpaperServer;

/** A wallpaper server over a folder that a test fills, and waiting for replies. */
class Served {
	final File root;
	final WallpaperServer server;

	/** Categories "a" with aCount images and "b" with bCount images. */
	Served(int aCount, int bCount) throws Exception {
		root = Files.createTempDirectory("wallpapers").toFile();
		for (int i = 0; i < aCount; i++) {
			image("a", String.format("a%02d.png", i));
		}
		for (int i = 0; i < bCount; i++) {
			image("b", String.format("b%02d.png", i));
		}
		server = new WallpaperServer(root).start();
		for (Class<?> util : new Class<?>[] { PicUtil.class, PicWallpaperUtil.class }) {
			Field instance = util.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	File image(String type, String name) throws Exception {
		File file = new File(root, type + "/" + name);
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff000000 | name.hashCode());
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Runs the main looper until the condition holds, at most ten seconds. */
	static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}
}

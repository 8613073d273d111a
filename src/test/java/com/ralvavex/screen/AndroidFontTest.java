/*
 * Tests the Android font backend: creating a font from a theme file, measuring it, drawing it and
 * re-rendering the text. pixels hashes the private bitmap the font renders into, so a change in
 * colour, alpha or shadow shows up as a different hash. The font copies its file into local
 * storage and deletes the copy on dispose.
 */
package com.ralvavex.screen;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.ralvavex.engine.Gdx;
import com.ralvavex.engine.backends.android.AndroidFont;
import com.ralvavex.engine.files.FileHandle;
import com.ralvavex.engine.graphics.g2d.Font;
import com.ralvavex.engine.graphics.g2d.SpriteBatch;

import java.io.File;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidFontTest {

	static int pixels(Font font) throws Exception {
		Field field = AndroidFont.class.getDeclaredField("mBitmap");
		field.setAccessible(true);
		Bitmap bitmap = (Bitmap) field.get(font);
		ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
		bitmap.copyPixelsToBuffer(buffer);
		return Arrays.hashCode(buffer.array());
	}

	@Test
	public void measuresDrawsAndChangesTheText() throws Exception {
		Theme theme = new Theme();
		Font font = Gdx.app.createFont(new FileHandle(new File(theme.dir, "font.ttf")));
		assertTrue(font instanceof AndroidFont);
		File copy = new File(Gdx.files.getLocalStoragePath(), "font.ttf");
		assertTrue(copy.exists());

		font.setFontSize(20);
		font.setText("1");
		float one = font.getWidth();
		int height = (int) font.getHeight();
		assertTrue(one > 0 && height >= 20);
		font.setText("12:30");
		// "12:30" has five characters, so it is expected to be wider than four single digits.
		assertTrue(font.getWidth() > 4 * one);
		SpriteBatch batch = new SpriteBatch();
		font.draw(3, 4, batch);
		assertEquals(3, batch.getDrawn().get(0).x, 0);
		assertEquals(height, batch.getDrawn().get(0).height, 0);

		int plain = pixels(font);
		font.setFontColor("#ff0000");
		// The new colour is checked after setText, while the alpha change below alters the pixels
		// without one.
		font.setText("12:30");
		int red = pixels(font);
		assertNotEquals(plain, red);
		font.setFontAlpha(100);
		assertNotEquals(red, pixels(font));
		font.setShadow(3, 2, 2, "#0000ff");
		font.setText("12:30");
		assertNotEquals(red, pixels(font));
		font.setFontScale(2);
		// Scale 2 is checked loosely, as more than 1.5 times the height at size 20.
		assertTrue(font.getHeight() > 1.5 * height);

		font.dispose();
		assertFalse(copy.exists());

		// a packed stream may report nothing available
		File source = new File(theme.dir, "font.ttf");
		Gdx.app.createFont(new FileHandle(source) {
			@Override
			public InputStream read() {
				return new FilterInputStream(super.read()) {
					@Override
					public int available() {
						return 0;
					}
				};
			}
		});
		// The copy still matches the source length even though available() returned 0.
		assertEquals(source.length(), copy.length());
	}
}

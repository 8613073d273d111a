/*
 * Stand-in for the engine's Texture. Nothing is uploaded to a GPU: a texture knows its size,
 * where it came from and its handle, which is what a recorded frame shows.
 */
package com.ralvavex.engine.graphics;

import com.ralvavex.engine.files.FileHandle;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public class Texture {
	private static int handles = 0;

	private final int handle = ++handles;
	private final int width;
	private final int height;
	private final String name;

	public Texture(int width, int height, Pixmap.Format format) {
		this.width = width;
		this.height = height;
		this.name = "texture" + handle;
	}

	/** Reads the image's size from the file. */
	public Texture(FileHandle file) {
		try (InputStream in = file.read()) {
			BufferedImage image = ImageIO.read(in);
			if (image == null) {
				throw new IOException("not an image: " + file);
			}
			width = image.getWidth();
			height = image.getHeight();
			name = file.name();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getTextureObjectHandle() {
		return handle;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** Nothing was uploaded, so nothing is freed. */
	public void dispose() {
	}

	@Override
	public String toString() {
		return name;
	}
}

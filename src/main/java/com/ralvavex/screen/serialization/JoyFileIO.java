package com.ralvavex.screen.serialization;

import com.ralvavex.engine.files.FileHandle;
import com.ralvavex.engine.graphics.Texture;
import com.ralvavex.engine.graphics.g2d.TextureAtlas;
import com.ralvavex.screen.json.JSONObject;

import java.io.File;
import java.io.UncheckedIOException;

/**
 * Theme files. A file is named by a config made by fromPackage: the theme's folder, the path in
 * it, and whether it lies in the theme's pack. A packed theme is not read here: such a file reads
 * as missing.
 */
public class JoyFileIO {

	public static JSONObject fromPackage(String theme, String path, boolean readFromPack, String pack) {
		return new JSONObject().put("theme", theme).put("file", path).put("read_from_pack", readFromPack)
				.put("pack", pack);
	}

	/** The file the config names, or null if it lies in a pack. */
	public static FileHandle readFile(JSONObject config) {
		if (config.getBoolean("read_from_pack")) {
			return null;
		}
		return new FileHandle(new File(config.getString("theme"), config.getString("file")));
	}

	/** The image, or null if it fails to load. */
	public static Texture getImg(FileHandle file) {
		try {
			return new Texture(file);
		} catch (UncheckedIOException e) {
			return null;
		}
	}

	/** The atlas, or null if it or a page image fails to load. */
	public static TextureAtlas getSkin(FileHandle file) {
		try {
			return new TextureAtlas(file);
		} catch (UncheckedIOException e) {
			return null;
		}
	}

	public static void releaseSkin(TextureAtlas skin) {
		skin.dispose();
	}
}

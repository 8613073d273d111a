/*
 * Turns a JSON config into an IDrawable. A "path" entry loads one image, a "skin" entry loads one
 * named atlas region, and a config with neither gives an empty drawable. "path" is checked first,
 * so it wins when both are present. A missing file or a failed load releases the half-built
 * JoyDrawable and returns null, so callers must handle null.
 */
package com.ralvavex.screen.drawable;

import com.ralvavex.engine.files.FileHandle;
import com.ralvavex.engine.graphics.g2d.TextureAtlas;
import com.ralvavex.screen.json.JSONObject;
import com.ralvavex.screen.serialization.JoyFileIO;

public class DrawableFactory {

	public static IDrawable createDrawable(JSONObject config) {
		IDrawable draw = null;
		JoyDrawable joyDraw = new JoyDrawable();

		if (config.has("path")) {
			JSONObject pathConfig = config.getJSONObject("path");
			FileHandle root = JoyFileIO.readFile(pathConfig);
			if (root != null && root.exists()) {
				if (joyDraw.loadDrawable(JoyFileIO.getImg(root))) {
					draw = joyDraw;
				} else {
					joyDraw.ReleaseDrawable();
				}
			}
		} else if (config.has("skin")) {
			JSONObject skinConfig = config.getJSONObject("skin");
			FileHandle root = JoyFileIO.readFile(skinConfig);
			if (root != null && root.exists()) {
				TextureAtlas skin = JoyFileIO.getSkin(root);
				String sign = getNameWithoutExtension(config.getString("draw_file"));
				if (joyDraw.loadDrawable(skin, sign)) {
					draw = joyDraw;
				} else {
					joyDraw.ReleaseDrawable();
				}
			}
		} else {
			draw = createEmptyDrawable();
		}

		return draw;
	}

	public static IDrawable createEmptyDrawable() {
		return new JoyEmptyDrawable();
	}

	/**
	 * Cuts from the last dot on, e.g. "star.png" becomes "star". Null, empty and dotless names
	 * come back unchanged.
	 */
	private static String getNameWithoutExtension(String path) {
		String name = path;
		if (name != null && !name.isEmpty()) {
			int dot = name.lastIndexOf(".");
			if (dot != -1) {
				name = name.substring(0, dot);
			}
		}

		return name;
	}
}

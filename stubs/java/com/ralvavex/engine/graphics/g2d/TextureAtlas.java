/*
 * Stand-in for the engine's TextureAtlas: reads libGDX's text atlas format (a page image name,
 * its settings, then each region's name with indented "xy" and "size" lines).
 */
package com.ralvavex.engine.graphics.g2d;

import com.ralvavex.engine.files.FileHandle;
import com.ralvavex.engine.graphics.Texture;

import java.util.LinkedHashMap;
import java.util.Map;

public class TextureAtlas {
	private final Map<String, TextureRegion> regions = new LinkedHashMap<String, TextureRegion>();
	private final Map<String, Texture> pages = new LinkedHashMap<String, Texture>();

	public TextureAtlas(FileHandle packFile) {
		Texture page = null;
		String region = null;
		int x = 0, y = 0;
		boolean newPage = true;
		for (String line : (packFile.readString() + "\n\n").split("\r?\n")) {
			if (line.trim().isEmpty()) {
				newPage = true;
			} else if (!Character.isWhitespace(line.charAt(0)) && !line.contains(":")) {
				if (newPage) {
					page = new Texture(packFile.sibling(line.trim()));
					pages.put(line.trim(), page);
					newPage = false;
				} else {
					region = line.trim();
				}
			} else if (region != null) {
				String[] pair = line.trim().split(":");
				String[] values = pair[1].split(",");
				if (pair[0].equals("xy")) {
					x = Integer.parseInt(values[0].trim());
					y = Integer.parseInt(values[1].trim());
				} else if (pair[0].equals("size")) {
					regions.put(region, new TextureRegion(page, region, x, y, Integer.parseInt(values[0].trim()),
							Integer.parseInt(values[1].trim())));
				}
			}
		}
	}

	/** The region of that name, or null. */
	public TextureRegion findRegion(String name) {
		return regions.get(name);
	}

	public void dispose() {
		for (Texture texture : pages.values()) {
			texture.dispose();
		}
	}
}

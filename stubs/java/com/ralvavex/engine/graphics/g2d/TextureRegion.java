/* Stand-in for the engine's TextureRegion: a named rectangle of a texture. */
package com.ralvavex.engine.graphics.g2d;

import com.ralvavex.engine.graphics.Texture;

public class TextureRegion {
	final Texture texture;
	/**
	 * In libGDX only an AtlasRegion carries a name; here every region does.
	 */
	final String name;
	final int x, y, width, height;

	public TextureRegion(Texture texture, String name, int x, int y, int width, int height) {
		this.texture = texture;
		this.name = name;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** The whole texture. */
	public TextureRegion(Texture texture) {
		this(texture, texture.toString(), 0, 0, texture.getWidth(), texture.getHeight());
	}

	public int getRegionWidth() {
		return width;
	}

	public int getRegionHeight() {
		return height;
	}

	@Override
	public String toString() {
		return name;
	}
}

/*
 * Wraps an engine sprite built from either a whole texture or an atlas region. One of the load
 * methods must succeed before any getter, draw or release is used, since they all dereference the
 * sprite. Each draw call sets the position, scale, rotation and tint again, so one drawable can be
 * drawn at several places in a frame.
 */
package com.ralvavex.screen.drawable;

import com.ralvavex.engine.graphics.Texture;
import com.ralvavex.engine.graphics.g2d.Sprite;
import com.ralvavex.engine.graphics.g2d.SpriteBatch;
import com.ralvavex.engine.graphics.g2d.TextureAtlas;
import com.ralvavex.engine.graphics.g2d.TextureRegion;

/** A whole image, or one region of a skin. */
public class JoyDrawable implements IDrawable {
	private Sprite sprite;
	/**
	 * Only the texture overload sets this, so ReleaseDrawable disposes only a texture that this
	 * object loaded; an atlas region is left with its atlas.
	 */
	private Texture texture;

	public boolean loadDrawable(Texture img) {
		if (img == null) {
			return false;
		}
		texture = img;
		sprite = new Sprite(new TextureRegion(img));
		return true;
	}

	/** Whether the skin has a region of that name. */
	public boolean loadDrawable(TextureAtlas skin, String name) {
		TextureRegion region = skin == null ? null : skin.findRegion(name);
		if (region == null) {
			return false;
		}
		sprite = new Sprite(region);
		return true;
	}

	public float getWidth() {
		return sprite.getRegionWidth();
	}

	public float getHeight() {
		return sprite.getRegionHeight();
	}

	public void draw(SpriteBatch batch, float x, float y, float scaleX, float scaleY, float rotation, float alpha) {
		sprite.setPosition(x, y);
		sprite.setScale(scaleX, scaleY);
		sprite.setRotation(rotation);
		// A white tint keeps the image's own colours, so only alpha changes how it looks.
		sprite.setColor(1, 1, 1, alpha);
		sprite.draw(batch);
	}

	public void ReleaseDrawable() {
		if (texture != null) {
			texture.dispose();
		}
		sprite = null;
	}
}

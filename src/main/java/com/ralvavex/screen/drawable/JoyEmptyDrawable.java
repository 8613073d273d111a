/*
 * A null-object drawable: it has zero size, and its draw and release do nothing, so callers can
 * hold it instead of a missing image without null checks.
 */
package com.ralvavex.screen.drawable;

import com.ralvavex.engine.graphics.g2d.SpriteBatch;

/** Draws nothing and has no size. */
public class JoyEmptyDrawable implements IDrawable {

	public float getWidth() {
		return 0;
	}

	public float getHeight() {
		return 0;
	}

	public void draw(SpriteBatch batch, float x, float y, float scaleX, float scaleY, float rotation, float alpha) {
	}

	public void ReleaseDrawable() {
	}
}

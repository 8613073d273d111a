/*
 * Builds its drawable from the actor's data before RenderObject's initialize runs, and throws
 * JoyException when the factory returns null. Width and height are the drawable's size times the
 * current scale; for example, a 100-pixel image at scale 1.5 reports a width of 150.
 */
package com.ralvavex.screen.objects;

import com.ralvavex.engine.graphics.g2d.SpriteBatch;
import com.ralvavex.screen.base.JoyPoint;
import com.ralvavex.screen.drawable.DrawableFactory;
import com.ralvavex.screen.drawable.IDrawable;
import com.ralvavex.screen.json.JSONObject;
import com.ralvavex.screen.util.JoyException;

/** An actor that draws the drawable its data names ("path" or "skin" with "draw_file"). */
public class JoySpriteSt extends RenderObject {
	private final IDrawable drawable;

	public JoySpriteSt(JSONObject data) {
		drawable = DrawableFactory.createDrawable(data);
		if (drawable == null) {
			throw new JoyException("missing drawable for " + data);
		}
		initialize(data);
	}

	@Override
	public void onDraw(SpriteBatch spriteBatch, boolean keyFrame) {
		// Draws from the bottom-left point that RenderObject computes, and passes scale, rotation
		// and alpha straight to the drawable.
		JoyPoint bl = getBlPos();
		drawable.draw(spriteBatch, bl.x, bl.y, getScaleX(), getScaleY(), getRotation(), getAlpha());
	}

	@Override
	public float getWidth() {
		return drawable.getWidth() * getScaleX();
	}

	@Override
	public float getHeight() {
		return drawable.getHeight() * getScaleY();
	}

	@Override
	public void release() {
		// The parent releases first, then the drawable frees its image.
		super.release();
		drawable.ReleaseDrawable();
	}
}

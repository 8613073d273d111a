package com.ralvavex.screen.drawable;

import com.ralvavex.engine.graphics.g2d.SpriteBatch;

/** What a sprite object draws: an image of a size, drawn from its bottom-left corner. */
public interface IDrawable {
	float getWidth();

	float getHeight();

	void draw(SpriteBatch batch, float x, float y, float scaleX, float scaleY, float rotation, float alpha);

	void ReleaseDrawable();
}

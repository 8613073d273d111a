/*
 * Stand-in for the engine's Font: a text to draw at a size; a backend (AndroidFont) renders it.
 */
package com.ralvavex.engine.graphics.g2d;

import com.ralvavex.engine.files.FileHandle;

public abstract class Font {
	protected final FileHandle file;
	private String text = "";

	public Font(FileHandle file) {
		this.file = file;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/** A backend sizes its rendering here. */
	public void setFontSize(int size) {
	}

	public abstract float getWidth();

	public abstract float getHeight();

	public abstract void draw(float x, float y, SpriteBatch batch);

	public abstract void dispose();

	public abstract void setFontColor(String hexColor);

	public abstract void setFontAlpha(int alpha);

	public abstract void setFontScale(float scale);

	public abstract void setShadow(float radius, float dx, float dy, String hexColor);
}

/*
 * Stand-in for the engine's Font: a text to draw at a size; a backend (AndroidFont) renders it.
 */
package com.ralvavex.engine.graphics.g2d;

import com.ralvavex.engine.files.FileHandle;

public abstract class Font {
	protected final FileHandle file;
	private String text = "";
	private int fontSize;

	public Font(FileHandle file) {
		this.file = file;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setFontSize(int size) {
		this.fontSize = size;
	}

	public int getFontSize() {
		return fontSize;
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

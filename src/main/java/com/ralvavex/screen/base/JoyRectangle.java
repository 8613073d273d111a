package com.ralvavex.screen.base;

/** A rectangle from its bottom-left corner (x, y). */
public class JoyRectangle {
	public float x;
	public float y;
	public float width;
	public float height;

	public JoyRectangle(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** Whether the two overlap; rectangles that only touch at an edge count. */
	public boolean IsCrossed(JoyRectangle other) {
		return x <= other.x + other.width && other.x <= x + width && y <= other.y + other.height
				&& other.y <= y + height;
	}

	@Override
	public String toString() {
		return x + "," + y + "," + width + "," + height;
	}
}

/*
 * A mutable x, y pair, used for positions and touch points.
 */
package com.ralvavex.screen.base;

public class JoyPoint {
	public float x;
	public float y;

	public JoyPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}

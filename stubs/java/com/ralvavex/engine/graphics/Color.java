/* Stand-in for the engine's Color: red, green, blue and alpha from 0 to 1. */
package com.ralvavex.engine.graphics;

public class Color {
	public static final Color RED = new Color(1, 0, 0, 1);
	public static final Color GREEN = new Color(0, 1, 0, 1);

	public final float r, g, b, a;

	public Color(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	@Override
	public String toString() {
		return this == RED ? "RED" : this == GREEN ? "GREEN" : r + "," + g + "," + b + "," + a;
	}
}

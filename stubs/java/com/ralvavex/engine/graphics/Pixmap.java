/* Stand-in for the engine's Pixmap: only its formats are used. */
package com.ralvavex.engine.graphics;

public class Pixmap {
	public enum Format {
		RGBA8888
	}
}

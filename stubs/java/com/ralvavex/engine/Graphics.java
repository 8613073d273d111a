/* Stand-in for the engine's graphics service (see Gdx): screen size and the frame's time. */
package com.ralvavex.engine;

public interface Graphics {
	int getWidth();

	int getHeight();

	/** Seconds since the last frame. */
	float getDeltaTime();
}

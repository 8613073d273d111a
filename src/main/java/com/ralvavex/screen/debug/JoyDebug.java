/*
 * Sends a log line through the engine's app, and does nothing while that app is null.
 */
package com.ralvavex.screen.debug;

import com.ralvavex.engine.Gdx;

public class JoyDebug {

	public static void log(String tag, String message) {
		if (Gdx.app != null) {
			Gdx.app.log(tag, message);
		}
	}
}

/* Stand-in for the engine's application service (see Gdx). */
package com.ralvavex.engine;

import com.ralvavex.engine.files.FileHandle;
import com.ralvavex.engine.graphics.g2d.Font;

public interface Application {
	void log(String tag, String message);

	Font createFont(FileHandle file);
}

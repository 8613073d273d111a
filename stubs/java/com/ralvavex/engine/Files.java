/* Stand-in for the engine's file service (see Gdx). */
package com.ralvavex.engine;

import com.ralvavex.engine.files.FileHandle;

public interface Files {
	FileHandle classpath(String path);

	String getLocalStoragePath();
}

/*
 * Stand-in for the engine's Android backend: sets Gdx.app, Gdx.files and Gdx.graphics from a
 * Context. The host's render loop is not rebuilt: it sets each frame's time with setDeltaTime.
 */
package com.ralvavex.engine.backends.android;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ralvavex.engine.Application;
import com.ralvavex.engine.Files;
import com.ralvavex.engine.Gdx;
import com.ralvavex.engine.Graphics;
import com.ralvavex.engine.files.FileHandle;
import com.ralvavex.engine.graphics.g2d.Font;

public class AndroidBackend implements Application, Files, Graphics {
	private final Context context;
	private float deltaTime = 1 / 60f;

	private AndroidBackend(Context context) {
		this.context = context;
	}

	public static AndroidBackend init(Context context) {
		AndroidBackend backend = new AndroidBackend(context);
		Gdx.app = backend;
		Gdx.files = backend;
		Gdx.graphics = backend;
		return backend;
	}

	public void setDeltaTime(float seconds) {
		deltaTime = seconds;
	}

	public void log(String tag, String message) {
		Log.i(tag, message);
	}

	public Font createFont(FileHandle file) {
		return new AndroidFont(file);
	}

	public FileHandle classpath(String path) {
		return FileHandle.classpath(path);
	}

	public String getLocalStoragePath() {
		return context.getFilesDir().getPath();
	}

	public int getWidth() {
		return metrics().widthPixels;
	}

	public int getHeight() {
		return metrics().heightPixels;
	}

	private DisplayMetrics metrics() {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * Fixed until setDeltaTime changes it; libGDX's Android graphics measures the real time
	 * between frames.
	 */
	public float getDeltaTime() {
		return deltaTime;
	}
}

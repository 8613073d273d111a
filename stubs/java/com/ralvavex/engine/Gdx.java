/*
 * Stand-in for the lock-screen engine's core (the maker's libGDX-derived engine is not served):
 * the three services the theme objects use. A backend (backends/android/AndroidBackend) sets them.
 */
package com.ralvavex.engine;

public class Gdx {
	public static Application app;
	public static Files files;
	public static Graphics graphics;
}

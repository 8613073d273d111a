package com.ralvavex.screen;

/**
 * Settings the host sets for the current screen: how many pixels one config unit is, whether
 * theme files come from a pack, and the scale of the objects.
 */
public class JoyConfig {
	public static float screenWidthDestiny = 1;
	public static float screenHeightDestiny = 1;
	public static boolean readFromPack = false;
	public static float scaleX = 1;
	public static float scaleY = 1;

	public static float GetScaleX() {
		return scaleX;
	}

	public static float GetScaleY() {
		return scaleY;
	}
}

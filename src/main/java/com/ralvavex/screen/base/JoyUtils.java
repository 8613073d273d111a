package com.ralvavex.screen.base;

public class JoyUtils {

	/** Whether the point lies in the rectangle, its edges included. */
	public static boolean IsPointInRect(JoyRectangle rect, JoyPoint point) {
		return point.x >= rect.x && point.x <= rect.x + rect.width && point.y >= rect.y
				&& point.y <= rect.y + rect.height;
	}
}

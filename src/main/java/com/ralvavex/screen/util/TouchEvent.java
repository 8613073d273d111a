package com.ralvavex.screen.util;

import com.ralvavex.screen.base.JoyPoint;

/** A touch: its type, where it is, how far it moved since the last one, and which finger. */
public class TouchEvent {
	public static final int TOUCH_DOWN = 0;
	public static final int TOUCH_UP = 1;
	public static final int TOUCH_MOVE = 2;

	public int type;
	public JoyPoint actionPos;
	public float deltaX;
	public float deltaY;
	public int pointer;

	public TouchEvent(int type, float x, float y, float deltaX, float deltaY, int pointer) {
		this.type = type;
		this.actionPos = new JoyPoint(x, y);
		this.deltaX = deltaX;
		this.deltaY = deltaY;
		this.pointer = pointer;
	}

	public boolean isTouchMove() {
		return type == TOUCH_MOVE;
	}
}

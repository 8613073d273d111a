package com.ralvavex.screen.objects;

import com.ralvavex.screen.base.JoyPoint;

/** What an actor starts with, for reset() and its box: position, visibility and box offsets. */
public class RenderObjectInitData {
	public JoyPoint mPositon;
	public boolean mIsHide;
	public float left;
	public float bottom;
	public float right;
	public float top;
}

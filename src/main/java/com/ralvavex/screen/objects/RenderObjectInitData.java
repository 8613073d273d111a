package com.ralvavex.screen.objects;

import com.ralvavex.screen.base.JoyPoint;

/** What reset() restores (position, visibility) and the box's offsets, which setActorBox replaces. */
public class RenderObjectInitData {
	public JoyPoint mPositon;
	public boolean mIsHide;
	public float left;
	public float bottom;
	public float right;
	public float top;
}

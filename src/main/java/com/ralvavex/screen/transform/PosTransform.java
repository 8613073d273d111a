/*
 * Reads the actor's position when it is attached, then moves it in a straight line to (endX,
 * endY). For example, from (0,0) to (100,50), a percent of 0.5 moves it to (50,25).
 */
package com.ralvavex.screen.transform;

import com.ralvavex.screen.base.JoyPoint;
import com.ralvavex.screen.objects.RenderObject;

/** Moves the actor from where it is to (x, y). */
public class PosTransform extends Transform {
	private final float endX, endY;
	private JoyPoint start;

	public PosTransform(float x, float y, float duration) {
		super(duration);
		this.endX = x;
		this.endY = y;
	}

	@Override
	protected void setActor(RenderObject actor) {
		start = actor.getPositon();
	}

	@Override
	protected void update(float percent) {
		target.MoveTo(start.x + (endX - start.x) * percent, start.y + (endY - start.y) * percent);
	}
}

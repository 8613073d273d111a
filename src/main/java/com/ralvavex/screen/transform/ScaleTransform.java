/*
 * Sets the actor to the start scale when it is attached, then scales it linearly. For example,
 * from 1 to 2, a percent of 0.25 gives 1.25.
 */
package com.ralvavex.screen.transform;

import com.ralvavex.screen.objects.RenderObject;

/** Scales the actor from start to end. */
public class ScaleTransform extends Transform {
	private final float start, end;

	public ScaleTransform(float start, float end, float duration) {
		super(duration);
		this.start = start;
		this.end = end;
	}

	@Override
	protected void setActor(RenderObject actor) {
		actor.setScale(start);
	}

	@Override
	protected void update(float percent) {
		target.setScale(start + (end - start) * percent);
	}
}

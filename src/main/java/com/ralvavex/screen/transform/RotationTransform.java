package com.ralvavex.screen.transform;

import com.ralvavex.screen.objects.RenderObject;

/** Turns the actor from start to end degrees in AlphaTransform.DURATION seconds. */
public class RotationTransform extends Transform {
	private final float start, end;

	public RotationTransform(float start, float end) {
		super(AlphaTransform.DURATION);
		this.start = start;
		this.end = end;
	}

	@Override
	protected void setActor(RenderObject actor) {
		actor.setRotation(start);
	}

	@Override
	protected void update(float percent) {
		target.setRotation(start + (end - start) * percent);
	}
}

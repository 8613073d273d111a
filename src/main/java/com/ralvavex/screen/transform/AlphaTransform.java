package com.ralvavex.screen.transform;

import com.ralvavex.screen.objects.RenderObject;

/** Fades the actor from start to end alpha in DURATION seconds. */
public class AlphaTransform extends Transform {
	static final float DURATION = 1;
	private final float start, end;

	public AlphaTransform(float start, float end) {
		super(DURATION);
		this.start = start;
		this.end = end;
	}

	@Override
	protected void setActor(RenderObject actor) {
		actor.setAlpha(start);
	}

	@Override
	protected void update(float percent) {
		target.setAlpha(start + (end - start) * percent);
	}
}

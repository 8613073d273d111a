package com.ralvavex.screen.effect;

import com.ralvavex.screen.objects.RenderObject;

/**
 * Moves, turns and scales an actor by the given deltas, evenly over the duration in seconds.
 */
public class TransformNormal {
	private final RenderObject target;
	private final float deltaX, deltaY, deltaAngle, deltaScale, duration;
	private float time;

	public TransformNormal(RenderObject target, float deltaX, float deltaY, float deltaAngle, float deltaScale,
			float duration) {
		this.target = target;
		this.deltaX = deltaX;
		this.deltaY = deltaY;
		this.deltaAngle = deltaAngle;
		this.deltaScale = deltaScale;
		this.duration = duration;
	}

	/** Advances by delta seconds, never past the end. */
	public void update(float delta) {
		float part = duration > 0 ? Math.min(delta, duration - time) / duration : 1;
		time += delta;
		target.Move(deltaX * part, deltaY * part);
		target.setRotation(target.getRotation() + deltaAngle * part);
		target.setScale(target.getScaleX() + deltaScale * part, target.getScaleY() + deltaScale * part);
	}

	public boolean isEnd() {
		return time >= duration;
	}
}

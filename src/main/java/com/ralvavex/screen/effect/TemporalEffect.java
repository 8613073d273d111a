package com.ralvavex.screen.effect;

import com.ralvavex.engine.Gdx;
import com.ralvavex.engine.graphics.g2d.SpriteBatch;
import com.ralvavex.screen.objects.RenderObject;

/**
 * An effect that runs for a time: each Play advances by the frame's time and draws with the
 * fraction done, from 0 to 1, and stays at 1 once the time has run.
 */
public abstract class TemporalEffect extends Effect {
	private final RenderObject target;
	private final float duration;
	private final EffectListener listener;
	private float time;
	private boolean ended;

	public TemporalEffect(RenderObject target, float seconds, EffectListener listener) {
		this.target = target;
		this.duration = seconds;
		this.listener = listener;
	}

	public RenderObject getTarget() {
		return target;
	}

	@Override
	public void Play(SpriteBatch batch) {
		time += Gdx.graphics.getDeltaTime();
		update(batch, Math.min(time / duration, 1));
		if (time >= duration && !ended) {
			ended = true;
			if (listener != null) {
				listener.effectEnd(target.getActorName());
			}
		}
	}

	public abstract void update(SpriteBatch batch, float fraction);
}

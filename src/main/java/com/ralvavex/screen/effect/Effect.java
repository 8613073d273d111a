package com.ralvavex.screen.effect;

import com.ralvavex.engine.graphics.g2d.SpriteBatch;
import com.ralvavex.screen.objects.RenderObject;
import com.ralvavex.screen.util.TouchEvent;

/** A shader effect that draws an actor in its place while it is set. */
public abstract class Effect {

	/** The effect of that name (its shader's name), or null for an unknown name. */
	public static Effect createEffectfromName(String name, RenderObject target, EffectListener listener) {
		switch (name) {
		case "fade":
			return new FadeEffect(target, listener);
		case "hopen":
			return new HOpenEffect(target, listener);
		case "hstrip":
			return new HStripEffect(target, listener);
		case "lbscale":
			return new LBScaleEffect(target, listener);
		case "vopen":
			return new VOpenEffect(target, listener);
		case "vsquare":
			return new VSquareEffect(target, listener);
		case "blind":
			return new BlindEffect(target, listener);
		default:
			return null;
		}
	}

	public abstract void Play(SpriteBatch batch);

	public abstract void onAction(TouchEvent event);

	public abstract void dispose();
}

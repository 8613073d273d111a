package com.ralvavex.screen.effect;

/** Told once when an effect has run its time, with its actor's name. */
public interface EffectListener {
	void effectEnd(String actorName);
}

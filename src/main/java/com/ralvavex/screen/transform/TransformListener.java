package com.ralvavex.screen.transform;

/** Told once when a transform ends, with its name. */
public interface TransformListener {
	void transfromEnd(String name);
}

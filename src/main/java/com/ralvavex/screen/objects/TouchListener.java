package com.ralvavex.screen.objects;

/** Told of a touch an actor takes: the actor's position, the touch's, its move and finger. */
public interface TouchListener {
	void onTouch(String actorName, int type, float actorX, float actorY, float x, float y, float deltaX,
			float deltaY, int pointer);
}

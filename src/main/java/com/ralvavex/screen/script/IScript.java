package com.ralvavex.screen.script;

/** The scene's script, the host's: the objects call it back with an event for an actor. */
public interface IScript {
	String event_end = "event_end";
	String event_touch = "event_touch";

	void DoCbScript(String event, String actorName, String message);
}

package com.ralvavex.screen.objects;

import com.ralvavex.screen.script.IScript;

/**
 * The default: hands the touch to the scene's script as event_touch, the message being
 * "type,x,y,deltaX,deltaY,pointer".
 */
public class RenderObjectTouchListener implements TouchListener {
	private final RenderObject actor;

	public RenderObjectTouchListener(RenderObject actor) {
		this.actor = actor;
	}

	public void onTouch(String actorName, int type, float actorX, float actorY, float x, float y, float deltaX,
			float deltaY, int pointer) {
		IScript script = actor.getScript();
		script.DoCbScript(IScript.event_touch, actorName,
				type + "," + x + "," + y + "," + deltaX + "," + deltaY + "," + pointer);
	}
}

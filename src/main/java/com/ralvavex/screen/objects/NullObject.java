package com.ralvavex.screen.objects;

import com.ralvavex.engine.graphics.g2d.SpriteBatch;
import com.ralvavex.screen.json.JSONObject;

/** Stands for an actor that could not be made: hidden, at the origin, with no size; draws nothing. */
public class NullObject extends RenderObject {

	NullObject() {
		initialize(new JSONObject("{\"joy_actor_name\":\"\",\"joy_actor_pos\":\"0,0\","
				+ "\"joy_actor_box\":\"0,0,0,0\",\"joy_actor_hide\":true}"));
	}

	@Override
	public void onDraw(SpriteBatch spriteBatch, boolean keyFrame) {
	}

	@Override
	public float getWidth() {
		return 0;
	}

	@Override
	public float getHeight() {
		return 0;
	}

	@Override
	public boolean isNull() {
		return true;
	}
}

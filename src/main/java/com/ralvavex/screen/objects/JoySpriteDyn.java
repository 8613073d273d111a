package com.ralvavex.screen.objects;

import com.ralvavex.screen.json.JSONObject;

/** The dynamic actor type: drawn as JoySpriteSt is. */
public class JoySpriteDyn extends JoySpriteSt {

	public JoySpriteDyn(JSONObject data) {
		super(data);
	}
}

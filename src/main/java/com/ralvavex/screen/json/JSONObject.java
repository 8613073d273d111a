/*
 * Every accessor delegates to the one wrapped org.json object, and only has and remove pass
 * through without any exception wrapping. Put returns this, so calls chain, and toString gives the
 * JSON text.
 */
package com.ralvavex.screen.json;

import com.ralvavex.screen.util.JoyException;

import org.json.JSONException;

/**
 * A JSON object for theme data, over org.json, without checked exceptions: a missing key or a
 * value of the wrong kind throws JoyException. A nested object shares its content with its parent.
 */
public class JSONObject {
	private final org.json.JSONObject json;

	public JSONObject() {
		this(new org.json.JSONObject());
	}

	public JSONObject(String text) {
		// Malformed text throws JoyException with the parse error as its cause.
		try {
			json = new org.json.JSONObject(text);
		} catch (JSONException e) {
			throw new JoyException(e);
		}
	}

	/**
	 * Private, so outside code builds only from text or from nothing; getJSONObject uses it to
	 * wrap the child in place, without a copy.
	 */
	private JSONObject(org.json.JSONObject json) {
		this.json = json;
	}

	public boolean has(String key) {
		return json.has(key);
	}

	public int getInt(String key) {
		try {
			return json.getInt(key);
		} catch (JSONException e) {
			throw new JoyException(e);
		}
	}

	public double getDouble(String key) {
		try {
			return json.getDouble(key);
		} catch (JSONException e) {
			throw new JoyException(e);
		}
	}

	public boolean getBoolean(String key) {
		try {
			return json.getBoolean(key);
		} catch (JSONException e) {
			throw new JoyException(e);
		}
	}

	public String getString(String key) {
		try {
			return json.getString(key);
		} catch (JSONException e) {
			throw new JoyException(e);
		}
	}

	public JSONObject getJSONObject(String key) {
		try {
			return new JSONObject(json.getJSONObject(key));
		} catch (JSONException e) {
			throw new JoyException(e);
		}
	}

	public JSONObject put(String key, Object value) {
		try {
			// Unwraps this class, so the stored value is org.json's own object and is written out
			// as nested JSON.
			json.put(key, value instanceof JSONObject ? ((JSONObject) value).json : value);
			return this;
		} catch (JSONException e) {
			throw new JoyException(e);
		}
	}

	public Object remove(String key) {
		// Returns the removed value, or null when the key is absent, instead of throwing.
		return json.remove(key);
	}

	@Override
	public String toString() {
		return json.toString();
	}
}

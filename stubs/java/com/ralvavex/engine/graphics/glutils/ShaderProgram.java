/*
 * Stand-in for the engine's ShaderProgram. Nothing is compiled for a GPU: it reads both sources
 * and keeps the uniforms set on it, which toString shows. As the engine's is by default, it is strict: setting a
 * uniform that the sources do not declare with that type throws.
 */
package com.ralvavex.engine.graphics.glutils;

import com.ralvavex.engine.files.FileHandle;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ShaderProgram {
	private final String name;
	private final String source;
	private final Map<String, Object> uniforms = new LinkedHashMap<String, Object>();

	public ShaderProgram(FileHandle vertex, FileHandle fragment) {
		name = fragment.name();
		source = vertex.readString() + "\n" + fragment.readString();
	}

	public void setUniformf(String name, float value) {
		set(name, "float", value);
	}

	public void setUniformi(String name, int value) {
		set(name, "int", value);
	}

	private void set(String name, String type, Object value) {
		if (!Pattern.compile("uniform\\s+(\\w+\\s+)?" + type + "\\s+" + name + "\\s*;").matcher(source).find()) {
			throw new IllegalArgumentException("no " + type + " uniform with name '" + name + "' in shader " + this.name);
		}
		uniforms.put(name, value);
	}

	/** Nothing was compiled, so nothing is freed. */
	public void dispose() {
	}

	@Override
	public String toString() {
		return name + uniforms;
	}
}

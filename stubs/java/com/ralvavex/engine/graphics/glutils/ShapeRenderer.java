/* Stand-in for the engine's ShapeRenderer: it keeps the lines drawn, each with its colour. */
package com.ralvavex.engine.graphics.glutils;

import com.ralvavex.engine.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ShapeRenderer {
	private final List<String> lines = new ArrayList<String>();
	private Color color = Color.RED;

	public void setColor(Color color) {
		this.color = color;
	}

	public void line(float x1, float y1, float x2, float y2) {
		lines.add(color + " " + x1 + "," + y1 + " " + x2 + "," + y2);
	}

	/** Each line as "COLOR x1,y1 x2,y2". */
	public List<String> getLines() {
		return lines;
	}
}

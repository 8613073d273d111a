/*
 * Stand-in for the engine's SpriteBatch. It renders nothing: it records what was drawn (which
 * region or texture, where, its rotation, scale, alpha and the shader in use) so that a host can
 * print a frame.
 */
package com.ralvavex.engine.graphics.g2d;

import com.ralvavex.engine.graphics.Texture;
import com.ralvavex.engine.graphics.glutils.ShaderProgram;

import java.util.ArrayList;
import java.util.List;

public class SpriteBatch {
	/** One draw call as the batch saw it. */
	public static class Drawn {
		public final String what;
		public final float x, y, width, height, rotation, scaleX, scaleY, alpha;
		public final ShaderProgram shader;

		public Drawn(String what, float x, float y, float width, float height, float rotation, float scaleX,
				float scaleY, float alpha, ShaderProgram shader) {
			this.what = what;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.rotation = rotation;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.alpha = alpha;
			this.shader = shader;
		}

		@Override
		public String toString() {
			return what + " at (" + x + ", " + y + ") size " + width + "x" + height + " rotation " + rotation
					+ " scale " + scaleX + "x" + scaleY + " alpha " + alpha + (shader == null ? "" : " shader " + shader);
		}
	}

	private final List<Drawn> drawn = new ArrayList<Drawn>();
	private ShaderProgram shader;

	/** Blending is the renderer's, which is not rebuilt: nothing to record. */
	public void setBlendFunction(int src, int dst) {
	}

	public void draw(Texture texture, float x, float y) {
		record(new Drawn(texture.toString(), x, y, texture.getWidth(), texture.getHeight(), 0, 1, 1, 1, shader));
	}

	/** null puts the default shader back. */
	public void setShader(ShaderProgram shader) {
		this.shader = shader;
	}

	public ShaderProgram getShader() {
		return shader;
	}

	void record(Drawn draw) {
		drawn.add(draw);
	}

	public List<Drawn> getDrawn() {
		return drawn;
	}
}

/*
 * Draws one RenderObject through the hopen.glsl fragment shader and the shared vertex.glsl, both
 * read from BlindEffect's package folder on the classpath. Each update installs the program on the
 * batch, sets its uniforms and draws the target with force set. It then clears the shader so later
 * batch draws use the default one. dispose frees the program, and touch events are ignored.
 */
package com.ralvavex.screen.effect;

import com.ralvavex.engine.Gdx;
import com.ralvavex.engine.files.FileHandle;
import com.ralvavex.engine.graphics.g2d.SpriteBatch;
import com.ralvavex.engine.graphics.glutils.ShaderProgram;
import com.ralvavex.screen.objects.RenderObject;
import com.ralvavex.screen.util.TouchEvent;

public class HOpenEffect extends TemporalEffect {

	private ShaderProgram program;

	public HOpenEffect(RenderObject target, EffectListener listener) {
		super(target, 2, listener);
		FileHandle vertexHandle = Gdx.files.classpath(BlindEffect.class
				.getPackage().getName().replace('.', '\\') + "\\vertex.glsl");
		FileHandle fragmentHandle = Gdx.files.classpath(BlindEffect.class
				.getPackage().getName().replace('.', '\\') + "\\hopen.glsl");

		program = new ShaderProgram(vertexHandle, fragmentHandle);
	}

	@Override
	public void dispose() {
		program.dispose();
	}

	@Override
	public void onAction(TouchEvent event) {

	}

	@Override
	public void update(SpriteBatch batch, float fraction) {
		batch.setShader(program);
		// The fraction done goes in as "percent". Width is the full screen width in pixels,
		// re-read each frame.
		program.setUniformf("percent", fraction);
		program.setUniformf("width", Gdx.graphics.getWidth());
		getTarget().onDraw(batch, true);
		batch.setShader(null);
	}

}

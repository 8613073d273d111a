/*
 * Draws one RenderObject through the hstrip.glsl fragment shader and the shared vertex.glsl from
 * BlindEffect's package folder. Each update binds the program to the batch and feeds it the
 * fraction done, a piece count and the current screen size in pixels. It then draws the target
 * with force set and restores the default shader. dispose frees the program.
 */
package com.ralvavex.screen.effect;

import com.ralvavex.engine.Gdx;
import com.ralvavex.engine.files.FileHandle;
import com.ralvavex.engine.graphics.g2d.SpriteBatch;
import com.ralvavex.engine.graphics.glutils.ShaderProgram;
import com.ralvavex.screen.objects.RenderObject;
import com.ralvavex.screen.util.TouchEvent;

public class HStripEffect extends TemporalEffect {

	private ShaderProgram program;

	public HStripEffect(RenderObject target, EffectListener listener) {
		super(target, 2, listener);
		FileHandle vertexHandle = Gdx.files.classpath(BlindEffect.class
				.getPackage().getName().replace('.', '\\') + "\\vertex.glsl");
		FileHandle fragmentHandle = Gdx.files.classpath(BlindEffect.class
				.getPackage().getName().replace('.', '\\') + "\\hstrip.glsl");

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
		program.setUniformf("percent", fraction);
		// piece is sent with the integer setter, so the shader must declare it as an int.
		program.setUniformi("piece", 20);
		program.setUniformf("height", Gdx.graphics.getHeight());
		program.setUniformf("width", Gdx.graphics.getWidth());

		getTarget().onDraw(batch, true);

		batch.setShader(null);
	}

}

/*
 * Draws one RenderObject through the lbscale.glsl fragment shader and the shared vertex.glsl,
 * loaded once from BlindEffect's package folder when the effect is built. Each update binds the
 * program to the batch, sets its uniforms and draws the target with force set. It clears the
 * shader afterwards so other batch draws are unshaded. dispose frees the program, and touch events
 * do nothing.
 */
package com.ralvavex.screen.effect;

import com.ralvavex.engine.Gdx;
import com.ralvavex.engine.files.FileHandle;
import com.ralvavex.engine.graphics.g2d.SpriteBatch;
import com.ralvavex.engine.graphics.glutils.ShaderProgram;
import com.ralvavex.screen.objects.RenderObject;
import com.ralvavex.screen.util.TouchEvent;

public class LBScaleEffect extends TemporalEffect {

	private ShaderProgram program;

	public LBScaleEffect(RenderObject target, EffectListener listener) {
		super(target, 2, listener);
		FileHandle vertexHandle = Gdx.files.classpath(BlindEffect.class
				.getPackage().getName().replace('.', '\\') + "\\vertex.glsl");
		FileHandle fragmentHandle = Gdx.files.classpath(BlindEffect.class
				.getPackage().getName().replace('.', '\\') + "\\lbscale.glsl");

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

		// "percent" takes the fraction done. Width and height are screen pixels read fresh every
		// frame, so a resize is picked up.
		program.setUniformf("percent", fraction);
		program.setUniformf("width", Gdx.graphics.getWidth());
		program.setUniformf("height", Gdx.graphics.getHeight());

		getTarget().onDraw(batch, true);

		batch.setShader(null);
	}

}

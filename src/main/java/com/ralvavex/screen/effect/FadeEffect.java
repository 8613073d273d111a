/*
 * Draws one RenderObject through a fade shader built once from vertex.glsl and fade.glsl when the
 * effect is created. Each update installs the program on the batch, passes the fraction done as
 * "percent" and draws the target with force set. It then puts back the batch's default shader so
 * later draws are unaffected. dispose frees the program, and touch events are ignored.
 */
package com.ralvavex.screen.effect;

import com.ralvavex.engine.Gdx;
import com.ralvavex.engine.files.FileHandle;
import com.ralvavex.engine.graphics.g2d.SpriteBatch;
import com.ralvavex.engine.graphics.glutils.ShaderProgram;
import com.ralvavex.screen.objects.RenderObject;
import com.ralvavex.screen.util.TouchEvent;

public class FadeEffect extends TemporalEffect {
	ShaderProgram program;

	public FadeEffect(RenderObject target, EffectListener listener) {
		super(target, 2, listener);
		// The shaders load from BlindEffect's package on the classpath, with dots turned into
		// backslashes, e.g. "com\ralvavex\screen\effect\fade.glsl".
		FileHandle vertexHandle = Gdx.files.classpath(BlindEffect.class
				.getPackage().getName().replace('.', '\\') + "\\vertex.glsl");
		FileHandle fragmentHandle = Gdx.files.classpath(BlindEffect.class
				.getPackage().getName().replace('.', '\\') + "\\fade.glsl");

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
		getTarget().onDraw(batch, true);

		batch.setShader(null);

	}

}

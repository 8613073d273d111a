/*
 * Draws one RenderObject through the vopen.glsl fragment shader and the shared vertex.glsl, both
 * loaded from BlindEffect's package folder when the effect is built. Each update installs the
 * program on the batch, sets its uniforms and draws the target with force set. It then clears the
 * shader so later batch draws are unaffected. dispose frees the program, and touch events are
 * ignored.
 */
package com.ralvavex.screen.effect;

import com.ralvavex.engine.Gdx;
import com.ralvavex.engine.files.FileHandle;
import com.ralvavex.engine.graphics.g2d.SpriteBatch;
import com.ralvavex.engine.graphics.glutils.ShaderProgram;
import com.ralvavex.screen.objects.RenderObject;
import com.ralvavex.screen.util.TouchEvent;

public class VOpenEffect extends TemporalEffect {

	private ShaderProgram program;

	public VOpenEffect(RenderObject target, EffectListener listener) {
		super(target, 2, listener);
		FileHandle vertexHandle = Gdx.files.classpath(BlindEffect.class
				.getPackage().getName().replace('.', '\\') + "\\vertex.glsl");
		FileHandle fragmentHandle = Gdx.files.classpath(BlindEffect.class
				.getPackage().getName().replace('.', '\\') + "\\vopen.glsl");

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
		// "percent" receives the fraction done. Only the screen height is supplied, since this shader gets no
		// width.
		program.setUniformf("percent", fraction);
		program.setUniformf("height", Gdx.graphics.getHeight());
		getTarget().onDraw(batch, true);
		batch.setShader(null);
	}

}

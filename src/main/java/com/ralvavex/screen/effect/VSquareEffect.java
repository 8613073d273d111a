/*
 * Draws one RenderObject through the vsquare.glsl fragment shader and the shared vertex.glsl from
 * BlindEffect's package folder. Each update binds the program and passes the fraction done, the
 * screen height and a piece count. It then draws the target with force set and restores the
 * default shader. dispose frees the program.
 */
package com.ralvavex.screen.effect;

import com.ralvavex.engine.Gdx;
import com.ralvavex.engine.files.FileHandle;
import com.ralvavex.engine.graphics.g2d.SpriteBatch;
import com.ralvavex.engine.graphics.glutils.ShaderProgram;
import com.ralvavex.screen.objects.RenderObject;
import com.ralvavex.screen.util.TouchEvent;

public class VSquareEffect extends TemporalEffect{
	private ShaderProgram program;
	
	public VSquareEffect(RenderObject target, EffectListener listener) {
		// Passes 1 to TemporalEffect, where the sibling shader effects pass 2.
		super(target, 1, listener);
		FileHandle vertexHandle = Gdx.files.classpath(
				BlindEffect.class.getPackage().getName().replace('.', '\\')
				+ "\\vertex.glsl");
		FileHandle fragmentHandle = Gdx.files.classpath(
				BlindEffect.class.getPackage().getName().replace('.', '\\')
				+ "\\vsquare.glsl");
		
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
		program.setUniformf("height", Gdx.graphics.getHeight());
		// piece goes in through the float setter here, so this shader must declare it as a float.
		program.setUniformf("piece", 10.0F);
		
		getTarget().onDraw(batch, true);
		
		batch.setShader(null);
	}

}

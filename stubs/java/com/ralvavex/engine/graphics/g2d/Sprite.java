/* Stand-in for the engine's Sprite: a region with a position, origin, scale, rotation and colour. */
package com.ralvavex.engine.graphics.g2d;

public class Sprite extends TextureRegion {
	float x, y, originX, originY, rotation;
	float scaleX = 1, scaleY = 1;
	float r = 1, g = 1, b = 1, a = 1;

	public Sprite(TextureRegion region) {
		super(region.texture, region.name, region.x, region.y, region.width, region.height);
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setOrigin(float originX, float originY) {
		this.originX = originX;
		this.originY = originY;
	}

	public void setScale(float scale) {
		setScale(scale, scale);
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void setRotation(float degrees) {
		this.rotation = degrees;
	}

	public void setColor(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	/**
	 * Only records name, position, unscaled size, rotation, scale and alpha; libGDX renders, using
	 * origin and tint too.
	 */
	public void draw(SpriteBatch batch) {
		batch.record(new SpriteBatch.Drawn(name, x, y, width, height, rotation, scaleX, scaleY, a, batch.getShader()));
	}
}

/*
 * Shows a short string, such as a score, either with a loaded font or as one atlas sprite per
 * character. The constructor picks the mode: a "font" config builds a Font, otherwise a glyph
 * prefix and a "skin" atlas are used. setCounter and setScale re-measure the text and then
 * recompute the bottom-left draw position. In sprite mode, measuring means running Draw with
 * drawing switched off. onDraw resets the pen and draws for real.
 */
package com.ralvavex.screen.objects;

import com.ralvavex.engine.Gdx;
import com.ralvavex.engine.files.FileHandle;
import com.ralvavex.engine.graphics.g2d.Font;
import com.ralvavex.engine.graphics.g2d.Sprite;
import com.ralvavex.engine.graphics.g2d.SpriteBatch;
import com.ralvavex.engine.graphics.g2d.TextureAtlas;
import com.ralvavex.engine.graphics.g2d.TextureRegion;
import com.ralvavex.screen.JoyConfig;
import com.ralvavex.screen.JoyGame;
import com.ralvavex.screen.base.JoyPoint;
import com.ralvavex.screen.json.JSONObject;
import com.ralvavex.screen.serialization.JoyFileIO;

import java.util.HashMap;
import java.util.Map;

/**
 * Use: 1. createCounter or the Counter constructor; 2. setCounter sets the string; bound to a
 * joysprite, draw is called automatically.
 */
/*
 * about this class: this is thread unsafe.
 */

public class Counter extends RenderObject {
	/**
	 * Shared by every counter. Each createCounter(prefix, pos) call takes the next value for a
	 * unique name such as "counter_0".
	 */
	private static int genCounter = 0;
	/**
	 * This counter's sprites, keyed by prefix + char, e.g. "num_5", so each counter draws from its
	 * own skin.
	 */
	private Map<String, Sprite> cache = new HashMap<>();
	private String mMsg = ""; // the string to show
	private float mWidth;
	/**
	 * In sprite mode this ends up as the height of the last glyph drawn or measured, not the
	 * tallest one.
	 */
	private float mHeight;
	/**
	 * Pixels added to the pen for each space, which has no sprite. Stays 0 until
	 * setCounterEmptySpan is called.
	 */
	private float mSpan = 0.0f;

	private String mPrefix;
	private TextureAtlas skin;

	private boolean mIsMeasure; // whether the string is only being measured
	private float mDrawX; // where the next char is drawn
	private Font mFont;
	private int defaultFontSize;

	public Counter(JSONObject config) throws Exception {
		super.initialize(config);// sets up the RenderObject
		// A "font" key takes priority over any skin. In sprite mode a skin file that cannot be
		// found throws, so no counter is built without glyphs.
		if (config.has("font")) {
			mFont = createFontfromConfig(config.getJSONObject("font"));
		} else {
			mPrefix = config.getString("prefix");
			JSONObject skinConfig = config.getJSONObject("skin");
			FileHandle skinFile = JoyFileIO.readFile(skinConfig);
			if (skinFile == null || !skinFile.exists())
				throw new Exception("selected Skin not exist!");
			this.skin = JoyFileIO.getSkin(skinFile);
		}

	}

	/*
	 * Makes a counter straight from the combined image, the current theme's Pic.atlas.
	 */
	static public Counter createCounter(String texPrefix, JoyPoint pos) {
		final String joy_actor_name = "joy_actor_name";
		final String joy_actor_pos = "joy_actor_pos";
		final String joy_actor_box = "joy_actor_box";
		JSONObject init = new JSONObject();
		String name = "counter_" + genCounter++;
		init.put(joy_actor_name, name);
		String posStr = pos.x / JoyConfig.screenWidthDestiny + "," + pos.y
				/ JoyConfig.screenHeightDestiny;
		init.put(joy_actor_pos, posStr);
		String boxStr = "-0.05, -0.05, 0.05, 0.05";
		init.put(joy_actor_box, boxStr);
		init.put("prefix", texPrefix);

		JSONObject skinConf = JoyFileIO.fromPackage(JoyGame.GetInstance()
				.GetSysObserver().getCurrentTheme(),
				"spinedata/Pic.atlas", JoyConfig.readFromPack,
				"out.dll");

		init.put("skin", skinConf);

		Counter counter = null;
		// Failures are printed, and the caller gets null and must check for it.
		try {
			counter = new Counter(init);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return counter;
	}

	static public Counter createCounter(String init_param) {
		final String joy_actor_name = "joy_actor_name";
		final String joy_actor_pos = "joy_actor_pos";
		final String joy_actor_box = "joy_actor_box";
		// The string must hold pos, box and name, which are copied under the joy_actor_* keys
		// handed to the constructor.
		JSONObject config = new JSONObject(init_param);
		String posStr = config.getString("pos");
		String box = config.getString("box");
		String name = config.getString("name");
		JSONObject init = new JSONObject();
		init.put(joy_actor_box, box);
		init.put(joy_actor_name, name);
		init.put(joy_actor_pos, posStr);

		if (config.has("prefix"))
			init.put("prefix", config.getString("prefix"));

		if (config.has("skin")) {
			init.put("skin", config.getJSONObject("skin"));
			// A fontSize next to skin switches to font mode. The skin object is copied by
			// re-parsing its text, so the caller's JSON stays unchanged. The copy gets fontSize
			// plus the optional colour and shadow, and moves from the skin key to the font key.
			if (config.has("fontSize")) {
				JSONObject oldSkin = new JSONObject(config.getJSONObject(
						"skin").toString());
				oldSkin.put("fontSize", config.getInt("fontSize"));
				if (config.has("fontColor")) {
					oldSkin.put("fontColor", config.getString("fontColor"));
				}
				if (config.has("fontShadow")) {
					oldSkin.put("fontShadow",
							config.getJSONObject("fontShadow"));
				}
				init.remove("skin");
				init.put("font", oldSkin);
			}
		} else if (config.has("font")) {
			init.put("font", config.getJSONObject("font"));
		} else {
			JSONObject skinConf = JoyFileIO.fromPackage(JoyGame.GetInstance()
					.GetSysObserver().getCurrentTheme(),
					"spinedata/Pic.atlas", JoyConfig.readFromPack,
					"out.dll");
			init.put("skin", skinConf);

		}

		Counter counter = null;
		try {
			counter = new Counter(init);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return counter;
	}

	@Override
	public void onDraw(SpriteBatch batch, boolean force) {
		// The pen restarts at the bottom-left draw position every frame, because Draw advances
		// mDrawX glyph by glyph.
		mDrawX = mDrawPosition.x;
		Draw(batch);
	}

	public void Draw(SpriteBatch batch) {
		if (mMsg == null || mMsg.isEmpty()) {
			return;
		}

		if (mFont != null) {
			mFont.draw(mDrawPosition.x, mDrawPosition.y, batch);

		} else {
			for (int i = 0; i < mMsg.length(); i++) {
				char key = mMsg.charAt(i);
				Sprite sprite;
				float deltaY;

				if (key == ' ') {
					mDrawX += mSpan;
				} else {
					sprite = getSprite(key);
					if (sprite == null) {
						continue;
					}

					mHeight = sprite.getRegionHeight();
					if (!mIsMeasure) {
						deltaY = 0.0f;
						// Split characters are centred on the '2' glyph using integer heights,
						// e.g. a 40-pixel '2' and a 10-pixel ':' give deltaY = 20 - 5 = 15.
						if (isSplitChar(key)) {
							deltaY = getSprite('2').getRegionHeight() / 2
									- getSprite(key).getRegionHeight() / 2;
						}

						sprite.setPosition(mDrawX,
								mDrawPosition.y + deltaY);
						// The origin is the counter's position relative to this glyph, so scale
						// and rotation turn the whole string about one shared point.
						sprite.setOrigin(getPositon().x - mDrawX, getPositon().y
								- (mDrawPosition.y + deltaY));

						sprite.setScale(getScaleX(), getScaleY());
						sprite.setRotation(getRotation());
						sprite.setColor(1.0f, 1.0f, 1.0f, getAlpha());
						sprite.draw(batch);
					}
					// The pen moves by the unscaled region width, so measured widths ignore the
					// current scale.
					mDrawX += sprite.getRegionWidth();
				}
			}
		}
	}

	/**
	 * Sprite mode measures by running Draw with mIsMeasure set, which only advances mDrawX. The
	 * width is the distance covered, cut to whole pixels, e.g. glyphs 12 and 14 wide give 26. A
	 * null batch is fine because neither path draws.
	 */
	private void measure(SpriteBatch batch) {
		if (mFont != null) {
			mWidth = mFont.getWidth();
			mHeight = mFont.getHeight();
		} else {
			mIsMeasure = true;
			mDrawX = getPositon().x;
			Draw(batch);
			mWidth = (int) (mDrawX - getPositon().x);
			mIsMeasure = false;
		}
	}

	private String specialKey(char key) {
		if (isSplitChar(key)) {
			return "split";
		}
		return "";
	}

	private boolean isSplitChar(char key) {
		return key == '.' || key == ':' || key == '-';
	}

	/**
	 * Tries the cache, then the atlas under prefix plus character, then prefix plus "split" for
	 * '.', ':' and '-', or the bare prefix otherwise. The result is cached under the original
	 * character, and any exception yields null, which Draw skips. One Sprite serves every
	 * occurrence of a character, so Draw draws it right after positioning it.
	 */
	protected Sprite getSprite(char key) {
		Sprite sprite;
		try {
			sprite = cache.get(mPrefix + key);
			if (sprite == null) {
				TextureRegion region = skin.findRegion(mPrefix + key);
				if (region == null) {
					region = skin.findRegion(mPrefix + specialKey(key));
				}
				sprite = new Sprite(region);
				cache.put(mPrefix + key, sprite);
			}
		} catch (Exception e) {
			sprite = null;
		}
		return sprite;
	}

	public void setCounterEmptySpan(float span) {
		mSpan = span;
	}

	public void setCounter(String msg) {
		mMsg = msg;
		// The font text is set before measuring so the font reports the new size. The draw
		// position is taken only after measure has updated mWidth and mHeight.
		if (mFont != null) {
			mFont.setText(msg);
		}
		measure(null);
		mDrawPosition = getBlPos();
	}

	@Override
	public void setAlpha(float alpha) {
		super.setAlpha(alpha);
		if (mFont != null) {
			// The font takes alpha as 0 to 255, truncated, e.g. 0.5 becomes 127.
			mFont.setFontAlpha((int) (255 * alpha));
		}
	}

	@Override
	public void setScale(float x, float y) {
		super.setScale(x, y);
		if (mFont != null) {
			mFont.setFontScale(x);
		}
		measure(null);
		mDrawPosition = getBlPos();
	}

	@Override
	protected void setPositon(JoyPoint positon) {
		super.setPositon(positon);
		mDrawPosition = getBlPos();
	}

	@Override
	public float getWidth() {
		return mWidth;
	}

	@Override
	public float getHeight() {
		return mHeight;
	}

	@Override
	public void release() {
		cache.clear();

		if (skin != null) {
			JoyFileIO.releaseSkin(skin);
		}

		if (mFont != null) {
			mFont.dispose();
		}
	}

	private Font createFontfromConfig(JSONObject config) throws Exception {
		FileHandle fontFile = JoyFileIO.readFile(config);
		if (fontFile == null || !fontFile.exists())
			throw new Exception("selected Font not exist!");
		Font font = Gdx.app.createFont(fontFile);
		defaultFontSize = config.getInt("fontSize");
		font.setFontSize(defaultFontSize);
		font.setFontColor(config.getString("fontColor"));
		if (config.has("fontShadow")) {
			JSONObject shadow = config.getJSONObject("fontShadow");

			float radius = (float) shadow.getDouble("fontShadowRadius");
			float dx = (float) shadow.getDouble("fontShadowDx");
			float dy = (float) shadow.getDouble("fontShadowDy");
			String color = shadow.getString("fontShadowColor");
			font.setShadow(radius, dx, dy, color);
		}
		return font;
	}
}

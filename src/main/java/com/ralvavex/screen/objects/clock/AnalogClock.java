/*
 * Draws an analog face from sprites keyed by character: the background always, then each hand
 * whose letter (H, F, S) appears in the format string, turned by the time shared by all clocks.
 * Each sprite is centred on the draw position and scaled before it is drawn.
 */
package com.ralvavex.screen.objects.clock;

import com.ralvavex.engine.graphics.g2d.Sprite;
import com.ralvavex.engine.graphics.g2d.SpriteBatch;
import com.ralvavex.screen.json.JSONObject;

public class AnalogClock extends Clock {

	private static final char BACKGROUND = 'B';
	private static final char HOUR = 'H';
	private static final char MINUTE = 'F';
	private static final char SECOND = 'S';
	
	public AnalogClock(JSONObject config) throws Exception {
		super(config);		
	}
	
	@Override
	protected void DrawClock(SpriteBatch batch){
		getSprite(BACKGROUND).draw(batch);
		if(mFormatStr.indexOf(HOUR) != -1){
			Sprite sprite = getSprite(HOUR);
			// Each hour is 30 degrees, plus the fraction given by the minutes, and the result is
			// negated; at 3:30 this is -(3 + 0.5) * 30 = -105.
			sprite.setRotation(-(((mHour % 12) + mMinute/ 60f) * 30));
			sprite.draw(batch);
		}
		if(mFormatStr.indexOf(MINUTE) != -1){
			Sprite sprite = getSprite(MINUTE);
			sprite.setRotation(-((mMinute + mSecond/ 60f) * 6));
			sprite.draw(batch);
		}
		if(mFormatStr.indexOf(SECOND) != -1){
			Sprite sprite = getSprite(SECOND);
			sprite.setRotation(-((mSecond) * 6));
			sprite.draw(batch);
		}
	}
	
	@Override
	protected Sprite getSprite(char c){
		Sprite sprite = super.getSprite(c);
		sprite.setPosition(mDrawPosition.x - sprite.getRegionWidth()/2 , mDrawPosition.y - sprite.getRegionHeight()/2);
		sprite.setScale(getScaleX());
		return sprite;
	}
	
}

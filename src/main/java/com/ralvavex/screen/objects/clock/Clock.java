/*
 * Base for clocks drawn on the counter display. It keeps one static time, which SetTime writes and
 * every instance reads when drawing, and it builds concrete clocks from JSON. createFromUser maps
 * user keys into a new config and hands it to createFromConfig. createFromConfig fills in a
 * default skin, prefix and span, then picks the digital or analog subclass by type. onDraw lets
 * the subclass render before the counter base draws.
 */
package com.ralvavex.screen.objects.clock;

import com.ralvavex.engine.graphics.g2d.SpriteBatch;
import com.ralvavex.screen.JoyConfig;
import com.ralvavex.screen.JoyGame;
import com.ralvavex.screen.json.JSONObject;
import com.ralvavex.screen.objects.Counter;
import com.ralvavex.screen.serialization.JoyFileIO;

public abstract class Clock extends Counter {

	public static final String TAG = "Clock";
	
	public static final String CLOCK_TYPE = "clock_type";
	public static final String DIGITAL_FORMAT_KEY = "digital_format";

	public static final String TEXTURE_PREFIX = "texture_prefix";

	protected int mType;
	protected String mFormatStr;

	/**
	 * These are static, so one SetTime call updates every clock at once.
	 */
	protected static int mYear = 0, mMonth = 0, mDay = 0, mDayofWeek = 0,
			mHour = 0, mMinute = 0, mSecond = 0;

	public Clock(JSONObject config) throws Exception {
		super(config);
		mType = config.getInt(CLOCK_TYPE);
		mFormatStr = config.getString(DIGITAL_FORMAT_KEY);
	}

	public static synchronized void SetTime(int year, int month, int day,
			int dayofWeek, int hour, int minute, int second) {
		mYear = year;
		mMonth = month;
		mDay = day;
		// For example, an input of 1 becomes 7 and an input of 2 becomes 1.
		int realDayofWeek = (dayofWeek - 1);

		// shift into [1,7], a result of 0 wraps to 7
		mDayofWeek = realDayofWeek == 0 ? 7 : realDayofWeek;
		mHour = hour;
		mMinute = minute;
		mSecond = second;
	}

	public static Clock createFromConfig(JSONObject config) {
		int type = config.getInt(CLOCK_TYPE);
		// Without a skin, the one from the current theme's package atlas is used; the passed
		// config is changed in place.
		if (!config.has("skin")) {
			JSONObject jsonObject = JoyFileIO
					.fromPackage(JoyGame.GetInstance().GetSysObserver().getCurrentTheme(), "spinedata/Pic.atlas", JoyConfig.readFromPack,
							"out.dll");
			config.put("skin", jsonObject);
		}
		config.put("prefix", config.getString(TEXTURE_PREFIX));
		// A span that is missing or 0 defaults to 5 times the horizontal screen scale.
		if (!config.has(DigitalClock.DIGITAL_SPAN)
				|| config.getInt(DigitalClock.DIGITAL_SPAN) == 0) {
			config.put(DigitalClock.DIGITAL_SPAN,
					5.0F * JoyConfig.GetScaleX());
		}
		// Type 0 builds a DigitalClock and type 1 an AnalogClock; any other type, or a constructor
		// that throws, gives null.
		switch (type) {
		case 0:
			try {
				return new DigitalClock(config);
			} catch (Exception e) {
				// creation failed, fall through to null
			}
			break;
		case 1:
			try {
				return new AnalogClock(config);
			} catch (Exception e) {
				// creation failed, fall through to null
			}
			break;
		default:
			break;
		}
		return null;
	}

	public static Clock createFromUser(JSONObject userConfig) {
		String format = userConfig.getString("format");
		String prefix = userConfig.getString("prefix");
		int type = userConfig.getInt("type");
		JSONObject localConfig = new JSONObject();
		if (userConfig.has("skin")) {
			localConfig.put("skin", userConfig.getJSONObject("skin"));
		} else {
			JSONObject jsonObject = JoyFileIO
					.fromPackage(JoyGame.GetInstance().GetSysObserver().getCurrentTheme(), "spinedata/Pic.atlas", JoyConfig.readFromPack,
							"out.dll");
			localConfig.put("skin", jsonObject);
		}
		// Optional keys are copied only when present; the others are read without a check.
		if (userConfig.has("digital_span")) {
			localConfig
					.put("digital_span", userConfig.getInt("digital_span"));
		}
		if (userConfig.has("fontColor")) {
			localConfig.put("fontColor", userConfig.getString("fontColor"));
		}
		if (userConfig.has("fontSize")) {
			localConfig.put("fontSize", userConfig.getInt("fontSize"));
		}
		localConfig.put(Clock.CLOCK_TYPE, type);
		localConfig.put(Clock.DIGITAL_FORMAT_KEY, format);
		localConfig.put(Clock.TEXTURE_PREFIX, prefix);
		String pos = userConfig.getString("pos");
		String box = userConfig.getString("box");
		String name = userConfig.getString("name");
		// These values are also written under the joy_actor keys, so the clock type doubles as the
		// actor type.
		localConfig.put("joy_actor_type", type);
		localConfig.put("joy_actor_box", box);
		localConfig.put("joy_actor_name", name);
		localConfig.put("joy_actor_pos", pos);
		return Clock.createFromConfig(localConfig);
	}

	@Override
	public void onDraw(SpriteBatch batch, boolean transform) {
		// Subclass drawing comes first, so a digital clock's counter text is set before the base
		// draws it in the same frame.
		DrawClock(batch);
		super.onDraw(batch, transform);
	}

	protected abstract void DrawClock(SpriteBatch batch);

	public static int getYear() {
		return mYear;
	}

	public static int getMonth() {
		return mMonth;
	}

	public static int getDay() {
		return mDay;
	}

	/**
	 * 
	 * @return day of week in [1,7]
	 */
	public static int getDayofWeek() {
		return mDayofWeek;
	}

	public static int getHour() {
		return mHour;
	}

	public static int getMinute() {
		return mMinute;
	}

	public static int getSecond() {
		return mSecond;
	}
}

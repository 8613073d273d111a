/*
 * Shows the shared clock time as counter text. The format letters are turned once into positional
 * format specifiers. Each draw fills those specifiers with the current date and time and hands the
 * resulting string to the counter.
 */
package com.ralvavex.screen.objects.clock;

import com.ralvavex.engine.graphics.g2d.SpriteBatch;
import com.ralvavex.screen.json.JSONObject;

public class DigitalClock extends Clock {

	public enum TimeFormat {
		_12, _24
	}

	public static final String DIGITAL_SPAN = "digital_span";

	private String format;
	private TimeFormat mTimeFormat = TimeFormat._12;
	private boolean mFixed = true;// whether numbers are padded to a fixed width
	private boolean withFont = false;

	public DigitalClock(JSONObject config) throws Exception {
		super(config);
		if (config.has("fontSize")) {
			withFont = true;
		}
		setCharSpan(config.getInt(DIGITAL_SPAN));
		generateFormat();
	}

	/**
	 * Y, M, D, H, F, S and W map to arguments 1 to 7, in the order DrawClock passes them. No
	 * specifier holds an uppercase letter, so a later replacement never alters an earlier one.
	 * With padding, H:F at 9:05 gives 09:05.
	 */
	private void generateFormat() {
		format = mFormatStr;
		if (mFixed) {
			format = format.replace("Y", "%1$04d");
			format = format.replace("M", "%2$02d");
			format = format.replace("D", "%3$02d");
			format = format.replace("H", "%4$02d");
			format = format.replace("F", "%5$02d");
			format = format.replace("S", "%6$02d");
			format = format.replace("W", "%7$02d");
		} else {
			format = format.replace("Y", "%1$d");
			format = format.replace("M", "%2$d");
			format = format.replace("D", "%3$d");
			format = format.replace("H", "%4$d");
			format = format.replace("F", "%5$d");
			format = format.replace("S", "%6$d");
			format = format.replace("W", "%7$d");
		}
	}

	@Override
	protected void DrawClock(SpriteBatch batch) {
		int hour = getHour();
		// Hours 13..23 become 1..11, 12 stays 12, and 0 becomes 12.
		if (mTimeFormat == TimeFormat._12 && hour > 12) {
			hour = hour % 12;
		} else if (mTimeFormat == TimeFormat._12 && hour == 0) {
			hour = 12;
		}
		String s = String.format(format, getYear(), getMonth(), getDay(), hour,
				getMinute(), getSecond(), getDayofWeek());

		// without a font, put a space after each digit or separator
		String text = withFont ? s : s.replaceAll("([0-9/./:-])", "$1 ").trim();
		setCounter(text);
	}

	public void setCharSpan(int spaceWidth) {
		setCounterEmptySpan(spaceWidth);
	}

	public void setFixed(boolean whetherFixed) {
		// The format is rebuilt here because it is generated only on construction and when this
		// setting changes.
		mFixed = whetherFixed;
		generateFormat();
	}

	public void setTimeFormat(TimeFormat mTimeFormat) {
		this.mTimeFormat = mTimeFormat;
	}
}

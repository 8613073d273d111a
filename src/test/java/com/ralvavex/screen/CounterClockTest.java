/*
 * Covers counters and clocks drawn with regions from the theme's atlas or with a font. drawn
 * renders an object into a recording SpriteBatch and lists each draw as name@x,y, with the
 * rotation appended when it is not zero, so tests compare whole layouts as strings. Clock.SetTime
 * sets one time for every clock, which fixes the expected output.
 */
package com.ralvavex.screen;

import static org.junit.Assert.*;

import com.ralvavex.engine.graphics.g2d.SpriteBatch;
import com.ralvavex.screen.base.JoyPoint;
import com.ralvavex.screen.json.JSONObject;
import com.ralvavex.screen.objects.Counter;
import com.ralvavex.screen.objects.RenderObject;
import com.ralvavex.screen.objects.clock.AnalogClock;
import com.ralvavex.screen.objects.clock.Clock;
import com.ralvavex.screen.objects.clock.DigitalClock;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CounterClockTest {
	Theme theme;

	@Before
	public void setUp() throws Exception {
		theme = new Theme();
	}

	static List<String> drawn(RenderObject object) {
		SpriteBatch batch = new SpriteBatch();
		object.DrawAction(batch, true);
		List<String> drawn = new ArrayList<String>();
		for (SpriteBatch.Drawn d : batch.getDrawn()) {
			drawn.add(d.what + "@" + d.x + "," + d.y + (d.rotation == 0 ? "" : "r" + d.rotation));
		}
		return drawn;
	}

	JSONObject counterConfig() {
		return new JSONObject().put("pos", "10, 20").put("box", "0, 0, 10, 10").put("name", "c").put("prefix", "num_");
	}

	@Test
	public void counterDrawsRegionsFontOrTheThemesAtlas() {
		Counter counter = Counter.createCounter(counterConfig().put("skin", theme.file("spinedata/Pic.atlas")).toString());
		counter.setCounterEmptySpan(8);
		counter.setCounter("12 :3");
		// Digits step by 30 and the split is 10 wide, and the space adds the 8-unit empty span, so
		// "12 :3" spans 30 + 30 + 8 + 10 + 30 = 108.
		assertEquals(List.of("num_1@10.0,20.0", "num_2@40.0,20.0", "num_split@78.0,35.0", "num_3@88.0,20.0"),
				drawn(counter));
		assertEquals(108, counter.getWidth(), 0);

		// Without a skin, the counter uses the theme's own regions.
		Counter fromTheme = Counter.createCounter(counterConfig().toString());
		fromTheme.setCounter("7");
		assertEquals(List.of("num_7@10.0,20.0"), drawn(fromTheme));

		JSONObject font = theme.file("font.ttf").put("fontSize", 30).put("fontColor", "#ffffff");
		Counter withFont = Counter.createCounter(counterConfig().put("font", font).toString());
		withFont.setCounter("12");
		// A font draws the whole text as a single item.
		assertEquals(1, drawn(withFont).size());
		assertTrue(withFont.getWidth() > 20);
		Counter skinWithSize = Counter.createCounter(counterConfig().put("skin", theme.file("font.ttf"))
				.put("fontSize", 30).put("fontColor", "#ffffff").toString());
		skinWithSize.setCounter("12");
		assertEquals(withFont.getWidth(), skinWithSize.getWidth(), 0);

		assertNull(Counter.createCounter(counterConfig().put("skin", theme.file("none.atlas")).toString()));

		Counter made = Counter.createCounter("num_", new JoyPoint(30, 40));
		assertTrue(made.getActorName().matches("counter_\\d+"));
		made.setCounter("0");
		// its box is centred on the position, and so is the text
		assertEquals(List.of("num_0@15.0,19.5"), drawn(made));
	}

	JSONObject clockConfig(int type, String format) {
		return new JSONObject().put("type", type).put("format", format).put("pos", "100, 200").put("box", "0, 0, 10, 10")
				.put("name", "clock").put("skin", theme.file("spinedata/Pic.atlas"))
				.put("prefix", type == 1 ? "clk_" : "num_");
	}

	@Test
	public void clocksByTypeDrawTheTimeSetForAll() {
		Clock digital = Clock.createFromUser(clockConfig(0, "H:F"));
		Clock analog = Clock.createFromUser(clockConfig(1, "HFS"));
		assertTrue(digital instanceof DigitalClock);
		assertTrue(analog instanceof AnalogClock);
		assertNull(Clock.createFromUser(clockConfig(2, "H:F")));
		assertNull(Clock.createFromConfig(clockConfig(5, "H:F").put("clock_type", 5).put("texture_prefix", "num_")));

		Clock.SetTime(2026, 12, 17, 5, 15, 7, 30);
		// At hour 15 and minute 7, "H:F" shows 03:07 in twelve-hour form with fixed two-digit
		// fields.
		assertEquals(List.of("num_0@100.0,200.0", "num_3@135.0,200.0", "num_split@170.0,215.0", "num_0@185.0,200.0",
				"num_7@220.0,200.0"), drawn(digital));
		((DigitalClock) digital).setFixed(false);
		// When not fixed, leading zeros are dropped, giving 3:7.
		assertEquals(List.of("num_3@100.0,200.0", "num_split@135.0,215.0", "num_7@150.0,200.0"), drawn(digital));
		Clock.SetTime(2026, 12, 17, 5, 0, 7, 30);
		// Hour 0 shows as 12.
		assertEquals(List.of("num_1@100.0,200.0", "num_2@135.0,200.0", "num_split@170.0,215.0", "num_7@185.0,200.0"),
				drawn(digital));

		Clock.SetTime(2026, 12, 17, 5, 15, 30, 45);
		// Second 45 gives 45 × 6 = 270 degrees. Minute 30 with 45 seconds gives 30 × 6 + 45 × 0.1
		// = 184.5. Hour 15 is 3 on the dial, giving 3 × 30 + 30 × 0.5 = 105. All angles are drawn
		// negative.
		assertEquals(List.of("clk_B@80.0,180.0", "clk_H@80.0,180.0r-105.0", "clk_F@80.0,180.0r-184.5",
				"clk_S@80.0,180.0r-270.0"), drawn(analog));
	}
}

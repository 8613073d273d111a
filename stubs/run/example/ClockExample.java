/*
 * Example of the engine objects: a digital clock made from the sample theme's skin
 * (stubs/theme/spinedata/Pic.atlas), drawn for a set time, printing what was drawn. Run it as
 * the README says; -Dtime=HH:MM sets the time (15:07 if not given).
 */
package example;

import com.ralvavex.engine.backends.android.AndroidBackend;
import com.ralvavex.engine.graphics.g2d.SpriteBatch;
import com.ralvavex.screen.JoyGame;
import com.ralvavex.screen.json.JSONObject;
import com.ralvavex.screen.objects.clock.Clock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClockExample {

	@Test
	public void drawClock() {
		AndroidBackend.init(RuntimeEnvironment.getApplication());
		JoyGame.GetInstance().Init(() -> "stubs/theme", (event, actor, message) -> {
		});
		Clock clock = Clock.createFromUser(new JSONObject("{\"type\":0,\"format\":\"H:F\",\"prefix\":\"num_\","
				+ "\"pos\":\"100,200\",\"box\":\"0,0,10,10\",\"name\":\"clock\"}"));
		String[] time = System.getProperty("time", "15:07").split(":");
		Clock.SetTime(2026, 12, 17, 5, Integer.parseInt(time[0]), Integer.parseInt(time[1]), 0);
		SpriteBatch batch = new SpriteBatch();
		clock.DrawAction(batch, true);
		System.out.println("digital clock, 12-hour, at " + String.join(":", time) + ":");
		for (SpriteBatch.Drawn drawn : batch.getDrawn()) {
			System.out.println("  " + drawn);
		}
	}
}

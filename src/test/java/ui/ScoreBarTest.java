/*
 * Checks the score bar's clock text and its per-second icon timers.
 */
package ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.lang.reflect.Field;
import org.junit.jupiter.api.Test;

class ScoreBarTest {
	private static Object field(ScoreBar bar, String name) throws Exception {
		Field f = ScoreBar.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(bar);
	}

	@Test
	void clockCountsDownThePeriodAndIconTimersDropOncePerSecond() throws Exception {
		Font font = new Font("Dialog", Font.PLAIN, 12);
		ScoreBar bar = new ScoreBar(new Recorder().client, font, font);
		bar.setIconCounts(5, 0, 0, 0);
		bar.setPeriodLength(5);
		bar.setClock(70);
		// Clock 70 with a 5-minute period shows 300 - 70 = 230 s, or 03:50. The same second given
		// twice lowers the first icon count once, from 5 to 4.
		bar.setClock(70);
		assertEquals("03:50", field(bar, "clockText"));
		assertEquals(4, ((int[])field(bar, "iconCounts"))[0]);
		// With period 0 the clock value is shown as is: 125 s is 02:05.
		bar.setPeriodLength(0);
		bar.setClock(125);
		assertEquals("02:05", field(bar, "clockText"));
	}
}

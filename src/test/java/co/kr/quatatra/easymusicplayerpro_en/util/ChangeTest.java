/*
 * Checks Change.TimeChange: milliseconds given as text become mm:ss, minutes are not capped
 * (3725000 gives 62:05), and null or non-numeric input gives 00:00.
 */
package co.kr.quatatra.easymusicplayerpro_en.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChangeTest {

	@Test
	public void formatsMillisecondsAsMinutesAndSeconds() {
		assertEquals("02:05", Change.TimeChange("125000"));
		assertEquals("62:05", Change.TimeChange("3725000"));
		assertEquals("00:00", Change.TimeChange("999"));
	}

	@Test
	public void badInputGivesZero() {
		assertEquals("00:00", Change.TimeChange(null));
		assertEquals("00:00", Change.TimeChange("abc"));
	}
}

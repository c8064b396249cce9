/*
 * Pins the text of formatDuration: hours always shown when the flag is set, otherwise only from
 * one hour up, with negatives signed.
 */
package app.wellness.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatTest {

    @Test
    public void formatDurationShowsHoursWhenAskedOrNeeded() {
        assertEquals("1:02:05", TimeFormat.formatDuration(3725000, true));
        // 65999 ms is 65.999 s and still prints as 1:05, so partial seconds are dropped, not
        // rounded.
        assertEquals("0:01:05", TimeFormat.formatDuration(65999, true));
        assertEquals("1:05", TimeFormat.formatDuration(65000, false));
        assertEquals("1:00:00", TimeFormat.formatDuration(3600000, false));
        assertEquals("-1:05", TimeFormat.formatDuration(-65000, false));
    }
}

/*
 * Reads integers from text, falling back to 0 when the text is not a number, and formats signed
 * millisecond durations as clock-style strings.
 */
package app.wellness.util;

import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.format.PeriodFormatterBuilder;

public class TimeFormat {

    static {
        new PeriodFormatterBuilder()
                .appendHours()
                .appendSuffix("H")
                .appendSeparatorIfFieldsBefore(" ")
                .appendMinutes()
                .appendSuffix("min")
                .appendSeparator(" ")
                .appendSeconds()
                .appendSuffix("s")
                .toFormatter();
    }

    public static int parseIntFromView(TextView view) {
        return parseIntSafe(view.getText());
    }

    /**
     * Integer.parseInt accepts an optional sign, so "-5" gives -5, while "", " 5" and "5.0" all
     * give 0.
     */
    public static int parseIntSafe(CharSequence s) {
        try {
            return Integer.parseInt(s.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Splits the absolute value into whole hours, minutes and seconds, then puts "-" in front for
     * negative input. Hours appear when requested or when nonzero, and minutes are zero-padded
     * only then: 3,725,000 ms gives "1:02:05", 65,000 ms with showHours false gives "1:05", and
     * -65,000 gives "-1:05".
     */
    public static String formatDuration(long mMillis, boolean showHours) {
        boolean negative = mMillis < 0;
        mMillis = Math.abs(mMillis);
        final long seconds =
                TimeUnit.MILLISECONDS.toSeconds(mMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mMillis));
        final long minutes =
                TimeUnit.MILLISECONDS.toMinutes(mMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(mMillis));
        final long hours = TimeUnit.MILLISECONDS.toHours(mMillis);

        StringBuilder sb = new StringBuilder();
        if (negative) {
            sb.append('-');
        }
        showHours = showHours || hours > 0;
        if (showHours) {
            sb.append(String.format(Locale.getDefault(), "%d", hours));
            sb.append(":");
        }
        sb.append(String.format(Locale.getDefault(), !showHours ? "%d" : "%02d", minutes));
        sb.append(":");
        sb.append(String.format(Locale.getDefault(), "%02d", seconds));
        return sb.toString();
    }
}

/*
 * Checks the debug screen against the shared AppState. With a manual UV level and a running
 * tracker, the screen shows the dose. Its reset button zeroes and stops the tracker. Leaving it
 * with Back writes the typed UV level into that same state, or turns manual mode off. The tracker
 * is taken from AppState before the screen opens, so the asserts read the same instance the screen
 * changes.
 */
package com.altano.violet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.altano.violet.R;
import com.altano.violet.app.AppState;
import com.altano.violet.app.VioletApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pelmetro.PelmeTroTracker;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pelmetro")
public class DebugActivityTest {

    /**
     * Reads a view's text as a String; the id must belong to a TextView.
     */
    private static String text(DebugActivity debug, int id) {
        return ((TextView) debug.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDoseResetsItAndOverridesTheUvLevel() throws Exception {
        VioletApplication app = (VioletApplication) RuntimeEnvironment.getApplication();
        // Opened from outside the app: am start -n com.altano.violet/.ui.DebugActivity
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, DebugActivity.class), 0).exported);
        AppState state = app.getAppState();
        PelmeTroTracker tracker = state.getDosage();
        // The manual level is set before start, so the tracker charges one minute of the main
        // looper's clock at level 10. accumulate then books that minute, so the screen opens with
        // a non-zero dose.
        state.setManualLevel(10);
        tracker.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        tracker.accumulate();

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertEquals("15.0", text(debug, R.id.pelmetro));
        // The IU field must print the tracker's own double exactly as Double.toString formats it.
        assertEquals(Double.toString(tracker.getDoseIu()), text(debug, R.id.vitddose));
        assertTrue(tracker.getDoseIu() > 0);
        // Manual mode shows as a checked override box, with the level printed as "10.0".
        assertTrue(((CheckBox) debug.findViewById(R.id.uv_override)).isChecked());
        assertEquals("10.0", text(debug, R.id.uv));

        debug.findViewById(R.id.reset).performClick();
        // Idling lets the work posted by the click run before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.0", text(debug, R.id.pelmetro));
        assertEquals("0.0", text(debug, R.id.vitddose));
        assertFalse(tracker.isStarted());
        assertEquals(0, tracker.getElapsedMillis());

        ((TextView) debug.findViewById(R.id.uv)).setText("6.5");
        // The typed level is read only when Back is pressed: after typing 6.5 and pressing Back,
        // the activity finishes and AppState holds 6.5.
        debug.onBackPressed();
        assertTrue(debug.isFinishing());
        assertEquals(6.5, state.getLevel(), 0.0);

        DebugActivity again = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // A second screen opens with the override still checked. Clicking it clears manual mode,
        // and Back then leaves the level at 0.0.
        again.findViewById(R.id.uv_override).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        again.onBackPressed();
        assertFalse(state.isManualMode());
        assertEquals(0.0, state.getLevel(), 0.0);
    }
}

/*
 * Checks the tile that VioletTileTracker posts and that VioletTileService steps through when its
 * button is pressed. The tile has three pages: UV index, UV dose and vitamin D. Before dose
 * tracking starts, only the UV index page is shown, without a button. After tracking starts, each
 * press moves to the next page and wraps around. The tests call the tracker's callbacks directly
 * and press the button by running the service with the tile's button intent plus the host's
 * extras. They advance time through the main looper's clock. setUp clears the TileUpdater
 * singleton and the posted tiles. It then sets skin type 1 without sunscreen, a 5000 IU target and
 * a manual UV index of 8.
 */
package com.altano.violet.shealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.altano.violet.R;
import com.altano.violet.app.AppState;
import com.altano.violet.app.VioletApplication;
import com.altano.violet.ui.LauncherActivity;
import com.samsung.android.sdk.shealth.tracker.PrivateTrackerTileManager;
import com.samsung.android.sdk.shealth.tracker.TrackerTile;
import com.samsung.android.sdk.shealth.tracker.TrackerTileManager;

import app.belvaro.SkinType;
import app.belvaro.SpfLevel;
import app.belvaro.UserProfile;

import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

// pelmetro is instrumented so that the tracker's wall clock follows Robolectric's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pelmetro")
public class TileUpdaterTest {

    private VioletApplication app;
    private AppState state;
    /**
     * Built directly, in the way the host would create it, and driven only through its callbacks.
     */
    private final VioletTileTracker tracker = new VioletTileTracker();

    /**
     * UV index 8 set by hand; skin type 1 without sunscreen: 0.1 % of the burn dose a second; a
     * vitamin D target of 5000 IU.
     */
    @Before
    public void setUp() throws Exception {
        app = (VioletApplication) RuntimeEnvironment.getApplication();
        // A singleton kept from an earlier test's application.
        java.lang.reflect.Field f = TileUpdater.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Cleared by reflection so that the updater is recreated for this test's application.
        f.set(null, null);
        // Cleared so that tile() returns only what this test posts.
        PrivateTrackerTileManager.clearPostedTiles();
        state = app.getAppState();
        UserProfile profile = state.getUserProfile();
        profile.setSkinType(SkinType.SkinType1);
        profile.setSpf(SpfLevel.spfNone);
        profile.setVitdTarget(5000);
        app.refreshDosageState(false);
        // A manual level of 8 is shown as "8" in the uv_severe colour.
        state.setManualLevel(8);
    }

    private static TrackerTile tile() {
        return TrackerTileManager.getPostedTile("violet_tile");
    }

    private int color(int res) {
        return ContextCompat.getColor(app, res);
    }

    private static void pass(long seconds) {
        // Advancing the looper's clock also runs any delayed posts that fall due within the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The tile's button, as the host runs it: its service with the tracker and tile ids. */
    private TrackerTile press() throws Exception {
        // The tile's own button intent is copied and given the tracker and tile ids that the host
        // adds.
        Intent intent = new Intent(tile().getButtonIntent())
                .putExtra("com.samsung.android.sdk.shealth.intent.extra.TRACKER_ID", "tracker.violet")
                .putExtra("com.samsung.android.sdk.shealth.intent.extra.TILE_ID", "violet_tile");
        assertEquals(VioletTileService.class.getName(), intent.getComponent().getClassName());
        ServiceController<VioletTileService> service = Robolectric.buildService(VioletTileService.class, intent);
        service.create().startCommand(0, 1);
        // Waits up to about 5 s, in 10 ms steps, for the service to stop itself.
        for (int i = 0; i < 500 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Returns whatever tile is posted under the id now, so callers can check whether it
        // changed.
        return tile();
    }

    /**
     * Every page keeps LauncherActivity as its content intent, and its title is read through the
     * tile's resource id.
     */
    private void assertPage(String title, String value, String unit, int color, String button, TrackerTile tile) {
        assertEquals(title, app.getString(tile.getTitleResId()));
        assertEquals(value, tile.getContentValue());
        assertEquals(unit, tile.getContentUnit());
        assertEquals(color, tile.getContentColor());
        assertEquals(button, tile.getButtonTitle());
        assertEquals(LauncherActivity.class.getName(), tile.getContentIntent().getComponent().getClassName());
    }

    @Test
    public void buttonCyclesThePagesUntilTheTileIsDisabled() throws Exception {
        // No dose tracked yet: the UV index alone, without a button.
        tracker.onSubscribed(app, "tracker.violet");
        assertPage("UV index", "8", "", color(R.color.uv_severe), null, tile());
        assertNull(tile().getButtonIntent());

        // Starting tracking is what adds the button, so the next request shows "UV dose" on it.
        state.startKeepAlive(app);
        tracker.onTileRequested(app, "tracker.violet", "violet_tile");
        assertPage("UV index", "8", "", color(R.color.uv_severe), "UV dose", tile());
        pass(601);
        // 601 s at 0.1 % a second gives 60.1 %, shown as "60" in orange.
        assertPage("UV dose", "60", "%", color(R.color.tile_orange), "Vitamin D", press());
        String iu = String.format(Locale.US, "%.2f", state.getDosage().getDoseIu());
        // The IU value is formatted to two decimals with Locale.US, matching the tile's text.
        assertPage("Vitamin D", iu, "IU", color(R.color.tile_blue), "UV index", press());
        // The third press wraps around to the UV index page.
        assertPage("UV index", "8", "", color(R.color.uv_severe), "UV dose", press());

        // Each round pauses, unsubscribes or removes the tile. After any of these, a press must
        // leave the very same tile object posted, so nothing new is shown.
        for (int event = 0; event < 3; event++) {
            tracker.onTileRequested(app, "tracker.violet", "violet_tile");
            if (event == 0) tracker.onPaused(app, "tracker.violet");
            if (event == 1) tracker.onUnsubscribed(app, "tracker.violet");
            if (event == 2) tracker.onTileRemoved(app, "tracker.violet", "violet_tile");
            TrackerTile shown = tile();
            assertTrue(press() == shown);
        }
    }

    @Test
    public void pagesShowBurnsDoneAndTheUvColours() throws Exception {
        // A 1 IU target is met within seconds, so the vitamin D page reads "Done".
        state.getUserProfile().setVitdTarget(1);
        app.refreshDosageState(false);
        state.startKeepAlive(app);
        tracker.onSubscribed(app, "tracker.violet");
        // 1001 s at 0.1 % a second gives 100.1 %, past the burn dose, so the dose page reads
        // "Burns" in red.
        pass(1001);
        assertPage("UV dose", "Burns", "", color(R.color.tile_red), "Vitamin D", press());
        assertPage("Vitamin D", "Done", "", color(R.color.tile_blue), "UV index", press());
        // This press returns to the UV index page for the colour checks below.
        press();

        // The values sit either side of band edges: 2.9 against 3, and 10.5 against 11. The shown
        // index is the integer part, so 2.9 shows "2" and 10.5 shows "10".
        double[] levels = {2.9, 3, 6.9, 10.5, 11};
        int[] colors = {R.color.uv_none, R.color.uv_light, R.color.uv_medium, R.color.uv_severe, R.color.uv_fubar};
        for (int i = 0; i < levels.length; i++) {
            state.setManualLevel(levels[i]);
            // A tile request re-posts the tile with the new manual level.
            tracker.onTileRequested(app, "tracker.violet", "violet_tile");
            assertPage("UV index", "" + (int) levels[i], "", color(colors[i]), "UV dose", tile());
        }
    }
}

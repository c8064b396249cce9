/*
 * Holds the state the screens and services share: one UserProfile loaded from and saved to
 * SharedPreferences, one PelmeTroTracker fed that profile, and the latest Weather and Location
 * taken from bus events. The UV level the tracker uses comes from getLevel, either the manual
 * value or the weather's current UV index, and every level change goes through levelChanged, which
 * hands the level to the tracker and tells VioletApplication. The last location is saved as raw
 * double bits so it is restored exactly after a restart. VioletApplication builds it in onCreate,
 * registers it on the bus and listens to its tracker.
 */
package com.altano.violet.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.altano.ultravioletsdk.weather.Weather;
import com.altano.violet.background.algorithms.KeepAliveAlgorithmsService;
import com.squareup.otto.Subscribe;

import app.belvaro.UserProfile;
import app.wrapper.DoseParams;
import app.wrapper.LocationHolder;
import app.wrapper.WeatherHolder;
import pelmetro.PelmeTroTracker;

/**
 * The app-wide state: the one user profile (kept in SharedPreferences), the dose tracker, the
 * latest weather and location, and the UV level the tracker works with. The level comes from the
 * weather, or from the user in manual mode. Registered on the bus by VioletApplication; weather
 * and location arrive there on the posting thread.
 */
public class AppState {

    private static final String PREFS_NAME = "app_state";

    private final VioletApplication application;
    private final SharedPreferences preferences;
    private final UserProfile profile;
    private final PelmeTroTracker tracker;

    /**
     * The volatile fields are written by the bus subscribers and the setters and read from other
     * threads; volatile makes each write visible without a lock. Starting with an empty Weather
     * keeps getLevel free of null checks.
     */
    private volatile Weather weather = new Weather();
    private volatile Location lastLocation;
    private volatile boolean manualMode;
    private volatile double manualLevel;

    /**
     * Package-private: VioletApplication builds it in onCreate and registers it on the bus
     * afterwards.
     */
    AppState(VioletApplication application) {
        this.application = application;
        this.preferences = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.profile = new UserProfile();
        // Fills every field, with defaults on a first run, so saveTo finds no null enum.
        this.profile.loadFrom(preferences);
        // The profile is loaded before the tracker gets it, so the tracker starts from the stored
        // values, not the defaults.
        this.tracker = new PelmeTroTracker();
        // false hands the profile over without beginning a new session.
        this.tracker.setProfile(profile, false);
        this.lastLocation = loadLocation();
    }

    /**
     * The same profile object under every name; callers change it in place and then call
     * VioletApplication.refreshDosageState, which saves it.
     */
    public UserProfile getUserProfile() {
        return profile;
    }

    public UserProfile getProfile() {
        return profile;
    }

    public UserProfile getSettings() {
        return profile;
    }

    public UserProfile getSpfSettings() {
        return profile;
    }

    public PelmeTroTracker getDosage() {
        return tracker;
    }

    public PelmeTroTracker getDosageTracker() {
        return tracker;
    }

    void saveProfile() {
        profile.saveTo(preferences);
    }

    /**
     * Forgets the signed-out person's profile, in memory and stored; the next one starts from the
     * defaults.
     */
    public void clearProfile() {
        profile.clearPreferences(preferences);
    }

    /**
     * Never null; empty (no current observation) until the first weather arrives.
     */
    public Weather getWeather() {
        return weather;
    }

    /**
     * The latest location fix, kept across restarts; null before the first one.
     */
    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * The manual level in manual mode, else the current UV index of the weather (0 without one).
     */
    public double getLevel() {
        if (manualMode) {
            return manualLevel;
        }
        // One read of the volatile field, so hasCurrent and uvi come from the same Weather even if
        // onWeather replaces it in between.
        Weather current = weather;
        // Example: manual mode off and a weather with a current UV index of 6.5 gives 6.5; a
        // weather with no current observation gives 0.0.
        return current.hasCurrent() ? current.current.uvi : 0.0;
    }

    public boolean isManualMode() {
        return manualMode;
    }

    /**
     * Turning manual mode off goes back to the weather's level.
     */
    public void setManualMode(boolean manualMode) {
        this.manualMode = manualMode;
        // Recomputed at once, whichever way the mode goes, so the tracker never keeps the level of
        // the other mode.
        levelChanged();
    }

    /**
     * Sets the level and turns manual mode on.
     */
    public void setManualLevel(double level) {
        this.manualLevel = level;
        this.manualMode = true;
        levelChanged();
    }

    @Subscribe
    public void onWeather(WeatherHolder holder) {
        // An event without a value keeps the last weather rather than blanking the level.
        if (holder.value == null) {
            return;
        }
        // Stored in manual mode too, so turning manual mode off later uses the newest weather.
        weather = holder.value;
        if (!manualMode) {
            // In manual mode the weather does not drive the level, so the tracker is left alone.
            levelChanged();
        }
    }

    @Subscribe
    public void onLocation(LocationHolder holder) {
        if (holder.value == null) {
            return;
        }
        lastLocation = holder.value;
        // Saved every time, so the fix is back after a process restart through loadLocation.
        saveLocation(holder.value);
    }

    /**
     * Starts (or resumes) the dose tracking and keeps the process alive with a foreground service.
     */
    public void startKeepAlive(Context context) {
        // The tracker runs before the service starts, so the service finds a started tracker.
        tracker.start();
        // On Android 8 and later this uses startForegroundService, so the service must go to the
        // foreground soon after it starts.
        ContextCompat.startForegroundService(context, new Intent(context, KeepAliveAlgorithmsService.class));
    }

    /**
     * Pauses the dose tracking, clears the dose when reset is true, and stops the foreground
     * service.
     */
    public void stopKeepAlive(Context context, boolean reset) {
        // Stopped before the optional reset, so the cleared dose is not added to by a
        // still-running session.
        tracker.stop();
        if (reset) {
            tracker.reset();
        }
        context.stopService(new Intent(context, KeepAliveAlgorithmsService.class));
    }

    private void levelChanged() {
        // Negative levels are clamped: a manual level of -2 becomes 0.0 and takes the zero branch
        // below.
        double level = Math.max(0.0, getLevel());
        tracker.setUvIndex(level);
        // The tracker stays silent when the level drops to 0: the reminders and pages follow here.
        if (level == 0.0) {
            // With no UV there is no tracker callback, so onCalculated is called directly to
            // reschedule the reminders and refresh the pages.
            application.onCalculated(tracker);
        } else {
            // postOnMain is used rather than a direct post, so a caller off the main thread does
            // not wait for delivery.
            application.postOnMain(new DoseParams(level, false));
        }
    }

    private Location loadLocation() {
        // Latitude is the marker for a saved fix; saveLocation always writes all four keys in one
        // edit.
        if (!preferences.contains("location_latitude")) {
            return null;
        }
        Location location = new Location(preferences.getString("location_provider", "saved"));
        // SharedPreferences has no double type; the long bit pattern restores the exact double,
        // where putFloat would lose precision (e.g. 52.123456789 would come back rounded).
        location.setLatitude(Double.longBitsToDouble(preferences.getLong("location_latitude", 0L)));
        location.setLongitude(Double.longBitsToDouble(preferences.getLong("location_longitude", 0L)));
        // A fix saved without a time comes back with time 0.
        location.setTime(preferences.getLong("location_time", 0L));
        return location;
    }

    private void saveLocation(Location location) {
        // apply writes asynchronously; the in-memory lastLocation is already set, so readers do
        // not wait for the disk.
        preferences.edit()
                .putString("location_provider", location.getProvider())
                .putLong("location_latitude", Double.doubleToLongBits(location.getLatitude()))
                .putLong("location_longitude", Double.doubleToLongBits(location.getLongitude()))
                .putLong("location_time", location.getTime())
                .apply();
    }
}

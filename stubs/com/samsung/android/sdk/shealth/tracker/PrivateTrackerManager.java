// Stand-in for the Samsung Health tracker SDK (com.samsung.android.sdk.shealth.tracker), not served by
// any registry here; it talks to the health host app, which is not on this device or in tests.
// The trackers the stand-in host offers (tests add them with addTracker) and the tracker pages
// opened through startActivity, kept for the process.
package com.samsung.android.sdk.shealth.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PrivateTrackerManager {

    public static final String EXTRA_TRACKER_ID = "com.samsung.android.sdk.shealth.intent.extra.TRACKER_ID";

    private static final Map<String, TrackerInfo> TRACKERS = new LinkedHashMap<>();
    private static final List<Intent> LAUNCHES = new ArrayList<>();

    public PrivateTrackerManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }

    public static synchronized void addTracker(TrackerInfo info) {
        TRACKERS.put(info.getId(), info);
    }

    /**
     * The launches startActivity made, oldest first, each with the tracker id in EXTRA_TRACKER_ID.
     */
    public static synchronized List<Intent> getLaunches() {
        return new ArrayList<>(LAUNCHES);
    }

    /**
     * The available trackers, or all of them when includeUnavailable is true.
     */
    public ArrayList<TrackerInfo> getAvailableTrackers(boolean includeUnavailable) {
        ArrayList<TrackerInfo> result = new ArrayList<>();
        synchronized (PrivateTrackerManager.class) {
            // Only trackers put in with addTracker are listed, whereas the SDK asks the Samsung
            // Health app for the trackers it offers.
            for (TrackerInfo info : TRACKERS.values()) {
                if (includeUnavailable || info.isAvailable()) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    /**
     * The tracker with this id (available, unless includeUnavailable), or null.
     */
    public TrackerInfo getTrackerInfo(String trackerId, boolean includeUnavailable) {
        if (trackerId == null || trackerId.isEmpty()) {
            throw new IllegalArgumentException("tracker id is empty");
        }
        synchronized (PrivateTrackerManager.class) {
            TrackerInfo info = TRACKERS.get(trackerId);
            return info != null && (includeUnavailable || info.isAvailable()) ? info : null;
        }
    }

    /**
     * Opens the host's page of the tracker, with the intent's launch options.
     */
    public void startActivity(Activity activity, String trackerId, Intent intent, boolean includeUnavailable) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        if (getTrackerInfo(trackerId, includeUnavailable) == null) {
            throw new IllegalArgumentException("Unknown tracker " + trackerId);
        }
        Intent launch = intent == null ? new Intent() : new Intent(intent);
        launch.putExtra(EXTRA_TRACKER_ID, trackerId);
        synchronized (PrivateTrackerManager.class) {
            // The intent is only recorded for getLaunches and no activity is started, whereas the
            // SDK opens the tracker's page in the Samsung Health app.
            LAUNCHES.add(launch);
        }
    }
}

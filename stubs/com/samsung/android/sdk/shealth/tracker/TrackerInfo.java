// Stand-in for the Samsung Health tracker SDK (com.samsung.android.sdk.shealth.tracker), not served by
// any registry here; it talks to the health host app, which is not on this device or in tests.
// A tracker the host offers.
package com.samsung.android.sdk.shealth.tracker;

public class TrackerInfo {

    private final String id;
    private final String displayName;
    private final boolean available;

    public TrackerInfo(String id, String displayName, boolean available) {
        this.id = id;
        this.displayName = displayName;
        this.available = available;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isAvailable() {
        return available;
    }
}

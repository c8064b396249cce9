// Stand-in for Google Play services' LocationResult (not served by any registry here). The
// stand-in fused provider hands PendingIntents to the platform LocationManager, so a location
// update arrives as the platform's LocationManager.KEY_LOCATION_CHANGED extra; this reads it.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.util.Collections;
import java.util.List;

public final class LocationResult {
    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED) instanceof Location;
    }

    /** Null when the intent carries no location. */
    public static LocationResult extractResult(Intent intent) {
        if (!hasResult(intent)) {
            return null;
        }
        Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
        // Always exactly one location, whereas the real result can hold a batch of several.
        return new LocationResult(Collections.singletonList(location));
    }

    /** The newest location, or null when there is none. */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}

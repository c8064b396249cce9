// Stand-in for Google Play services' LocationSettingsStates (not served by any registry here): the
// platform's location provider state at the time of a settings check.
package com.google.android.gms.location;

public final class LocationSettingsStates {
    private final boolean gpsUsable;
    private final boolean networkLocationUsable;

    public LocationSettingsStates(boolean gpsUsable, boolean networkLocationUsable) {
        this.gpsUsable = gpsUsable;
        this.networkLocationUsable = networkLocationUsable;
    }

    /**
     * Only this combined check is offered; the real class also reports each provider separately.
     */
    public boolean isLocationUsable() {
        return gpsUsable || networkLocationUsable;
    }
}

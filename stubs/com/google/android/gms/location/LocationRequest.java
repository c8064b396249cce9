// Stand-in for Google Play services' LocationRequest (not served by any registry here): the
// interval and displacement of location updates, read by the stand-in fused provider. The max
// wait time is not kept: the platform hand-on delivers each fix at once.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval = 3600000L;
    private float smallestDisplacement;

    public LocationRequest setInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        interval = millis;
        return this;
    }

    public LocationRequest setMaxWaitTime(long millis) {
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        if (meters < 0.0F) {
            throw new IllegalArgumentException("invalid displacement: " + meters);
        }
        smallestDisplacement = meters;
        return this;
    }

    /**
     * The app asks for balanced power only, which any enabled platform provider serves.
     */
    public LocationRequest setPriority(int priority) {
        // The priority is dropped, whereas the real LocationRequest keeps it and returns it from
        // getPriority.
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}

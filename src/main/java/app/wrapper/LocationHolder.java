/*
 * Holds a Location in a public field that callers may replace.
 */
package app.wrapper;

import android.location.Location;

public class LocationHolder {
    public Location value;

    public LocationHolder(Location location) {
        this.value = location;
    }
}

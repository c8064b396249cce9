/*
 * Supplies a base URL and parameters whose lon and lat keys WeatherApi reads.
 */
package com.altano.ultravioletsdk.weather;

import android.location.Location;

import org.json.JSONObject;

public interface WeatherQuery {
    JSONObject buildParams(Location location);
    String getBaseUrl();
}

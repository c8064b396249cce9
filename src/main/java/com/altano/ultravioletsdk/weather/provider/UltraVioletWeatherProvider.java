/*
 * Supplies the UV weather service's request parameters and base address to the WeatherQuery
 * caller: buildParams turns a location fix into a JSON object of degrees, and getBaseUrl names the
 * endpoint the request goes to.
 */
package com.altano.ultravioletsdk.weather.provider;

import android.location.Location;

import com.altano.ultravioletsdk.weather.WeatherQuery;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the UV weather service for the place's longitude and latitude. The service address comes
 * from the system property "violet.weather.url", by default a server on this machine.
 */
public class UltraVioletWeatherProvider implements WeatherQuery {

    public static final String URL_PROPERTY = "violet.weather.url";
    public static final String DEFAULT_URL = "http://127.0.0.1:8642/weather";

    public UltraVioletWeatherProvider() {
    }

    @Override
    public JSONObject buildParams(Location location) {
        // Holds "lon" and "lat" as doubles in degrees; a null location fails with
        // NullPointerException before any key is put.
        JSONObject params = new JSONObject();
        try {
            params.put("lon", location.getLongitude());
            params.put("lat", location.getLatitude());
        } catch (JSONException e) {
            // put only throws for NaN or infinite numbers, which a Location does not hold.
            throw new IllegalArgumentException(e);
        }
        return params;
    }

    @Override
    public String getBaseUrl() {
        // Read on every call, so a changed setting applies to the next request.
        return System.getProperty(URL_PROPERTY, DEFAULT_URL);
    }
}

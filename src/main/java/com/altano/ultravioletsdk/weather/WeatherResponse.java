/*
 * Target of Gson parsing for the weather service's JSON body. Every field is kept as a string, and
 * WeatherApi parses the numbers later. Each SerializedName sets the JSON key, so renaming a Java
 * field does not change parsing.
 */
package com.altano.ultravioletsdk.weather;

public class WeatherResponse
{

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("city")
    private String city;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("country_name")
    private String countryName;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("icon_major")
    private String iconMajor;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("temperatureC")
    private String temperatureC;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("temperatureF")
    private String temperatureF;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("uv")
    private String uv;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("wind_speed_kph")
    private String windSpeedKph;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("wind_speed_mph")
    private String windSpeedMph;

    /**
     * Each getter returns null when its key is absent from the JSON.
     */
    public String getCity() {
        return city;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getIconMajor() {
        return iconMajor;
    }

    public String getTemperatureC() {
        return temperatureC;
    }

    public String getTemperatureF() {
        return temperatureF;
    }

    public String getUv() {
        return uv;
    }

    public String getWindSpeedKph() {
        return windSpeedKph;
    }

    public String getWindSpeedMph() {
        return windSpeedMph;
    }
}

package com.altano.ultravioletsdk.weather;

/**
 * Every value arrives as text; WeatherApi.toWeather parses them into numbers and leaves 0.0 where
 * parsing fails.
 */
public class WeatherResponse
{

    @b.d.b.t.a_2
    @b.d.b.t.b_2("city")
    private String city;
    @b.d.b.t.a_2
    @b.d.b.t.b_2("country_name")
    private String countryName;
    @b.d.b.t.a_2
    @b.d.b.t.b_2("icon_major")
    private String iconMajor;
    @b.d.b.t.a_2
    @b.d.b.t.b_2("temperatureC")
    private String temperatureC;
    @b.d.b.t.a_2
    @b.d.b.t.b_2("temperatureF")
    private String temperatureF;
    @b.d.b.t.a_2
    @b.d.b.t.b_2("uv")
    private String uv;
    @b.d.b.t.a_2
    @b.d.b.t.b_2("wind_speed_kph")
    private String windSpeedKph;
    @b.d.b.t.a_2
    @b.d.b.t.b_2("wind_speed_mph")
    private String windSpeedMph;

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

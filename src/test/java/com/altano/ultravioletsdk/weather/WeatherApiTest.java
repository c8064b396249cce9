/*
 * Runs WeatherApi.fetchWeather against an OkHttp client whose interceptor answers every request
 * with a canned status and JSON body, so no network is used. The tests check how the service's
 * fields land in the current WeatherUnit and that an error status fails the call.
 */
package com.altano.ultravioletsdk.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.location.Location;

import java.io.IOException;

import com.altano.ultravioletsdk.weather.provider.UltraVioletWeatherProvider;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherApiTest {

    /** The service's answer for the place, as fetchWeather reads it. */
    private static WeatherUnit answer(final String json) throws Exception {
        return answer(200, json);
    }

    private static WeatherUnit answer(final int code, final String json) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            // The place must be sent as the query with longitude before latitude; a swapped order
            // fails inside the interceptor.
            assertEquals("lon=13.4&lat=52.5", chain.request().url().query());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), json)).build();
        }).build();
        Location place = new Location("gps");
        place.setLatitude(52.5);
        place.setLongitude(13.4);
        return WeatherApi.fetchWeather(client, new UltraVioletWeatherProvider(), place).current;
    }

    @Test
    public void readsNumbersAsTextAndLeavesMissingOrBadFieldsAtZero() throws Exception {
        // Most numbers arrive as JSON strings, while wind_speed_mph is a plain number; both forms
        // must be read.
        WeatherUnit full = answer("{\"city\":\"Berlin\",\"country_name\":\"Germany\",\"icon_major\":\"Cloudy\",\"temperatureC\":\"21.5\","
                + "\"temperatureF\":\"70.7\",\"uv\":\"4.2\",\"wind_speed_kph\":\"12.0\",\"wind_speed_mph\":7.5}");
        assertEquals("Berlin Germany Cloudy", full.city + " " + full.country + " " + full.icon);
        assertEquals(21.5, full.temperatureC, 0);
        assertEquals(70.7, full.temperatureF, 0);
        assertEquals(4.2, full.uvi, 0);
        assertEquals(12.0, full.windKph, 0);
        assertEquals(7.5, full.windMph, 0);

        // temperatureC cannot be parsed, uv is negative and the wind fields are missing; all four
        // are expected to end at zero, while temperatureF still parses.
        WeatherUnit partial = answer("{\"city\":\"Berlin\",\"temperatureC\":\"warm\",\"temperatureF\":\"70.7\",\"uv\":\"-1\"}");
        assertEquals(70.7, partial.temperatureF, 0);
        assertEquals(0.0, partial.temperatureC + partial.uvi + partial.windKph + partial.windMph, 0);
    }

    @Test
    public void anErrorStatusFailsTheFetch() {
        // A 429 status must surface as an IOException rather than as a WeatherUnit.
        assertThrows(IOException.class, () -> answer(429, "{\"message\":\"Too Many Requests\"}"));
    }
}

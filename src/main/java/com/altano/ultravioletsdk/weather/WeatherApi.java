/*
 * Fetches current conditions for a location over HTTP and maps the JSON answer into a Weather.
 * fetchWeather builds the URL from the query, runs the call on the given OkHttpClient and parses
 * the body with Gson into a WeatherResponse. toWeather copies those string fields into a new
 * current WeatherUnit, parsing the numbers and allowing any of them to be missing. Forecast, dawn
 * and dusk are left unset.
 */
package com.altano.ultravioletsdk.weather;

import android.location.Location;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherApi {

    /**
     * Blocks on the network call, so it must run off the main thread. Throws IOException when the
     * call fails or the service answers with an error status.
     */
    public static Weather fetchWeather(OkHttpClient client, WeatherQuery query, Location location) throws IOException {
        JSONObject jsonObject = query.buildParams(location);
        String url = query.getBaseUrl();
        try {
            // The query's parameters must hold lon and lat. If either is missing, the
            // JSONException is caught and the base URL is requested with no query string.
            url += "?lon=" + jsonObject.get("lon") + "&lat=" + jsonObject.get("lat");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each request is a GET that sends the key in the x-api-key header.
        Request request = new Request.Builder()
                .url(url)
                .header("x-api-key", "YOUR_API_KEY")
                .get()
                .build();

        Response response = client.newCall(request).execute();
        // A non-2xx answer closes the response before throwing, so the caller sees only the status
        // code.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Weather service answered " + response.code());
        }
        // Reading the body as a string consumes it; Gson then maps the fields by their
        // SerializedName keys.
        String raw = response.body().string();
        Gson gson = new Gson();
        WeatherResponse result = gson.fromJson(raw, WeatherResponse.class);
        return toWeather(result, location);
    }

    private static Weather toWeather(WeatherResponse response, Location location) {
        Weather out = new Weather();

        // Only the current observation is filled in; forecast stays null, so hasForecast reports
        // false.
        out.current = new WeatherUnit();
        // Copies only latitude and longitude into a fresh Location, leaving out the other fields
        // of the given fix.
        Location weatherLocation = new Location("UltraWeather");
        weatherLocation.setLatitude(location.getLatitude());
        weatherLocation.setLongitude(location.getLongitude());
        out.current.location = weatherLocation;

        out.current.city = response.getCity();
        out.current.country = response.getCountryName();
        // The observation time is the local clock at parse time, not a time sent by the service.
        out.current.time = new Date();

        out.current.icon = response.getIconMajor();
        try
        {
            // Double.parseDouble throws NullPointerException for a missing field and
            // NumberFormatException for text that is not a number, so both are caught; uvi then
            // stays at its default of 0.0.
            out.current.uvi = Double.parseDouble(response.getUv());
        }
        catch (NumberFormatException | NullPointerException ex)
        {
            logging.core.Logger.error("No UVI for location %s, %s.", out.current.city, out.current.country);
        }
        // Negative readings are clamped to zero; for example, -1.5 becomes 0.0.
        if (out.current.uvi < 0.0)
        {
            logging.core.Logger.error("Illegal UVI %f", out.current.uvi);
            out.current.uvi = 0.0;
        }
        try
        {
            // As with uvi, each failed parse only logs and leaves the field at 0.0, so 0.0 can
            // mean either a real zero or missing data.
            out.current.temperatureC = Double.parseDouble(response.getTemperatureC());
        }
        catch (NumberFormatException | NullPointerException ex){
            logging.core.Logger.error("tempC can't be parsed");
        }
        try
        {
            out.current.temperatureF = Double.parseDouble(response.getTemperatureF());
        }
        catch (NumberFormatException | NullPointerException ex){
            logging.core.Logger.error("tempF can't be parsed");
        }
        try
        {
            out.current.windMph = Double.parseDouble(response.getWindSpeedMph());
        }
        catch (NumberFormatException | NullPointerException ex){
            logging.core.Logger.error("windMph can't be parsed");
        }
        try
        {
            out.current.windKph = Double.parseDouble(response.getWindSpeedKph());
        }
        catch (NumberFormatException | NullPointerException ex){
            logging.core.Logger.error("windKph can't be parsed");
        }

        return out;
    }
}

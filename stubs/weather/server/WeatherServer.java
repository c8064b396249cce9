/*
 * Local replacement for the UV weather service that UltraVioletWeatherProvider calls (the real
 * service cannot be had here). It answers GET ?lon=..&lat=.. with the fields WeatherApi reads, all
 * as text, computed from the place and the current time: the UV index from the sun's elevation
 * (clear sky, UVI = 12.5 cos(zenith)^2.42), the temperature from the elevation and the latitude,
 * the wind from the latitude. It listens on this machine only.
 */
package weather.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Calendar;

public final class WeatherServer {

    /** The setting that UltraVioletWeatherProvider reads its base URL from. */
    public static final String URL_PROPERTY = "violet.weather.url";

    private static HttpServer server;

    private WeatherServer() {
    }

    /** Starts the server on a free loopback port (once) and points the app's setting at it. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/weather", WeatherServer::handle);
            server.start();
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/weather";
        System.setProperty(URL_PROPERTY, url);
        return url;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        byte[] body;
        int status;
        try {
            double lon = Double.parseDouble(query.get("lon"));
            double lat = Double.parseDouble(query.get("lat"));
            body = report(lat, lon, System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8);
            status = 200;
        } catch (RuntimeException e) {
            body = "{\"error\":\"lon and lat are required\"}".getBytes(StandardCharsets.UTF_8);
            status = 400;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The JSON answer for a place at a time (milliseconds since the epoch). */
    static String report(double lat, double lon, long millis) {
        double elevation = sunElevation(lat, lon, millis);
        double cosZenith = Math.max(0, Math.sin(Math.toRadians(elevation)));
        double uv = 12.5 * Math.pow(cosZenith, 2.42);
        double tempC = 25 - 0.4 * Math.abs(lat) + 10 * cosZenith;
        double tempF = tempC * 9 / 5 + 32;
        double windKph = 5 + Math.abs(lat) / 6;
        String icon = elevation <= 0 ? "Clear" : elevation < 15 ? "Partly Cloudy" : "Clear";
        return String.format(Locale.US,
                "{\"city\":\"%.2f, %.2f\",\"country_name\":\"%s\",\"icon_major\":\"%s\","
                        + "\"temperatureC\":\"%.1f\",\"temperatureF\":\"%.1f\",\"uv\":\"%.1f\","
                        + "\"wind_speed_kph\":\"%.1f\",\"wind_speed_mph\":\"%.1f\"}",
                lat, lon, lat >= 0 ? "North" : "South", icon, tempC, tempF, uv, windKph, windKph / 1.609344);
    }

    /** The sun's elevation in degrees above the horizon (NOAA's low-precision formulas). */
    static double sunElevation(double lat, double lon, long millis) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(millis);
        double dayOfYear = utc.get(Calendar.DAY_OF_YEAR);
        double hours = utc.get(Calendar.HOUR_OF_DAY) + utc.get(Calendar.MINUTE) / 60.0 + utc.get(Calendar.SECOND) / 3600.0;
        double gamma = 2 * Math.PI / 365 * (dayOfYear - 1 + (hours - 12) / 24);
        double declination = 0.006918 - 0.399912 * Math.cos(gamma) + 0.070257 * Math.sin(gamma)
                - 0.006758 * Math.cos(2 * gamma) + 0.000907 * Math.sin(2 * gamma)
                - 0.002697 * Math.cos(3 * gamma) + 0.00148 * Math.sin(3 * gamma);
        double equationOfTime = 229.18 * (0.000075 + 0.001868 * Math.cos(gamma) - 0.032077 * Math.sin(gamma)
                - 0.014615 * Math.cos(2 * gamma) - 0.040849 * Math.sin(2 * gamma));
        double solarMinutes = hours * 60 + equationOfTime + 4 * lon;
        double hourAngle = Math.toRadians(solarMinutes / 4 - 180);
        double latRad = Math.toRadians(lat);
        double cosZenith = Math.sin(latRad) * Math.sin(declination)
                + Math.cos(latRad) * Math.cos(declination) * Math.cos(hourAngle);
        return 90 - Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosZenith))));
    }
}

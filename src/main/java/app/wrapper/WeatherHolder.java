/*
 * Holds one Weather object in a final public field set once.
 */
package app.wrapper;

import com.altano.ultravioletsdk.weather.Weather;

public class WeatherHolder {
    final public Weather value;

    public WeatherHolder(Weather weather) {
        value = weather;
    }
}

/*
 * Picks a weather drawable from a condition string, which is either passed in directly or taken
 * from a Weather object's current icon.
 */
package app.wellness.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.altano.ultravioletsdk.weather.Weather;
import com.altano.violet.R;

public class WeatherIcons {

    public static Drawable weatherIconFor(Context context, Weather weather) {
        boolean isNight = weather.isNight();

        String condition = weather.current.icon;
        return iconForCondition(context, condition, isNight);
    }

    public static Drawable iconForCondition(Context context, String condition, boolean isNight){
        int resource = R.drawable.none_36dp;
        // Null or empty input becomes "" because a switch on a null String throws
        // NullPointerException; "" then reaches the default case.
        if (TextUtils.isEmpty(condition)) {
            condition = "";
        }
        // Matching is exact and case-sensitive, so "Unknown", "rain" or any unlisted text keeps
        // the none_36dp placeholder.
        switch (condition) {
            case "Rain":
            case "Hail":
            case "Ice":
                resource = R.drawable.weather_pouring;
                break;
            case "Snow":
                resource = R.drawable.weather_snowy;
                break;
            case "Thunderstorm":
                resource = R.drawable.weather_lightning;
                break;
            case "Fog":
            case "Dust":
            case "Sand":
            case "Wind":
            case "Cloudy":
                resource = R.drawable.weather_cloudy;
                break;
            case "Partly Cloudy":
                resource = R.drawable.weather_partlycloudy;
                break;
            case "Clear":
                resource = R.drawable.weather_sunny;
                break;
            case "Unknown":
            default:
                break;
        }
        return ContextCompat.getDrawable(context, resource);
    }
}

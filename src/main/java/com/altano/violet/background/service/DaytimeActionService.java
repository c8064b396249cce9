/*
 * Does the work for each daily alarm that DaytimeActionReceiver forwards, one intent at a time on
 * the IntentService worker thread. The midnight action stops the app state's keep-alive. The 6
 * a.m. action refreshes weather for the last known location and, if the held weather is for today,
 * shows a notification. Its title follows the maximum UV index and its advice follows the user's
 * skin type. Both the early return and the normal end complete the wakeful intent, releasing the
 * receiver's wake lock.
 */
package com.altano.violet.background.service;

import androidx.legacy.content.WakefulBroadcastReceiver;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import com.altano.ultravioletsdk.weather.Weather;
import com.altano.violet.R;
import com.altano.violet.app.AppState;
import com.altano.violet.app.NotificationHelper;
import com.altano.violet.app.VioletApplication;
import com.altano.violet.background.location.GetWeatherServices;

import app.wrapper.WeatherHolder;
import app.wellness.util.Strings;
import app.belvaro.UserProfile;
import logging.core.Logger;

import java.io.IOException;
import java.util.Date;

public final class DaytimeActionService extends IntentService {

    public DaytimeActionService() {
        // The name passed to super labels the worker thread.
        super("TimerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        VioletApplication app = (VioletApplication) getApplication();

        Logger.info("Starting service");
        AppState appState = app.getAppState();

        if (".MIDNIGHT".equals(action)) {
            appState.stopKeepAlive(app, true);
        } else if (".SIXAM".equals(action)) {
            // Without a last location nothing is fetched or shown; only a warning is logged.
            Location location = appState.getLastLocation();
            if (location != null) {

                try {
                    // Only IOException is caught here, so a failed fetch still goes on to use
                    // whatever weather the app state already holds.
                    Weather weather = GetWeatherServices.fetchWeather(location);
                    WeatherHolder holder = new WeatherHolder(weather);
                    app.getBus().post(holder);
                } catch (IOException e) {
                    Logger.error(e, "Failed to get weather at 6 AM.");
                }

                // This reads the weather held in app state, not the local result fetched above.
                Weather weather = appState.getWeather();

                // Weather from an earlier day is not announced; only a warning is logged.
                if (weather.isOnDate(new Date())) {

                    NotificationHelper notificationHelper = NotificationHelper.getInstance(this);
                    if (notificationHelper.isSuppressed()) {
                        // Completed here because the return skips the call at the end of the
                        // method.
                        WakefulBroadcastReceiver.completeWakefulIntent(intent);
                        return;
                    }

                    String body = "";
                    String bodyTitle = "";
                    // Example: a maxUvi of 6.5 fails the 5.0 test but passes the 7.0 one, so the
                    // title is High. Skin type 2 then gets the advice to cut sun time, and skin
                    // type 5 the sunscreen advice.
                    double maxUvi = weather.getMaxUvi();
                    weather.getMaxUviTime();
                    UserProfile settings = appState.getSettings();
                    // The ranges go by max UV index: up to 2 is Low, up to 5 Moderate, up to 7
                    // High, up to 10 Very High, and above 10 Extreme. Skin types 1 to 3 get
                    // different advice from types 4 to 6.
                    if (maxUvi <= 2.0) {
                        bodyTitle = "Low";

                        switch (settings.getSkinType()) {
                            case SkinType1:
                            case SkinType2:
                            case SkinType3:
                                body = "Cover up and use broad spectrum sunscreen";
                                break;
                            case SkinType4:
                            case SkinType5:
                            case SkinType6:
                                body = "Wear sunglasses on bright days.";
                        }

                    } else if (maxUvi <= 5.0) {

                        bodyTitle = "Moderate";

                        switch (settings.getSkinType()) {
                            case SkinType1:
                            case SkinType2:
                            case SkinType3:
                                body = "Generously apply broad spectrum sunscreen";
                                break;
                            case SkinType4:
                            case SkinType5:
                            case SkinType6:
                                body = "Stay in shade near midday.";
                        }

                    } else if (maxUvi <= 7.0) {

                        bodyTitle = "High";

                        switch (settings.getSkinType()) {
                            case SkinType1:
                            case SkinType2:
                            case SkinType3:
                                body = "Reduce time in the sun between 10 a.m. and 4 p.m.";
                                break;
                            case SkinType4:
                            case SkinType5:
                            case SkinType6:
                                body = "Generously apply broad spectrum sunscreen";
                        }

                    } else if (maxUvi <= 10.0) {

                        bodyTitle = "Very High";

                        switch (settings.getSkinType()) {
                            case SkinType1:
                            case SkinType2:
                            case SkinType3:
                                body = "Reduce time in the sun between 10 a.m. and 4 p.m.";
                                break;
                            case SkinType4:
                            case SkinType5:
                            case SkinType6:
                                body = "Generously apply broad spectrum sunscreen";
                        }

                    } else if (maxUvi > 10.0) {

                        // At this level every listed skin type gets the same warning.
                        bodyTitle = "Extreme";

                        switch (settings.getSkinType()) {
                            case SkinType1:
                            case SkinType2:
                            case SkinType3:
                            case SkinType4:
                            case SkinType5:
                            case SkinType6:
                                body = "Unprotected skin and eyes can burn in minutes";
                        }
                    }

                    // For a maxUvi of 6.5 this reads "High UV Index of 6.5 today". A NaN index
                    // matches no branch, leaving both title and body empty.
                    String headline = bodyTitle + " UV Index of " + maxUvi + " today";

                    // The body joins three lines with newlines: the headline, the skin-type advice
                    // and a fixed prompt.
                    notificationHelper.showNotification(getString(R.string.app_name),
                            Strings.join("\n", headline, body, "Use Violet to get your daily vitamin D dose"));
                } else {
                    Logger.warn("Got old weather data.");
                }
            } else {
                Logger.warn("Got no location");
            }
        }

        // Releases the wake lock taken by startWakefulService in DaytimeActionReceiver.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}

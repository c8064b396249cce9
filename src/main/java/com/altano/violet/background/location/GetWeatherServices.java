/*
 * Fetches weather for a location through one shared HTTP client and weather provider, reached by
 * two background paths: a GCM periodic task and a JobIntentService for one-off work. Callers pack
 * the location with createBundle under the key both paths read back. Each path posts the resulting
 * weather on the application's bus. The paths differ in failure handling: the task reports results
 * to GcmNetworkManager so network errors are retried, while the intent service only logs.
 */
package com.altano.violet.background.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.altano.ultravioletsdk.weather.Weather;
import com.altano.ultravioletsdk.weather.WeatherApi;
import com.altano.ultravioletsdk.weather.WeatherQuery;
import com.altano.ultravioletsdk.weather.provider.UltraVioletWeatherProvider;
import com.altano.violet.app.VioletApplication;

import lib.crash.report.CrashReporter;
import app.wrapper.WeatherHolder;
import logging.core.Logger;

import java.io.IOException;

import okhttp3.OkHttpClient;

/**
 * Gets weather for a location in the background.
 */
public class GetWeatherServices {

    /**
     * Tag given to the periodic task; with setUpdateCurrent in the scheduler, a new task under
     * this tag replaces the scheduled one.
     */
    public static final String taskTag = "GetWeatherServices";
    /**
     * Built once and shared by every fetch from either service and from DaytimeActionService, so
     * OkHttp can pool connections across calls.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder().build();
    private static final WeatherQuery weatherClient = new UltraVioletWeatherProvider();

    /**
     * Stores the location under the key that TaskService reads from task extras and IntentService
     * reads from intent extras; changing the key here means changing both readers.
     */
    public static Bundle createBundle(Location location) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(".LOCATION", location);
        return bundle;
    }

    /**
     * Callers catch IOException apart from other exceptions, treating it as a network failure.
     */
    public static Weather fetchWeather(Location location) throws IOException {
        return WeatherApi.fetchWeather(httpClient, weatherClient, location);
    }

    /**
     * GCM TaskService to handle location updates.
     */
    public static class TaskService extends GcmTaskService {

        /**
         * Set in onCreate, which the system runs before onRunTask, so onRunTask can post on the
         * bus without a null check.
         */
        private VioletApplication app;

        @Override
        public int onRunTask(TaskParams taskParams) {
            Bundle extras = taskParams.getExtras();

            Location location = extras.getParcelable(".LOCATION");
            // A missing location would be missing again on retry, so this returns failure rather
            // than reschedule.
            if (location == null) {
                Logger.warn("Invalid location.");
                return GcmNetworkManager.RESULT_FAILURE;
            }

            try {
                Weather weather = GetWeatherServices.fetchWeather(location);

                WeatherHolder holder = new WeatherHolder(weather);

                // Put the weather on the bus.
                app.getBus().post(holder);

                return GcmNetworkManager.RESULT_SUCCESS;

            } catch (IOException e) {
                Logger.error(e, "Failed to get weather. Rescheduling...");
                // RESULT_RESCHEDULE asks GcmNetworkManager to run the task again later, so a
                // network error does not have to wait for the next period.
                return GcmNetworkManager.RESULT_RESCHEDULE;

            } catch (Exception e) {
                // Any other error is sent to the crash reporter and ends the run with failure,
                // with no retry.
                CrashReporter.logException(e);
                Logger.error(e, "Failed to parse weather. Abort.");
                return GcmNetworkManager.RESULT_FAILURE;
            }
        }

        @Override
        public void onInitializeTasks() {
            super.onInitializeTasks();
        }

        @Override
        public void onCreate() {
            super.onCreate();
            app = (VioletApplication) getApplicationContext();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // A restarted service can receive a null intent; it is returned early instead of being
            // passed on to GcmTaskService.
            if (intent == null) {
                return GcmNetworkManager.RESULT_FAILURE;
            }

            return super.onStartCommand(intent, flags, startId);
        }
    }

    /**
     * Intent service to handle location updates.
     */
    public static class IntentService extends JobIntentService {
        private VioletApplication app;

        /**
         * Convenience method for enqueuing work in to this service.
         */
        public static void scheduleWeatherFetch(Context context, Intent work) {
            // Job id 1 must stay the same for every enqueue to this class, since JobIntentService
            // expects one id per service.
            enqueueWork(context, IntentService.class, 1, work);
        }

        @Override
        public void onCreate() {
            super.onCreate();
            app = (VioletApplication) getApplicationContext();
        }

        @Override
        protected void onHandleWork(Intent intent) {
            if (intent == null) {
                Logger.warn("No intent, wtf.");
                return;
            }

            // Read with the same key createBundle wrote, carried over by putExtras.
            Location location = intent.getParcelableExtra(".LOCATION");
            if (location == null) {
                Logger.warn("Invalid location.");
                return;
            }

            try {
                Weather weather = GetWeatherServices.fetchWeather(location);

                WeatherHolder holder = new WeatherHolder(weather);

                // Put the weather on the bus.
                app.getBus().post(holder);

            } catch (IOException e) {
                // Unlike TaskService, nothing here queues a retry; the failure is only logged.
                Logger.error(e, "Failed to get weather. Rescheduling...");
            } catch (Exception e) {
                CrashReporter.logException(e);
                Logger.error(e, "Failed to parse weather. Abort.");
            }
        }
    }
}

/*
 * Turns each fused-location broadcast into weather work. The latest fix is posted on the
 * application's bus and packed into a bundle by GetWeatherServices. That bundle feeds both a
 * repeating GCM task and an immediate one-off fetch through the JobIntentService. Each new
 * location replaces any earlier periodic task, so the repeating fetch uses the most recent fix.
 * Intents without a location result are only logged.
 */
package com.altano.violet.background.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.location.LocationResult;
import com.altano.violet.app.VioletApplication;

import app.wrapper.LocationHolder;
import logging.core.Logger;

/**
 * Receives location update broadcasts from the fused location provider.
 */
public class FusedLocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (LocationResult.hasResult(intent)) {
            LocationResult locationResult = LocationResult.extractResult(intent);
            // getLastLocation returns the newest of the locations batched in the result; any
            // earlier ones in the same broadcast are not used.
            Location location = locationResult.getLastLocation();

            VioletApplication app = (VioletApplication) context.getApplicationContext();

            // Put the location on the bus.
            app.getBus().post(new LocationHolder(location));

            // The same bundle feeds both the periodic task and the one-off intent, under the
            // location key that GetWeatherServices reads back.
            Bundle bundle = GetWeatherServices.createBundle(location);

            // Schedules the periodic weather task.
            final PeriodicTask task = new PeriodicTask.Builder().setService(GetWeatherServices.TaskService.class)
                    .setExtras(bundle)
                    .setTag(GetWeatherServices.taskTag).setRequiredNetwork(0)
                    .setRequiresCharging(false).setPersisted(false).setUpdateCurrent(true)
                    .setFlex(60L).setPeriod(1800L).build();

            final GcmNetworkManager mGcmNetworkManager = GcmNetworkManager.getInstance(app);
            // Earlier tasks for this service are cancelled before scheduling, so a task still
            // carrying an older location does not keep running beside the new one. The new task
            // repeats every 1800 seconds (30 minutes) with 60 seconds of flex.
            mGcmNetworkManager.cancelAllTasks(GetWeatherServices.TaskService.class);
            mGcmNetworkManager.schedule(task);

            // A one-off fetch is also queued, so weather for the new fix is requested without
            // waiting on the periodic task's schedule.
            Intent i = new Intent(context, GetWeatherServices.IntentService.class);
            i.putExtras(bundle);
            GetWeatherServices.IntentService.scheduleWeatherFetch(context, i);

        } else {
            // An intent with no location result leaves any existing periodic task scheduled as it
            // was.
            Logger.warn("Received invalid intent.");
        }
    }
}

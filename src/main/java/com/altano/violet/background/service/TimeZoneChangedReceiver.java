package com.altano.violet.background.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.altano.violet.app.VioletApplication;

import org.joda.time.DateTimeZone;

import java.util.TimeZone;

/**
 * Reschedules the daily alarms when the time zone changes.
 */
public class TimeZoneChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        String lastTimeZone = sharedPreferences.getString("timeZone", "");
        String nowTimeZone = TimeZone.getDefault().getID();
        // The current zone is stored before comparing, so the next broadcast compares against this
        // one. On first run the stored default is empty and never equals a real ID, so the alarms
        // get scheduled.
        sharedPreferences.edit().putString("timeZone", nowTimeZone).apply();

        // Only act when the time zone actually changed.
        if (!lastTimeZone.equals(nowTimeZone)) {
            VioletApplication application =
                    (VioletApplication) context.getApplicationContext();

            // Reschedules the alarms and recalculates.
            // Joda-Time keeps the zone it first saw: it is told the new one, else the alarms would
            // follow the old zone's clock.
            DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
            DaytimeActionReceiver.scheduleMidnightAlarm(application);
            DaytimeActionReceiver.scheduleSixAmAlarm(application);
            application.onCalculated(application.getAppState().getDosage());
        }
    }
}

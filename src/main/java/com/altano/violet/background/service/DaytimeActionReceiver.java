/*
 * Keeps two daily one-shot wake-up alarms, one just before midnight and one just before 6 a.m.
 * Each firing is forwarded to DaytimeActionService while a wake lock is held. Each alarm is a
 * broadcast back to this receiver with its own action and request code. When one fires, onReceive
 * starts the service and then arms the same alarm again. The scheduling methods are also public,
 * so other receivers can arm both alarms.
 */
package com.altano.violet.background.service;

import androidx.legacy.content.WakefulBroadcastReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.joda.time.DateTime;

import app.alarm.AlarmCompat;

public class DaytimeActionReceiver extends BroadcastReceiver {

    /**
     * Reschedule this moments before midnight.
     */
    public static void scheduleMidnightAlarm(Context context) {
        // Reschedules this moments before midnight.
        DateTime midnight = new DateTime().withMillisOfDay(0).plusDays(1).minusMillis(1);

        // Example: called at 14:00, midnight is the start of today plus one day minus 1 ms, which
        // is 23:59:59.999 the same day.
        Intent intent = new Intent(context, DaytimeActionReceiver.class);
        intent.setAction(".MIDNIGHT");
        // Request code 0 and the action identify this alarm; the 6 a.m. alarm uses code 6, so the
        // two are kept apart.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        AlarmCompat.setAlarm(alarmManager, AlarmManager.RTC_WAKEUP, midnight.getMillis(), pendingIntent);
    }

    /**
     * Schedules the broadcast for the 6 a.m. reminder notification and forecast.
     */
    public static void scheduleSixAmAlarm(Context context) {
        // Moments before the next 6 am.
        DateTime now = new DateTime();
        // The start of today plus 6 hours minus 1 ms gives 05:59:59.999 today. At 08:00 that is
        // already past, so the check below moves it to 05:59:59.999 tomorrow; at 03:00 it stays
        // today.
        DateTime sixAm = new DateTime().withMillisOfDay(0).plusHours(6).minusMillis(1);
        DateTime waitUntilSixAm = sixAm;
        if (sixAm.isBefore(now)) {
            waitUntilSixAm = sixAm.plusDays(1);
        }

        Intent intent = new Intent(context, DaytimeActionReceiver.class);
        intent.setAction(".SIXAM");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 6, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        AlarmCompat.setAlarm(alarmManager, AlarmManager.RTC_WAKEUP, waitUntilSixAm.getMillis(), pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            Intent serviceIntent = new Intent(context, DaytimeActionService.class);
            serviceIntent.setAction(action);
            // startWakefulService holds a wake lock until the service calls completeWakefulIntent,
            // so the device stays awake through the service's work.
            WakefulBroadcastReceiver.startWakefulService(context, serviceIntent);

            // These alarms are one-shot, so each firing schedules the next.
            // Other actions still reach the service but are not rescheduled.
            switch (action) {
                case ".SIXAM":
                    scheduleSixAmAlarm(context);
                    break;
                case ".MIDNIGHT":
                    scheduleMidnightAlarm(context);
                    break;
            }
        }
    }
}

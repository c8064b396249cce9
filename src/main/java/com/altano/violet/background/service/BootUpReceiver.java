package com.altano.violet.background.service;

import androidx.legacy.content.WakefulBroadcastReceiver;

import android.content.Context;
import android.content.Intent;

import logging.core.Logger;

/**
 * Receives the boot up event from the system.
 */
public class BootUpReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Alarms do not survive a reboot, so both daily alarms are armed again.
        DaytimeActionReceiver.scheduleMidnightAlarm(context);
        DaytimeActionReceiver.scheduleSixAmAlarm(context);
        Logger.info("BootUpReceiver called: " + intent.getAction());
    }
}

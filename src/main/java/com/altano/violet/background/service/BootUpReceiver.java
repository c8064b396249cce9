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
        // This only logs the action; no alarms are scheduled from here.
        Logger.info("BootUpReceiver called: " + intent.getAction());
    }
}

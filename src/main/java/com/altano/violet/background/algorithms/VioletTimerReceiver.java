/*
 * Broadcast receiver that advances the dosage tracker by one accumulate call each time it gets the
 * UPDATE_DOSAGES action. Any other action is only logged as a warning.
 */
package com.altano.violet.background.algorithms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altano.violet.app.VioletApplication;

import logging.core.Logger;

public class VioletTimerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Checking that  we are called with the right action
        if ("com.altano.violet.UPDATE_DOSAGES".equals(intent.getAction())) {
            ((VioletApplication) context.getApplicationContext()).getAppState().getDosageTracker().accumulate();
        } else {
            // The expected action name fills the %s, so a misrouted broadcast shows in the log
            // with the action it should have used.
            Logger.warn("Did you mean to use %s to call this receiver?", "com.altano.violet.UPDATE_DOSAGES");
        }
    }

}

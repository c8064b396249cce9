/*
 * Started service whose only job is to stay in the foreground showing the monitoring notification
 * while it runs. It cannot be bound, and destroying it removes the notification.
 */
package com.altano.violet.background.algorithms;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.altano.violet.app.NotificationHelper;

public class KeepAliveAlgorithmsService extends Service {

    public KeepAliveAlgorithmsService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Passing true removes the notification along with the foreground state.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs the service in the foreground with a notification
        startForeground(100, NotificationHelper.getInstance(this).buildMonitoringNotification().build());
        return super.onStartCommand(intent, flags, startId);
    }
}

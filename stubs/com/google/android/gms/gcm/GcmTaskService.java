// Stand-in for Google Play services' GcmTaskService (not served by any registry here): a Service
// that GcmNetworkManager starts with SERVICE_ACTION_EXECUTE_TASK and a task's tag and extras;
// onStartCommand runs onRunTask for it on a worker thread (one task at a time) and stops the
// service when the last started task is done. onInitializeTasks is there for subclasses; the
// stand-in never calls it. The result code of onRunTask is logged; the stand-in does not retry.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GcmTaskService extends Service {
    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";
    static final String EXTRA_TAG = "tag";
    static final String EXTRA_EXTRAS = "extras";

    private ExecutorService executor;

    public abstract int onRunTask(TaskParams params);

    public void onInitializeTasks() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (SERVICE_ACTION_EXECUTE_TASK.equals(action)) {
            final String tag = intent.getStringExtra(EXTRA_TAG);
            Bundle extras = intent.getBundleExtra(EXTRA_EXTRAS);
            final Bundle taskExtras = extras != null ? extras : new Bundle();
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        int result = onRunTask(new TaskParams(tag, taskExtras));
                        Log.d("GcmTaskService", "Task " + tag + " finished with result " + result);
                    } finally {
                        stopSelf(startId);
                    }
                }
            });
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The real GcmTaskService returns a binder through which Google Play services runs tasks;
        // here tasks arrive only through onStartCommand.
        return null;
    }

    @Override
    public void onDestroy() {
        if (executor != null) {
            executor.shutdown();
        }
        super.onDestroy();
    }
}

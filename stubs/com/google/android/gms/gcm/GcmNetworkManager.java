// Stand-in for Google Play services' GcmNetworkManager (not served by any registry here). It keeps
// the scheduled tasks per service and tag and hands each newly scheduled task to the platform as a
// Context.startService of the task's GcmTaskService, with the action
// GcmTaskService.SERVICE_ACTION_EXECUTE_TASK and the task's tag and extras; the service then runs
// onRunTask. A task whose tag is already scheduled is dropped unless it is set to update the current
// one. A periodic task runs when scheduled and then every period, through a repeating platform
// alarm on the same service intent. cancelAllTasks forgets a service's tasks and cancels their
// alarms.
package com.google.android.gms.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    private static GcmNetworkManager instance;

    private final Context context;
    private final Map<String, Map<String, Task>> tasksByService = new HashMap<>();

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    /** One per application: a new Application (as each Robolectric test has) gets a new manager. */
    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GcmNetworkManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void schedule(Task task) {
        Map<String, Task> tasks = tasksByService.get(task.getServiceName());
        if (tasks == null) {
            tasks = new HashMap<>();
            tasksByService.put(task.getServiceName(), tasks);
        }
        if (tasks.containsKey(task.getTag()) && !task.isUpdateCurrent()) {
            return;
        }
        tasks.put(task.getTag(), task);

        if (task instanceof PeriodicTask) {
            long periodMillis = ((PeriodicTask) task).getPeriod() * 1000L;
            alarms().setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + periodMillis, periodMillis, alarmOf(task));
        }
        try {
            // Network, charging and flex settings are not checked before the service is started,
            // whereas Play services holds a task until they are met.
            context.startService(intentOf(task));
        } catch (IllegalStateException e) {
            // The platform refuses to start services of an app in the background.
            Log.w("GcmNetworkManager", "Task " + task.getTag() + " not started: " + e.getMessage());
        }
    }

    public synchronized void cancelAllTasks(Class<? extends GcmTaskService> gcmTaskService) {
        Map<String, Task> tasks = tasksByService.remove(gcmTaskService.getName());
        if (tasks == null) {
            return;
        }
        for (Task task : tasks.values()) {
            alarms().cancel(alarmOf(task));
        }
    }

    /** The tag is in the data as well, so each task's alarm is a PendingIntent of its own. */
    private Intent intentOf(Task task) {
        return new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK)
                .setClassName(context, task.getServiceName())
                .setData(Uri.fromParts("gcm", task.getTag(), null))
                .putExtra(GcmTaskService.EXTRA_TAG, task.getTag())
                .putExtra(GcmTaskService.EXTRA_EXTRAS, task.getExtras());
    }

    private PendingIntent alarmOf(Task task) {
        return PendingIntent.getService(context, 0, intentOf(task), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private AlarmManager alarms() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}

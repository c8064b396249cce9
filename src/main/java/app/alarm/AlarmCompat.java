package app.alarm;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

/**
 * Helper for setting alarms
 */
public class AlarmCompat {
    private static AlarmImpl impl;

    static{
        // The implementation is picked once, when the class loads, from the running SDK level, and
        // is used for every later call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            impl = new AlarmApi23();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            impl = new AlarmApi19();
        }
        else
        {
            impl = new AlarmApiBase();
        }
    }

    /**
     * Sets a one-time alarm, exact where the Android version supports it
     * @param alarmManager the AlarmManager to use
     * @param type the alarm type (passed directly through to {@link AlarmManager#set})
     * @param triggerAtMillis the time at which the alarm goes off
     * @param operation the PendingIntent to fire
     */
    public static void setAlarm(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent operation)
    {
        impl.setAlarm(alarmManager, type, triggerAtMillis, operation);
    }

    interface AlarmImpl {
        void setAlarm(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent operation);
    }

    static class AlarmApiBase implements AlarmImpl
    {
        @Override
        public void setAlarm(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent operation) {
            alarmManager.set(type, triggerAtMillis, operation);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    static class AlarmApi19 extends AlarmApiBase {

        @Override
        public void setAlarm(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent operation) {
            // From API 19, plain set() may be deferred and batched by the system, so setExact is
            // used to keep the requested trigger time.
            alarmManager.setExact(type, triggerAtMillis, operation);
        }
    }

    // Same behaviour as API 19
    @TargetApi(Build.VERSION_CODES.M)

    static class AlarmApi23 extends AlarmApi19 {
    }
}

/*
 * Bound service that calls the dosage tracker's accumulate once a second on a background Timer
 * thread for as long as it exists. onCreate starts the timer at once, onDestroy cancels it, and
 * LocalBinder hands the service instance to clients in the same process.
 */
package com.altano.violet.background.algorithms;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.altano.violet.app.VioletApplication;

import java.util.Timer;
import java.util.TimerTask;

public class VioletTimerService extends Service {

    private VioletApplication app;

    private Timer timer;

    /**
     * A TimerTask can be scheduled only once, so this single final task fits the one schedule call
     * made in onCreate.
     */
    private final TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's own thread, not the main thread.
            app.getAppState().getDosageTracker().accumulate();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // app must be set before scheduling, because the first run happens with zero delay.
        app = (VioletApplication) getApplicationContext();
        timer = new Timer();
        // Zero delay and a 1000 ms period; at a fixed rate, runs that start late are caught up, so
        // the average stays one per second.
        timer.scheduleAtFixedRate(timerTask, 0, 1000);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops future runs and lets the timer thread end; a run already in progress
        // still finishes.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not restarted by the system if it gets killed
        return START_NOT_STICKY;
    }

    /**
     * Hands the service object itself to clients, which is only meaningful for clients in the same
     * process.
     */
    public static class LocalBinder extends Binder {
        private VioletTimerService service;

        public LocalBinder(VioletTimerService service) {
            this.service = service;
        }

        public VioletTimerService getService() {
            return service;
        }
    }
}

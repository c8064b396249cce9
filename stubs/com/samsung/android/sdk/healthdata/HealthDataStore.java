// Stand-in for the Samsung Health data SDK (com.samsung.android.sdk.healthdata), not served by any
// registry here; it talks to the health host app, which is not on this device or in tests.
// The stand-in host is available unless a test sets a connection error with setConnectionError;
// connectService then reports onConnected, or onConnectionFailed with that error, on the main
// looper.
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HealthDataStore {

    /**
     * Connection events of a store.
     */
    public interface ConnectionListener {

        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        /**
         * Never called by this stub, where the real store reports a lost connection to the host
         * here.
         */
        void onDisconnected();
    }

    private static HealthConnectionErrorResult connectionError;

    private final Context context;
    private final ConnectionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean connected;
    private int attempt;

    public HealthDataStore(Context context, ConnectionListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        this.context = context;
        this.listener = listener;
    }

    /**
     * Sets the error every later connect fails with; null makes the host available.
     */
    public static synchronized void setConnectionError(HealthConnectionErrorResult error) {
        connectionError = error;
    }

    static synchronized void resolveConnectionError(HealthConnectionErrorResult error) {
        if (connectionError == error) {
            connectionError = null;
        }
    }

    private static synchronized HealthConnectionErrorResult getConnectionError() {
        return connectionError;
    }

    public void connectService() {
        final int current = ++attempt;
        final HealthConnectionErrorResult error = getConnectionError();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A disconnect or a newer connect since this call cancels the report.
                if (current != attempt) {
                    return;
                }
                connected = error == null;
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onConnected();
                } else {
                    listener.onConnectionFailed(error);
                }
            }
        });
    }

    public void disconnectService() {
        attempt++;
        connected = false;
    }

    boolean isConnected() {
        return connected;
    }

    Context getContext() {
        return context;
    }
}

// Stand-in for the AWS Mobile SDK's Mobile Analytics 2.2.22 (aws-android-sdk-mobileanalytics), not
// served by any registry here; the analytics service cannot be reached from this build either.
// Tracks whether the analytics session is paused.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class SessionClient {

    private boolean paused;
    private long resumedAt = System.currentTimeMillis();
    private long activeTime;

    SessionClient() {
    }

    public synchronized void pauseSession() {
        if (!paused) {
            activeTime += System.currentTimeMillis() - resumedAt;
            paused = true;
        }
    }

    public synchronized void resumeSession() {
        if (paused) {
            resumedAt = System.currentTimeMillis();
            paused = false;
        }
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    /**
     * Milliseconds the session was active up to its last pause.
     */
    public synchronized long getActiveTime() {
        return activeTime;
    }
}

// Stand-in for the AWS Mobile SDK's Mobile Analytics 2.2.22 (aws-android-sdk-mobileanalytics), not
// served by any registry here; the analytics service cannot be reached from this build either.
// Tracks whether the analytics session is paused.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class SessionClient {

    private boolean paused;

    SessionClient() {
    }

    /**
     * Only sets a flag, whereas the SDK also records a pause event for the session.
     */
    public synchronized void pauseSession() {
        paused = true;
    }

    public synchronized void resumeSession() {
        paused = false;
    }
}

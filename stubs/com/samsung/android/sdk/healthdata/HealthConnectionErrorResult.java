// Stand-in for the Samsung Health data SDK (com.samsung.android.sdk.healthdata), not served by any
// registry here; it talks to the health host app, which is not on this device or in tests.
// Why a connection to the host failed, and whether the user can fix it.
package com.samsung.android.sdk.healthdata;

import android.app.Activity;

public class HealthConnectionErrorResult {

    public static final int CONNECTION_FAILURE = 1;
    public static final int PLATFORM_NOT_INSTALLED = 2;

    private final int errorCode;
    private final boolean resolution;

    public HealthConnectionErrorResult(int errorCode, boolean hasResolution) {
        this.errorCode = errorCode;
        this.resolution = hasResolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return resolution;
    }

    /**
     * Fixes the host's problem (the stand-in host becomes available), so the next connect succeeds.
     * Throws IllegalStateException when there is no resolution.
     */
    public void resolve(Activity activity) {
        if (!resolution) {
            throw new IllegalStateException("No resolution for error " + errorCode);
        }
        // The activity is not used and nothing is shown, where the real SDK opens the host's
        // screen to install, update or enable it.
        HealthDataStore.resolveConnectionError(this);
    }
}

// Stand-in for the Samsung Health data SDK (com.samsung.android.sdk.healthdata), not served by any
// registry here; it talks to the health host app, which is not on this device or in tests.
// A pending result, delivered to its listener on the main looper.
package com.samsung.android.sdk.healthdata;

public interface HealthResultHolder<T extends HealthResultHolder.BaseResult> {

    /**
     * Receives the result.
     */
    interface ResultListener<T extends BaseResult> {

        void onResult(T result);
    }

    /**
     * Base of all results.
     */
    class BaseResult {

        public static final int STATUS_SUCCESSFUL = 1;

        private final int status;

        public BaseResult(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * Delivers the result to the listener on the main looper; a null listener receives nothing.
     */
    void setResultListener(ResultListener<T> listener);
}

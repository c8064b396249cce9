// Stand-in for Google Play services' PendingResults (not served by any registry here): wraps a
// Result that is already known into a PendingResult; setResultCallback posts the callback on the
// main looper, as Play services does for a ready result.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public final class PendingResults {
    private PendingResults() {
    }

    /**
     * The client argument is ignored and the callback always goes to the main looper, whereas Play
     * services posts it on the client's looper.
     */
    public static <R extends Result> PendingResult<R> immediatePendingResult(R result, GoogleApiClient client) {
        return new ReadyResult<>(result);
    }

    private static final class ReadyResult<R extends Result> extends PendingResult<R> {
        private final R result;

        ReadyResult(R result) {
            this.result = result;
        }

        @Override
        public void setResultCallback(final ResultCallback<? super R> callback) {
            if (callback == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }
}

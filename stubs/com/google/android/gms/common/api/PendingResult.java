// Stand-in for Google Play services' PendingResult (not served by any registry here): a Result that
// is handed to a ResultCallback once it is ready. Instances come from PendingResults.
package com.google.android.gms.common.api;

/**
 * Unlike Play services' PendingResult, this one has no await or cancel.
 */
public abstract class PendingResult<R extends Result> {
    /** The callback runs on the main looper, as with Play services. */
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}

/*
 * Sends a caught throwable first to logcat through Logger.error, then to Crashlytics as a
 * non-fatal report.
 */
package lib.crash.report;

import com.crashlytics.android.Crashlytics;

import logging.core.Logger;

/**
 * Reports exceptions that were caught but should not have happened: logged, and handed to the
 * crash reporting service.
 */
public final class CrashReporter {

    private CrashReporter() {
    }

    public static void logException(Throwable throwable) {
        Logger.error(throwable, "Caught exception reported.");
        Crashlytics.logException(throwable);
    }
}

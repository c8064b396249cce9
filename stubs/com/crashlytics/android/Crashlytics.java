// Stand-in for Crashlytics (crash reporting of Fabric), not served by any registry here and a
// reporting service not rebuilt: keeps the reported exceptions in memory.
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Crashlytics {

    private static final List<Throwable> LOGGED = Collections.synchronizedList(new ArrayList<Throwable>());

    private Crashlytics() {
    }

    /**
     * Only stores the exception in memory; the library's kit records it as a non-fatal crash
     * report for upload.
     */
    public static void logException(Throwable throwable) {
        if (throwable != null) {
            LOGGED.add(throwable);
        }
    }

    /**
     * The live list of reported exceptions, oldest first.
     */
    public static List<Throwable> getLoggedExceptions() {
        return LOGGED;
    }
}

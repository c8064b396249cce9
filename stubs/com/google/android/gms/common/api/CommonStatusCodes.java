// Stand-in for Google Play services' CommonStatusCodes (not served by any registry here): the
// status codes shared by all APIs and their names.
package com.google.android.gms.common.api;

/**
 * Defines only SUCCESS and RESOLUTION_REQUIRED out of Play services' status codes.
 */
public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SUCCESS:
                return "SUCCESS";
            case RESOLUTION_REQUIRED:
                return "RESOLUTION_REQUIRED";
            default:
                return "unknown status code: " + statusCode;
        }
    }
}

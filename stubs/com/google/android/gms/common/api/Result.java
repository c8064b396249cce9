// Stand-in for Google Play services' Result (not served by any registry here): the outcome of an
// API call, which always carries a Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}

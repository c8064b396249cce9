// Stand-in for Google Play services' FusedLocationProviderApi (not served by any registry here);
// implemented in LocationServices on top of the platform LocationManager.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Only the PendingIntent form of requestLocationUpdates is declared; the real interface has many
 * more methods.
 */
public interface FusedLocationProviderApi {
    PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                 PendingIntent callbackIntent);
}

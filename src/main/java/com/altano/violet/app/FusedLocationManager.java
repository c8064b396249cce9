/*
 * Keeps one process-wide Google Play services location client and uses it to ask the fused
 * location provider for low-frequency updates, which arrive as broadcasts to
 * FusedLocationReceiver. getInstance builds the client from the application context.
 * startLocationUpdates checks the location permissions, then either requests updates at once or
 * connects first and requests from a one-shot connection callback. The location request, and the
 * settings request built from it, are cached in static fields and shared by startLocationUpdates
 * and checkLocationSettings, so both describe the same update policy.
 */
package com.altano.violet.app;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.altano.violet.background.location.FusedLocationReceiver;

public class FusedLocationManager
        implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
    /**
     * Permission set for callers to request; startLocationUpdates goes ahead when either one of
     * the two is granted.
     */
    public static final String[] locationPermissions =
            new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
    private static FusedLocationManager instance;
    /**
     * Built on first use by createLocationRequest and reused afterwards; settingsRequest wraps
     * this same object.
     */
    private static LocationRequest locationRequest;
    private static LocationSettingsRequest settingsRequest;
    private GoogleApiClient apiClient;
    private Context appContext;

    private FusedLocationManager(Context context) {
        appContext = context.getApplicationContext();
        apiClient = buildApiClient(appContext);

    }

    /**
     * Registers this instance for both connection and failure callbacks, so the logging handlers
     * below see client events; connect is not called here, only from startLocationUpdates.
     */
    private GoogleApiClient buildApiClient(Context context) {
        return new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Double-checked locking: the unlocked test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from building two clients.
     * Once the instance exists, the context argument of later calls is ignored.
     */
    public static FusedLocationManager getInstance(Context context) {
        if (instance == null)
            synchronized (FusedLocationManager.class) {
                if (instance == null)
                    instance = new FusedLocationManager(context.getApplicationContext());
            }
        return instance;
    }

    /**
     * Update policy in the API's units: the 900000 ms interval is 15 minutes, a max wait of
     * 3600000 ms lets the provider batch up to an hour of fixes, and 5000 m is the smallest
     * movement that yields an update.
     */
    private static LocationRequest createLocationRequest() {
        if (locationRequest == null) {
            locationRequest = new LocationRequest();
            locationRequest.setInterval(900000L);
            locationRequest.setMaxWaitTime(3600000L);
            locationRequest.setSmallestDisplacement(5000.0F);
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }
        return locationRequest;
    }

    private static LocationSettingsRequest createSettingsRequest() {
        if (settingsRequest == null) {
            LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder();
            settingsBuilder.addLocationRequest(createLocationRequest());
            settingsRequest = settingsBuilder.build();
        }
        return settingsRequest;
    }

    /**
     * The listener is called only when neither permission is granted, and then always with (false,
     * false); a successful request reports nothing. The listener may be null.
     */
    public void startLocationUpdates(final LocationPermissionListener listener) {
        final boolean coarseGranted = ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        final boolean fineGranted = ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fineGranted && !coarseGranted) {
            if (listener != null) {
                listener.onPermissionResult(coarseGranted, fineGranted);
            }
            return;
        }

        final LocationRequest request = createLocationRequest();
        final Intent intent = new Intent(appContext, FusedLocationReceiver.class);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same
        // receiver and replaces it, so repeated calls leave one live delivery target.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, pendingIntent);
        } else {
            // Request updates once the client is connected, then drop this one-shot callback
            apiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle bundle) {
                    // Permissions are checked again because they may have been revoked while the
                    // client was connecting.
                    final boolean coarseGranted = ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    final boolean fineGranted = ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    if (!fineGranted && !coarseGranted) {
                        if (listener != null) {
                            listener.onPermissionResult(coarseGranted, fineGranted);
                        }
                        return;
                    }

                    LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, pendingIntent);
                    // Removing itself keeps later reconnections from issuing the same request
                    // again.
                    apiClient.unregisterConnectionCallbacks(this);
                }

                @Override
                public void onConnectionSuspended(int cause) {
                }
            });
            // Connecting is asynchronous: success arrives in the callback above, and a failure
            // only reaches onConnectionFailed, which logs it.
            apiClient.connect();

        }
    }

    /**
     * Asks the settings API whether the device settings satisfy the cached location request, using
     * a client supplied by the caller rather than this instance's client.
     */
    public static PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient apiClient) {
        return LocationServices.SettingsApi.checkLocationSettings(apiClient, createSettingsRequest());
    }

    @Override
    public void onConnectionSuspended(int cause) {
        logging.core.Logger.warn("onConnectionSuspended %d", cause);
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        logging.core.Logger.warn("onConnectionFailed %s", connectionResult);
    }

    public interface LocationPermissionListener {
        void onPermissionResult(boolean coarse, boolean fine);
    }
}

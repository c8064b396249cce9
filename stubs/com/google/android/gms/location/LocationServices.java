// Stand-in for Google Play services' LocationServices (not served by any registry here). It hands
// on to the platform LocationManager: FusedLocationApi registers the caller's PendingIntent with
// the platform's fused provider, or, where the platform has none, with its GPS and network
// providers (each fix then reaches the PendingIntent as LocationManager.KEY_LOCATION_CHANGED, which
// LocationResult reads). SettingsApi reports SUCCESS when a platform provider that the requests
// need is enabled, else RESOLUTION_REQUIRED with the platform's location settings screen as the
// resolution.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new PlatformFusedLocationApi();
    public static final SettingsApi SettingsApi = new PlatformSettingsApi();

    private static final String FUSED_PROVIDER = "fused";

    private LocationServices() {
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static final class PlatformFusedLocationApi implements FusedLocationProviderApi {
        @Override
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                            PendingIntent callbackIntent) {
            // The client's connection state is not checked here, whereas Play services rejects
            // calls made on a GoogleApiClient that is not connected.
            LocationManager manager = locationManager(client);
            List<String> all = manager.getAllProviders();
            List<String> providers = new ArrayList<>();
            if (all.contains(FUSED_PROVIDER)) {
                providers.add(FUSED_PROVIDER);
            } else {
                if (all.contains(LocationManager.GPS_PROVIDER)) {
                    providers.add(LocationManager.GPS_PROVIDER);
                }
                if (all.contains(LocationManager.NETWORK_PROVIDER)) {
                    providers.add(LocationManager.NETWORK_PROVIDER);
                }
            }
            // A provider that is disabled now keeps the registration and delivers once enabled.
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(),
                        callbackIntent);
            }
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, client);
        }
    }

    private static final class PlatformSettingsApi implements SettingsApi {
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                           LocationSettingsRequest request) {
            LocationManager manager = locationManager(client);
            boolean locationOn = Build.VERSION.SDK_INT < Build.VERSION_CODES.P || manager.isLocationEnabled();
            boolean gps = locationOn && enabled(manager, LocationManager.GPS_PROVIDER);
            boolean network = locationOn && (enabled(manager, LocationManager.NETWORK_PROVIDER)
                    || enabled(manager, FUSED_PROVIDER));
            boolean satisfied = true;
            for (LocationRequest locationRequest : request.getLocationRequests()) {
                // Any request is met by either provider, whatever its priority, whereas Play
                // services matches the providers it needs to each request's priority, so a
                // high-accuracy request there needs GPS.
                satisfied &= gps || network;
            }
            Status status;
            if (satisfied) {
                status = Status.RESULT_SUCCESS;
            } else {
                Context context = client.getContext();
                Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
                PendingIntent resolution = PendingIntent.getActivity(context, 0, settings,
                        flags | PendingIntent.FLAG_UPDATE_CURRENT);
                status = new Status(CommonStatusCodes.RESOLUTION_REQUIRED, null, resolution);
            }
            LocationSettingsResult result = new LocationSettingsResult(status, new LocationSettingsStates(gps, network));
            return PendingResults.immediatePendingResult(result, client);
        }

        private static boolean enabled(LocationManager manager, String provider) {
            try {
                return manager.getAllProviders().contains(provider) && manager.isProviderEnabled(provider);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
    }
}

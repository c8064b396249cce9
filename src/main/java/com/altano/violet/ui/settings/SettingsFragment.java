/*
 * Shows the settings screen, keeping a ringtone preference's summary in step with its stored value
 * and tracking whether location can be used. On each start it connects a Google API client; once
 * connected it runs a location-settings check whose result goes to onResult, which stores it and
 * sets the location preference's summary and enabled state. Clicking the location preference asks
 * for permissions, opens system settings or starts the stored result's resolution, and the
 * permission and resolution results come back through onRequestPermissionsResult and
 * onActivityResult to refresh that state. Clicking the Play services preference shows Google's
 * availability error dialog.
 */
package com.altano.violet.ui.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.altano.violet.R;
import com.altano.violet.app.FusedLocationManager;
import com.altano.violet.app.NotificationHelper;

import app.wellness.util.PackageStatus;
import lib.crash.report.CrashReporter;
import shared.permission.runtime.helper.PermissionHelper;

import net.xpece.android.support.preference.RingtonePreference;

public class SettingsFragment extends PreferenceFragmentCompat
    implements GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult> {

  /**
   * Built once in onCreate and, because the instance is retained, reused across re-creation; it is
   * connected in onStart and disconnected in onStop.
   */
  private GoogleApiClient googleApi;
  private PermissionHelper permissionHelper;

  /**
   * Last location-settings result delivered to onResult; null until the first check finishes.
   * requestLocationAccess and onRequestPermissionsResult both read it.
   */
  private LocationSettingsResult locationResult;

  public SettingsFragment() {
    // Keeps this instance, with its client and last result, across configuration changes, so
    // onCreate does not run again for them.
    setRetainInstance(true);
  }

  private GoogleApiClient buildGoogleApi() {
    // The application context is used so the client does not hold an activity that this retained
    // fragment outlives.
    GoogleApiClient.Builder builder =
        new GoogleApiClient.Builder(
            getContext().getApplicationContext());
    builder.addApi(LocationServices.API);
    // Both callbacks go to this fragment: onConnected starts the settings check and
    // onConnectionFailed shows the error on the Play services preference.
    builder.addConnectionCallbacks(this);
    builder.addOnConnectionFailedListener(this);
    return builder.build();
  }

  private void requestLocationAccess() {

    Activity activity = getActivity();

    // Takes the permission branch only when runtime permissions apply and every location
    // permission is missing; if at least one is granted, the flow goes to the settings branch
    // below instead.
    if (permissionHelper.isRuntimeCheckNeeded() && permissionHelper.getMissingPermissions(FusedLocationManager.locationPermissions).length == FusedLocationManager.locationPermissions.length) {
      String[] permissions =
          permissionHelper.getMissingPermissions(FusedLocationManager.locationPermissions);

      if (permissions.length == FusedLocationManager.locationPermissions.length) {

        // When isPermanentlyDenied reports either location permission, the app's details screen is
        // opened rather than asking again.
        if (permissionHelper.isPermanentlyDenied(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
            || permissionHelper.isPermanentlyDenied(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {

          Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
              Uri.fromParts("package", activity.getPackageName(), null));

          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
        } else {

          permissionHelper.markRequested(Manifest.permission.ACCESS_COARSE_LOCATION);
          permissionHelper.markRequested(Manifest.permission.ACCESS_FINE_LOCATION);
          // The answer comes back to onRequestPermissionsResult under request code 67.
          requestPermissions(permissions, 67);
        }
      }
    } else {
      // With no stored result, or one that offers no resolution, the system location settings
      // screen is opened directly.
      if (locationResult == null || !locationResult.getStatus().hasResolution()) {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
      }
      else {

        try {
          // The resolution is started against the activity with code 462, so SettingsActivity
          // receives the result and forwards it to onActivityResult here.
          locationResult.getStatus().startResolutionForResult(activity, 462);
        } catch (IntentSender.SendIntentException e) {
          // Ignore the error.
        }
      }
    }
  }

  /**
   * Attaches the ringtone listener and calls it once with the stored value, or setDefault when
   * nothing is stored, so the summary is filled in before any change is made.
   */
  private void bindPreference(Preference preference, String setDefault) {
    preference.setOnPreferenceChangeListener(ringtoneListener);
    ringtoneListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(
        preference.getContext()).getString(preference.getKey(), setDefault));
  }

  @Override public void onCreatePreferences(Bundle bundle, String rootKey) {
    addPreferencesFromResource(R.xml.settings);
    // The default is the default sound URI as a string, so an unset preference shows that sound's
    // title.
    bindPreference(findPreference(getString(R.string.pref_notification_key)),
        NotificationHelper.defaultSoundUri.toString());
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case 462:
        // The settings check is repeated only while googleApi.isConnected() is true. Otherwise the result is
        // dropped.
        if (googleApi.isConnected()) {
          FusedLocationManager.checkLocationSettings(googleApi).setResultCallback(this);
        }
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    googleApi = buildGoogleApi();
    permissionHelper = new PermissionHelper(getActivity());
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      // When no check has finished yet, nothing is redone here; the check started by onConnected
      // covers the new permission state.
      case 67:
        // Recheck the location state after the permission result
        if (locationResult != null) onResult(locationResult);
    }
  }

  @Override public void onStart() {
    super.onStart();

    Preference location = findPreference(getString(R.string.pref_location_key));

    if (permissionHelper.isRuntimeCheckNeeded()) {
      String[] permissions =
          permissionHelper.getMissingPermissions(FusedLocationManager.locationPermissions);

      // Mirrors the test in onResult so that, before the connected check reports, a screen missing
      // every location permission already shows location as disabled and keeps it clickable.
      if (permissions.length == FusedLocationManager.locationPermissions.length) {
        location.setEnabled(true);
        location.setSummary(R.string.location_services_are_disabled);
      }
    }

    // Connects on every start and is disconnected in onStop. The onConnected(Bundle) callback then
    // starts a fresh settings check.
    googleApi.connect();
  }

  @Override
  public void onStop() {

    // Only a client that is connected or still connecting is disconnected; the same client is
    // connected again in the next onStart.
    if (googleApi.isConnected() || googleApi.isConnecting()) {
      googleApi.disconnect();
    }

    super.onStop();
  }

  /**
   * A preference value change listener that updates the preference's summary
   * to reflect its new value.
   */
  private Preference.OnPreferenceChangeListener ringtoneListener = new Preference.OnPreferenceChangeListener() {

    // Only ringtone preferences are handled; for any other preference the value is accepted as is.
    // Returning true lets the new value be stored.
    @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
      if (preference instanceof RingtonePreference) {
        String stringValue = newValue.toString();

        // An empty value stands for the silent choice and shows the silent label instead of
        // looking up a ringtone.
        if (TextUtils.isEmpty(stringValue)) {
          preference.setSummary(RingtonePreference.getRingtoneSilentString(getContext()));
        } else {
          Ringtone ringtone =
              RingtoneManager.getRingtone(preference.getContext(), Uri.parse(stringValue));

          if (ringtone == null) {
            // Clear the summary if there was a lookup error.
            preference.setSummary((CharSequence) null);
          } else {
            try {
              // Set the summary to reflect the new ringtone display
              // name.
              String name = ringtone.getTitle(preference.getContext());
              preference.setSummary(name);
            } catch (SecurityException e) {
              // The exception is reported and the platform's generic unknown-name text shown in
              // place of a title.
              CrashReporter.logException(e);
              preference.setSummary(getString(android.R.string.unknownName));
            }
          }
        }
      }

      return true;
    }
  };

  @Override public boolean onPreferenceTreeClick(Preference preference) {
    // Clicks on the location preference are consumed here and never reach the default handling.
    if (getString(R.string.pref_location_key).equals(preference.getKey())) {
      requestLocationAccess();
      return true;
    }

    if (getString(R.string.pref_gms_key).equals(preference.getKey())) {

      int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext());

      // When this package check is true, errorCode becomes SERVICE_DISABLED before the dialog is
      // shown, replacing the availability result.
      if (PackageStatus.isAppDisabled(getContext(), "com.google.android.gms")) {
        errorCode = ConnectionResult.SERVICE_DISABLED;
      }

      GoogleApiAvailability.getInstance().showErrorDialogFragment(getActivity(), errorCode, 600);

      return true;
    }
    return super.onPreferenceTreeClick(preference);
  }


  @Override
  public void onConnectionSuspended(int cause) {

  }

  /**
   * Given a ConnectionResult, shows its error message on the Play services preference and updates
   * both preferences.
   */
  @Override public void onConnectionFailed(ConnectionResult connectionResult) {
    Preference preference = findPreference(getString(R.string.pref_gms_key));
    preference.setSummary(connectionResult.getErrorMessage());
    preference.setEnabled(true);
    // The location preference is disabled because its settings check needs a connected client.
    findPreference(getString(R.string.pref_location_key)).setEnabled(false);
  }

  /**
   * Clears the Play services summary and starts a settings check. Its result comes back to
   * onResult(LocationSettingsResult).
   */
  @Override public void onConnected(Bundle bundle) {
    // Play services are reachable, so the Play services preference is cleared and disabled;
    // onConnectionFailed enables it again.
    Preference preference = findPreference(getString(R.string.pref_gms_key));
    preference.setSummary((CharSequence) null);
    preference.setEnabled(false);

    FusedLocationManager.checkLocationSettings(googleApi).setResultCallback(this);
  }

  @Override public void onResult(LocationSettingsResult locationSettingsResult) {

    // Stored before any early return so later clicks and permission results always see the latest
    // result.
    locationResult = locationSettingsResult;

    Preference location = findPreference(getString(R.string.pref_location_key));

    if (permissionHelper.isRuntimeCheckNeeded()) {
      String[] permissions =
          permissionHelper.getMissingPermissions(FusedLocationManager.locationPermissions);

      // Missing every permission overrides the status code: the preference stays clickable so a
      // click can ask for them.
      if (permissions.length == FusedLocationManager.locationPermissions.length) {

        location.setEnabled(true);
        location.setSummary(R.string.location_services_are_disabled);
        return;
      }
    }

    // The switch handles only RESOLUTION_REQUIRED and SUCCESS. SETTINGS_CHANGE_UNAVAILABLE is
    // handled below, and any other code leaves the preference unchanged.
    int code = locationSettingsResult.getStatus().getStatusCode();

    logging.core.Logger.info(CommonStatusCodes.getStatusCodeString(code));

    // SUCCESS disables the preference and shows the enabled text, since nothing is left to do;
    // RESOLUTION_REQUIRED keeps it clickable so requestLocationAccess can start the stored
    // result's resolution.
    switch (code) {
      case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
        location.setEnabled(true);
        location.setSummary(R.string.location_services_are_disabled);
        break;
      case LocationSettingsStatusCodes.SUCCESS: {

        location.setEnabled(false);
        location.setSummary(R.string.location_services_are_enabled);
      }
      break;
    }

    if (code == LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE) {
      // For SETTINGS_CHANGE_UNAVAILABLE the state comes from the result's location settings states
      // rather than from the status code.
      if (locationSettingsResult.getLocationSettingsStates().isLocationUsable()) {
        location.setEnabled(false);
        location.setSummary(R.string.location_services_are_enabled);
      } else {
        location.setEnabled(true);
        location.setSummary(R.string.location_services_are_disabled);
      }
    }
  }
}

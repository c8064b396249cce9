package com.altano.violet.ui.settings;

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
import androidx.preference.j;
import androidx.preference.u;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.k;
import com.google.android.gms.location.LocationSettingsResult;
import com.altano.violet.R;
import com.altano.violet.app.FusedLocationManager;
import com.altano.violet.app.NotificationHelper;

import net.xpece.android.support.preference.RingtonePreference;

/**
 * Settings screen that follows the Google API connection and the last location-settings result to
 * update the location and Play services preferences.
 */
public class SettingsFragment extends u
    implements com.google.android.gms.common.api.f_2.b_2,
    com.google.android.gms.common.api.f_2.c_2, k<LocationSettingsResult> {

  private com.google.android.gms.common.api.f_2 googleApi;
  private b.b.a.a.a_2 permissionHelper;

  private LocationSettingsResult locationResult;

  public SettingsFragment() {
    // Retained so googleApi, permissionHelper and locationResult survive activity recreation.
    setRetainInstance(true);
  }

  private com.google.android.gms.common.api.f_2 buildGoogleApi() {
    com.google.android.gms.common.api.f_2.a_2 builder =
        new com.google.android.gms.common.api.f_2.a_2(
            getContext().getApplicationContext());
    builder.a(com.google.android.gms.location.c_2.c);
    builder.a((com.google.android.gms.common.api.f_2.b_2) this);
    builder.a((com.google.android.gms.common.api.f_2.c_2) this);
    return builder.a();
  }

  private void requestLocationAccess() {

    Activity activity = getActivity();

    if (permissionHelper.a()) {
      String[] permissions =
          permissionHelper.a(FusedLocationManager.locationPermissions);

      // Access is requested only when the helper returns as many entries as
      // FusedLocationManager.locationPermissions holds.
      if (permissions.length == FusedLocationManager.locationPermissions.length) {

        // If the helper check is true for either location permission, the app's system details
        // screen opens instead of a permission prompt.
        if (permissionHelper.b(activity, "android.permission.ACCESS_COARSE_LOCATION")
            || permissionHelper.b(activity, "android.permission.ACCESS_FINE_LOCATION")) {

          Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
              Uri.fromParts("package", activity.getPackageName(), null));

          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
        } else {

          // Both permissions go to the helper before the prompt. Code 67 routes the answer to
          // onRequestPermissionsResult.
          permissionHelper.c("android.permission.ACCESS_COARSE_LOCATION");
          permissionHelper.c("android.permission.ACCESS_FINE_LOCATION");
          requestPermissions(permissions, 67);
        }
      }
    } else {
      // With no settings result yet, or when its status check is false, the system location
      // settings screen opens directly.
      if (locationResult == null || !locationResult.a().d()) {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
      }
      else {

        try {
          // Started with the activity, so code 462 comes back through
          // SettingsActivity.onActivityResult, which forwards it here.
          locationResult.a().a(activity, 462);
        } catch (IntentSender.SendIntentException e) {
          // Ignore the error.
        }
      }
    }
  }

  private void bindPreference(Preference preference, String setDefault) {
    preference.a(ringtoneListener);
    // Runs the listener once with the stored value, or setDefault when nothing is stored, so the
    // summary is filled before any change.
    ringtoneListener.a(preference, j.a(
        preference.g()).getString(preference.m(), setDefault));
  }

  @Override public void b(Bundle bundle, String s) {
    b(R.xml.settings);
    bindPreference(a(getString(R.string.pref_notification_key)),
        NotificationHelper.defaultSoundUri.toString());
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case 462:
        // The settings check is repeated only while googleApi.g() is true. Otherwise the result is
        // dropped.
        if (googleApi.g()) {
          FusedLocationManager.checkLocationSettings(googleApi).a(this);
        }
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    googleApi = buildGoogleApi();
    permissionHelper = new b.b.a.a.a_2(getActivity());
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 67:
        // Recheck the location state after the permission result
        a(locationResult);
    }
  }

  @Override public void onStart() {
    super.onStart();

    Preference location = a(getString(R.string.pref_location_key));

    if (permissionHelper.a()) {
      String[] permissions =
          permissionHelper.a(FusedLocationManager.locationPermissions);

      if (permissions.length == FusedLocationManager.locationPermissions.length) {
        location.d(true);
        location.f(R.string.location_services_are_disabled);
      }
    }

    // Connects on every start and is disconnected in onStop. The b(Bundle) callback then starts a
    // fresh settings check.
    googleApi.c();
  }

  @Override
  public void onStop() {

    if (googleApi.g() || googleApi.h()) {
      googleApi.d();
    }

    super.onStop();
  }

  /**
   * A preference value change listener that updates the preference's summary
   * to reflect its new value.
   */
  private Preference.c_2 ringtoneListener = new Preference.c_2() {

    // Always returns true, so the new value is kept. Only RingtonePreference summaries are
    // updated.
    @Override public boolean a(Preference preference, Object newValue) {
      if (preference instanceof RingtonePreference) {
        String stringValue = newValue.toString();

        if (TextUtils.isEmpty(stringValue)) {
          preference.a(RingtonePreference.d(getContext()));
        } else {
          Ringtone ringtone =
              RingtoneManager.getRingtone(preference.g(), Uri.parse(stringValue));

          if (ringtone == null) {
            // Clear the summary if there was a lookup error.
            preference.a((CharSequence) null);
          } else {
            try {
              // Set the summary to reflect the new ringtone display
              // name.
              String name = ringtone.getTitle(preference.g());
              preference.a(name);
            } catch (SecurityException e) {
              // Reading the title can throw SecurityException. The error is passed on, and the
              // generic unknown name is shown instead.
              b.c.a.a_2.a(e);
              preference.a(getString(android.R.string.unknownName));
            }
          }
        }
      }

      return true;
    }
  };

  @Override public boolean b(Preference preference) {
    if (getString(R.string.pref_location_key).equals(preference.m())) {
      requestLocationAccess();
      return true;
    }

    if (getString(R.string.pref_gms_key).equals(preference.m())) {

      int errorCode = com.google.android.gms.common.c_2.a().b(getContext());

      // When this package check is true, errorCode becomes 3 before the dialog is shown, replacing
      // the availability result.
      if (b.f.b.c.a_2.a(getContext(), "com.google.android.gms")) {
        errorCode = 3;
      }

      com.google.android.gms.common.c_2.a().a(getActivity(), errorCode, 600);

      return true;
    }
    return super.b(preference);
  }


  @Override
  public void a(int i) {

  }

  /**
   * Given a ConnectionResult, shows its c() value on the Play services preference and updates both
   * preferences.
   */
  @Override public void a(ConnectionResult connectionResult) {
    Preference preference = a(getString(R.string.pref_gms_key));
    preference.a(connectionResult.c());
    preference.d(true);
    a(getString(R.string.pref_location_key)).d(false);
  }

  /**
   * Clears the Play services summary and starts a settings check. Its result comes back to
   * a(LocationSettingsResult).
   */
  @Override public void b(Bundle bundle) {
    Preference preference = a(getString(R.string.pref_gms_key));
    preference.a((CharSequence) null);
    preference.d(false);

    FusedLocationManager.checkLocationSettings(googleApi).a(this);
  }

  @Override public void a(LocationSettingsResult locationSettingsResult) {

    // Stored before the permission branch can return early, so requestLocationAccess and the
    // permission recheck always see the latest result.
    locationResult = locationSettingsResult;

    Preference location = a(getString(R.string.pref_location_key));

    if (permissionHelper.a()) {
      String[] permissions =
          permissionHelper.a(FusedLocationManager.locationPermissions);

      if (permissions.length == FusedLocationManager.locationPermissions.length) {

        location.d(true);
        location.f(R.string.location_services_are_disabled);
        return;
      }
    }

    // The switch handles only codes 6 and 0. Code 8502 is handled below, and any other code leaves
    // the preference unchanged.
    int code = locationSettingsResult.a().b();

    g.a.a_2.c(com.google.android.gms.common.api.d_2.a(code));

    switch (code) {
      case 6:
        location.d(true);
        location.f(R.string.location_services_are_disabled);
        break;
      case 0: {

        location.d(false);
        location.f(R.string.location_services_are_enabled);
      }
      break;
    }

    if (code == 8502) {
      // For 8502 the state comes from the result's b().f() value rather than from the status code.
      if (locationSettingsResult.b().f()) {
        location.d(false);
        location.f(R.string.location_services_are_enabled);
      } else {
        location.d(true);
        location.f(R.string.location_services_are_disabled);
      }
    }
  }
}

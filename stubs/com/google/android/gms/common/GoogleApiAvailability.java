// Stand-in for Google Play services' GoogleApiAvailability (not served by any registry here). The
// services the app uses are stand-ins inside the app, so they are always available (SUCCESS). For
// an error code it builds a plain AlertDialog that explains the code and, for a missing, outdated
// or disabled Play services app, offers the platform screen that fixes it (store page or app
// details), started for a result with the caller's request code.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

public class GoogleApiAvailability {
    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Always returns SUCCESS without looking at the device, whereas Play services checks that
        // its app is installed, enabled and current.
        return ConnectionResult.SUCCESS;
    }

    /**
     * Names only the four codes above; any other code, including ones Play services has a name
     * for, comes out as UNKNOWN_ERROR_CODE(n).
     */
    public String getErrorString(int errorCode) {
        switch (errorCode) {
            case ConnectionResult.SUCCESS:
                return "SUCCESS";
            case ConnectionResult.SERVICE_MISSING:
                return "SERVICE_MISSING";
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                return "SERVICE_VERSION_UPDATE_REQUIRED";
            case ConnectionResult.SERVICE_DISABLED:
                return "SERVICE_DISABLED";
            default:
                return "UNKNOWN_ERROR_CODE(" + errorCode + ")";
        }
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return getErrorDialog(activity, errorCode, requestCode, null);
    }

    /** Null for SUCCESS, which needs no dialog. */
    public Dialog getErrorDialog(final Activity activity, int errorCode, final int requestCode,
                                 DialogInterface.OnCancelListener cancelListener) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        CharSequence app = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        final Intent fix;
        String message;
        String action;
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
                // The messages and button labels are fixed English text, whereas Play services
                // loads localized strings.
                message = app + " won't run without Google Play services, which are missing from your device.";
                action = "Get Google Play services";
                fix = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GMS_PACKAGE));
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                message = app + " won't run unless you update Google Play services.";
                action = "Update";
                fix = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GMS_PACKAGE));
                break;
            case ConnectionResult.SERVICE_DISABLED:
                message = app + " won't work unless you enable Google Play services.";
                action = "Enable";
                fix = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", GMS_PACKAGE, null));
                break;
            default:
                message = app + " is having trouble with Google Play services (" + getErrorString(errorCode) + ").";
                action = null;
                fix = null;
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage(message)
                .setOnCancelListener(cancelListener);
        if (fix != null) {
            builder.setPositiveButton(action, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        activity.startActivityForResult(fix, requestCode);
                    } catch (ActivityNotFoundException e) {
                        // Nothing on this device can fix it.
                    }
                }
            });
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        return builder.create();
    }

    public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode) {
        return showErrorDialogFragment(activity, errorCode, requestCode, null);
    }

    /** False when there is nothing to show (SUCCESS). */
    public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode,
                                           DialogInterface.OnCancelListener cancelListener) {
        Dialog dialog = getErrorDialog(activity, errorCode, requestCode, cancelListener);
        if (dialog == null) {
            return false;
        }
        if (activity instanceof FragmentActivity) {
            SupportErrorDialogFragment.newInstance(dialog, cancelListener)
                    .show(((FragmentActivity) activity).getSupportFragmentManager(), "GooglePlayServicesErrorDialog");
        } else {
            // A plain Activity gets the bare dialog here, which is not kept across configuration
            // changes, whereas Play services wraps it in a platform DialogFragment.
            dialog.show();
        }
        return true;
    }
}

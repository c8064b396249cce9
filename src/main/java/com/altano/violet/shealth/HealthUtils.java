/*
 * Reports whether a permission result map holds any denial, and turns a health connection error
 * into an alert dialog that can launch the error's own resolution. showErrorDialog builds that
 * dialog with createErrorDialog and hands it to a support error dialog fragment, so it is shown
 * through the activity's fragment manager.
 */
package com.altano.violet.shealth;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.SupportErrorDialogFragment;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;

import lib.crash.report.CrashReporter;
import logging.core.Logger;

import java.util.Map;

/**
 * Health utils.
 */
public class HealthUtils {

	//region Static Methods

	/**
	 * Returns true if all permissions are allowed
	 *
	 * @return true if all permissions are allowed; otherwise, false.
	 */
	public static boolean hasAllPermissions(
			@NonNull Map<HealthPermissionManager.PermissionKey, Boolean> permissions_map) {

		// Only an explicit FALSE counts as a denial, so an empty map or one with null values
		// yields true; for example {profile read: TRUE} gives true and {profile read: FALSE} gives
		// false.
		return !permissions_map.containsValue(Boolean.FALSE);
	}
	/**
	 * Displays message about health connection error and tries to help resolve it.
	 */
	public static void showErrorDialog(
			@NonNull HealthConnectionErrorResult error,
			@NonNull FragmentActivity package_activity,
			@Nullable DialogInterface.OnCancelListener cancel_listener){

		// The cancel listener goes to the fragment, so it fires when the user cancels the dialog
		// rather than pressing a button.
		SupportErrorDialogFragment.newInstance(
			createErrorDialog(error, package_activity),
			cancel_listener
		).
		show(
			package_activity.getSupportFragmentManager(),
			"HealthConnectionErrorDialog"
		);
	}

	/**
	 * Create error dialog.
	 */
	public static Dialog createErrorDialog(
			@NonNull final HealthConnectionErrorResult error,
			@NonNull final Activity package_activity) {

		AlertDialog.Builder alertDialogBuilder =
				new AlertDialog.Builder(package_activity);

		String message;

		// check if a resolution exists: otherwise, just notify the error.
		if(error.hasResolution()) {

			// The message is chosen by error code only when the error reports a resolution; any
			// code without its own case falls through to the generic prompt.
			switch(error.getErrorCode()) {

				case HealthConnectionErrorResult.PLATFORM_NOT_INSTALLED:
					message = "Please install S Health";
					break;

				case 4:
					message = "Please upgrade S Health";
					break;

				case 6:
					message = "Please enable S Health";
					break;

				case 9:
					message = "Please agree with S Health policy";
					break;

				default:
					message = "Please make S Health available";
					break;
			}
		} else {
			// Without a resolution the dialog only informs, and OK just closes it.
			message = "Connection with S Health is not available";
		}

		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setPositiveButton(
				android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {

						// The same click listener is attached in both branches, so it checks again
						// and only attempts resolve when one exists.
						if (error.hasResolution()) {
							try {
								error.resolve(package_activity);
							} catch (final Exception ex) {
								// A failure to resolve is logged and reported instead of being
								// thrown out of the click handler.
								Logger.logError(ex, "Cannot resolve error.");

								CrashReporter.logException(ex);
							}
						}
					}
		});

		// Cancel is offered only when there is something to resolve; its null listener means it
		// simply dismisses.
		if(error.hasResolution()) {
			alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
		}

		return alertDialogBuilder.create();
	}

	//endregion
}

package com.altano.violet.shealth;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;
import com.samsung.android.sdk.healthdata.HealthUserProfile;

import app.belvaro.Gender;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Manages SHealth package.
 */
public class HealthManager {

	//region Properties

	/**
	 * Lists the permission keys to health services.
	 */
	private static final Set<HealthPermissionManager.PermissionKey> permissionKeys =
			new HashSet<>();

	/**
	 * Static constructor.
	 */
	static {
		// read profile info
		permissionKeys.add(new HealthPermissionManager.PermissionKey(
				"com.samsung.health.user_profile", HealthPermissionManager.PermissionType.READ
		));
	}

	/**
	 * Used to connect to the health services.
	 */
	private HealthDataStore store;

	/**
	 * Used to see if the health services have been connected to.
	 */
	private boolean connected;

	/**
	 * If failed to connect, what is the error.
	 */
	@Nullable
	private HealthConnectionErrorResult lastError;

	/**
	 * Format to get birth date.
	 */
	private static final DateFormat birthDateFormat =
			new SimpleDateFormat("yyyyMMdd", Locale.US);

	//endregion

	//region Static Methods

	/**
	 * Gets the gender of a health user profile.
	 *
	 * @param healthUserProfile Health user profile.
	 *
	 * @return Gender or null if unknown.
	 */
	@Nullable
	public static Gender getGender(@NonNull HealthUserProfile healthUserProfile) {

		// Only codes 1 and 2 map to a gender. Any other value returns null.
		Gender result = null;

		switch(healthUserProfile.getGender()) {

			case HealthUserProfile.GENDER_MALE: { result = Gender.MALE; break; }
			case HealthUserProfile.GENDER_FEMALE: {result = Gender.FEMALE; break; }
		}

		return result;
	}

	/**
	 * Gets the birth date as a date, if possible.
	 */
	@Nullable
	public static Date getBirthDate(@NonNull HealthUserProfile healthUserProfile) {

		Date result = null;

		try {
			// Expects yyyyMMdd, e.g. "19850412" parses to 12 April 1985 in the default time zone.
			// An unparseable value yields null.
			result = birthDateFormat.parse(healthUserProfile.getBirthDate());
		}
		catch(ParseException ex) {

		}

		return result;
	}

	//endregion

	//region Constructors

	/**
	 * Initializes a new instance.
	 */
	public HealthManager(
			@NonNull Context package_context,
			@Nullable HealthDataStore.ConnectionListener connection_listener) {

		store =
				new HealthDataStore(
						package_context,
						wrapConnectionListener(connection_listener)
				);
		// Stays false until onConnected arrives, so calling connect() alone does not make
		// isConnected() true.
		connected = false;
		lastError = null;
	}

	//endregion

	//region Methods

	/**
	 * Connects to the services.
	 */
	public void connect() {

		// Completion is reported through the listener given to the constructor, not by this call.
		store.connectService();
	}

	/**
	 * Disconnects from the services.
	 */
	public void disconnect() {

		store.disconnectService();
	}

	/**
	 * Ensures all the required permissions to the services.
	 * Returns false if we had to request permission. Check again later for a true result here.
	 */
	public boolean ensurePermissions(
			@NonNull Activity package_activity,
			@Nullable HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> result_listener) {

		boolean result = false;
		final HealthPermissionManager pmsManager = new HealthPermissionManager(store);

		// check whether permission already granted or not
		Map<HealthPermissionManager.PermissionKey, Boolean> resultMap =
				pmsManager.isPermissionAcquired(permissionKeys);

		// The request is asynchronous. The answer arrives through result_listener, so this call
		// returns false and the caller should check again later.
		if(!HealthUtils.hasAllPermissions(resultMap)) {

			// request permission
			pmsManager.
				requestPermissions(permissionKeys, package_activity).
				setResultListener(result_listener);
		}
		else {
			// permission already granted. no need to ask again
			result = true;
		}

		return result;
	}

	/**
	 * Gets the last error. Null if no errors.
	 */
	@Nullable
	public HealthConnectionErrorResult getLastError() {

		return lastError;
	}

	/**
	 * Gets the user profile.
	 */
	@Nullable
	public HealthUserProfile getUserProfile() {

		return HealthUserProfile.getProfile(store);
	}

	private HealthDataStore.ConnectionListener wrapConnectionListener(
			@Nullable final HealthDataStore.ConnectionListener wrapped_listener) {

		// State is updated before the caller's listener runs, so isConnected() and getLastError()
		// already reflect the event inside that callback.
		return new HealthDataStore.ConnectionListener() {

			@Override
			public void onConnected() {
				connected = true;
				lastError = null;

				if(wrapped_listener != null) {
					wrapped_listener.onConnected();
				}
			}

			@Override
			public void onConnectionFailed(HealthConnectionErrorResult error) {

				connected = false;
				// Kept so the caller can show a dialog for it. It is cleared again on connect or
				// disconnect.
				lastError = error;

				if(wrapped_listener != null) {
					wrapped_listener.onConnectionFailed(error);
				}
			}

			@Override
			public void onDisconnected() {

				connected = false;
				lastError = null;

				if(wrapped_listener != null) {
					wrapped_listener.onDisconnected();
				}
			}
		};
	}

	//endregion

	//region Accessor Methods/Properties

	/**
	 * Gets whether we are connected.
	 *
	 * @see #connect()
	 */
	public boolean isConnected() {

		return connected;
	}

	//endregion
}

/*
 * Drives Google sign-in for registration. onCreate builds a GoogleApiClient whose sign-in options
 * request email, profile, id and an ID token. onStart and onStop connect and disconnect it, and
 * signIn launches the Google sign-in screen. The result returns through onActivityResult, keyed by
 * request code. A successful sign-in opens a GoogleProfileFragment progress dialog, whose outcome
 * comes back through onAttached. A failure with a resolution shows the Play services error dialog,
 * and signIn runs again once that dialog returns OK. On a loaded profile the shared UserProfile is
 * marked as a Google registration and the activity is replaced by the launcher.
 */
package com.altano.violet.app.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.altano.violet.R;
import com.altano.violet.app.AwsSession;
import com.altano.violet.app.BaseDialogFragment;
import com.altano.violet.app.VioletApplication;
import com.altano.violet.ui.LauncherActivity;

import app.belvaro.IdentityProvider;
import app.belvaro.UserProfile;
import logging.core.Logger;
import extension.base.app.fragment.TaskRunner;

import java.util.Locale;

public class GoogleSignInFragment extends Fragment implements
        BaseDialogFragment.Callback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    public static final String TAG = GoogleSignInFragment.class.getSimpleName();

    /**
     * Separate request codes let onActivityResult tell the sign-in result apart from the return of
     * the Play services error dialog.
     */
    private static final int REQUEST_CODE_GOOGLE_SIGNIN = 3000;
    private static final int REQUEST_CODE_RESOLVE_PLAY_SERVICES = 3001;

    private GoogleApiClient apiClient;

    /**
     * Static so any holder of a client can sign out; the callback may be null and otherwise
     * receives the same status after it is logged.
     */
    public static void signOut(GoogleApiClient apiClient, final ResultCallback<Status> callback) {
        Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                Logger.info("signOut:onResult:" + status);

                if (callback != null) {
                    callback.onResult(status);
                }
            }
        });
    }

    private GoogleSignInOptions buildSignInOptions(Context context) {
        String serverClientId = context.getString(R.string.service_client_id);
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);

        builder.requestEmail();
        builder.requestProfile();
        builder.requestId();
        // Asks for an ID token issued for the server client id from resources;
        // GoogleProfileFragment later hands that token to AwsSession as the login credential.
        builder.requestIdToken(serverClientId);

        return builder.build();
    }

    private void navigateToLauncher() {
        Activity activity = getActivity();

        UserProfile profile = ((VioletApplication) getContext().getApplicationContext()).getAppState().getUserProfile();

        profile.setIdentityProvider(IdentityProvider.Google);
        profile.setCountry(Locale.getDefault().getCountry());

        AwsSession.setFirstTimeRegistered(true);
        activity.startActivity(LauncherActivity.createIntent(activity));
        // Finishing the activity keeps the sign-in screen from staying under the launcher.
        activity.finish();
    }

    public void signIn() {
        // apiClient is built in onCreate, so this only works after the fragment has been created.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);

        startActivityForResult(signInIntent, REQUEST_CODE_GOOGLE_SIGNIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_GOOGLE_SIGNIN) {
            // A canceled sign-in is ignored silently; any other result code is parsed and handled.
            if (resultCode != Activity.RESULT_CANCELED)
                handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        } else if (requestCode == REQUEST_CODE_RESOLVE_PLAY_SERVICES) {
            // Only an OK result retries sign-in; canceling the Play services dialog ends the flow.
            if (resultCode == Activity.RESULT_OK) {
                signIn();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context keeps the client from holding a reference to the activity.
        Context appContext = getContext().getApplicationContext();
        GoogleSignInOptions options = buildSignInOptions(appContext);

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(appContext);

        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(Auth.GOOGLE_SIGN_IN_API, options);

        apiClient = builder.build();
    }

    @Override
    public void onStart() {
        super.onStart();
        apiClient.connect(2);
    }

    @Override
    public void onStop() {
        // Paired with connect in onStart, so the client stays connected only while the fragment is
        // started.
        apiClient.disconnect();
        super.onStop();
    }

    private void handleSignInResult(GoogleSignInResult result) {
        FragmentActivity activity = getActivity();

        if (result.isSuccess()) {
            GoogleSignInAccount signInAccount = result.getSignInAccount();
            Logger.debug("https://www.googleapis.com/oauth2/v3/tokeninfo?id_token=%s", "[redacted]");

            // No person details are passed here, so the profile fragment falls back to the
            // account's display name.
            GoogleProfileFragment fragment = GoogleProfileFragment.newInstance(signInAccount, null);

            BaseDialogFragment.setMessage(fragment, getString(R.string.progress_syncing_profile));
            TaskRunner.setTarget(fragment, this);

            fragment.show(getFragmentManager(), GoogleProfileFragment.TAG);
        } else {
            Status status = result.getStatus();

            Logger.error("%s: %s", TAG, status);

            if (status.hasResolution()) {
                // Shows Google's error dialog for the status code; its result returns to
                // onActivityResult as REQUEST_CODE_RESOLVE_PLAY_SERVICES.
                GoogleApiAvailability.getInstance().showErrorDialogFragment(
                        activity,
                        status.getStatusCode(),
                        REQUEST_CODE_RESOLVE_PLAY_SERVICES
                );
            } else {
                // Without a resolution the user only sees the status message.
                Toast.makeText(activity, status.getStatusMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.debug("Google connected.");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.warn("Google connection suspended. %d", i);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.error("Google connection failed. %s", connectionResult.getErrorMessage());
    }

    @Override
    public void onAttached(BaseDialogFragment baseDialogFragment) {
        // Only the Google profile dialog is handled; others are ignored.
        if (GoogleProfileFragment.TAG.equals(baseDialogFragment.getTag())) {
            GoogleProfileFragment fragment = (GoogleProfileFragment) baseDialogFragment;

            // On success the activity is finished rather than the dialog dismissed.
            if (fragment.isProfileLoaded()) {
                navigateToLauncher();
            } else {
                String errorDescription = null;

                // A storage error takes priority over an AWS error. Unlike the
                // Facebook flow there is no request error to check. If neither is set, the dialog
                // closes without a message.
                if (fragment.getStorageError() != null) {
                    errorDescription = fragment.getStorageError().getLocalizedMessage();
                } else if (fragment.getAwsError() != null) {
                    errorDescription = fragment.getAwsError().getLocalizedMessage();
                }

                if (errorDescription != null) {
                    Toast.makeText(getContext(), errorDescription, Toast.LENGTH_LONG).show();
                }

                // Closing the dialog returns the user to the sign-in screen, where signIn can be
                // started again.
                baseDialogFragment.dismiss();
            }
        }
    }
}

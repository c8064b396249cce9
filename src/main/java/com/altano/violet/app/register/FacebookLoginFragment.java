/*
 * Runs the Facebook half of registration. logIn asks the Facebook SDK for read permissions. The
 * result arrives through onActivityResult, which hands it to the callback manager registered in
 * onCreate, and from there to onSuccess, onCancel or onError. A login that grants the public
 * profile opens a FacebookProfileFragment progress dialog, which reports back through onAttached.
 * There the fragment either marks the shared user profile as a Facebook registration and replaces
 * the activity with the launcher, or shows the first error found and closes the dialog. The
 * started flag, true between onStart and onStop, gates each SDK callback.
 */
package com.altano.violet.app.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.altano.violet.R;
import com.altano.violet.app.AwsSession;
import com.altano.violet.app.BaseDialogFragment;
import com.altano.violet.app.VioletApplication;
import com.altano.violet.ui.LauncherActivity;

import app.belvaro.IdentityProvider;
import app.belvaro.UserProfile;
import logging.core.Logger;
import extension.base.app.fragment.TaskRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FacebookLoginFragment extends Fragment implements
        FacebookCallback<LoginResult>,
        BaseDialogFragment.Callback {
    public static final String TAG = FacebookLoginFragment.class.getSimpleName();

    /**
     * Both permissions are requested, but onSuccess only requires the public profile one, so a
     * user who declines email still gets through.
     */
    static final List<String> READ_PERMISSIONS = Arrays.asList("public_profile", "email");
    static final List<String> PUBLIC_PROFILE_PERMISSION = Collections.singletonList("public_profile");

    /**
     * Callbacks that arrive while this is false, before onStart or after onStop, are dropped
     * without effect.
     */
    private boolean started;

    private CallbackManager callbackManager;

    public FacebookLoginFragment() {
        // Keeps this instance, and with it the callback manager and its registration, across
        // configuration changes so a pending login result still reaches it.
        setRetainInstance(true);
    }

    private void navigateToLauncher() {
        Activity activity = getActivity();

        UserProfile profile = ((VioletApplication) getContext().getApplicationContext()).getAppState().getUserProfile();

        profile.setIdentityProvider(IdentityProvider.Facebook);
        profile.setCountry(Locale.getDefault().getCountry());

        // Flags the first-time registration before leaving, then finishing the activity keeps the
        // registration screen from staying under the launcher.
        AwsSession.setFirstTimeRegistered(true);
        activity.startActivity(LauncherActivity.createIntent(activity));
        activity.finish();
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        if (started) {
            AccessToken accessToken = loginResult.getAccessToken();
            Set<String> permissions = accessToken.getPermissions();
            // Only public_profile is checked, so a token granting public_profile alone passes just
            // as one granting public_profile and email does.
            List<String> wanted = PUBLIC_PROFILE_PERMISSION;

            Logger.debug("Permissions granted: %s", permissions);

            if (permissions.containsAll(wanted)) {
                FacebookProfileFragment fragment = FacebookProfileFragment.newInstance(accessToken);

                BaseDialogFragment.setMessage(fragment, getString(R.string.progress_syncing_profile));
                // Makes this fragment the dialog's target; its outcome comes back through
                // onAttached, which matches on the tag passed to show below.
                TaskRunner.setTarget(fragment, this);

                fragment.show(getFragmentManager(), FacebookProfileFragment.TAG);
            } else {
                Logger.error("Permissions unsatisfactory\nGranted: %s\nWanted:%s", permissions, wanted);
                // A missing permission restarts the login with the full permission list, prompting
                // the user again.
                logIn();
            }
        }
    }

    private void prepareLogin() {

    }

    public void logIn() {
        prepareLogin();
        LoginManager.getInstance().logInWithReadPermissions(this, READ_PERMISSIONS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook SDK delivers the login result only through this forwarding; without it none
        // of onSuccess, onCancel or onError would run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCancel() {
        if (started) {
            Logger.error("Facebook login canceled.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callbackManager = CallbackManager.Factory.create();
        // The fragment is retained, so onCreate runs once per instance and this registration is
        // made once.
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    @Override
    public void onDestroy() {
        callbackManager = null;
        super.onDestroy();
    }

    @Override
    public void onError(FacebookException e) {
        if (started) {
            Logger.exception(e, "Error logging to facebook.");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onStop() {
        started = false;
        super.onStop();
    }

    @Override
    public void onAttached(BaseDialogFragment baseDialogFragment) {
        // Any other dialog reporting to this callback is ignored.
        if (FacebookProfileFragment.TAG.equals(baseDialogFragment.getTag())) {
            FacebookProfileFragment fragment = (FacebookProfileFragment) baseDialogFragment;
            // On success the dialog is not dismissed here, because navigateToLauncher finishes the
            // whole activity.
            if (fragment.isProfileLoaded()) {
                navigateToLauncher();
            } else {
                String errorDescription = null;

                // Only the first error found is shown, in this order: storage, AWS,
                // then Graph request. If none is set, the dialog closes without a message.
                if (fragment.getStorageError() != null) {
                    errorDescription = fragment.getStorageError().getLocalizedMessage();
                } else if (fragment.getAwsError() != null) {
                    errorDescription = fragment.getAwsError().getLocalizedMessage();
                } else if (fragment.getError() != null) {
                    errorDescription = fragment.getError().getErrorUserMessage();
                }

                if (errorDescription != null) {
                    Toast.makeText(getContext(), errorDescription, Toast.LENGTH_LONG).show();
                }

                // Closing the dialog on failure returns the user to the login screen, where logIn
                // can be started again.
                baseDialogFragment.dismiss();
            }
        }
    }
}

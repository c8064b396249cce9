// Stand-in for the Facebook SDK's LoginManager (not served by any registry here; a sign-in service
// not rebuilt here). Login is a plain stand-in that lets the flow succeed for the stand-in's fixed
// test user (id 100000000000001): logInWithReadPermissions grants exactly the read permissions
// asked for, issues a fresh random token, and hands the outcome back as the activity result the
// SDK's login screen would give: on the main looper it calls the fragment's onActivityResult with
// the Login request code, which the fragment forwards to its CallbackManager, where registerCallback
// put the handler that makes the token current and calls FacebookCallback.onSuccess. logOut clears
// the current token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class LoginManager {
    private static final String TEST_USER_ID = "100000000000001";
    private static final String EXTRA_ACCESS_TOKEN = "com.facebook.LoginManager.accessToken";
    private static final List<String> OTHER_PUBLISH_PERMISSIONS =
            Arrays.asList("ads_management", "create_event", "rsvp_event");
    private static final LoginManager instance = new LoginManager();

    private final SecureRandom random = new SecureRandom();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        AccessToken token = data != null ? (AccessToken) data.getParcelableExtra(EXTRA_ACCESS_TOKEN) : null;
                        if (resultCode == Activity.RESULT_CANCELED) {
                            callback.onCancel();
                        } else if (resultCode == Activity.RESULT_OK && token != null) {
                            AccessToken.setCurrentAccessToken(token);
                            callback.onSuccess(new LoginResult(token));
                        } else {
                            callback.onError(new FacebookException("Unexpected call to LoginManager.onActivityResult"));
                        }
                        return true;
                    }
                });
    }

    public void logInWithReadPermissions(final Fragment fragment, Collection<String> permissions) {
        for (String permission : permissions) {
            if (permission.startsWith("publish") || permission.startsWith("manage")
                    || OTHER_PUBLISH_PERMISSIONS.contains(permission)) {
                throw new FacebookException("Cannot pass a publish or manage permission (" + permission
                        + ") to a request for read authorization");
            }
        }
        // No login screen opens and no server is asked: a random token is made locally, whereas
        // the SDK starts its login activity or browser flow.
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder("EAA");
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        final Intent result = new Intent()
                .putExtra(EXTRA_ACCESS_TOKEN, new AccessToken(token.toString(), TEST_USER_ID, permissions));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fragment.isAdded()) {
                    // The result goes straight to the fragment's onActivityResult instead of
                    // through an activity launch; if the fragment is no longer added by then, the
                    // result is dropped and no callback fires.
                    fragment.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                            Activity.RESULT_OK, result);
                }
            }
        });
    }

    public void logOut() {
        // Only clears the in-memory token; the SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}

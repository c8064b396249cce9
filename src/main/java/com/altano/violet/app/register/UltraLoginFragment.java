/*
 * Registers a user of the Ultra identity provider from an email and token given to newInstance.
 * There is no remote profile fetch. loadData stamps the provider and device country on the shared
 * UserProfile and then loads the stored profile. onProfileMissing stamps them again and marks the
 * profile loaded, so having no stored profile still counts as success. ensureIdentity saves the
 * email and token as the AWS login.
 */
package com.altano.violet.app.register;

import android.os.Bundle;

import com.altano.violet.app.AwsSession;

import app.belvaro.IdentityProvider;
import app.belvaro.UserProfile;

import java.util.Locale;

public class UltraLoginFragment extends ProfileSyncFragment {
    public static final String TAG = UltraLoginFragment.class.getSimpleName();

    private String token;
    private String email;

    public static UltraLoginFragment newInstance(String email,
                                                 String token) {
        Bundle args = new Bundle();

        args.putString(".EMAIL", email);
        args.putString(".TOKEN", token);

        UltraLoginFragment fragment = new UltraLoginFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void loadData() {
        UserProfile profile = application.getAppState().getUserProfile();

        profile.setIdentityProvider(IdentityProvider.Ultra);
        profile.setCountry(Locale.getDefault().getCountry());

        loadProfile(application);
    }

    @Override
    protected void onProfileMissing() {
        UserProfile profile = application.getAppState().getUserProfile();

        profile.setIdentityProvider(IdentityProvider.Ultra);
        profile.setCountry(Locale.getDefault().getCountry());

        setProfileLoaded(true);
    }

    @Override
    protected void ensureIdentity() {
        AwsSession.saveLogin(AwsSession.PROVIDER_ULTRA, email, token);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Read back under the same keys newInstance wrote, so the credentials survive fragment
        // recreation.
        this.email = args.getString(".EMAIL");
        this.token = args.getString(".TOKEN");
    }
}

/*
 * Stores a Google account's profile during registration through ProfileSyncFragment's hooks.
 * loadData loads the stored profile. onProfileMissing fills the shared UserProfile from the
 * sign-in account and the optional person details without any network request, and onProfileLoaded
 * only refreshes the picture URL. ensureIdentity saves the account email and ID token as the AWS
 * login.
 */
package com.altano.violet.app.register;

import android.content.res.Resources;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.altano.violet.R;
import com.altano.violet.app.AwsSession;
import com.altano.violet.app.VioletApplication;

import app.belvaro.Gender;
import app.belvaro.IdentityProvider;
import app.belvaro.UserProfile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class GoogleProfileFragment extends ProfileSyncFragment {
    public static final String TAG = GoogleProfileFragment.class.getSimpleName();

    private GoogleSignInAccount account;
    private GooglePerson person;

    public static GoogleProfileFragment newInstance(GoogleSignInAccount account, GooglePerson person) {
        Bundle args = new Bundle();

        args.putParcelable(".ACCOUNT", account);
        args.putParcelable(".PERSON", person);

        GoogleProfileFragment fragment = new GoogleProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadData() {
        loadProfile(application);
    }

    @Override
    protected void onProfileMissing() {
        saveProfile(application, account, person);
    }

    @Override
    protected void onProfileLoaded() {
        sendPictureUrl(account);
    }

    @Override
    protected void ensureIdentity() {
        // The ID token is present because GoogleSignInFragment's sign-in options request one with
        // the server client id.
        AwsSession.saveLogin(AwsSession.PROVIDER_GOOGLE, account.getEmail(), account.getIdToken());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        account = getArguments().getParcelable(".ACCOUNT");
        person = getArguments().getParcelable(".PERSON");
    }

    private void saveProfile(VioletApplication application,
                             GoogleSignInAccount account,
                             GooglePerson person) {
        UserProfile profile = application.getAppState().getUserProfile();

        sendPictureUrl(account);

        profile.setEmail(account.getEmail());

        // GoogleSignInFragment passes a null person, so that path sets only the email, display
        // name and picture; provider and country are then set by its navigateToLauncher.
        if (person != null) {
            profile.setFirstName(person.firstName);
            profile.setLastName(person.lastName);
            profile.setIdentityProvider(IdentityProvider.Google);
            profile.setCountry(Locale.getDefault().getCountry());
            // A gender code of 0 maps to MALE; every other value maps to FEMALE.
            profile.setGender(
                    person.gender == 0
                            ? Gender.MALE
                            : Gender.FEMALE
            );

            // Expects dates such as 1990-07-04; a value in another layout throws ParseException
            // and the birth date is left unchanged.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            try {
                profile.setBirthDate(format.parse(person.birthday));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            profile.setName(account.getDisplayName());
        }

        setProfileLoaded(true);
    }

    private void sendPictureUrl(GoogleSignInAccount account) {
        Resources resources = application.getResources();
        int size = resources.getDimensionPixelSize(R.dimen.profile_icon_size);
        String url = account.getPhotoUrl() != null
                ? account.getPhotoUrl().toString()
                : null;
        // Rewrites only the first size segment of the photo URL; with a 120 px dimension,
        // ".../s96-c/photo.jpg" becomes ".../s120-c/photo.jpg". A URL without that segment is
        // saved unchanged, and an account with no photo saves null.
        String resize = url != null
                ? url.replaceFirst("/s\\d+-c/", "/s" + size + "-c/")
                : null;

        AwsSession.savePictureUrl(resize);
    }
}

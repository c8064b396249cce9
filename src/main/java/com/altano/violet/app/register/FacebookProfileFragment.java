/*
 * Fetches and stores the Facebook user's profile during registration, plugged into
 * ProfileSyncFragment's load flow through its overrides. loadData calls loadProfile. The
 * onProfileMissing hook sends a Graph "me" request for the listed fields and copies names, email,
 * gender and birth date into the shared UserProfile. onProfileLoaded only refreshes the picture
 * URL, and ensureIdentity saves the Facebook user id and token as the AWS login. A failed Graph
 * request leaves its error in profileError for the login fragment to read through getError.
 */
package com.altano.violet.app.register;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.altano.violet.R;
import com.altano.violet.app.AwsSession;

import app.belvaro.Gender;
import app.belvaro.IdentityProvider;
import app.belvaro.UserProfile;
import logging.core.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class FacebookProfileFragment extends ProfileSyncFragment {
    public static final String TAG = FacebookProfileFragment.class.getSimpleName();

    /**
     * Joined with commas into a single fields parameter, so the request asks for all eight fields
     * at once.
     */
    private static final List<String> PROFILE_FIELDS = Arrays.asList(
            "id",
            "email",
            "picture",
            "first_name",
            "last_name",
            "name",
            "gender",
            "birthday"
    );

    /**
     * Written by the Graph callback and read by the login fragment through getError; volatile
     * makes the write visible across threads.
     */
    volatile FacebookRequestError profileError;

    private AccessToken accessToken;

    public static FacebookProfileFragment newInstance(AccessToken accessToken) {
        Bundle args = new Bundle();

        // The token travels in the arguments bundle so it survives fragment recreation; onCreate
        // reads it back under the same key.
        args.putParcelable(".ACCESS_TOKEN", accessToken);

        FacebookProfileFragment fragment = new FacebookProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadData() {
        loadProfile(application);
    }

    @Override
    protected void onProfileMissing() {
        requestProfile(application, accessToken);
    }

    @Override
    protected void onProfileLoaded() {
        sendPictureUrl(accessToken);
    }

    @Override
    protected void ensureIdentity() {
        AwsSession.saveLogin(AwsSession.PROVIDER_FACEBOOK, accessToken.getUserId(), accessToken.getToken());
    }

    public FacebookRequestError getError() {
        return profileError;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accessToken = getArguments().getParcelable(".ACCESS_TOKEN");
    }

    private void requestProfile(final Context context, final AccessToken accessToken) {
        Logger.debug("Loading profile from facebook.");
        GraphRequest profileRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A null object means the request failed, and the error is then taken from the
                // response instead.
                if (object != null) {
                    Logger.debug("Facebook profile loaded.");

                    UserProfile profile = application.getAppState().getUserProfile();

                    // optString returns an empty string for an absent field, so missing names
                    // become empty rather than null.
                    profile.setFirstName(object.optString("first_name"));
                    profile.setLastName(object.optString("last_name"));
                    profile.setIdentityProvider(IdentityProvider.Facebook);
                    profile.setCountry(Locale.getDefault().getCountry());
                    sendPictureUrl(accessToken);

                    profile.setEmail(object.optString("email"));
                    // Any gender value other than "male" in some letter case, including an empty
                    // one, maps to FEMALE.
                    profile.setGender(
                            object.optString("gender").compareToIgnoreCase("male") == 0
                                    ? Gender.MALE
                                    : Gender.FEMALE
                    );

                    // Facebook birthdays come as month/day/year, so 07/04/1990 parses to 4 July
                    // 1990; an empty or partial value throws ParseException and the birth date is
                    // left unchanged.
                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

                    try {
                        profile.setBirthDate(format.parse(object.optString("birthday")));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    setProfileLoaded(true);
                } else {
                    FacebookRequestError error = response.getError();

                    profileError = error;

                    Logger.error("No user data %s", error);
                    setProfileLoaded(false);
                }
            }
        });

        Bundle args = new Bundle();

        args.putString("fields", TextUtils.join(",", PROFILE_FIELDS));
        profileRequest.setParameters(args);
        profileRequest.executeAsync();
    }

    private void sendPictureUrl(AccessToken accessToken) {
        Resources resources = application.getResources();
        int size = resources.getDimensionPixelSize(R.dimen.profile_icon_size);

        // Builds the Graph picture endpoint for this user as a square sized from the profile icon
        // dimension; for example, a 96 px dimension yields width=96 and height=96 query
        // parameters.
        String url = Uri.parse("https://graph.facebook.com")
                .buildUpon()
                .appendPath("v2.5")
                .appendPath(accessToken.getUserId())
                .appendPath("picture")
                .appendQueryParameter("width", "" + size)
                .appendQueryParameter("height", "" + size)
                .build().toString();

        AwsSession.savePictureUrl(url);
    }
}

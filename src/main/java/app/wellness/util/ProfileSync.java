/*
 * Moves the signed-in user's profile between the app's profile store and the cloud, through the
 * static AwsSession state. syncProfile first makes sure a Cognito identity exists, signing in
 * again with the stored provider when none is cached. It then writes every profile field into the
 * "ProfileDS2" dataset, starts its synchronization and saves the same profile to DynamoDB under
 * the identity id. loadProfileFromDataset reads those dataset keys back into a UserProfile, and
 * logout records an analytics event before it ends the session and clears the stored profile.
 */
package app.wellness.util;

import android.content.Context;
import android.text.TextUtils;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.DefaultSyncCallback;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;
import com.facebook.AccessToken;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.altano.ultravioletsdk.units.UnitSystem;
import com.altano.violet.R;
import com.altano.violet.app.AwsSession;
import com.altano.violet.app.VioletApplication;
import com.altano.violet.app.register.ProfileDbMapping;
import com.altano.violet.aws.DateMarshaller;

import app.belvaro.Gender;
import app.belvaro.SkinType;
import app.belvaro.UserProfile;

import java.io.IOException;

public class ProfileSync {

	/**
	 * The profile is read before anything is cleared because the event's Gender attribute comes
	 * from it; any gender other than MALE is reported as "female".
	 */
	public static void logout(Context context) {
        VioletApplication app = ((VioletApplication) context.getApplicationContext());
        UserProfile profile = app.getProfileStore().getProfile();
		AnalyticsEvent event = AwsSession
                .getAnalyticsManager()
                .getEventClient()
                .createEvent("LogoutEvent")
                .withAttribute("Gender", profile.getGender() == Gender.MALE ? "male" : "female");
        AwsSession.getAnalyticsManager().getEventClient().recordEvent(event);

		// Clearing the stored profile comes last, after the session and its logged-in and
		// profile-complete flags are reset.
		AwsSession.signOut();
		AwsSession.setLoggedIn(false);
		AwsSession.setProfileComplete(false);
		app.getProfileStore().clearProfile();
	}

	/**
	 * Returns true for anonymous sessions without uploading anything, true after both uploads, and
	 * false when any exception is caught and logged.
	 */
	public static boolean syncProfile(Context context) {
		if (AwsSession.PROVIDER_ANONYMOUS.equals(AwsSession.getProvider())) {
			return true;
		}
        VioletApplication app = ((VioletApplication) context.getApplicationContext());
        UserProfile profile = app.getProfileStore().getProfile();
        try {
			// This first getIdentityId call only probes for a cached identity; its value is
			// discarded, and NotAuthorizedException leads to the sign-in below.
			try {
                AwsSession
						.getCredentialsProvider()
						.getIdentityId();
            } catch (NotAuthorizedException e) {
                logging.core.Logger.error(e, "No cached identity.");
                String account = AwsSession.getAccountName();
                // No cached identity: sign in again with the stored provider
                switch (AwsSession.getProvider()) {
					// A provider not listed here skips sign-in, so the second getIdentityId call
					// may throw again and the method then returns false.
					case AwsSession.PROVIDER_GOOGLE:
                        // GoogleAuthException and IOException from the token request propagate to
                        // the outer catch, and the method returns false.
                        String token = fetchGoogleToken(context, account);
                        logging.core.Logger.debug("https://www.googleapis.com/oauth2/v3/tokeninfo");
                        AwsSession.signIn(AwsSession.PROVIDER_GOOGLE, account, token);
                        break;
					case AwsSession.PROVIDER_FACEBOOK:
                        // If the Facebook SDK has no current access token, the resulting exception
                        // is caught below and the method returns false.
                        String facebookToken = AccessToken
                                .getCurrentAccessToken()
                                .getToken();
                        logging.core.Logger.debug("https://graph.facebook.com/me");
                        AwsSession.signIn(AwsSession.PROVIDER_FACEBOOK, account, facebookToken);
                        break;
					case AwsSession.PROVIDER_ULTRA:
                        AwsSession.signIn(AwsSession.PROVIDER_ULTRA, account, AwsSession.getLoginToken());
                        break;
                }

            }
            // Read again after any sign-in; this id is the key passed to ProfileDbMapping.
            String userId = AwsSession
                    .getCredentialsProvider()
                    .getIdentityId();

            Dataset dataset = AwsSession
					.getSyncManager()
					.openOrCreateDataset("ProfileDS2");

			dataset.put("FirstName", profile.getFirstName());
			dataset.put("LastName", profile.getLastName());
			dataset.put("Email", profile.getEmail());
			// Stored as "male" or "female", the same strings loadProfileFromDataset compares
			// against.
			dataset.put("Gender", profile.getGender() == Gender.MALE ? "male" : "female");
			dataset.put("Birthday", DateMarshaller.format(profile.getBirthDate()));
			// Numbers are stored as decimal strings. The loader reads them back with
			// Integer.parseInt, so they must be integer text.
			// The weight is kept under "height" and the height under "Weight".
			dataset.put("height", "" + profile.getWeight());
			dataset.put("Weight", "" + profile.getHeight());
			// Enum constant names are stored so SkinType.valueOf and UnitSystem.valueOf can read
			// them back; renaming a constant breaks loading of saved profiles.
			dataset.put("SkinType", profile
					.getSkinType()
					.name());
			dataset.put("Units", profile
					.getUnit()
					.name());
			dataset.put("vitaminD", "" + profile.getVitdTarget());
			// The outcome of synchronize goes only to DefaultSyncCallback and does not change this
			// method's return value.
			dataset.synchronize(new DefaultSyncCallback());

			new DynamoDBMapper(AwsSession.getDynamoDbClient()).save(new ProfileDbMapping(userId, profile));
			return true;
		} catch (AmazonServiceException e) {
			logging.core.Logger.error(e, "Error saving profile %s", e.getErrorCode());
        } catch (Exception e) {
            logging.core.Logger.error(e, "Error saving profile");
        }
        return false;
    }

	/**
	 * The audience:server:client_id scope asks GoogleAuthUtil for an ID token issued for the app's
	 * server client id; the call blocks and can throw on network or auth failure.
	 */
	public static String fetchGoogleToken(Context context, String account) throws GoogleAuthException, IOException {
        String scope = "audience:server:client_id:" + context.getString(R.string.service_client_id);
        return GoogleAuthUtil.getToken(context, account, scope);
    }

	/**
	 * Returns false and leaves the profile untouched when FirstName is empty or missing. Otherwise
	 * it fills the fields in order, and a missing or non-integer number, an unknown enum name or a
	 * missing Gender throws partway through, leaving the profile partly updated.
	 */
	public static boolean loadProfileFromDataset(Dataset dataset, UserProfile profile) {
		if (TextUtils.isEmpty(dataset.get("FirstName"))) {
			return false;
		}
		profile.setFirstName(dataset.get("FirstName"));
		profile.setLastName(dataset.get("LastName"));
		profile.setEmail(dataset.get("Email"));
		// Any value other than exactly "male" becomes FEMALE.
		profile.setGender(dataset.get("Gender").equals("male") ? Gender.MALE : Gender.FEMALE);
		profile.setBirthDate(DateMarshaller.parse(dataset.get("Birthday")));
		// Reads the swapped keys written by syncProfile, so each value lands back in its own
		// field.
		profile.setWeight(Integer.parseInt(dataset.get("height")));
		profile.setHeight(Integer.parseInt(dataset.get("Weight")));
		profile.setSkinType(SkinType.valueOf(dataset.get("SkinType")));
		profile.setUnit(UnitSystem.valueOf(dataset.get("Units")));
		profile.setVitdTarget(Integer.parseInt(dataset.get("vitaminD")));
		return true;
	}
}

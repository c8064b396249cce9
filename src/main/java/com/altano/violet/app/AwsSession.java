/*
 * Keeps the sign-in session for the whole process: which provider the user signed in with, the
 * account and token, the onboarding flags and the picture address, all in SharedPreferences. init
 * builds one set of static AWS clients around a CognitoCachingCredentialsProvider and hands it the
 * saved login again, so a restarted app is signed in without a new login. saveLogin,
 * setAnonymousLogin and signOut change the stored login and the provider's logins together. The
 * provider's refresh is replaced so that identities come from the Lambda login or from
 * localIdentityId, which keeps one identity per provider and account on the device. Every other
 * method reads the static fields init sets, so init must run first.
 */
package com.altano.violet.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.altano.violet.aws.auth.DeveloperIdentityProvider;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The signed-in session: which identity provider the user signed in with, its account and token,
 * the onboarding flags, and the AWS clients built on the Cognito credentials. State is kept in
 * SharedPreferences. VioletApplication calls init before anything else uses it.
 *
 * The onboarding flags are named after the steps: isFirstTimeX() answers true once step X is done.
 */
public final class AwsSession {

    public static final String PROVIDER_ANONYMOUS = "Anonymous";
    public static final String PROVIDER_GOOGLE = "accounts.google.com";
    public static final String PROVIDER_FACEBOOK = "graph.facebook.com";
    public static final String PROVIDER_ULTRA = "login.ultra.myapp";

    private static final Regions REGION = Regions.EU_WEST_1;
    /**
     * The Cognito identity pool and analytics app of the service; the real ids are not part of
     * this tree.
     */
    private static final String IDENTITY_POOL_ID = "eu-west-1:IDENTITY_POOL_ID_PLACEHOLDER";
    private static final String ANALYTICS_APP_ID = "ANALYTICS_APP_ID_PLACEHOLDER";

    private static final String PREFS_NAME = "aws_session";
    private static final String KEY_REGISTERED = "first_time_registered";
    private static final String KEY_TUTORIAL = "first_time_tutorial";
    private static final String KEY_PROFILE = "first_time_profile";
    private static final String KEY_HELP = "first_time_help";
    private static final String KEY_PROVIDER = "provider";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PICTURE_URL = "picture_url";
    private static final String KEY_IDENTITY_PREFIX = "identity:";

    /**
     * Null until init; before it the flag and login methods fail with NullPointerException and the
     * client getters return null.
     */
    private static SharedPreferences preferences;
    private static CognitoCredentialsProvider credentialsProviderBase;
    private static CognitoCachingCredentialsProvider credentialsProvider;
    private static CognitoSyncManager syncManager;
    private static AmazonDynamoDBClient dynamoDbClient;
    private static MobileAnalyticsManager analyticsManager;

    private AwsSession() {
    }

    /**
     * Builds the clients; none of them goes to the network before it is used. The saved login is
     * given to the credentials provider again.
     */
    public static synchronized void init(Context context) {
        // The application context outlives any activity passed in, so the static fields hold no
        // activity.
        Context appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Unauthenticated identities only, for the sign-in Lambda functions that run before any
        // login exists.
        credentialsProviderBase = new CognitoCredentialsProvider(IDENTITY_POOL_ID, REGION);

        // The developer provider answers for "login.ultra.myapp" logins through the Lambda
        // login; other logins go to Cognito as they are.
        final DeveloperIdentityProvider developerProvider = new DeveloperIdentityProvider(null, IDENTITY_POOL_ID, REGION);
        // Built before developerProvider.init and the clients, all of which are given this one
        // provider.
        credentialsProvider = new CognitoCachingCredentialsProvider(appContext, developerProvider, REGION) {
            /**
             * The Cognito identity and credentials services cannot be reached from this build, so
             * a refresh (run on the first getIdentityId after the logins change) only renews the
             * identity: through the Lambda login for "login.ultra.myapp", else from
             * localIdentityId. No AWS credentials are fetched; the local replacements of
             * DynamoDB and Cognito Sync need none.
             */
            @Override
            public void refresh() {
                // Logins of the Ultra provider get their identity from the developer provider; any
                // other login, Google or Facebook, gets the locally kept one.
                if (getLogins().containsKey(developerProvider.getProviderName())) {
                    developerProvider.refresh();
                } else {
                    // setIdentityId stores the id in the caching provider, so later getIdentityId
                    // calls find it without another refresh.
                    setIdentityId(localIdentityId());
                }
            }
        };
        developerProvider.init(appContext);

        // Sync, DynamoDB and analytics all share the caching provider, so a login change reaches
        // all of them.
        syncManager = new CognitoSyncManager(appContext, REGION, credentialsProvider);
        // Set before the client below is built, inside the app's files directory.
        AmazonDynamoDBClient.setStorageDirectory(new File(appContext.getFilesDir(), "dynamodb"));
        dynamoDbClient = new AmazonDynamoDBClient(credentialsProvider);
        // getOrCreateInstance returns the same manager on later calls within the process.
        analyticsManager = MobileAnalyticsManager.getOrCreateInstance(appContext, ANALYTICS_APP_ID, IDENTITY_POOL_ID);

        String provider = getProvider();
        String token = getLoginToken();
        // Anonymous or token-less sessions set no logins, which leaves Cognito with an
        // unauthenticated identity.
        if (provider != null && !PROVIDER_ANONYMOUS.equals(provider) && token != null) {
            credentialsProvider.setLogins(loginsOf(provider, token));
        }
    }

    // Onboarding flags

    public static boolean isFirstTimeRegistered() {
        // All flags default to false on a fresh install and are not touched by signOut.
        return preferences.getBoolean(KEY_REGISTERED, false);
    }

    public static void setFirstTimeRegistered(boolean done) {
        preferences.edit().putBoolean(KEY_REGISTERED, done).apply();
    }

    /**
     * Signing in counts as the registration step.
     */
    public static void setLoggedIn(boolean loggedIn) {
        setFirstTimeRegistered(loggedIn);
    }

    public static boolean isFirstTimeTutorial() {
        return preferences.getBoolean(KEY_TUTORIAL, false);
    }

    public static void setFirstTimeTutorial(boolean done) {
        preferences.edit().putBoolean(KEY_TUTORIAL, done).apply();
    }

    public static boolean isFirstTimeProfile() {
        return preferences.getBoolean(KEY_PROFILE, false);
    }

    public static void setFirstTimeProfile(boolean done) {
        preferences.edit().putBoolean(KEY_PROFILE, done).apply();
    }

    /**
     * A completed profile marks the profile step done.
     */
    public static void setProfileComplete(boolean complete) {
        setFirstTimeProfile(complete);
    }

    public static boolean hasShownHelp() {
        return preferences.getBoolean(KEY_HELP, false);
    }

    /**
     * The help flag is read through hasShownHelp.
     */
    public static void setFirstTimeHelp(boolean shown) {
        preferences.edit().putBoolean(KEY_HELP, shown).apply();
    }

    // Provider and login

    /**
     * "Anonymous", "accounts.google.com", "graph.facebook.com" or "login.ultra.myapp"; null when
     * signed out.
     */
    public static String getSavedProviderName() {
        return preferences.getString(KEY_PROVIDER, null);
    }

    public static String getProvider() {
        return getSavedProviderName();
    }

    /**
     * The account (e-mail or user id) of the last login.
     */
    public static String getAccountName() {
        return preferences.getString(KEY_ACCOUNT, null);
    }

    /**
     * The provider's token of the last login.
     */
    public static String getLoginToken() {
        return preferences.getString(KEY_TOKEN, null);
    }

    /**
     * Uses the app without an account: no logins, so Cognito gives an unauthenticated identity.
     */
    public static synchronized void setAnonymousLogin() {
        // The picture address is kept; only the account and token go.
        preferences.edit()
                .putString(KEY_PROVIDER, PROVIDER_ANONYMOUS)
                .remove(KEY_ACCOUNT)
                .remove(KEY_TOKEN)
                .apply();
        // An empty map replaces any earlier logins, so the next refresh gives an unauthenticated
        // identity.
        credentialsProvider.setLogins(new HashMap<String, String>());
    }

    /**
     * Keeps the login and gives the token to the credentials provider as the login of provider.
     */
    public static synchronized void saveLogin(String provider, String account, String token) {
        preferences.edit()
                .putString(KEY_PROVIDER, provider)
                .putString(KEY_ACCOUNT, account)
                .putString(KEY_TOKEN, token)
                .apply();
        // The provider string is the login key, e.g. "graph.facebook.com" mapped to the Facebook
        // token.
        credentialsProvider.setLogins(loginsOf(provider, token));
    }

    public static void signIn(String provider, String account, String token) {
        saveLogin(provider, account, token);
    }

    /**
     * Forgets the login, the provider and the picture, and clears the cached identity and
     * credentials. The onboarding flags are left as they are.
     */
    public static synchronized void signOut() {
        // One edit removes all four keys together, so no half-cleared login is ever stored.
        preferences.edit()
                .remove(KEY_PROVIDER)
                .remove(KEY_ACCOUNT)
                .remove(KEY_TOKEN)
                .remove(KEY_PICTURE_URL)
                .apply();
        credentialsProvider.setLogins(new HashMap<String, String>());
        // clear drops the cached identity id and credentials; without it the next user would
        // inherit the old identity.
        credentialsProvider.clear();
    }

    public static void savePictureUrl(String url) {
        preferences.edit().putString(KEY_PICTURE_URL, url).apply();
    }

    public static String getSavedPictureUrl() {
        return preferences.getString(KEY_PICTURE_URL, null);
    }

    // AWS clients

    public static CognitoCachingCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    public static CognitoCredentialsProvider getCredentialsProviderBase() {
        return credentialsProviderBase;
    }

    public static CognitoSyncManager getSyncManager() {
        return syncManager;
    }

    public static AmazonDynamoDBClient getDynamoClient() {
        return dynamoDbClient;
    }

    public static AmazonDynamoDBClient getDynamoDbClient() {
        return dynamoDbClient;
    }

    public static MobileAnalyticsManager getAnalytics() {
        return analyticsManager;
    }

    public static MobileAnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    /**
     * Stands in for Cognito's GetId: the identity of the saved provider and account, made the
     * first time that account signs in on this device and kept (signOut leaves it) for its later
     * logins.
     */
    private static synchronized String localIdentityId() {
        // Example: provider "graph.facebook.com" and account "42" give the key
        // "identity:graph.facebook.com:42"; an anonymous user has no account, so the key ends in
        // ":null".
        String key = KEY_IDENTITY_PREFIX + getProvider() + ":" + getAccountName();
        String identityId = preferences.getString(key, null);
        if (identityId == null) {
            // Shaped like a Cognito identity id: the region name, a colon, then a random UUID.
            identityId = REGION.getName() + ":" + UUID.randomUUID();
            preferences.edit().putString(key, identityId).apply();
        }
        return identityId;
    }

    private static Map<String, String> loginsOf(String provider, String token) {
        // A mutable copy, since singletonMap cannot be changed.
        return new HashMap<String, String>(Collections.singletonMap(provider, token));
    }
}

/*
 * Process-wide singleton that signs users in through a Lambda login function and keeps the last
 * successful email and password in obscured shared preferences. getInstance builds it once from
 * the application context, and the constructor creates the Lambda proxy for the EU West 1 region
 * and the preference store. login calls the Lambda and then saves or blanks the stored
 * credentials, and getToken replays whatever is stored to get a fresh result. getUserError turns
 * Lambda error codes into localized messages.
 */
package com.altano.violet.aws.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory;
import com.amazonaws.regions.Regions;
import com.altano.violet.R;
import com.altano.violet.app.AwsSession;
import com.altano.violet.app.VioletApplication;

import lib.android.prefs.obscured.ObscuredPreferencesBuilder;

public class AuthManager {

    private static final Regions region = Regions.EU_WEST_1;
    private static AuthManager instance;
    private String prefsName = "violet_auth";
    private LambdaAuthService lambdaAuth;
    private SharedPreferences prefs;
    private String secretKey;

    private AuthManager(VioletApplication app) {
        // The proxy built from LambdaAuthService turns each annotated interface call into a
        // synchronous Lambda invocation, signed with the base credentials provider from
        // AwsSession.
        lambdaAuth = new LambdaInvokerFactory(app, region, AwsSession.getCredentialsProviderBase()).build(LambdaAuthService.class);

        // Encrypted shared preferences holding the saved credentials
        secretKey = "PREFS_SECRET_KEY_PLACEHOLDER";
        ObscuredPreferencesBuilder prefsBuilder = new ObscuredPreferencesBuilder();
        prefsBuilder.setApplication(app);
        prefsBuilder.obfuscateValue(true);
        prefsBuilder.obfuscateKey(true);
        prefsBuilder.setSharePrefFileName(prefsName);
        prefsBuilder.setSecret(secretKey);

        prefs = prefsBuilder.createSharedPrefs();
    }

    public static AuthManager getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    // The cast requires the process's Application class to be VioletApplication;
                    // any other type throws ClassCastException.
                    instance = new AuthManager((VioletApplication) context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public LambdaAuthService getLambdaAuth() {
        return lambdaAuth;
    }

    public static String getUserError(String err, Context ctx) {
        // Mapping happens in two steps, from code string to index and from index to string
        // resource. For example, "AlreadyExists" gives 0 and then the user-already-exists message.
        // An unknown code keeps -1, matches no case, and is returned unchanged. A null err throws
        // from the string switch.
        int errNumber = -1;
        switch (err) {
            case "UserNotFound":
                errNumber = 1;
                break;
            case "UserNotVerified":
                errNumber = 2;
                break;
            case "OldPasswordIncorrect":
                errNumber = 3;
                break;
            case "AlreadyExists":
                errNumber = 0;
                break;
        }
        switch (errNumber) {
            case 0:
                err = ctx.getString(R.string.lambda_error_user_already_exists);
                break;
            case 1:
                err = ctx.getString(R.string.lambda_error_user_not_found);
                break;
            case 2:
                err = ctx.getString(R.string.lambda_error_user_not_verified);
                break;
            case 3:
                err = ctx.getString(R.string.lambda_error_old_password_incorrect);
                break;
        }
        return err;
    }

    public LambdaLoginResult getToken() {
        // With nothing stored (never logged in, or the last login failed), both default to empty
        // strings and the Lambda is still called with them.
        String username = prefs.getString("username", "");
        String password = prefs.getString("password", "");
        LoginRequest request = new LoginRequest(username, password);
        return lambdaAuth.LambdAuthLogin(request);
    }

    public LambdaLoginResult login(LoginRequest request) {
        LambdaLoginResult result = lambdaAuth.LambdAuthLogin(request);
        // A successful result stores the request's email under "username" together with the
        // password, so getToken can replay them later; apply writes to disk in the background.
        if (result.getLogin()) {
            prefs.edit()
                    .putString("username", request.email)
                    .putString("password", request.password)
                    .apply();
        } else {
            // If the login failed we clear the prefs
            prefs.edit()
                    .putString("username", "")
                    .putString("password", "")
                    .apply();
        }
        return result;
    }


}

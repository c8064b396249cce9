// Stand-in for Google Play services' Auth (not served by any registry here; a sign-in service not
// rebuilt here). Sign-in is a plain stand-in on the device's accounts: the sign-in Intent is the
// platform's account chooser (AccountManager.newChooseAccountIntent) for Google accounts, which
// answers with AccountManager.KEY_ACCOUNT_NAME. The Intent itself already carries that extra with
// the first Google account on the device, or, when the app sees none, the stand-in's fixed test
// account "test.user@example.com"; so handing the sign-in Intent back as the result also signs in.
// getSignInResultFromIntent turns the chosen account name into a signed-in GoogleSignInAccount
// (see there); no account name means SIGN_IN_FAILED (12500). signOut always succeeds.
package com.google.android.gms.auth.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");
    public static final GoogleSignInApi GoogleSignInApi = new DeviceAccountSignInApi();

    private Auth() {
    }

    private static final class DeviceAccountSignInApi implements GoogleSignInApi {
        private static final String ACCOUNT_TYPE = "com.google";
        private static final String TEST_ACCOUNT = "test.user@example.com";
        private static final int SIGN_IN_FAILED = 12500;

        /** The chooser answers with the account name only, so the options of the last request are kept. */
        private volatile GoogleSignInOptions requestedOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;

        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            GoogleSignInOptions options = client.getApiOptions(GOOGLE_SIGN_IN_API);
            requestedOptions = options != null ? options : GoogleSignInOptions.DEFAULT_SIGN_IN;

            Account deviceAccount = null;
            try {
                Account[] accounts = AccountManager.get(client.getContext()).getAccountsByType(ACCOUNT_TYPE);
                if (accounts.length > 0) {
                    deviceAccount = accounts[0];
                }
            } catch (SecurityException e) {
                // No permission to list accounts: the chooser still lets the user pick one.
            }
            // Unlike the library, whose sign-in screen returns an account with server-issued
            // tokens, this opens the platform account chooser.
            Intent intent = AccountManager.newChooseAccountIntent(deviceAccount, null, new String[]{ACCOUNT_TYPE},
                    false, null, null, null, null);
            intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, deviceAccount != null ? deviceAccount.name : TEST_ACCOUNT);
            intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, ACCOUNT_TYPE);
            return intent;
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String accountName = data != null ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
            if (TextUtils.isEmpty(accountName)) {
                return new GoogleSignInResult(null, new Status(SIGN_IN_FAILED, "No account was chosen."));
            }
            return new GoogleSignInResult(GoogleSignInAccount.fromAccountName(accountName, requestedOptions),
                    Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            // Reports success at once and changes no state, whereas the library's call clears the
            // account the client signed in with.
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, client);
        }
    }
}

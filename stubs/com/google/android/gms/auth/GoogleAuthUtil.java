// Stand-in for Google Play services' GoogleAuthUtil (not served by any registry here; a sign-in
// service not rebuilt here). For an "audience:server:client_id:<id>" scope it issues the same
// unsigned id token for the account as the stand-in sign-in (see GoogleSignInAccount); other
// scopes (OAuth2 access tokens) are not available from this stand-in.
package com.google.android.gms.auth;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.io.IOException;

public final class GoogleAuthUtil {
    private static final String AUDIENCE_PREFIX = "audience:server:client_id:";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        if (TextUtils.isEmpty(accountName)) {
            throw new GoogleAuthException("BadUsername");
        }
        // Every scope other than an audience client id fails here, including the oauth2: scopes
        // that the library turns into access tokens.
        if (scope == null || !scope.startsWith(AUDIENCE_PREFIX) || scope.length() == AUDIENCE_PREFIX.length()) {
            throw new GoogleAuthException("Unsupported scope: " + scope);
        }
        GoogleSignInOptions options = new GoogleSignInOptions.Builder()
                .requestId()
                .requestEmail()
                .requestProfile()
                .requestIdToken(scope.substring(AUDIENCE_PREFIX.length()))
                .build();
        return GoogleSignInAccount.fromAccountName(accountName, options).getIdToken();
    }
}

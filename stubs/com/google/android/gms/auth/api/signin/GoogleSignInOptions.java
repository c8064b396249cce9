// Stand-in for Google Play services' GoogleSignInOptions (not served by any registry here): what a
// sign-in asks for (e-mail, profile, id, and an id token for a server client id).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Api;

public class GoogleSignInOptions implements Api.ApiOptions.Optional {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().requestId().requestProfile().build();

    private final boolean emailRequested;
    private final boolean profileRequested;
    private final boolean idRequested;
    private final String serverClientId;

    private GoogleSignInOptions(Builder builder) {
        emailRequested = builder.emailRequested;
        profileRequested = builder.profileRequested;
        idRequested = builder.idRequested;
        serverClientId = builder.serverClientId;
    }

    boolean isEmailRequested() {
        return emailRequested;
    }

    boolean isProfileRequested() {
        return profileRequested;
    }

    boolean isIdRequested() {
        return idRequested;
    }

    /** The client id an id token is requested for, or null when none is requested. */
    public String getServerClientId() {
        return serverClientId;
    }

    /**
     * Unlike Play services' Builder, this one has no requestScopes, requestServerAuthCode or
     * setAccountName, so a sign-in here asks only for e-mail, profile, id and id token.
     */
    public static final class Builder {
        private boolean emailRequested;
        private boolean profileRequested;
        private boolean idRequested;
        private String serverClientId;

        public Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            emailRequested = options.emailRequested;
            profileRequested = options.profileRequested;
            idRequested = options.idRequested;
            serverClientId = options.serverClientId;
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        public Builder requestProfile() {
            profileRequested = true;
            return this;
        }

        public Builder requestId() {
            idRequested = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            if (serverClientId == null || serverClientId.isEmpty()) {
                throw new IllegalArgumentException("serverClientId must not be empty");
            }
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(this);
        }
    }
}

// Stand-in for Google Play services' GoogleSignInAccount (not served by any registry here). There
// is no Google sign-in service behind this stand-in: an account is made from the name (e-mail) of
// an account on the device, or of the stand-in's fixed test account, holding what the sign-in
// options asked for: the e-mail; a display name derived from the e-mail's local part
// ("jane.doe@..." -> "Jane Doe"); a stable numeric id derived from the e-mail (SHA-256); and an
// unsigned id token (JWT with "alg":"none") for the requested server client id. There is no photo
// (getPhotoUrl() is null).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class GoogleSignInAccount implements Parcelable {
    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;

    private GoogleSignInAccount(String id, String idToken, String email, String displayName) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
    }

    /**
     * Not a Play services member: the signed-in account for a device account name, holding what
     * the options ask for.
     */
    public static GoogleSignInAccount fromAccountName(String accountName, GoogleSignInOptions options) {
        String id = idOf(accountName);
        String name = displayNameOf(accountName);
        String token = null;
        if (options.getServerClientId() != null) {
            try {
                long now = System.currentTimeMillis() / 1000L;
                JSONObject claims = new JSONObject()
                        .put("iss", "https://accounts.google.com")
                        .put("aud", options.getServerClientId())
                        .put("sub", id)
                        .put("iat", now)
                        .put("exp", now + 3600L);
                if (options.isEmailRequested()) {
                    claims.put("email", accountName).put("email_verified", true);
                }
                if (options.isProfileRequested()) {
                    claims.put("name", name);
                }
                // Google signs the id tokens that Play services returns, but this one carries an
                // empty signature, so a server that checks signatures will reject it.
                token = base64(new JSONObject().put("alg", "none").put("typ", "JWT").toString())
                        + "." + base64(claims.toString()) + ".";
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return new GoogleSignInAccount(
                options.isIdRequested() ? id : null,
                token,
                options.isEmailRequested() ? accountName : null,
                options.isProfileRequested() ? name : null);
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static String idOf(String accountName) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(accountName.toLowerCase(Locale.US).getBytes(StandardCharsets.UTF_8));
            // 21 digits, like the ids Google gives its accounts.
            BigInteger range = BigInteger.TEN.pow(20);
            // Adding 10^20 to the hash mod 10^20 keeps every id in [10^20, 2·10^20), so it always
            // has 21 digits and starts with 1. Play services ids come from the Google account
            // instead.
            return new BigInteger(1, digest).mod(range).add(range).toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String displayNameOf(String accountName) {
        int at = accountName.indexOf('@');
        String local = at < 0 ? accountName : accountName.substring(0, at);
        StringBuilder name = new StringBuilder();
        for (String part : local.split("[._+-]+")) {
            if (part.isEmpty()) {
                continue;
            }
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(part.substring(0, 1).toUpperCase(Locale.US)).append(part.substring(1));
        }
        return name.toString();
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** A device account has no photo. */
    public Uri getPhotoUrl() {
        // Play services returns the profile photo here when a profile was requested and the
        // account has one, but this always gives null.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(idToken);
        dest.writeString(email);
        dest.writeString(displayName);
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in) {
            return new GoogleSignInAccount(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}

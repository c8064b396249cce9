// Stand-in for the Facebook SDK's GraphRequest (not served by any registry here; a sign-in service
// not rebuilt here). The /me request answers, on the main looper, for the stand-in's fixed test
// user (the one the stand-in LoginManager signs in): the fields named in the "fields" parameter
// (default "id,name") out of id (the token's user id), name, first_name, last_name, gender,
// picture{data{url,is_silhouette}}, email (only with the "email" permission) and birthday (only
// with "user_birthday"); other fields are left out. Without an access token it answers with an
// error and no object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    public void executeAsync() {
        // The answer is built at once on the calling thread with no network request; only the
        // callback is deferred, to the main looper.
        final GraphResponse response = me();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    private GraphResponse me() {
        if (accessToken == null || TextUtils.isEmpty(accessToken.getToken())) {
            return new GraphResponse(null, new FacebookRequestError(2500, "OAuthException",
                    "An active access token must be used to query information about the current user.",
                    "Please log in to Facebook again."));
        }
        String fields = parameters.getString("fields");
        if (TextUtils.isEmpty(fields)) {
            fields = "id,name";
        }
        String id = accessToken.getUserId();
        try {
            JSONObject me = new JSONObject();
            for (String field : fields.split(",")) {
                switch (field.trim()) {
                    case "id":
                        me.put("id", id);
                        break;
                    case "name":
                        me.put("name", "Test User");
                        break;
                    case "first_name":
                        me.put("first_name", "Test");
                        break;
                    case "last_name":
                        me.put("last_name", "User");
                        break;
                    case "gender":
                        me.put("gender", "male");
                        break;
                    case "picture":
                        me.put("picture", new JSONObject().put("data", new JSONObject()
                                .put("url", "https://graph.facebook.com/" + id + "/picture")
                                .put("is_silhouette", true)));
                        break;
                    case "email":
                        if (accessToken.getPermissions().contains("email")) {
                            me.put("email", "test.user@example.com");
                        }
                        break;
                    case "birthday":
                        if (accessToken.getPermissions().contains("user_birthday")) {
                            me.put("birthday", "01/01/1990");
                        }
                        break;
                    // Unknown field names are skipped silently, whereas the Graph API answers a
                    // request for a nonexistent field with an error.
                    default:
                        break;
                }
            }
            return new GraphResponse(me, null);
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}

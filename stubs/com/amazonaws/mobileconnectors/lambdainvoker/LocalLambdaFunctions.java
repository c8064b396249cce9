// Local replacement for the app's AWS Lambda auth functions (LambdAuthCreateUser, LambdAuthLogin,
// LambdAuthLostPassword). The AWS servers cannot be reached from this build, so LambdaInvokerFactory
// hands every call here. Accounts live in a JSON file under the app's files dir
// (files/lambda-auth/users.json): e-mail -> salted SHA-256 password hash, identity id, last token.
// Answers use the field names of the app's result classes; a malformed request fails the way a
// function error does, as a LambdaFunctionException whose details are {"errorMessage": ...}.
package com.amazonaws.mobileconnectors.lambdainvoker;

import android.content.Context;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.LocalJsonFile;
import com.amazonaws.regions.Regions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

public class LocalLambdaFunctions {

    public static final String STORE_DIR = "lambda-auth";
    public static final String STORE_FILE = "users.json";

    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final File store;
    private final Regions region;

    public LocalLambdaFunctions(Context context, Regions region) {
        this.store = new File(new File(context.getFilesDir(), STORE_DIR), STORE_FILE);
        this.region = region == null ? Regions.DEFAULT_REGION : region;
    }

    /**
     * Runs the named function on a JSON payload and returns its JSON answer.
     */
    public String invoke(String functionName, String payload) {
        JsonObject request;
        try {
            JsonElement element = JsonParser.parseString(payload == null ? "{}" : payload);
            request = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            throw functionError("Invalid JSON payload");
        }
        synchronized (LOCK) {
            switch (functionName) {
                case "LambdAuthCreateUser":
                    return createUser(request).toString();
                case "LambdAuthLogin":
                    return login(request).toString();
                case "LambdAuthLostPassword":
                    return lostPassword(request).toString();
            }
        }
        AmazonServiceException e = new AmazonServiceException("Function not found: " + functionName);
        e.setServiceName("AWSLambda");
        e.setErrorCode("ResourceNotFoundException");
        e.setStatusCode(404);
        throw e;
    }

    /**
     * {created, email, identityId, token}, or {created: false, error: "AlreadyExists"}. Accounts
     * are usable at once: no mail can be sent from here to verify them.
     */
    private JsonObject createUser(JsonObject request) {
        String email = email(request);
        String password = required(request, "password");
        JsonObject users = readUsers();
        JsonObject result = new JsonObject();
        if (users.has(email)) {
            result.addProperty("created", false);
            result.addProperty("error", "AlreadyExists");
            return result;
        }
        byte[] salt = randomBytes(16);
        JsonObject user = new JsonObject();
        user.addProperty("salt", hex(salt));
        user.addProperty("hash", hex(hash(salt, password)));
        user.addProperty("identityId", region.getName() + ":" + UUID.randomUUID());
        user.addProperty("verified", true);
        user.addProperty("createdAt", System.currentTimeMillis());
        user.addProperty("token", hex(randomBytes(32)));
        users.add(email, user);
        writeUsers(users);

        result.addProperty("created", true);
        result.addProperty("email", email);
        result.addProperty("identityId", user.get("identityId").getAsString());
        result.addProperty("token", user.get("token").getAsString());
        return result;
    }

    /**
     * {login: true, identityId, token} with a fresh token, or {login: false, error} for an unknown
     * user ("UserNotFound") or a wrong password ("OldPasswordIncorrect", the app's code for it).
     */
    private JsonObject login(JsonObject request) {
        String email = email(request);
        String password = required(request, "password");
        JsonObject users = readUsers();
        JsonObject result = new JsonObject();
        JsonObject user = users.has(email) ? users.getAsJsonObject(email) : null;
        if (user == null) {
            result.addProperty("login", false);
            result.addProperty("error", "UserNotFound");
            return result;
        }
        if (!user.get("verified").getAsBoolean()) {
            result.addProperty("login", false);
            result.addProperty("error", "UserNotVerified");
            return result;
        }
        byte[] expected = unhex(user.get("hash").getAsString());
        byte[] actual = hash(unhex(user.get("salt").getAsString()), password);
        if (!MessageDigest.isEqual(expected, actual)) {
            result.addProperty("login", false);
            result.addProperty("error", "OldPasswordIncorrect");
            return result;
        }
        // The token is random hex made here, while the cloud LambdAuthLogin answers with an OpenID
        // token that Amazon Cognito issues for the identity.
        String token = hex(randomBytes(32));
        user.addProperty("token", token);
        user.addProperty("lastLogin", System.currentTimeMillis());
        writeUsers(users);

        result.addProperty("login", true);
        result.addProperty("identityId", user.get("identityId").getAsString());
        result.addProperty("token", token);
        return result;
    }

    /**
     * {sent: true} after recording a reset request on the account (no mail leaves this device),
     * or {sent: false, error: "UserNotFound"}.
     */
    private JsonObject lostPassword(JsonObject request) {
        String email = email(request);
        JsonObject users = readUsers();
        JsonObject result = new JsonObject();
        if (!users.has(email)) {
            result.addProperty("sent", false);
            result.addProperty("error", "UserNotFound");
            return result;
        }
        JsonObject user = users.getAsJsonObject(email);
        user.addProperty("resetToken", hex(randomBytes(16)));
        user.addProperty("resetRequestedAt", System.currentTimeMillis());
        writeUsers(users);
        result.addProperty("sent", true);
        return result;
    }

    private static String email(JsonObject request) {
        return required(request, "email").trim().toLowerCase(Locale.US);
    }

    private static String required(JsonObject request, String name) {
        JsonElement value = request.get(name);
        if (value == null || value.isJsonNull() || !value.isJsonPrimitive() || value.getAsString().isEmpty()) {
            throw functionError("Missing " + name);
        }
        return value.getAsString();
    }

    private JsonObject readUsers() {
        try {
            return LocalJsonFile.read(store);
        } catch (IOException e) {
            throw functionError("Cannot read the user store: " + e.getMessage());
        }
    }

    private void writeUsers(JsonObject users) {
        try {
            LocalJsonFile.write(store, users);
        } catch (IOException e) {
            throw functionError("Cannot write the user store: " + e.getMessage());
        }
    }

    private static LambdaFunctionException functionError(String message) {
        JsonObject details = new JsonObject();
        details.addProperty("errorMessage", message);
        details.addProperty("errorType", "Error");
        return new LambdaFunctionException("Unhandled", details.toString());
    }

    private static byte[] hash(byte[] salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt);
            return digest.digest(password.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return builder.toString();
    }

    private static byte[] unhex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}

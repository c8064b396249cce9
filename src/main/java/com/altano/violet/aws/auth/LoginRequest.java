/*
 * Holds the e-mail and password of one login call as package-visible fields.
 */
package com.altano.violet.aws.auth;

/**
 * Request of LambdAuthLogin. AuthManager reads the fields directly to keep the last accepted login.
 */
public class LoginRequest {
    String email;
    String password;

    /**
     * Leaves both fields null until they are set.
     */
    public LoginRequest() {
    }

    public LoginRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }
}

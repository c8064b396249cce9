/*
 * Carries the single e-mail field of a lost-password call; the empty constructor leaves it null
 * until it is set.
 */
package com.altano.violet.aws.auth;

/**
 * Request of LambdAuthLostPassword: the e-mail the reset mail goes to.
 */
public class LostPasswordRequest {
    String email;

    public LostPasswordRequest() {
    }

    public LostPasswordRequest(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}

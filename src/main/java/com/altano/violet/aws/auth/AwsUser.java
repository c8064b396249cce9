/*
 * Holds the e-mail and password sent to LambdAuthCreateUser; only the e-mail can be read back.
 */
package com.altano.violet.aws.auth;

/**
 * Request of LambdAuthCreateUser: the e-mail and password of the account to create.
 */
public class AwsUser {
    String email;
    String password;

    public AwsUser() {
    }

    public AwsUser(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }
}

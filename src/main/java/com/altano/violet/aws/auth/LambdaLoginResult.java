/*
 * Carries LambdAuthLogin's answer: the login flag, identity id, token and error. The empty
 * constructor and setters let it be filled field by field, the four-argument constructor all at
 * once, and the package-private fields are readable directly within the package.
 */
package com.altano.violet.aws.auth;

/**
 * Response of LambdAuthLogin. AuthManager.login reads login to decide whether to keep the
 * credentials, and identityId and token feed DeveloperIdentityProvider.
 */
public class LambdaLoginResult {
    public LambdaLoginResult(){}
    boolean login;
    String identityId;
    String token;
    String error;
    public String getError() {return error;}

    public String getIdentityId() {return identityId;}
    public boolean getLogin() {return login;}
    public String getToken() {return token;}
    public void setError(String error) {this.error = error;}
    public void setIdentityId(String identityId) {this.identityId = identityId;}
    public void setLogin(boolean login) {this.login = login;}
    public void setToken(String token) {this.token = token;}

    public LambdaLoginResult(boolean login, String identityId, String token, String error) {
        this.login = login;
        this.identityId = identityId;
        this.token = token;
        this.error = error;
    }
}

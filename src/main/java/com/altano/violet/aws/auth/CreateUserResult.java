/*
 * Plain bean for the create-user Lambda reply: whether the account was created, an error code, and
 * the identity id, email and token. The empty constructor and the getter and setter pairs let a
 * JSON binder create it blank and fill each field.
 */
package com.altano.violet.aws.auth;

public class CreateUserResult {
    public CreateUserResult(){}

    boolean created;
    String error;
    String identityId;
    String email;
    String token;

    public boolean getCreated() {return created;}
    public String getEmail() {return email;}
    public String getError() {return error;}
    public String getIdentityId() {return identityId;}
    public String getToken() {return token;}
    public void setCreated(boolean created) {this.created = created;}
    public void setEmail(String email) {this.email = email;}
    public void setError(String error) {this.error = error;}
    public void setIdentityId(String identityId) {this.identityId = identityId;}
    public void setToken(String token) {this.token = token;}

    /**
     * All-field constructor for building a result directly instead of through the setters.
     */
    public CreateUserResult(boolean created, String error, String identityId, String email, String token) {
        this.created = created;
        this.error = error;
        this.identityId = identityId;
        this.email = email;
        this.token = token;
    }
}

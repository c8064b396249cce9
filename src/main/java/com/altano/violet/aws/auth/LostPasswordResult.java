package com.altano.violet.aws.auth;

/**
 * Bean for the lost-password Lambda reply: whether it was sent, plus an error code, with an empty
 * constructor and accessors for JSON binding.
 */
public class LostPasswordResult {
    public LostPasswordResult(){}
    boolean sent;
    String error;

    public String getError() {
        return error;
    }
    public boolean getSent() {
        return sent;
    }
    public void setError(String error) {
        this.error = error;
    }
    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public LostPasswordResult(boolean sent, String error) {
        this.sent = sent;
        this.error = error;
    }
}

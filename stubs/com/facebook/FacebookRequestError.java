// Stand-in for the Facebook SDK's FacebookRequestError (not served by any registry here): why a
// Graph request failed.
package com.facebook;

public final class FacebookRequestError {
    private final int errorCode;
    private final String errorType;
    private final String errorMessage;
    private final String errorUserMessage;

    FacebookRequestError(int errorCode, String errorType, String errorMessage, String errorUserMessage) {
        this.errorCode = errorCode;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
        this.errorUserMessage = errorUserMessage;
    }

    public String getErrorUserMessage() {
        return errorUserMessage;
    }

    @Override
    public String toString() {
        // HttpStatus is always 400 here; the SDK's error reports the status the response actually
        // had.
        return "{HttpStatus: 400, errorCode: " + errorCode + ", errorType: " + errorType
                + ", errorMessage: " + errorMessage + "}";
    }
}

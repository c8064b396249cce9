// Stand-in for the Facebook SDK's FacebookException (not served by any registry here): an error
// of the SDK.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}

/*
 * Checks AuthManager.getUserError. Each known Lambda error code becomes the matching string
 * resource, and any other text is returned as it came.
 */
package com.altano.violet.aws.auth;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.altano.violet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {

    @Test
    public void lambdaErrorCodesMapToTheirMessagesAndOtherTextPassesUnchanged() {
        // The expected messages are read from the same context's resources, so the test holds
        // whatever the strings' wording or locale.
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.lambda_error_user_already_exists), AuthManager.getUserError("AlreadyExists", context));
        assertEquals(context.getString(R.string.lambda_error_user_not_found), AuthManager.getUserError("UserNotFound", context));
        assertEquals(context.getString(R.string.lambda_error_user_not_verified), AuthManager.getUserError("UserNotVerified", context));
        assertEquals(context.getString(R.string.lambda_error_old_password_incorrect), AuthManager.getUserError("OldPasswordIncorrect", context));
        // A text that matches no known code, such as a plain service message, must pass through
        // unchanged.
        assertEquals("Service unavailable", AuthManager.getUserError("Service unavailable", context));
    }
}

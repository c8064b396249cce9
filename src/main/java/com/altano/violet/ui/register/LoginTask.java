/*
 * Runs a login call as a progress task fragment. newInstance puts the credentials in the
 * arguments, onCreate restores them and gets the AuthManager, and doInBackground sends a
 * LoginRequest through AuthManager.login. The result is response.getLogin(). The request, the
 * response and any exception remain readable afterwards, so the caller can tell a refused login
 * from a failed call.
 */
package com.altano.violet.ui.register;

import android.os.Bundle;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException;
import com.altano.violet.app.VioletApplication;
import com.altano.violet.aws.auth.AuthManager;
import com.altano.violet.aws.auth.LoginRequest;
import com.altano.violet.aws.auth.LambdaLoginResult;

import extension.base.app.fragment.ProgressTaskFragment;

public class LoginTask extends ProgressTaskFragment<Void, Boolean>
{
    public static final String TAG = LoginTask.class.getSimpleName();

    private String username;
    private String password;
    private VioletApplication application;
    private AuthManager awsManager;
    private LambdaLoginResult response;
    private Exception exception;

    /**
     * Uses the same Bundle keys as CreateUserTask, and onCreate depends on them.
     */
    public static LoginTask newInstance(String username, String password) {
        Bundle arguments = new Bundle();
        arguments.putString("com.altano.violet.USERNAME", username);
        arguments.putString("com.altano.violet.PASSWORD", password);
        LoginTask fragment = new LoginTask();
        fragment.setArguments(arguments);
        return fragment;
    }

    public Exception getException() {
        return exception;
    }
    /**
     * Precondition: isLambdaError() returns true. Any other stored exception makes the cast throw,
     * and with no exception it returns null.
     */
    public LambdaFunctionException getLambdaException() {
        return (LambdaFunctionException) exception;
    }

    public LoginRequest getRequest() { return request; }
    public LambdaLoginResult getResponse() { return response; }
    private LoginRequest request;

    public boolean isLambdaError() {
        return this.exception instanceof LambdaFunctionException;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        username = arguments.getString("com.altano.violet.USERNAME");
        password = arguments.getString("com.altano.violet.PASSWORD");
        application = (VioletApplication) getContext().getApplicationContext();
        awsManager = AuthManager.getInstance(application);
    }

    @Override
    protected Boolean doInBackground() {
        // If login() throws, response keeps its prior value, which is null on a first run, and
        // exception records the cause.
        try {
            request = new LoginRequest(username, password);
            response = awsManager.login(request);
            return response.getLogin();
        }
        catch (Exception e) {
            this.exception = e;
            return false;
        }
    }
}

/*
 * Runs a create-user call as a progress task fragment. newInstance stores the username and
 * password in the argument Bundle, onCreate reads them back and gets the AuthManager, and
 * doInBackground builds an AwsUser request and calls the create-user Lambda through it. The
 * request, the response and any caught exception stay in fields so the completion callback can
 * inspect them after a false result.
 */
package com.altano.violet.ui.register;

import android.os.Bundle;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException;
import com.altano.violet.app.VioletApplication;
import com.altano.violet.aws.auth.AuthManager;
import com.altano.violet.aws.auth.AwsUser;
import com.altano.violet.aws.auth.CreateUserResult;

import extension.base.app.fragment.ProgressTaskFragment;

public class CreateUserTask extends ProgressTaskFragment<Void, Boolean>
{
    public static final String TAG = CreateUserTask.class.getSimpleName();

    private String username;
    private String password;
    private VioletApplication application;
    private AuthManager awsManager;
    private CreateUserResult response;
    private Exception exception;

    /**
     * The keys here must match the ones read in onCreate. Arguments set on the Bundle survive
     * fragment re-creation, which constructor parameters would not.
     */
    public static CreateUserTask newInstance(String username, String password) {
        Bundle arguments = new Bundle();
        arguments.putString("com.altano.violet.USERNAME", username);
        arguments.putString("com.altano.violet.PASSWORD", password);
        CreateUserTask fragment = new CreateUserTask();
        fragment.setArguments(arguments);
        return fragment;
    }

    public Exception getException() {
        return exception;
    }
    /**
     * Call this only when isLambdaError() is true. With any other exception the cast throws
     * ClassCastException, and with no exception it returns null.
     */
    public LambdaFunctionException getLambdaException() {
        return (LambdaFunctionException) exception;
    }

    public AwsUser getRequest() { return request; }
    public CreateUserResult getResponse() { return response; }
    private AwsUser request;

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
        // Every exception is stored and becomes false. A false result with a non-null response
        // means the server declined; a null response means the call itself threw.
        try {
            request = new AwsUser(username, password);
            response = awsManager.getLambdaAuth().LambdAuthCreateUser(request);
            return response.getCreated();
        }
        catch (Exception e) {
            this.exception = e;
            return false;
        }
    }
}

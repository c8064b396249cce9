/*
 * Sends a lost-password request for one username off the main thread and keeps the request, the
 * response and any thrown exception for callers to read afterwards. The username travels through
 * the fragment arguments, onCreate looks up the AuthManager, and doInBackground calls the Lambda
 * auth function.
 */
package com.altano.violet.ui.register;

import android.os.Bundle;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException;
import com.altano.violet.app.VioletApplication;
import com.altano.violet.aws.auth.AuthManager;
import com.altano.violet.aws.auth.LostPasswordRequest;
import com.altano.violet.aws.auth.LostPasswordResult;

import extension.base.app.fragment.ProgressTaskFragment;

public class LostPasswordTask extends ProgressTaskFragment<Void, Boolean> {
  public static final String TAG = LostPasswordTask.class.getSimpleName();

  private AuthManager manager;

  private String username;

  private VioletApplication app;

  private LostPasswordRequest request;
  private LostPasswordResult response;
  private Exception exception;

  public static LostPasswordTask newInstance(String username) {
    Bundle bundle = new Bundle();
    // The key must match the one read in onCreate; arguments, unlike plain fields, survive
    // fragment re-creation.
    bundle.putString("com.altano.violet.USERNAME", username);
    LostPasswordTask task = new LostPasswordTask();
    task.setArguments(bundle);
    return task;
  }

  public Exception getException() {
    return exception;
  }

  /**
   * Check isLambdaException() first, because an exception of any other type makes this cast throw
   * ClassCastException.
   */
  public LambdaFunctionException getLambdaException() {
    return (LambdaFunctionException) getException();
  }

  public LostPasswordRequest getRequest() {
    return request;
  }

  public LostPasswordResult getResponse() {
    return response;
  }

  public boolean isLambdaException() {
    return getException() instanceof LambdaFunctionException;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    username = getArguments().getString("com.altano.violet.USERNAME");
    app = (VioletApplication) getContext().getApplicationContext();
    manager = AuthManager.getInstance(app);
  }

  @Override protected Boolean doInBackground() {
    try {
      request = new LostPasswordRequest(username);
      response = manager.getLambdaAuth().LambdAuthLostPassword(request);
      // Any exception, whether from building the request or from the call, is kept in exception
      // and reported as false, so getException() tells a failure apart from a request that was
      // simply not sent.
      return response.getSent();
    } catch (Exception e) {
      exception = e;
      return false;
    }
  }
}

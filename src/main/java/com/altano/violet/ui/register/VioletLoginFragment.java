/*
 * Collects an email and password, checks that neither is empty, and runs LoginTask as a progress
 * dialog that reports back to this fragment. On success, onTaskCompleted passes the email and
 * returned token to an UltraLoginFragment dialog that syncs the profile. Its onAttached callback
 * then either opens the launcher and finishes the activity or shows an error. A server refusal is
 * shown on the email field; other failures appear as toasts. The lost-password and create-user
 * screens replace this fragment in its own container and add a back-stack entry, so Back returns
 * here.
 */
package com.altano.violet.ui.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException;
import com.google.android.material.textfield.TextInputLayout;
import com.altano.violet.R;
import com.altano.violet.app.BaseDialogFragment;
import com.altano.violet.app.AwsSession;
import com.altano.violet.app.register.UltraLoginFragment;
import com.altano.violet.aws.auth.AuthManager;
import com.altano.violet.aws.auth.LambdaLoginResult;
import com.altano.violet.ui.LauncherActivity;

import extension.base.app.fragment.ProgressTaskFragment;
import extension.base.app.fragment.TaskRunner;

import logging.core.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class VioletLoginFragment extends Fragment implements ProgressTaskFragment.TaskCallback<Void, Boolean>, BaseDialogFragment.Callback
{
    /**
     * These fields are filled by ButterKnife in onViewCreated and are null again after
     * onDestroyView, so touch them only while the view exists.
     */
    @Bind(R.id.layout_email)
    TextInputLayout mEmailLayout;
    @Bind(R.id.edit_email)
    EditText mEmailText;
    @Bind(R.id.layout_password)
    TextInputLayout mPasswordLayout;
    @Bind(R.id.edit_password)
    EditText mPasswordText;
    @Bind(R.id.button_lost_password)
    Button mButtonLostPassword;

    /**
     * getId() is the container this fragment sits in, so the new screen takes the same place. The
     * back-stack entry lets Back or Up bring the login form back with the same fade animations.
     */
    private void showLostPasswordFragment() {
        VioletLostPasswordFragment lostPassword = VioletLostPasswordFragment.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_fade_out);
        transaction.replace(getId(), lostPassword);
        transaction.addToBackStack(VioletLostPasswordFragment.TAG);
        transaction.commit();
    }

    public static VioletLoginFragment newInstance() {
        Bundle args = new Bundle();
        VioletLoginFragment fragment = new VioletLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When validation fails, the field errors are already set and no task starts.
     */
    private void attemptLogin() {
        if (!validateInput())
            return;
        ProgressTaskFragment<Void, Boolean> loginTask
                = LoginTask.newInstance(
                        mEmailText.getText().toString(),
                        mPasswordText.getText().toString());
        // setTarget makes the task deliver its TaskCallback events to this fragment. show adds it
        // as a dialog under LoginTask.TAG.
        ProgressTaskFragment.setProgressMessage(loginTask, R.string.progress_singing_in, getContext());
        TaskRunner.setTarget(loginTask, this);
        loginTask.show(getFragmentManager(), LoginTask.TAG);
    }

    private void showCreateUserFragment() {
        VioletCreateUserFragment createUser = VioletCreateUserFragment.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_fade_out);
        transaction.replace(getId(), createUser);
        transaction.addToBackStack(VioletCreateUserFragment.TAG);
        transaction.commit();
    }

    /**
     * Both fields are always checked, so each empty one shows its own error, and focus goes to the
     * first empty one. With both empty, both errors show and focus stays on email because correct
     * is already false at the password check. With only the password empty, focus moves to the
     * password. Only emptiness is tested, not the email format.
     */
    private boolean validateInput() {
        boolean correct = true;
        String email = mEmailText.getText().toString();
        String password = mPasswordText.getText().toString();
        if (TextUtils.isEmpty(email)) {
            mEmailLayout.setError(getString(R.string.error_no_email_address));
            mEmailText.requestFocus();
            correct = false;
        }
        else {
            mEmailLayout.setError(null);
        }
        if (TextUtils.isEmpty(password)) {
            mPasswordLayout.setError(getString(R.string.error_no_password));
            if (correct)
                mPasswordText.requestFocus();
            correct = false;
        }
        else {
            mPasswordLayout.setError(null);
        }
        return correct;
    }

    @OnClick({R.id.button_lost_password, android.R.id.button1, android.R.id.button2})
    public void onClick(View view) {
        // Views with other ids are ignored.
        switch (view.getId()) {
            case R.id.button_lost_password:
                showLostPasswordFragment();
                break;
            case android.R.id.button1:
                attemptLogin();
                break;
            case android.R.id.button2:
                showCreateUserFragment();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_violet_login, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the view fields, matching the bind done in onViewCreated.
        ButterKnife.unbind(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title is set in onStart so that it switches back to sign-in when this fragment
        // returns from the back stack.
        getActivity().setTitle(R.string.title_activity_sign_in);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must wait until the view exists; onCreateView only inflates it.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onTaskCompleted(ProgressTaskFragment<Void,Boolean> task, Boolean result) {
        // Results from other task types are ignored and those tasks are not dismissed here.
        if (task instanceof LoginTask) {
            LoginTask loginTask = (LoginTask) task;
            LambdaLoginResult response = loginTask.getResponse();
            if (result) {
                // The request is always set before the call, so on success it supplies the email,
                // and the response supplies the token.
                BaseDialogFragment dialogFragment = UltraLoginFragment.newInstance(loginTask.getRequest().getEmail(), response.getToken());
                BaseDialogFragment.setMessage(dialogFragment, getString(R.string.progress_syncing_profile));
                // The dialog's outcome comes back through onAttached.
                TaskRunner.setTarget(dialogFragment, this);
                dialogFragment.show(getFragmentManager(), UltraLoginFragment.TAG);
            }
            else {
                // A non-null response with a false result means the server answered but refused.
                // AuthManager turns its error into user text on the email field.
                if (response != null) {
                    String reason = AuthManager.getUserError(response.getError(), getContext());
                    mEmailLayout.setError(reason);
                    mEmailText.requestFocus();
                }
                else {
                    // A null response means the call threw, so the exception is set.
                    Exception exception = loginTask.getException();
                    Logger.error(exception, "Failed to log in.");
                    if (loginTask.isLambdaError()) {
                        LambdaFunctionException e = loginTask.getLambdaException();
                        String rawString = e.getDetails();
                        Logger.debug(rawString);
                        JSONObject jsonObject;
                        try {
                            // The Lambda details are parsed as JSON and only their "errorMessage"
                            // is shown. The "" + concatenation turns a null message into the text
                            // "null".
                            jsonObject = new JSONObject(rawString);
                            String message = jsonObject.getString("errorMessage");
                            Toast.makeText(getContext(), "" + message, Toast.LENGTH_LONG).show();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    else {
                        String message = exception.getLocalizedMessage();
                        Toast.makeText(getContext(), "" + message, Toast.LENGTH_LONG).show();
                    }
                }
            }
            // The progress dialog is dismissed after every LoginTask outcome.
            loginTask.dismiss();
        }
    }

    @Override
    public void onAttached(BaseDialogFragment dialog) {
        if (dialog instanceof UltraLoginFragment) {
            UltraLoginFragment fragment = (UltraLoginFragment) dialog;
            // After the profile loads, the first-time flag is set and the launcher starts.
            // Finishing the activity means Back cannot return to this form.
            if (fragment.isProfileLoaded()) {
                AwsSession.setFirstTimeRegistered(true);
                startActivity(LauncherActivity.createIntent(getContext()));
                getActivity().finish();
            }
            else {
                // A storage error's message wins over an AWS one. With neither, the dialog
                // closes silently.
                String message = null;
                if (fragment.getStorageError() != null) {
                    message = fragment.getStorageError().getLocalizedMessage();
                }
                else if (fragment.getAwsError() != null) {
                    message = fragment.getAwsError().getLocalizedMessage();
                }
                if (message != null)
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                fragment.dismiss();
            }
        }
    }

    /**
     * Only completion matters here. The progress, cancel and start callbacks are required by
     * TaskCallback and do nothing.
     */
    @Override
    public void onTaskProgress(ProgressTaskFragment<Void,Boolean> task, Void... progress) { /* ignored */ }

    @Override
    public void onTaskCancelled(ProgressTaskFragment<Void,Boolean> task, Boolean result) { /* ignored */ }

    @Override
    public void onTaskStarted(ProgressTaskFragment<Void,Boolean> task) { /* ignored */ }

}

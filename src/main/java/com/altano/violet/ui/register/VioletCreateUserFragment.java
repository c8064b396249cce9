/*
 * Collects an email and a password entered twice and checks them locally. It then runs a
 * CreateUserTask in a progress dialog fragment that reports back through the TaskCallback methods.
 * On success the form is replaced by a message naming the new user's email. On failure an error
 * appears under the email field or in a toast. Because the instance is retained, awsUser and
 * signUpSucceeded survive recreation, and onViewCreated shows the success view again.
 */
package com.altano.violet.ui.register;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.altano.violet.R;
import com.altano.violet.aws.auth.AuthManager;
import com.altano.violet.aws.auth.AwsUser;
import com.altano.violet.aws.auth.CreateUserResult;

import extension.base.app.fragment.ProgressTaskFragment;
import extension.base.app.fragment.TaskRunner;

import org.json.JSONException;
import org.json.JSONObject;

import logging.core.Logger;

public class VioletCreateUserFragment extends Fragment implements ProgressTaskFragment.TaskCallback<Void, Boolean> {

    public static final String TAG = VioletCreateUserFragment.class.getSimpleName();

    public static VioletCreateUserFragment newInstance() {
        Bundle args = new Bundle();
        VioletCreateUserFragment fragment = new VioletCreateUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Bind(R.id.layout_email)
    TextInputLayout mEmailLayout;
    @Bind(R.id.edit_email)
    EditText mEmailText;
    @Bind(R.id.layout_password)
    TextInputLayout mPasswordLayout;
    @Bind(R.id.edit_password)
    EditText mPasswordText;
    @Bind(R.id.layout_password2)
    TextInputLayout mPassword2Layout;
    @Bind(R.id.edit_password2)
    EditText mPassword2Text;

    @Bind(R.id.form)
    View mLayoutForm;
    @Bind(R.id.success)
    View mLayoutSuccess;
    @Bind(R.id.text_check_your_mailbox)
    TextView mTextCheckYourMailbox;

    /**
     * The user returned by the completed task. showSignUpSuccess reads its email, so it must be
     * set before that call.
     */
    private AwsUser awsUser;

    private boolean signUpSucceeded;

    public VioletCreateUserFragment() {
        // Retaining keeps this instance and its fields across configuration changes; only the
        // views are rebuilt.
        setRetainInstance(true);
    }

    private void showSignUpSuccess() {
        mLayoutForm.setVisibility(View.GONE);

        final String message = getString(R.string.text_check_your_mailbox_confirm_email, awsUser.getEmail());
        mTextCheckYourMailbox.setText(message);

        mLayoutSuccess.setVisibility(View.VISIBLE);
    }

    /**
     * Checks every field even after a failure so all errors show at once, but moves focus only to
     * the first bad field. For example, an empty email plus mismatched passwords marks both
     * fields, with focus on the email.
     */
    private boolean validateForm() {
        final String email = mEmailText.getText().toString();
        final String password = mPasswordText.getText().toString();
        final String password2 = mPassword2Text.getText().toString();

        boolean valid = true;
        if (TextUtils.isEmpty(email)) {
            mEmailLayout.setError(getString(R.string.error_no_email_address));
            mEmailText.requestFocus();
            valid = false;
        } else {
            mEmailLayout.setError(null);
        }

        if (TextUtils.isEmpty(password)) {
            mPasswordLayout.setError(getString(R.string.error_no_password));
            if (valid) {
                mPasswordText.requestFocus();
                valid = false;
            }
        } else {
            mPasswordLayout.setError(null);
        }

        // TextUtils.equals treats two empty strings as equal, so empty password fields pass this
        // check and fail only the empty-password check above.
        if (!TextUtils.equals(password, password2)) {
            mPassword2Layout.setError(getString(R.string.error_passwords_do_not_match));
            if (valid) {
                mPassword2Text.requestFocus();
                valid = false;
            }
        } else {
            mPassword2Layout.setError(null);
        }

        return valid;
    }

    @OnClick(R.id.action_sign_in)
    public void onClickSignIn(View view) {
        FragmentManager fm = getFragmentManager();
        // Popping with a null name and INCLUSIVE clears the whole back stack, returning to the
        // screen beneath all added entries.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @OnClick(android.R.id.button1)
    void onClickSignUp() {
        if (validateForm()) {
            final String email = mEmailText.getText().toString();
            final String password = mPasswordText.getText().toString();
            CreateUserTask task = CreateUserTask.newInstance(email, password);
            ProgressTaskFragment.setProgressMessage(task, R.string.progress_signing_up, getContext());
            // Sets this fragment as the receiver of the task's callbacks before show adds the task
            // to the fragment manager.
            TaskRunner.setTarget(task, this);
            task.show(getFragmentManager(), CreateUserTask.TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_create_user, container, false);
    }

    @Override
    public void onDestroyView() {
        // Only the views are unbound. awsUser and signUpSucceeded stay, because the retained
        // instance outlives its views.
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Activity activity = getActivity();
        activity.setTitle(R.string.title_activity_sign_up);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Restores the success screen on views rebuilt after a configuration change or a return
        // from the back stack.
        if (signUpSucceeded) {
            showSignUpSuccess();
        }
    }

    @Override
    public void onTaskCompleted(ProgressTaskFragment<Void, Boolean> fragment, Boolean success) {
        if (fragment instanceof CreateUserTask) {
            CreateUserTask task = (CreateUserTask) fragment;
            // The created user is stored before the success view is shown, because that view reads
            // the user's email.
            if (success) {
                awsUser = task.getRequest();
                signUpSucceeded = true;
                showSignUpSuccess();
            } else {
                CreateUserResult response = task.getResponse();
                // A non-null response means the service answered with an error, which AuthManager
                // turns into text shown under the email field.
                if (response != null) {
                    final String errorMessage = AuthManager.getUserError(response.getError(), getContext());
                    mEmailLayout.setError(errorMessage);
                    mEmailText.requestFocus();
                } else {
                    // With no response the request itself failed. A Lambda error carries JSON
                    // details whose errorMessage is toasted. Details that do not parse toast the
                    // exception's message.
                    Exception e = task.getException();
                    Logger.logError(e, "Failed to log in.");
                    if (task.isLambdaError()) {
                        String details = task.getLambdaException().getDetails();
                        Logger.log(details);
                        JSONObject detailsObj = null;
                        String error = null;
                        try {
                            detailsObj = new JSONObject(details);
                            error = detailsObj.getString("errorMessage");
                            Toast.makeText(getContext(), error + "", Toast.LENGTH_LONG).show();
                        } catch (JSONException e1) {
                            // Details that cannot be parsed fall back to the outer exception's
                            // localized message.
                            e1.printStackTrace();
                            Toast.makeText(getContext(), e.getLocalizedMessage() + "", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        String errorMessage = e.getLocalizedMessage();
                        Toast.makeText(getContext(), errorMessage + "", Toast.LENGTH_LONG).show();
                    }
                }
            }
            // The progress dialog is dismissed in every outcome, after the result has been shown.
            task.dismiss();
        }
    }

    /**
     * The started, cancelled and progress callbacks need no action here.
     */
    @Override
    public void onTaskStarted(ProgressTaskFragment<Void, Boolean> fragment) {
    }

    @Override
    public void onTaskCancelled(ProgressTaskFragment<Void, Boolean> fragment, Boolean success) {
    }

    @Override
    public void onTaskProgress(ProgressTaskFragment<Void, Boolean> fragment, Void... values) {
    }
}

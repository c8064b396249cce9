/*
 * Takes an email, runs LostPasswordTask as a progress dialog, and on success replaces the form
 * with a check-your-mailbox message. The instance is retained across configuration changes, so
 * resetRequest and isResetSent outlive the view. onViewCreated rebinds the views and shows the
 * success layout again if a reset was already sent. Server refusals appear on the email field and
 * other failures as toasts. Sign-in pops the whole back stack.
 */
package com.altano.violet.ui.register;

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

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException;
import com.google.android.material.textfield.TextInputLayout;
import com.altano.violet.R;
import com.altano.violet.aws.auth.AuthManager;
import com.altano.violet.aws.auth.LostPasswordRequest;
import com.altano.violet.aws.auth.LostPasswordResult;

import extension.base.app.fragment.ProgressTaskFragment;
import extension.base.app.fragment.TaskRunner;

import logging.core.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class VioletLostPasswordFragment extends Fragment implements ProgressTaskFragment.TaskCallback<Void, Boolean> {
    public static final String TAG = VioletLostPasswordFragment.class.getSimpleName();

    @Bind(R.id.layout_email)
    TextInputLayout mEmailLayout;
    @Bind(R.id.edit_email)
    EditText mEmailText;
    @Bind(R.id.form)
    View mLayoutForm;
    @Bind(R.id.success)
    View mLayoutSuccess;
    @Bind(R.id.text_check_your_mailbox)
    TextView mTextCheckYourMailbox;

    /**
     * This holds the request whose email fills the success text. It is assigned only together with
     * isResetSent.
     */
    private LostPasswordRequest resetRequest;
    private boolean isResetSent;

    public VioletLostPasswordFragment() {
        // A retained instance keeps these fields across rotation while its views are destroyed and
        // recreated, which is why onViewCreated checks isResetSent.
        setRetainInstance(true);
    }

    public static VioletLostPasswordFragment newInstance() {
        Bundle args = new Bundle();
        VioletLostPasswordFragment fragment = new VioletLostPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs resetRequest set; it is only called after a successful reset or when isResetSent is
     * true, and both are set together.
     */
    private void showSuccessMessage() {
        mLayoutForm.setVisibility(View.GONE);
        mTextCheckYourMailbox.setText(getString(R.string.text_check_your_mailbox_renew_password, resetRequest.getEmail()));
        mLayoutSuccess.setVisibility(View.VISIBLE);
    }

    /**
     * Only emptiness is checked. A non-empty email clears any earlier error.
     */
    private boolean validateEmail() {
        boolean correct = true;
        String email = mEmailText.getText().toString();
        if (TextUtils.isEmpty(email)) {
            mEmailLayout.setError(getString(R.string.error_no_email_address));
            mEmailText.requestFocus();
            correct = false;
        }
        else {
            mEmailLayout.setError(null);
        }
        return correct;
    }
    
    /**
     * Runs LostPasswordTask with the renewing-password progress text. Its outcome returns through
     * onTaskCompleted.
     */
    @OnClick(android.R.id.button1)
    void onClickRenewPassword() {
        if (!validateEmail())
            return;
        ProgressTaskFragment<Void, Boolean> lostPasswordTask;
        lostPasswordTask
            = LostPasswordTask.newInstance(mEmailText.getText().toString());
        ProgressTaskFragment.setProgressMessage(lostPasswordTask, R.string.progress_renewing_password, getContext());
        TaskRunner.setTarget(lostPasswordTask, this);
        lostPasswordTask.show(getFragmentManager(), LostPasswordTask.TAG);
    }
    
    @OnClick(R.id.action_sign_in)
    public void onClickSignIn(View view) {
        // A null name with INCLUSIVE pops every back-stack entry. When this fragment was the
        // activity's initial one, there is nothing to pop.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_lost_password, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(R.string.title_activity_lost_password);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // This restores the success layout after the view is recreated, for example after
        // rotation, since the retained fields still say a reset was sent.
        if (isResetSent)
            showSuccessMessage();
    }

    /**
     * Only completion is handled. Progress and cancellation are ignored.
     */
    @Override
    public void onTaskProgress(ProgressTaskFragment<Void,Boolean> task, Void... progress) { /* ignored */ }

    @Override
    public void onTaskCancelled(ProgressTaskFragment<Void,Boolean> task, Boolean result) { /* ignored */ }

    @Override
    public void onTaskCompleted(ProgressTaskFragment<Void,Boolean> task, Boolean result) {
        if (task instanceof LostPasswordTask) {
            LostPasswordTask lostPasswordTask = (LostPasswordTask) task;
            if (result) {
                // The request must be stored before showSuccessMessage, because that method reads
                // the email from it.
                resetRequest = lostPasswordTask.getRequest();
                isResetSent = true;
                showSuccessMessage();
            }
            else {
                LostPasswordResult response = lostPasswordTask.getResponse();
                // A response with a false result is a server refusal, mapped to user text on the
                // email field.
                if (response != null) {
                    String reason = AuthManager.getUserError(response.getError(), getContext());
                    mEmailLayout.setError(reason);
                    mEmailText.requestFocus();
                }
                else {
                    Exception exception = lostPasswordTask.getException();
                    Logger.error(exception, "Failed to renew password.");
                    // Only the "errorMessage" field of the Lambda details is shown. Unparseable
                    // details show the exception's message.
                    if (lostPasswordTask.isLambdaException()) {
                        LambdaFunctionException e = lostPasswordTask.getLambdaException();
                        String rawString = e.getDetails();
                        Logger.debug(rawString);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(rawString);
                            String message = jsonObject.getString("errorMessage");
                            Toast.makeText(getContext(), "" + message, Toast.LENGTH_LONG).show();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            Toast.makeText(getContext(), "" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        String message = exception.getLocalizedMessage();
                        Toast.makeText(getContext(), "" + message, Toast.LENGTH_LONG).show();
                    }
                }
            }
            // The progress dialog is dismissed whichever way the task ended.
            lostPasswordTask.dismiss();
        }
    }

    @Override
    public void onTaskStarted(ProgressTaskFragment<Void,Boolean> task) { /* ignored */ }

}

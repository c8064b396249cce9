/*
 * Offers four ways to register. Google and Facebook clicks go to helper fragments that onCreate
 * looks up by tag. Email opens the login screen. The anonymous button asks for confirmation before
 * marking the session anonymous and opening the launcher. The host must be a RegisterActivity,
 * which onActivityCreated casts and continueAnonymously uses to start the launcher and finish
 * itself.
 */
package com.altano.violet.ui.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altano.violet.R;
import com.altano.violet.app.AwsSession;
import com.altano.violet.app.register.FacebookLoginFragment;
import com.altano.violet.app.register.GoogleSignInFragment;
import com.altano.violet.ui.LauncherActivity;

/**
 * Register Fragment.
 */
public class RegisterFragment extends Fragment {
    @Bind(R.id.email)
    Button emailLoginButton;
    private RegisterActivity activity;
    private FacebookLoginFragment facebookFragment;
    private GoogleSignInFragment googleFragment;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException for any other host activity.
        activity = (RegisterActivity) getActivity();
    }

    @OnClick({
            R.id.email,
            R.id.facebook,
            R.id.google,
            R.id.anonymous
    })
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.google:
                // This relies on onCreate having found the helper by tag; findFragmentByTag
                // returns null when no fragment has that tag.
                googleFragment.signIn();
                break;
            case R.id.email:
                Intent intent = VioletLoginActivity.createIntent(getContext());
                startActivity(intent);
                break;
            case R.id.facebook:
                facebookFragment.logIn();
                break;
            case R.id.anonymous:
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(R.string.please_register);
                builder.setCancelable(true);
                // Only the positive button marks the session anonymous. Cancel, or a back press on
                // this cancelable dialog, leaves the session unchanged.
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            AwsSession.setAnonymousLogin();
                            continueAnonymously();
                        }
                    }
                );
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }
                );
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
        }
    }

    /**
     * Marks first-time registration as done and opens the launcher. It then finishes the host so
     * back does not return to registration.
     */
    private void continueAnonymously() {
        AwsSession.setFirstTimeRegistered(true);
        Intent intent = LauncherActivity.createIntent(activity);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a pager page is the host, this is the activity's support manager, the same one
        // RegisterActivity added the helpers to.
        FragmentManager fm = getFragmentManager();
        facebookFragment = (FacebookLoginFragment) fm.findFragmentByTag(FacebookLoginFragment.TAG);
        googleFragment = (GoogleSignInFragment) fm.findFragmentByTag(GoogleSignInFragment.TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }
}

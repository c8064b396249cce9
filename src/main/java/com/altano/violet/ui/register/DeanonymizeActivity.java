/*
 * Serves a user who signed in anonymously. If the saved provider is anything else, onCreate closes
 * the screen at once. Otherwise it logs the user out of profile sync and shows a layout whose
 * sign-in button opens the launcher and closes this screen.
 */
package com.altano.violet.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altano.violet.R;
import com.altano.violet.app.AwsSession;
import com.altano.violet.ui.CalligraphyActivity;
import com.altano.violet.ui.LauncherActivity;

import app.wellness.util.ProfileSync;

public class DeanonymizeActivity extends CalligraphyActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, DeanonymizeActivity.class);
    }

    @OnClick(R.id.action_sign_in)
    public void onClickSignIn(View view) {
        Intent intent = LauncherActivity.createIntent(this);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String providerName = AwsSession.getSavedProviderName();
        // Calling equals on the constant keeps a null saved provider name from throwing. A null
        // name counts as not anonymous and finishes the screen.
        if (!AwsSession.PROVIDER_ANONYMOUS.equals(providerName)) {
            finish();
            return;
        }
        ProfileSync.logout(this);
        setContentView(R.layout.activity_deanonymize);
        ButterKnife.bind(this);
    }


}

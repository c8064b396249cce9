/*
 * Hosts the sign-in, lost-password and create-user screens in one activity and picks the first
 * fragment from the Intent action. onCreate inflates an empty layout, binds the toolbar, installs
 * it as the action bar with an Up arrow, and adds the initial fragment only on a fresh start. Up
 * is handled as Back.
 */
package com.altano.violet.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.altano.violet.R;
import com.altano.violet.ui.CalligraphyActivity;

import logging.core.Logger;

public class VioletLoginActivity extends CalligraphyActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, VioletLoginActivity.class);
        intent.setAction("com.altano.violet.LOGIN");
        // CLEAR_TOP: if this activity is already in the task, the activities above it are finished
        // and that instance receives the intent instead of a new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private void showInitialFragment() {
        Fragment initialFragment = null;
        String action = getIntent().getAction();
        // A missing or unrecognised action finishes the activity without showing any fragment.
        if (action == null) {
            Logger.debug("No action specified.");
            finish();
            return;
        }
        switch (action) {
            case "com.altano.violet.LOGIN":
                initialFragment = VioletLoginFragment.newInstance();
                break;
            case "com.altano.violet.FORGOT_PASSWORD":
                initialFragment = VioletLostPasswordFragment.newInstance();
                break;
            case "com.altano.violet.CREATE_USER":
                initialFragment = VioletCreateUserFragment.newInstance();
                break;
            default:
                Logger.debug("Unknown action: %s", action);
                finish();
                return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The initial fragment goes into R.id.content without a back-stack entry, so Back from it
        // leaves the activity.
        transaction.replace(R.id.content, initialFragment);
        transaction.commit();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        ButterKnife.bind(this);
        setupToolbar();
        // A restored state already contains the fragment the manager recreates, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null)
            showInitialFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up pops the fragment back stack first. From the lost-password or create-user screen it
        // returns to sign-in; otherwise it closes the activity.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

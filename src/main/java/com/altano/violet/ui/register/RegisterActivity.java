/*
 * Hosts the sign-up flow. onCreate inflates the layout and attaches a one-page pager whose only
 * page is a RegisterFragment. On a fresh start it also adds the Facebook and Google sign-in helper
 * fragments under their tags, with no view. RegisterFragment later looks these helpers up by the
 * same tags.
 */
package com.altano.violet.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.altano.violet.R;
import com.altano.violet.app.register.FacebookLoginFragment;
import com.altano.violet.app.register.GoogleSignInFragment;
import com.altano.violet.ui.CalligraphyActivity;

/**
 * Register Activity.
 */
public class RegisterActivity extends CalligraphyActivity implements RegisterMarker {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        // NEW_TASK combined with CLEAR_TASK starts this screen in a task emptied of earlier
        // activities, so back does not return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    ViewPager pager;
    RegisterPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        setupPager(savedInstanceState);
        // On recreation the fragment manager restores the helper fragments itself, so adding them
        // again would create duplicates under the same tag.
        if (savedInstanceState == null) {
            FacebookLoginFragment fragment = new FacebookLoginFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(fragment, FacebookLoginFragment.TAG);
            transaction.commit();

            GoogleSignInFragment googleFragment = new GoogleSignInFragment();
            FragmentTransaction googleTransaction = getSupportFragmentManager().beginTransaction();
            googleTransaction.add(googleFragment, GoogleSignInFragment.TAG);
            googleTransaction.commit();
        }
    }

    void setupPager(Bundle savedInstanceState) {
        pagerAdapter = new RegisterPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
    }

    public class RegisterPagerAdapter extends FragmentPagerAdapter {

        public RegisterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The pager has a single page, so each time the pager asks, it gets a new
         * RegisterFragment.
         */
        @Override
        public Fragment getItem(int position) {
            return new RegisterFragment();
        }

        @Override
        public int getCount() {
            return 1;
        }
    }
}

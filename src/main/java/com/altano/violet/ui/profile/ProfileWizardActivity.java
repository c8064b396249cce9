/*
 * Runs a three-page profile setup wizard in a ViewPager, with Back and Next both sent to goToPage.
 * Moving forward first asks the current page, through StepValidator, whether its input is valid.
 * Pressing Next on the last page starts ProfileSyncDialog, whose background task calls
 * ProfileSync.syncProfile and reports back through onTaskCompleted. A true result marks the
 * first-time profile as done and hands over to the launcher; false dismisses the dialog and logs a
 * warning, leaving the user on the last page to retry. The toolbar's navigation button instead
 * logs out and returns to registration, so onCreate must bind views before setupViews uses them.
 */
package com.altano.violet.ui.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.wellness.util.ButtonStyles;
import app.wellness.util.ProfileSync;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altano.violet.R;
import com.altano.violet.app.AwsSession;
import com.altano.violet.app.VioletApplication;
import com.altano.violet.ui.CalligraphyActivity;
import com.altano.violet.ui.LauncherActivity;
import com.altano.violet.ui.register.RegisterActivity;
import com.pixelcan.inkpageindicator.InkPageIndicator;

import extension.base.app.fragment.ProgressTaskFragment;
import widgets.core.kit.dialogs.ConfirmDialogListener;

public class ProfileWizardActivity extends CalligraphyActivity implements
        View.OnClickListener, ConfirmDialogListener, ProgressTaskFragment.TaskCallback<Void, Boolean> {

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.back) Button back;
    @Bind(R.id.next) Button next;
    @Bind(R.id.pager) ViewPager pager;
    @Bind(R.id.indicator) InkPageIndicator indicator;

    /**
     * Created in setupViews, so it is null until onCreate has run.
     */
    ProfilePagerAdapter adapter;

    public void goToPage(int index) {
        // Only the current step is validated, and only when moving forward.
        boolean valid = true;
        if (index > pager.getCurrentItem()) {
            // The cast requires every page fragment to implement StepValidator; the fragment
            // checked is the one the adapter last made primary.
            valid = ((StepValidator)adapter.getCurrentFragment()).isValid();
        }
        if (valid) {
            int numTabs = adapter.getCount();
            // With getCount() returning 3, Next on page 2 asks for index 3, which starts the sync instead
            // of changing the page.
            if (index < numTabs) {
                pager.setCurrentItem(index);
                // Visibility changes only here, so on first display Back keeps its layout
                // visibility and is just disabled by updateButtons.
                back.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
            } else {
                syncProfile();
            }
        }
    }

    private void syncProfile() {
        // The result of this dialog's task arrives in onTaskCompleted, not here.
        ProfileSyncDialog dialog = ProfileSyncDialog.newInstance(this);
        dialog.show(getSupportFragmentManager(), ProfileSyncDialog.TAG);
    }

    /**
     * Reached only after a successful sync; finish takes the wizard off the back stack so the
     * launcher can't return to it.
     */
    private void completeWizard() {
        AwsSession.setFirstTimeProfile(true);
        Intent intent = LauncherActivity.createIntent(this);
        startActivity(intent);
        finish();
    }

    /**
     * Dereferences the bound views, so it must follow ButterKnife.bind in onCreate.
     */
    void setupViews() {
        adapter = new ProfilePagerAdapter(getSupportFragmentManager());

        // Only onPageSelected does anything: it re-applies the button styles for the pager's
        // current item.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updateButtons();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);

        // Page 0's styles are applied directly, since the listener only reacts when a page is
        // selected.
        updateButtons();

        ButtonStyles.setBackNavigation(toolbar);
        toolbar.setTitle(R.string.title_modify_profile);
        // Abandons the wizard without syncing; the profile entered so far is not sent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileSync.logout(ProfileWizardActivity.this);
                Intent intent = RegisterActivity.createIntent(ProfileWizardActivity.this);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * With getCount() at 3, index 2 gives Next the finish style and index 0 disables Back, for
     * example.
     */
    public void updateButtons() {
        int index = pager.getCurrentItem();
        ButtonStyles.applyBackStyle(back);
        int numTabs = adapter.getCount();
        if (index == numTabs - 1) {
            ButtonStyles.applyFinishStyle(next);
        } else {
            ButtonStyles.applyNextStyle(next);
        }
        back.setEnabled(index != 0);
    }

    @Override
    @OnClick({R.id.back, R.id.next})
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.next:
                goToPage(pager.getCurrentItem() + 1);
                break;
            case R.id.back:
                goToPage(pager.getCurrentItem() - 1);
                break;
        }

    }

    @Override
    public void onTaskStarted(ProgressTaskFragment<Void, Boolean> task) { }

    @Override
    public void onTaskProgress(ProgressTaskFragment<Void, Boolean> task, Void... values) { }

    @Override
    public void onTaskCompleted(ProgressTaskFragment<Void, Boolean> task, Boolean result) {
        if (result) {
            completeWizard();
        } else {
            task.dismiss();
            logging.core.Logger.warn("Could not sync profile to remote DB.");
        }
    }

    @Override
    public void onTaskCancelled(ProgressTaskFragment<Void, Boolean> task, Boolean result) { }

    @Override
    public void onDialogClick(DialogFragment dialog, DialogInterface dialogInterface, int button) { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);
        ButterKnife.bind(this);
        setupViews();
    }

    /**
     * getCount() and the cases in getItem must change together. getItem returns null for any index outside 0 to 2.
     */
    public static class ProfilePagerAdapter extends FragmentPagerAdapter {

        private Fragment currentFragment;

        public ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Holds the last object passed to setPrimaryItem so goToPage can validate that step. It stays null
            // until the first call.
            currentFragment = (Fragment)object;
            super.setPrimaryItem(container, position, object);
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        /**
         * FragmentPagerAdapter calls this only when the FragmentManager has no fragment yet for
         * that position, so it builds each page once rather than on every swipe.
         */
        @Override
        public Fragment getItem(int i) {
            switch(i) {
                case 0:
                    return ProfileWizardImportFragment.newInstance();
                case 1:
                    return ProfileWizardBodyFragment.newInstance();
                case 2:
                    return ProfileWizardSkinFragment.newInstance();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    @Deprecated
    public static class ProfileSyncDialog extends ProgressTaskFragment<Void, Boolean> {

        /**
         * Used by syncProfile as the fragment tag when showing the dialog.
         */
        private static final String TAG = ProfileSyncDialog.class.getSimpleName();


        private VioletApplication app;

        public static ProfileSyncDialog newInstance(Context context) {
            ProfileSyncDialog dialog = new ProfileSyncDialog();
            // The progress text is set before the dialog is shown, from the context passed in.
            setProgressMessage(dialog, R.string.progress_syncing_profile, context);
            return dialog;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The cast assumes the application class is VioletApplication; doInBackground needs
            // this reference.
            app = (VioletApplication) getContext().getApplicationContext();
        }

        @Override
        protected Boolean doInBackground() {
            // The Boolean returned decides, in the activity's onTaskCompleted, whether the wizard
            // finishes.
            return ProfileSync.syncProfile(app);
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ProfileWizardActivity.class);
    }

    /**
     * Each wizard page casts to this in goToPage. In ProfileWizardBodyFragment, a true result also
     * writes the entered values into the shared profile.
     */
    interface StepValidator {
        boolean isValid();
    }
}

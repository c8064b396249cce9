/*
 * Runs a twelve-page skin-type questionnaire in a ViewPager and returns the result to its caller.
 * Pages 0 to 10 are question fragments that write their choice into the shared answers array and
 * then ask goToPage to advance. Page 11 is a result fragment that sums answers into skinType.
 * goToPage guards each forward step on the previous page's answer; past the last page it sends
 * skinType back as the TYPE extra with RESULT_OK. updateNavigation keeps the counter and buttons
 * in step with the current page, and leaving early goes through a confirmation dialog.
 */
package com.altano.violet.ui.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.wellness.util.ButtonStyles;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altano.violet.R;
import com.altano.violet.ui.CalligraphyActivity;
import com.pixelcan.inkpageindicator.InkPageIndicator;

import widgets.core.kit.dialogs.ConfirmDialogListener;
import widgets.core.kit.dialogs.FaqDialogFragment;

public class SkinDetectActivity extends CalligraphyActivity implements View.OnClickListener, ConfirmDialogListener {

    @Bind(R.id.indicator)
    InkPageIndicator indicator;
    @Bind(R.id.indicatorText)
    TextView indicatorText;
    @Bind(R.id.back)
    Button back;
    @Bind(R.id.next)
    Button next;
    @Bind(R.id.pager)
    ViewPager pager;
    /**
     * Holds one slot for each question page 1 to 10: page p stores its choice, 0 to 4, in
     * answers[p - 1]. initViews fills every slot with -1 to mark it unanswered.
     */
    int[] answers = new int[10];
    /**
     * The result page sets this to 1 to 6 when it is shown. goToPage returns whatever is held here
     * when the last page is passed.
     */
    int skinType = -1;

    SkinDetectPagerAdapter pagerAdapter;

    /**
     * Builds a plain launch intent with no extras; the result comes back through setResult in
     * goToPage.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SkinDetectActivity.class);
    }

    /**
     * Moving to page n needs an answer on page n - 1, which is held in answers[n - 2]. For
     * example, going to page 5 needs answers[3]. Pages 0 and 1 skip this check. Any page
     * number of 12 or more ends the activity and returns the current skinType.
     */
    public void goToPage(int newPage) {

        if (newPage < 12) {
            if (newPage >= 2) {
                if (answers[newPage - 2] == -1) {
                    return;
                }
            }
            pager.setCurrentItem(newPage);
        } else {
            Intent data = new Intent();
            data.putExtra("TYPE", skinType);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Bind(R.id.toolbar)
    Toolbar toolbar;


    /**
     * Needs the bound fields, so it may only run after ButterKnife.bind in onCreate.
     */
    void initViews() {
        pagerAdapter = new SkinDetectPagerAdapter(getSupportFragmentManager());

        ButtonStyles.setCloseNavigation(toolbar);
        toolbar.setTitle(R.string.title_skin_type);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNavigation();
            }
        });
        indicator.setViewPager(pager);

        // -1 is the unanswered marker that goToPage checks before it allows a forward step.
        for (int i = 0; i < answers.length; i++) {
            answers[i] = -1;
        }
        // The dot indicator is attached to the pager but hidden, and the text counter from
        // updateNavigation is shown instead.
        indicator.setVisibility(View.INVISIBLE);
        indicatorText.setVisibility(View.VISIBLE);
        // Sets the counter and button state for the starting page, since no page change has
        // happened yet.
        updateNavigation();

    }

    /**
     * Pages 1 to 10 show "n/10", while the opening and result pages hide the counter. On the last
     * page (getCount() returns 12) next becomes a finish button. Back is disabled only on page 0.
     */
    public void updateNavigation() {
        int index = pager.getCurrentItem();
        if (index == 0 || index == pagerAdapter.getCount() - 1) {
            indicatorText.setVisibility(View.INVISIBLE);
        } else {
            indicatorText.setText(index + "/10");
            indicatorText.setVisibility(View.VISIBLE);
        }
        ButtonStyles.applyBackStyle(back);
        if (index == pagerAdapter.getCount() - 1) {
            ButtonStyles.applyFinishStyle(next);
        } else {
            ButtonStyles.applyNextStyle(next);
        }
        back.setEnabled(pager.getCurrentItem() != 0) ;
    }

    /**
     * The back key and the toolbar close icon both open this confirmation. Only its quit button
     * finishes the activity, in onDialogClick.
     */
    @Override
    public void onBackPressed() {
        FaqDialogFragment.Builder builder = new FaqDialogFragment.Builder(this);
        builder.setMessage(R.string.dialog_unfinished_skin_detect_message);
        builder.setPositiveButton(R.string.action_continue);
        builder.setNegativeButton(R.string.action_quit);

        FaqDialogFragment dialog = builder.build();
        dialog.show(getSupportFragmentManager(), FaqDialogFragment.TAG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, and binding must come before initViews, which
        // reads the bound views.
        setContentView(R.layout.activity_wizard);
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Reached from the debounced listeners set by the view binder. Both directions go through
     * goToPage, so next on page 11 finishes the activity, and next does nothing while the current
     * question is unanswered.
     */
    @Override
    @OnClick({R.id.back, R.id.next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                goToPage(pager.getCurrentItem() - 1);
                break;
            case R.id.next:
                goToPage(pager.getCurrentItem() + 1);
                break;
        }
    }

    /**
     * Called back by the confirmation opened in onBackPressed. Only the negative (quit) button
     * finishes; any other choice leaves the questionnaire where it was.
     */
    @Override
    public void onDialogClick(DialogFragment dialog, DialogInterface dlg, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            finish();
        }
    }

    /**
     * Builds the twelve pages. Each fragment gets its pager position, which question fragments use
     * to pick their answers slot, and a string-array resource that holds its text.
     */
    public static class SkinDetectPagerAdapter extends FragmentPagerAdapter {

        public SkinDetectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 12;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 10 map to question pages skin_detect_1 to skin_detect_11; position 11
            // is the result page.
            switch (position) {
                case 0:
                    return SkinDetectFragment.newInstance(position, R.array.skin_detect_1);
                case 1:
                    return SkinDetectFragment.newInstance(position, R.array.skin_detect_2);
                case 2:
                    return SkinDetectFragment.newInstance(position, R.array.skin_detect_3);
                case 3:
                    return SkinDetectFragment.newInstance(position, R.array.skin_detect_4);
                case 4:
                    return SkinDetectFragment.newInstance(position, R.array.skin_detect_5);
                case 5:
                    return SkinDetectFragment.newInstance(position, R.array.skin_detect_6);
                case 6:
                    return SkinDetectFragment.newInstance(position, R.array.skin_detect_7);
                case 7:
                    return SkinDetectFragment.newInstance(position, R.array.skin_detect_8);
                case 8:
                    return SkinDetectFragment.newInstance(position, R.array.skin_detect_9);
                case 9:
                    return SkinDetectFragment.newInstance(position, R.array.skin_detect_10);
                case 10:
                    return SkinDetectFragment.newInstance(position, R.array.skin_detect_11);
                case 11:
                    return SkinDetectCompleteFragment.newInstance(position, R.array.skin_detect_12);
            }
            // Not reached for positions 0 to 11, the only ones getCount allows.
            return null;
        }
    }

}

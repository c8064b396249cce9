/*
 * Robolectric tests for the skin-type quiz, which is a pager of ten scored questions between a
 * first page and a result page. A tap on one of five answers scores 0 to 4 and moves to the next
 * page, while the footer's Next leaves the first page and is blocked on an unanswered question.
 * The summed score selects a type in bands of seven, and the result is returned in a `TYPE` extra.
 * The tests reuse the wizard test's `click` and `idle` helpers.
 */
package com.altano.violet.ui.profile;

import static com.altano.violet.ui.profile.ProfileWizardActivityTest.click;
import static com.altano.violet.ui.profile.ProfileWizardActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.altano.violet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SkinDetectActivityTest {

    private SkinDetectActivity quiz;

    private void open(Intent intent) {
        quiz = Robolectric.buildActivity(SkinDetectActivity.class, intent).setup().get();
        idle();
    }

    /** The page on screen. */
    private View page() {
        // Finds the page through the "android:switcher:<pager id>:<position>" tag that
        // `FragmentPagerAdapter` gives its fragments.
        String tag = "android:switcher:" + R.id.pager + ":" + quiz.pager.getCurrentItem();
        return quiz.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private String text(int id) {
        return ((TextView) page().findViewById(id)).getText().toString();
    }

    /** Taps, page after page, the answer with the given score (0-4); -1 taps the footer's Next. */
    private void answer(int... scores) {
        int[] answers = { R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4, R.id.answer5 };
        for (int score : scores) {
            // An answer tap also advances the pager, so no Next is needed between questions.
            click(score < 0 ? quiz.findViewById(R.id.next) : page().findViewById(answers[score]));
        }
    }

    private String counter() {
        TextView counter = quiz.findViewById(R.id.indicatorText);
        // A hidden counter reads as empty, as on the first page and the result page.
        return counter.getVisibility() == View.VISIBLE ? counter.getText().toString() : "";
    }

    @Test
    public void quizResultSelectsSkinTypeInWizard() throws Exception {
        ProfileWizardActivity wizard = ProfileWizardActivityTest.openWizard();
        ProfileWizardActivityTest.<TextView>view(wizard, R.id.name).setText("Ann");
        click(wizard.findViewById(R.id.next));
        click(wizard.findViewById(R.id.next));
        click(ProfileWizardActivityTest.view(wizard, R.id.help));
        ShadowActivity.IntentForResult request = shadowOf(wizard).getNextStartedActivityForResult();
        open(request.intent);

        // Next from the first page, then a score of 2 on all ten questions: the sum is 20, which
        // falls in type 3's band of 14 to 20.
        answer(-1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2);
        assertEquals("", counter());
        assertEquals("Your skin type", text(R.id.title));
        assertTrue(text(R.id.desc).startsWith("Type 3:"));
        assertEquals("Finish", ((TextView) quiz.findViewById(R.id.next)).getText().toString());
        click(quiz.findViewById(R.id.next));
        assertTrue(quiz.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(quiz).getResultCode());
        Intent result = shadowOf(quiz).getResultIntent();
        assertEquals(3, result.getIntExtra("TYPE", -1));

        // Returning the quiz's result to the wizard highlights only the third swatch.
        shadowOf(wizard).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
        int[] swatches = { R.id.skin_1, R.id.skin_2, R.id.skin_3, R.id.skin_4, R.id.skin_5, R.id.skin_6 };
        for (int i = 0; i < 6; i++) {
            View swatch = ProfileWizardActivityTest.view(wizard, swatches[i]);
            assertEquals(i == 2, shadowOf(swatch.getBackground()).getCreatedFromResId() == R.drawable.circle_accent);
        }
    }

    @Test
    public void summedScoreFallsInBandsOfSeven() {
        // Each pair holds both ends of one band: 0–6 is type 1, 7–13 is type 2 and so on, up to
        // 35–40 for type 6, since ten answers of 4 reach at most 40.
        int[] sums = { 0, 6, 7, 13, 14, 20, 21, 27, 28, 34, 35, 40 };
        for (int i = 0; i < sums.length; i++) {
            open(SkinDetectActivity.createIntent(RuntimeEnvironment.getApplication()));
            answer(-1);
            // Spreads the sum greedily over the ten answers; for example, 13 becomes 4, 4, 4, 1
            // and then zeros.
            for (int q = 0, left = sums[i]; q < 10; q++, left -= Math.min(4, left)) {
                answer(Math.min(4, left));
            }
            assertTrue(sums[i] + " gives type " + (i / 2 + 1), text(R.id.desc).startsWith("Type " + (i / 2 + 1) + ":"));
        }
    }

    @Test
    public void unansweredQuestionBlocksNext() {
        open(SkinDetectActivity.createIntent(RuntimeEnvironment.getApplication()));
        // The second Next lands on an unanswered first question and stays there, at "1/10".
        answer(-1, -1);
        assertEquals("1/10", counter());
        // Nine answers reach question 10, and Next there is blocked; the final 0 makes a sum of 0,
        // which is type 1.
        answer(0, 0, 0, 0, 0, 0, 0, 0, 0, -1);
        assertEquals("10/10", counter());
        answer(0);
        assertTrue(text(R.id.desc).startsWith("Type 1:"));
    }

    @Test
    public void quittingMidwayAsksToConfirm() {
        open(SkinDetectActivity.createIntent(RuntimeEnvironment.getApplication()));
        answer(-1);
        // The positive button keeps the quiz open, and the negative one quits, leaving the result
        // cancelled.
        for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
            quiz.onBackPressed();
            idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("You have not finished the questions. Quit anyway?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            click(dialog.getButton(button));
            assertEquals(button == DialogInterface.BUTTON_NEGATIVE, quiz.isFinishing());
        }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(quiz).getResultCode());
    }
}

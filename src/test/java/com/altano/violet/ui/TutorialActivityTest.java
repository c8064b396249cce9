/*
 * Checks the tutorial a newly registered user sees: its three pages, its Next, Skip and Get
 * started buttons, and that leaving sets the tutorial flag so the launcher then sends the user to
 * the profile wizard. The start, started and click helpers are shared with
 * ProfileWizardActivityTest. Here they run an intent, read the intent an activity launched and
 * press a view.
 */
package com.altano.violet.ui;

import static com.altano.violet.ui.profile.ProfileWizardActivityTest.click;
import static com.altano.violet.ui.profile.ProfileWizardActivityTest.start;
import static com.altano.violet.ui.profile.ProfileWizardActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.altano.violet.R;
import com.altano.violet.app.AwsSession;
import com.altano.violet.ui.profile.ProfileWizardActivity;

import app.ui.ShadowedDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    /** A signed-in user opens the app: the launcher shows the tutorial. */
    private static TutorialActivity openTutorial() throws Exception {
        AwsSession.setFirstTimeRegistered(true);
        // Only the registered flag is set, so the launcher routes to the tutorial; the cast fails
        // if it routes anywhere else.
        return (TutorialActivity) start(started(start(LauncherActivity.createIntent(RuntimeEnvironment.getApplication()))));
    }

    private static void assertReturnsToLauncherThenWizard(Activity tutorial) throws Exception {
        assertTrue(AwsSession.isFirstTimeTutorial());
        assertTrue(tutorial.isFinishing());
        // The tutorial starts the launcher, not the wizard. The launcher sees the tutorial flag
        // and picks the wizard.
        Activity launcher = start(started(tutorial));
        assertTrue(launcher instanceof LauncherActivity);
        assertEquals(ProfileWizardActivity.class.getName(), started(launcher).getComponent().getClassName());
    }

    @Test
    public void nextWalksThreePagesAndGetStartedFinishes() throws Exception {
        TutorialActivity tutorial = openTutorial();
        Drawable background = tutorial.getWindow().getDecorView().getBackground();
        assertTrue(background instanceof ShadowedDrawable);
        // mutate must return the same drawable, so any change to it applies to the window
        // background in place.
        assertSame(background, background.mutate());
        Button back = tutorial.findViewById(R.id.back);
        Button next = tutorial.findViewById(R.id.next);
        // Pages 0 and 1 label the buttons Skip and Next, and each click on Next moves one page.
        for (int page = 0; page < 2; page++) {
            assertEquals(page, tutorial.mPager.getCurrentItem());
            assertEquals("Skip", back.getText().toString());
            assertEquals("Next", next.getText().toString());
            click(next);
        }
        assertEquals(2, tutorial.mPager.getCurrentItem());
        assertEquals("Get started", next.getText().toString());
        // On the last page Back is disabled and the tutorial flag is still false: only Get started
        // or Skip sets it.
        assertFalse(back.isEnabled());
        assertFalse(AwsSession.isFirstTimeTutorial());

        // Get started is a view inside the pager's page, so it is found through the pager rather
        // than the activity.
        click(tutorial.mPager.findViewById(R.id.action_get_started));
        assertReturnsToLauncherThenWizard(tutorial);
    }

    @Test
    public void skipEndsTutorialAtOnce() throws Exception {
        TutorialActivity tutorial = openTutorial();
        // On the first page the Back button reads Skip, and pressing it ends the tutorial at once.
        click(tutorial.findViewById(R.id.back));
        assertReturnsToLauncherThenWizard(tutorial);
    }
}

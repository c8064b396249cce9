/*
 * Inflates every layout in R.layout inside an activity styled with the app's theme, collecting
 * each failure by name, and checks that the fixed numeric avatar ids used by ProfileActivity name
 * the expected drawables.
 */
package com.altano.violet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.altano.violet.ui.profile.ProfileActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private static AppCompatActivity themedActivity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup(), so views inflated later resolve their attributes from
        // AppTheme.
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    /** Every layout inflates in a themed AppCompat activity; the one holding a fragment inflates in its own screen. */
    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity activity = themedActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        List<String> failures = new ArrayList<>();
        int count = 0;
        for (Field field : R.layout.class.getFields()) {
            int id = field.getInt(null);
            // activity_profile holds a fragment, which needs its own activity; it is checked at
            // the end instead.
            if (id == R.layout.activity_profile) {
                continue;
            }
            try {
                XmlResourceParser parser = activity.getResources().getLayout(id);
                // Skips to the root tag; a merge root can only be inflated into a parent with
                // attachToRoot set, which the next call chooses.
                while (parser.next() != XmlResourceParser.START_TAG) {
                }
                boolean merge = "merge".equals(parser.getName());
                assertNotNull(inflater.inflate(id, new FrameLayout(activity), merge));
                count++;
            } catch (Exception | Error e) {
                failures.add(field.getName() + ": " + e);
            }
        }
        // Comparing against "[]" prints every failing layout and its error at once instead of
        // stopping at the first.
        assertEquals("[]", failures.toString());
        // Guards against the loop finding almost no layouts, which would let the check above pass
        // with nothing tested.
        assertTrue(count > 30);

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertNotNull(profile.getSupportFragmentManager().findFragmentById(R.id.vitamind_target).getView());
    }

    /** ProfileActivity names the default avatars by number: female and male placeholders. */
    @Test
    public void fixedAvatarIdsResolveToDrawables() {
        AppCompatActivity activity = themedActivity();
        // The literal ids are pinned to entry names, so a build that gives them to other resources
        // fails here.
        assertEquals("ic_profile_female", activity.getResources().getResourceEntryName(2131230928));
        assertEquals("ic_profile_male", activity.getResources().getResourceEntryName(2131230929));
        assertNotNull(ContextCompat.getDrawable(activity, 2131230928));
        assertNotNull(ContextCompat.getDrawable(activity, 2131230929));
    }
}

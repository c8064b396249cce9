/*
 * Tests the vitamin D target picker on the profile screen. The item shows the value and subtitle
 * of the stored target, and tapping it opens a `ListPopupWindow`, kept in the view's tag, with one
 * row for each entry of the `vitd_values` and `vitd_subtitles` arrays. Picking a row closes the
 * popup, updates the item and reveals Save.
 */
package com.altano.violet.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;

import com.altano.violet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VitDTargetFragmentTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingATargetReportsItToTheProfileScreenAndShowsIt() throws Exception {
        // Started directly in a fresh app state, so the item shows the stored default of 1000 IU.
        ProfileActivity profile = (ProfileActivity) ProfileWizardActivityTest.start(
                ProfileActivity.createIntent(RuntimeEnvironment.getApplication()));
        View item = profile.findViewById(R.id.vitamind_target);
        // The stored default target.
        assertEquals("1000 IU", text(item, android.R.id.text1));
        assertEquals("A common daily amount", text(item, android.R.id.text2));
        assertFalse(((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_save).isVisible());

        ProfileWizardActivityTest.click(item);
        ListPopupWindow popup = (ListPopupWindow) item.getTag();
        assertTrue(popup.isShowing());
        ListAdapter rows = popup.getListView().getAdapter();
        String[] subtitles = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.vitd_subtitles);
        int[] values = RuntimeEnvironment.getApplication().getResources().getIntArray(R.array.vitd_values);
        // The popup has one row per value, and each row pairs "N IU" with the subtitle at the same
        // index.
        assertEquals(values.length, rows.getCount());
        for (int i = 0; i < values.length; i++) {
            View row = rows.getView(i, null, popup.getListView());
            assertEquals(values[i] + " IU", text(row, android.R.id.text1));
            assertEquals(subtitles[i], text(row, android.R.id.text2));
        }

        // Position 4 holds 2000 IU; choosing it closes the popup, updates both lines and counts as
        // an unsaved change.
        popup.performItemClick(4);
        ProfileWizardActivityTest.idle();
        assertFalse(popup.isShowing());
        assertEquals("2000 IU", text(item, android.R.id.text1));
        assertEquals("For little sun in winter", text(item, android.R.id.text2));
        assertTrue(((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_save).isVisible());
    }
}

/*
 * Switches dialog mode off for an instance inflated from a layout.
 */
package lib.android.base.fragment;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A fragment that can be shown as a dialog or placed in a layout. Placed with a fragment tag it
 * shows inline, so it does not try to put its view into a dialog.
 */
public class BaseFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isInLayout()) {
            // Done in onCreate, before the fragment builds its view and would otherwise create a
            // dialog for it.
            setShowsDialog(false);
        }
    }
}

package widgets.core.kit.dialogs;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

/**
 * Implemented by the activity (or target fragment) that shows a FaqDialogFragment with buttons.
 */
public interface ConfirmDialogListener {

    /**
     * which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. Cancelling a cancelable dialog
     * counts as BUTTON_NEGATIVE.
     */
    void onDialogClick(DialogFragment dialog, DialogInterface dialogInterface, int which);
}

/*
 * Shows an AlertDialog whose title, message, button labels and cancel flag all come from the
 * arguments Bundle that Builder fills, so the dialog is rebuilt the same way after recreation.
 * Clicks on the labelled buttons and a cancel both go through onClick to a ConfirmDialogListener
 * looked up at click time. A zero label means no button, and with none set, a plain OK button
 * closes the dialog without any callback.
 */
package widgets.core.kit.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * A message dialog, optionally with a title and up to two buttons, built with Builder. Button
 * clicks go to the ConfirmDialogListener of the target fragment, or else of the host activity. A
 * dialog given no button gets an OK button that only closes it. It can be cancelled (Back,
 * outside touch) only when the builder says so, and a cancel is reported as BUTTON_NEGATIVE.
 */
public class FaqDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Available as the tag to pass to show.
     */
    public static final String TAG = FaqDialogFragment.class.getSimpleName();

    private static final String ARG_TITLE = "faq_title";
    private static final String ARG_MESSAGE = "faq_message";
    private static final String ARG_POSITIVE = "faq_positive";
    private static final String ARG_NEGATIVE = "faq_negative";
    private static final String ARG_CANCELABLE = "faq_cancelable";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments, as Builder.build sets them; getBoolean defaults to false, so a dialog
        // built without setCancelable ignores Back and outside touches.
        setCancelable(getArguments().getBoolean(ARG_CANCELABLE));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        CharSequence title = arguments.getCharSequence(ARG_TITLE);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(arguments.getCharSequence(ARG_MESSAGE));
        // getInt returns 0 for a missing key, which is why 0 stands for no button.
        int positive = arguments.getInt(ARG_POSITIVE);
        int negative = arguments.getInt(ARG_NEGATIVE);
        if (positive != 0) {
            builder.setPositiveButton(positive, this);
        }
        if (negative != 0) {
            builder.setNegativeButton(negative, this);
        }
        if (positive == 0 && negative == 0) {
            // A null listener makes this button only dismiss the dialog, without calling onClick.
            builder.setPositiveButton(android.R.string.ok, null);
        }
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ConfirmDialogListener listener = getListener();
        if (listener != null) {
            listener.onDialogClick(this, dialog, which);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reports the cancel as a negative click, so listeners handle just the two button values.
        onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }

    private ConfirmDialogListener getListener() {
        // Read at click time, so after recreation the current target or activity receives the
        // click.
        Fragment target = getTargetFragment();
        if (target instanceof ConfirmDialogListener) {
            return (ConfirmDialogListener) target;
        }
        if (getActivity() instanceof ConfirmDialogListener) {
            return (ConfirmDialogListener) getActivity();
        }
        return null;
    }

    public static class Builder {
        private final Context context;
        private final Bundle arguments = new Bundle();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            arguments.putCharSequence(ARG_TITLE, title);
            return this;
        }

        public Builder setMessage(String message) {
            arguments.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        public Builder setMessage(int messageRes) {
            // The text is resolved with the builder's context at the time of this call.
            arguments.putCharSequence(ARG_MESSAGE, context.getText(messageRes));
            return this;
        }

        public Builder setPositiveButton(int textRes) {
            arguments.putInt(ARG_POSITIVE, textRes);
            return this;
        }

        public Builder setNegativeButton(int textRes) {
            arguments.putInt(ARG_NEGATIVE, textRes);
            return this;
        }

        /**
         * Lets Back and outside touches close the dialog, reported as BUTTON_NEGATIVE.
         */
        public Builder setCancelable() {
            arguments.putBoolean(ARG_CANCELABLE, true);
            return this;
        }

        public FaqDialogFragment build() {
            FaqDialogFragment fragment = new FaqDialogFragment();
            // Copies the Bundle, so changing the builder afterwards does not touch fragments
            // already built.
            fragment.setArguments(new Bundle(arguments));
            return fragment;
        }
    }
}

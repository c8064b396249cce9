/*
 * Shows an indeterminate, non-cancelable progress dialog while a subclass's work runs, and
 * survives configuration changes by being retained. onStart calls loadData once; the subclass
 * calls registerCallback when done, and deliverCallback hands the dialog to the target fragment or
 * the activity that implements Callback, but only while this fragment is resumed. A report made
 * while paused is kept in callbackPending and delivered by onResume, so the callback can always
 * dismiss the dialog safely.
 */
package com.altano.violet.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * A retained progress dialog around work that a subclass starts in loadData. When the work is
 * done the subclass calls registerCallback, which hands the dialog to the Callback of its target
 * fragment, or else of its host activity; that callback reads the outcome and dismisses it.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private static final String ARG_MESSAGE = "base_dialog_message";

    /**
     * loadStarted guards loadData against the repeated onStart calls; callbackPending keeps a
     * report made while not resumed.
     */
    private boolean loadStarted;
    private boolean callbackPending;

    /**
     * Adds the progress message to the dialog's arguments, keeping the ones already there.
     */
    public static void setMessage(BaseDialogFragment fragment, String message) {
        // Must run before the dialog is created, since onCreateDialog reads the message once.
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            fragment.setArguments(arguments);
        }
        arguments.putString(ARG_MESSAGE, message);
    }

    /**
     * Starts the work. Called once, on the main thread, after onCreate of the subclass has run.
     */
    protected abstract void loadData();

    /**
     * Reports to the callback on the main thread; while the host is not resumed the report waits
     * for onResume.
     */
    protected void registerCallback() {
        // The flag is set first so that, when the fragment is not resumed, onResume still finds
        // the report waiting.
        callbackPending = true;
        deliverCallback();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so a configuration change keeps this object and its flags, and the running
        // work is not started again.
        setRetainInstance(true);
        // Back and outside touches cannot dismiss it; only the callback does.
        setCancelable(false);
        // A dialog restored after the process was killed has lost its work, so only a first
        // creation loads.
        if (savedInstanceState != null) {
            loadStarted = true;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity(), getTheme());
        dialog.setIndeterminate(true);
        Bundle arguments = getArguments();
        // Without a message the dialog shows the spinner alone.
        if (arguments != null && arguments.getString(ARG_MESSAGE) != null) {
            dialog.setMessage(arguments.getString(ARG_MESSAGE));
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs once, from onStart rather than onCreate, so the subclass's onCreate has finished
        // and the dialog is being shown.
        if (!loadStarted) {
            loadStarted = true;
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Delivers a report that came in while the fragment was paused or being recreated.
        deliverCallback();
    }

    @Override
    public void onDestroyView() {
        // Keeps the retained dialog from being dismissed when the activity is recreated.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    private void deliverCallback() {
        // Waiting for the resumed state keeps the callback's dismiss from running after the state
        // is saved, when a fragment transaction would fail.
        if (!callbackPending || !isResumed()) {
            return;
        }
        // Cleared before the call, so each report is delivered once; if neither target nor
        // activity is a Callback, the report is dropped.
        callbackPending = false;
        Fragment target = getTargetFragment();
        // The target fragment takes precedence; the activity is asked only when there is no such
        // target.
        if (target instanceof Callback) {
            ((Callback) target).onAttached(this);
        } else if (getActivity() instanceof Callback) {
            ((Callback) getActivity()).onAttached(this);
        }
    }

    /**
     * Implemented by the fragment (or activity) that shows a BaseDialogFragment.
     */
    public interface Callback {
        void onAttached(BaseDialogFragment dialog);
    }
}

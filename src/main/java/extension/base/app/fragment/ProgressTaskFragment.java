/*
 * Runs a subclass's doInBackground on an AsyncTask while an indeterminate progress dialog shows,
 * and routes start, progress, completion and cancel events to a TaskCallback looked up afresh for
 * each event. Because the fragment is retained, task, result and both flags survive rotation, so
 * onStart starts the task only once and the new activity receives the events. Completion stores
 * the result and sets finished; deliverResult hands it over only while the fragment is resumed,
 * and otherwise onResume does it later. The delivered flag allows at most one of onTaskCompleted
 * or onTaskCancelled.
 */
package extension.base.app.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * A progress dialog that runs doInBackground on a background thread while it is shown. The
 * fragment is retained, so the work survives configuration changes. Results go to the
 * TaskCallback of the target fragment (TaskRunner.setTarget), or else of the host activity, on the
 * main thread once the host is resumed; the dialog is then dismissed. Cancelling the dialog
 * (Back) cancels the task and reports onTaskCancelled instead.
 *
 * @param <P> progress values published with publishProgress
 * @param <R> result of doInBackground
 */
public abstract class ProgressTaskFragment<P, R> extends DialogFragment {

    private static final String ARG_MESSAGE = "progress_task_message";

    private Task task;
    /**
     * Set on the main thread in onPostExecute; until then a cancel is still reported.
     */
    private boolean finished;
    /**
     * Set when the result is handed over or the dialog is cancelled, and blocks any second report.
     */
    private boolean delivered;
    private R result;

    /**
     * Puts the message, from a string resource, into the arguments of the task (creating them
     * when missing). Call before the task is shown.
     */
    public static void setProgressMessage(Fragment task, int messageRes, Context context) {
        Bundle arguments = task.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            task.setArguments(arguments);
        }
        // Stores the resolved text rather than the resource id, and the arguments carry it into
        // onCreateDialog after recreation.
        arguments.putCharSequence(ARG_MESSAGE, context.getText(messageRes));
    }

    /**
     * Runs on a background thread.
     */
    protected abstract R doInBackground();

    /**
     * Call from doInBackground; the values reach onTaskProgress on the main thread.
     */
    @SuppressWarnings("unchecked")
    protected void publishProgress(P... values) {
        // Before onStart creates the task there is nothing to publish to, so early calls are
        // dropped.
        if (task != null) {
            task.progress(values);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the running task and its flags, when the activity is
        // recreated.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity(), getTheme());
        dialog.setIndeterminate(true);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getCharSequence(ARG_MESSAGE) != null) {
            dialog.setMessage(arguments.getCharSequence(ARG_MESSAGE));
        }
        return dialog;
    }

    /**
     * The task starts here, once the subclass's onCreate has set up what doInBackground reads.
     */
    @Override
    public void onStart() {
        super.onStart();
        // After rotation the retained task is still set, so it is not started a second time.
        if (task == null) {
            task = new Task();
            task.execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hands over a result that arrived while the fragment was not resumed.
        deliverResult();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Only a task that has not finished is cancelled and reported.
        if (task != null && !finished) {
            // cancel(false) does not interrupt doInBackground, but AsyncTask then skips
            // onPostExecute, so no result is stored or delivered.
            task.cancel(false);
            delivered = true;
            TaskCallback<P, R> callback = getCallback();
            if (callback != null) {
                callback.onTaskCancelled(this, null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // A retained dialog fragment would otherwise lose its dialog on rotation.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    private void deliverResult() {
        // Returns early until the task has finished, once it has been reported, and while the
        // fragment is not resumed; a result arriving during rotation therefore waits for the next
        // onResume.
        if (!finished || delivered || !isResumed()) {
            return;
        }
        delivered = true;
        TaskCallback<P, R> callback = getCallback();
        if (callback != null) {
            callback.onTaskCompleted(this, result);
        }
        // The callback may have dismissed the dialog already; a second dismiss does nothing.
        dismissAllowingStateLoss();
    }

    @SuppressWarnings("unchecked")
    private TaskCallback<P, R> getCallback() {
        // Looked up on every event rather than kept, so after recreation the new target or
        // activity is the one called.
        Fragment target = getTargetFragment();
        if (target instanceof TaskCallback) {
            return (TaskCallback<P, R>) target;
        }
        if (getActivity() instanceof TaskCallback) {
            return (TaskCallback<P, R>) getActivity();
        }
        return null;
    }

    private final class Task extends AsyncTask<Void, P, R> {

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread inside execute, so onTaskStarted is called
            // during onStart.
            TaskCallback<P, R> callback = getCallback();
            if (callback != null) {
                callback.onTaskStarted(ProgressTaskFragment.this);
            }
        }

        @Override
        protected R doInBackground(Void... params) {
            return ProgressTaskFragment.this.doInBackground();
        }

        @SuppressWarnings("unchecked")
        void progress(P... values) {
            // Bridges to AsyncTask's protected publishProgress, which posts the values to
            // onProgressUpdate on the main thread.
            publishProgress(values);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onProgressUpdate(P... values) {
            TaskCallback<P, R> callback = getCallback();
            if (callback != null) {
                callback.onTaskProgress(ProgressTaskFragment.this, values);
            }
        }

        @Override
        protected void onPostExecute(R value) {
            result = value;
            finished = true;
            deliverResult();
        }
    }

    /**
     * Implemented by the target fragment or the host activity of a ProgressTaskFragment. All calls
     * come on the main thread.
     */
    public interface TaskCallback<P, R> {

        void onTaskStarted(ProgressTaskFragment<P, R> task);

        void onTaskProgress(ProgressTaskFragment<P, R> task, P... progress);

        void onTaskCompleted(ProgressTaskFragment<P, R> task, R result);

        /**
         * The dialog was cancelled before the task finished; result is null.
         */
        void onTaskCancelled(ProgressTaskFragment<P, R> task, R result);
    }
}

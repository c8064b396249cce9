/*
 * Sets a fragment's target, which ProgressTaskFragment and FaqDialogFragment report to before
 * falling back to the host activity.
 */
package extension.base.app.fragment;

import androidx.fragment.app.Fragment;

/**
 * Helpers for fragments that report back to another fragment.
 */
public final class TaskRunner {

    private TaskRunner() {
    }

    /**
     * Makes target the fragment that task (a ProgressTaskFragment or a dialog) reports to. Both
     * must belong to the same FragmentManager.
     */
    public static void setTarget(Fragment task, Fragment target) {
        task.setTargetFragment(target, 0);
    }
}

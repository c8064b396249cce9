/*
 * Holds one PelmeTroTracker in a final public field set at construction.
 */
package app.wrapper;

import pelmetro.PelmeTroTracker;

public class ProfileHolder {
    final public PelmeTroTracker value;

    public ProfileHolder(PelmeTroTracker profile) {
        value = profile;
    }
}

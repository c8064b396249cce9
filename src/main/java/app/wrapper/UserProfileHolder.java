/*
 * Holds one UserProfile in a final field; the profile itself can still be changed.
 */
package app.wrapper;

import app.belvaro.UserProfile;

public class UserProfileHolder  {
    final public UserProfile value;

    public UserProfileHolder(UserProfile profile) {
        value = profile;
    }
}

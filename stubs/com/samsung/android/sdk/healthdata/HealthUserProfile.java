// Stand-in for the Samsung Health data SDK (com.samsung.android.sdk.healthdata), not served by any
// registry here; it talks to the health host app, which is not on this device or in tests.
// The user's profile as the stand-in host holds it: a plain one of its own, which tests may replace
// with setHostProfile.
package com.samsung.android.sdk.healthdata;

public class HealthUserProfile {

    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private static final HealthPermissionManager.PermissionKey READ_PROFILE =
            new HealthPermissionManager.PermissionKey("com.samsung.health.user_profile", HealthPermissionManager.PermissionType.READ);

    /**
     * getProfile hands back this built-in profile, or the one given to setHostProfile, instead of
     * reading the user's profile from the Samsung Health app as the SDK does.
     */
    private static final HealthUserProfile HOST_OWN = new HealthUserProfile("Alex Morgan", GENDER_MALE, "19850620", 178f, 74f);

    private static HealthUserProfile hostProfile = HOST_OWN;

    private final String userName;
    private final int gender;
    private final String birthDate;
    private final float height;
    private final float weight;

    /**
     * @param gender GENDER_MALE, GENDER_FEMALE or 0 when unknown
     * @param birthDate yyyyMMdd
     * @param height centimetres
     * @param weight kilograms
     */
    public HealthUserProfile(String userName, int gender, String birthDate, float height, float weight) {
        this.userName = userName;
        this.gender = gender;
        this.birthDate = birthDate;
        this.height = height;
        this.weight = weight;
    }

    /**
     * Sets the profile the host holds; null gives it back its own.
     */
    public static synchronized void setHostProfile(HealthUserProfile profile) {
        hostProfile = profile != null ? profile : HOST_OWN;
    }

    /**
     * The host's profile. Needs a connected store and the read permission of
     * "com.samsung.health.user_profile".
     */
    public static synchronized HealthUserProfile getProfile(HealthDataStore store) {
        if (store == null || !store.isConnected()) {
            throw new IllegalStateException("The health data store is not connected");
        }
        if (!HealthPermissionManager.isGranted(READ_PROFILE)) {
            throw new SecurityException("No permission to read the user profile");
        }
        return hostProfile;
    }

    public String getUserName() {
        return userName;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public float getHeight() {
        return height;
    }

    public float getWeight() {
        return weight;
    }
}

/*
 * Checks under Robolectric that a UserProfile survives a save and load through SharedPreferences,
 * that an empty file yields the defaults, that clearPreferences resets personal fields but keeps
 * provider, phone type and country, and how a full name is split into first and last names.
 */
package app.belvaro;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.altano.ultravioletsdk.units.UnitSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    private SharedPreferences prefs() {
        // All tests use the same file name; the defaults test relies on it holding nothing when
        // that test starts.
        return RuntimeEnvironment.getApplication().getSharedPreferences("test_profile", Context.MODE_PRIVATE);
    }

    /**
     * Fills every field, mostly with values other than the defaults, so a field that fails to
     * round-trip shows up as a mismatch.
     */
    private static UserProfile sample() {
        UserProfile profile = new UserProfile();
        profile.setName("Ann Marie Smith");
        profile.setEmail("ann@example.com");
        profile.setGender(Gender.FEMALE);
        profile.setAge(34);
        profile.setHeight(170);
        profile.setWeight(62);
        profile.setSkinType(SkinType.SkinType4);
        profile.setSpf(SpfLevel.spfThirty);
        profile.setUnit(UnitSystem.Metric);
        profile.setUpperCover(UpperBodyCover.ShortSleeveShirt);
        profile.setLowerCover(LowerBodyCover.Pants);
        profile.setVitdTarget(2000);
        profile.setIdentityProvider(IdentityProvider.Google);
        profile.setPhoneType(PhoneType.Android);
        profile.setCountry("Spain");
        return profile;
    }

    @Test
    public void savedProfileLoadsBackWithItsEnums() {
        sample().saveTo(prefs());

        UserProfile loaded = new UserProfile();
        loaded.loadFrom(prefs());

        // The name is split at the first space: the first word becomes the first name and the
        // remaining two words the last name.
        assertEquals("Ann", loaded.getFirstName());
        assertEquals("Marie Smith", loaded.getLastName());
        assertEquals(Gender.FEMALE, loaded.getGender());
        assertEquals(34, loaded.getAge());
        assertEquals(170, loaded.getHeight());
        assertEquals(62, loaded.getWeight());
        assertEquals(SkinType.SkinType4, loaded.getSkinType());
        assertEquals(SpfLevel.spfThirty, loaded.getSpf());
        assertEquals(UnitSystem.Metric, loaded.getUnit());
        assertEquals(UpperBodyCover.ShortSleeveShirt, loaded.getUpperCover());
        assertEquals(LowerBodyCover.Pants, loaded.getLowerCover());
        assertEquals(2000, loaded.getVitdTarget());
        assertEquals(IdentityProvider.Google, loaded.getIdentityProvider());
    }

    @Test
    public void nothingSavedGivesTheDefaults() {
        // Loads from a file with nothing saved, so each getter falls back to its default value.
        UserProfile loaded = new UserProfile();
        loaded.loadFrom(prefs());

        assertEquals(176, loaded.getHeight());
        assertEquals(67, loaded.getWeight());
        assertEquals(1000, loaded.getVitdTarget());
        assertEquals(Gender.MALE, loaded.getGender());
        assertEquals(PhoneType.Android, loaded.getPhoneType());
    }

    @Test
    public void clearPreferencesKeepsProviderPhoneAndCountry() {
        UserProfile profile = sample();
        profile.saveTo(prefs());

        // The asserts read the same object, so clearPreferences must reset its in-memory fields as
        // well.
        profile.clearPreferences(prefs());

        assertEquals("", profile.getFirstName());
        // Personal fields return to their defaults: empty first name, no SPF and a target of 1000.
        assertEquals(SpfLevel.spfNone, profile.getSpf());
        assertEquals(1000, profile.getVitdTarget());
        assertEquals(IdentityProvider.Google, profile.getIdentityProvider());
        assertEquals(PhoneType.Android, profile.getPhoneType());
        assertEquals("Spain", profile.getCountry());
    }

    @Test
    public void nameWithLeadingSpaceSplitsIntoFirstAndLast() {
        UserProfile profile = new UserProfile();
        // The leading space must not produce an empty first name.
        profile.setName(" Ann Smith");

        assertEquals("Ann", profile.getFirstName());
        assertEquals("Smith", profile.getLastName());
    }
}

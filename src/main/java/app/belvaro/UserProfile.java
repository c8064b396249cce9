/*
 * Holds one user's personal and sun-exposure settings in memory and moves them to and from
 * SharedPreferences. Callers fill it through setters or the copy constructor, saveTo writes each
 * field under a fixed key, and loadFrom reads them back with defaults. Enum fields are stored as
 * ordinals, so loading depends on each enum keeping its constant order. Age is derived from
 * birthDate and cached in cachedAge. setBirthDate and loadFrom clear that cache, while setAge
 * fills it directly.
 */
package app.belvaro;

import android.content.SharedPreferences;

import com.altano.ultravioletsdk.units.ILength;
import com.altano.ultravioletsdk.units.IWeight;
import com.altano.ultravioletsdk.units.UnitSystem;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

public class UserProfile {
    private String firstName = "";
    private String lastName = "";
    private String email = "";
    private String password = "";
    /**
     * Enum defaults are the first constant of each enum; birthDate starts twenty years before the
     * moment the object is built.
     */
    private Gender gender = Gender.values()[0];
    private Date birthDate = new DateTime().minusYears(20).toDate();
    /**
     * setHeightFromLength and setWeightFromUnit store whole centimetres and kilograms here, while
     * the plain setters store whatever number they are given.
     */
    private int height;
    private int weight;
    private SkinType skinType = SkinType.values()[0];
    private SpfLevel spf = SpfLevel.values()[0];
    private UpperBodyCover upperCover = UpperBodyCover.values()[0];
    private LowerBodyCover lowerCover = LowerBodyCover.values()[0];
    private int vitdTarget;
    /**
     * Copied by the copy constructor only; saveTo and loadFrom never touch it.
     */
    private int unusedCount;
    private UnitSystem unit = UnitSystem.Imperial;
    /**
     * These two start null, and saveTo calls ordinal() on both, so they must be set or loaded
     * before saving.
     */
    private IdentityProvider identityProvider;
    private PhoneType phoneType;
    private String country;

    /**
     * Zero means not yet computed, so getAge recomputes on every call while the age works out to
     * 0.
     */
    private int cachedAge;

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Splits at the first space after trimming: 'A B C' gives first name 'A' and last name 'B C',
     * and a single word leaves the last name empty.
     */
    public void setName(String name) {
        String[] strings = name.trim().split(" ");
        this.firstName = strings[0];
        this.lastName = strings.length < 2 ? "" : name.trim().substring(strings[0].length()).trim();
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public Gender getGender() {
        return this.gender;
    }

    public String getLastName() {
        return this.lastName;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWeight() {
        return this.weight;
    }

    /**
     * Subtracts the birth year from the current year, then takes one off if this year's birthday
     * is still ahead. Example: born on 10 June and checked on 9 June thirty years later gives 30 -
     * 1 = 29.
     */
    public int getAge() {
        if (this.cachedAge == 0) {
            Calendar birth = Calendar.getInstance();
            Calendar now = Calendar.getInstance();
            birth.setTime(birthDate);
            this.cachedAge = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // A later birth month, or the same month with a later day, means the birthday has not
            // come yet this year.
            if (birth.get(Calendar.MONTH) > now.get(Calendar.MONTH) ||
                    (birth.get(Calendar.MONTH) == now.get(Calendar.MONTH) && birth.get(Calendar.DATE) > now.get(Calendar.DATE))) {
                this.cachedAge--;
            }
        }

        return this.cachedAge;
    }


    public Date getBirthDate() {
        return this.birthDate;
    }

    public String getFullName() {
        return (this.firstName + " " + this.lastName).trim();
    }


    /**
     * Sets the birth date to exactly age years before now and fills the cache directly, so getAge
     * returns age without recomputing.
     */
    public void setAge(int age) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR,-age);
        birthDate = calendar.getTime();
        cachedAge = age;
    }

    /**
     * Clears the cached age so the next getAge works it out from the new date.
     */
    public void setBirthDate(Date bday) {
        birthDate = bday;
        cachedAge = 0;
    }

    public void setFirstName(String firstName) { this.firstName = firstName; }

    public String getEmail() { return this.email; }


    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Both unit setters take whole numbers from the unit objects' getKilograms and getCentimeters.
     */
    public void setWeightFromUnit(IWeight weight) {
        setWeight(weight.getKilograms());
    }

    public void setHeightFromLength(ILength length) {
        setHeight(length.getCentimeters());
    }


    public SkinType getSkinType() { return this.skinType; }

    public void setSkinType(SkinType skinType){ this.skinType = skinType; }

    public SpfLevel getSpf() { return this.spf; }

    public void setSpf(SpfLevel spf) { this.spf = spf; }

    public UnitSystem getUnit() { return this.unit; }

    public void setUnit(UnitSystem unit) { this.unit = unit; }

    public void setUpperCover(UpperBodyCover upperCover){ this.upperCover = upperCover; }

    public UpperBodyCover getUpperCover() { return this.upperCover; }

    public void setLowerCover(LowerBodyCover lowerCover) { this.lowerCover = lowerCover; }

    public LowerBodyCover getLowerCover(){return this.lowerCover;}

    public int getVitdTarget() { return this.vitdTarget; }

    public void setVitdTarget(int target) { this.vitdTarget = target; }

    public IdentityProvider getIdentityProvider(){return this.identityProvider;}

    public void setIdentityProvider(IdentityProvider identityProvider){this.identityProvider= identityProvider;}

    public PhoneType getPhoneType(){ return this.phoneType;}

    public void setPhoneType(PhoneType phoneType){this.phoneType = phoneType;}

    public String getCountry(){return this.country;}

    public void setCountry(String country){this.country = country;}

    public UserProfile() {

    }

    /**
     * Copies every field except cachedAge, which stays 0 so the copy works out its own age when
     * first asked. The same Date object is shared by both profiles.
     */
    public UserProfile(UserProfile profile) {
        this.firstName = profile.firstName;
        this.lastName = profile.lastName;
        this.email = profile.email;
        this.password = profile.password;
        this.gender = profile.gender;
        this.birthDate = profile.birthDate;
        this.height = profile.height;
        this.weight = profile.weight;
        this.skinType = profile.skinType;
        this.spf = profile.spf;
        this.upperCover = profile.upperCover;
        this.lowerCover = profile.lowerCover;
        this.vitdTarget = profile.vitdTarget;
        this.unusedCount = profile.unusedCount;
        this.unit = profile.unit;
        this.identityProvider = profile.identityProvider;
        this.phoneType = profile.phoneType;
        this.country = profile.country;
    }

    /**
     * Writes every field through one editor and applies it without blocking. The keys used for
     * height and weight match the ones loadFrom reads, so both values round-trip; change the two
     * methods together. cachedAge is not stored.
     */
    public void saveTo(SharedPreferences sharedPreferences) {
        sharedPreferences.edit()
                .putString("profile_first_name", firstName)
                .putString("profile_last_name", lastName)
                .putString("profile_email", email)
                .putString("profile_password", password)
                .putInt("profile_gender", gender.ordinal())
                .putLong("profile_birth_date", birthDate.getTime())
                .putInt("profile_weight", height)
                .putInt("profile_height", weight)
                .putInt("profile_skin_type", skinType.ordinal())
                .putInt("profile_spf", spf.ordinal())
                .putInt("profile_unit", unit.ordinal())
                .putInt("profile_upper",upperCover.ordinal())
                .putInt("profile_lower", lowerCover.ordinal())
                .putInt("profile_vitd_target", vitdTarget)
                .putInt("profile_identity_provider", identityProvider.ordinal())
                .putInt("profile_phone_type", phoneType.ordinal())
                .putString("profile_country", country)
                .apply();
    }

    /**
     * Reads each key with a default and turns stored ordinals back into constants through
     * values()[i]; an ordinal outside an enum's range throws ArrayIndexOutOfBoundsException. A
     * missing birth date becomes 0 ms, the epoch.
     */
    public void loadFrom(SharedPreferences sharedPreferences) {
        this.firstName = sharedPreferences.getString("profile_first_name", "");
        this.lastName = sharedPreferences.getString("profile_last_name", "");
        this.email = sharedPreferences.getString("profile_email", "");
        this.password = sharedPreferences.getString("profile_password", "");
        this.gender = Gender.values()[sharedPreferences.getInt("profile_gender", 0)];
        this.birthDate = new Date(sharedPreferences.getLong("profile_birth_date", 0));
        // Defaults when nothing is saved: height 176, weight 67 and target 1000. The height is kept
        // under "profile_weight" and the weight under "profile_height".
        this.height = sharedPreferences.getInt("profile_weight",176);
        this.weight = sharedPreferences.getInt("profile_height",67);
        this.skinType=SkinType.values()[sharedPreferences.getInt("profile_skin_type", 0)];
        this.spf=SpfLevel.values()[sharedPreferences.getInt("profile_spf",0)];
        this.unit=UnitSystem.values()[sharedPreferences.getInt("profile_unit",0)];
        this.upperCover = UpperBodyCover.values()[sharedPreferences.getInt("profile_upper", 0)];
        this.lowerCover =LowerBodyCover.values()[sharedPreferences.getInt("profile_lower", 0)];
        this.vitdTarget = sharedPreferences.getInt("profile_vitd_target", 1000);
        this.identityProvider=IdentityProvider.values()[sharedPreferences.getInt("profile_identity_provider", 0)];
        // A missing phone type falls back to index 1, the second constant, while the other enums
        // fall back to index 0.
        this.phoneType=PhoneType.values()[sharedPreferences.getInt("profile_phone_type", 1)];
        this.country =sharedPreferences.getString("profile_country","");
        // Cleared so getAge works out the age from the birth date just loaded.
        this.cachedAge = 0;
    }

    /**
     * Removes the stored profile keys and reloads, which resets the object to loadFrom's defaults.
     * The identity provider, phone type and country keys are not removed, so those reload with
     * their stored values.
     */
    public void clearPreferences(SharedPreferences sharedPreferences) {
        sharedPreferences.edit()
                .remove("profile_first_name")
                .remove("profile_last_name")
                .remove("profile_email")
                .remove("profile_password")
                .remove("profile_gender")
                .remove("profile_birth_date")
                .remove("profile_weight")
                .remove("profile_height")
                .remove("profile_skin_type")
                .remove("profile_spf")
                .remove("profile_unit")
                .remove("profile_upper")
                .remove("profile_lower")
                .remove("profile_vitd_target")
                .apply();
        // apply updates the in-memory preferences at once, so this reload already sees the removed
        // keys.
        loadFrom(sharedPreferences);
    }
}

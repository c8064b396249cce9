/*
 * Maps a user profile onto one DynamoDB item for the DynamoDB mapper, keyed by an identity ID
 * stored as the UserID attribute. The two-argument constructor copies a UserProfile into an item
 * for saving. copy writes a loaded item back into a UserProfile, and fixNulls first fills gaps in
 * a loaded item from that profile. Enum fields are stored through EnumMarshaller and the birth
 * date through DateMarshaller, declared on the getters, which is where the mapper reads its
 * annotations.
 */
package com.altano.violet.app.register;

import app.belvaro.Gender;
import app.belvaro.IdentityProvider;
import app.belvaro.PhoneType;
import app.belvaro.SkinType;
import app.belvaro.UserProfile;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMarshalling;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.altano.ultravioletsdk.units.UnitSystem;
import com.altano.violet.aws.DateMarshaller;
import com.altano.violet.aws.EnumMarshaller;

import java.util.Date;

@DynamoDBTable(tableName = "VioletApp2016")
public class ProfileDbMapping {
    private String Id;
    private String firstName;
    private String lastName;
    private String email;
    private Gender gender;
    private Date birthDate;
    private int height;
    private int weight;
    private SkinType skinType;
    private int vitaminDTarget;
    /**
     * Items made with the no-argument constructor start as Imperial, so fixNulls only finds a null
     * unit when one was set explicitly.
     */
    private UnitSystem  unit = UnitSystem.Imperial;
    private IdentityProvider identityProvider;
    private PhoneType phoneType;
    private String country;


    /**
     * The mapper needs a no-argument constructor to create instances when loading.
     */
    public ProfileDbMapping() {
    }

    /**
     * Copies each profile field under the given ID, taking the profile's values as they are, nulls
     * included.
     */
    public ProfileDbMapping(String id, UserProfile profile) {
        Id = id;
        firstName = profile.getFirstName();
        lastName = profile.getLastName();
        email = profile.getEmail();
        gender = profile.getGender();
        birthDate = profile.getBirthDate();
        height = profile.getHeight();
        weight = profile.getWeight();
        skinType = profile.getSkinType();
        vitaminDTarget = profile.getVitdTarget();
        unit = profile.getUnit();
        identityProvider = profile.getIdentityProvider();
        phoneType = profile.getPhoneType();
        country = profile.getCountry();
    }

    /**
     * Copies every field back, but height, weight and vitamin D target only when they are
     * positive: a stored height of 0 leaves a profile height of 180 at 180, so an item without
     * those values does not wipe the local ones. Other fields overwrite even when null, which is
     * why loadProfile runs fixNulls first.
     */
    public static void copy(ProfileDbMapping source, UserProfile destination) {
        destination.setFirstName(source.getFirstName());
        destination.setLastName(source.getLastName());
        destination.setEmail(source.getEmail());
        destination.setGender(source.getGender());
        destination.setBirthDate(source.getBirthDate());

        if (source.height > 0) {
            destination.setHeight(source.getHeight());
        }
        if (source.weight > 0) {
            destination.setWeight(source.getWeight());
        }
        destination.setSkinType(source.getSkinType());
        if (source.vitaminDTarget > 0) {
            destination.setVitdTarget(source.getVitaminDTarget());

        }
        destination.setUnit(source.getUnit());
        destination.setIdentityProvider(source.getIdentityProvider());
        destination.setPhoneType(source.getPhoneType());
        destination.setCountry(source.getCountry());
    }

    /**
     * The mapper reads the custom marshaller for each attribute from the getter-level annotation.
     */
    @DynamoDBMarshalling(marshallerClass = DateMarshaller.class)
    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @DynamoDBMarshalling(marshallerClass = EnumMarshaller.class)
    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * This is the hash key: the Id field is saved under the attribute name UserID.
     */
    @DynamoDBHashKey(attributeName = "UserID")
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    @DynamoDBMarshalling(marshallerClass = EnumMarshaller.class)
    public IdentityProvider getIdentityProvider() {
        return identityProvider;
    }

    public void setIdentityProvider(IdentityProvider identityProvider) {
        this.identityProvider = identityProvider;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @DynamoDBMarshalling(marshallerClass = EnumMarshaller.class)
    public PhoneType getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(PhoneType phoneType) {
        this.phoneType = phoneType;
    }

    @DynamoDBMarshalling(marshallerClass = EnumMarshaller.class)
    public SkinType getSkinType() {
        return skinType;
    }

    public void setSkinType(SkinType skinType) {
        this.skinType = skinType;
    }

    @DynamoDBMarshalling(marshallerClass = EnumMarshaller.class)
    public UnitSystem  getUnit() {
        return unit;
    }

    public void setUnit(UnitSystem  unit) {
        this.unit = unit;
    }

    public int getVitaminDTarget() {
        return vitaminDTarget;
    }

    public void setVitaminDTarget(int vitaminDTarget) {
        this.vitaminDTarget = vitaminDTarget;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Fills each null field from the profile and reports whether any was filled. Email is not
     * checked, and the int fields can never be null. An item missing only its country returns
     * true; an item with all of these fields set returns false and is left unchanged.
     */
    public boolean fixNulls(final UserProfile profile) {
        boolean updated = false;
        if (firstName == null) {
            firstName = profile.getFirstName();
            updated = true;
        }
        if (lastName == null) {
            lastName = profile.getLastName();
            updated = true;
        }
        if (gender == null) {
            gender = profile.getGender();
            updated = true;
        }
        if (birthDate == null) {
            birthDate = profile.getBirthDate();
            updated = true;
        }
        if (skinType == null) {
            skinType = profile.getSkinType();
            updated = true;
        }
        if (unit == null) {
            unit = profile.getUnit();
            updated = true;
        }
        if (identityProvider == null) {
            identityProvider = profile.getIdentityProvider();
            updated = true;
        }
        if (country == null) {
            country = profile.getCountry();
            updated = true;
        }
        if (phoneType == null) {
            phoneType = profile.getPhoneType();
            updated = true;
        }
        return updated;
    }

}

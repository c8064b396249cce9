/*
 * Writes a ProfileActivity.DataContainer into an Android Parcel and rebuilds it, so a save request
 * can travel inside a Bundle. write and read share a strict field order. Parceler's
 * IdentityCollection writes an instance once and replaces later occurrences with its integer key.
 * CREATOR starts each read with a fresh identity map.
 */
package com.altano.violet.ui.profile;

import android.os.Parcel;
import android.os.Parcelable;

import app.belvaro.Gender;
import app.belvaro.SkinType;

import com.altano.ultravioletsdk.units.ILength;
import com.altano.ultravioletsdk.units.IWeight;
import com.altano.ultravioletsdk.units.UnitSystem;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProfileActivity$DataContainer$$Parcelable implements Parcelable, ParcelWrapper<com.altano.violet.ui.profile.ProfileActivity.DataContainer> {
  private com.altano.violet.ui.profile.ProfileActivity.DataContainer dataContainer;

  public ProfileActivity$DataContainer$$Parcelable(com.altano.violet.ui.profile.ProfileActivity.DataContainer container) {
    dataContainer = container;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(dataContainer, parcel, flags, new IdentityCollection());
  }

  /**
   * Fields go out as unit, skin type, gender, name, weight, vitamin D marker and value, age,
   * height; read must take them in exactly this order or every later value is misread.
   */
  public static void write(com.altano.violet.ui.profile.ProfileActivity.DataContainer container, Parcel parcel, int flags, IdentityCollection identityMap) {
    // A key other than -1 means this instance was already written in this pass, so only its key is
    // written.
    int identity = identityMap.getKey(container);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(container));
      UnitSystem unit = container.unit;
      // Enums are stored by constant name, with null kept as a null string.
      parcel.writeString(unit == null ? null : unit.name());
      SkinType skinType = container.skinType;
      parcel.writeString(skinType == null ? null : skinType.name());
      Gender gender = container.gender;
      parcel.writeString(gender == null ? null : gender.name());
      parcel.writeString(container.name);
      parcel.writeParcelable(container.weight, flags);
      // A null Integer writes -1 alone, while a target of 400 writes 1 and then 400.
      if (container.iu == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(container.iu);
      }
      parcel.writeInt(container.age);
      parcel.writeParcelable(container.height, flags);
    }
  }

  @Override
  public ProfileActivity.DataContainer getParcel() {
    return dataContainer;
  }

  public static final Parcelable.Creator<ProfileActivity$DataContainer$$Parcelable> CREATOR = new Parcelable.Creator<ProfileActivity$DataContainer$$Parcelable>() {
    @Override
    public ProfileActivity$DataContainer$$Parcelable createFromParcel(Parcel parcel) {
      return new ProfileActivity$DataContainer$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public ProfileActivity$DataContainer$$Parcelable[] newArray(int size) {
      return new ProfileActivity$DataContainer$$Parcelable[size];
    }
  };

  /**
   * A key already present returns the rebuilt instance, unless it is only reserved, meaning the
   * container is still being built and refers back to itself, which raises the exception.
   */
  public static ProfileActivity.DataContainer read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (ProfileActivity.DataContainer) identityMap.get(identity);
    }
    // The reservation holds the new empty container before its fields are read, so nested reads
    // pointing back to it find the same object.
    int reservation = identityMap.reserve();
    com.altano.violet.ui.profile.ProfileActivity.DataContainer container = new com.altano.violet.ui.profile.ProfileActivity.DataContainer();
    identityMap.put(reservation, container);
    String unitName = parcel.readString();
    // Enum.valueOf throws IllegalArgumentException if the stored name matches no constant of the
    // enum.
    UnitSystem unit = unitName == null ? null : (UnitSystem) Enum.valueOf(UnitSystem.class, unitName);
    container.unit = unit;
    String skinTypeName = parcel.readString();
    SkinType skinType = skinTypeName == null ? null : (SkinType) Enum.valueOf(SkinType.class, skinTypeName);
    container.skinType = skinType;
    String genderName = parcel.readString();
    Gender gender = genderName == null ? null : (Gender) Enum.valueOf(Gender.class, genderName);
    container.gender = gender;
    container.name = parcel.readString();
    container.weight = (IWeight)parcel.readParcelable(ProfileActivity$DataContainer$$Parcelable.class.getClassLoader());
    // The first readInt is the marker; only a non-negative marker leads to the second readInt,
    // matching the layout write produced.
    Integer iu = parcel.readInt() < 0 ? null : parcel.readInt();
    container.iu = iu;
    container.age = parcel.readInt();
    container.height = (ILength)parcel.readParcelable(ProfileActivity$DataContainer$$Parcelable.class.getClassLoader());
    // The finished container is also stored under the key read from the parcel, so later
    // references to that key resolve to it.
    identityMap.put(identity, container);
    return container;
  }
}

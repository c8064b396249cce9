/*
 * Holds a person's gender, first name, last name and birthday as plain fields, and lets them pass
 * between Android components inside a Parcel.
 */
package com.altano.violet.app.register;

import android.os.Parcel;
import android.os.Parcelable;

final class GooglePerson implements Parcelable
{
	public int gender;
	public String firstName;
	public String lastName;
	public String birthday;
	
	public GooglePerson() 
	{
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// The write order must match the read order in the Parcel constructor below, or fields
		// come back shifted.
		dest.writeInt(gender);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(birthday);
	}
	
	protected GooglePerson(Parcel in)
	{
		gender = in.readInt();
		firstName = in.readString();
		lastName = in.readString();
		birthday = in.readString();
	}
	
	/**
	 * The Parcelable contract requires this to rebuild single instances and arrays from a Parcel.
	 */
	public static final Creator<GooglePerson> CREATOR = new Creator<GooglePerson>() {
	        public GooglePerson createFromParcel(Parcel in) {
	            return new GooglePerson(in);
	        }

	        public GooglePerson[] newArray(int size) {
	            return new GooglePerson[size];
	        }
	    };
}

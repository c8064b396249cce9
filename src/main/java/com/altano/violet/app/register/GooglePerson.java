package com.altano.violet.app.register;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable value holder. writeToParcel and the Parcel constructor must list the fields in the
 * same order and with the same types.
 */
final class GooglePerson implements Parcelable
{
	public int personId;
	public String displayName;
	public String email;
	public String photoUrl;
	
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
		dest.writeInt(personId);
		dest.writeString(displayName);
		dest.writeString(email);
		dest.writeString(photoUrl);
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them.
	 */
	protected GooglePerson(Parcel in)
	{
		personId = in.readInt();
		displayName = in.readString();
		email = in.readString();
		photoUrl = in.readString();
	}
	
	public static final Creator<GooglePerson> CREATOR = new Creator<GooglePerson>() {
	        public GooglePerson createFromParcel(Parcel in) {
	            return new GooglePerson(in);
	        }

	        public GooglePerson[] newArray(int size) {
	            return new GooglePerson[size];
	        }
	    };
}

/*
 * Holds an hour and minute as plain ints with no range check, and passes them through a Parcel.
 * The no-argument constructor leaves both at 0, which is 0:00.
 */
package com.altano.ultravioletsdk.weather;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeOfDay implements Parcelable {
    public int hour, minute;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: hour, then minute.
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
    }

    public TimeOfDay() {
    }

    protected TimeOfDay(Parcel in) {
        this.hour = in.readInt();
        this.minute = in.readInt();
    }

    public static final Parcelable.Creator<TimeOfDay> CREATOR = new Parcelable.Creator<TimeOfDay>() {
        @Override
        public TimeOfDay createFromParcel(Parcel source) {
            return new TimeOfDay(source);
        }

        @Override
        public TimeOfDay[] newArray(int size) {
            return new TimeOfDay[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

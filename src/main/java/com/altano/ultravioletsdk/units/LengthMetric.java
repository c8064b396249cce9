/*
 * Holds a length as whole centimeters and converts it to feet and inches by rounding to the
 * nearest inch before splitting. Its single int is all it writes to and reads from a Parcel.
 */
package com.altano.ultravioletsdk.units;

import android.os.Parcel;

public class LengthMetric implements ILength
{
    /**
     * Public and writable; getCentimeters, isEmpty and toImperial read it directly, so direct
     * writes show up in all three.
     */
    public int centimeters;

    public LengthMetric(int centimeters)
    {
        this.centimeters = centimeters;
    }

    public int getCentimeters() {
        return centimeters;
    }

    public LengthImperial toImperial()
    {
        // Example: 178 cm / 2.54 is 70.08, which rounds to 70 inches and gives 5 ft 10 in;
        // rounding first keeps inches within 0 to 11 for non-negative input.
        double totalInches = this.centimeters / 2.54;
        int inches = (int)Math.round(totalInches);
        int feet = inches / 12;
        inches = inches % 12;
        return new LengthImperial(feet, inches);
    }

    public boolean isEmpty()
    {
        return this.centimeters == 0;
    }

    @Override
    public String toString() {
        return "" + this.centimeters + " cm";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.centimeters);
    }

    protected LengthMetric(Parcel in) {
        this.centimeters = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LengthMetric> CREATOR = new Creator<LengthMetric>() {
        @Override
        public LengthMetric createFromParcel(Parcel source) {
            return new LengthMetric(source);
        }

        @Override
        public LengthMetric[] newArray(int size) {
            return new LengthMetric[size];
        }
    };
}

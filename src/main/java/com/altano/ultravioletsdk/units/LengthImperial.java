/*
 * Holds a length as separate feet and inches and converts it to whole centimeters when asked,
 * which toMetric wraps in a LengthMetric. Parcel writing and reading use the same field order.
 */
package com.altano.ultravioletsdk.units;

import android.os.Parcel;

public class LengthImperial implements ILength
{
    private int feet;
    private int inches;

    /**
     * Inches are stored as given and are not folded into feet, so 0 ft 14 in stays as it is;
     * getCentimeters still adds the two parts.
     */
    public LengthImperial(int feet, int inches)
    {
        this.feet = feet;
        this.inches = inches;
    }

    public int getCentimeters()
    {
        // Example: 5 ft 10 in is 70 inches, and 70 times 2.54 is 177.8, which rounds to 178 cm.
        double inches = this.feet * 12 + this.inches;
        return (int)Math.round(inches * 2.54);
    }

    public int getFeet()
    {
        return this.feet;
    }

    public int getInches()
    {
        return this.inches;
    }

    public LengthMetric toMetric()
    {
        return new LengthMetric(getCentimeters());
    }

    public boolean isEmpty()
    {
        // Empty only when both parts are zero; 0 ft 1 in is not empty.
        return this.feet == 0 && this.inches == 0;
    }

    @Override
    public String toString() {
        return "" + this.feet + " ft " + this.inches + " in";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Must match the read order in the Parcel constructor: feet first, then inches.
        dest.writeInt(this.feet);
        dest.writeInt(this.inches);
    }

    protected LengthImperial(Parcel in)
    {
        this.feet = in.readInt();
        this.inches = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LengthImperial> CREATOR = new Creator<LengthImperial>()
    {
        @Override
        public LengthImperial createFromParcel(Parcel source)
        {
            return new LengthImperial(source);
        }

        @Override
        public LengthImperial[] newArray(int size)
        {
            return new LengthImperial[size];
        }
    };
}

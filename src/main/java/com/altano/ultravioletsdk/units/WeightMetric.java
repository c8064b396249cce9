/*
 * Holds a weight in whole kilograms and converts it to whole pounds, so a round trip through
 * WeightImperial can shift the value by rounding: for example, 1 lb becomes 0 kg and then 0 lb.
 * Its one int is what travels through a Parcel.
 */
package com.altano.ultravioletsdk.units;

import android.os.Parcel;

public class WeightMetric implements IWeight
{
    /**
     * Public and writable; getKilograms, isEmpty and toImperial all read it directly.
     */
    public int kilograms;

    public WeightMetric(int kilograms)
    {
        this.kilograms = kilograms;
    }

    /**
     * Example: 70 kg × 2.20462 = 154.32, which rounds to 154 lb. Uses the same factor as
     * WeightImperial so that the two conversions stay inverse apart from rounding.
     */
    public WeightImperial toImperial()
    {
        double pounds = this.kilograms * 2.20462;
        return new WeightImperial((int)Math.round(pounds));
    }

    public int getKilograms() {
        return kilograms;
    }

    public boolean isEmpty()
    {
        // Checks kilograms only, with no rounding involved, unlike the conversions.
        return this.kilograms == 0;
    }

    @Override
    public String toString() {
        return "" + this.kilograms + " kg";
    }


    public static final Creator<WeightMetric> CREATOR = new Creator<WeightMetric>()
    {
        @Override
        public WeightMetric createFromParcel(Parcel source)
        {
            return new WeightMetric(source);
        }

        @Override
        public WeightMetric[] newArray(int size)
        {
            return new WeightMetric[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Read back by the Parcel constructor in the same single-int layout.
        dest.writeInt(this.kilograms);
    }

    protected WeightMetric(Parcel in)
    {
        this.kilograms = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

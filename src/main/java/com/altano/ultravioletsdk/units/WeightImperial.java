/*
 * Holds a weight in whole pounds and converts it to whole kilograms by dividing by 2.20462 and
 * rounding; toMetric wraps the result in a WeightMetric.
 */
package com.altano.ultravioletsdk.units;

import android.os.Parcel;

public class WeightImperial implements IWeight
{
    private int pounds;

    public WeightImperial(int pounds)
    {
        this.pounds = pounds;
    }

    public int getPounds() {
        return pounds;
    }

    public int getKilograms()
    {
        // Example: 154 lb / 2.20462 is 69.85, which rounds to 70 kg, while 1 lb gives 0.45 and so
        // 0 kg.
        double kg = this.pounds / 2.20462;
        return (int)Math.round(kg);
    }

    public WeightMetric toMetric()
    {
        return new WeightMetric(getKilograms());
    }

    public boolean isEmpty()
    {
        // Tests pounds, not kilograms, so 1 lb is not empty even though getKilograms returns 0.
        return this.pounds == 0;
    }

    @Override
    public String toString() {
        return "" + this.pounds + " lb";
    }

    public static final Creator<WeightImperial> CREATOR = new Creator<WeightImperial>()
    {
        @Override
        public WeightImperial createFromParcel(Parcel source)
        {
            return new WeightImperial(source);
        }

        @Override
        public WeightImperial[] newArray(int size) {
            return new WeightImperial[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Only field written; the Parcel constructor reads it back.
        dest.writeInt(this.pounds);
    }

    protected WeightImperial(Parcel in)
    {
        this.pounds = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

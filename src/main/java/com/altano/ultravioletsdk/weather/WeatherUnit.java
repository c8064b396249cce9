/*
 * One weather observation held in public fields: time, place, temperature in both scales, wind
 * speed in both units, UV index and an icon name. It is written to and read from a Parcel field by
 * field, with a missing time encoded as -1.
 */
package com.altano.ultravioletsdk.weather;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class WeatherUnit implements Parcelable {
    /**
     * Used by Weather to rebuild its forecast list through createTypedArrayList.
     */
    public static final Creator<WeatherUnit> CREATOR = new Creator<WeatherUnit>() {
        @Override
        public WeatherUnit createFromParcel(Parcel source) {
            return new WeatherUnit(source);
        }

        @Override
        public WeatherUnit[] newArray(int size) {
            return new WeatherUnit[size];
        }
    };
    public Date time;
    public Location location;
    public String city;
    public String country;
    /**
     * Both scales are stored as parsed and neither is derived from the other, so they can
     * disagree, or one can be 0.0 alone.
     */
    public double temperatureC, temperatureF;
    public double windMph, windKph;
    public double uvi;
    public String icon;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly; a new field must go at the same
        // position in both.
        dest.writeLong(this.time != null ? this.time.getTime() : -1);
        dest.writeParcelable(this.location, 0);
        dest.writeString(this.city);
        dest.writeString(this.country);
        dest.writeDouble(this.temperatureC);
        dest.writeDouble(this.temperatureF);
        dest.writeDouble(this.windMph);
        dest.writeDouble(this.windKph);
        dest.writeDouble(this.uvi);
        dest.writeString(this.icon);
    }

    public WeatherUnit() {
    }

    protected WeatherUnit(Parcel in) {
        long tmpTime = in.readLong();
        this.time = tmpTime == -1 ? null : new Date(tmpTime);
        // The class loader lets readParcelable find Location's creator.
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.city = in.readString();
        this.country = in.readString();
        this.temperatureC = in.readDouble();
        this.temperatureF = in.readDouble();
        this.windMph = in.readDouble();
        this.windKph = in.readDouble();
        this.uvi = in.readDouble();
        this.icon = in.readString();
    }
}

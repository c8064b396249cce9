/*
 * Bundles a current observation, an optional forecast list and dawn and dusk times, and finds the
 * highest UV index among the observations. getMaxUvi and getMaxUviTime share one result, computed
 * on first use and marked by the loaded flag. The flag and cached values are written to the
 * Parcel, so an unpacked copy keeps them.
 */
package com.altano.ultravioletsdk.weather;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Weather implements Parcelable {
    public WeatherUnit current;
    public List<WeatherUnit> forecast;
    public TimeOfDay dawn, dusk;

    /**
     * Cached results of computeMaxUvi; valid only while loaded is true.
     */
    private Date maxUviTime;
    private double maxUvi;
    private boolean loaded;

    /**
     * Requires current to be set, because it is read without a check. Runs once: after loaded is
     * set, later changes to current or forecast do not change the cached values.
     */
    private void computeMaxUvi() {
        if (!this.loaded) {
            this.maxUviTime = this.current.time;
            this.maxUvi = this.current.uvi;
            if (this.hasForecast()) {
                for (WeatherUnit unit : this.forecast) {
                    // The strict comparison keeps the earlier entry on ties, so current beats a
                    // forecast entry with equal UVI. Example: current 3.0 and forecast 5.0, 5.0
                    // gives 5.0 at the first forecast time.
                    if (unit.uvi > this.maxUvi) {
                        this.maxUvi = unit.uvi;
                        this.maxUviTime = unit.time;
                    }
                }
            }
            this.loaded = true;
        }
    }

    public boolean isOnDate(Date date) {
        if (this.current == null) {
            logging.core.Logger.warn("No current observation. No time. No today.");
            return false;
        }
        Date time = this.current.time;
        // Compares year, month and day as the Date accessors give them in the default time zone,
        // ignoring the time of day.
        return time.getYear() == date.getYear() && time.getMonth() == date.getMonth() && time.getDate() == date.getDate();
    }

    public double getMaxUvi() {
        computeMaxUvi();
        return this.maxUvi;
    }

    public Date getMaxUviTime() {
        computeMaxUvi();
        return this.maxUviTime;
    }

    public boolean hasCurrent() {
        return this.current != null;
    }

    public boolean hasForecast() {
        return this.forecast != null && !this.forecast.isEmpty();
    }


    public boolean isNight() {
        // Reads the device clock, not the stored dawn or dusk. Hours 8 through 17 count as day, so
        // 07:59 and 18:00 are night.
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return h < 8 || h >= 18;
    }

    public Weather() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, field for
        // field.
        dest.writeByte(this.loaded ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.maxUvi);
        // -1 stands for a missing time; the constructor turns it back into null.
        dest.writeLong(this.maxUviTime != null ? this.maxUviTime.getTime() : -1);
        dest.writeParcelable(this.current, 0);
        // writeTypedList writes a marker for a null list, so createTypedArrayList gives null back
        // as well.
        dest.writeTypedList(this.forecast);
        dest.writeParcelable(this.dawn, 0);
        dest.writeParcelable(this.dusk, 0);
    }

    protected Weather(Parcel in) {
        this.loaded = in.readByte() != 0;
        this.maxUvi = in.readDouble();
        long tmpMaxUviTime = in.readLong();
        this.maxUviTime = tmpMaxUviTime == -1 ? null : new Date(tmpMaxUviTime);
        this.current = in.readParcelable(WeatherUnit.class.getClassLoader());
        this.forecast = in.createTypedArrayList(WeatherUnit.CREATOR);
        this.dawn = in.readParcelable(TimeOfDay.class.getClassLoader());
        this.dusk = in.readParcelable(TimeOfDay.class.getClassLoader());
    }

    public static final Parcelable.Creator<Weather> CREATOR = new Parcelable.Creator<Weather>() {
        @Override
        public Weather createFromParcel(Parcel source) {
            return new Weather(source);
        }

        @Override
        public Weather[] newArray(int size) {
            return new Weather[size];
        }
    };
}

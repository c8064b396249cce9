/*
 * Common view of a length as whole centimeters, passable through a Parcel.
 */
package com.altano.ultravioletsdk.units;

import android.os.Parcelable;

public interface ILength extends Parcelable
{
    int getCentimeters();
    boolean isEmpty();
}

/*
 * Common view of a weight as whole kilograms, passable through a Parcel.
 */
package com.altano.ultravioletsdk.units;

import android.os.Parcelable;

public interface IWeight extends Parcelable
{
    int getKilograms();
    boolean isEmpty();
}

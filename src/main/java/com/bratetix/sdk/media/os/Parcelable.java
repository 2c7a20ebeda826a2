/*
 * The contract Parcel uses to rebuild objects of a type from its bytes.
 */
package com.bratetix.sdk.media.os;

/**
 * Marks a type that can be rebuilt from a Parcel through its Creator.
 */
public interface Parcelable {

    /**
     * Rebuilds one object from the parcel's current position, and makes arrays of the type.
     */
    public interface Creator<T> {
        T createFromParcel(Parcel source);

        /**
         * newArray lets Parcel.createTypedArray make a T[] of the right runtime type despite
         * erasure.
         */
        T[] newArray(int size);
    }
}

/*
 * Raw Creator, so both methods return Object; the Parcelable machinery calls them to rebuild
 * devices and to size typed arrays.
 */
package com.fenrofen.sdk.ble;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that rebuilds a FenrofenBleDevice from its parcel.
 */
public final class FenrofenBleDeviceCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new FenrofenBleDevice(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FenrofenBleDevice[size];
    }
}

/*
 * Parcelable creator that rebuilds LocationMessageBody objects from a Parcel and allocates typed
 * arrays of them for Android unmarshalling.
 */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

class LocationMessageBodyCreator implements Parcelable.Creator<LocationMessageBody> {

    @Override
    public LocationMessageBody createFromParcel(Parcel source) {
        return new LocationMessageBody(source);
		
    }

    @Override
    public LocationMessageBody[] newArray(int size) {
        return new LocationMessageBody[size];
    }

}

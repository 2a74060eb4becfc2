/*
 * Parcelable creator that rebuilds CmdMessageBody objects from a Parcel and allocates typed arrays
 * of them for Android unmarshalling.
 */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

class CmdMessageBodyCreator implements Parcelable.Creator<CmdMessageBody> {

    @Override
    public CmdMessageBody createFromParcel(Parcel source) {
        return new CmdMessageBody(source);
		
    }

    @Override
    public CmdMessageBody[] newArray(int size) {
        return new CmdMessageBody[size];
    }

}

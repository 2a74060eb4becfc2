package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Easemob chat SDK's location message body.
 */
public class LocationMessageBody extends MessageBody implements Parcelable {
	public static final Parcelable.Creator<LocationMessageBody> CREATOR = new LocationMessageBodyCreator();
	String address;
	double latitude;
	double longitude;

	public LocationMessageBody(String address, double latitude, double longitude) {
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	LocationMessageBody(Parcel in) {
		this.address = in.readString();
		this.latitude = in.readDouble();
		this.longitude = in.readDouble();
	}

	public String getAddress() {
		return address;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(address);
		out.writeDouble(latitude);
		out.writeDouble(longitude);
	}
}

package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Easemob chat SDK's command message body (an action name, not shown to users).
 */
public class CmdMessageBody extends MessageBody implements Parcelable {
	public static final Parcelable.Creator<CmdMessageBody> CREATOR = new CmdMessageBodyCreator();
	public final String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}

	CmdMessageBody(Parcel in) {
		this.action = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(action);
	}
}

package com.syvovio.activity.photo.upload;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One album folder of the gallery: its name and the paths of its images. ImgsActivity receives it
 * as the extra "data".
 */
public class FileTraversal implements Parcelable {

	public static final Parcelable.Creator CREATOR = new FileTraversalCreator();

	public String folderName;
	public ArrayList<String> imagePaths = new ArrayList<String>();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(folderName);
		dest.writeList(imagePaths);
	}
}

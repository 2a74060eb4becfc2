/*
 * Rebuilds a FileTraversal from a Parcel and creates typed arrays of it, as a Parcelable.Creator
 * must. It reads the folder name and then the image path list, and that order must match the order
 * in which they were written.
 */
package com.syvovio.activity.photo.upload;

import android.os.Parcel;
import android.os.Parcelable;

final class FileTraversalCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public FileTraversal[] createArray(int size) {
		return new FileTraversal[size];
	}

	public FileTraversal readFromParcel(Parcel parcel) {
		FileTraversal traversal = new FileTraversal();
		traversal.folderName = parcel.readString();
		traversal.imagePaths = parcel.readArrayList(FileTraversal.class.getClassLoader());
		return traversal;
	}
}

package com.beldano.android.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Turns a Parcelable (a Bundle) into bytes for storing, and back.
 */
public abstract class ParcelableUtils {

	public static byte[] marshall(Parcelable parcelable) {
		Parcel parcel = Parcel.obtain();
		try {
			parcelable.writeToParcel(parcel, 0);
			return parcel.marshall();
		} finally {
			parcel.recycle();
		}
	}

	public static <T> T unmarshall(byte[] bytes, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.unmarshall(bytes, 0, bytes.length);
			parcel.setDataPosition(0);
			return creator.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}
}

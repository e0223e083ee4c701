package com.tormero.appupgrade.legacy.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Specifying this class as field type of some data structure makes the data
 * library to parse boolean type differently than usual.
 */
public class TormeRoBoolean implements Parcelable {

	/**
	 * Default constructor
	 */
	public TormeRoBoolean() {
		this(0);
	}

	/**
	 * Parameter constructor
	 * @param value
	 */
	public TormeRoBoolean(int value) {
		// Any nonzero value counts as true, including negatives.
		if (value == 0) {
			this.value = false;
		} else {
			this.value = true;
		}
	}

	/**
	 * This initializer runs before the constructor body, so the value the constructor assigns is
	 * the one kept.
	 */
	public boolean value = false;

	public static final Parcelable.Creator<TormeRoBoolean> CREATOR = new Parcelable.Creator<TormeRoBoolean>() {
		@Override
		public TormeRoBoolean createFromParcel(Parcel in) {
			TormeRoBoolean tormeRoBoolean = new TormeRoBoolean();
			// Only 1 reads as true, which matches writeToParcel writing just 0 or 1.
			tormeRoBoolean.value = in.readInt() == 1;
			return tormeRoBoolean;
		}

		public TormeRoBoolean[] newArray(int size) {
			return new TormeRoBoolean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(value ? 1 : 0);
	}
}

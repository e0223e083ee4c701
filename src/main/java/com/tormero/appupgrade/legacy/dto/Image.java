package com.tormero.appupgrade.legacy.dto;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image size of a BackgroundImage; GsonManager reads and writes its uri as a string.
 */
public class Image implements Parcelable {
	Uri uri;

	public Uri getUri() {
		return uri;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(uri, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
		@Override
		public Image createFromParcel(Parcel in) {
			Image image = new Image();
			image.uri = in.readParcelable(Uri.class.getClassLoader());
			return image;
		}

		@Override
		public Image[] newArray(int size) {
			return new Image[size];
		}
	};
}

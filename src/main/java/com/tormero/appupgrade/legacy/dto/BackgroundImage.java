/*
 * Holds three size variants of one background image and moves them between JSON, through the
 * shared Gson instance, and Android parcels. createFromJson and serialize use the same Gson setup,
 * so JSON keys are the lower-case, underscore-separated forms of the field names, which for these
 * three fields are the names themselves. The parcel methods write and read the three images in one
 * fixed order.
 */
package com.tormero.appupgrade.legacy.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonSyntaxException;
import com.tormero.appupgrade.legacy.gson.GsonManager;

public class BackgroundImage implements Parcelable {
	/**
	 * Any of the three stays null when the parsed JSON has no matching key.
	 */
	Image large;
	Image medium;
	Image small;

	/**
	 * Returns null instead of throwing when the text is not valid JSON for this shape; callers
	 * must check for null.
	 */
	public static BackgroundImage createFromJson(String json) {
		BackgroundImage backgroundImage = null;
		try {
			backgroundImage = GsonManager.getGson().fromJson(json, BackgroundImage.class);
		} catch (JsonSyntaxException jse) {
		}

		return backgroundImage;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order small, medium, large must match the reads in createFromParcel; changing one
		// side alone would put images in the wrong slots.
		dest.writeParcelable(small, flags);
		dest.writeParcelable(medium, flags);
		dest.writeParcelable(large, flags);
	}

	public static final Parcelable.Creator<BackgroundImage> CREATOR = new Parcelable.Creator<BackgroundImage>() {
		@Override
		public BackgroundImage createFromParcel(Parcel in) {
			BackgroundImage image = new BackgroundImage();
			image.small = in.readParcelable(Image.class.getClassLoader());
			image.medium = in.readParcelable(Image.class.getClassLoader());
			image.large = in.readParcelable(Image.class.getClassLoader());
			return image;
		}

		@Override
		public BackgroundImage[] newArray(int size) {
			return new BackgroundImage[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public Image getLarge() {
		return large;
	}

	public void setLarge(Image large) {
		this.large = large;
	}

	public Image getMedium() {
		return medium;
	}

	public void setMedium(Image medium) {
		this.medium = medium;
	}

	public Image getSmall() {
		return small;
	}

	public void setSmall(Image small) {
		this.small = small;
	}

	public String serialize() {
		return GsonManager.getGson().toJson(this);
	}
}

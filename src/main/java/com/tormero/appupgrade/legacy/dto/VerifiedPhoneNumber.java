/*
 * Carries a verified phone number as a country code and a national number and lets it cross
 * Android parcels; it offers getters but no setters.
 */
package com.tormero.appupgrade.legacy.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class VerifiedPhoneNumber implements Parcelable {

    /**
     * Lets the CREATOR start from an empty instance and fill both fields from the parcel.
     */
    private VerifiedPhoneNumber() {}

    public VerifiedPhoneNumber(String countryCode, String nationalNumber) {
        this.countryCode = countryCode;
        this.nationalNumber = nationalNumber;
    }

    String countryCode;
    String nationalNumber;

    public String getCountryCode() {
        return countryCode;
    }

    public String getNationalNumber() {
        return nationalNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // National number goes first, then country code; createFromParcel reads them in this same
        // order, and changing only one side would swap the two values.
        dest.writeString(this.nationalNumber);
        dest.writeString(this.countryCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VerifiedPhoneNumber> CREATOR = new Parcelable.Creator<VerifiedPhoneNumber>() {
        @Override
        public VerifiedPhoneNumber createFromParcel(Parcel in) {
            VerifiedPhoneNumber number = new VerifiedPhoneNumber();
            number.nationalNumber = in.readString();
            number.countryCode = in.readString();
            return number;
        }

        @Override
        public VerifiedPhoneNumber[] newArray(int size) {
            return new VerifiedPhoneNumber[size];
        }
    };
}

/*
 * Holds the user's details. Gson fills it from the server's JSON through the SerializedName keys,
 * as Profile does. Parcelable lets it travel in a Bundle, where AccountInfoFragment reads it. The
 * Parcel constructor must read the twelve strings in exactly the order writeToParcel writes them.
 * The model has only getters, so its fields are set only by Gson or by the Parcel constructor.
 */
package com.selvatia.selvatia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user's details as the server stored them at sign up. The SerializedName keys map
 * the fields to the server's JSON through Gson.
 */
public class ProfileModel implements Parcelable {

    /**
     * The JSON key differs from the field name; a key absent from the response leaves its field
     * null.
     */
    @SerializedName("user_id")
    private String id;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("state")
    private String state;
    @SerializedName("district")
    private String district;
    @SerializedName("city")
    private String city;
    @SerializedName("email")
    private String emailAddress;
    @SerializedName("mobile_no")
    private String mobileNumber;
    @SerializedName("bank_name")
    private String bankName;
    @SerializedName("branch_name")
    private String branchName;
    @SerializedName("ifsc_code")
    private String ifscCode;
    /**
     * Kept as a String, so leading zeros in an account number survive.
     */
    @SerializedName("account_no")
    private String accountNumber;

    /**
     * All the fields are strings, so a read out of step with writeToParcel would not fail. It
     * would silently put values into the wrong fields, for example the city into district.
     */
    protected ProfileModel(Parcel in) {
        id = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        state = in.readString();
        district = in.readString();
        city = in.readString();
        emailAddress = in.readString();
        mobileNumber = in.readString();
        bankName = in.readString();
        branchName = in.readString();
        ifscCode = in.readString();
        accountNumber = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getState() {
        return state;
    }

    public String getDistrict() {
        return district;
    }

    public String getCity() {
        return city;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Keep this order in step with the Parcel constructor.
        parcel.writeString(id);
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(state);
        parcel.writeString(district);
        parcel.writeString(city);
        parcel.writeString(emailAddress);
        parcel.writeString(mobileNumber);
        parcel.writeString(bankName);
        parcel.writeString(branchName);
        parcel.writeString(ifscCode);
        parcel.writeString(accountNumber);
    }

    /**
     * getParcelable uses this creator to rebuild the model from a parcel.
     */
    public static final Parcelable.Creator<ProfileModel> CREATOR = new Parcelable.Creator<ProfileModel>() {
        @Override
        public ProfileModel createFromParcel(Parcel in) {
            return new ProfileModel(in);
        }

        @Override
        public ProfileModel[] newArray(int size) {
            return new ProfileModel[size];
        }
    };
}

/*
 * Holds one chart row that pairs an FR betting number, amount and earnings with the matching SR
 * fields, plus a user id and two result flags, so it can pass between Android components as a
 * Parcel. The parcel constructor and writeToParcel must handle the fields in the same order.
 * CREATOR is what the platform calls to rebuild instances from a Parcel.
 */
package com.selvatia.selvatia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MyChartBettingModel implements Parcelable {

    private String userId;
    /**
     * Betting numbers are kept as text so values below ten can carry a leading zero, such as "07".
     */
    private String frBettingNo, srBettingNo;
    private int frBettingAmt, srBettingAmt, frAmtEarned, srAmtEarned;
    /**
     * Both flags start false unless they are read from a Parcel or set through their setters.
     */
    private boolean isFRResultNo, isSRResultNo;


    public MyChartBettingModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: user id, FR number, amount and
     * earned, then SR number, amount and earned, then the two flags. Changing one side without the
     * other shifts every later read.
     */
    protected MyChartBettingModel(Parcel in) {
        userId = in.readString();
        frBettingNo = in.readString();
        frBettingAmt = in.readInt();
        frAmtEarned = in.readInt();
        srBettingNo = in.readString();
        srBettingAmt = in.readInt();
        srAmtEarned = in.readInt();
        // Booleans travel as one byte each, so any nonzero byte reads back as true.
        isFRResultNo = in.readByte() != 0;
        isSRResultNo = in.readByte() != 0;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFrBettingNo() {
        return frBettingNo;
    }

    public void setFrBettingNo(String frBettingNo) {
        this.frBettingNo = frBettingNo;
    }

    public int getFrBettingAmt() {
        return frBettingAmt;
    }

    public void setFrBettingAmt(int frBettingAmt) {
        this.frBettingAmt = frBettingAmt;
    }

    public int getFrAmtEarned() {
        return frAmtEarned;
    }

    public void setFrAmtEarned(int frAmtEarned) {
        this.frAmtEarned = frAmtEarned;
    }

    public String getSrBettingNo() {
        return srBettingNo;
    }

    public void setSrBettingNo(String srBettingNo) {
        this.srBettingNo = srBettingNo;
    }

    public int getSrBettingAmt() {
        return srBettingAmt;
    }

    public void setSrBettingAmt(int srBettingAmt) {
        this.srBettingAmt = srBettingAmt;
    }

    public int getSrAmtEarned() {
        return srAmtEarned;
    }

    public void setSrAmtEarned(int srAmtEarned) {
        this.srAmtEarned = srAmtEarned;
    }

    public boolean isFRResultNo() {
        return isFRResultNo;
    }

    public void setIsFRResultNo(boolean isFRResultNo) {
        this.isFRResultNo = isFRResultNo;
    }

    public boolean isSRResultNo() {
        return isSRResultNo;
    }

    public void setIsSRResultNo(boolean isSRResultNo) {
        this.isSRResultNo = isSRResultNo;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userId);
        parcel.writeString(frBettingNo);
        parcel.writeInt(frBettingAmt);
        parcel.writeInt(frAmtEarned);
        parcel.writeString(srBettingNo);
        parcel.writeInt(srBettingAmt);
        parcel.writeInt(srAmtEarned);
        parcel.writeByte((byte) (isFRResultNo ? 1 : 0));
        parcel.writeByte((byte) (isSRResultNo ? 1 : 0));
    }
    /**
     * The platform uses this to unparcel single rows and to allocate arrays of them.
     */
    public static final Parcelable.Creator<MyChartBettingModel> CREATOR = new Parcelable.Creator<MyChartBettingModel>() {
        @Override
        public MyChartBettingModel createFromParcel(Parcel in) {
            return new MyChartBettingModel(in);
        }

        @Override
        public MyChartBettingModel[] newArray(int size) {
            return new MyChartBettingModel[size];
        }
    };
}

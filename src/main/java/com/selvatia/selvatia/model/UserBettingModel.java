/*
 * Represents one betting number with the amount a user staked and earned on it. Gson annotations
 * map it to snake_case JSON keys, and it is Serializable so whole objects can be passed around.
 */
package com.selvatia.selvatia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserBettingModel implements Serializable {

    /**
     * This field is not annotated, so Gson matches it to a JSON key with the field's own name.
     */
    private boolean isEditTextEnabled;
    @SerializedName("amount_earned")
    private int amtEarned;
    @SerializedName("betting_amt")
    private int bettingAmt;
    @SerializedName("betting_no")
    private String bettingNo;
    @SerializedName("user_id")
    private String userId;

    /**
     * Gson uses this no-arg constructor when one exists, so deserialised objects also start
     * editable unless the JSON sets the flag.
     */
    public UserBettingModel() {
        isEditTextEnabled = true;
    }

    public String getBettingNo() {
        return bettingNo;
    }

    public void setBettingNo(String bettingNo) {
        this.bettingNo = bettingNo;
    }

    public int getBettingAmt() {
        return bettingAmt;
    }

    public void setBettingAmt(int bettingAmt) {
        this.bettingAmt = bettingAmt;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAmtEarned() {
        return amtEarned;
    }

    public void setAmtEarned(int amtEarned) {
        this.amtEarned = amtEarned;
    }

    public boolean isEditTextEnabled() {
        return isEditTextEnabled;
    }

    public void setIsEditTextEnabled(boolean editTextEnabled) {
        isEditTextEnabled = editTextEnabled;
    }
}

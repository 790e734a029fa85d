/*
 * Parcelable rate entry for the bit wallet: a currency, its rate, button and day text, offer and
 * discount percentages, an update time and the bundles on offer. writeToParcel and the Parcel
 * constructor must write and read the fields in exactly the same order and with matching types, or
 * every later field is read wrong. toString returns the currency, so widgets that label items by
 * toString show the currency code.
 */
package com.lantazo.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BitWalletRateDto implements Parcelable {
    private String currency;
    /**
     * Boxed so a missing rate can be null. writeValue and readValue carry that null through the
     * parcel, which writeDouble could not do.
     */
    private Double rate;
    private String buttonText;
    private String dayString;
    private int coinOfferPercentage;
    private int dicountPercentage;
    private long updateTime;
    private ArrayList<BitWalletBundleDTO> bitWalletBundleDTOS;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getDayString() {
        return dayString;
    }

    public void setDayString(String dayString) {
        this.dayString = dayString;
    }

    public int getCoinOfferPercentage() {
        return coinOfferPercentage;
    }

    public void setCoinOfferPercentage(int coinOfferPercentage) {
        this.coinOfferPercentage = coinOfferPercentage;
    }

    public int getDicountPercentage() {
        return dicountPercentage;
    }

    public void setDicountPercentage(int dicountPercentage) {
        this.dicountPercentage = dicountPercentage;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public ArrayList<BitWalletBundleDTO> getBitWalletBundleDTOS() {
        return bitWalletBundleDTOS;
    }

    public void setBitWalletBundleDTOS(ArrayList<BitWalletBundleDTO> bitWalletBundleDTOS) {
        this.bitWalletBundleDTOS = bitWalletBundleDTOS;
    }

    @Override
    public String toString() {
        // Returns null when no currency was set.
        return currency;
    }

    public BitWalletRateDto() {
    }

    @SuppressWarnings("unchecked")
    protected BitWalletRateDto(Parcel in) {
        currency = in.readString();
        // readValue needs a class loader, and Double's is passed for the boxed value.
        rate = (Double) in.readValue(Double.class.getClassLoader());
        buttonText = in.readString();
        dayString = in.readString();
        coinOfferPercentage = in.readInt();
        dicountPercentage = in.readInt();
        updateTime = in.readLong();
        // The bundle list goes through the parcel as one Java-serialized object. This works
        // because ArrayList and BitWalletBundleDTO are both Serializable. The cast back is
        // unchecked.
        bitWalletBundleDTOS = (ArrayList<BitWalletBundleDTO>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currency);
        dest.writeValue(rate);
        dest.writeString(buttonText);
        dest.writeString(dayString);
        dest.writeInt(coinOfferPercentage);
        dest.writeInt(dicountPercentage);
        dest.writeLong(updateTime);
        dest.writeSerializable(bitWalletBundleDTOS);
    }

    @Override
    public int describeContents() {
        // The contents hold no file descriptors, so no special flags are reported.
        return 0;
    }

    /**
     * Required by Parcelable to rebuild instances; it forwards to the Parcel constructor.
     */
    public static final Creator<BitWalletRateDto> CREATOR = new Creator<BitWalletRateDto>() {
        @Override
        public BitWalletRateDto createFromParcel(Parcel in) {
            return new BitWalletRateDto(in);
        }

        @Override
        public BitWalletRateDto[] newArray(int size) {
            return new BitWalletRateDto[size];
        }
    };
}

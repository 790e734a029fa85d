/*
 * Serializable record of one picked country: short code, code, flag image reference and name, each
 * a string that stays null until set.
 */
package com.lantazo.newsfeed.celebrity;

import java.io.Serializable;

/** A country chosen in the country picker (celebrity filter, sign-in, payments). */
public class CelebrityCache implements Serializable {
    private String countryShortCode;
    private String countryCode;
    private String countryFlagImage;
    private String countryName;

    public String getCountryShortCode() {
        return countryShortCode;
    }

    public void setCountryShortCode(String countryShortCode) {
        this.countryShortCode = countryShortCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryFlagImage(String countryFlagImage) {
        this.countryFlagImage = countryFlagImage;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}

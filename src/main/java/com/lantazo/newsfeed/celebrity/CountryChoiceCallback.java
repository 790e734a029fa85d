/*
 * Receives the country chosen in the picker, stores it as the fragment's selectedCountry and shows
 * its name in the dialog label. It then updates the fragment's country filter, or for "All" clears
 * the filter and zeroes the dialing code. Nothing is saved to SettingsConstants until Done is
 * pressed.
 */
package com.lantazo.newsfeed.celebrity;

import com.lantazo.ring.CountryPicker;
import com.lantazo.ring.ShareHelper;

class CountryChoiceCallback implements CountryPicker.CountryChoiceListener {
    final CountryPickerClickListener listener;

    CountryChoiceCallback(CountryPickerClickListener countryPickerClickListener) {
        this.listener = countryPickerClickListener;
    }

    @Override
    public void onCountryCoice(String dialingCode, String countryName, String flagName, String countryCode) {
        ShareHelper.errorLog(listener.fragment.TAG, "countryName " + countryName + " dialingcode " + dialingCode);
        listener.fragment.selectedCountry = new CelebrityCache();
        listener.fragment.selectedCountry.setCountryShortCode(countryCode);
        listener.fragment.selectedCountry.setCountryCode(dialingCode);
        listener.fragment.selectedCountry.setCountryFlagImage(flagName);
        listener.fragment.selectedCountry.setCountryName(countryName);
        if (listener.fragment.selectedCountry != null) {
            listener.countryNameView.setText(listener.fragment.selectedCountry.getCountryName());
        }
        // This check is case-sensitive, while applyCountryFilter compares "All" ignoring case.
        if (!countryName.equals("All")) {
            listener.fragment.applyCountryFilter(dialingCode, listener.fragment.selectedCountry.getCountryName());
        } else {
            listener.fragment.dialingCode = 0;
            listener.fragment.countryFilter = "";
        }
    }
}

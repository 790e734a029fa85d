/*
 * Click handler for the filter dialog's location option: opens the country picker and passes a
 * CountryChoiceCallback that writes the choice back to the fragment and this label.
 */
package com.lantazo.newsfeed.celebrity;

import android.view.View;
import android.widget.TextView;

import com.lantazo.ring.CountryPicker;

class CountryPickerClickListener implements View.OnClickListener {
    final CelebrityListFragment fragment;
    final TextView countryNameView;

    CountryPickerClickListener(CelebrityListFragment fragment, TextView countryNameView) {
        this.fragment = fragment;
        this.countryNameView = countryNameView;
    }

    @Override
    public void onClick(View v) {
        CountryPicker.chooseCountry(fragment.TAG, fragment.getActivity(), false, new CountryChoiceCallback(this));
    }
}

/*
 * Supplies the four work fields to the shared about-entry form, with the company as the required
 * first field and wId as the id key on an edit.
 */
package com.lantazo.ring.profile.ui;

import com.lantazo.model.AboutItem;
import com.lantazo.utils.JsonKeys;
import com.lantazo.vendor.R;

/**
 * Adds (227) or edits (228) a work place: company, position, city, description.
 */
public class AddWorkActivity extends AboutEntryActivity {
    @Override
    int[] labels() {
        return new int[]{R.string.about_company, R.string.about_position, R.string.about_city, R.string.about_description};
    }

    @Override
    String[] keys() {
        return new String[]{JsonKeys.COMPANY_NAME, JsonKeys.POSITION, JsonKeys.CITY, JsonKeys.DESCRIPTION};
    }

    @Override
    String[] values(AboutItem item) {
        // Same order as labels() and keys(): company, position, city, description; a null value
        // leaves its field blank.
        return new String[]{item.getCompanyName(), item.getPosition(), item.getCurentCity(), item.getDescription()};
    }

    @Override
    int addAction() {
        return 227;
    }

    @Override
    int updateAction() {
        return 228;
    }

    @Override
    String idKey() {
        return "wId";
    }
}

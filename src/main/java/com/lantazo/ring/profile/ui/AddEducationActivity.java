/*
 * Fills the shared about-entry form with three school fields. School is the required first field,
 * and schlId carries the entry id on an edit.
 */
package com.lantazo.ring.profile.ui;

import com.lantazo.model.AboutItem;
import com.lantazo.utils.JsonKeys;
import com.lantazo.vendor.R;

/**
 * Adds (231) or edits (232) a school: school, degree, description.
 */
public class AddEducationActivity extends AboutEntryActivity {
    @Override
    int[] labels() {
        return new int[]{R.string.about_school, R.string.about_degree, R.string.about_description};
    }

    @Override
    String[] keys() {
        return new String[]{JsonKeys.SCHOOL, JsonKeys.DEGREE, JsonKeys.DESCRIPTION};
    }

    @Override
    String[] values(AboutItem item) {
        // Same order as labels() and keys(): school, degree, description.
        return new String[]{item.getmSchool(), item.getNameoftheDegree(), item.getDescription()};
    }

    @Override
    int addAction() {
        return 231;
    }

    @Override
    int updateAction() {
        return 232;
    }

    @Override
    String idKey() {
        return "schlId";
    }
}

/*
 * Supplies the two skill fields to the shared about-entry form, with the skill name as the
 * required first field and skillId as the id key on an edit.
 */
package com.lantazo.ring.profile.ui;

import android.app.Activity;
import android.content.Intent;

import com.lantazo.baseclasses.Profile;
import com.lantazo.model.AboutItem;
import com.lantazo.utils.JsonKeys;
import com.lantazo.vendor.R;

/**
 * Adds (237) or edits (238) a skill: its name and description.
 */
public class AddSkillActivity extends AboutEntryActivity {

    /**
     * The item goes under "profile" and its id under "id", the extras the base form reads; a null
     * or empty id makes the save an add.
     */
    public static void startActivity(Activity activity, Profile profile, String id, AboutItem item) {
        Intent intent = new Intent(activity, AddSkillActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("profile", item);
        intent.putExtra("owner", profile);
        activity.startActivity(intent);
    }

    @Override
    int[] labels() {
        return new int[]{R.string.about_skill, R.string.about_description};
    }

    @Override
    String[] keys() {
        return new String[]{JsonKeys.SKILL_NAME, JsonKeys.DESCRIPTION};
    }

    @Override
    String[] values(AboutItem item) {
        // The skill name is prefilled from the item's company name field and sent under
        // SKILL_NAME.
        return new String[]{item.getCompanyName(), item.getDescription()};
    }

    @Override
    int addAction() {
        return 237;
    }

    @Override
    int updateAction() {
        return 238;
    }

    @Override
    String idKey() {
        return "skillId";
    }
}

/*
 * Fills the member picker with the signed-in user's friends, leaving out special contacts. On the
 * done button it turns each picked friend into one two-line text.
 */
package com.lantazo.messenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lantazo.baseclasses.Profile;
import com.lantazo.messenger.groupchat.activity.MemberPickerActivity;
import com.lantazo.ring.App;
import com.lantazo.ringme.ContactItem;
import com.lantazo.vendor.R;

import app.core.user.session.UserSession;

import java.util.ArrayList;

/**
 * Picks friends to share in the chat. Done answers OK with one contact message a friend
 * ("c_m_list": name and ring ID), which the chat sends as contact messages (type 12).
 */
public class ShareContactActivity extends MemberPickerActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Profile> friends = new ArrayList<>();
        // Only each contact's Profile is kept, since the picker is set up with profiles.
        for (ContactItem item : UserSession.getInstance(App.getContext()).getFriendListHelper().getFriendContactListWithOutSpecialContacts()) {
            friends.add(item.getProfile());
        }
        setUpPicker(friends, new ArrayList<Long>(), getString(R.string.choose_contact));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.tv_done) {
            return;
        }
        ArrayList<String> contactMessages = new ArrayList<>();
        for (Profile friend : getPicked()) {
            // Full name, a newline, then the ID as Profile.getNonProfileFormatedUid formats it.
            contactMessages.add(friend.getFullName() + "\n" + Profile.getNonProfileFormatedUid(friend.getUserIdentity()));
        }
        // With nothing picked, no result is set and the screen stays open.
        if (contactMessages.size() > 0) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("c_m_list", contactMessages));
            finish();
        }
    }
}

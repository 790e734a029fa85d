package com.lantazo.ring.ui.group;

import com.lantazo.baseclasses.Profile;

import java.util.ArrayList;

/**
 * The friends picked on the add-members screen, read back by the circle list to add them to the
 * circle it shows.
 */
public class FriendSelectionHolder {

    private static final ArrayList<Profile> selected = new ArrayList<>();

    public static ArrayList<Profile> getAllSelectedFriend() {
        return selected;
    }
}

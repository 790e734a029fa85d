/*
 * Turns a profile list into contact rows. friends() filters the profiles with friendship status 1
 * and sorts them by full name, ignoring case, and each public method calls it again, so the rows
 * reflect the list as it is at call time. Every row is built the same way by row(). The two typed
 * lists split the friends by profile type, at most 1 versus above 1, so together they hold each
 * friend exactly once.
 */
package app.core.data.helper;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ringme.ContactItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The user's friends (friendship status 1) as contact rows, sorted by name.
 */
public class FriendListHelper {

    private final List<Profile> profiles;

    public FriendListHelper(List<Profile> profiles) {
        this.profiles = profiles;
    }

    /**
     * Builds a fresh sorted list on every call and never reorders the given profiles.
     */
    private List<Profile> friends() {
        List<Profile> friends = new ArrayList<>();
        for (Profile profile : profiles) {
            if (profile.getFriendShipStatus() == 1) {
                friends.add(profile);
            }
        }
        Collections.sort(friends, new Comparator<Profile>() {
            @Override
            public int compare(Profile a, Profile b) {
                // String.valueOf turns a null name into "null", so it sorts as that text instead
                // of throwing.
                return String.valueOf(a.getFullName()).compareToIgnoreCase(String.valueOf(b.getFullName()));
            }
        });
        return friends;
    }

    private static ContactItem row(Profile p) {
        return new ContactItem(null, p.getFullName(), p.getPhoneNo(), p.getImagePath(), false, p, true);
    }

    public ArrayList<ContactItem> getFriendContactList() {
        ArrayList<ContactItem> rows = new ArrayList<>();
        for (Profile p : friends()) {
            rows.add(row(p));
        }
        return rows;
    }

    /** Friends without special (official/service) accounts, which have a profile type above 1. */
    public ArrayList<ContactItem> getFriendContactListWithOutSpecialContacts() {
        ArrayList<ContactItem> rows = new ArrayList<>();
        for (Profile p : friends()) {
            // Types 0 and 1 are kept; this is the exact complement of the filter in
            // getSpecialContactListForChat.
            if (p.getProfileType() <= 1) {
                rows.add(row(p));
            }
        }
        return rows;
    }

    public ArrayList<ContactItem> getSpecialContactListForChat() {
        ArrayList<ContactItem> rows = new ArrayList<>();
        for (Profile p : friends()) {
            if (p.getProfileType() > 1) {
                rows.add(row(p));
            }
        }
        return rows;
    }

    public ArrayList<ContactItem> getFullContactList() {
        return getFriendContactList();
    }

    /**
     * Equals the size of getFriendContactList, since both come from the same filter.
     */
    public int getFriendCount() {
        return friends().size();
    }
}

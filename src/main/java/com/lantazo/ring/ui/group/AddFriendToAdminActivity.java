package com.lantazo.ring.ui.group;

/**
 * Opened (with CircleParentActivity.KEY_FRAGMENT_ID 1) once the group a post was written in is
 * deleted: the user's circles, as CircleParentActivity shows them.
 */
public class AddFriendToAdminActivity extends CircleParentActivity {
}

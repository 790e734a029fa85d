/*
 * Holds the results of a sign-in and, when run on the UI thread, shows the server's message in a
 * dialog that only OK closes. On OK it closes the screen if the activity's forceUpdate flag is
 * set. Otherwise it completes the login when the profile has a non-empty user identity, or else
 * shows a retry toast.
 */
package com.lantazo.ring;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lantazo.baseclasses.Profile;

import java.util.ArrayList;

/**
 * Shows the message that came with a successful phone sign-in; on OK it closes the screen when an
 * update is mandatory, else it finishes the sign-in.
 */
public class LoginResponseRunnable implements Runnable {

    /**
     * These results go to completeLogin unchanged; profile must be non-null, since OK reads its
     * user identity.
     */
    private final PasswordLessSignInActivity activity;
    private final String message;
    private final Profile profile;
    private final ArrayList<Profile> pageList;
    private final Profile pageProfile;

    public LoginResponseRunnable(PasswordLessSignInActivity activity, String message, Profile profile, ArrayList<Profile> pageList, Profile pageProfile) {
        this.activity = activity;
        this.message = message;
        this.profile = profile;
        this.pageList = pageList;
        this.pageProfile = pageProfile;
    }

    @Override
    public void run() {
        // The dialog is non-cancelable, so back or outside taps can't skip the decision made on
        // OK.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // forceUpdate is read when OK is tapped, not at construction, so a change
                        // to the flag before then still counts.
                        if (activity.forceUpdate) {
                            activity.finish();
                        } else if (profile.getUserIdentity() != null && profile.getUserIdentity().length() > 0) {
                            activity.completeLogin(profile, pageList, pageProfile, "PasswordLessSignInActivity");
                        } else {
                            // A null or empty user identity ends here without completing the
                            // login, and the screen stays open.
                            Toast.makeText(App.getContext(), "User Id problem. Please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();
    }
}

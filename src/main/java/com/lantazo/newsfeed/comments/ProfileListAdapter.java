/*
 * Rows are built in code rather than inflated: a horizontal LinearLayout holding a round image and
 * a name TextView. ProfileHolder keeps both views, so binding needs no view lookups. The adapter
 * keeps the caller's list itself, not a copy, so changes to that list appear only after the caller
 * notifies. Each bind sets the name, starts the image load and replaces the row's click listener.
 */
package com.lantazo.newsfeed.comments;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.FeedImageLoader;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.vendor.R;
import com.lantazo.widgets.CircleImageView;

import java.util.ArrayList;

/** People who liked or shared something: picture and name; a tap opens the profile. */
public class ProfileListAdapter extends RecyclerView.Adapter<ProfileListAdapter.ProfileHolder> {

    private final Activity activity;
    private final ArrayList<Profile> profiles;
    private final UserRoleDto userRole;

    public ProfileListAdapter(Activity activity, ArrayList<Profile> profiles, UserRoleDto userRole) {
        this.activity = activity;
        this.profiles = profiles;
        this.userRole = userRole;
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    @Override
    public ProfileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Centers the image and the name on the same vertical line.
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        CircleImageView image = new CircleImageView(parent.getContext());
        int size = parent.getResources().getDimensionPixelSize(R.dimen.feed_profile_row_image);
        // Both sides come from feed_profile_row_image, so the round image sits in a square box.
        row.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(parent.getContext());
        // The name is added with default LinearLayout params and so sits right after the image.
        row.addView(name);
        return new ProfileHolder(row, image, name);
    }

    @Override
    public void onBindViewHolder(ProfileHolder holder, int position) {
        final Profile profile = profiles.get(position);
        holder.name.setText(profile.getFullName());
        // The path is passed without its prefix, and default_image is the fallback drawable given
        // to the loader.
        FeedImageLoader.loadImageToImageView("ProfileListAdapter", profile.getImagePathWithOutPrefix(), holder.image, R.drawable.default_image);
        // The listener captures this bind's profile, so a recycled row opens the profile it shows
        // now.
        holder.itemView.setOnClickListener(v -> ProfileLauncher.startMainProfile(activity, profile));
    }

    static class ProfileHolder extends RecyclerView.ViewHolder {
        final CircleImageView image;
        final TextView name;

        ProfileHolder(LinearLayout row, CircleImageView image, TextView name) {
            super(row);
            this.image = image;
            this.name = name;
        }
    }
}

/*
 * Binds one contestant card: the holder finds its views once in the constructor, and updateUI
 * fills name, home city, vote count, vote-button label and picture from a SpecialEventModel.
 */
package com.lantazo.newsfeed.celebrity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;

/**
 * Special-event contestant cards (layout special_event_single_item).
 */
public class SpecialEventAdapter {

    /** One contestant card: picture, name, home city, votes and the vote action. */
    public static class SpecialEventHolder extends RecyclerView.ViewHolder {
        public final View container;
        /**
         * Cast to TextView in updateUI, so the layout's vote button must be a TextView or a
         * subclass such as Button.
         */
        public final View actionView;
        final ImageView image;
        final TextView name;
        final TextView homeCity;
        final TextView votes;

        public SpecialEventHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.special_event_container);
            actionView = itemView.findViewById(R.id.special_event_vote_btn);
            image = (ImageView) itemView.findViewById(R.id.special_event_image);
            name = (TextView) itemView.findViewById(R.id.special_event_name);
            homeCity = (TextView) itemView.findViewById(R.id.special_event_home_city);
            votes = (TextView) itemView.findViewById(R.id.special_event_votes);
        }

        public void updateUI(SpecialEventModel event, Activity activity) {
            name.setText(event.getName());
            homeCity.setText(event.getHomeCity());
            // The quantity that chooses the plural form is capped at Integer.MAX_VALUE before the
            // int cast, so a total above int range cannot wrap negative; the uncapped total is
            // still the number shown.
            votes.setText(activity.getResources().getQuantityString(R.plurals.special_event_votes, (int) Math.min(event.getTotalVote(), Integer.MAX_VALUE), event.getTotalVote()));
            ((TextView) actionView).setText(event.isVotedByMe() ? R.string.special_event_voted : R.string.special_event_vote);
            // The image URL is the image server base URL plus the stored path, and the profile
            // placeholder shows until it loads.
            Glide.with(activity).load(ServerUrls.getImageServerBaseUrl() + event.getProfileImgUrl()).placeholder(R.drawable.profile_image).into(image);
        }
    }
}
